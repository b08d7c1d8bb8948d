/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model), which cannot be had here: a message. Its
 * session id is the account (or chat room) it is sent to; the hub gives each receiver its own copy.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class IMMessage {
    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private String fromAccount;
    private long time;

    public IMMessage(String sessionId, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public void setConfig(CustomMessageConfig config) {
    }

    /** Hub: the copy a receiver gets from an account, its attachment packed with toJson and unpacked by the parser. */
    public IMMessage received(String from, long sentTime, MsgAttachmentParser parser) {
        MsgAttachment unpacked = attachment == null ? null : parser.parse(attachment.toJson(false));
        IMMessage copy = this instanceof ChatRoomMessage ? new ChatRoomMessage(sessionId, msgType, content, unpacked)
                : new IMMessage(sessionId, msgType, content, unpacked);
        copy.fromAccount = from;
        copy.time = sentTime;
        return copy;
    }
}
