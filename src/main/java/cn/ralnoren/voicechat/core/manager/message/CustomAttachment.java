/*
 * Base for custom message attachments: a subclass reads its payload in parseData and builds it in
 * packData, and toJson wraps that payload with the numeric type through
 * CustomAttachParser.packData.
 */
package cn.ralnoren.voicechat.core.manager.message;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件基类,以{"type":类型,"data":数据}收发
 */
public abstract class CustomAttachment implements MsgAttachment {

    /**
     * Type code written into every outgoing message, fixed at construction.
     */
    private int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    void fromJson(JSONObject data) {
        parseData(data);
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
