/*
 * Holds one received-gift entry read from JSON: a pack ID string that, per its field comment,
 * joins a gift ID with a gift type, plus the count received, with accessors and a toString.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 接收礼物、鲜花信息
 */

public class RecvFlowerInfo implements Serializable {
    //包裹id，gift_id+gift_type
    @JsonField("pack_id")
    private String packId;
    /**
     * An int that stays 0 until set, so an entry with no count reads as zero received.
     */
    @JsonField("recv_num")
    private int recvNum;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public int getRecvNum() {
        return recvNum;
    }

    public void setRecvNum(int recvNum) {
        this.recvNum = recvNum;
    }

    /**
     * Unlike the other beans here, packId is printed without surrounding quotes even though it is
     * a String.
     */
    @Override
    public String toString() {
        return "RecvFlowerInfo{" +
                "packId=" + packId +
                ", recvNum=" + recvNum +
                '}';
    }
}
