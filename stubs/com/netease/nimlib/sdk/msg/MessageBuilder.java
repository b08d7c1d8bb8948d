/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg), which cannot be had here: builds messages to an account. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        // sessionType is dropped in this stub; the SDK keeps it on the message.
        return new IMMessage(sessionId, MsgTypeEnum.custom, null, attachment);
    }
}
