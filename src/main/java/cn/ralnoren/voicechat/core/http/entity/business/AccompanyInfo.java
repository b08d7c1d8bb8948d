/*
 * Serializable record of time spent with another user, read from JSON; totalTime is in seconds, so
 * 3600 means one hour.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 陪伴对象
 */
public class AccompanyInfo implements Serializable {
    //陪伴的用户ID
    @JsonField("user_id")
    private int userId;
    //陪伴总时长(秒)
    @JsonField("total_time")
    private int totalTime;

    public int getUserId() {
        return userId;
    }

    public int getTotalTime() {
        return totalTime;
    }
}
