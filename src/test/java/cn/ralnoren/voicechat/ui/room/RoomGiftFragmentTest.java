/*
 * Pays for gifts and flowers with coins that the backend credits to Ann, then checks the toasts,
 * the charm values and the attachments Bob receives. A gift goes from the host's option menu
 * through the gift list. Flowers are strewn from the tools through FlowerChoiceActivity, taken
 * with backend calls, and offered to Ann in a RecvGiftDialog that she takes from. The refusal test
 * runs the same paths with too few coins, a bad count and a pack that has been emptied.
 */
package cn.ralnoren.voicechat.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.core.manager.message.GiftMsgAttachment;
import cn.ralnoren.voicechat.core.manager.message.StrewFlowerAttachment;
import server.Users;

/** Gifts (RoomGiftFragment) and flowers (FlowerChoiceActivity, RecvGiftDialog), paid with coins. */
public class RoomGiftFragmentTest extends RoomTest {

    /**
     * Waits for the gift to be listed, because the list fills only after the option is tapped.
     */
    private void sendGift(String gift) {
        openHostOptions();
        tapOption("送礼物");
        host.waitUntil("the gifts", () -> find(gift) != null);
        tap(gift);
        tap("赠送");
    }

    private void strew(String people, String message) {
        ((TextView) host.top().findViewById(R.id.activity_flower_choice_people_item).findViewById(R.id.layout_edit_item_input_edittext)).setText(people);
        host.type(R.id.activity_flower_choice_message_edittext, message);
        host.click(R.id.activity_flower_choice_sure_button);
    }

    private void openFlowers() {
        openTools();
        tapTool("撒花");
        host.waitFor(FlowerChoiceActivity.class);
    }

    /** Takes a flower from the flowers offered last (RecvGiftDialog). */
    private void take(String toast) {
        // Clears earlier toasts so a toast with the same text from an earlier step cannot satisfy
        // the wait.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_recv_gift_dialog_goto_button).performClick();
        waitForToast(toast);
    }

    @Test
    public void sendsAGiftToTheHostPaidWithCoins() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Users.Account ann = signInAndEnter("Bob's room");
        // Twelve coins cover the cake: Bob's charm rises by 10 and Ann is left with 2, so this
        // gift costs 10 coins.
        server.pay.credit(ann.userId, 12, 0);

        sendGift("爱心蛋糕");
        waitForToast("送礼成功");
        assertEquals(10, server.gifts.charmValue(bob.id));
        host.waitUntil("Bob told", () -> bob.received(GiftMsgAttachment.class).size() == 1);
        // The cake is gift id 6 in the attachment Bob receives.
        assertEquals(6, bob.received(GiftMsgAttachment.class).get(0).getMsgInfo().getGiftId());
        openHostOptions();
        host.waitUntil("Bob's gifts counted", () -> find("收到礼物 1") != null);
        tapOption("送礼物");
        host.waitUntil("Ann's coins left", () -> find("我的金币:2") != null);
    }

    @Test
    public void strewsFlowersThatTheOthersTake() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Users.Account ann = signInAndEnter("Bob's room");
        server.pay.credit(ann.userId, 5, 0);

        openFlowers();
        // This screen's coin label uses a full-width colon, unlike the gift list's at 413, so the
        // text must match it exactly.
        host.waitUntil("Ann's coins", () -> find("我的金币：5") != null);
        strew("2", "Flowers for all");
        host.waitFor(RoomActivity.class);
        host.waitUntil("the room told", () -> bob.received(StrewFlowerAttachment.class).size() == 1);
        StrewFlowerAttachment flowers = bob.received(StrewFlowerAttachment.class).get(0);
        assertEquals(Arrays.asList("Ann", "Flowers for all"), Arrays.asList(flowers.getNickName(), flowers.getRemark()));
        // Bob takes one of Ann's two flowers through the backend, as his app would.
        bob.call(OpTypeConfig.OPTYPE_ROOMWS_RECV_FLOWER, new JSONObject().put("room_id", bob.id).put("pack_id", flowers.getPackId()));

        server.pay.credit(bob.id, 1, 0);
        // Bob needs one coin to strew one flower of the random gift; the backend returns the pack
        // id he then announces to the room.
        String pack = bob.call(OpTypeConfig.OPTYPE_ROOMWS_STREW_FLOWER, new JSONObject().put("room_id", bob.id).put("total", 1).put("gift_id", FlowerChoiceActivity.RANDOM_GIFT_ID)
                .put("remark", "For Ann")).getString("pack_id");
        // The dialog shown before Bob's offer is kept so that the wait can tell Bob's new dialog
        // from it.
        Dialog own = ShadowDialog.getLatestDialog();
        bob.send(new StrewFlowerAttachment(bob.id, pack, "Bob", "For Ann"));
        host.waitUntil("Bob's flowers offered", () -> ShadowDialog.getLatestDialog() != own);
        assertEquals("Bob", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_recv_gift_dialog_name_textview)).getText().toString());
        take("领取成功");
        // Each of them has taken one flower of the other's, which leaves both charm values at 1.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(server.gifts.charmValue(ann.userId), server.gifts.charmValue(bob.id)));
    }

    @Test
    public void refusesGiftsAndFlowersBeyondTheCoinsAndFlowersBeyondThePack() throws Exception {
        Guest bob = new Guest("13800000002", "Bob").host("Bob's room");
        Users.Account ann = signInAndEnter("Bob's room");
        server.pay.credit(ann.userId, 5, 0);

        sendGift("爱心蛋糕");
        // Five coins are below the cake's 10, so the gift is refused with no charm and no
        // attachment.
        waitForToast("送礼失败");
        assertEquals(0, server.gifts.charmValue(bob.id));
        assertTrue(bob.received(GiftMsgAttachment.class).isEmpty());

        openFlowers();
        host.click(R.id.activity_flower_choice_sure_button);
        // An empty count and a count too large for an int draw the same toast, and the screen
        // stays open.
        assertEquals("请输入领取人数", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        strew("99999999999", "Too many");
        assertEquals("请输入领取人数", ShadowToast.getTextOfLatestToast());
        // Six flowers cost more than Ann's 5 coins, so the backend refuses and
        // FlowerChoiceActivity stays on top.
        strew("6", "Too many");
        waitForToast("操作失败");
        assertTrue(host.top() instanceof FlowerChoiceActivity);
        strew("1", "Just one");
        host.waitFor(RoomActivity.class);
        host.waitUntil("the room told", () -> bob.received(StrewFlowerAttachment.class).size() == 1);
        // Bob takes the only flower in the pack first, so Ann's take fails and her charm stays 0.
        bob.call(OpTypeConfig.OPTYPE_ROOMWS_RECV_FLOWER, new JSONObject().put("room_id", bob.id).put("pack_id", bob.received(StrewFlowerAttachment.class).get(0).getPackId()));
        take("领取失败");
        assertEquals(0, server.gifts.charmValue(ann.userId));
    }
}
