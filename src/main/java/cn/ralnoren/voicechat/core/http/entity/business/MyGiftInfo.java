/*
 * Holds only a gift count from JSON; the gift id is not stored in this object.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe 我的礼物墙上某种礼物的数量
 */
public class MyGiftInfo {

    @JsonField("gift_count")
    private int giftCount;

    public int getGiftCount() {
        return giftCount;
    }
}
