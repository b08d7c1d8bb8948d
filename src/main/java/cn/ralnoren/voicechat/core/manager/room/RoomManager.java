/*
 * Coordinates room data for the UI. Each room lookup has a database variant that reads cached JSON
 * and a network variant whose successful, non-null results are written back to that cache before
 * the caller's listener runs. Database work is submitted to DBManager as DatabaseTask objects,
 * with the query on the database thread and the listener on the UI thread. Microphone changes,
 * follower lists and room updates are plain requester calls. enterRoom chains a fresh room fetch,
 * joining the voice channel and a host or member state report before opening the room screen.
 */
package cn.ralnoren.voicechat.core.manager.room;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.datebase.DBHelper;
import cn.ralnoren.voicechat.core.datebase.DBManager;
import cn.ralnoren.voicechat.core.datebase.DatabaseTask;
import cn.ralnoren.voicechat.core.datebase.contract.RoomInfoContract.RoomInfoEntry;
import cn.ralnoren.voicechat.core.datebase.contract.RoomListInfoContract.RoomListInfoEntry;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.room.ChatRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.FocusInfo;
import cn.ralnoren.voicechat.core.http.entity.room.OnlineRoomInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomHostStateInfo;
import cn.ralnoren.voicechat.core.http.entity.room.RoomMemberStateInfo;
import cn.ralnoren.voicechat.core.http.entity.user.BusinessCard;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.room.FocusListRequester;
import cn.ralnoren.voicechat.core.http.requester.room.GetRoomByUidRequester;
import cn.ralnoren.voicechat.core.http.requester.room.GetRoomInfoRequester;
import cn.ralnoren.voicechat.core.http.requester.room.OnlineRoomRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomHostStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.RoomMemberStateRequester;
import cn.ralnoren.voicechat.core.http.requester.room.UpdateRoomRequester;
import cn.ralnoren.voicechat.core.manager.user.BusinessCardManager;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import cn.ralnoren.voicechat.ui.room.RoomActivity;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间管理器:在线房间列表、房间信息(网络与数据库)、麦克风、进入房间
 */
public class RoomManager extends BaseManager {

    /**
     * Not assigned in this class; every database method here relies on it being set before use.
     */
    @MyApplication.Manager
    private DBManager dbManager;

    @Override
    public void onManagerCreate(MyApplication application) {

    }

    /**
     * Receives the room type back with the list, so one listener can serve several types.
     */
    public interface GetOnlineRoomListStateChangeListener {
        void onGetOnlineRoomListStateChanged(int roomType, List<OnlineRoomInfo> onlineRooms);
    }

    /**
     * token is the stored token, or "0" when no row matched; chatRoom is left unset in that case.
     */
    public interface GetRoomInfoStateChangeListener {
        void onGetRoomInfoStateChanged(String token, ChatRoomInfo chatRoom);
    }

