/*
 * Exercises the dynamics screen, opened from the Find tab by signed-in Ann, with blogs that Bob
 * publishes through direct backend calls. Each type has its own pager page holding a ListView.
 * Helpers find the current page's list, read BlogInfo contents from its adapter, find laid-out
 * rows by their text, and imitate a pull-down. The tests cover filtering by type, newest-first
 * pages of 20, the database copy used without a network, the blog detail with its pictures,
 * comments and praise, and the album on a profile.
 */
package cn.ralnoren.voicechat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.call;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.user;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.waitToast;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.Host;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.entity.blog.BlogInfo;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import server.Users;

/** Dynamics by type from the Find tab, the blog detail with its comments and praise, and a user's latest album. */
public class DynamicActivityTest extends AppTest {

    /** Another user, who publishes. */
    private Users.Account bob;

    @Before
    public void registerBob() throws Exception {
        bob = user(server, "13800000002", "Bob", 1, null);
    }

    @Test
    public void dynamicsAreShownByTypeNewestFirstPraisedFromTheListAndOpenTheDetail() throws Exception {
        // The first page loads before any blog exists, so the blogs published next appear only
        // after a pull.
        openDynamics();
        publish(1, "older sg");
        publish(2, "newer mn");
        pull(list());
        host.waitUntil("both blogs", () -> contents(list()).equals(List.of("newer mn", "older sg")));

        // Type 1 blogs belong to the sg page, and no blog has the xx page's type, so that page
        // shows its empty image.
        host.click(R.id.activity_dynamic_sg_radiobutton);
        host.waitUntil("the sg blog", () -> contents(list()).equals(List.of("older sg")));
        host.click(R.id.activity_dynamic_xx_radiobutton);
        host.waitUntil("the empty xx page", () -> list() != null && ((View) list().getParent()).findViewById(R.id.fragment_dynamic_empty_imageview).isShown());

        host.click(R.id.activity_dynamic_all_radiobutton);
        // The same row view is kept, so the count is read from the view that was clicked.
        View praise = item(list(), "newer mn").findViewById(R.id.item_album_praise_textview);
        praise.performClick();
        host.waitUntil("praised", () -> "1".equals(text(praise)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second praise by the same user is refused with a toast, and the count stays at 1.
        praise.performClick();
        waitToast(host, "已经赞过了");
        assertEquals("1", text(praise));

        item(list(), "older sg").performClick();
        host.waitFor(BlogDetailActivity.class);
        assertTrue(host.screen(), host.screen().contains("older sg"));
    }

    @Test
    public void thePullBringsTheNewestAndMorePagesLoadByInsertTime() throws Exception {
        // Types alternate 2,1,2,... (1 + i % 2). Newest first, the 20-item first page runs from
        // blog 23 down to blog 4.
        for (int i = 1; i <= 23; i++) {
            publish(1 + i % 2, "blog " + i);
        }
        openDynamics();
        host.waitUntil("the first page", () -> contents(list()).size() == 20);
        assertEquals("blog 23", contents(list()).get(0));
        assertEquals("blog 4", contents(list()).get(19));

        publish(1, "blog 24");
        pull(list());
        host.waitUntil("the newest", () -> contents(list()).get(0).equals("blog 24"));
        // The pull puts blog 24 on top and keeps a 20-item page, now blog 24 down to blog 5.
        assertEquals(20, contents(list()).size());

        // Selecting near the end triggers loading more. The next page follows on by insert time,
        // so blogs 4 to 1 come after blog 5, with no repeats, for 24 in all.
        list().setSelection(list().getCount() - 2);
        host.idleFor(100);
        host.waitUntil("the second page", () -> contents(list()).size() == 24);
        assertEquals("blog 5", contents(list()).get(19));
        assertEquals("blog 1", contents(list()).get(23));
    }

    @Test
    public void theFirstPageIsKeptInTheDatabaseForWhenTheServerCannotBeReached() throws Exception {
        openDynamics();
        publish(1, "kept");
        pull(list());
        host.waitUntil("the blog", () -> contents(list()).equals(List.of("kept")));
        host.back();

        // Requests go through the proxy settings, so a port where nothing listens makes every
        // request fail. The finally block points the proxy back at the server for the next tests.
        System.setProperty("http.proxyPort", "1"); // no network
        try {
            host.click(R.id.fragment_find_dynamic_item);
            host.waitFor(DynamicActivity.class);
            waitToast(host, "操作失败,请检查网络");
            // The list still shows the blog from the first page kept in the database.
            assertEquals(List.of("kept"), contents(list()));
        } finally {
            server.useAsProxy();
        }
    }

    @Test
    public void theDetailShowsPicturesCommentsAndPraiseAndKeepsNewOnesAfterReopening() throws Exception {
        openDynamics();
        String blogId = publish(1, "look", "a.jpg", "b.jpg");
        // Bob's comment and praise exist before the pull, so both the row and the detail start
        // with counts of 1.
        call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_COMMENT_BLOG, new JSONObject().put("blog_id", blogId).put("content", "nice"));
        call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_PRAISE_BLOG, new JSONObject().put("blog_id", blogId));
        pull(list());
        host.waitUntil("the blog", () -> contents(list()).equals(List.of("look")));
        item(list(), "look").findViewById(R.id.item_album_comment_textview).performClick();
        host.waitFor(BlogDetailActivity.class);
        host.waitUntil("the comment and praise", () -> host.screen().contains("nice") && praiseCount() == 1);

        // The pictures layout holds one child, and its children are the picture views, one for
        // each attachment.
        ViewGroup pics = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.activity_blog_detail_pics_layout)).getChildAt(0);
        assertEquals(2, pics.getChildCount());
        pics.getChildAt(1).performClick();
        // The browser gets the addresses of all the blog's pictures. The second one ends with the
        // blog id and its file name.
        assertTrue(browsed().get(1).endsWith("&thread_id=" + blogId + "&file_name=b.jpg&token=0"));

        // The comment send bar is checked only after 600 ms of main-thread time have passed.
        host.idleFor(600);
        assertTrue(host.top().findViewById(R.id.activity_blog_detail_comment_send_layout).isShown());
        // A comment of only spaces gives a toast instead of being sent.
        host.type(R.id.activity_blog_detail_comment_send_edittext, "  ");
        host.click(R.id.activity_blog_detail_comment_send_imagebutton);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        host.click(R.id.activity_blog_detail_comment_textview);
        host.type(R.id.activity_blog_detail_comment_send_edittext, "great");
        host.click(R.id.activity_blog_detail_comment_send_imagebutton);
        // The comment count becomes 2: Bob's comment and this one.
        host.waitUntil("the new comment", () -> host.screen().contains("great") && text(host.top().findViewById(R.id.activity_blog_detail_comment_textview)).equals("2"));
        host.click(R.id.activity_blog_detail_praise_textview);
        host.waitUntil("the praise", () -> praiseCount() == 2 && text(host.top().findViewById(R.id.activity_blog_detail_praise_textview)).equals("2"));
        host.click(R.id.activity_blog_detail_praise_textview);
        waitToast(host, "已经赞过了");

        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.waitFor(DynamicActivity.class);
        // Back on the list, the row shows the counts changed in the detail.
        assertEquals("2", text(item(list(), "look").findViewById(R.id.item_album_praise_textview)));
        assertEquals("2", text(item(list(), "look").findViewById(R.id.item_album_comment_textview)));

        item(list(), "look").performClick();
        host.waitFor(BlogDetailActivity.class);
        // Reopening the detail loads both comments and both praises again.
        host.waitUntil("the kept comments and praise", () -> host.screen().contains("nice") && host.screen().contains("great") && praiseCount() == 2);
    }

    @Test
    public void theProfileShowsTheNewestPicturesOfTheUsersBlogs() throws Exception {
        openDynamics();
        publish(1, "first", "a.jpg", "b.jpg");
        String newest = publish(2, "second", "c.jpg", "d.jpg");
        pull(list());
        host.waitUntil("the blogs", () -> contents(list()).size() == 2);
        item(list(), "second").findViewById(R.id.item_album_avatar).performClick();
        host.waitFor(UserInfoActivity.class);
        ViewGroup album = (ViewGroup) host.top().findViewById(R.id.activity_userInfo_album_list_layout);
        // The album is one row of 3 picture views, although the two blogs have 4 pictures between
        // them.
        host.waitUntil("the album", () -> album.getChildCount() == 1 && ((ViewGroup) album.getChildAt(0)).getChildCount() == 3);
        ((ViewGroup) album.getChildAt(0)).getChildAt(0).performClick();
        List<String> urls = browsed();
        assertEquals(3, urls.size());
        // The first album picture is c.jpg from the newest blog.
        assertTrue(urls.get(0).endsWith("&thread_id=" + newest + "&file_name=c.jpg&token=0"));
    }

    /** Ann signs in and opens the dynamics from the Find tab. */
    private void openDynamics() throws Exception {
        signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_2);
        host.click(R.id.fragment_find_dynamic_item);
        host.waitFor(DynamicActivity.class);
        // Ready once the page exists and no refresh text is showing.
        host.waitUntil("the first page", () -> list() != null && !host.screen().contains("正在刷新"));
    }

    private String publish(int type, String content, String... pics) throws Exception {
        // The blog id is requested first, then the blog is uploaded under it, with each picture
        // sent as an attach_url name.
        String blogId = ((JSONObject) call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_GET_BLOG_ID, new JSONObject())).getString("blog_id");
        JSONArray attachList = new JSONArray();
        for (String pic : pics) {
            attachList.put(new JSONObject().put("attach_url", pic));
        }
        call(server, bob.userId, OpTypeConfig.OPTYPE_INTERFACEWS_UPLOAD_BLOG, new JSONObject().put("blog_id", blogId).put("blog_type", type)
                .put("content", content).put("attach_list", attachList));
        return blogId;
    }

    /** The view of the pager's page on screen (null until the page is made). */
    static View page(Host host, int pagerId) {
        ViewPager pager = (ViewPager) host.top().findViewById(pagerId);
        // Reads the fragment at the pager's current index. Its view is null while that page has
        // not been made.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The item view of a list whose text view shows the text (laid out by the list). */
    static View row(Host host, ListView list, int textId, String text) {
        // The idle lets the list lay out its rows. Only rows currently laid out are searched, so a
        // row scrolled off the list is not found.
        host.idleFor(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView textView = (TextView) list.getChildAt(i).findViewById(textId);
            if (textView != null && text.equals(text(textView))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + text + " on " + host.screen());
    }

    static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    private ListView list() {
        View page = page(host, R.id.activity_dynamic_viewpager);
        // Null while the page's fragment has no view yet; callers such as waitUntil conditions
        // allow for that.
        return page == null ? null : (ListView) page.findViewById(R.id.fragment_dynamic_listview);
    }

    private static List<String> contents(ListView list) {
        List<String> contents = new ArrayList<>();
        // A null list gives an empty result, and adapter items that are not BlogInfo are skipped.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BlogInfo) {
                contents.add(((BlogInfo) list.getAdapter().getItem(i)).getContent());
            }
        }
        return contents;
    }

    private View item(ListView list, String content) {
        return row(host, list, R.id.item_album_content_textview, content);
    }

    /** The user's pull down on the list. */
    private void pull(ListView list) {
        // Waits until no refresh text is showing, so the gesture starts from a list that is not
        // refreshing.
        host.waitUntil("no refresh running", () -> !host.screen().contains("正在刷新"));
        // Down at y 10, move to y 300, up there: a 290-pixel drag down within 20 ms of event time.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
        host.sync();
    }

    /** The pictures' addresses of the image browser a click opened; back to the screen below. */
    private List<String> browsed() {
        host.waitFor(ImageBrowserActivity.class);
        // The extra's key is the browser's canonical class name followed by ".extra_data_urls".
        List<String> urls = host.top().getIntent().getStringArrayListExtra(ImageBrowserActivity.class.getCanonicalName() + ".extra_data_urls");
        host.back();
        return urls;
    }

    private int praiseCount() {
        ViewGroup praises = (ViewGroup) host.top().findViewById(R.id.activity_blog_detail_praise_list_layout);
        // The praise layout's first child holds one view per praising user; with no child the
        // count is 0.
        return praises.getChildCount() == 0 ? 0 : ((ViewGroup) praises.getChildAt(0)).getChildCount();
    }
}
