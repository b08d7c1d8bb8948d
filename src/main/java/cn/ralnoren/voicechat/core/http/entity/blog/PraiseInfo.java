/*
 * One like on a blog, made of the blog id and the liking user's id. It can be bound from JSON or
 * built through the setters, and blogId has no getter.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 博客点赞
 */
public class PraiseInfo {

    @JsonField("blog_id")
    private String blogId;

    @JsonField("user_id")
    private int userId;

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
