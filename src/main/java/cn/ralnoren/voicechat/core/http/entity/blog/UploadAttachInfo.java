/*
 * Attachment entry sent when posting a blog. Its @JsonField names give the request keys, and it
 * has setters only, so it is built and written out, never read back.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 发表博客时提交的附件
 */
public class UploadAttachInfo {

    @JsonField("attach_type")
    private int attachType;// 附件类型：0图片

    @JsonField("order_id")
    private int orderId;// 排列序号

    @JsonField("attach_url")
    private String attachUrl;// 上传后的文件名

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }
}
