/*
 * Caches a user's gift data as one JSON object in user_data_info, keyed by user id and the gift
 * data type, and fetches it from the network. getGiftFromDB decodes the stored object on the DB
 * thread and hands it to the listener in runOnUIThread, or null when none is stored or decoding
 * fails. getGiftFromNet posts a GroupGiftRequester for the user and, on success, passes the result
 * to saveGift, which writes a non-null object by update or insert, before forwarding the response
 * unchanged.
 */
package cn.ralnoren.voicechat.core.manager.business;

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
import cn.ralnoren.voicechat.core.http.entity.user.GroupGiftInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.user.GroupGiftRequester;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import org.json.JSONObject;

public class GiftManager extends BaseManager {
    @Override
    public void onManagerCreate(MyApplication application) {

    }
    /**
     * Receives the cached GroupGiftInfo, or null when none is stored or it cannot be decoded.
     */
    public interface OnGetGiftStateChangeListener{
        void onGetGiftStateChanged(GroupGiftInfo groupGiftInfo);
    }
    /**获取礼物,从DB*/
    public void getGiftFromDB(final int userId,final OnGetGiftStateChangeListener listener){
        DatabaseTask<GroupGiftInfo> getGiftFromDB = new DatabaseTask<GroupGiftInfo>() {
            @Override
            public AsyncResult<GroupGiftInfo> runOnDBThread(AsyncResult<GroupGiftInfo> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                // Starts as null, unlike the list readers, so an empty cache reaches the listener
                // as null rather than an empty object.
                GroupGiftInfo groupGiftInfo = null;
                try{
                    String sql="SELECT * FROM user_data_info WHERE user_id = ? AND data_type = ?";
                    cursor = db.rawQuery(sql,new String[]{String.valueOf(userId),String.valueOf(Constants.UserDataType.USER_DATA_TYPE_GIFT)});
                    // Each matching row overwrites groupGiftInfo, so only the last row's object is
                    // kept if the user has several gift rows.
                    while(cursor.moveToNext()){
                        // The content column holds one JSON object, not an array, matching what
                        // saveGift writes with toJSONObject.
                        JSONObject jsonObject = new JSONObject(cursor.getString(cursor.getColumnIndex("content")));
                        groupGiftInfo = JsonHelper.toObject(jsonObject,GroupGiftInfo.class);
                    }
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null)cursor.close();
                    db.endTransaction();
                }
                // Set outside the try so the listener runs even after a query or parse failure.
                asyncResult.setData(groupGiftInfo);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<GroupGiftInfo> asyncResult) {
                listener.onGetGiftStateChanged(asyncResult.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(getGiftFromDB);
    }

    /**
     * 从网络获取礼物
     */
    public void getGiftFromNet(final int userId,final OnResultListener<GroupGiftInfo> listener){
        GroupGiftRequester requester = new GroupGiftRequester(new OnResultListener<GroupGiftInfo>() {
            @Override
            public void onResult(BaseResult baseResult, GroupGiftInfo data) {
                // Every successful response goes to saveGift, which ignores a null body, so the
                // cache is only overwritten with non-null data.
                if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS){
                    saveGift(userId,data);
                }
                // The caller receives the response unchanged, whether or not it was saved.
                listener.onResult(baseResult,data);
            }
        });
        requester.toUserId = userId;
        requester.doPost();
    }
    /**保存礼物*/
    private void saveGift(final int userId,final GroupGiftInfo giftInfo){
        // A null gift is not written, so the previously cached object for this user is kept.
        if(giftInfo == null){
            return;
        }
        DatabaseTask<Void> saveGift = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try{
                    String sql="SELECT * FROM user_data_info WHERE user_id = ? AND data_type = ?";
                    // The select only checks whether this user already has a gift row, which
                    // chooses between the insert and the update below.
                    cursor = db.rawQuery(sql,new String[]{String.valueOf(userId),String.valueOf(Constants.UserDataType.USER_DATA_TYPE_GIFT)});
                    ContentValues values = new ContentValues();
                    values.put("user_id",userId);
                    values.put("data_type",Constants.UserDataType.USER_DATA_TYPE_GIFT);
                    values.put("content",JsonHelper.toJSONObject(giftInfo).toString());
                    // For example, the first save for user 5 inserts a row; a later save for user
                    // 5 replaces that row's content in place.
                    if(cursor.getCount()==0){
                        db.insert("user_data_info",null,values);
                    }else{
                        String whereClause="data_type = ? AND user_id = ?";
                        String[] whereArgs=new String[]{String.valueOf(Constants.UserDataType.USER_DATA_TYPE_GIFT),String.valueOf(userId)};
                        db.update("user_data_info",values,whereClause,whereArgs);
                    }
                    // Without this, endTransaction in finally would roll back the write.
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null)cursor.close();
                    db.endTransaction();
                }
                return asyncResult;
            }

            // A save reports nothing back, so the UI phase is empty.
            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(saveGift);
    }
}