    /**
     * 获取在线房间列表---->DB
     */
    public void getOnlineRoomFromDb(final int roomType, final GetOnlineRoomListStateChangeListener listener) {
        // Runs the query on the database thread and hands the list to the listener on the UI
        // thread.
        dbManager.submitDatabaseTask(new DatabaseTask<List<OnlineRoomInfo>>() {
            @Override
            public AsyncResult<List<OnlineRoomInfo>> runOnDBThread(AsyncResult<List<OnlineRoomInfo>> asyncResult, DBHelper dbHelper) {
                // Starts as an empty list, so a missing row, bad JSON or a query error still
                // delivers a non-null list.
                List<OnlineRoomInfo> onlineRooms = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = dbHelper.getReadableDatabase().query(RoomListInfoEntry.TABLE_NAME, null,
                            RoomListInfoEntry.COLUMN_NAME_ROOM_TYPE + " = ?", new String[]{String.valueOf(roomType)}, null, null, null);
                    // Only the first row for the type is read; saveOnlineRooms keeps one row per
                    // type by deleting before inserting.
                    if (cursor.moveToNext()) {
                        onlineRooms = JsonHelper.toList(new JSONArray(cursor.getString(cursor.getColumnIndex(RoomListInfoEntry.COLUMN_NAME_CONTENT))), OnlineRoomInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                asyncResult.setData(onlineRooms);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<OnlineRoomInfo>> asyncResult) {
                listener.onGetOnlineRoomListStateChanged(roomType, asyncResult.getData());
            }
        });
    }

    /**
     * 获取在线房间列表---->Net,成功后存入DB
     */
    public void getOnlineRoom(final int roomType, final OnResultListener<List<OnlineRoomInfo>> listener) {
        OnlineRoomRequester requester = new OnlineRoomRequester(new OnResultListener<List<OnlineRoomInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<OnlineRoomInfo> onlineRooms) {
                // Only successful, non-null lists are cached, while the caller's listener gets
                // every result, failed ones included.
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && onlineRooms != null) {
                    // The save is queued on the database thread, and the listener call below does
                    // not wait for it.
                    saveOnlineRooms(roomType, onlineRooms);
                }
                listener.onResult(baseResult, onlineRooms);
            }
        });
        // doPost calls onPutParams synchronously, so request fields must be set before it.
        requester.roomType = roomType;
        requester.doPost();
    }

    private void saveOnlineRooms(final int roomType, final List<OnlineRoomInfo> onlineRooms) {
        // Serialized on the calling thread, so the list is captured as text before the database
        // task runs.
        final String content = JsonHelper.toJSONArray(onlineRooms).toString();
        dbManager.submitDatabaseTask(new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Delete and insert share one transaction; if either throws, endTransaction rolls
                // back because setTransactionSuccessful was not reached, and the old row survives.
                db.beginTransaction();
                try {
                    db.delete(RoomListInfoEntry.TABLE_NAME, RoomListInfoEntry.COLUMN_NAME_ROOM_TYPE + " = ?", new String[]{String.valueOf(roomType)});
                    ContentValues values = new ContentValues();
                    values.put(RoomListInfoEntry.COLUMN_NAME_ROOM_TYPE, roomType);
                    // The list cache always stores "0" in the token column.
                    values.put(RoomListInfoEntry.COLUMN_NAME_TOKEN, "0");
                    values.put(RoomListInfoEntry.COLUMN_NAME_CONTENT, content);
                    db.insert(RoomListInfoEntry.TABLE_NAME, null, values);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        });
    }

    /**
     * 按房间ID获取房间信息---->DB
     */
    public void getRoomInfoFromDb(int roomId, GetRoomInfoStateChangeListener listener) {
        getRoomInfoFromDb(RoomInfoEntry.COLUMN_NAME_ROOM_ID, roomId, listener);
    }

    /**
     * 按房主ID获取房间信息---->DB
     */
    public void getRoomInfoByUserIdFromDb(int userId, GetRoomInfoStateChangeListener listener) {
        getRoomInfoFromDb(RoomInfoEntry.COLUMN_NAME_USER_ID, userId, listener);
    }

    /**
     * Shared by the room-id and owner-id lookups; column is one of the two contract column names,
     * and id is bound as a string argument.
     */
    private void getRoomInfoFromDb(final String column, final int id, final GetRoomInfoStateChangeListener listener) {
        dbManager.submitDatabaseTask(new DatabaseTask<ChatRoomInfo>() {
            // Kept on the task so the database step can pass the stored token to the UI callback;
            // it stays "0" when no row matches or the read fails.
            String token = "0";

            @Override
            public AsyncResult<ChatRoomInfo> runOnDBThread(AsyncResult<ChatRoomInfo> asyncResult, DBHelper dbHelper) {
                Cursor cursor = null;
                try {
                    cursor = dbHelper.getReadableDatabase().query(RoomInfoEntry.TABLE_NAME, null,
                            column + " = ?", new String[]{String.valueOf(id)}, null, null, null);
                    // If several rows match, only the first is used.
                    if (cursor.moveToNext()) {
                        token = cursor.getString(cursor.getColumnIndex(RoomInfoEntry.COLUMN_NAME_TOKEN));
                        // A read or parse exception leaves the data unset, and the listener still
                        // runs with the token as it stood.
                        asyncResult.setData(JsonHelper.toObject(new JSONObject(cursor.getString(cursor.getColumnIndex(RoomInfoEntry.COLUMN_NAME_CONTENT))), ChatRoomInfo.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<ChatRoomInfo> asyncResult) {
                listener.onGetRoomInfoStateChanged(token, asyncResult.getData());
            }
        });
    }

    /**
     * 按房间ID获取房间信息---->Net,成功后存入DB
     */
    public void getRoomInfoFromNet(int roomId, String token, OnResultListener<ChatRoomInfo> listener) {
        // The wrapped listener caches a successful room before passing the result on.
        GetRoomInfoRequester requester = new GetRoomInfoRequester(saveRoomInfoListener(listener));
        requester.roomId = roomId;
        requester.token = token;
        requester.doPost();
    }

    /**
     * 按房主ID获取房间信息---->Net,成功后存入DB
     */
    public void getRoomByUserIdFromNet(int userId, String token, OnResultListener<ChatRoomInfo> listener) {
        GetRoomByUidRequester requester = new GetRoomByUidRequester(saveRoomInfoListener(listener));
        requester.userId = userId;
        requester.token = token;
        requester.doPost();
    }

    /**
     * Wraps the caller's listener: a successful, non-null room is queued for saving, then the
     * caller is always notified with the same result and data.
     */
    private OnResultListener<ChatRoomInfo> saveRoomInfoListener(final OnResultListener<ChatRoomInfo> listener) {
        return new OnResultListener<ChatRoomInfo>() {
            @Override
            public void onResult(BaseResult baseResult, ChatRoomInfo chatRoom) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS && chatRoom != null) {
                    saveRoomInfo(chatRoom);
                }
                listener.onResult(baseResult, chatRoom);
            }
        };
    }

    /**
     * Values are built on the calling thread from the room's two ids and its JSON form. replace
     * inserts the row, or swaps out a row that clashes with it on a unique or primary key.
     */
    private void saveRoomInfo(ChatRoomInfo chatRoom) {
        final ContentValues values = new ContentValues();
        values.put(RoomInfoEntry.COLUMN_NAME_ROOM_ID, chatRoom.getRoom().getRoomId());
        values.put(RoomInfoEntry.COLUMN_NAME_USER_ID, chatRoom.getRoom().getUserId());
        // Rooms saved here store "0", so getRoomInfoFromDb reports "0" for them.
        values.put(RoomInfoEntry.COLUMN_NAME_TOKEN, "0");
        values.put(RoomInfoEntry.COLUMN_NAME_CONTENT, JsonHelper.toJSONObject(chatRoom).toString());
        dbManager.submitDatabaseTask(new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                dbHelper.getWritableDatabase().replace(RoomInfoEntry.TABLE_NAME, null, values);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        });
    }

    /**
     * 获取房间的关注者列表
     */
    public void getFocusList(int roomId, OnResultListener<List<FocusInfo>> listener) {
        // Not cached: the listener gets the network result directly.
        FocusListRequester requester = new FocusListRequester(listener);
        requester.roomId = roomId;
        requester.doPost();
    }

    /**
     * 修改房间资料
     */
    public void updateRoom(int roomId, String roomName, String roomDesc, String roomLogo, OnResultListener<Integer> listener) {
        // All four fields are passed as given, including nulls, and the listener receives the
        // Integer the requester parses.
        UpdateRoomRequester requester = new UpdateRoomRequester(listener);
        requester.roomId = roomId;
        requester.roomName = roomName;
        requester.roomDesc = roomDesc;
        requester.roomLogo = roomLogo;
        requester.doPost();
    }

    /**
     * 上麦(stateInfo的orderId为麦序)
     */
    public void getMicrophone(RoomMemberStateInfo stateInfo, OnResultListener<RoomMemberStateInfo> listener) {
        // Sends the same request type as releaseMicrophone; the two differ only in the stateInfo
        // the caller fills in.
        submitMemberState(stateInfo, listener);
    }

    /**
     * 下麦
     */
    public void releaseMicrophone(RoomMemberStateInfo stateInfo, OnResultListener<RoomMemberStateInfo> listener) {
        submitMemberState(stateInfo, listener);
    }

    private void submitMemberState(RoomMemberStateInfo stateInfo, OnResultListener<RoomMemberStateInfo> listener) {
        RoomMemberStateRequester requester = new RoomMemberStateRequester(listener);
        requester.roomMemberStateInfo = stateInfo;
        requester.doPost();
    }

    /**
     * 进入房间:房间信息 -> 加入频道 -> 上报房主或成员状态 -> 房间界面
     */
    public void enterRoom(final BaseActivity activity, final OnlineRoomInfo onlineRoom) {
        // The dialog is cancelled on each exit path below: a failed room fetch, a join success and
        // a join error.
        final ProgressDialog progressDialog = activity.createProgressDialog("正在进入,请稍候...");
        final AgoraManager agoraManager = MyApplication.getInstance().getManager(AgoraManager.class);
        // Always fetches from the network with token "0", which also refreshes the cached copy on
        // success.
        getRoomInfoFromNet(onlineRoom.getRoomId(), "0", new OnResultListener<ChatRoomInfo>() {
            @Override
            public void onResult(BaseResult baseResult, final ChatRoomInfo chatRoom) {
                // A failed request or a null room stops here, and the channel is never joined.
                if (baseResult.getResult() != OnResultListener.RESULT_SUCCESS || chatRoom == null) {
                    progressDialog.cancel();
                    activity.showToast(R.string.room_join_failed);
                    return;
                }
                // The channel name is the room id as text, so room 57 joins channel "57".
                agoraManager.joinChannel(onlineRoom.getRoomId() + "", "", new IRtcEngineEventHandler() {
                    @Override
                    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                        progressDialog.cancel();
                        BusinessCard card = MyApplication.getInstance().getManager(BusinessCardManager.class).getBusinessCard();
                        // The current user owns the room when the room's user id equals the
                        // business card's; the owner sends a host report, and anyone else joins as
                        // a muted member.
                        if (chatRoom.getRoom().getUserId() == card.getUserId()) {
                            RoomHostStateInfo info = new RoomHostStateInfo();
                            info.setRoomId(onlineRoom.getRoomId());
                            info.setActType(101);
                            info.setRoomType(onlineRoom.getRoomType());
                            info.setNickName(card.getNickName());
                            info.setSex(card.getSex());
                            // The reply is ignored, and the room screen opens whether or not the
                            // report succeeds.
                            RoomHostStateRequester requester = new RoomHostStateRequester(new OnResultListener<RoomHostStateInfo>() {
                                @Override
                                public void onResult(BaseResult baseResult, RoomHostStateInfo data) {
                                }
                            });
                            requester.roomHostStateInfo = info;
                            requester.doPost();
                        } else {
                            // Non-owners start with the local audio stream muted and the
                            // speakerphone off.
                            agoraManager.muteLocalAudioStream(true);
                            agoraManager.setEnableSpeakerphone(false);
                            RoomMemberStateInfo info = new RoomMemberStateInfo();
                            info.setRoomId(onlineRoom.getRoomId());
                            info.setActType(RoomMemberStateInfo.ACT_TYPE_ONLINE);
                            info.seteUserId(card.getUserId());
                            info.setNickName(card.getNickName());
                            info.setSex(card.getSex());
                            info.seteType(RoomMemberStateInfo.ETYPE_ATTEND);
                            info.setOrderId(100);
                            submitMemberState(info, new OnResultListener<RoomMemberStateInfo>() {
                                @Override
                                public void onResult(BaseResult baseResult, RoomMemberStateInfo data) {
                                }
                            });
                        }
                        // Both the fetched room and the list entry go to RoomActivity as extras.
                        // The screen starts right after the state report is sent, without waiting
                        // for its reply.
                        Intent intent = new Intent(activity, RoomActivity.class);
                        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_CHATROOM, chatRoom);
                        intent.putExtra(RoomActivity.EXTRA_DATA_KEY_ONLINEROOM, onlineRoom);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(int err) {
                        // A join error only cancels the dialog and shows a toast; by then no state
                        // has been reported to the server.
                        progressDialog.cancel();
                        activity.showToast(R.string.room_join_failed);
                    }
                });
            }
        });
    }
}
