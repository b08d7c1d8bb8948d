/*
 * Carries a room id and an icon id as a custom attachment of type Baldric, packing both as ints
 * under room_id and icon_id and reading them back.
 */
package cn.ralnoren.voicechat.core.manager.message;

import com.alibaba.fastjson.JSONObject;

/**
 * Class: 腰卡
 */
public class BaldricAttachment extends CustomAttachment {

    private final String KEY_ROOM_ID = "room_id";
    private final String KEY_ICON_ID = "icon_id";

    private int roomId;
    private int iconId;

    public BaldricAttachment() {
        super(CustomAttachmentType.Baldric);
    }

    public BaldricAttachment(int roomId, int iconId) {
        // Delegates to the no-arg constructor so the type stays Baldric.
        this();
        this.roomId = roomId;
        this.iconId = iconId;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getIntValue yields 0 for a missing key, so an absent room_id or icon_id reads as 0.
        roomId = data.getIntValue(KEY_ROOM_ID);
        iconId = data.getIntValue(KEY_ICON_ID);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ROOM_ID, roomId);
        data.put(KEY_ICON_ID, iconId);
        return data;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

}
