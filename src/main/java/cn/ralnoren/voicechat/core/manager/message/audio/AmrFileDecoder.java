/*
 * Plays one AMR voice file at a time, first downloading it to the given path when it is not on
 * disk. start records the path and listener as the current request. A background download then
 * plays only if that listener is still the current one, so a newer start supersedes an older
 * download. play builds a fresh player for each call and forwards its start, stop, error and
 * progress events to the listener, with progress divided by 1000 before it is passed on.
 */
package cn.ralnoren.voicechat.core.manager.message.audio;

import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.executor.MyAsyncTask;
import cn.ralnoren.voicechat.library.util.IOUtils;

import com.calrovio.PPAmrPlayer;

import java.io.File;

/**
 * 播放语音消息的AMR文件，本地没有时先从文件服务下载
 */
public class AmrFileDecoder {

    private PPAmrPlayer player;
    /**
     * Path of the latest requested file; it is empty until start is first called.
     */
    private String curentPlay = "";
    /**
     * Listener of the latest start call, compared by identity when a download finishes.
     */
    private OnAmrFileDecoderStateChangeListener listener;

    public boolean isPlaying() {
        // Returns false before any playback, since player is only created inside play.
        return player != null && player.isPlaying();
    }

    public String getCurentPlay() {
        return curentPlay;
    }

    /**
     * Notifies the listener directly, in addition to any stop event the player itself reports.
     */
    public void stop() {
        player.stop();
        listener.onStoped();
    }

    /**
     * @param filePath 本地文件
     * @param url      本地文件不存在时的下载地址
     * @param dur      时长(秒)
     */
    public void start(final String filePath, final String url, int dur, final OnAmrFileDecoderStateChangeListener listener) {
        this.curentPlay = filePath;
        this.listener = listener;
        // A file already on disk plays at once without a download.
        if (new File(filePath).exists()) {
            play(filePath, listener);
            return;
        }
        new MyAsyncTask<Boolean>() {
            @Override
            protected void runOnBackground(AsyncResult<Boolean> asyncResult) {
                // The download reports true only when the file was fully written and renamed to
                // filePath.
                asyncResult.setData(IOUtils.download(url, new File(filePath)));
            }

            @Override
            protected void runOnUIThread(AsyncResult<Boolean> asyncResult) {
                // 下载期间已开始了另一次播放,不再播放这一条
                if (listener != AmrFileDecoder.this.listener) {
                    return;
                }
                // A failed download reports onError and plays nothing.
                if (asyncResult.getData()) {
                    play(filePath, listener);
                } else {
                    listener.onError();
                }
            }
        }.execute();
    }

    private void play(String filePath, final OnAmrFileDecoderStateChangeListener listener) {
        // Each call builds a new player and replaces the field that isPlaying and stop read.
        player = new PPAmrPlayer();
        player.setDataSource(filePath);
        player.setOnStateListener(new PPAmrPlayer.OnStateListener() {
            @Override
            public void onStart(String afileName) {
                listener.onStarted();
            }

            @Override
            public void onStop(String afileName) {
                listener.onStoped();
            }

            @Override
            public void onError(String afileName) {
                listener.onError();
            }
        });
        player.setOnProgressListener(new PPAmrPlayer.OnProgressListener() {
            @Override
            public void onProgress(String adataSource, int currentProgress, int totalProgress) {
                // Integer division, so a progress of 2500 is reported as 2.
                listener.onProgressChanged(currentProgress / 1000);
            }
        });
        player.start();
    }

    public interface OnAmrFileDecoderStateChangeListener {
        void onError();

        void onStarted();

        void onProgressChanged(int currentLength);

        void onStoped();
    }
}
