/*
 * Pairs a user id with the icon id of the accessory worn; only the icon can be changed after JSON
 * binding.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * Describe:腰带皮肤(配饰)
 */
public class BaldricInfo {

    @JsonField("user_id")
    private int userId;

    @JsonField("icon_id")
    private int iconId;

    public int getUserId() {
        return userId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
