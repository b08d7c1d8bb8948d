/*
 * Serializable blog post bound from JSON through @JsonField keys, with author id, text, like and
 * comment counts, insert time and attachments. Only the two counts have setters, so they are the
 * only fields code can change after binding.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * 博客(动态)
 */
public class BlogInfo implements Serializable {

    @JsonField("blog_id")
    private String blogId;

    @JsonField("user_id")
    private int userId;

    @JsonField("content")
    private String content;

    @JsonField("praise_count")
    private int praiseCount;

    @JsonField("comment_count")
    private int commentCount;

    /**
     * Kept as the raw string from JSON; nothing in this class parses it into a date.
     */
    @JsonField("insert_dt")
    private String insertDt;

    /**
     * Each AttachInfo is itself Serializable, which lets the whole post, with its list, be
     * serialized.
     */
    @JsonField("attach_list")
    private List<AttachInfo> attachInfos;

    public String getBlogId() {
        return blogId;
    }

    public int getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public List<AttachInfo> getAttachInfos() {
        return attachInfos;
    }
}
