/*
 * Uploads a whole file in successive blocks on a shared thread pool, letting the server's reply to
 * each block decide where the next one starts and how large it is. doUpload loops: send a block,
 * stop on any status other than 201, otherwise parse the reply, compute the next range, check for
 * cancellation and report progress. All results go to the state callback.
 */
package cn.velmeria.upload;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NginxUploadTask {


	/**
	 * Both static settings are shared by all tasks and read when a task starts or computes its
	 * next block.
	 */
	private static int defaultBlockSize;
	private static ExecutorService executorService;
	private OnNginxUploadStateCallback onNginxUploadStateCallback;
	private String urlString;
	private String filePath;
	private String sessionId;
	private boolean isCancle = false;

	static {
		defaultBlockSize = 64 * 1024;
		executorService = Executors.newCachedThreadPool();
	}

	public NginxUploadTask(String urlString, String filePath, String sessionId, OnNginxUploadStateCallback onNginxUploadStateCallback) {
		this.urlString = urlString;
		this.filePath = filePath;
		this.sessionId = sessionId;
		this.onNginxUploadStateCallback = onNginxUploadStateCallback;
	}

	public static void setDefaultBlockSize(int defaultBlockSize) {
		NginxUploadTask.defaultBlockSize = defaultBlockSize;
	}


	public static void setDefaultExecutorService(ExecutorService executorService) {
		NginxUploadTask.executorService = executorService;
	}

	public synchronized boolean isCancle() {
		return isCancle;
	}

	public synchronized void cancle() {
		isCancle = true;
	}

	public void startUpload() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				doUpload();
			}
		});
	}

	private void doUpload() {
		try {
			final int fileLength = (int) new File(filePath).length();
			int start = 0;
			// The first request sends only bytes 0-1; later sizes come from the server reply.
			int blockSize = 2;
			ContentRange contentRange;
			NginxUploadBlock nginxUploadBlock;
			do {
				// ContentRange 为起始位置到所需上传block的大小
				contentRange = new ContentRange(start, start + blockSize - 1, fileLength);
				nginxUploadBlock = new NginxUploadBlock(urlString, sessionId, filePath, contentRange);
				final int startIndex = start;
				nginxUploadBlock.setOnProgressChangeListener(new OnProgressChangeCallback() {

					@Override
					public void onProgressChange(long progress, long length) {
						onNginxUploadStateCallback.onUploadProgresssChange(sessionId, startIndex, progress, fileLength);
					}
				});
				nginxUploadBlock.execute();
				String result = nginxUploadBlock.getResult();
                int code = nginxUploadBlock.getCode();
                if (code != HttpURLConnection.HTTP_CREATED) {
                    onNginxUploadStateCallback.onUploadComplete(sessionId, code, result);
                    break;
                }
				// Reply "0-1/200000" sets start to 2; with a second range such as
				// "100000-199999/200000", the gap of 99998 is capped to defaultBlockSize, 65536 by
				// default.
				String[] strings = result.split(",");
				ContentRange serverBlockLength = new ContentRange(strings[0]);
				start = serverBlockLength.getEnd() + 1;
				blockSize = defaultBlockSize;
				if (strings.length > 1) {
					ContentRange clientBlockLength = new ContentRange(strings[1]);
					blockSize = clientBlockLength.getStart() - start;
					blockSize = blockSize > defaultBlockSize ? defaultBlockSize : blockSize;
				} else {
					// 最后一个block
					if (fileLength - start < blockSize) {
						blockSize = fileLength - start;
					}
				}
				// Cancellation is checked only between blocks, so a block in flight always
				// finishes first.
				if (isCancle()) {
					onNginxUploadStateCallback.onUploadCancle(sessionId);
					break;
				}
				onNginxUploadStateCallback.onUploadProgresssChange(sessionId, start, 0, fileLength);
			} while (true);

		} catch (Exception e) {
			// Network errors, reply parsing failures and callback exceptions all end the upload
			// here.
			onNginxUploadStateCallback.onUploadException(sessionId, e);
		}
	}


}
