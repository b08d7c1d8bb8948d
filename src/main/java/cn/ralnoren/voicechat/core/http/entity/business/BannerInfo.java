/*
 * An activity banner with an image file name and the address opened on tap, both read from JSON
 * and read-only here.
 */
package cn.ralnoren.voicechat.core.http.entity.business;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 活动banner
 */
public class BannerInfo {

    //banner图文件名
    @JsonField("file_name")
    private String fileName;
    //点击跳转地址
    @JsonField("target_url")
    private String targetUrl;

    public String getFileName() {
        return fileName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
