/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.attachment), which cannot be had here: a custom attachment, sent as its toJson. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
