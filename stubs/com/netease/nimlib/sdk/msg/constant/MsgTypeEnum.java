/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant), which cannot be had here: the kinds of message. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, custom
}
