/*
 * Groups a room's details, counters, labels and a hot number into one serializable record by
 * nesting RoomInfo, CountInfo and a list of RoomLabelInfo. Getters return the stored references
 * themselves, so changes made through a returned list or object show up in this instance.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:存放房间+数量+标签+热度信息
 */
public class ChatRoomInfo implements Serializable {


    @JsonField("room")
    private RoomInfo room;
    @JsonField("count")
    private CountInfo count;
    /**
     * Read from the label key; when no list is set it stays null, not empty.
     */
    @JsonField("label")
    private List<RoomLabelInfo> roomLabels;
    /**
     * Separate from the hotCount inside CountInfo; nothing here keeps the two equal.
     */
    @JsonField("hot_num")
    private int hotNum;

    public RoomInfo getRoom() {
        return room;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public CountInfo getCount() {
        return count;
    }

    public void setCount(CountInfo count) {
        this.count = count;
    }

    public List<RoomLabelInfo> getRoomLabels() {
        return roomLabels;
    }

    public void setRoomLabels(List<RoomLabelInfo> roomLabels) {
        this.roomLabels = roomLabels;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    @Override
    public String toString() {
        // Nested values print through their own toString, and a null one prints as null.
        return "ChatRoomInfo{" +
                "room=" + room +
                ", count=" + count +
                ", roomLabels=" + roomLabels +
                ", hotNum=" + hotNum +
                '}';
    }
}
