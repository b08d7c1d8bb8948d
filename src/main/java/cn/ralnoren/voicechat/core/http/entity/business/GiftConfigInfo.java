/*
 * Carries one gift's configuration as a Serializable bean, each field tagged with a JsonField key
 * such as gift_id or gold_coin, with a getter and setter per field and a toString that prints
 * every field. Several fields are integer codes rather than booleans or enums, such as giftId -1
 * for opening VIP and antType for the animation tier.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 礼物对象
 */

public class GiftConfigInfo implements Serializable {

    //礼物id，-1.表示开通vip
    @JsonField("gift_id")
    private int giftId;
    @JsonField("gift_name")
    private String giftName;
    @JsonField("gift_img")
    private String giftImg;
    //礼物金币值
    @JsonField("gold_coin")
    private int goldCoin;
    @JsonField("gift_desc")
    private String giftDesc;
    //礼物类型，礼物动画类型，1.小礼物，2.中级礼物，3.高级礼物
    @JsonField("ant_type")
    private int antType;
    //广播类型，1-不广播，2-发送者广播、发送者跟接收者一样需要广播
    @JsonField("broadcast_type")
    private int broadcastType;
    //排序号
    @JsonField("order_num")
    private int orderNum;
    //是否推荐，0.未推荐，1.已推荐
    @JsonField("is_recmd")
    private int isRecmd;
    //是否首页展示，0.不展示，1.展示
    @JsonField("is_index")
    private int isIndex;

    /**
     * Returns the raw ID with no translation, so the -1 VIP marker comes back unchanged and must
     * be told apart from real gift IDs by the caller.
     */
    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public int getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    /**
     * Returns the stored tier code as is; nothing checks that it is 1, 2 or 3, and a field never
     * set stays at the int default of 0.
     */
    public int getAntType() {
        return antType;
    }

    public void setAntType(int antType) {
        this.antType = antType;
    }

    /**
     * Returns the broadcast code unchecked, so a value outside 1 and 2, including an unset 0,
     * reaches callers as is.
     */
    public int getBroadcastType() {
        return broadcastType;
    }

    public void setBroadcastType(int broadcastType) {
        this.broadcastType = broadcastType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * The flag is an int, not a boolean, so a recommended gift is one whose value equals 1.
     */
    public int getIsRecmd() {
        return isRecmd;
    }

    public void setIsRecmd(int isRecmd) {
        this.isRecmd = isRecmd;
    }

    /**
     * Also an int flag: 1 means shown on the home page, 0 or an unset field means not shown.
     */
    public int getIsIndex() {
        return isIndex;
    }

    public void setIsIndex(int isIndex) {
        this.isIndex = isIndex;
    }

    /**
     * String fields are wrapped in single quotes, and a null string prints as the word null
     * through string concatenation rather than throwing.
     */
    @Override
    public String toString() {
        return "GiftConfigInfo{" +
                "giftId=" + giftId +
                ", giftName='" + giftName + '\'' +
                ", giftImg='" + giftImg + '\'' +
                ", goldCoin=" + goldCoin +
                ", giftDesc='" + giftDesc + '\'' +
                ", antType=" + antType +
                ", broadcastType=" + broadcastType +
                ", orderNum=" + orderNum +
                ", isRecmd=" + isRecmd +
                ", isIndex=" + isIndex +
                '}';
    }
}
