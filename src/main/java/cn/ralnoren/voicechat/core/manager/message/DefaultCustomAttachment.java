/*
 * Fallback attachment with type 0: parseData keeps the received JSON object as is and packData
 * returns that same object, so the payload passes through unchanged; before any parse packData
 * returns null.
 */
package cn.ralnoren.voicechat.core.manager.message;

import com.alibaba.fastjson.JSONObject;

/**
 * 未知类型的自定义消息附件,原样保留数据
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private JSONObject data;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    protected JSONObject packData() {
        return data;
    }
}
