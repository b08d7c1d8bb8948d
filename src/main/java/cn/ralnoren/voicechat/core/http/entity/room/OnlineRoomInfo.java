/*
 * Records a room's online headcount as a serializable snapshot: its id and type, online and
 * audience counts, an insert time, and a per-sex breakdown as a list of SexCountInfo. Fields carry
 * @JsonField keys and plain accessors with no checks. The ROOM_TYPE_* constants name the codes
 * that roomType holds.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;
import java.util.List;

public class OnlineRoomInfo implements Serializable {

    /**
     * ROOM_TYPE_ALL is 0, the same value an unset roomType has, so a fresh instance reads as the
     * all-types code.
     */
    public static final int ROOM_TYPE_ALL=0;
    //男女互动
    public static final int ROOM_TYPE_MN=1;
    //兴趣部落
    public static final int ROOM_TYPE_XX=2;
    //私密房间
    public static final int ROOM_TYPE_SG=3;

    @JsonField("room_id")
    private int roomId;
    @JsonField("room_type")
    private int roomType;
    @JsonField("online_count")
    private int onlineCount;
    @JsonField("audience_count")
    private int audienceCount;
    @JsonField("insert_dt")
    private String insertDt;
    /**
     * Each entry pairs a sex code with a total, for example sex 0 with total 3 and sex 1 with
     * total 2. The list is null when never set. RoomSearchInfo stores the same shape under the key
     * count instead of sex_count.
     */
    @JsonField("sex_count")
    private List<SexCountInfo> sexCountInfos;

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

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(int audienceCount) {
        this.audienceCount = audienceCount;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public List<SexCountInfo> getSexCountInfos() {
        return sexCountInfos;
    }

    public void setSexCountInfos(List<SexCountInfo> sexCountInfos) {
        this.sexCountInfos = sexCountInfos;
    }

    @Override
    public String toString() {
        // Prints the nested list through SexCountInfo.toString for each entry.
        return "OnlineRoomInfo{" +
                "roomId=" + roomId +
                ", roomType=" + roomType +
                ", onlineCount=" + onlineCount +
                ", audienceCount=" + audienceCount +
                ", insertDt='" + insertDt + '\'' +
                ", sexCountInfos=" + sexCountInfos +
                '}';
    }
}
