/*
 * Pairs a sex code with a head total as a serializable record that declares getters but no
 * setters, so no accessor can change total or sex. SEX_MAIL is 0, the default of an unset sex.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

public class SexCountInfo  implements Serializable{

    // 性别： 0:男  1:女
    public static final int SEX_MAIL=0;
    public static final int SEX_FEMAIL=1;
    @JsonField("total")
    private int total;
    @JsonField("sex")
    private int sex;

    public int getTotal() {
        return total;
    }

    public int getSex() {
        return sex;
    }

    @Override
    public String toString() {
        return "SexCountInfo{" +
                "total=" + total +
                ", sex=" + sex +
                '}';
    }
}
