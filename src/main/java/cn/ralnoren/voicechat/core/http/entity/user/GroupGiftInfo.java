/*
 * Pairs two lists of GiftInfo, one for gifts sent and one for gifts received, each tagged with its
 * JSON key; unlike the other entities here it does not implement Serializable.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.util.List;

/**
 * Describe 当前个人收到、送出的礼物
 */

public class GroupGiftInfo {

    /**
     * Both lists start null, and each setter stores the caller's list reference without copying
     * it.
     */
    @JsonField("send_list")
    private List<GiftInfo> sendList;
    @JsonField("recv_list")
    private List<GiftInfo> recvList;

    public List<GiftInfo> getSendList() {
        return sendList;
    }

    public void setSendList(List<GiftInfo> sendList) {
        this.sendList = sendList;
    }

    public List<GiftInfo> getRecvList() {
        return recvList;
    }

    public void setRecvList(List<GiftInfo> recvList) {
        this.recvList = recvList;
    }

    @Override
    public String toString() {
        return "GroupGiftInfo{" +
                "sendList=" + sendList +
                ", recvList=" + recvList +
                '}';
    }
}
