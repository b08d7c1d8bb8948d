/*
 * Enters and leaves a NetEase IM chat room and sends text and custom-attachment messages through
 * ChatRoomService. enterChatRoom stores the room id, which exitChatRoom, sendDanmakuMsg and
 * sendStewFlowerMsg then use; the microphone and baldric senders take the chat room id as an
 * argument instead. Calling the stored-id methods before enterChatRoom passes null as the room id.
 */
package cn.ralnoren.voicechat.core.manager.room;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.message.BaldricAttachment;
import cn.ralnoren.voicechat.core.manager.message.MicrophoneAttachment;
import cn.ralnoren.voicechat.core.manager.message.StrewFlowerAttachment;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

/**
 * 云信聊天室管理:进入/退出聊天室,发送弹幕、上下麦、腰卡、撒花消息
 */
public class ChatRoomManager extends BaseManager {

    /** 当前聊天室ID */
    private String chatId;

    @Override
    public void onManagerCreate(MyApplication application) {

    }

    /**
     * 进入聊天室
     */
    public void enterChatRoom(String chatId, RequestCallback<EnterChatRoomResultData> callback) {
        // Stored before the request is sent, so it is set even if entering fails; the callback
        // receives the result.
        this.chatId = chatId;
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(chatId)).setCallback(callback);
    }

    /**
     * 退出当前聊天室
     */
    public void exitChatRoom(int roomId) {
        // Leaves the room stored by the last enterChatRoom.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(chatId);
    }

    /**
     * 发送弹幕(文本消息)到当前聊天室
     */
    public void sendDanmakuMsg(String content) {
        sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(chatId, content));
    }

    /**
     * 发送上下麦消息
     */
    public void sendMicrophoneMsg(String chatId, int roomId, int nsType, int orderId, String nickName) {
        // Uses the chatId argument, not the stored one, so it can target a room other than the
        // last one entered.
        sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(chatId, new MicrophoneAttachment(roomId, nsType, orderId, nickName)));
    }

    /**
     * 发送腰卡消息
     */
    public void sendBaldricMsg(String chatId, int roomId, int iconId) {
        sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(chatId, new BaldricAttachment(roomId, iconId)));
    }

    /**
     * 发送撒花消息到当前聊天室
     */
    public void sendStewFlowerMsg(int roomId, String packId, String nickName, String remark) {
        sendMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(chatId, new StrewFlowerAttachment(roomId, packId, nickName, remark)));
    }

    private void sendMessage(ChatRoomMessage message) {
        // Every message goes through here with the resend flag set to false, marking each as a
        // first send; the returned future is dropped, so success or failure is not reported.
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
    }
}
