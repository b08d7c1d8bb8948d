/*
 * One contribution ranking row for a room, holding a user id and a gift count, read-only after
 * JSON binding.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe:房间贡献(送礼榜、陪伴榜)
 */
public class RoomContributeCountInfo {

    @JsonField("user_id")
    private int userId;

    @JsonField("gift_count")
    private int giftCount;

    public int getUserId() {
        return userId;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
