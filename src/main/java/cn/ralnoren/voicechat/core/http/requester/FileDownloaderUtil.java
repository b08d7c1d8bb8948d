/*
 * Builds query-string download URLs for the file service by appending parameters to
 * Config.getFsUrl(). Both methods read the current user's id from the UserManager held by
 * MyApplication at call time, so a user must already be available before either is called.
 */
package cn.ralnoren.voicechat.core.http.requester;

import cn.ralnoren.voicechat.core.Config;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.user.UserManager;

/**
 * Describe:文件管理服务文件下载api类
 */
public class FileDownloaderUtil {

    /**
     * 获取文件下载地址
     * @param op_type 对于不同的请求具有不同的值在OpTypeConfig里
     * @param file_name 文件名
     * @param token token
     */
    public static String getImgFileUrl(int op_type, String file_name, String token) {
        StringBuilder url = new StringBuilder(Config.getFsUrl());
        // getUser() must return a non-null user here, or building the URL throws.
        url.append("?user_id=").append(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        url.append("&op_type=").append(op_type);
        url.append("&file_name=").append(file_name);
        url.append("&token=").append(token);
        return url.toString();
    }

    /**
     * 获取会话或微博图片
     *
     * @param conversationId 原图所属的会话id
     * @param isSmall 是否是小图
     */
    public static String getMsgAndBlogImgUrl(String conversationId, int modelType, String file_name, boolean isSmall) {
        StringBuilder url = new StringBuilder(Config.getFsUrl());
        url.append("?user_id=").append(MyApplication.getInstance().getManager(UserManager.class).getUser().getUserId());
        url.append("&op_type=").append(OpTypeConfig.OPTYPE_FS_GET_BLOG_PIC);
        url.append("&thread_id=").append(conversationId);
        url.append("&model_type=").append(modelType);
        // The small variant drops the last four characters and appends "_s.jpg", so "abc.png"
        // becomes "abc_s.jpg"; a name shorter than four characters makes substring throw.
        if (isSmall) {
            file_name = file_name.substring(0, file_name.length() - 4) + "_s.jpg";
        }
        url.append("&file_name=").append(file_name);
        // For these images the token is always sent as 0, while getImgFileUrl takes it from its
        // parameter.
        url.append("&token=").append(0);
        return url.toString();
    }
}
