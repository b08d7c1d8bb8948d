/*
 * Lists the msg_info table name and the column names for one chat message row, covering its
 * identifiers, sender and receiver, sequence number, state, send time, read flag, body, attachment
 * details, room and gift.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 消息数据库表
 */
public final class MsgInfoContract {

    public MsgInfoContract() {
    }

    /**
     * Does not implement BaseColumns, so msg_id is the only message identifier column declared,
     * with seq_id as a separate ordering column beside it.
     */
    public static abstract class MsgInfoEntry {
        public static final String TABLE_NAME = "msg_info";
        public static final String COLUMN_NAME_MSG_ID = "msg_id";//消息ID
        public static final String COLUMN_NAME_MSG_TYPE = "msg_type";//消息类型
        public static final String COLUMN_NAME_SEND_ID = "send_id";//发送方
        public static final String COLUMN_NAME_RECEIVE_ID = "receive_id";//接收方
        public static final String COLUMN_NAME_SEQ_ID = "seq_id";//消息序列号
        public static final String COLUMN_NAME_MSG_STATE = "msg_state";//消息状态
        public static final String COLUMN_NAME_SEND_DT = "send_dt";//发送时间
        public static final String COLUMN_NAME_IS_READ = "is_read";//是否读取 false-未读，true-已读
        public static final String COLUMN_NAME_CONTENT = "content";//消息内容
        public static final String COLUMN_NAME_ATTACH_NAME = "attach_name";//附件名称
        public static final String COLUMN_NAME_ATTACH_EXT = "attach_ext";//附件扩展名
        public static final String COLUMN_NAME_ATTACH_DUR = "attach_dur";//附件时长
        public static final String COLUMN_NAME_ROOM_ID = "room_id";//房间ID 及房间类型
        public static final String COLUMN_NAME_GIFT_ID = "gift_id";//礼物ID
    }

}
