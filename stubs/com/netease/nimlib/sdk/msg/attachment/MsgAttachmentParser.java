/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment), which cannot be had here: makes a received attachment from its json. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
