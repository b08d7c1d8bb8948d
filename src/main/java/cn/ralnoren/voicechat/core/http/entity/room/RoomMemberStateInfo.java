/*
 * Describes one member's state change in a room: the room, whether the user came online or went
 * offline, the user and their role, nickname, sex and seat id. Each field is tagged with a
 * @JsonField key and exposed through plain accessors. The two constant pairs give the values that
 * actType and eType carry. The class is not Serializable and overrides no toString, so printing it
 * gives Object's class-name-and-hash text.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe:房间用户状态
 */

public class RoomMemberStateInfo {


    //房间状态：101：上线;102:离线
    public static final int ACT_TYPE_ONLINE=101;
    /**
     * Uses 101 and 102 rather than 0 and 1, so an unset actType of 0 matches neither constant.
     */
    public static final int ACT_TYPE_OFFLINE=102;
    // 角色类型：1:发言者  2:加入麦区
    public static final int ETYPE_SPEARKER=1;
    /**
     * An unset eType of 0 likewise matches neither role constant.
     */
    public static final int ETYPE_ATTEND=2;

    //房间id
    @JsonField("room_id")
    private int roomId;
    //操作状态：101：上线;102:离线
    @JsonField("act_type")
    private int actType;
    //用户id
    @JsonField("e_user_id")
    private int eUserId;
    //角色类型：1:发言者 2:加入麦区
    @JsonField("e_type")
    private int eType;
    //用户昵称
    @JsonField("nick_name")
    private String nickName;
    //用户性别
    @JsonField("sex")
    private int sex;
    //麦位id
    @JsonField("order_id")
    private int orderId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    /**
     * Accessors follow the field names letter for letter: geteUserId, seteUserId, geteType and
     * seteType.
     */
    public int geteUserId() {
        return eUserId;
    }

    public void seteUserId(int eUserId) {
        this.eUserId = eUserId;
    }

    public int geteType() {
        return eType;
    }

    public void seteType(int eType) {
        this.eType = eType;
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

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
