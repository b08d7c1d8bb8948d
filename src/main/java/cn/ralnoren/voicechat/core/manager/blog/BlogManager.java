/*
 * Caches blog lists and a user's latest-album list in SQLite and fetches both from the network.
 * Every DB read or write is a DatabaseTask submitted to DBManager: runOnDBThread does the SQL
 * inside a transaction and puts any result on asyncResult, and runOnUIThread passes that result to
 * the caller's listener. The two net methods post a requester and, on a qualifying success, queue
 * a save of the returned list before forwarding the response unchanged, so a later DB read can
 * return the cached copy. Each list is stored as one JSON array string in a content column, and
 * the save methods update the matching row or insert one when none exists.
 */
package cn.ralnoren.voicechat.core.manager.blog;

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
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.entity.user.LatestAlbumInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.blog.ClassifyDynamicRequester;
import cn.ralnoren.voicechat.core.http.requester.user.LatestAlbumRequester;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BlogManager extends BaseManager {
    @Override
    public void onManagerCreate(MyApplication application) {

    }
    /**
     * Callback for getBlogListFromDB with the cached list, which is an empty list rather than null
     * when nothing is stored or decoding fails.
     */
    public interface onGetBlogFromDbStateChangeListener{
        void onGetBlogFromDbStateChanged(List<BlogInfo> blogList);
    }
    /**获取blog列表,从db*/
    public void getBlogListFromDB(final int blogType, final onGetBlogFromDbStateChangeListener listener){
        // The list set on asyncResult in runOnDBThread is the same object runOnUIThread reads back
        // and hands to the listener.
        DatabaseTask<List<BlogInfo>> getBlogListFromDB = new DatabaseTask<List<BlogInfo>>() {
            @Override
            public AsyncResult<List<BlogInfo>> runOnDBThread(AsyncResult<List<BlogInfo>> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The read runs inside a transaction; if any step throws, setTransactionSuccessful
                // is skipped, endTransaction in finally rolls back, and a result is still
                // returned.
                db.beginTransaction();
                Cursor cursor = null;
                List<BlogInfo> blogList = new ArrayList<>();
                try{
                    String sql="SELECT * FROM blog_list_info WHERE blog_type = ?";
                    cursor = db.rawQuery(sql,new String[]{String.valueOf(blogType)});
                    // Each row replaces blogList rather than adding to it, so if several rows
                    // share this blog_type only the last row's JSON array is kept.
                    while(cursor.moveToNext()){
                        // The content column holds the whole list as one JSON array string, as
                        // written by saveBlogList; malformed JSON throws and leaves blogList as it
                        // was.
                        JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("content")));
                        blogList = JsonHelper.toList(jsonArray,BlogInfo.class);
                    }
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor!=null){
                        cursor.close();
                    }
                    db.endTransaction();
                }
                // Set outside the try so the listener is still called after a failure, with the
                // list decoded so far, or the empty list if none was.
                asyncResult.setData(blogList);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<BlogInfo>> asyncResult) {
                listener.onGetBlogFromDbStateChanged(asyncResult.getData());
            }
        };
        // The result reaches the caller only through the listener, never as a return value.
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(getBlogListFromDB);
    }

    /**获取blog列表,从网络*/
    public void getBlogListFromNet(final int blogType,final String insertDt,final OnResultListener<List<BlogInfo>> listener){
        ClassifyDynamicRequester classifyDynamicRequester = new ClassifyDynamicRequester(new OnResultListener<List<BlogInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BlogInfo> data) {
                // Only a successful response with insertDt exactly "0" and at least one item is
                // cached. For example, insertDt "0" with 10 items overwrites the stored list for
                // this type, while any other insertDt, or an empty list, leaves the cache
                // untouched.
                if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS && "0".equals(insertDt) && data.size() > 0){
                    saveBlogList(blogType,data);
                }
                // The caller gets the same result and data whether or not they were saved; the
                // save runs as a separate DB task.
                listener.onResult(baseResult,data);
            }
        });
        // The requester's inputs are plain fields, set before doPost so the request carries them.
        classifyDynamicRequester.blogType = blogType;
        classifyDynamicRequester.insertDt = insertDt;
        classifyDynamicRequester.doPost();
    }
    /**保存blog列表*/
    private void saveBlogList(int blogType,List<BlogInfo> list){
        // Update-or-insert keyed by blog_type, done in one transaction: a query first decides
        // which of the two writes runs.
        DatabaseTask<Void> saveBlogList = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try{
                    String sql="SELECT * FROM blog_list_info WHERE blog_type = ?";
                    cursor = db.rawQuery(sql,new String[]{String.valueOf(blogType)});
                    ContentValues values = new ContentValues();
                    values.put("blog_type",blogType);
                    // The whole list becomes one JSON array string, the same form
                    // getBlogListFromDB parses back.
                    values.put("content",JsonHelper.toJSONArray(list).toString());
                    // No row for this type yet means insert; otherwise every row with this
                    // blog_type gets the new content.
                    if(cursor.getCount() == 0){
                        db.insert("blog_list_info",null,values);
                    }else {
                        String whereClause = "blog_type =? ";
                        String[] whereArgs = {String.valueOf(blogType)};
                        db.update("blog_list_info",values,whereClause,whereArgs);
                    }
                    // Reached only when nothing above threw; without it endTransaction would roll
                    // back the insert or update.
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor!=null){
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }
            // A save reports nothing back, so the UI phase is empty.
            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(saveBlogList);
    }
    public interface OnGetLatestAlbumStateChangeListener{
        void onGetLatestAlbumStateChanged(List<LatestAlbumInfo> list);
    }
    /**
     * 获取最新相册,从DB
     */
    public void getLatestAlbumFromDB(final int userId,final OnGetLatestAlbumStateChangeListener listener){
        // Same read pattern as getBlogListFromDB, but the row is keyed by user_id plus the
        // latest-album data type in the shared user_data_info table.
        DatabaseTask<List<LatestAlbumInfo>> getLatestAlbumFromDB = new DatabaseTask<List<LatestAlbumInfo>>() {
            @Override
            public AsyncResult<List<LatestAlbumInfo>> runOnDBThread(AsyncResult<List<LatestAlbumInfo>> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                List<LatestAlbumInfo> latestAlbumList = new ArrayList<>();
                try{
                    String sql="SELECT * FROM user_data_info WHERE user_id = ? AND data_type = ?";
                    cursor = db.rawQuery(sql,new String[]{String.valueOf(userId),String.valueOf(Constants.UserDataType.USER_DATA_TYPE_LATEST_ALBUM)});
                    // With several matching rows only the last row's list is kept; with none the
                    // empty list created above is delivered.
                    while(cursor.moveToNext()){
                        JSONArray jsonArray = new JSONArray(cursor.getString(cursor.getColumnIndex("content")));
                        latestAlbumList = JsonHelper.toList(jsonArray,LatestAlbumInfo.class);
                    }
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null)cursor.close();
                    db.endTransaction();
                }
                asyncResult.setData(latestAlbumList);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<LatestAlbumInfo>> asyncResult) {
                listener.onGetLatestAlbumStateChanged(asyncResult.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(getLatestAlbumFromDB);
    }

    /**
     * 从网络获取最新相册
     */
    public void getLatestAlbumFromNet(final int userId, int topNum,final OnResultListener<List<LatestAlbumInfo>> listener){
        LatestAlbumRequester latestAlbumRequester = new LatestAlbumRequester(new OnResultListener<List<LatestAlbumInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<LatestAlbumInfo> data) {
                // Every successful response goes to saveLatestAlbum, which itself drops null or
                // empty lists, so an empty reply never clears the cached albums.
                if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS){
                    saveLatestAlbum(userId,data);
                }
                listener.onResult(baseResult,data);
            }
        });
        // Both fields are set before doPost so the request carries them.
        latestAlbumRequester.toUserId = userId;
        latestAlbumRequester.topNum = topNum;
        latestAlbumRequester.doPost();
    }
    /**保存最新相册*/
    private void saveLatestAlbum(final int userId,final List<LatestAlbumInfo> latestAlbumList){
        // Returning here skips the DB task entirely, keeping any earlier cached list for this
        // user.
        if(latestAlbumList == null || latestAlbumList.size() == 0){
            return;
        }
        DatabaseTask<Void> saveLatestAlbum = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try{
                    String sql="SELECT * FROM user_data_info WHERE user_id = ? AND data_type = ?";
                    // The select only tests whether a row for this user and data type exists; none
                    // of its columns are read.
                    cursor = db.rawQuery(sql,new String[]{String.valueOf(userId),String.valueOf(Constants.UserDataType.USER_DATA_TYPE_LATEST_ALBUM)});
                    ContentValues values = new ContentValues();
                    values.put("user_id",userId);
                    values.put("data_type",Constants.UserDataType.USER_DATA_TYPE_LATEST_ALBUM);
                    values.put("content",JsonHelper.toJSONArray(latestAlbumList).toString());
                    if(cursor.getCount()==0){
                        db.insert("user_data_info",null,values);
                    }else{
                        // The update matches the same two keys as the select, with arguments in
                        // the where clause's order: data type first, then user id.
                        String whereClause="data_type = ? AND user_id = ?";
                        String[] whereArgs=new String[]{String.valueOf(Constants.UserDataType.USER_DATA_TYPE_LATEST_ALBUM),String.valueOf(userId)};
                        db.update("user_data_info",values,whereClause,whereArgs);
                    }
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor != null)cursor.close();
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(saveLatestAlbum);
    }
}
