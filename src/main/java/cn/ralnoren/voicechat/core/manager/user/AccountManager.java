/*
 * Fetches the user's account list and verifies charges through the network requesters, and keeps
 * the charge price configuration cached in the local config_info table. Each network callback is
 * wrapped so its side effect runs before the caller's listener. A successful charge (result 0)
 * notifies every registered account-change listener. A successful config download is written to
 * the database. Database work is packaged as DatabaseTask objects and submitted to the DBManager:
 * the query runs in runOnDBThread, and the data it sets on the AsyncResult is what runOnUIThread
 * hands to the caller.
 */
package cn.ralnoren.voicechat.core.manager.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.Constants;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.datebase.DBHelper;
import cn.ralnoren.voicechat.core.datebase.DBManager;
import cn.ralnoren.voicechat.core.datebase.DatabaseTask;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.pay.PayConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.pay.UserChargeInfo;
import cn.ralnoren.voicechat.core.http.entity.user.UserAccount;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.pay.PayConfigRequester;
import cn.ralnoren.voicechat.core.http.requester.pay.UserAccountRequester;
import cn.ralnoren.voicechat.core.http.requester.pay.UserChargeRequester;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AccountManager extends BaseManager {

    /**
     * Listeners told after each successful charge. The list is iterated directly in the charge
     * callback, so a listener must not add or remove listeners from inside onUserAccountChanged,
     * or the loop throws ConcurrentModificationException.
     */
    private List<OnUserAccountChangeListener> userAccountChangeListeners = new ArrayList<>();

    @Override
    public void onManagerCreate(MyApplication application) {

    }

    public void addOnUserAccountChangeListener(OnUserAccountChangeListener listener) {
        userAccountChangeListeners.add(listener);
    }

    public void removeOnUserAccountChangeListener(OnUserAccountChangeListener listener) {
        userAccountChangeListeners.remove(listener);
    }

    //从服务器获得用户账号列表
    public void getUserAccount(final OnResultListener<List<UserAccount>> listener) {
        // The wrapper forwards the result and the list unchanged. The caller's listener must be
        // non-null, since it is called without a check.
        UserAccountRequester userAccountRequester = new UserAccountRequester(new OnResultListener<List<UserAccount>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserAccount> userAccountList) {
                listener.onResult(baseResult, userAccountList);
            }
        });
        userAccountRequester.doPost();
    }

    //用户充值验证
    public void userCharge(String orderId, final OnResultListener<UserChargeInfo> listener) {
        UserChargeRequester userChargeRequester = new UserChargeRequester(new OnResultListener<UserChargeInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserChargeInfo userChargeInfo) {

                // Only a result code of 0 counts as success here. On any other code the account
                // listeners are left alone and only the caller hears back.
                if (baseResult.getResult() == 0) {
                    for (OnUserAccountChangeListener onUserAccountChangeListener : userAccountChangeListeners) {
                        onUserAccountChangeListener.onUserAccountChanged();
                    }
                }
                // Called after the account listeners, so the caller learns the charge outcome
                // after the rest of the app has been told the account changed.
                listener.onResult(baseResult, userChargeInfo);
            }
        });
        // The same order id is written to both request fields before the post.
        userChargeRequester.morderId = orderId;
        userChargeRequester.orderId = orderId;
        userChargeRequester.doPost();
    }

    //从数据库获取计费项配置
    public void getChargeConfigFromDB(final OnGetChargeConfigStateChangeListener listener) {
        DatabaseTask<List<PayConfigInfo>> databaseTask = new DatabaseTask<List<PayConfigInfo>>() {
            @Override
            public AsyncResult<List<PayConfigInfo>> runOnDBThread(AsyncResult<List<PayConfigInfo>> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // The read runs inside a transaction. setTransactionSuccessful is reached only if
                // the query and parse finish, and endTransaction in finally closes the transaction
                // either way.
                database.beginTransaction();
                Cursor cursor = null;
                List<PayConfigInfo> payConfigInfos = new ArrayList<>();
                try {
                    String selection = "SELECT * FROM config_info WHERE config_type = ?";
                    cursor = database.rawQuery(selection, new String[]{String.valueOf(Constants.ConfigType.CONFIG_TYPE_CHARGE)});

                    // Each row's content column holds a JSON array of PayConfigInfo. The loop
                    // replaces the list for each row, so with several rows the last one wins. With
                    // no rows the list stays the empty one created above.
                    while (cursor.moveToNext()) {
                        payConfigInfos = JsonHelper.toList(new JSONArray(cursor.getString(cursor.getColumnIndex("content"))), PayConfigInfo.class);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // A query or JSON failure is only printed. The listener still receives
                    // whatever list was held at that point, which is empty if no row parsed.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    database.endTransaction();
                }
                asyncResult.setData(payConfigInfos);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<PayConfigInfo>> asyncResult) {
                // The listener gets a non-null list here, possibly empty when nothing is cached.
                listener.onGetChargeConfigStateChanged(asyncResult.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(databaseTask);
    }

    //从网络获取计费项配置
    public void getChargeConfigFromNet(final OnResultListener<List<PayConfigInfo>> listener) {
        PayConfigRequester payConfigRequester = new PayConfigRequester(new OnResultListener<List<PayConfigInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<PayConfigInfo> payConfigInfos) {
                // Only a successful download is cached, and the caller's listener is invoked
                // afterwards in every case. The save itself runs later on the database thread, so
                // the row may not be written yet when the caller is told.
                if (baseResult.getResult() == 0) {
                    saveChargeConfig(payConfigInfos);
                }
                listener.onResult(baseResult, payConfigInfos);
            }
        });
        payConfigRequester.doPost();
    }

    //保存计费项配置到数据库
    public void saveChargeConfig(final List<PayConfigInfo> payConfigInfos) {
        // Null or empty input writes nothing, so a stored configuration is never replaced by an
        // empty one.
        if (payConfigInfos == null || payConfigInfos.size() == 0)
            return;
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {

            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    // Every pass writes the entire list as one JSON array into the charge-type
                    // row. The first pass inserts when no row exists, and later passes update that
                    // same row. The previous pass's cursor is closed before a new query, so only
                    // one cursor is open at a time.
                    for (PayConfigInfo ignored : payConfigInfos) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        String selection = "SELECT * FROM config_info WHERE config_type = ?";
                        cursor = database.rawQuery(selection, new String[]{String.valueOf(Constants.ConfigType.CONFIG_TYPE_CHARGE)});
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("config_type", Constants.ConfigType.CONFIG_TYPE_CHARGE);
                        contentValues.put("content", JsonHelper.toJSONArray(payConfigInfos).toString());
                        // Upsert keyed on config_type: a count of 0 means there is no charge row
                        // yet, so insert; otherwise update every row of that type.
                        if (cursor.getCount() == 0) {
                            database.insert("config_info", null, contentValues);
                        } else {
                            String whereClause = "config_type =? ";
                            String[] whereArgs = {String.valueOf(Constants.ConfigType.CONFIG_TYPE_CHARGE)};
                            database.update("config_info", contentValues, whereClause, whereArgs);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    database.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(databaseTask);
    }

    //用户账号变化监听器
    public interface OnUserAccountChangeListener {
        /**
         * Called only from userCharge, after a charge succeeds.
         */
        void onUserAccountChanged();
    }

    //取得计费项配置变化监听器
    public interface OnGetChargeConfigStateChangeListener {
        /**
         * Receives the stored charge configuration, an empty list when none is stored.
         */
        void onGetChargeConfigStateChanged(List<PayConfigInfo> payConfigInfos);
    }
}
