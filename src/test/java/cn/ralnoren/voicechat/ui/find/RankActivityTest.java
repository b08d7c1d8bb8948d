/*
 * Builds wealth and charm ranks from gifts that four users send each other through the server,
 * then checks how the rank screen shows them. The top three appear in the list header and the
 * others as rows, which are found by their rank number. Radio buttons switch the period shown by
 * the view pager. Charm counts what was received and wealth counts what was spent.
 */
package cn.ralnoren.voicechat.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.ralnoren.voicechat.ui.find.DynamicActivityTest.page;
import static cn.ralnoren.voicechat.ui.find.DynamicActivityTest.row;
import static cn.ralnoren.voicechat.ui.find.DynamicActivityTest.text;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.call;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.user;

import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;

/** The wealth and charm ranks from the Find tab, made by the gifts users sent each other. */
public class RankActivityTest extends AppTest {

    @Test
    public void ranksAreOrderedByTheGiftsSentAndReceivedAndAnItemOpensTheProfile() throws Exception {
        int[] users = new int[4];
        String[] names = {"Bob", "Cat", "Dan", "Eve"};
        for (int i = 0; i < 4; i++) {
            users[i] = user(server, "1380000010" + i, names[i], 1, null).userId;
            // Each user is credited 1000 coins so they can pay for the gifts below.
            server.pay.credit(users[i], 1000, 0);
        }
        // Bob pays 100 coins to Cat, Cat 50 to Dan, Dan 20 (10 + 10) to Eve, Eve 10 to Bob.
        int[][] gifts = {{0, 1, 9}, {1, 2, 8}, {2, 3, 6}, {2, 3, 6}, {3, 0, 6}};
        // Each entry is sender index, receiver index and gift id; the two {2, 3, 6} entries are
        // two separate gifts that add up to Dan's 20.
        for (int[] gift : gifts) {
            call(server, users[gift[0]], OpTypeConfig.OPTYPE_INTERFACEWS_SEND_GIFT, new JSONObject().put("to_user_id", users[gift[1]]).put("gift_id", gift[2]));
        }
        signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_2);

        host.click(R.id.fragment_find_wealth_rank_item);
        host.waitFor(RankActivity.class);
        // The header lists second, first and third place in that order, so the wealth text reads
        // Cat (50), Bob (100), Dan (20); Eve, fourth, is a row below.
        host.waitUntil("the wealth rank", () -> host.screen().contains("Cat, 消费, 50, Bob, 消费, 100, Dan, 消费, 20") && host.screen().contains("Eve"));
        assertTrue(host.screen().contains("富豪榜"));
        assertEquals("Eve 消费 10", item("4"));
        // Tapping the fourth row opens the profile of Eve, users[3].
        rankItem("4").performClick();
        host.waitFor(UserInfoActivity.class);
        assertEquals(users[3], host.top().getIntent().getIntExtra(UserInfoActivity.EXTRA_DATA_UID, 0));
        host.back();
        host.click(R.id.activity_rank_last_week_radiobutton);
        // Every gift was sent during this test, so the last-week page shows its empty header.
        host.waitUntil("the empty last week", () -> currentList().findViewById(R.id.layout_wealth_rank_header_empty_layout).isShown());
        host.click(R.id.activity_rank_all_radiobutton);
        // The all-time page puts Bob, the largest spender at 100, in the gold place.
        host.waitUntil("the whole rank", () -> "Bob".equals(text(currentList().findViewById(R.id.layout_wealth_rank_header_gold_name))));
        host.waitUntil("Eve fourth", () -> "Eve 消费 10".equals(item("4"))); // her name comes with her card
        host.back();
        host.waitFor(MainActivity.class);

        host.click(R.id.fragment_find_charm_rank_item);
        host.waitFor(RankActivity.class);
        // Received totals are Cat 100, Dan 50, Eve 20 and Bob 10, shown in the header as second,
        // first, third, with Bob as the fourth row.
        host.waitUntil("the charm rank", () -> host.screen().contains("Dan, 魅力, 50, Cat, 魅力, 100, Eve, 魅力, 20") && host.screen().contains("Bob"));
        assertTrue(host.screen().contains("魅力榜"));
        assertEquals("Bob 魅力 10", item("4"));
    }

    /**
     * The rank list on the page the view pager currently shows.
     */
    private ListView currentList() {
        return (ListView) page(host, R.id.activity_rank_viewpager).findViewById(R.id.fragment_rank_listview);
    }

    /** The name, title and value of the list item showing a rank number. */
    private String item(String num) {
        View item = rankItem(num);
        return text(item.findViewById(R.id.item_rank_name_textview)) + " " + text(item.findViewById(R.id.item_rank_title_textview))
                + " " + text(item.findViewById(R.id.item_rank_totle_textview));
    }

    /**
     * The row whose rank number text equals num in the current list.
     */
    private View rankItem(String num) {
        return row(host, currentList(), R.id.item_rank_num_textview, num);
    }
}
