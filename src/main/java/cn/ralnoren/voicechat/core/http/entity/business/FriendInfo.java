/*
 * Serializable friend entry bound from JSON, with a read-only user id and type. friendType holds
 * the raw code, and callers compare it themselves.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 好友对象
 */
public class FriendInfo implements Serializable {
    //好友的用户ID
    @JsonField("to_user_id")
    private int toUserId;
    //好友类型：1.普通好友，2.特别关注
    @JsonField("friend_type")
    private int friendType;

    public int getToUserId() {
        return toUserId;
    }

    public int getFriendType() {
        return friendType;
    }
}
