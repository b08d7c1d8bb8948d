/*
 * Mutable row for a recent-conversations list that holds the last message exchanged with one user
 * and the unread count. It has no @JsonField keys, so it is filled through its setters rather than
 * by JSON binding.
 */
package cn.ralnoren.voicechat.core.http.entity.message;

/**
 * 最近消息：与每个用户的最后一条消息及未读数
 */
public class RecentMsgInfo {

    private int msgType;
    private int userId;
    /**
     * A long, unlike the int user ids, so message ids beyond the int range fit.
     */
    private long msgId;
    private int oppositeUserId;
    /**
     * A long value, unlike the string timestamps in the JSON entities, so rows can be sorted by
     * plain numeric comparison.
     */
    private long sendDt;
    private String content;
    /**
     * Raw state code; this class defines no constants for it.
     */
    private int msgState;
    //0 收到的消息，1 自己发出的消息
    private int msgMode;
    /**
     * Kept as set by whoever builds the row; nothing here adds to it or clears it.
     */
    private int unreadNum;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getOppositeUserId() {
        return oppositeUserId;
    }

    public void setOppositeUserId(int oppositeUserId) {
        this.oppositeUserId = oppositeUserId;
    }

    public long getSendDt() {
        return sendDt;
    }

    public void setSendDt(long sendDt) {
        this.sendDt = sendDt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getMsgMode() {
        return msgMode;
    }

    public void setMsgMode(int msgMode) {
        this.msgMode = msgMode;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
