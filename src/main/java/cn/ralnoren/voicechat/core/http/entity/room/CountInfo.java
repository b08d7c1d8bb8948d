/*
 * Holds a room id and four counters, praise, focus, online and hot, each paired with a String
 * recording when it last changed. Each field is tagged with a @JsonField key and read or written
 * through accessors that set nothing else, so changing a count leaves its matching *LastUpt
 * untouched; a caller that wants both current sets both. ChatRoomInfo carries an instance of this
 * class as its count.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * Describe: 房间数量
 */

public class CountInfo implements Serializable{

    @JsonField("room_id")
    private int roomId;
    @JsonField("praise_count")
    private int praiseCount;
    /**
     * Last-update times are raw Strings, unparsed, and null when absent.
     */
    @JsonField("praise_last_upt")
    private String praiseLastUpt;
    @JsonField("focus_count")
    private int focusCount;
    @JsonField("focus_last_upt")
    private String focusLastUpt;
    /**
     * Shares the online_count key with OnlineRoomInfo and RoomSearchInfo, but each class stores
     * its own copy and nothing links them.
     */
    @JsonField("online_count")
    private int onlineCount;
    @JsonField("online_last_upt")
    private String onlineLastUpt;
    /**
     * Independent of ChatRoomInfo.hotNum; neither field is derived from the other.
     */
    @JsonField("hot_count")
    private int hotCount;
    @JsonField("hot_last_upt")
    private String hotLastUpt;


    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getPraiseLastUpt() {
        return praiseLastUpt;
    }

    public void setPraiseLastUpt(String praiseLastUpt) {
        this.praiseLastUpt = praiseLastUpt;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public String getFocusLastUpt() {
        return focusLastUpt;
    }

    public void setFocusLastUpt(String focusLastUpt) {
        this.focusLastUpt = focusLastUpt;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getOnlineLastUpt() {
        return onlineLastUpt;
    }

    public void setOnlineLastUpt(String onlineLastUpt) {
        this.onlineLastUpt = onlineLastUpt;
    }

    public int getHotCount() {
        return hotCount;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public String getHotLastUpt() {
        return hotLastUpt;
    }

    public void setHotLastUpt(String hotLastUpt) {
        this.hotLastUpt = hotLastUpt;
    }

    @Override
    public String toString() {
        // Prints the four counts unquoted and their update times quoted, alternating in
        // declaration order.
        return "CountInfo{" +
                "roomId=" + roomId +
                ", praiseCount=" + praiseCount +
                ", praiseLastUpt='" + praiseLastUpt + '\'' +
                ", focusCount=" + focusCount +
                ", focusLastUpt='" + focusLastUpt + '\'' +
                ", onlineCount=" + onlineCount +
                ", onlineLastUpt='" + onlineLastUpt + '\'' +
                ", hotCount=" + hotCount +
                ", hotLastUpt='" + hotLastUpt + '\'' +
                '}';
    }
}
