/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg), which cannot be had here: sending one-to-one messages through the hub (see NIMClient). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgService {
    void sendMessage(IMMessage message, boolean resend);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
