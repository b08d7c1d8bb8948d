/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model), which cannot be had here: a message to a chat room (session id: the room's id). */
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage extends IMMessage {
    public ChatRoomMessage(String roomId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        super(roomId, msgType, content, attachment);
    }
}
