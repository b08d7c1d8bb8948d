/*
 * Holds one room topic record as plain mutable fields, each tagged with the JSON key it pairs
 * with. The class only stores and returns values and does no checking. Because it implements
 * Serializable, its fields also form its serialized form.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * Describe 直播间话题
 */
public class TopicInfo implements Serializable {

    @JsonField("room_id")
    private int roomId;

    @JsonField("label_id")
    private int labelId;

    @JsonField("topic_title")
    private String topicTitle;

    /**
     * insertDt and insertIp are kept as raw strings, with no date or address parsing, and stay
     * null until set.
     */
    @JsonField("insert_dt")
    private String insertDt;

    @JsonField("insert_ip")
    private String insertIp;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getInsertIp() {
        return insertIp;
    }

    public void setInsertIp(String insertIp) {
        this.insertIp = insertIp;
    }

    @Override
    public String toString() {
        // The three string fields are wrapped in single quotes, so a null value prints as 'null'.
        return "TopicInfo{" +
                "roomId=" + roomId +
                ", labelId=" + labelId +
                ", topicTitle='" + topicTitle + '\'' +
                ", insertDt='" + insertDt + '\'' +
                ", insertIp='" + insertIp + '\'' +
                '}';
    }
}
