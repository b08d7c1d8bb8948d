/*
 * A member's place in a room, given by role type and mic slot. It can be bound from JSON and
 * changed through setters. The accessors geteType and seteType keep the field name eType as it is,
 * and roomId can be set but has no getter.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe:房间成员
 */
public class RoomMemberInfo {

    @JsonField("user_id")
    private int userId;

    @JsonField("room_id")
    private int roomId;

    //角色类型：1:旁听 2:在麦
    @JsonField("e_type")
    private int eType;

    //麦位id,100为不在麦
    @JsonField("order_id")
    private int orderId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int geteType() {
        return eType;
    }

    public void seteType(int eType) {
        this.eType = eType;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
