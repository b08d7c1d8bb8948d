/*
 * Serializable entry naming one online user by id, from the user_id JSON key.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 在线用户对象
 */
public class OnlineMemberInfo implements Serializable {
    @JsonField("user_id")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
