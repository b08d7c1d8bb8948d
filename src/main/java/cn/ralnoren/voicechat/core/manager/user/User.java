/*
 * Logged-in user read from the JSON keys user_id and netease_token; the fields have no setters, so
 * they are filled by reflection, such as JsonHelper.toObject, and stay 0 or null when a key is
 * absent.
 */
package cn.ralnoren.voicechat.core.manager.user;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 登录用户
 */
public class User {

    @JsonField("user_id")
    private int userId;

    @JsonField("netease_token")
    private String neteaseToken;

    public int getUserId() {
        return userId;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }

    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", neteaseToken='" + neteaseToken + '\'' +
                '}';
    }
}
