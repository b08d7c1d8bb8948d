/*
 * Defines the user_data_info table name and its user_id, content and data_type column names;
 * unlike the final contract classes, this class is not final.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

import android.provider.BaseColumns;

/**
 * 收藏数据库：用户收藏
 */

public class UserDataInfoContract {

    public UserDataInfoContract() {
    }

    /**
     * Implements BaseColumns, so the inherited _ID name is available alongside user_id for row
     * lookups.
     */
    public static abstract class UserDataInfoEntry implements BaseColumns {
        // 存储用户信息的表名
        public static final String TABLE_NAME = "user_data_info";
        // 用户名称，作用：作为用户id，便于查找相应的用户收藏表
        public static final String COLUMN_NAME_USER_ID  = "user_id";
        // 数据内容
        public static final String COLUMN_NAME_CONTENT = "content";
        // 数据类型，如收藏的用户、收藏动态、统元动态数据
        public static final String COLUMN_NAME_DATA_TYPE = "data_type";

    }
}
