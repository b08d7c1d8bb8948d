/*
 * Defines the blog_info table name and its user_id and content column names as string constants;
 * this entry inherits no _ID column name.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 动态视频数据库信息
 */

public final class BlogInfoContract {

    public BlogInfoContract() {
    }

    public static abstract class BlogInfoEntry {
        public static final String TABLE_NAME = "blog_info";
        public static final String COLUMN_NAME_USER_ID = "user_id";//用户ID
        public static final String COLUMN_NAME_CONTENT = "content";//内容
    }
}
