/*
 * Maps a numeric gift id from 1 to 13 to its drawable icon and to its Chinese display name, using
 * two parallel switch statements. The two methods share no table, so the same id must be kept
 * matching in both whenever a gift is added or renumbered.
 */
package cn.ralnoren.voicechat.util;

import cn.ralnoren.voicechat.R;

public class GiftUtil {
    public static int getGiftIconResource(int giftId) {
        // Ids outside 1 to 13 fall through the switch and keep this default, which is the same
        // icon as id 5.
        int resouceId = R.drawable.ic_flower_zays;

        // These case labels must stay in step with those in getGiftName so that an id's icon and
        // name refer to the same gift.
        switch (giftId) {
            case 1:
                resouceId = R.drawable.ic_flower_yxyy;
                break;
            case 2:
                resouceId = R.drawable.ic_flower_mmd;
                break;
            case 3:
                resouceId = R.drawable.ic_flower_ccjj;
                break;
            case 4:
                resouceId = R.drawable.ic_flower_wan;
                break;
            case 5:
                resouceId = R.drawable.ic_flower_zays;
                break;
            case 6:
                resouceId = R.drawable.ic_gift_dg;
                break;
            case 7:
                resouceId = R.drawable.ic_gift_fd;
                break;
            case 8:
                resouceId = R.drawable.ic_gift_hj;
                break;
            case 9:
                resouceId = R.drawable.ic_gift_jz;
                break;
            case 10:
                resouceId = R.drawable.ic_gift_mkf;
                break;
            case 11:
                resouceId = R.drawable.ic_gift_ncp;
                break;
            case 12:
                resouceId = R.drawable.ic_gift_xhg;
                break;
            case 13:
                resouceId = R.drawable.ic_gift_zj;
                break;
        }

        return resouceId;
    }

    public static String getGiftName(int giftId) {
        // An unknown id returns the empty string rather than null, so the result can be set on a
        // TextView directly.
        String giftName = "";

        switch (giftId) {
            case 1:
                giftName = "一心一意";
                break;
            case 2:
                giftName = "么么哒";
                break;
            case 3:
                giftName = "长长久久";
                break;
            case 4:
                giftName = "我爱你";
                break;
            case 5:
                giftName = "钟爱一生";
                break;
            case 6:
                giftName = "爱心蛋糕";
                break;
            case 7:
                giftName = "福袋";
                break;
            case 8:
                giftName = "红酒";
                break;
            case 9:
                giftName = "金砖";
                break;
            case 10:
                giftName = "麦克风";
                break;
            case 11:
                giftName = "脑残片";
                break;
            case 12:
                giftName = "小黄瓜";
                break;
            case 13:
                giftName = "钻戒";
                break;
        }

        return giftName;
    }
}
