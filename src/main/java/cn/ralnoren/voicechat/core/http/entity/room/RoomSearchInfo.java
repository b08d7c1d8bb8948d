/*
 * Carries one room as returned by a search, as a serializable record: a user id, room id and type,
 * name, description, logo, recommend flag, update and insert times, online count and a per-sex
 * breakdown. Each field has a @JsonField key and a plain getter and setter. Nothing is derived, so
 * onlineCount and the totals in sexCountInfos are stored independently and not reconciled here.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;
import java.util.List;

public class RoomSearchInfo implements Serializable{

    @JsonField("user_id")
    private int userId;
    @JsonField("room_id")
    private int roomId;
    /**
     * Uses the same room_type key as OnlineRoomInfo, whose ROOM_TYPE_* constants cover the values
     * 0 to 3; none are declared in this class.
     */
    @JsonField("room_type")
    private int roomType;
    @JsonField("room_name")
    private String roomName;
    @JsonField("room_desc")
    private String roomDesc;
    @JsonField("room_logo")
    private String roomLogo;
    /**
     * A plain int flag with no constants defining its values; unset, it is 0.
     */
    @JsonField("is_recmd")
    private int isRecmd;
    /**
     * Update and insert times stay raw Strings and are null when absent.
     */
    @JsonField("last_upt")
    private String lastUpt;
    @JsonField("insert_dt")
    private String insertDt;
    //房间人数
    @JsonField("online_count")
    private int onlineCount;
    //男女人数
    @JsonField("count")
    private List<SexCountInfo> sexCountInfos;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public int getIsRecmd() {
        return isRecmd;
    }

    public void setIsRecmd(int isRecmd) {
        this.isRecmd = isRecmd;
    }

    public String getLastUpt() {
        return lastUpt;
    }

    public void setLastUpt(String lastUpt) {
        this.lastUpt = lastUpt;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    /**
     * Holds the online_count value, stored apart from any sum of the sexCountInfos totals.
     */
    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * The list is read from the key count, not sex_count as in OnlineRoomInfo, so the two classes
     * expect different names for the same SexCountInfo list; it stays null when never set.
     */
    public List<SexCountInfo> getSexCountInfos() {
        return sexCountInfos;
    }

    public void setSexCountInfos(List<SexCountInfo> sexCountInfos) {
        this.sexCountInfos = sexCountInfos;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with the list shown through each entry's
        // toString.
        return "RoomSearchInfo{" +
                "userId=" + userId +
                ", roomId=" + roomId +
                ", roomType=" + roomType +
                ", roomName='" + roomName + '\'' +
                ", roomDesc='" + roomDesc + '\'' +
                ", roomLogo='" + roomLogo + '\'' +
                ", isRecmd=" + isRecmd +
                ", lastUpt='" + lastUpt + '\'' +
                ", insertDt='" + insertDt + '\'' +
                ", onlineCount=" + onlineCount +
                ", sexCountInfos=" + sexCountInfos +
                '}';
    }
}
