/*
 * Mutable pair of a gift id and a count. It can be bound from JSON, and both fields have setters,
 * so a count can be changed locally, for example from 3 to 4, without reparsing.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe 某种礼物的数量
 */
public class GiftInfo {

    @JsonField("gift_id")
    private int giftId;

    @JsonField("gift_count")
    private int giftCount;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }
}
