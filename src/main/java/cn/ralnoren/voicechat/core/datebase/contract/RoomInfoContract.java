/*
 * Defines the room_info table name and its token, user_id, content and room_id column names, so
 * one content string can be cached per token, user and room.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 房间信息
 */

public final class RoomInfoContract {

    public RoomInfoContract() {
    }

    public static abstract class RoomInfoEntry {
        public static final String TABLE_NAME = "room_info";
        public static final String COLUMN_NAME_TOKEN = "token";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_CONTENT = "content";
        public static final String COLUMN_NAME_ROOM_ID = "room_id";

    }
}
