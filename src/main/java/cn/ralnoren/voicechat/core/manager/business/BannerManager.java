/*
 * Keeps the banner list cached in the banner_info table and refreshes it from the network.
 * getBannerFromDb reads the first row on the DB thread and reports its token and decoded list to
 * the listener in runOnUIThread. getBannerFromNet posts a BannerRequester with the caller's token
 * and, on a successful response with a non-null list, queues a save that deletes every row and
 * inserts one new row, then forwards the response unchanged.
 */
package cn.ralnoren.voicechat.core.manager.business;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.datebase.DBHelper;
import cn.ralnoren.voicechat.core.datebase.DBManager;
import cn.ralnoren.voicechat.core.datebase.DatabaseTask;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.BannerInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.BannerRequester;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BannerManager extends BaseManager {
    @Override
    public void onManagerCreate(MyApplication application) {

    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
    }

    /**
     * Receives the stored token and banner list; the token is "0" and the list empty when no row
     * is found.
     */
    public interface GetBannerStateChangeListener{
        void onGetBannerStateChange(String token, List<BannerInfo> bannerList);
    }
    /**获取banner列表---->DB*/
    public void getBannerFromDb(final GetBannerStateChangeListener listener){
        // token is a field of the task so the value read in runOnDBThread is still available to
        // runOnUIThread for the listener.
        final DatabaseTask<List<BannerInfo>> getBannerFromDbAction = new DatabaseTask<List<BannerInfo>>() {
            String token = "0";
            @Override
            public AsyncResult<List<BannerInfo>> runOnDBThread(AsyncResult<List<BannerInfo>> asyncResult, DBHelper dbHelper) {
                List<BannerInfo> bannerList = new ArrayList<>();

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                db.beginTransaction();
                try{
                    String sql = "SELECT * FROM banner_info";
                    cursor = db.rawQuery(sql,null);
                    // Only the first row is read; saveBanners deletes all rows before it inserts,
                    // so one row is expected.
                    if(cursor.moveToNext()){
                        token = cursor.getString(cursor.getColumnIndex("token"));
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        JSONArray jsonArray = new JSONArray(content);
                        bannerList = JsonHelper.toList(jsonArray,BannerInfo.class);
                    }
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                    if(cursor!=null){
                        cursor.close();
                    }
                }
                // Set even after a failure, so the listener still runs, with an empty list if
                // nothing was decoded.
                asyncResult.setData(bannerList);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<BannerInfo>> asyncResult) {
                listener.onGetBannerStateChange(token,asyncResult.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(getBannerFromDbAction);
    }


    /**获取Banner---->Net*/
    public void getBannerFromNet(String token,final OnResultListener<List<BannerInfo>> listener){
        BannerRequester bannerRequester = new BannerRequester(new OnResultListener<List<BannerInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BannerInfo> data) {
                // A null list is not saved, but an empty successful list is, replacing the cached
                // banners with an empty JSON array.
                if(baseResult.getResult()==OnResultListener.RESULT_SUCCESS && data!=null){
                    saveBanners("0",data);
                }
                listener.onResult(baseResult,data);
            }
        });
        bannerRequester.token = token;
        bannerRequester.doPost();
    }

    /**保存banner信息---------->DB*/
    private void saveBanners(String token, final List<BannerInfo> bannerList){
        // Replaces the cache in one transaction: all rows are deleted, then one row with the token
        // and the list as a JSON array string is inserted; if anything throws, endTransaction
        // rolls back and the old rows stay.
        DatabaseTask<Void> saveBannerAction = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try{
                    db.delete("banner_info",null,null);
                    ContentValues values = new ContentValues();
                    values.put("token",token);
                    values.put("content",JsonHelper.toJSONArray(bannerList).toString());
                    db.insert("banner_info",null,values);
                    db.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction();
                }
                return asyncResult;
            }

            // A save reports nothing back, so the UI phase is empty.
            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(saveBannerAction);
    }
}
