/*
 * Carries a microphone action in a room as a custom attachment of type Microphone, holding the
 * room id, action type, mic order id and the actor's nickname. packData writes the four fields
 * under their keys and parseData reads them back.
 */
package cn.ralnoren.voicechat.core.manager.message;

import com.alibaba.fastjson.JSONObject;

/**
 * Class: 麦克风
 */
public class MicrophoneAttachment extends CustomAttachment {

    /**
     * These are the expected values of nsType; the class stores whatever int it is given and does
     * not check it against them.
     */
    public static final int NS_TYPE_UP = 101;//上麦
    public static final int NS_TYPE_DOWN = 102;//下麦

    /** 房间id */
    private final String KEY_ROOM_ID = "room_id";
    /** 操作类型 */
    private final String KEY_NS_TYPE = "ns_type";
    /** 操作麦的排序ID */
    private final String KEY_ORDER_ID = "order_id";
    /** 操作人的昵称 */
    private final String KEY_NICK_NAME = "nick_name";

    private int roomId;
    private int nsType;
    private int orderId;
    private String nickName;

    public MicrophoneAttachment() {
        super(CustomAttachmentType.Microphone);
    }

    public MicrophoneAttachment(int roomId, int nsType, int orderId, String nickName) {
        // Chains to the no-arg constructor so the type is always Microphone.
        this();
        this.roomId = roomId;
        this.nsType = nsType;
        this.orderId = orderId;
        this.nickName = nickName;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing int keys read as 0 through getIntValue, and a missing nick_name reads as null,
        // so a bare data object gives roomId 0, nsType 0 and orderId 0.
        roomId = data.getIntValue(KEY_ROOM_ID);
        nsType = data.getIntValue(KEY_NS_TYPE);
        orderId = data.getIntValue(KEY_ORDER_ID);
        nickName = data.getString(KEY_NICK_NAME);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ROOM_ID, roomId);
        data.put(KEY_NS_TYPE, nsType);
        data.put(KEY_ORDER_ID, orderId);
        data.put(KEY_NICK_NAME, nickName);
        return data;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getNsType() {
        return nsType;
    }

    public void setNsType(int nsType) {
        this.nsType = nsType;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        // Lists all four fields and quotes nickName; a null nickName prints as 'null'.
        return "MicrophoneAttachment{" +
                "roomId=" + roomId +
                ", nsType=" + nsType +
                ", orderId=" + orderId +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
