/*
 * Carries one label's configuration as a Serializable bean whose fields are tagged with JsonField
 * keys such as label_id and label_title, with a getter and setter per field and a toString listing
 * all six. The type, system and recommended values are integer codes kept raw.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 标签配置对象
 */

public class LabelConfigInfo implements Serializable {


    //标签id
    @JsonField("label_id")
    private int labelId;
    //标签名称
    @JsonField("label_title")
    private String labelTitle;
    //标签类型：0.自定义标签，1.系统标签
    @JsonField("label_type")
    private int labelType;
    //是否为系统标签：0.普通用户，1.系统用户，2.体验用户
    @JsonField("is_sys")
    private int isSys;
    //是否推荐：0.未推荐，1.已推荐
    @JsonField("is_recmd")
    private int isRecmd;
    //新建时间
    @JsonField("insert_dt")
    private String insertDt;

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelTitle() {
        return labelTitle;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    /**
     * Returns 0 for a custom label or 1 for a system label; no check is made on the stored value.
     */
    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    /**
     * Returns a three-valued code (0, 1 or 2 per the field comment), so it cannot be tested as a
     * simple yes or no flag.
     */
    public int getIsSys() {
        return isSys;
    }

    public void setIsSys(int isSys) {
        this.isSys = isSys;
    }

    public int getIsRecmd() {
        return isRecmd;
    }

    public void setIsRecmd(int isRecmd) {
        this.isRecmd = isRecmd;
    }

    /**
     * The creation time stays a String exactly as received and is never parsed, so its format
     * depends entirely on the JSON source.
     */
    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }


    /**
     * Prints labelTitle and insertDt in single quotes; a null value appears as the word null.
     */
    @Override
    public String toString() {
        return "LabelConfigInfo{" +
                "labelId=" + labelId +
                ", labelTitle='" + labelTitle + '\'' +
                ", labelType=" + labelType +
                ", isSys=" + isSys +
                ", isRecmd=" + isRecmd +
                ", insertDt='" + insertDt + '\'' +
                '}';
    }
}
