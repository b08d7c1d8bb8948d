/*
 * Keeps one-to-one chat messages in a local SQLite store and moves them through NIMClient as
 * custom attachments. Outgoing messages are built by the add* methods. Most of them write the
 * message to msg_info and the per-conversation summary to msg_recent_info, call onNewMsg on each
 * listener, then send. Images are uploaded first and sent only once the upload returns a server
 * file name. Incoming messages reach handleIMMessage through the observer registered in
 * onAllManagerCreated and take the same store-then-notify path. Every database access is wrapped
 * in a DatabaseTask handed to DBManager, whose runOnUIThread half delivers query results to the
 * caller's callback.
 */
package cn.ralnoren.voicechat.core.manager.message;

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
import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.core.http.entity.message.RecentMsgInfo;
import cn.ralnoren.voicechat.core.http.requester.FileDownloaderUtil;
import cn.ralnoren.voicechat.core.http.upload.BlogFileUploader;
import cn.ralnoren.voicechat.core.http.upload.FileUploadResult;
import cn.ralnoren.voicechat.core.manager.user.UserManager;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.handler.AppHandlerProxy;
import cn.ralnoren.voicechat.library.json.JsonHelper;
import cn.ralnoren.voicechat.library.util.FileUtil;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.util.StringUtils;
import cn.velmeria.upload.OnNginxUploadStateCallback;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the listener list and the currentUserId value that the receive and storage paths share.
 * The logged-in user is fetched from UserManager on each call rather than cached.
 */
public class MessageManager extends BaseManager {
    private final String TAG = MessageManager.class.getSimpleName();

    /**
     * A plain ArrayList walked by a for-each loop on every notification. A listener that adds or
     * removes itself from inside onNewMsg or onMsgStateChanged would make that iteration throw
     * ConcurrentModificationException.
     */
    private List<MsgStateChangeListener> msgStateChangeListeners = new ArrayList<>();

    /**
     * Compared with message sender ids. An incoming message whose sender equals it is stored as
     * read. saveRecentMsgInfo also skips raising the unread count when the conversation partner
     * equals it. It stays 0 until setCurrentUserId is called.
     */
    private int currentUserId;

