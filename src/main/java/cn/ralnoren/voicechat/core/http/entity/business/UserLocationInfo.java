/*
 * Serializable user position with coordinates as doubles and the last update time as a raw string.
 * It can be bound from JSON, and every field has a setter, so a location can also be built
 * locally.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 用户位置坐标对象
 */
public class UserLocationInfo implements Serializable {
    @JsonField("user_id")
    private int userId;
    /**
     * No range check is done on either coordinate, so the setters store any double, including
     * out-of-range values.
     */
    @JsonField("latitude")
    private double latitude;
    @JsonField("longitude")
    private double longitude;
    @JsonField("last_update_dt")
    private String lastUpdateDt;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLastUpdateDt() {
        return lastUpdateDt;
    }

    public void setLastUpdateDt(String lastUpdateDt) {
        this.lastUpdateDt = lastUpdateDt;
    }
}
