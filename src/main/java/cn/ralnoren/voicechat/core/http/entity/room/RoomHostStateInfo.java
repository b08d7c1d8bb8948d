/*
 * Describes a room owner going online or offline. It can be bound from JSON, and every field has a
 * setter, so it can also be built locally. actType carries the raw 101 or 102 code, and sex and
 * roomType are raw ints; this class checks none of them.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe:房主状态
 */
public class RoomHostStateInfo {

    @JsonField("room_id")
    private int roomId;
    @JsonField("room_type")
    private int roomType;
    //操作状态：101：上线;102:离线
    @JsonField("act_type")
    private int actType;
    @JsonField("nick_name")
    private String nickName;
    @JsonField("sex")
    private int sex;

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

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
