/*
 * Carries a room id and a user id, mapped from the JSON keys room_id and user_id.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe:房间的关注者
 */
public class FocusInfo {

    @JsonField("room_id")
    private int roomId;
    //关注者id
    @JsonField("user_id")
    private int userId;
}
