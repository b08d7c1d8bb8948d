/*
 * Leaderboard row of a user id and a single total whose meaning depends on which board the list
 * came from.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 排行榜条目：富豪榜为消费值，魅力榜为魅力值
 */
public class RankInfo {

    @JsonField("user_id")
    private int userId;

    @JsonField("total")
    private int total;

    public int getUserId() {
        return userId;
    }

    public int getTotal() {
        return total;
    }
}
