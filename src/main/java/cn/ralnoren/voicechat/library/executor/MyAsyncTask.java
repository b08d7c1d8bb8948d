/*
 * Runs runOnBackground on a shared cached thread pool, then posts runOnUIThread to the main thread
 * with the same AsyncResult, so the value set in the background step is what the UI step reads.
 */
package cn.ralnoren.voicechat.library.executor;

import cn.ralnoren.voicechat.library.handler.AppHandlerProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行，完成后回到主线程
 */
public abstract class MyAsyncTask<D> {

    /**
     * Shared by all tasks; a cached pool starts threads as needed and reuses idle ones, so tasks
     * do not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected abstract void runOnBackground(AsyncResult<D> asyncResult);

    protected abstract void runOnUIThread(AsyncResult<D> asyncResult);

    public void execute() {
        final AsyncResult<D> asyncResult = new AsyncResult<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If runOnBackground throws, the post below is skipped and runOnUIThread is never
                // called.
                runOnBackground(asyncResult);
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        MyAsyncTask.this.runOnUIThread(asyncResult);
                    }
                });
            }
        });
    }
}
