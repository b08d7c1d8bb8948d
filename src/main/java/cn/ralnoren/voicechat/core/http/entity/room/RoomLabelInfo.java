/*
 * Links one label to a room as a serializable record: room id, the user id stored with it, label
 * id and title, and an insert time, all behind plain accessors. ChatRoomInfo holds a list of these
 * under its label key.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

public class RoomLabelInfo  implements Serializable {

    @JsonField("room_id")
    private int roomId;
    @JsonField("user_id")
    private int userId;
    @JsonField("label_id")
    private int labelId;
    @JsonField("insert_dt")
    private String insertDt;
    /**
     * The label_title key fills a field spelled labelTile, so the accessors are getLabelTile and
     * setLabelTile; renaming the field renames those methods for every caller.
     */
    @JsonField("label_title")
    private String labelTile;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getLabelTile() {
        return labelTile;
    }

    public void setLabelTile(String labelTile) {
        this.labelTile = labelTile;
    }

    @Override
    public String toString() {
        return "RoomLabelInfo{" +
                "roomId=" + roomId +
                ", userId=" + userId +
                ", labelId=" + labelId +
                ", insertDt='" + insertDt + '\'' +
                ", labelTile='" + labelTile + '\'' +
                '}';
    }
}
