/*
 * Carries an audio message as a custom attachment wrapping a MsgInfo: packData writes its type,
 * stored file name and extension, duration and sequence id, and parseData rebuilds the MsgInfo
 * from such a data object.
 */
package cn.ralnoren.voicechat.core.manager.message;

import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;
import cn.ralnoren.voicechat.library.json.JsonHelper;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * 音频消息
 */
public class AudioMsgAttachment extends CustomAttachment {

    private final String KEY_MSG_TYPE = "msg_type";
    //attach_name字段：若msg_type为音频/图片，则为服务器保存文件名
    private final String KEY_ATTACH_NAME = "attach_name";
    //attach_ext字段：若msg_type为音频/图片，则为服务器保存文件扩展名
    private final String KEY_ATTACH_EXT = "attach_ext";
    //attach_dur字段：若msg_type为音频，则为秒数
    private final String KEY_ATTACH_DUR = "attach_dur";
    private final String KEY_SEQ_ID = "seq_id";

    private MsgInfo msgInfo;

    public AudioMsgAttachment() {
        super(CustomAttachmentType.AudioMsg);
    }

    /**
     * The attachment type comes from msgInfo, not fixed to AudioMsg, and a null msgInfo throws
     * here.
     */
    public AudioMsgAttachment(MsgInfo msgInfo) {
        super(msgInfo.getMsgType());
        this.msgInfo = msgInfo;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // Round-trips through a string so JsonHelper gets an org.json object; on a
            // JSONException the trace is printed and msgInfo keeps its old value, which is null
            // after the no-arg constructor.
            msgInfo = JsonHelper.toObject(new org.json.JSONObject(data.toString()), MsgInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        // msgInfo must be set before packing.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_MSG_TYPE, msgInfo.getMsgType());
        jsonObject.put(KEY_ATTACH_NAME, msgInfo.getAttachName());
        jsonObject.put(KEY_ATTACH_EXT, msgInfo.getAttachExt());
        jsonObject.put(KEY_ATTACH_DUR, msgInfo.getAttachDur());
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
