/*
 * Carries a flower-strewing event in a room as a custom attachment of type StrewFlower, with an
 * int room id and a string pack id, nickname and remark. packData writes the four under their keys
 * and parseData reads them back.
 */
package cn.ralnoren.voicechat.core.manager.message;

import com.alibaba.fastjson.JSONObject;

/**
 * Class: 撒花
 */
public class StrewFlowerAttachment extends CustomAttachment {

    private final String KEY_ROOM_ID = "room_id";
    private final String KEY_PACK_ID = "pack_id";
    private final String KEY_NICK_NAME = "nick_name";
    private final String KEY_REMARK = "remark";

    private int roomId;
    private String packId;
    private String nickName;
    private String remark;

    public StrewFlowerAttachment() {
        super(CustomAttachmentType.StrewFlower);
    }

    public StrewFlowerAttachment(int roomId, String packId, String nickName, String remark) {
        // Calls the no-arg constructor first so the type is StrewFlower.
        this();
        this.roomId = roomId;
        this.packId = packId;
        this.nickName = nickName;
        this.remark = remark;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing room_id reads as 0 and missing string keys read as null; pack_id is read as a
        // string, so a numeric value comes back as its text.
        roomId = data.getIntValue(KEY_ROOM_ID);
        packId = data.getString(KEY_PACK_ID);
        nickName = data.getString(KEY_NICK_NAME);
        remark = data.getString(KEY_REMARK);
    }

    @Override
    protected JSONObject packData() {
        // Null strings are put as they are; fastjson leaves null values out of toJSONString by
        // default, so they drop from the sent text.
        JSONObject data = new JSONObject();
        data.put(KEY_ROOM_ID, roomId);
        data.put(KEY_PACK_ID, packId);
        data.put(KEY_NICK_NAME, nickName);
        data.put(KEY_REMARK, remark);
        return data;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