    /**
     * Logs the whole batch and passes it on unchanged, so handleIMMessage processes the list
     * elements in order.
     */
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            Logger.log(Log.VERBOSE, TAG + "->onEvent->messages:" + messages.toString());
            handleIMMessage(messages);
        }
    };

    @Override
    public void onManagerCreate(MyApplication context) {

    }

    /**
     * Registration waits until all managers exist because handling a message reaches UserManager
     * and DBManager through MyApplication. The true flag registers the observer.
     */
    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice per event; remove
     * takes out one occurrence per call.
     */
    public void addMsgStateChangeListener(MsgStateChangeListener listener) {
        msgStateChangeListeners.add(listener);
    }

    public void removeMsgStateChangeListener(MsgStateChangeListener listener) {
        msgStateChangeListeners.remove(listener);
    }

    public void setCurrentUserId(int userId) {
        currentUserId = userId;
    }

    /**
     * Only the five known attachment classes produce a MsgInfo. A message with no attachment, or
     * with any other attachment type, is skipped without being stored or announced.
     */
    private void handleIMMessage(List<IMMessage> messages) {
        for (IMMessage imMessage : messages) {
            MsgAttachment attachment = imMessage.getAttachment();
            if (attachment != null) {
                MsgInfo msgInfo = null;
                if (attachment instanceof TextMsgAttachment) {
                    msgInfo = ((TextMsgAttachment) attachment).getMsgInfo();
                    msgInfo.setMsgType(CustomAttachmentType.TextMsg);
                } else if (attachment instanceof ImgMsgAttachment) {
                    msgInfo = ((ImgMsgAttachment) attachment).getMsgInfo();
                    msgInfo.setMsgType(CustomAttachmentType.ImgMsg);
                } else if (attachment instanceof GiftMsgAttachment) {
                    msgInfo = ((GiftMsgAttachment) attachment).getMsgInfo();
                    msgInfo.setMsgType(CustomAttachmentType.GiftMsg);
                } else if (attachment instanceof ChatInviteMsgAttachment) {
                    msgInfo = ((ChatInviteMsgAttachment) attachment).getMsgInfo();
                    msgInfo.setMsgType(CustomAttachmentType.ChatInvite);
                } else if (attachment instanceof AudioMsgAttachment) {
                    msgInfo = ((AudioMsgAttachment) attachment).getMsgInfo();
                    msgInfo.setMsgType(CustomAttachmentType.AudioMsg);
                }
                // Fields the sender's attachment does not carry are rebuilt here. The receiver is
                // the logged-in user, and the message time supplies sendDt, seqId and msgId, so a
                // message at time 1234 gets msgId 1234 and seqId "1234".
                if (msgInfo != null) {
                    msgInfo.setReceiveId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
                    // The sender account string must be a decimal number. Anything else makes
                    // Integer.valueOf throw NumberFormatException, which stops the loop for the
                    // rest of the batch.
                    msgInfo.setSendId(Integer.valueOf(imMessage.getFromAccount()));
                    msgInfo.setSendDt(imMessage.getTime());
                    msgInfo.setSeqId("" + imMessage.getTime());
                    msgInfo.setMsgId(imMessage.getTime());
                    msgInfo.setIsRead(MsgInfo.MSG_UNREAD);
                    msgInfo.setMsgState(MsgInfo.MSG_STATE_SUCCESS);
                    // With currentUserId 12, a message from account "12" is stored with
                    // MSG_READED, while one from "15" stays MSG_UNREAD.
                    if (msgInfo.getSendId() == currentUserId) {
                        msgInfo.setIsRead(MsgInfo.MSG_READED);
                    }
                    // The message row and the conversation summary are submitted as two separate
                    // database tasks, in that order. Listeners are called in the same pass without
                    // waiting on either task.
                    saveMsgInfo(msgInfo);
                    saveRecentMsgInfo(changeMsgInfoToRecentMsgInfo(msgInfo));

                    for (MsgStateChangeListener listener : msgStateChangeListeners) {
                        listener.onNewMsg(msgInfo);
                    }
                }
            }
        }
    }

    /**
     * 添加消息
     */
    public void addTextMessage(int receiveId, String content) {
        // Stores the text locally, updates the recent-conversation row, tells listeners, then
        // sends. No msgState is assigned before saving.
        final MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsgType(CustomAttachmentType.TextMsg);
        msgInfo.setSendId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        msgInfo.setContent(content);
        msgInfo.setReceiveId(receiveId);
        // Each of the three time-based fields reads the clock separately, so seqId, sendDt and
        // msgId can differ by a millisecond. msgId is the key that updateMsgInfo later matches on.
        msgInfo.setSeqId("" + System.currentTimeMillis());
        msgInfo.setSendDt(System.currentTimeMillis());
        msgInfo.setMsgId(System.currentTimeMillis());
        // The message's own sender is the logged-in user, so changeMsgInfoToRecentMsgInfo gives
        // msgMode 1 and saveRecentMsgInfo does not raise the unread count.
        msgInfo.setIsRead(MsgInfo.MSG_READED);
        saveMsgInfo(msgInfo);
        saveRecentMsgInfo(changeMsgInfoToRecentMsgInfo(msgInfo));
        for (MsgStateChangeListener listener : msgStateChangeListeners) {
            listener.onNewMsg(msgInfo);
        }

        sendTextMsg(msgInfo);
    }

    /**
     * Addresses the attachment to the receiver id written as a P2P account string, so receiver 42
     * becomes account "42". This is the same numeric form that handleIMMessage parses back with
     * Integer.valueOf.
     */
    private void sendTextMsg(MsgInfo msgInfo) {
        TextMsgAttachment attachment = new TextMsgAttachment(msgInfo);
        IMMessage message = MessageBuilder.createCustomMessage("" + msgInfo.getReceiveId(), SessionTypeEnum.P2P, attachment);
        setMessageConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * At this point attachName is a local file path. uploadPic uses it as the upload source and
     * later as the copy source, and replaces it with the server file name only after a successful
     * upload. The row starts as MSG_STATE_SENDING and changes only when the upload result reaches
     * notifyMsgStateChange.
     */
    public void addImgMessage(int receiveId, String attachName) {
        final MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsgType(CustomAttachmentType.ImgMsg);
        msgInfo.setSendId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        msgInfo.setContent("");
        msgInfo.setReceiveId(receiveId);
        msgInfo.setAttachName(attachName);
        msgInfo.setAttachExt(".jpg");
        msgInfo.setSeqId("" + System.currentTimeMillis());
        msgInfo.setSendDt(System.currentTimeMillis());
        msgInfo.setMsgId(System.currentTimeMillis());
        msgInfo.setIsRead(MsgInfo.MSG_READED);
        msgInfo.setMsgState(MsgInfo.MSG_STATE_SENDING);
        saveMsgInfo(msgInfo);
        saveRecentMsgInfo(changeMsgInfoToRecentMsgInfo(msgInfo));
        for (MsgStateChangeListener listener : msgStateChangeListeners) {
            listener.onNewMsg(msgInfo);
        }

        uploadPic(msgInfo);
    }

    /**
     * Uploads the file named by attachName under the sender id and message model type. The result
     * callback parses the server reply and either sends the image message or marks it failed.
     */
    private void uploadPic(final MsgInfo msgInfo) {
        BlogFileUploader uploader = new BlogFileUploader(new OnNginxUploadStateCallback() {
            // The handling is posted to the UI thread, so msgInfo and the listeners are touched
            // there rather than on whatever thread the uploader calls back on.
            public void onUploadComplete(String fileId, final int httpStatus, final String result) {
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs all three of HTTP 200, a non-empty body and a
                        // FileUploadResult code of 0. Any other status, an empty body, a non-zero
                        // code or unparsable JSON ends in MSG_STATE_FAIL.
                        if (httpStatus == HttpURLConnection.HTTP_OK && !StringUtils.isEmpty(result)) {
                            try {
                                JSONObject resultP = new JSONObject(result);
                                FileUploadResult mResult = JsonHelper.toObject(resultP, FileUploadResult.class);
                                if (mResult.getResult() == 0) {
                                    //send msg
                                    String localPath = msgInfo.getAttachName();
                                    msgInfo.setAttachName(mResult.getFileName());
                                    msgInfo.setMsgState(MsgInfo.MSG_STATE_SUCCESS);
                                    // The send comes before the cache copy, and the attachment
                                    // already carries the server file name and MSG_STATE_SUCCESS.
                                    sendImgMessage(msgInfo);
                                    //copy the pic
                                    String url = FileDownloaderUtil.getMsgAndBlogImgUrl("" + msgInfo.getSendId(), BlogFileUploader.MODEL_TYPE_MSG, msgInfo.getAttachName(), true);
                                    FileUtil.copyFile(localPath, PathConfig.createImageCacheFile(url).getAbsolutePath());
                                    // Persists the new attachName and state by msg_id, then calls
                                    // onMsgStateChanged on each listener.
                                    notifyMsgStateChange(msgInfo);
                                } else {
                                    msgInfo.setMsgState(MsgInfo.MSG_STATE_FAIL);
                                    notifyMsgStateChange(msgInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                msgInfo.setMsgState(MsgInfo.MSG_STATE_FAIL);
                                notifyMsgStateChange(msgInfo);
                            }
                        } else {
                            msgInfo.setMsgState(MsgInfo.MSG_STATE_FAIL);
                            notifyMsgStateChange(msgInfo);
                        }
                    }
                });
            }

            // Progress is not forwarded to listeners; the state stays SENDING for the whole
            // upload.
            public void onUploadProgresssChange(String fileId, long successBytes, long blockByte, long totalBytes) {
            }

            // Only prints the trace; the message state is not changed in this callback.
            public void onUploadException(String fileId, Exception e) {
                e.printStackTrace();
            }

            public void onUploadCancle(String fileId) {
            }
        });
        uploader.filePath = msgInfo.getAttachName();
        // The sender id and MODEL_TYPE_MSG set here are the same values later passed to
        // getMsgAndBlogImgUrl when building the cache URL.
        uploader.threadId = "" + msgInfo.getSendId();
        uploader.modelType = BlogFileUploader.MODEL_TYPE_MSG;
        uploader.startUpload();
    }

    /**
     * Reached only after a successful upload, so the attachment names the server file rather than
     * the local path.
     */
    private void sendImgMessage(MsgInfo msgInfo) {
        ImgMsgAttachment attachment = new ImgMsgAttachment(msgInfo);
        IMMessage message = MessageBuilder.createCustomMessage("" + msgInfo.getReceiveId(), SessionTypeEnum.P2P, attachment);
        setMessageConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Unlike addImgMessage, there is no upload step. The message is stored as MSG_STATE_SUCCESS
     * and sent right away, with attachDur carried alongside the file name.
     */
    public void addAudioMessage(int receiveId, String attachName, int attachDur) {
        final MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsgType(CustomAttachmentType.AudioMsg);
        msgInfo.setSendId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        msgInfo.setContent("");
        msgInfo.setReceiveId(receiveId);
        msgInfo.setAttachName(attachName);
        msgInfo.setAttachExt(".amr");
        msgInfo.setSeqId("" + System.currentTimeMillis());
        msgInfo.setSendDt(System.currentTimeMillis());
        msgInfo.setMsgId(System.currentTimeMillis());
        msgInfo.setIsRead(MsgInfo.MSG_READED);
        msgInfo.setMsgState(MsgInfo.MSG_STATE_SUCCESS);//录音已上传, attachName为服务器上的文件名
        msgInfo.setAttachDur(attachDur);
        saveMsgInfo(msgInfo);
        saveRecentMsgInfo(changeMsgInfoToRecentMsgInfo(msgInfo));
        for (MsgStateChangeListener listener : msgStateChangeListeners) {
            listener.onNewMsg(msgInfo);
        }

        sendAudioMessage(msgInfo);
    }

    private void sendAudioMessage(MsgInfo msgInfo) {
        AudioMsgAttachment attachment = new AudioMsgAttachment(msgInfo);
        IMMessage message = MessageBuilder.createCustomMessage("" + msgInfo.getReceiveId(), SessionTypeEnum.P2P, attachment);
        setMessageConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Follows the same store, notify and send sequence as text, with the gift id as payload and
     * empty content. As with text, no msgState is assigned.
     */
    public void addGiftMessage(int receiveId, int giftId) {
        final MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsgType(CustomAttachmentType.GiftMsg);
        msgInfo.setSendId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        msgInfo.setContent("");
        msgInfo.setReceiveId(receiveId);
        msgInfo.setSeqId("" + System.currentTimeMillis());
        msgInfo.setSendDt(System.currentTimeMillis());
        msgInfo.setMsgId(System.currentTimeMillis());
        msgInfo.setIsRead(MsgInfo.MSG_READED);
        msgInfo.setGiftId(giftId);
        saveMsgInfo(msgInfo);
        saveRecentMsgInfo(changeMsgInfoToRecentMsgInfo(msgInfo));
        for (MsgStateChangeListener listener : msgStateChangeListeners) {
            listener.onNewMsg(msgInfo);
        }

        sendGiftMsg(msgInfo);
    }

    private void sendGiftMsg(MsgInfo msgInfo) {
        GiftMsgAttachment attachment = new GiftMsgAttachment(msgInfo);
        IMMessage message = MessageBuilder.createCustomMessage("" + msgInfo.getReceiveId(), SessionTypeEnum.P2P, attachment);
        setMessageConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Fills the fields and sends directly. The content is the given nickname followed by a fixed
     * invitation phrase with no separator, and the room travels in roomId.
     */
    public void addChatInviteMessage(int receiveId, int roomId, String nickName, String roomName) {
        final MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsgType(CustomAttachmentType.ChatInvite);
        msgInfo.setSendId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        msgInfo.setReceiveId(receiveId);
        msgInfo.setContent(nickName + "邀请您加入Ta的房间畅聊");
        msgInfo.setSeqId("" + System.currentTimeMillis());
        msgInfo.setSendDt(System.currentTimeMillis());
        msgInfo.setMsgId(System.currentTimeMillis());
        msgInfo.setIsRead(MsgInfo.MSG_READED);
        msgInfo.setRoomId(roomId);

        sendChatInviteMsg(msgInfo);
    }

    private void sendChatInviteMsg(MsgInfo msgInfo) {
        Logger.log(Log.VERBOSE, TAG + "->sendChatInviteMsg()->msgInfo:" + msgInfo);
        ChatInviteMsgAttachment attachment = new ChatInviteMsgAttachment(msgInfo);
        IMMessage message = MessageBuilder.createCustomMessage("" + msgInfo.getReceiveId(), SessionTypeEnum.P2P, attachment);
        setMessageConfig(message);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * All five send methods pass through here, so changing these flags alters text, image, audio,
     * gift and invite messages alike. Each message gets a fresh config with every option switched
     * off.
     */
    private void setMessageConfig(IMMessage imMessage) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enableSelfSync = false;
        config.enablePush = false;
        config.enablePushNick = false;
        config.enableRoute = false;
        imMessage.setConfig(config);
    }

    /**
     * The database update is only submitted, not awaited, before listeners are told. The stored
     * row is found by msg_id, so msgId must not change between save and update.
     */
    private void notifyMsgStateChange(MsgInfo msgInfo) {
        updateMsgInfo(msgInfo);
        for (MsgStateChangeListener listener : msgStateChangeListeners) {
            listener.onMsgStateChanged(msgInfo);
        }
    }

    /**
     * Maps one message to its conversation-summary row, which is always owned by the logged-in
     * user. Logged in as 7, a message from 7 to 12 gives oppositeUserId 12 and msgMode 1; a
     * message from 12 to 7 gives oppositeUserId 12 and msgMode 0. msgState and unreadNum are not
     * copied here.
     */
    public RecentMsgInfo changeMsgInfoToRecentMsgInfo(MsgInfo msgInfo) {
        RecentMsgInfo recentMsgInfo = new RecentMsgInfo();
        recentMsgInfo.setMsgType(msgInfo.getMsgType());
        recentMsgInfo.setUserId(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        recentMsgInfo.setMsgId(msgInfo.getMsgId());
        recentMsgInfo.setOppositeUserId(msgInfo.getSendId() == MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId() ? msgInfo.getReceiveId() : msgInfo.getSendId());
        recentMsgInfo.setSendDt(msgInfo.getSendDt());
        recentMsgInfo.setContent(msgInfo.getContent());

        recentMsgInfo.setMsgMode(msgInfo.getSendId() == MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId() ? 1 : 0);

        Logger.log(Log.VERBOSE, TAG + "->changeMsgInfoToRecentMsgInfo()->recentMsgInfo:" + recentMsgInfo);

        return recentMsgInfo;
    }

    /**
     * Loads every stored message exchanged with userId in either direction and hands the list to
     * the listener in runOnUIThread. The query has no ORDER BY, so rows arrive in the order SQLite
     * returns them.
     */
    public void getMsgInfosFromDb(final int userId, final OnGetMsgInfoStateChangeListener listener) {
        DatabaseTask<List<MsgInfo>> task = new DatabaseTask<List<MsgInfo>>() {
            @Override
            public AsyncResult<List<MsgInfo>> runOnDBThread(AsyncResult<List<MsgInfo>> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The read runs inside a transaction. If any step throws, the exception is printed
                // and the transaction ends unmarked. The listener still receives the rows read up
                // to that point, possibly none.
                db.beginTransaction();

                Cursor cursor = null;
                List<MsgInfo> msgInfos = new ArrayList<>();
                try {
                    String sql = "SELECT * FROM msg_info WHERE send_id = ? OR receive_id = ?";
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(userId)});

                    // Column indexes are looked up again for every row. The names must match the
                    // columns that saveMsgInfo writes.
                    while (cursor.moveToNext()) {
                        MsgInfo messageInfo = new MsgInfo();
                        messageInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                        messageInfo.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                        messageInfo.setSendId(cursor.getInt(cursor.getColumnIndex("send_id")));
                        messageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        messageInfo.setReceiveId(cursor.getInt(cursor.getColumnIndex("receive_id")));
                        messageInfo.setAttachName(cursor.getString(cursor.getColumnIndex("attach_name")));
                        messageInfo.setAttachExt(cursor.getString(cursor.getColumnIndex("attach_ext")));
                        messageInfo.setAttachDur(cursor.getInt(cursor.getColumnIndex("attach_dur")));
                        messageInfo.setSendDt(cursor.getLong(cursor.getColumnIndex("send_dt")));
                        messageInfo.setSeqId(cursor.getString(cursor.getColumnIndex("seq_id")));
                        messageInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("msg_state")));
                        messageInfo.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                        messageInfo.setGiftId(cursor.getInt(cursor.getColumnIndex("gift_id")));
                        messageInfo.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
                        msgInfos.add(messageInfo);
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

                asyncResult.setData(msgInfos);

                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<MsgInfo>> asyncResult) {
                listener.onGetMsgInfoStateChanged(asyncResult.getData());
            }
        };
        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Inserts a new row on every call with no duplicate check, so saving the same MsgInfo twice
     * yields two rows with the same msg_id. On an exception the trace is printed and the
     * transaction ends unmarked. The caller hears nothing either way, because runOnUIThread is
     * empty.
     */
    public void saveMsgInfo(final MsgInfo msgInfo) {
        Logger.log(Log.VERBOSE, TAG + "->saveMsgInfo()->msgInfo:" + msgInfo);
        DatabaseTask<Void> dbTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("msg_type", msgInfo.getMsgType());
                    values.put("msg_id", msgInfo.getMsgId());
                    values.put("send_id", msgInfo.getSendId());
                    values.put("content", msgInfo.getContent());
                    values.put("receive_id", msgInfo.getReceiveId());
                    values.put("attach_name", msgInfo.getAttachName());
                    values.put("attach_ext", msgInfo.getAttachExt());
                    values.put("attach_dur", msgInfo.getAttachDur());
                    values.put("send_dt", msgInfo.getSendDt());
                    values.put("seq_id", msgInfo.getSeqId());
                    values.put("msg_state", msgInfo.getMsgState());
                    values.put("is_read", msgInfo.getIsRead());
                    values.put("gift_id", msgInfo.getGiftId());
                    values.put("room_id", msgInfo.getRoomId());

                    db.insert("msg_info", null, values);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };

        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(dbTask);
    }

    /**
     * Rewrites every column except msg_id on all rows whose msg_id matches, so the key stays
     * fixed. If no row matches, nothing is written and no error is raised.
     */
    public void updateMsgInfo(final MsgInfo msgInfo) {
        Logger.log(Log.VERBOSE, TAG + "->updateMsgInfo()->msgInfo:" + msgInfo);
        DatabaseTask<Void> dbTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("msg_type", msgInfo.getMsgType());
                    values.put("send_id", msgInfo.getSendId());
                    values.put("content", msgInfo.getContent());
                    values.put("receive_id", msgInfo.getReceiveId());
                    values.put("attach_name", msgInfo.getAttachName());
                    values.put("attach_ext", msgInfo.getAttachExt());
                    values.put("attach_dur", msgInfo.getAttachDur());
                    values.put("send_dt", msgInfo.getSendDt());
                    values.put("seq_id", msgInfo.getSeqId());
                    values.put("msg_state", msgInfo.getMsgState());
                    values.put("is_read", msgInfo.getIsRead());
                    values.put("gift_id", msgInfo.getGiftId());
                    values.put("room_id", msgInfo.getRoomId());

                    String selection = "msg_id = ?";
                    String[] selectionArgs = {String.valueOf(msgInfo.getMsgId())};
                    db.update("msg_info", values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };

        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(dbTask);
    }

    /**
     * Keeps one summary row per user_id and opposite_user_id pair. It first reads any existing row
     * to get its unread count, then inserts if none exists or updates the pair otherwise.
     */
    public void saveRecentMsgInfo(final RecentMsgInfo recentMsgInfo) {
        DatabaseTask<Void> dbTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM msg_recent_info WHERE user_id = ? AND opposite_user_id = ?";
                    cursor = db.rawQuery(sql, new String[]{"" + recentMsgInfo.getUserId(), "" + recentMsgInfo.getOppositeUserId()});

                    // If several rows match, the loop keeps the unread_num of the last one. With
                    // no match, the count starts from 0.
                    int unreadNum = 0;
                    while (cursor.moveToNext()) {
                        unreadNum = cursor.getInt(cursor.getColumnIndex("unread_num"));
                    }

                    // The count rises only for received messages (msgMode 0) from someone other
                    // than currentUserId. With a stored count of 3, a message from 12 while
                    // currentUserId is 5 writes 4. The same message while currentUserId is 12, or
                    // any sent message, writes the object's own unreadNum, which
                    // changeMsgInfoToRecentMsgInfo does not set.
                    if (recentMsgInfo.getMsgMode() == 0 && recentMsgInfo.getOppositeUserId() != currentUserId) {
                        Logger.logI(Log.VERBOSE, TAG + "->saveRecentMsgInfo()->unreadNum:" + unreadNum);
                        recentMsgInfo.setUnreadNum(unreadNum + 1);
                    }

                    ContentValues values = new ContentValues();
                    values.put("msg_type", recentMsgInfo.getMsgType());
                    values.put("user_id", recentMsgInfo.getUserId());
                    values.put("msg_id", recentMsgInfo.getMsgId());
                    values.put("content", recentMsgInfo.getContent());
                    values.put("opposite_user_id", recentMsgInfo.getOppositeUserId());
                    values.put("send_dt", recentMsgInfo.getSendDt());
                    values.put("msg_state", recentMsgInfo.getMsgState());
                    values.put("unread_num", recentMsgInfo.getUnreadNum());
                    values.put("msg_mode", recentMsgInfo.getMsgMode());

                    // getCount still works after the loop has moved past the last row, because the
                    // cursor stays open until the finally block.
                    if (cursor.getCount() == 0) {
                        db.insert("msg_recent_info", null, values);
                    } else {
                        String selection = "user_id = ? AND opposite_user_id = ?";
                        String[] selectionArgs = {String.valueOf(recentMsgInfo.getUserId()), String.valueOf(recentMsgInfo.getOppositeUserId())};
                        db.update("msg_recent_info", values, selection, selectionArgs);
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
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };

        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(dbTask);
    }

    /**
     * Returns the logged-in user's conversation summaries, newest first by send_dt. The user id is
     * read inside runOnDBThread when the task runs, not when this method is called.
     */
    public void getRecentMsgInfos(final OnGetRecentMsgInfoStateChangeListener listener) {
        DatabaseTask<List<RecentMsgInfo>> dbTask = new DatabaseTask<List<RecentMsgInfo>>() {
            @Override
            public AsyncResult<List<RecentMsgInfo>> runOnDBThread(AsyncResult<List<RecentMsgInfo>> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                List<RecentMsgInfo> recentMsgInfos = new ArrayList<>();
                Cursor cursor = null;
                try {
                    int userId = MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId();
                    String sql = "SELECT * FROM msg_recent_info WHERE user_id = ? ORDER BY send_dt DESC";
                    cursor = db.rawQuery(sql, new String[]{"" + userId});

                    while (cursor.moveToNext()) {
                        RecentMsgInfo recentMsgInfo = new RecentMsgInfo();
                        recentMsgInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                        recentMsgInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                        recentMsgInfo.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
                        recentMsgInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        recentMsgInfo.setOppositeUserId(cursor.getInt(cursor.getColumnIndex("opposite_user_id")));
                        recentMsgInfo.setSendDt(cursor.getLong(cursor.getColumnIndex("send_dt")));
                        recentMsgInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("msg_state")));
                        recentMsgInfo.setUnreadNum(cursor.getInt(cursor.getColumnIndex("unread_num")));
                        recentMsgInfo.setMsgMode(cursor.getInt(cursor.getColumnIndex("msg_mode")));
                        recentMsgInfos.add(recentMsgInfo);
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

                // On a query error, the list passed back holds whatever was read before the
                // exception; it may be empty but is never null.
                asyncResult.setData(recentMsgInfos);

                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<RecentMsgInfo>> asyncResult) {
                listener.onGetRecentMsgInfoStateChanged(asyncResult.getData());
            }
        };

        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(dbTask);
    }

    /**
     * Here userId is the conversation partner; the owner comes from UserManager. The count is
     * replaced rather than added to, so passing 0 resets it. If no summary row exists for the
     * pair, the update matches nothing and no row is created.
     */
    public void updateRecentMsgUnreadNum(final int userId, final int unreadNum) {
        DatabaseTask<Void> dbTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("unread_num", unreadNum);
                    String selection = "user_id = ? AND opposite_user_id = ?";
                    String[] selectionArgs = {String.valueOf(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId()), String.valueOf(userId)};
                    db.update("msg_recent_info", contentValues, selection, selectionArgs);

                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };

        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(dbTask);
    }

    /**
     * Empties both message tables for every user in one transaction. On an exception the
     * transaction ends unmarked, so neither table is cleared.
     */
    public void clearLocalMessage() {
        DatabaseTask<Void> dbTask = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    db.delete("msg_recent_info", null, null);
                    db.delete("msg_info", null, null);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };

        MyApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(dbTask);
    }

    /**
     * Called from getMsgInfosFromDb's runOnUIThread with the loaded messages for one partner.
     */
    public interface OnGetMsgInfoStateChangeListener {
        void onGetMsgInfoStateChanged(List<MsgInfo> msgInfos);
    }

    /**
     * Called from getRecentMsgInfos' runOnUIThread with the summaries ordered newest first.
     */
    public interface OnGetRecentMsgInfoStateChangeListener {
        void onGetRecentMsgInfoStateChanged(List<RecentMsgInfo> recentMsgInfos);
    }

}
