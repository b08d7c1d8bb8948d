/*
 * Gives one shared SQLiteOpenHelper for "voicechat.db" at schema version 1. When the database file
 * is first created, onCreate runs eleven CREATE TABLE statements. Most of these tables pair a key
 * column with a TEXT content column. onUpgrade does nothing, so raising DB_VERSION alters no
 * tables. Callers get the helper through getInstance, which needs MyApplication to be set up
 * first.
 */
package cn.ralnoren.voicechat.core.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ralnoren.voicechat.core.MyApplication;

public class DBHelper extends SQLiteOpenHelper {

    // 数据库名称
    public static final String DB_NAME = "voicechat.db";

    // 数据库版本号
    public static final int DB_VERSION = 1;

    /**
     * 变量常用取值类型
     */

    public static final String INTEGER_TYPE = " INTEGER";

    /**
     * Each fragment carries its own spaces so fragments can be joined directly. For example,
     * CREATE_TABLE + "t (" + "id" + INTEGER_TYPE + PRIMARY_KEY gives "CREATE TABLE t (id INTEGER
     * PRIMARY KEY".
     */
    public static final String TEXT_TYPE = " TEXT";

    public static final String PRIMARY_KEY = " PRIMARY KEY";

    public static final String AUTO_INCREMENT = " AUTOINCREMENT";

    public static final String COMMA_SEP = ", ";

    /**
     * Joined as ALTER_TABLE + "t" + ADD + "c" + TEXT_TYPE, these give "ALTER TABLE t ADD c TEXT".
     */
    public static final String ALTER_TABLE = "ALTER TABLE ";

    public static final String ADD = " ADD ";

    public static final String CREATE_TABLE = "CREATE TABLE ";

    public static final String SPACE = " ";

    /**
     * 创建 Card 表
     */
    private static final String SQL_CREATE_TABLE_CARD_INFO = "CREATE TABLE card_info (user_id INTEGER PRIMARY KEY, nickname TEXT, sex TEXT, birthday TEXT, signature TEXT, avatar TEXT, insert_dt TEXT, avatar_token TEXT, token TEXT)";

    /**
     * 创建 Banner 表
     */
    private static final String SQL_CREATE_TABLE_BANNER_INFO = "CREATE TABLE banner_info (_id INTEGER PRIMARY KEY, token TEXT, content TEXT)";

    /**
     * 创建 RoomList 表
     */
    private static final String SQL_CREATE_TABLE_ROOM_LIST_INFO = "CREATE TABLE room_list_info (_id INTEGER PRIMARY KEY, room_type TEXT, token TEXT, content TEXT)";

    /**
     * 创建 Room 表
     */
    private static final String SQL_CREATE_TABLE_ROOM_INFO = "CREATE TABLE room_info (room_id INTEGER PRIMARY KEY, user_id INTEGER, token TEXT, content TEXT)";

    /**
     * 创建 BlogList 表
     */
    private static final String SQL_CREATE_BLOG_LIST_INFO = "CREATE TABLE blog_list_info (blog_type INTEGER PRIMARY KEY, content TEXT)";

    /**
     * 创建 BlogInfo 表
     */
    private static final String SQL_CREATE_BLOG_INFO = "CREATE TABLE blog_info (user_id INTEGER PRIMARY KEY, content TEXT)";

    /**
     * 创建 Config 表
     */
    private static final String SQL_CREATE_CONFIG_INFO = "CREATE TABLE config_info (config_type INTEGER PRIMARY KEY, token TEXT, content TEXT)";

    /**
     * 创建 UserData 表
     */
    private static final String SQL_CREATE_USER_DATA_INFO = "CREATE TABLE user_data_info (_id INTEGER PRIMARY KEY, data_type TEXT, user_id TEXT, content TEXT)";


    /**
     * create MsgInfo table.
     */
    private static final String SQL_CREATE_MSG_INFO = "CREATE TABLE msg_info (msg_id INTEGER PRIMARY KEY, msg_type TEXT, send_id TEXT, content TEXT, receive_id TEXT, attach_name TEXT, attach_ext TEXT, attach_dur TEXT, send_dt TEXT, seq_id TEXT, msg_state TEXT, is_read TEXT, gift_id TEXT, room_id TEXT)";

    /**
     * create msg_recent_info table.
     */
    private static final String SQL_CREATE_RECENT_MSG_INFO = "CREATE TABLE msg_recent_info (msg_id INTEGER PRIMARY KEY, user_id TEXT, msg_type TEXT, content TEXT, opposite_user_id TEXT, send_dt TEXT, msg_state TEXT, unread_num TEXT, msg_mode TEXT)";

    /**
     * 创建 LocationInfo 表.
     */
    private static final String SQL_CREATE_LOCATION_INFO = "CREATE TABLE location_info (user_id INTEGER PRIMARY KEY, latitude TEXT, longitude TEXT, last_update_dt TEXT)";

    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see the reference before the object is fully built.
     */
    private static volatile DBHelper sDBHelper = null;

    /**
     * Private, so getInstance is the only way in. SQLiteOpenHelper opens the file only when
     * getReadableDatabase or getWritableDatabase is first called, not here.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The outer null check skips locking once the helper exists. The inner check, under the class
     * lock, stops two racing threads from each building a helper. MyApplication.getInstance() must
     * be non-null on the first call.
     */
    public static DBHelper getInstance() {
        if (sDBHelper == null) {
            synchronized (DBHelper.class) {
                if (sDBHelper == null) {
                    sDBHelper = new DBHelper(MyApplication.getInstance());
                }
            }
        }

        return sDBHelper;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, and it runs
     * inside a transaction, so one failing statement rolls back every table. A table added here
     * reaches only new installs; existing databases need a version bump and onUpgrade work.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建 Card 表
        db.execSQL(SQL_CREATE_TABLE_CARD_INFO);

        // 创建 Banner 表
        db.execSQL(SQL_CREATE_TABLE_BANNER_INFO);

        // 创建 RoomList 表
        db.execSQL(SQL_CREATE_TABLE_ROOM_LIST_INFO);

        // 创建 Room 表
        db.execSQL(SQL_CREATE_TABLE_ROOM_INFO);

        // 创建 BlogList 表
        db.execSQL(SQL_CREATE_BLOG_LIST_INFO);

        // 创建 BlogInfo 表
        db.execSQL(SQL_CREATE_BLOG_INFO);

        // 创建 Config 表
        db.execSQL(SQL_CREATE_CONFIG_INFO);

        // 创建 UserData 表
        db.execSQL(SQL_CREATE_USER_DATA_INFO);

        // 创建 MsgInfo 表
        db.execSQL(SQL_CREATE_MSG_INFO);

        // 创建 RecentMsgInfo 表
        db.execSQL(SQL_CREATE_RECENT_MSG_INFO);

        // 创建 LocationInfo 表
        db.execSQL(SQL_CREATE_LOCATION_INFO);
    }

    /**
     * Called when DB_VERSION is higher than the version stored in the file. With an empty body,
     * the stored version is raised but no schema change is applied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
