/*
 * Serializable wrapper for a single medal id read from the medal_id key.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 勋章对象
 */
public class MedalInfo implements Serializable {
    @JsonField("medal_id")
    private int medalId;

    public int getMedalId() {
        return medalId;
    }
}
