/*
 * Describes database work in two steps: runOnDBThread takes a result holder and the helper and
 * returns an AsyncResult, and runOnUIThread takes an AsyncResult. SimpleDatabaseTask.submit hands
 * the task to the application's DBManager.
 */
package cn.ralnoren.voicechat.core.datebase;

import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.library.executor.AsyncResult;

public interface DatabaseTask<D> {

    abstract class SimpleDatabaseTask<D> implements DatabaseTask<D> {

        public void submit() {
            DBManager databaseManager = MyApplication.getInstance().getManager(DBManager.class);
            databaseManager.submitDatabaseTask(this);
        }

    }

    AsyncResult<D> runOnDBThread(AsyncResult<D> asyncResult, DBHelper dbHelper);

    void runOnUIThread(AsyncResult<D> asyncResult);

}
