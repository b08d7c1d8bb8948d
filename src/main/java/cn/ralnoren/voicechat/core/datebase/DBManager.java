/*
 * Runs database tasks one at a time on a single background thread and hands each result back to
 * the UI thread. A task fills an AsyncResult on the database thread using the DBHelper instance,
 * then its runOnUIThread receives that same object. Tasks run in the order they are submitted.
 */
package cn.ralnoren.voicechat.core.datebase;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.handler.AppHandlerProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库管理器：任务在单一数据库线程上顺序执行，结果回到主线程
 */
public class DBManager extends BaseManager {

    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onManagerCreate(MyApplication application) {

    }

    public <D> void submitDatabaseTask(final DatabaseTask<D> databaseTask) {
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A fresh AsyncResult is made for each task, and the object runOnDBThread returns,
                // not necessarily the one passed in, is what reaches the UI callback.
                final AsyncResult<D> asyncResult = databaseTask.runOnDBThread(new AsyncResult<D>(), DBHelper.getInstance());
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        databaseTask.runOnUIThread(asyncResult);
                    }
                });
            }
        });
    }
}
