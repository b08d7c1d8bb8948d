/*
 * Response body for a blog's detail that maps the praise_list and comment_list JSON arrays to
 * PraiseInfo and CommentInfo lists, exposed through getters only.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.util.List;

/**
 * 博客详情：点赞列表和评论列表
 */
public class BlogDetailInfo {

    @JsonField("praise_list")
    private List<PraiseInfo> praiseList;

    @JsonField("comment_list")
    private List<CommentInfo> commentList;

    public List<PraiseInfo> getPraiseList() {
        return praiseList;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }
}
