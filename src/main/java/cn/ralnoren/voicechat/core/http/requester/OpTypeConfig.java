/*
 * Collects the operation-type ints sent to the file service and to the user, interface, pay and
 * room web services as static final constants, with no methods or state. The leading digits mark
 * the service: 1005 for files, 1000 for users, 1001 for the interface service, 1002 for pay and
 * 1003 for rooms. A third-level split marks sub-areas such as online data, friend data or posts.
 * Several ranges are not listed in numeric order, so look a code up by value, not by its position
 * in the file.
 */
package cn.ralnoren.voicechat.core.http.requester;

/**
 * Describe:HTTP/WS接口的全部操作类型
 */

public class OpTypeConfig {
    /**---------------------------------文件管理系统操作类型---------------------------------**/
    public static final int OPTYPE_FS_UPLOAD_AVATAR = 1005001;       //上传用户头像
    /**
     * Fetch codes pair with upload codes by adding 100, e.g. upload avatar 1005001 and get avatar
     * 1005101; the banner code 1005105 has no upload counterpart.
     */
    public static final int OPTYPE_FS_GET_AVATAR = 1005101;          //获取用户头像
    public static final int OPTYPE_FS_UPLOAD_BLOG_OR_MSG_PIC = 1005002;      //上传会话或微博图片
    /**
     * FileDownloaderUtil.getMsgAndBlogImgUrl always sends this code, while getImgFileUrl takes its
     * op_type as a parameter.
     */
    public static final int OPTYPE_FS_GET_BLOG_PIC = 1005102;        //获取会话或微博图片
    public static final int OPTYPE_FS_UPLOAD_BLOG_OR_MSG_VOICE = 1005003;      //上传会话或微博语音
    public static final int OPTYPE_FS_GET_AUDIO = 1005103;          //获取会话或微博语音
    public static final int OPTYPE_FS_UPLOAD_ROOM_AVATAR = 1005004;      //上传直播间头像
    public static final int OPTYPE_FS_GET_ROOM_AVATAR = 1005104;      //获取直播间头像
    public static final int OPTYPE_FS_GET_BANNER = 1005105;     //获取banner内容

    /**---------------------------------用户WS操作类型---------------------------------**/
    public static final int OPTYPE_USERWS_THIRD_LGOIN = 1000001;      //第三方登陆
    public static final int OPTYPE_USERWS_PHONE_REGISTER = 1000002;      //手机号注册
    public static final int OPTYPE_USERWS_SMS_VERIFY = 1000003;      //发送短信验证码
    public static final int OPTYPE_USERWS_LOGIN = 1000004;      //用户登陆
    public static final int OPTYPE_USERWS_SMS_LOGIN = 1000005;      //短信验证码登陆
    public static final int OPTYPE_USERWS_MODIFY_PWD = 1000007;      //修改登陆密码
    public static final int OPTYPE_USERWS_FIND_PWD = 1000008;      //找回密码

