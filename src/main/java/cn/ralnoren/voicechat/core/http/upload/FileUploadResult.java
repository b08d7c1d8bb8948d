/*
 * Read-only reply of the file service after an upload, keyed by the @JsonField names; when filled
 * by JsonHelper.toObject, a missing or null key leaves the field at 0 or null.
 */
package cn.ralnoren.voicechat.core.http.upload;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 文件上传完成后文件服务返回的结果
 */
public class FileUploadResult {

    @JsonField("result")
    private int result;

    @JsonField("avatar")
    private String avatar;

    @JsonField("file_name")
    private String fileName;

    public int getResult() {
        return result;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFileName() {
        return fileName;
    }
}
