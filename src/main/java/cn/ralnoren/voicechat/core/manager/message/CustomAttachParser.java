/*
 * Turns the JSON string of a custom message into a typed attachment, and builds that string for
 * sending. The string has an int under type and an object under data. parse picks the attachment
 * class by type and lets it fill itself from data, while the static packData writes the same two
 * keys.
 */
package cn.ralnoren.voicechat.core.manager.message;

import android.util.Log;

import cn.ralnoren.voicechat.library.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private final String TAG = CustomAttachParser.class.getSimpleName();

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        Logger.log(Log.VERBOSE, TAG + "->parse()->json" + ":" + json);
        CustomAttachment attachment = null;
        try {
            // Any exception from here on is swallowed, so malformed JSON or a missing type key
            // (getInteger then gives null, which fails on unboxing) makes parse return null.
            JSONObject object = JSON.parseObject(json);
            int type = object.getInteger(KEY_TYPE);
            Logger.log(Log.VERBOSE, TAG + "->parse()->" + "type" + ":" + type);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // For example, type 2 with data {room_id:5, icon_id:3} gives a BaldricAttachment with
            // roomId 5 and iconId 3, and a type not listed here yields a DefaultCustomAttachment.
            switch (type) {
                case CustomAttachmentType.TextMsg:
                    attachment = new TextMsgAttachment();
                    break;
                case CustomAttachmentType.ImgMsg:
                    attachment = new ImgMsgAttachment();
                    break;
                case CustomAttachmentType.AudioMsg:
                    attachment = new AudioMsgAttachment();
                    break;
                case CustomAttachmentType.ChatInvite:
                    attachment = new ChatInviteMsgAttachment();
                    break;
                case CustomAttachmentType.GiftMsg:
                    attachment = new GiftMsgAttachment();
                    break;
                case CustomAttachmentType.Microphone:
                    attachment = new MicrophoneAttachment();
                    break;
                case CustomAttachmentType.Baldric:
                    attachment = new BaldricAttachment();
                    break;
                case CustomAttachmentType.StrewFlower:
                    attachment = new StrewFlowerAttachment();
                    break;
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }

            if (attachment != null) {
                // The attachment is assigned before this call, so if fromJson throws, that partly
                // filled attachment is still returned.
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }

        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // A null data leaves out the data key, so packData(3, null) gives {"type":3}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }

}
