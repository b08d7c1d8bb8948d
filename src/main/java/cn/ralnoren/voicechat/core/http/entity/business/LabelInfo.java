/*
 * Serializable wrapper for a single user label id read from the label_id key.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 用户标签对象
 */
public class LabelInfo implements Serializable {
    @JsonField("label_id")
    private int labelId;

    public int getLabelId() {
        return labelId;
    }
}
