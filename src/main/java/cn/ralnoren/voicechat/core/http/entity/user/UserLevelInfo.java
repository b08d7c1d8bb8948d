/*
 * Carries two int levels, onlineLevel and richLevel, tagged with their JSON keys; both are 0 until
 * set, and nothing bounds their range.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * Describe 用户富豪等级经验值、在线等级经验值
 */
public class UserLevelInfo implements Serializable {

    @JsonField("online_level")
    private int onlineLevel;

    @JsonField("rich_level")
    private int richLevel;

    public int getOnlineLevel() {
        return onlineLevel;
    }

    public void setOnlineLevel(int onlineLevel) {
        this.onlineLevel = onlineLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    /**
     * Both values are ints, so they print unquoted.
     */
    @Override
    public String toString() {
        return "UserLevelInfo{" +
                "onlineLevel=" + onlineLevel +
                ", richLevel=" + richLevel +
                '}';
    }
}
