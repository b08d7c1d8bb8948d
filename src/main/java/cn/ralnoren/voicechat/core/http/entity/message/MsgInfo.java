/*
 * Holds one chat message as a serializable record, with no validation or derived values. Each
 * private field is tagged with a snake_case @JsonField key and has a plain getter and setter. The
 * class constants give the codes that msgState and isRead carry, so callers can compare against
 * named values instead of raw numbers. toString joins every field, in declaration order, into one
 * string.
 */
package cn.ralnoren.voicechat.core.http.entity.message;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 消息实体
 */
public class MsgInfo implements Serializable {

    /**
     * No constants for msgType are declared in this class, so the meaning of each type code lies
     * with the code that reads it; unset, it stays 0.
     */
    @JsonField("msg_type")
    private int msgType;
    /**
     * msgId and sendDt are the only long fields; the ids for sender, receiver, gift and room are
     * int.
     */
    @JsonField("msg_id")
    private long msgId;
    @JsonField("send_id")
    private int sendId;
    @JsonField("content")
    private String content="";
    @JsonField("receive_id")
    private int receiveId;
    /**
     * The attachment fields default to null and 0, unlike content, so a reader must null-check
     * attachName and attachExt before using them.
     */
    @JsonField("attach_name")
    private String attachName;
    @JsonField("attach_ext")
    private String attachExt;
    @JsonField("attach_dur")
    private int attachDur;
    @JsonField("send_dt")
    private long sendDt;
    @JsonField("seq_id")
    private String seqId;
    /**
     * Holds one of the MSG_STATE_* codes; an int field defaults to 0, so a freshly constructed
     * message reads as MSG_STATE_FAIL until setMsgState is called.
     */
    @JsonField("msg_state")
    private int msgState;
    //1 表示消息已读,0表示未读
    @JsonField("is_read")
    private int isRead;
    @JsonField("gift_id")
    private int giftId;
    @JsonField("room_id")
    private int roomId;

    /**
     * Delivery states for msgState, numbered 0 to 2.
     */
    public static final int MSG_STATE_FAIL=0;
    public static final int MSG_STATE_SENDING=1;
    public static final int MSG_STATE_SUCCESS=2;
    /**
     * Read flags for isRead; the default 0 of a new instance equals MSG_UNREAD.
     */
    public static final int MSG_UNREAD=0;
    public static final int MSG_READED=1;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getSendId() {
        return sendId;
    }

    public void setSendId(int sendId) {
        this.sendId = sendId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachExt() {
        return attachExt;
    }

    public void setAttachExt(String attachExt) {
        this.attachExt = attachExt;
    }

    public int getAttachDur() {
        return attachDur;
    }

    public void setAttachDur(int attachDur) {
        this.attachDur = attachDur;
    }

    public long getSendDt() {
        return sendDt;
    }

    public void setSendDt(long sendDt) {
        this.sendDt = sendDt;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        // The String fields are wrapped in single quotes, and a null one prints as the text null,
        // for example attachName='null'.
        return "MsgInfo{" +
                "msgType=" + msgType +
                ", msgId=" + msgId +
                ", sendId=" + sendId +
                ", content='" + content + '\'' +
                ", receiveId=" + receiveId +
                ", attachName='" + attachName + '\'' +
                ", attachExt='" + attachExt + '\'' +
                ", attachDur=" + attachDur +
                ", sendDt=" + sendDt +
                ", seqId='" + seqId + '\'' +
                ", msgState=" + msgState +
                ", isRead=" + isRead +
                ", giftId=" + giftId +
                ", roomId=" + roomId +
                '}';
    }
}
