package cn.ralnoren.voicechat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

/** The wealth and charm ranks from the Find tab, made by the gifts users sent each other. */
public class RankActivityTest extends AppTest {

    @Test
    public void ranksAreOrderedByTheGiftsSentAndReceivedAndAnItemOpensTheProfile() throws Exception {
        int[] users = new int[4];
        String[] names = {"Bob", "Cat", "Dan", "Eve"};
        for (int i = 0; i < 4; i++) {
            users[i] = server.users.register("1380000010" + i, MD5Util.md5(PASSWORD)).userId;
            server.users.putCard(users[i], new JSONObject().put("nick_name", names[i]).put("sex", 1));
            server.pay.credit(users[i], 1000, 0);
        }
        // Bob pays 100 coins to Cat, Cat 50 to Dan, Dan 20 (10 + 10) to Eve, Eve 10 to Bob.
        int[][] gifts = {{0, 1, 9}, {1, 2, 8}, {2, 3, 6}, {2, 3, 6}, {3, 0, 6}};
        for (int[] gift : gifts) {
            String answer = server.call(new JSONObject().put("op_type", 1001005).put("user_id", users[gift[0]])
                    .put("params", new JSONObject().put("to_user_id", users[gift[1]]).put("gift_id", gift[2])));
            assertTrue(answer, answer.contains("\"result\":0"));
        }
        signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_2);

        host.click(R.id.fragment_find_wealth_rank_item);
        host.waitFor(RankActivity.class);
        host.waitUntil("the wealth rank", () -> host.screen().contains("Cat, 消费, 50, Bob, 消费, 100, Dan, 消费, 20") && host.screen().contains("Eve"));
        assertTrue(host.screen().contains("富豪榜"));
        assertEquals("Eve 消费 10", item("4"));
        rankItem("4").performClick();
        host.waitFor(UserInfoActivity.class);
        assertEquals(users[3], host.top().getIntent().getIntExtra(UserInfoActivity.EXTRA_DATA_UID, 0));
        host.back();
        host.click(R.id.activity_rank_last_week_radiobutton);
        host.waitUntil("the empty last week", () -> currentList().findViewById(R.id.layout_wealth_rank_header_empty_layout).isShown());
        host.click(R.id.activity_rank_all_radiobutton);
        host.waitUntil("the whole rank", () -> "Bob".equals(text(currentList(), R.id.layout_wealth_rank_header_gold_name)));
        assertEquals("Eve 消费 10", item("4"));
        host.back();
        host.waitFor(MainActivity.class);

        host.click(R.id.fragment_find_charm_rank_item);
        host.waitFor(RankActivity.class);
        host.waitUntil("the charm rank", () -> host.screen().contains("Dan, 魅力, 50, Cat, 魅力, 100, Eve, 魅力, 20") && host.screen().contains("Bob"));
        assertTrue(host.screen().contains("魅力榜"));
        assertEquals("Bob 魅力 10", item("4"));
    }

    /** The list of the rank page on screen. */
    private View currentList() {
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.activity_rank_viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.fragment_rank_listview);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The name, title and value of the list item showing a rank number. */
    private String item(String num) {
        View item = rankItem(num);
        return text(item, R.id.item_rank_name_textview) + " " + text(item, R.id.item_rank_title_textview) + " " + text(item, R.id.item_rank_totle_textview);
    }

    /** The list item showing a rank number. */
    private View rankItem(String num) {
        host.idleFor(50);
        ListView list = (ListView) currentList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView numTv = (TextView) list.getChildAt(i).findViewById(R.id.item_rank_num_textview);
            if (numTv != null && numTv.getText().toString().equals(num)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no rank " + num + " on " + host.screen());
    }
}
