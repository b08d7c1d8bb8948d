/*
 * Carries a gift message as a custom attachment wrapping a MsgInfo, packing its message type, gift
 * id and sequence id and rebuilding the MsgInfo from such data.
 */
package cn.ralnoren.voicechat.core.manager.message;

import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * 礼物消息
 */
public class GiftMsgAttachment extends CustomAttachment {

    private final String KEY_MSG_TYPE = "msg_type";
    private final String KEY_GIFT_ID = "gift_id";
    private final String KEY_SEQ_ID = "seq_id";

    private MsgInfo msgInfo;

    public GiftMsgAttachment() {
        super(CustomAttachmentType.GiftMsg);
    }

    public GiftMsgAttachment(MsgInfo msgInfo) {
        // The attachment type comes from msgInfo rather than GiftMsg, and msgInfo must be
        // non-null.
        super(msgInfo.getMsgType());
        this.msgInfo = msgInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // Goes through a string into org.json for JsonHelper; on a JSONException the trace is
            // printed and msgInfo is left as it was.
            msgInfo = JsonHelper.toObject(new org.json.JSONObject(data.toString()), MsgInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        // Needs msgInfo set; only the gift id and sequence id travel besides the type.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_MSG_TYPE, msgInfo.getMsgType());
        jsonObject.put(KEY_GIFT_ID, msgInfo.getGiftId());
        jsonObject.put(KEY_SEQ_ID, msgInfo.getSeqId());
        return jsonObject;
    }

    public MsgInfo getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

}
