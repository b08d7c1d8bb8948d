/*
 * Holds one user's charm and rich scores as a Serializable bean filled from the user_id,
 * charm_value and rich_value JSON keys, with plain getters and setters and a toString that lists
 * all three values.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 富豪值、魅力值对象
 */

public class RichAndCharmValueInfo implements Serializable {


    @JsonField("user_id")
    private int userId;
    /**
     * Both scores are ints that stay 0 until set, and their setters store any value without a
     * range check.
     */
    @JsonField("charm_value")
    private int charmValue;
    @JsonField("rich_value")
    private int richValue;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int getRichValue() {
        return richValue;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    @Override
    public String toString() {
        return "RichAndCharmValueInfo{" +
                "userId=" + userId +
                ", charmValue=" + charmValue +
                ", richValue=" + richValue +
                '}';
    }
}
