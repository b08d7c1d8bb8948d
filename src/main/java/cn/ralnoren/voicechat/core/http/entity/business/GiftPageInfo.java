/*
 * One row of a paged gift list that says which gift and how many, read-only after JSON binding.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe 收到或送出的一条礼物记录(分页)
 */
public class GiftPageInfo {

    @JsonField("gift_id")
    private int giftId;

    @JsonField("gift_count")
    private int giftCount;

    public int getGiftId() {
        return giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
