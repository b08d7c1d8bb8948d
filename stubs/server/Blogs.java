/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Blogs ("dynamics") of the backend stand-in: blog ids, publishing with attachments, lists by type and by user
 * (newest first, paged by insert time), detail, comments, praise, latest album and blogs (interface ops
 * 1003201-1003209); the charm and wealth ranks (1001018, 1001019) from the gifts of server.gifts.
 */
public class Blogs {

    static final int PAGE_SIZE = 20;
    static final int BLOG_UNEXIST = -1;
    /** What DynamicFragment, AlbumActivity and BlogDetailActivity read as "already praised". */
    static final int REPEAT_PRAISE = -2;

    private static class Blog {
        String blogId;
        int userId;
        int blogType;
        String content;
        JSONArray attachList;
        String insertDt;
        final List<Integer> praises = new ArrayList<>();
        final JSONArray comments = new JSONArray();
    }

    private final VoiceChatServer server;
    private final List<Blog> blogs = new ArrayList<>();
    private int nextBlogId = 1;
    private long lastInsertTime;

    Blogs(VoiceChatServer server) {
        this.server = server;
        server.op(1003201, this::publish);
        server.op(1003202, this::classify);
        server.op(1003203, this::detail);
        server.op(1003204, this::comment);
        server.op(1003205, this::praise);
        server.op(1003206, this::userBlogs);
        server.op(1003207, this::blogId);
        server.op(1003208, this::latestAlbum);
        server.op(1003209, this::latestBlogs);
        server.op(1001018, request -> rank(request, true));
        server.op(1001019, request -> rank(request, false));
    }

    /** Each blog gets its own second, so that paging by insert time misses none. */
    private String nextInsertDt() {
        lastInsertTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastInsertTime + 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastInsertTime));
    }

    private List<Blog> newestFirst() {
        List<Blog> list = new ArrayList<>(blogs);
        Collections.reverse(list);
        return list;
    }

    private Blog blog(VoiceChatServer.Request request) throws VoiceChatServer.Failure {
        String blogId = request.params.optString("blog_id");
        for (Blog blog : blogs) {
            if (blog.blogId.equals(blogId)) {
                return blog;
            }
        }
        throw new VoiceChatServer.Failure(BLOG_UNEXIST);
    }

    private static JSONObject json(Blog blog) throws JSONException {
        return new JSONObject().put("blog_id", blog.blogId).put("user_id", blog.userId).put("content", blog.content)
                .put("praise_count", blog.praises.size()).put("comment_count", blog.comments.length())
                .put("insert_dt", blog.insertDt).put("attach_list", blog.attachList);
    }

    private Object blogId(VoiceChatServer.Request request) throws JSONException {
        return new JSONObject().put("blog_id", String.valueOf(nextBlogId++));
    }

    private Object publish(VoiceChatServer.Request request) throws Exception {
        Blog blog = new Blog();
        blog.blogId = request.params.optString("blog_id");
        blog.userId = request.userId;
        blog.blogType = request.params.optInt("blog_type");
        blog.content = request.params.optString("content");
        blog.attachList = request.params.getJSONArray("attach_list");
        blog.insertDt = nextInsertDt();
        blogs.add(blog);
        return new JSONObject().put("blog_id", blog.blogId);
    }

    /** Blogs of a type (0: all), newest first, a page of those inserted before insert_dt ("0": the first page). */
    private Object classify(VoiceChatServer.Request request) throws JSONException {
        int blogType = request.params.optInt("blog_type");
        String insertDt = request.params.optString("insert_dt");
        JSONArray list = new JSONArray();
        for (Blog blog : newestFirst()) {
            if ((blogType == 0 || blog.blogType == blogType)
                    && ("0".equals(insertDt) || blog.insertDt.compareTo(insertDt) < 0) && list.length() < PAGE_SIZE) {
                list.put(json(blog));
            }
        }
        return list;
    }

    private Object detail(VoiceChatServer.Request request) throws Exception {
        Blog blog = blog(request);
        JSONArray praiseList = new JSONArray();
        for (int userId : blog.praises) {
            praiseList.put(new JSONObject().put("blog_id", blog.blogId).put("user_id", userId));
        }
        return new JSONObject().put("praise_list", praiseList).put("comment_list", blog.comments);
    }

    private Object comment(VoiceChatServer.Request request) throws Exception {
        Blog blog = blog(request);
        blog.comments.put(new JSONObject().put("blog_id", blog.blogId).put("user_id", request.userId)
                .put("content", request.params.optString("content")));
        return null;
    }

    private Object praise(VoiceChatServer.Request request) throws Exception {
        Blog blog = blog(request);
        if (blog.praises.contains(request.userId)) {
            throw new VoiceChatServer.Failure(REPEAT_PRAISE);
        }
        blog.praises.add(0, request.userId);
        return null;
    }

    /** A user's blogs, newest first. */
    private Object userBlogs(VoiceChatServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Blog blog : newestFirst()) {
            if (blog.userId == request.params.optInt("to_user_id")) {
                list.put(json(blog));
            }
        }
        return list;
    }

    /** The pictures of a user's blogs, newest first, top_num of them. */
    private Object latestAlbum(VoiceChatServer.Request request) throws JSONException {
        int toUserId = request.params.optInt("to_user_id");
        int topNum = request.params.optInt("top_num");
        JSONArray list = new JSONArray();
        for (Blog blog : newestFirst()) {
            for (int i = 0; i < blog.attachList.length() && blog.userId == toUserId && list.length() < topNum; i++) {
                list.put(new JSONObject().put("blog_id", blog.blogId)
                        .put("attach_url", blog.attachList.getJSONObject(i).optString("attach_url")));
            }
        }
        return list;
    }

    /** LatestBlogInfo list: the newest blogs of all users. */
    private Object latestBlogs(VoiceChatServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Blog blog : newestFirst()) {
            list.put(new JSONObject().put("content", blog.content));
        }
        return list;
    }

    /** RankInfo list: users by the charm (gifts received) or wealth (coins paid for gifts) in rank_type's period, highest first. */
    private Object rank(VoiceChatServer.Request request, boolean charm) throws JSONException {
        long[] period = period(request.params.optInt("rank_type"));
        Map<Integer, Integer> values = charm ? server.gifts.charmValues(period[0], period[1])
                : server.gifts.richValues(period[0], period[1]);
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(values.entrySet());
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey() - b.getKey() : b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : entries) {
            if (entry.getValue() > 0) {
                list.put(new JSONObject().put("user_id", entry.getKey()).put("total", entry.getValue()));
            }
        }
        return list;
    }

    /** The times [from, to) of RankActivity's rank types: 0 all, 1 today, 2 last week (from Monday), 3 this month. */
    private static long[] period(int rankType) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        switch (rankType) {
            case 1:
                return new long[]{millis(today), Long.MAX_VALUE};
            case 2:
                return new long[]{millis(monday.minusWeeks(1)), millis(monday)};
            case 3:
                return new long[]{millis(today.withDayOfMonth(1)), Long.MAX_VALUE};
            default:
                return new long[]{0, Long.MAX_VALUE};
        }
    }

    private static long millis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
