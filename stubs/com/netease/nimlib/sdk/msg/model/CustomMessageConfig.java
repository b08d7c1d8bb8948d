/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model), which cannot be had here: a message's options (the hub keeps no history and pushes nothing). */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableHistory;
    public boolean enableRoaming;
    public boolean enableSelfSync;
    public boolean enablePush;
    public boolean enablePushNick;
    public boolean enableRoute;
}
