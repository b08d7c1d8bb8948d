/*
 * Sends one byte block of a file to an upload URL as a single POST and keeps the HTTP status and
 * response body for the caller. execute opens the connection configured by getConnection, streams
 * the block through copyStream while reporting progress, then reads the reply with readString.
 * Each instance handles one block, and getCode and getResult are meaningful only after execute
 * returns.
 */
package cn.velmeria.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class NginxUploadBlock {

	private String urlString;
	private File file;
	private ContentRange contentRange;
	private OnProgressChangeCallback onProgressChangeListener;
	private int code;
	/**
	 * Stays null when the server returns no readable body, such as a missing error stream.
	 */
	private String result; // response message
	private String sessionId; // session id

	public void setOnProgressChangeListener(OnProgressChangeCallback onProgressChangeListener) {
		this.onProgressChangeListener = onProgressChangeListener;
	}


	public NginxUploadBlock(String urlString, String sessionId, String filePath, ContentRange contentRange) {
		this.urlString = urlString;
		this.sessionId = sessionId;
		file = new File(filePath);
		this.contentRange = contentRange;
	}

	public void execute() throws MalformedURLException, IOException {

		HttpURLConnection httpURLConnection = null;

		try {
			httpURLConnection = getConnection();
			httpURLConnection.connect();
			OutputStream outputStream = httpURLConnection.getOutputStream();
			// The range end is inclusive, so range 0-1 sends 2 bytes and 2-65537 sends 65536.
			copyStream(outputStream, contentRange.getStart(), contentRange.getEnd() - contentRange.getStart() + 1);
			outputStream.close();
			code = httpURLConnection.getResponseCode();
			InputStream inputStream = null;
			// Any 2xx status reads the normal body; other statuses read the error stream, which
			// may be null.
			if (code / 100 == 2) {
				inputStream = httpURLConnection.getInputStream();
			} else {
				inputStream = httpURLConnection.getErrorStream();
			}
			if (inputStream != null) {
				result = readString(inputStream);
				inputStream.close();
			}
		} finally {
			// Disconnect runs even when writing or reading throws, and the exception still
			// propagates to the caller.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	private HttpURLConnection getConnection() throws IOException, MalformedURLException, ProtocolException {
		HttpURLConnection httpURLConnection;
		httpURLConnection = (HttpURLConnection) (new URL(urlString).openConnection());
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setDoInput(true);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setConnectTimeout(10000);
		httpURLConnection.setReadTimeout(15000);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
		httpURLConnection.setRequestProperty("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
		// Content-Range carries this block's position as "bytes start-end/length", and Session-ID
		// is sent unchanged on every block.
		httpURLConnection.setRequestProperty("Content-Range", contentRange.toString());
		httpURLConnection.setRequestProperty("Session-ID", sessionId);
		return httpURLConnection;
	}

	/**
	 *
	 * @param outputStream
	 * @param start 文件起始偏移
	 * @param length 分块大小
	 * @throws IOException
	 */
	private void copyStream(OutputStream outputStream, int start, int length) throws IOException {

		int bufferLength = 2048;

		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(file);
			fileInputStream.skip(start);
			int index = 0;
			int count = 0;
			byte[] bytes = new byte[bufferLength];

			while (true) {
				// The last read is trimmed to what the block still needs: for length 5000 the
				// reads request 2048, 2048 and then 904 bytes.
				if (count + bufferLength > length) {
					index = length - count;
				} else {
					index = bufferLength;
				}
				index = fileInputStream.read(bytes, 0, index);
				// If the file ends before the block is full, progress is reported as complete and
				// the shorter block is sent.
				if (index == -1) {
					// end of file
					onProgressChange(length, length);
					break;
				} else {
					outputStream.write(bytes, 0, index);
					count += index;
					onProgressChange(length, count);
				}
				if (count >= length) {
					// end of block
					break;
				}
			}

			fileInputStream.close();

		} finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}
	}

	/**
	 * Takes length first but forwards count as progress and length as total to the listener, which
	 * may be absent.
	 */
	private void onProgressChange(int length, int count) {
		if (onProgressChangeListener != null) {
			onProgressChangeListener.onProgressChange(count, length);
		}
	}

	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

	private String readString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int length = 0;
		byte[] bytes = new byte[1024];
		while ((length = inputStream.read(bytes)) != -1) {
			byteArrayOutputStream.write(bytes, 0, length);
		}
		byteArrayOutputStream.close();
		// Decodes with the platform default charset.
		return new String(byteArrayOutputStream.toByteArray());
	}

}
