/*
 * Callback for API calls: onResult receives the BaseResult together with a typed payload. The
 * interface also holds the shared result codes: the general codes 0, -1 and -2, and business codes
 * grouped by offset from a base for each area.
 */
package cn.ralnoren.voicechat.core.http.requester;

import cn.ralnoren.voicechat.core.http.entity.BaseResult;

/**
 * Describe:接口操作的回调接口，Data是返回数据的类型
 */
public interface OnResultListener<Data> {
    /*
    错误码定义
     */
    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = -1;
    int RESULT_SERVER_CODE_ERROR = -2;
    // 合并的错误码定义
    // 1.用户相关业务
    int MESSAGE_USERWS_BASE = 102000;
    /**
     * Each code is its base plus an offset, so MESSAGE_ACCOUNT_PWD_ERROR is 102000 + 5 = 102005;
     * offset 2 has no constant in this group.
     */
    int MESSAGE_OPERATE_FREQUENT = MESSAGE_USERWS_BASE + 1;
    int MESSAGE_ACCOUNT_NOT_EXIT = MESSAGE_USERWS_BASE + 3;
    int MESSAGE_ACCOUNT_NOT_ACTIVE = MESSAGE_USERWS_BASE + 4;
    int MESSAGE_ACCOUNT_PWD_ERROR = MESSAGE_USERWS_BASE + 5;
    // 2.支付相关业务
    int MESSAGE_PAYWS_BASE = 103000;
    int MESSAGE_COIN_UNEXIST = MESSAGE_PAYWS_BASE + 1;
    int MESSAGE_GENERATE_ORDER_FAILD = MESSAGE_PAYWS_BASE + 2;
    int MESSAGE_NO_CHARGE_RECORD = MESSAGE_PAYWS_BASE + 3;
    int MESSAGE_ORDER_UNEXIST = MESSAGE_PAYWS_BASE + 4;
    int MESSAGE_REPEAT_CHARGE = MESSAGE_PAYWS_BASE + 5;
    int MESSAGE_REPEAT_SIGN = MESSAGE_PAYWS_BASE + 6;
    // 3.房间相关业务
    int MESSAGE_ROOMWS_BASE = 103100;
    /**
     * Room codes sit only 100 above the pay base, so the pay group has room for offsets up to 99.
     */
    int MESSAGE_ROOMWS_ROOM_UNEXIST = MESSAGE_ROOMWS_BASE + 1; // 房间不存在
    int MESSAGE_ROOMWS_REFOCUS = MESSAGE_ROOMWS_BASE + 2; // 重复关注
    int MESSAGE_ROOMWS_REJOIN = MESSAGE_ROOMWS_BASE + 3; // 重复加入
    int MESSAGE_ROOMWS_MEMBER_UNEXIST = MESSAGE_ROOMWS_BASE + 4; // 成员不存在

    /**
     * 返回结果的回调
     * @param result 结果类
     * @param data 若对应接口有属性数据返回(具体由各接口定义POJO决定)
     */
    void onResult(BaseResult result, Data data);
}
