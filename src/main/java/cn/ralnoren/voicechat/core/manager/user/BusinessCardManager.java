/*
 * Keeps the signed-in user's business card cached in memory and in the card_info table, and
 * fetches any user's card from the local table or the server. Reads check the database first and
 * fall back to the network. Every successful network fetch is written back to card_info and, when
 * it belongs to the signed-in user, replaces the in-memory card. Concurrent network fetches for
 * the same user are merged through the requesters map, so one response answers every waiting
 * caller. Uploads merge the sent fields into the cached card, bump its token, persist it and
 * notify change listeners.
 */
package cn.ralnoren.voicechat.core.manager.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.datebase.DBHelper;
import cn.ralnoren.voicechat.core.datebase.DBManager;
import cn.ralnoren.voicechat.core.datebase.DatabaseTask;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCardUploadParams;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.business.GetBusinessCardRequester;
import cn.ralnoren.voicechat.core.http.requester.business.UpdateBusinessCardRequester;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.imageloader.ImageLoader;
import cn.ralnoren.voicechat.library.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessCardManager extends BaseManager {

    private final String TAG = BusinessCardManager.class.getSimpleName();
    /**
     * In-memory card of the signed-in user. It is filled by loadBusinessCard or by a network fetch
     * for that user, and is lazily created empty by getBusinessCard.
     */
    private BusinessCard businessCard;
    /**
     * Notified only after a successful updateBusinessCard, with the updated card.
     */
    private List<OnBusinessCardChangeListener> businessCardChangeListeners = new ArrayList<>();//监听器列表
    /**
     * Maps a user id to the callback waiting on that user's in-flight network fetch. A key is
     * present only while a fetch started with a non-null listener is pending, and it is removed
     * when the response arrives.
     */
    private Map<Integer, OnResultListener<BusinessCard>> requesters = new HashMap<>();

    @Override
    public void onManagerCreate(MyApplication application) {

    }

    @Override
    public void onAllManagerCreated() {
        // Loading waits until every manager is created because it calls into UserManager and
        // DBManager.
        super.onAllManagerCreated();
        loadBusinessCard();
    }

    public BusinessCard getBusinessCard() {
        // Never returns null. When nothing is loaded yet, an empty card carrying only the current
        // user's id is created and kept, so later field updates land on it.
        if (businessCard == null) {
            businessCard = new BusinessCard();
            int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
            businessCard.setUserId(userId);
        }
        return businessCard;
    }

    public void setBusinessCard(BusinessCard businessCard) {
        this.businessCard = businessCard;
    }

    public void addBusinessCardStateChangeListener(OnBusinessCardChangeListener listener) {
        businessCardChangeListeners.add(listener);
    }

    public void removeBusinessCardStateChangeListener(OnBusinessCardChangeListener listener) {
        businessCardChangeListeners.remove(listener);
    }

    public void loadBusinessCard() {

        final int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
        Logger.log(Log.DEBUG, TAG + "->loadBusinessCard()->userId:" + userId);
        // A user id of 0 is treated as no signed-in user, and nothing is loaded.
        if (userId != 0) {

            getBusinessCardFromDB(userId, new GetBusinessCardStateChangeListener() {
                @Override
                public void onGetBusinessCardStateChanged(BusinessCard businessCard) {

                    Logger.log(Log.DEBUG, TAG + "->loadBusinessCard()->businessCard:" + businessCard);
                    if (businessCard == null) {
                        // No stored card: fetch from the server with token "0" and no listener.
                        // The fetch's success path stores the card and makes it the current card
                        // when its id is the signed-in user's.
                        getBusinessCardFromNet(userId, "0", null);
                    } else {
                        setBusinessCard(businessCard);
                    }
                }
            });
        }
    }

    /**
     * Delivers the stored card first, then asks the server when no card is stored or forcusUpdate
     * is true, so the listener may be called twice. Example: a stored card with token 5 and
     * forcusUpdate true gives one callback with the stored card, then a request sending "5", then
     * a second callback with the server's answer. With no stored card the request sends "0" and
     * the listener is called once.
     */
    public void getBusinessCard(final int userId, final boolean forcusUpdate, final GetBusinessCardStateChangeListener listener) {

        getBusinessCardFromDB(userId, new GetBusinessCardStateChangeListener() {
            @Override
            public void onGetBusinessCardStateChanged(BusinessCard businessCard) {
                String curtoken = "0";
                if (businessCard != null) {
                    listener.onGetBusinessCardStateChanged(businessCard);
                    curtoken = businessCard.getToken() + "";
                    if (!forcusUpdate) {
                        return;
                    }
                }
                getBusinessCardFromNet(userId, curtoken, new OnResultListener<BusinessCard>() {
                    @Override
                    public void onResult(BaseResult baseResult, BusinessCard businessCard) {
                        // On failure nothing is stored, but the listener is still called with
                        // whatever card the requester returned.
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            updateLocalBusinessCard(businessCard);
                        }
                        listener.onGetBusinessCardStateChanged(businessCard);
                    }
                });
            }
        });
    }

    /**
     * Reads the card for userId from card_info and hands it to the listener through runOnUIThread.
     * The listener receives null when no row exists or when the read throws before any row is
     * read.
     */
    public void getBusinessCardFromDB(final int userId, final GetBusinessCardStateChangeListener listener) {
        DatabaseTask<BusinessCard> databaseTask = new DatabaseTask<BusinessCard>() {
            @Override
            public AsyncResult<BusinessCard> runOnDBThread(AsyncResult<BusinessCard> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                BusinessCard businessCard = null;
                // A transaction wraps the read and is marked successful only when the loop
                // finishes.
                database.beginTransaction();
                try {
                    String selection = "SELECT * FROM card_info WHERE user_id = ?";
                    cursor = database.rawQuery(selection, new String[]{String.valueOf(userId)});
                    // Rows are matched on user_id, and if several exist the last one read wins.
                    while (cursor.moveToNext()) {
                        businessCard = new BusinessCard();
                        businessCard.setUserId(userId);
                        businessCard.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
                        businessCard.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                        businessCard.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                        businessCard.setSignatureDesc(cursor.getString(cursor.getColumnIndex("signature")));
                        businessCard.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                        businessCard.setAvatarToken(cursor.getString(cursor.getColumnIndex("avatar_token")));
                        businessCard.setInsertDt(cursor.getString(cursor.getColumnIndex("insert_dt")));
                        businessCard.setToken(cursor.getInt(cursor.getColumnIndex("token")));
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
                asyncResult.setData(businessCard);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<BusinessCard> asyncResult) {
                Logger.log(Log.DEBUG, TAG + "->getBusinessCardFromDB()->" + asyncResult.getData());
                listener.onGetBusinessCardStateChanged(asyncResult.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(databaseTask);
    }

    /**
     * token is sent to the server as the version of the card the caller already holds, or "0" when
     * it holds none.
     */
    public void getBusinessCardFromNet(final int userId, String token, final OnResultListener<BusinessCard> listener) {

        // With no pending entry for this user, a new request starts. A null listener stores
        // nothing, so a second call for the same user before the response arrives also starts its
        // own request.
        if (!requesters.containsKey(userId)) {

            if (listener != null) {
                requesters.put(userId, listener);
            }
            GetBusinessCardRequester getBusinessCardRequester = new GetBusinessCardRequester(new OnResultListener<BusinessCard>() {
                @Override
                public void onResult(BaseResult baseResult, final BusinessCard businessCard) {
                    Logger.log(Log.DEBUG, TAG + "->getBusinessCardFromNet()->baseResult:" + baseResult + ", businessCard:" + businessCard);
                    if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {

                        // The stored card is re-read before being overwritten, so its avatar_token
                        // can be compared with the server's.
                        getBusinessCardFromDB(businessCard.getUserId(), new GetBusinessCardStateChangeListener() {
                            @Override
                            public void onGetBusinessCardStateChanged(BusinessCard card) {
                                Logger.log(Log.DEBUG, TAG + "->getBusinessCardFromNet()->getBusinessCardFromDB()->card:" + card);
                                if (card != null) {
                                    // A changed avatar token means the image changed. The cached
                                    // file named by the user id plus ".jpg" is deleted and evicted
                                    // from ImageLoader so the new image is loaded next time.
                                    // equals is called on the server card's token, so that token
                                    // must be non-null.
                                    if (!businessCard.getAvatarToken().equals(card.getAvatarToken())) {
                                        PathConfig.deleteFile(new File(PathConfig.createImageCacheFile(businessCard.getUserId() + ".jpg").getAbsolutePath()));
                                        ImageLoader.getInstance().removeCache(PathConfig.createImageCacheFile(businessCard.getUserId() + ".jpg").getAbsolutePath());
                                    }
                                }

                                // Stores the server card whether or not a stored card existed. It
                                // becomes the in-memory card only when it belongs to the signed-in
                                // user.
                                updateLocalBusinessCard(businessCard);
                                if (businessCard.getUserId() == MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId()) {
                                    setBusinessCard(businessCard);
                                }

                                // The waiting callback is removed before it is called, so a fetch
                                // started from inside it creates a fresh request rather than
                                // chaining onto this finished one.
                                OnResultListener<BusinessCard> onResultListener = requesters.remove(userId);
                                if (onResultListener != null) {
                                    onResultListener.onResult(baseResult, businessCard);
                                }
                            }
                        });
                    } else {
                        // On failure nothing is stored or cached, but any waiting callback still
                        // gets the result.
                        OnResultListener<BusinessCard> onResultListener = requesters.remove(userId);
                        if (onResultListener != null) {
                            onResultListener.onResult(baseResult, businessCard);
                        }
                    }
                }
            });
            getBusinessCardRequester.userId = userId;
            getBusinessCardRequester.token = token;
            getBusinessCardRequester.doPost();
        } else if (listener != null) {
            // 该用户的请求进行中:结果也交给这个监听
            final OnResultListener<BusinessCard> previous = requesters.get(userId);
            // Another caller for a pending user: the stored callback is replaced with one that
            // calls the earlier callback first and then the new one, so all callers of a merged
            // fetch get the same single response. The earlier callback is never null here, because
            // entries are put only with non-null listeners.
            requesters.put(userId, new OnResultListener<BusinessCard>() {
                @Override
                public void onResult(BaseResult baseResult, BusinessCard businessCard) {
                    previous.onResult(baseResult, businessCard);
                    listener.onResult(baseResult, businessCard);
                }
            });
        }
    }

    //向服务器发送业务名片数据
    public void updateBusinessCard(final BusinessCardUploadParams businessCardUploadParams, final OnResultListener listener) {
        UpdateBusinessCardRequester updateBusinessCardRequester = new UpdateBusinessCardRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                // Only on success are the sent fields merged into the cached card. Null fields and
                // a sex of 0 mean the field was not sent, and the cached value is left as is.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    if (businessCardUploadParams.getNickName() != null) {
                        getBusinessCard().setNickName(businessCardUploadParams.getNickName());
                    }
                    if (businessCardUploadParams.getSignatureDesc() != null) {
                        getBusinessCard().setSignatureDesc(businessCardUploadParams.getSignatureDesc());
                    }
                    if (businessCardUploadParams.getAvatar() != null) {
                        getBusinessCard().setAvatar(businessCardUploadParams.getAvatar());
                    }
                    if (businessCardUploadParams.getSex() != 0) {
                        getBusinessCard().setSex(businessCardUploadParams.getSex());
                    }
                    if (businessCardUploadParams.getBirthday() != null) {
                        getBusinessCard().setBirthday(businessCardUploadParams.getBirthday());
                    }
                    // The token goes up by one per successful update, for example 7 becomes 8.
                    // This token is what getBusinessCard later sends as the card's version.
                    getBusinessCard().setToken(getBusinessCard().getToken() + 1);
                    updateLocalBusinessCard(getBusinessCard());
                    for (OnBusinessCardChangeListener onBusinessCardChangeListener : businessCardChangeListeners) {
                        onBusinessCardChangeListener.onBusinessCardStateChanged(getBusinessCard());
                    }
                }

                // The caller's listener runs on both success and failure. On success it runs after
                // the write is queued and the change listeners have been told.
                listener.onResult(baseResult, aVoid);
            }
        });
        updateBusinessCardRequester.nickName = businessCardUploadParams.getNickName();
        updateBusinessCardRequester.signatureDesc = businessCardUploadParams.getSignatureDesc();
        updateBusinessCardRequester.avatar = businessCardUploadParams.getAvatar();
        // A sex of 0 is sent as null and any other value as its decimal string, for example 2
        // becomes "2".
        updateBusinessCardRequester.sex = businessCardUploadParams.getSex() == 0 ? null : (businessCardUploadParams.getSex() + "");
        updateBusinessCardRequester.brithday = businessCardUploadParams.getBirthday();
        updateBusinessCardRequester.doPost();
    }

    //更新本地数据库
    public void updateLocalBusinessCard(final BusinessCard businessCard) {

        // Upserts the whole card into card_info keyed on user_id. The write is queued on the
        // database thread, so callers continue before it lands.
        DatabaseTask<Void> databaseTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                // The existence check and the write share one transaction. On an exception it is
                // printed, and endTransaction without setTransactionSuccessful leaves nothing
                // written.
                database.beginTransaction();
                Cursor cursor = null;
                try {
                    String selection = "SELECT * FROM card_info WHERE user_id = ?";
                    cursor = database.rawQuery(selection, new String[]{String.valueOf(businessCard.getUserId())});
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("user_id", businessCard.getUserId());
                    contentValues.put("nickname", businessCard.getNickName());
                    contentValues.put("signature", businessCard.getSignatureDesc());
                    contentValues.put("avatar", businessCard.getAvatar());
                    contentValues.put("birthday", businessCard.getBirthday());
                    contentValues.put("sex", businessCard.getSex());
                    contentValues.put("token", businessCard.getToken());
                    contentValues.put("insert_dt", businessCard.getInsertDt());
                    contentValues.put("avatar_token", businessCard.getAvatarToken());
                    // A count of 0 means there is no row for this user, so insert. Otherwise
                    // update that user's row with every column, including null values taken from
                    // the card.
                    if (cursor.getCount() == 0) {
                        database.insert("card_info", null, contentValues);
                    } else {
                        String whereClause = "user_id =? ";
                        String[] whereArgs = {String.valueOf(businessCard.getUserId())};
                        database.update("card_info", contentValues, whereClause, whereArgs);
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

    public interface OnBusinessCardChangeListener {
        /**
         * Told with the updated card after each successful updateBusinessCard.
         */
        void onBusinessCardStateChanged(BusinessCard businessinfo);
    }

    public interface GetBusinessCardStateChangeListener {
        /**
         * Receives a card or null. Null means no stored card on the database path, or a failed
         * network result that getBusinessCard passes through.
         */
        void onGetBusinessCardStateChanged(BusinessCard businessCard);
    }
}
