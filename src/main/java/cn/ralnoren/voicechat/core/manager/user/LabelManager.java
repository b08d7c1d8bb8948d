/*
 * Keeps the label configuration in a local config_info row, fetches it from the server, and
 * submits the user's own labels. getLabelConfigFromDB reads the cached row on the database thread
 * and hands its token and list to a listener on the UI thread. getLabelConfigFromNet posts a
 * request; on success it writes the returned list and the response's token into that same row
 * through saveLabelConfig, then forwards the result. setMyLabel posts the chosen labels and, on
 * success, notifies every registered OnUserLabelChangeListener, whose list is the only state kept
 * between calls.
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
import cn.ralnoren.voicechat.core.http.entity.business.LabelConfigInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.LabelConfigRequester;
import cn.ralnoren.voicechat.core.http.requester.business.SetLabelRequester;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A manager to manage user label.
 */
public class LabelManager extends BaseManager {

    /**
     * Listeners notified by setMyLabel after a successful post; being an ArrayList, a listener
     * added twice is called twice, and remove drops one occurrence.
     */
    private List<OnUserLabelChangeListener> onUserLabelChangeListeners;

    public LabelManager() {
        this.onUserLabelChangeListeners = new ArrayList<>();
    }

    @Override
    public void onManagerCreate(MyApplication app) {
    }

    public void addOnUserLabelChangeListener(OnUserLabelChangeListener listener) {
        onUserLabelChangeListeners.add(listener);
    }

    public void removeOnUserLabelChangeListener(OnUserLabelChangeListener listener) {
        onUserLabelChangeListeners.remove(listener);
    }

    /***
     * 从数据库获取
     * @param listener
     */
    public void getLabelConfigFromDB(final OnGetLabelConfigStateChangeListener listener) {
        DatabaseTask<List<LabelConfigInfo>> databaseTask = new DatabaseTask<List<LabelConfigInfo>>() {
            // Token handed to the listener; stays "0" when no row of the label config type exists,
            // in which case the list delivered is also empty.
            String token = "0";
            @Override
            public AsyncResult<List<LabelConfigInfo>> runOnDBThread(
                    AsyncResult<List<LabelConfigInfo>> result, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                List<LabelConfigInfo> labelConfigInfos = new ArrayList<>();
                try {
                    String selection = "SELECT * FROM config_info WHERE config_type = ?";
                    cursor = db.rawQuery(selection, new String[]{String.valueOf(Constants.ConfigType.CONFIG_TYPE_LABEL)});
                    // Rows are read in order and each one overwrites token and list, so if several
                    // rows share the label type the last one read is what the listener gets.
                    while (cursor.moveToNext()) {
                        token = cursor.getString(cursor.getColumnIndex("token"));
                        // The content column holds JSON array text, the same form saveLabelConfig
                        // writes through JsonHelper.toJSONArray.
                        JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("content")));
                        labelConfigInfos = JsonHelper.toList(jsonArray, LabelConfigInfo.class);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                result.setData(labelConfigInfos);
                return result;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<LabelConfigInfo>> result) {
                // Runs on the UI thread and reads the token from the field above, because result
                // carries only the list.
                listener.onGetLabelConfigStateChanged(token, result.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(databaseTask);
    }

    /***
     * 从服务器获取
     * @param token
     * @param onResultListener
     */
    public void getLabelConfigFromNet(String token, final OnResultListener<List<LabelConfigInfo>> onResultListener) {
        LabelConfigRequester labelConfigRequester = new LabelConfigRequester(new OnResultListener<List<LabelConfigInfo>>() {
            @Override
            public void onResult(BaseResult result, List<LabelConfigInfo> labelConfigInfos) {
                // Only a successful response is cached, and it is stored with the token from the
                // response rather than the one that was sent.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    saveLabelConfig(result.getToken(), labelConfigInfos);
                }
                // The caller hears about success and failure alike; the cache write was only
                // submitted, so it may not have finished when this runs.
                onResultListener.onResult(result, labelConfigInfos);
            }
        });
        labelConfigRequester.token = token;
        labelConfigRequester.doPost();
    }

    private void saveLabelConfig(final String token, final List<LabelConfigInfo> labelConfigInfos) {

        // A null or empty list never reaches the database, so an empty server answer leaves the
        // previously cached labels in place.
        if (labelConfigInfos == null || labelConfigInfos.size() == 0) {
            return;
        }
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(
                    AsyncResult<Void> result, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String selectionSQL = "SELECT * FROM config_info WHERE config_type = ?";
                    cursor = db.rawQuery(selectionSQL, new String[]{String.valueOf(Constants.ConfigType.CONFIG_TYPE_LABEL)});
                    ContentValues values = new ContentValues();
                    values.put("config_type", Constants.ConfigType.CONFIG_TYPE_LABEL);
                    values.put("token", token);
                    values.put("content", JsonHelper.toJSONArray(labelConfigInfos).toString());
                    // The count of existing label rows picks insert for the first save and update
                    // afterwards; the update rewrites every row of the label type with the new
                    // token and content.
                    if (cursor.getCount() == 0) {
                        db.insert("config_info", null, values);
                    } else {
                        String whereClause = "config_type =? ";
                        String[] whereArgs = {String.valueOf(Constants.ConfigType.CONFIG_TYPE_LABEL)};
                        db.update("config_info", values, whereClause, whereArgs);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return result;
            }

            // No callback is made once the save is done, so callers cannot learn when it finished.
            @Override
            public void runOnUIThread(AsyncResult<Void> result) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(databaseTask);
    }

    public void setMyLabel(String labelList, String labelType, final OnResultListener<Void> onResultListener) {
        SetLabelRequester setLabelRequester = new SetLabelRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void aVoid) {
                // Label listeners are told first and the caller's listener second; on failure only
                // the caller is called.
                if (result.getResult() == OnResultListener.RESULT_SUCCESS) {
                    for (OnUserLabelChangeListener onUserLabelChangeListener : onUserLabelChangeListeners) {
                        onUserLabelChangeListener.onUserLabelChanged();
                    }
                }
                onResultListener.onResult(result, aVoid);
            }
        });
        setLabelRequester.labelList = labelList;
        setLabelRequester.labelType = labelType;
        setLabelRequester.doPost();
    }

    /**
     * 用户标签变化
     */
    public interface OnUserLabelChangeListener {
        void onUserLabelChanged();
    }

    /**
     * 标签配置获取监听
     */
    public interface OnGetLabelConfigStateChangeListener {
        /**
         * 标签配置从数据库的获取完成
         *
         * @param configInfos
         */
        void onGetLabelConfigStateChanged(String token, List<LabelConfigInfo> configInfos);
    }
}
