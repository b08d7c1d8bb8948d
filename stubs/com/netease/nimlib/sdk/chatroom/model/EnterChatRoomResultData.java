/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model), which cannot be had here: the answer to entering a chat room. */
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
}
