/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant), which cannot be had here: the kinds of session (only one-to-one here). */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
