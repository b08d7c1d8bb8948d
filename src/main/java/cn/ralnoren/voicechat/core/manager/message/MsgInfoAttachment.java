/*
 * Wraps a whole MsgInfo as a custom attachment. packData writes twelve of its fields, from ids and
 * content to attachment details, send time, state and read flag, and parseData rebuilds the
 * MsgInfo from such data.
 */
package cn.ralnoren.voicechat.core.manager.message;

import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * 消息包装类
 */
public class MsgInfoAttachment extends CustomAttachment {

    private final String KEY_MSG_TYPE = "msg_type";
    private final String KEY_MSG_ID = "msg_id";
    private final String KEY_SEND_ID = "send_id";
    private final String KEY_CONTENT = "content";
    private final String KEY_RECEIVE_ID = "receive_id";
    private final String KEY_ATTACH_NAME = "attach_name";
    private final String KEY_ATTACH_EXT = "attach_ext";
    private final String KEY_ATTACH_DUR = "attach_dur";
    private final String KEY_SEND_DT = "send_dt";
    private final String KEY_SEQ_ID = "seq_id";
    private final String KEY_MSG_STATE = "msg_state";
    private final String KEY_IS_READ = "is_read";

    private MsgInfo msgInfo;

    public MsgInfoAttachment() {
        // Defaults the type to TextMsg; CustomAttachParser maps that type to TextMsgAttachment, so
        // it never creates this class.
        super(CustomAttachmentType.TextMsg);
    }

    public MsgInfoAttachment(MsgInfo msgInfo) {
        // The type comes from msgInfo, and a null msgInfo throws here.
        super(msgInfo.getMsgType());
        this.msgInfo = msgInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // Goes through a string to an org.json object for JsonHelper; a JSONException is
            // printed and leaves msgInfo as it was.
            msgInfo = JsonHelper.toObject(new org.json.JSONObject(data.toString()), MsgInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        // Requires msgInfo to be set. Unlike the other MsgInfo attachments, every key declared
        // above is written, so ids, send time, state and read flag all travel.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_MSG_TYPE, msgInfo.getMsgType());
        jsonObject.put(KEY_MSG_ID, msgInfo.getMsgId());
        jsonObject.put(KEY_SEND_ID, msgInfo.getSendId());
        jsonObject.put(KEY_CONTENT, msgInfo.getContent());
        jsonObject.put(KEY_RECEIVE_ID, msgInfo.getReceiveId());
        jsonObject.put(KEY_ATTACH_NAME, msgInfo.getAttachName());
        jsonObject.put(KEY_ATTACH_EXT, msgInfo.getAttachExt());
        jsonObject.put(KEY_ATTACH_DUR, msgInfo.getAttachDur());
        jsonObject.put(KEY_SEND_DT, msgInfo.getSendDt());
        jsonObject.put(KEY_SEQ_ID, msgInfo.getSeqId());
        jsonObject.put(KEY_MSG_STATE, msgInfo.getMsgState());
        jsonObject.put(KEY_IS_READ, msgInfo.getIsRead());
        return jsonObject;
    }

    public MsgInfo getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

}