    /**---------------------------------接口WS操作类型---------------------------------**/
    public static final int OPTYPE_INTERFACEWS_GET_GIFT_CONFIG = 1001001;      //获取礼物配置
    public static final int OPTYPE_INTERFACEWS_GET_CARD = 1001002;      //获取用户名片
    public static final int OPTYPE_INTERFACEWS_UPDATE_CARD = 1001003;      //更新用户名片
    public static final int OPTYPE_INTERFACEWS_MY_GIFT = 1001004;      //我的礼物墙
    public static final int OPTYPE_INTERFACEWS_SEND_GIFT = 1001005;      //礼物发送
    public static final int OPTYPE_INTERFACEWS_GROUP_GIFT = 1001017;      //当前个人礼物总和
    public static final int OPTYPE_INTERFACEWS_MY_LABEL = 1001006;      //获取个人标签
    public static final int OPTYPE_INTERFACEWS_SET_LABEL = 1001007;      //设置个人标签
    public static final int OPTYPE_INTERFACEWS_LABEL_CONFIG = 1001008;      //获取标签配置
    public static final int OPTYPE_INTERFACEWS_UPLOAD_LOCATION = 1001009;      //上传位置坐标
    public static final int OPTYPE_INTERFACEWS_GET_LOCATION = 1001010;      //获取附近位置坐标
    public static final int OPTYPE_INTERFACEWS_REPORT = 1001012;      //个人状态上报
    public static final int OPTYPE_INTERFACEWS_SET_BALDRIC = 1001013;      //设置腰带皮肤
    public static final int OPTYPE_INTERFACEWS_GET_BALDRIC = 1001014;      //获取当前腰带皮肤
    public static final int OPTYPE_INTERFACEWS_CHARM_RANK = 1001018;      //魅力值排行榜
    public static final int OPTYPE_INTERFACEWS_WEALTH_RANK = 1001019;      //富豪值排行榜
    public static final int OPTYPE_INTERFACEWS_USER_LEVEL = 1001020;      //用户等级及经验值
    public static final int OPTYPE_INTERFACEWS_RICH_CHARM_VALUE = 1001021;      //富豪值、魅力值
    public static final int OPTYPE_INTERFACEWS_MEDAL = 1001022;      //当前勋章
    public static final int OPTYPE_INTERFACEWS_TASK = 1001023;      //任务数据统计
    public static final int OPTYPE_INTERFACEWS_GET_SIGN_GIFT = 1001024;      //获取签到礼物
    public static final int OPTYPE_INTERFACEWS_MY_RECV_GIFT = 1001025;      //收到的礼物
    public static final int OPTYPE_INTERFACEWS_MY_SEND_GIFT = 1001026;      //送出的礼物
    /**
     * This banner code uses a 10014xx sub-range of the interface service and differs from
     * OPTYPE_FS_GET_BANNER, which belongs to the file-service group.
     */
    public static final int OPTYPE_INTERFACEWS_GET_BANNER = 1001401;      //获取活动banner
    // 在线服务
    public static final int OPTYPE_INTERFACEWS_ONLINE_NUMBER = 1001201;      //在线人数
    public static final int OPTYPE_INTERFACEWS_ONLINE_LIST = 1001202;      //获取在线数据
    public static final int OPTYPE_INTERFACEWS_ACCOMPANY_LIST = 1001203;      //获取陪伴列表
    // 资料服务
    public static final int OPTYPE_INTERFACEWS_GET_ONLINE_FRIEND = 1001304;      //获取在线好友列表
    public static final int OPTYPE_INTERFACEWS_ADD_OR_DEL_BLACK = 1001305;      //添加或删除黑名单
    public static final int OPTYPE_INTERFACEWS_GET_BLACK = 1001306;      //获取黑名单列表
    /**
     * The friend codes 1001301 to 1001303 are listed after 1001304 to 1001306.
     */
    public static final int OPTYPE_INTERFACEWS_ADD_OR_DEL_FRIEND = 1001301;      //添加或删除好友
    public static final int OPTYPE_INTERFACEWS_GET_FRIEND = 1001302;      //好友列表
    public static final int OPTYPE_INTERFACEWS_SET_FRIEND_INFO = 1001303;      //设置好友备注
    // 动态相关
    public static final int OPTYPE_INTERFACEWS_GET_BLOG_DETAIL = 1003203;      //获取微博详情
    public static final int OPTYPE_INTERFACEWS_GET_BLOG = 1003206;      //获取微博
    public static final int OPTYPE_INTERFACEWS_COMMENT_BLOG = 1003204;      //回复微博
    public static final int OPTYPE_INTERFACEWS_PRAISE_BLOG = 1003205;      //点赞微博
    public static final int OPTYPE_INTERFACEWS_GET_CLASSIFY_DYNAMIC = 1003202;      //获取二级分类动态的个数
    public static final int OPTYPE_INTERFACEWS_UPLOAD_BLOG = 1003201;      //发表微博
    public static final int OPTYPE_INTERFACEWS_GET_BLOG_ID = 1003207;      //根据用户ID列表批量，获取最新微博ID
    public static final int OPTYPE_INTERFACEWS_LATEST_ALBUM = 1003208;      //获取最新相册
    public static final int OPTYPE_INTERFACEWS_LATEST_BLOG = 1003209;      //获取最新微博

    /**---------------------------------支付WS操作类型---------------------------------**/
    public static final int OPTYPE_PAYWS_GET_PAY_CONFIG = 1002001;      //获赠礼物、金币充值配置项
    public static final int OPTYPE_PAYWS_GET_USER_ACCOUNT = 1002002;      //查询用户收益及帐户
    public static final int OPTYPE_PAYWS_GENERATE_ORDER = 1002003;      //获取用户充值的订单
    public static final int OPTYPE_PAYWS_USER_CHARGE = 1002004;      //用户充值
    public static final int OPTYPE_PAYWS_GET_CHARGE_RECORD = 1002005;      //充值记录
    public static final int OPTYPE_PAYWS_SIGN = 1002006;      //每日签到

    /**---------------------------------房间WS操作类型---------------------------------**/
    public static final int OPTYPE_ROOMWS_CREATE_ROOM = 1003001;      //创建房间
    public static final int OPTYPE_ROOMWS_UPDATE_ROOM = 1003002;      //修改房间资料（按需）
    public static final int OPTYPE_ROOMWS_GET_ROOM = 1003003;      //获取房间信息
    public static final int OPTYPE_ROOMWS_FOCUS_ROOM = 1003004;      //关注房主
    public static final int OPTYPE_ROOMWS_FOCUS_LIST = 1003005;      //获取主播已关注列表
    public static final int OPTYPE_ROOMWS_HOST_STATE = 1003006;      //房主状态上报
    public static final int OPTYPE_ROOMWS_MEMBER_STATE = 1003007;      //房间成员状态上报
    public static final int OPTYPE_ROOMWS_ONLINE_ROOM = 1003008;      //在线直播间列表
    public static final int OPTYPE_ROOMWS_ROOM_SEARCH = 1003010;      //直播间搜索
    public static final int OPTYPE_ROOMWS_MEMBER_LIST = 1003013;      //查询房间成员
    public static final int OPTYPE_ROOMWS_SET_TOPIC = 1003014;      //设置房间话题
    public static final int OPTYPE_ROOMWS_GET_TOPIC = 1003015;      //查询话题
    public static final int OPTYPE_ROOMWS_PRAISE_ROOM = 1003018;      //点赞房间功能
    public static final int OPTYPE_ROOMWS_CONTRIBUTE_COUNT = 1003020;      //贡献值数量
    public static final int OPTYPE_ROOMWS_GET_ROOM_BY_UID = 1003012;      //根据用户id获取用户直播间房间id
    // 房间功能
    public static final int OPTYPE_ROOMWS_STREW_FLOWER = 1003101;      //送花
    public static final int OPTYPE_ROOMWS_RECV_FLOWER = 1003102;      //收花
}
