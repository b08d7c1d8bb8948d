/*
 * Defines the blog_list_info table name with its content and blog_type column names as string
 * constants, one content string per row beside its type.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 动态列表数据库信息
 */

public final class BlogListInfoContract {

    public BlogListInfoContract() {
    }

    public static abstract class BlogListInfoEntry {
        public static final String TABLE_NAME = "blog_list_info";
        public static final String COLUMN_NAME_CONTENT = "content";//内容
        public static final String COLUMN_NAME_BLOG_TYPE = "blog_type";//动态类型
    }
}
