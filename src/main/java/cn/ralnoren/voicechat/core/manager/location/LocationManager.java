/*
 * Wraps the Baidu location SDK to take one-shot position fixes and hand each fix to every caller
 * queued for it, and reverse-geocodes coordinates, merging repeat requests for the same point into
 * one lookup. It also keeps each user's last known latitude, longitude and update time in the
 * location_info SQLite table, written through tasks on the database thread. getLocation queues a
 * listener and starts the client. The SDK callback builds a LocationInfo, caches it on success,
 * notifies and clears the queue, then stops the client. Successful uploads and network fetches
 * both end in updateUserLocationInfo, which inserts or updates that user's row. onManagerCreate
 * must run before getLocation, because it creates the client.
 */
package cn.ralnoren.voicechat.core.manager.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.datebase.DBHelper;
import cn.ralnoren.voicechat.core.datebase.DBManager;
import cn.ralnoren.voicechat.core.datebase.DatabaseTask;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.business.UserLocationInfo;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetLocationRequseter;
import cn.ralnoren.voicechat.core.http.requester.business.UploadLocationRequester;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.util.DateUtil;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManager extends BaseManager {
    private final String TAG = LocationManager.class.getSimpleName();

    /**
     * Stays null until onManagerCreate runs, so getLocation and the listener depend on that call
     * having happened first.
     */
    private LocationClient mLocationClient = null;
    /**
     * A single instance, registered once with the client, handles every fix.
     */
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Callers waiting for the next fix; the listener drains and clears this list after each fix.
     */
    private List<OnGetLocationListener> onGetLocationListenerList = new ArrayList<>();
    private List<OnReverseGeoCodeStateChangeListener> reverseGeoCodeStateChangeListeners = new ArrayList<>();
    /**
     * Holds in-flight reverse-geocode requests keyed by "latitude_longitude"; an entry exists only
     * between the request and its result.
     */
    private Map<String, OnReverseGeoCodeStateChangeListener> listenerMap = new HashMap<>();

    /**
     * The last successful fix; failed fixes leave it unchanged, and it stays null until the first
     * success.
     */
    private LocationInfo cachedLocationInfo;

    public interface OnReverseGeoCodeStateChangeListener {
        void onReverseGeoCodeStateChanged(ReverseGeoCodeResult reverseGeoCodeResult);
    }

    @Override
    public void onManagerCreate(MyApplication mApplication) {
        // Called once here, before the location client and any GeoCoder are created.
        SDKInitializer.initialize(mApplication);
        mLocationClient = new LocationClient(mApplication);
        // Registered before the options are set and before any start, so every fix reaches
        // MyLocationListener.
        mLocationClient.registerLocationListener(myListener);
        initLocation();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back as bd09ll, so that is the system of the values cached, uploaded
        // and stored in the database.
        option.setCoorType("bd09ll");
        // A scan span of 0 asks for a single fix per start rather than periodic updates, which
        // fits the stop() call after each fix.
        option.setScanSpan(0);
        // Required because the listener reads the country, city and street fields from
        // location.getAddress().
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * 获取定位信息
     * @param onGetLocationListener
     */
    public void getLocation(OnGetLocationListener onGetLocationListener){
        // The listener is queued before start. If the client is already running, it is not
        // restarted, and this listener shares the fix already in progress.
        onGetLocationListenerList.add(onGetLocationListener);
        if(!mLocationClient.isStarted()){
            mLocationClient.start();
        }
    }

    /**
     * Returns the cached instance itself, while listeners receive clone() results; the result is
     * null before the first successful fix.
     */
    @Nullable
    public LocationInfo getCachedLocationInfo() {
        return cachedLocationInfo;
    }

    /**
     * 反查地理位置
     * @param latitude
     * @param longitude
     */
    public void reverseGeoCode(final double latitude, final double longitude, final OnReverseGeoCodeStateChangeListener listener){
        Logger.log(Log.ERROR, TAG+"->reverseGeoCode()->latitude:"+latitude+", longitude:"+longitude);
        // The key comes from the doubles' string forms: 39.9 and 116.4 give "39.9_116.4". Only
        // calls with exactly equal values are merged.
        String key = latitude+"_"+longitude;
        if(listenerMap.containsKey(key)){//这个经纬度已经在处理了
            // 结果也交给这个监听
            final OnReverseGeoCodeStateChangeListener previous = listenerMap.get(key);
            // Wraps the earlier listener so that both get the single result, the earlier one
            // first; a third call wraps this wrapper, so all callers are notified in arrival
            // order.
            listenerMap.put(key, new OnReverseGeoCodeStateChangeListener() {
                @Override
                public void onReverseGeoCodeStateChanged(ReverseGeoCodeResult reverseGeoCodeResult) {
                    previous.onReverseGeoCodeStateChanged(reverseGeoCodeResult);
                    listener.onReverseGeoCodeStateChanged(reverseGeoCodeResult);
                }
            });
            return;
        }else{
            // The key is registered before the lookup starts, so calls for the same point that
            // arrive while it runs are merged into it.
            listenerMap.put(key, listener);
            //Create Geo coder to look up the address.
            final GeoCoder geocoder = GeoCoder.newInstance();
            geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // Each lookup has its own GeoCoder, released as soon as its one result
                    // arrives.
                    geocoder.destroy();
                    OnReverseGeoCodeStateChangeListener onReverseGeoCodeStateChangeListener = listenerMap.remove(latitude + "_" + longitude);
                    onReverseGeoCodeStateChangeListener.   onReverseGeoCodeStateChanged(reverseGeoCodeResult);
                }
            });

            LatLng ptCenter = new LatLng(latitude, longitude);
            //Reverse Geo code.
            geocoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
        }
    }

    /**
     * 定位监听
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LocationInfo locationInfo = null;

            // Only GPS, network and offline fixes count as success; any other type leaves
            // locationInfo null, and every queued listener receives null.
            if(location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                locationInfo = new LocationInfo();
                locationInfo.setLatitude(location.getLatitude());
                locationInfo.setLongitude(location.getLongitude());
                locationInfo.setLocationDescribe(location.getLocationDescribe());

                Address baddressInfo = location.getAddress();
                locationInfo.setCountry(baddressInfo.country);
                locationInfo.setCountryCode(baddressInfo.countryCode);
                locationInfo.setProvince(baddressInfo.province);
                locationInfo.setCity(baddressInfo.city);
                locationInfo.setCityCode(baddressInfo.cityCode);
                locationInfo.setDistrict(baddressInfo.district);
                locationInfo.setStreet(baddressInfo.street);
                locationInfo.setStreetNumber(baddressInfo.streetNumber);
                locationInfo.setAddress(baddressInfo.address);

                // The cache is replaced only on success, so a failed fix keeps the previous
                // location.
                cachedLocationInfo = locationInfo;
            }
            // Iterates a snapshot, so listener code that touches the shared list cannot disturb
            // this loop.
            List<OnGetLocationListener> copyList = new ArrayList<>(onGetLocationListenerList);
            for(OnGetLocationListener onGetLocationListener : copyList){
                // Each listener gets locationInfo.clone() rather than the cached instance, or null
                // when the fix failed.
                onGetLocationListener.onGetLocation(locationInfo==null?null:locationInfo.clone());
            }
            onGetLocationListenerList.clear();
            // The client is stopped after every fix, so the next getLocation call starts it again.
            mLocationClient.stop();

        }
    }

    /**
     * Takes one fix and uploads it; a failed fix passes null, which uploadLocation ignores.
     */
    public void getLocationOnAppStart() {
        getLocation(new OnGetLocationListener() {
            @Override
            public void onGetLocation(@Nullable LocationInfo locationInfo) {
                uploadLocation(locationInfo);
            }
        });
    }

    public interface OnGetLocalUserLocStateChangeListener {
        void onGetLocalUserLocStateChanged(UserLocationInfo userLocationInfo);
    }

    /**
     * Reads the user's row on the database thread and passes it to the listener on the UI thread.
     * The listener gets null when no row exists or the query throws.
     */
    public void getUserLocationFromDB(final int userId, final OnGetLocalUserLocStateChangeListener listener) {
        DatabaseTask<UserLocationInfo> task = new DatabaseTask<UserLocationInfo>() {
            @Override
            public AsyncResult<UserLocationInfo> runOnDBThread(AsyncResult<UserLocationInfo> result, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                UserLocationInfo userLocationInfo = null;
                db.beginTransaction();    //开启事务
                try {
                    String sql = "SELECT * FROM location_info WHERE user_id = ?";
                    cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
                    // If several rows matched, each pass replaces the object, so the last row read
                    // wins.
                    while(cursor.moveToNext()) {
                        userLocationInfo = new UserLocationInfo();

                        //当前id
                        userLocationInfo.setUserId(userId);
                        double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        userLocationInfo.setLatitude(latitude);
                        double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        userLocationInfo.setLongitude(longitude);
                        String lastUpdateDt = cursor.getString(cursor.getColumnIndex("last_update_dt"));
                        userLocationInfo.setLastUpdateDt(lastUpdateDt);
                    }
                    db.setTransactionSuccessful();    //设置事务处理成功，不设置会自动回滚不提交
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(cursor != null) cursor.close();    //关闭游标
                    db.endTransaction();    //处理完成
                }

                result.setData(userLocationInfo);
                return result;
            }

            @Override
            public void runOnUIThread(AsyncResult<UserLocationInfo> result) {
                Logger.log(Log.ERROR, TAG+"->getUserLocationFromDB()->"+result.getData());
                listener.onGetLocalUserLocStateChanged(result.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }


    /**
     * On success the fetched location is written to the local table before the caller's listener
     * runs; the listener is called for failures too, with the unchanged result.
     */
    public void getUserLocationFromNet(int userId, final OnResultListener<UserLocationInfo> listener) {
        GetLocationRequseter requseter = new GetLocationRequseter(new OnResultListener<UserLocationInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserLocationInfo userLocationInfo) {
                if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    updateUserLocationInfo(userLocationInfo);
                }
                listener.onResult(baseResult, userLocationInfo);
            }
        });
        // The target user must be set before doPost sends the request.
        requseter.toUserId = userId;
        requseter.doPost();
    }

    /**
     * 上传地理位置信息
     * @param locationInfo
     */
    public void uploadLocation(final LocationInfo locationInfo) {
        Logger.log(Log.ERROR, TAG+"->uploadLocation()->locationInfo:"+locationInfo);
        // A null fix means nothing is sent and no database write happens.
        if(locationInfo == null) return;
        UploadLocationRequester requester = new UploadLocationRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void result) {
                Logger.log(Log.ERROR, TAG+"->uploadLocation()->上传结果:"+baseResult);
                if(baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    //保存到数据库
                    int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
                    UserLocationInfo userLocationInfo = new UserLocationInfo();
                    userLocationInfo.setUserId(userId);
                    userLocationInfo.setLatitude(locationInfo.getLatitude());
                    userLocationInfo.setLongitude(locationInfo.getLongitude());
                    userLocationInfo.setLastUpdateDt(DateUtil.millisecondToFormatDate(System.currentTimeMillis()));
                    //更新地理位置信息
                    updateUserLocationInfo(userLocationInfo);
                }
            }
        });
        requester.latitude = locationInfo.getLatitude();
        requester.longitude = locationInfo.getLongitude();
        requester.doPost();
    }

    /**
     * Upserts one row per user_id on the database thread; the lookup and the write share one
     * transaction, so they commit together.
     */
    public void updateUserLocationInfo(final cn.ralnoren.voicechat.core.http.entity.business.UserLocationInfo userLocationInfo) {
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> result, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();    //开启事务
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM location_info WHERE user_id = ?";
                    cursor = db.rawQuery(sql, new String[] { String.valueOf(userLocationInfo.getUserId()) });

                    ContentValues values = new ContentValues();
                    values.put("user_id", userLocationInfo.getUserId());
                    values.put("latitude", userLocationInfo.getLatitude());
                    values.put("longitude", userLocationInfo.getLongitude());
                    values.put("last_update_dt", userLocationInfo.getLastUpdateDt());

                    //判断数据库中有没有该好友的数据，没有就插入，有就根据userId更新
                    if (cursor.getCount() == 0) { //执行插入语句
                        db.insert("location_info", null, values);
                    } else { //执行更新语句
                        String whereClause = "user_id =? ";
                        String[] whereArgs = { String.valueOf(userLocationInfo.getUserId()) };
                        db.update("location_info", values, whereClause, whereArgs);
                    }

                    db.setTransactionSuccessful();    //设置事务处理成功，不设置会自动回滚不提交
                } catch (Exception e) {
                    // An exception skips setTransactionSuccessful, so endTransaction rolls back
                    // whatever was written.
                    e.printStackTrace();
                } finally {
                    if(cursor != null) cursor.close();    //关闭游标
                    db.endTransaction();    //处理完成
                }

                return result;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> result) {

            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }

}
