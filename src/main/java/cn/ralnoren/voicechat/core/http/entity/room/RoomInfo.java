/*
 * Serializable room profile read from JSON and read-only. chatId is a string id kept apart from
 * the numeric roomId, and lastUpt holds the raw update time string.
 */
package cn.ralnoren.voicechat.core.http.entity.room;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * Describe:房间资料
 */
public class RoomInfo implements Serializable {

    //房间id(即房主的用户id)
    @JsonField("room_id")
    private int roomId;
    //房主id
    @JsonField("user_id")
    private int userId;
    @JsonField("room_name")
    private String roomName;
    @JsonField("room_desc")
    private String roomDesc;
    //聊天室id
    @JsonField("chat_id")
    private String chatId;
    @JsonField("last_upt")
    private String lastUpt;

    public int getRoomId() {
        return roomId;
    }

    public int getUserId() {
        return userId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public String getChatId() {
        return chatId;
    }

    public String getLastUpt() {
        return lastUpt;
    }
}
