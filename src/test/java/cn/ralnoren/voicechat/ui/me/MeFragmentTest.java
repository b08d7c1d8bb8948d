/*
 * Exercises the Me tab and the screens it opens, in Robolectric with a test server behind the app.
 * The scenarios are daily sign-in and the seventh-day sign gift, a charge after signing out and
 * in, editing profile fields, avatar upload with and without network, album publishing, and the
 * gift lists. Each test starts with openMe and moves by clicks, taps on visible text and waits. It
 * then checks both the screen and what the server stored (users.card, pay, files, gift calls).
 * pickPicture plays the system image chooser for the avatar and album steps.
 */
package cn.ralnoren.voicechat.ui.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.PathConfig;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.ui.image.ImageBrowserActivity;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.me.setting.SettingActivity;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import cn.ralnoren.voicechat.ui.user.LoginActivity;
import cn.ralnoren.voicechat.view.pickerview.lib.WheelView;
import server.Users;

public class MeFragmentTest extends MeTabTest {

    /** A picture the user picks in the system's chooser (played here as the system does it). */
    private File pickPicture(int rgb) throws Exception {
        // Only the top-left pixel gets the color; passing different colors gives each pick its own
        // file name and its own bytes.
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + rgb + ".jpg");
        ImageIO.write(image, "jpg", file);
        host.waitFor(SystemImageChooserActivity.class);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        shadowOf(host.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        host.sync();
        return file;
    }

    @Test
    public void signingInTodayOnTheCoinScreenMarksTheMeTabSigned() throws Exception {
        openMe();
        // Before the coin screen is visited, the item reads not signed today.
        assertEquals("今日未签到", value(R.id.fragment_me_coin_item));
        openCoins();

        // The sign task's go button signs in for today.
        tap("去完成");
        host.waitUntil("signed", () -> shows("完 成"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        host.back();
        host.waitFor(MainActivity.class);
        // Coming back to MainActivity refreshes the coin item to signed today.
        assertEquals("今日已签到", value(R.id.fragment_me_coin_item));
    }

    @Test
    public void aChargeAfterSigningOutAndInAgainShowsOnTheNewMeTab() throws Exception {
        openMe();
        // Seeing 0 coins first means the final 60 must come from the Me tab built after the new
        // login, not from the old one.
        host.waitUntil("my coins", () -> "0金币".equals(value(R.id.fragment_me_wallet_item)));
        host.click(R.id.fragment_me_setting_item);
        host.waitFor(SettingActivity.class);
        host.click(R.id.activity_setting_logout_button);
        host.waitFor(LoginActivity.class);
        host.type(R.id.activity_login_phonenum_edittext, "13900000001");
        host.type(R.id.activity_login_pwd_edittext, PASSWORD);
        host.click(R.id.activity_login_sure_button);
        host.waitFor(MainActivity.class);
        // The fourth main tab is the Me tab of the new MainActivity.
        host.click(R.id.main_tab_item_4);
        host.click(R.id.fragment_me_wallet_item);
        host.waitFor(ChargeActivity.class);
        host.waitUntil("the charge configs", () -> shows("60"));
        // Without this call the WeChat payment would not be paid.
        WXAPIFactory.payNextOrder();
        tap("60");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信支付");
        host.waitUntil("charged", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        host.back();
        host.waitUntil("my coins credited", () -> "60金币".equals(value(R.id.fragment_me_wallet_item)));
    }

    private void openCoins() {
        host.click(R.id.fragment_me_coin_item);
        host.waitFor(GetCoinActivity.class);
        // Waiting for the sign task's text makes sure the tasks have loaded before a test taps
        // them.
        host.waitUntil("the sign task", () -> "签到得10金币".equals(value(R.id.activity_get_coin_sign_item)));
    }

    @Test
    public void aSignMadeElsewhereTodayIsRefusedAndTheSeventhDayGivesTheSignGiftOnce() throws Exception {
        openMe();
        // Six sign days make today's sign the seventh; before it no gift button is shown.
        server.pay.setSignDays(me.userId, 6);
        openCoins();
        assertFalse(shows("领取签到礼物"));
        // meanwhile the user signs on another phone
        server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_PAYWS_SIGN).put("user_id", me.userId));
        // The screen loaded before the server-side sign, so it still offers the go button, and the
        // server refuses the tap as already signed.
        tap("去完成");
        host.waitUntil("refused", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));

        host.back();
        // Reopening reloads the tasks, so the sign shows done and the gift button appears.
        openCoins();
        assertTrue(shows("完 成"));
        tap("领取签到礼物");
        host.waitUntil("the sign gift taken", () -> "签到礼物已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shows("领取签到礼物"));
        // The sign gift granted is gift 1, checked as raw JSON text of my gift list.
        assertTrue(server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_INTERFACEWS_MY_GIFT).put("user_id", me.userId)).contains("\"gift_id\":1"));

        host.back();
        openCoins();
        // After reopening the button shows again, and the server refuses the second claim.
        tap("领取签到礼物");
        host.waitUntil("taken before", () -> "签到礼物已领取过了".equals(ShadowToast.getTextOfLatestToast()));
        host.back();
        assertEquals("今日已签到", value(R.id.fragment_me_coin_item));
    }

    /** Opens my info's editing from my profile. */
    private void openInfoEdit() throws Exception {
        openMe();
        host.click(R.id.fragment_me_userinfo_edit_layout);
        host.waitFor(UserInfoActivity.class);
        // The profile's settings button opens the info editor that the rest of the test changes.
        tap("设置");
        host.waitFor(UserInfoEditActivity.class);
    }

    @Test
    public void myInfoEditedFromMyProfileShowsOnTheMeTabAndTheProfile() throws Exception {
        openInfoEdit();
        host.click(R.id.activity_userinfo_edit_nikename_item);
        host.waitFor(SetNickNameActivity.class);
        host.type(R.id.actvity_set_nickname_edittext, "Annie");
        tap("保存");
        host.waitFor(UserInfoEditActivity.class);
        assertEquals("Annie", value(R.id.activity_userinfo_edit_nikename_item));

        host.click(R.id.activity_userinfo_edit_signature_item);
        host.waitFor(SetSignatureActivity.class);
        host.type(R.id.actvity_set_signature_edittext, "hello there");
        tap("保存");
        host.waitFor(UserInfoEditActivity.class);
        assertEquals("hello there", value(R.id.activity_userinfo_edit_signature_item));

        host.click(R.id.activity_userinfo_edit_sex_item);
        // Position 1 is the dialog's second entry; the editor shows it as female and the card
        // stores it as sex 2.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        host.waitUntil("female", () -> "女".equals(value(R.id.activity_userinfo_edit_sex_item)));

        host.click(R.id.activity_userinfo_edit_age_item);
        WheelView year = (WheelView) host.top().findViewById(R.id.pickerview_time_year);
        year.setCurrentItem(year.getCurrentItem() + 10); // the user turns the year wheel from 1990 to 2000
        host.click(R.id.pickerview_time_submit_button);
        // Either the current year minus 2000 or one less is accepted, so the check holds however
        // the app counts a birthday within the year; with 25, "25" or "24" passes.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        host.waitUntil("the age", () -> value(R.id.activity_userinfo_edit_age_item).matches(age + "|" + (age - 1)));

        host.click(R.id.activity_userinfo_edit_label_item);
        host.waitFor(SetLabelActivity.class);
        host.waitUntil("the labels", () -> shows("音乐"));
        // The label is ticked and then unticked, so the first save carries no label; the second
        // round ticks it again and saves it.
        tap("音乐");
        tap("音乐"); // taken back: saved with no label
        tap("保存");
        host.waitFor(UserInfoEditActivity.class);
        // Reopening shows the empty save came back to the editor and that the labels load again.
        host.click(R.id.activity_userinfo_edit_label_item);
        host.waitFor(SetLabelActivity.class);
        host.waitUntil("the labels", () -> shows("音乐"));
        tap("音乐");
        tap("保存");
        host.waitFor(UserInfoEditActivity.class);

        host.back();
        host.waitFor(UserInfoActivity.class);
        // Leaving the editor, the profile must show every edit: name, signature and label.
        host.waitUntil("the profile", () -> shows("Annie") && shows("hello there") && shows("音乐"));
        host.back();
        host.waitFor(MainActivity.class);
        assertEquals("Annie", ((TextView) host.top().findViewById(R.id.fragment_me_name_textview)).getText().toString());
        JSONObject card = server.users.card(me.userId);
        // Sex 2 comes from the second dialog entry, and 2000-01-01 from the year wheel turned 10
        // steps from 1990.
        assertEquals(2, card.getInt("sex"));
        assertEquals("2000-01-01", card.getString("birthday"));
    }

    @Test
    public void aChosenAndCroppedAvatarIsUploadedAndSetOnMyCard() throws Exception {
        openInfoEdit();
        System.setProperty("http.proxyPort", "1"); // no network: the upload fails and says so
        // Blue for the failing upload and red for the later one, so the two picks are different
        // files.
        chooseAvatar(0x0000ff);
        host.waitUntil("told", () -> "操作失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After useAsProxy the second upload succeeds: the server holds avatar/<userId>.jpg and
        // the card's avatar becomes <userId>.jpg.
        server.useAsProxy();
        chooseAvatar(0xff0000);
        host.waitUntil("the avatar uploaded", () -> server.files.file("avatar/" + me.userId + ".jpg") != null
                && (me.userId + ".jpg").equals(server.users.card(me.userId).optString("avatar")));
    }

    private void chooseAvatar(int rgb) throws Exception {
        host.click(R.id.activity_userinfo_edit_avatar_item);
        pickPicture(rgb);
        host.waitFor(CropImageActivity.class);
        host.waitUntil("the crop done", () -> { // Done does nothing until the crop frame shows: the user taps again
            // Done is tapped only while the crop screen is on top; the wait ends once the editor
            // is back.
            if (host.top() instanceof CropImageActivity) {
                host.top().findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            }
            return host.top() instanceof UserInfoEditActivity;
        });
    }

    @Test
    public void aPublishedPictureShowsInMyAlbumAndOpensFullSize() throws Exception {
        openMe();
        host.click(R.id.fragment_me_album_item);
        host.waitFor(AlbumActivity.class);
        host.click(R.id.layout_album_header_publish_layout);
        host.waitFor(AlbumPublishActivity.class);
        host.idleFor(100); // a frame: the grid lays out its cells
        // The "+" cell opens the system image chooser that pickPicture answers.
        tap("+");
        File picture = pickPicture(0x00ff00);
        host.waitFor(AlbumPublishActivity.class);
        host.type(R.id.activity_album_publish_desc_edittext, "at the sea");
        // The latest dialog is the upload's; publish is tapped only after it closes, so the blog
        // carries the uploaded picture.
        host.waitUntil("the picture uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        tap("发布");
        host.waitFor(AlbumActivity.class);
        host.waitUntil("the new blog", () -> shows("at the sea"));

        View content = find(host.top().getWindow().getDecorView(), "at the sea");
        // The blog's pictures layout is found next to its description; the first cell's first
        // child is the first picture.
        ViewGroup pics = (ViewGroup) ((View) content.getParent()).findViewById(R.id.item_album_pics_layout);
        ((ViewGroup) pics.getChildAt(0)).getChildAt(0).performClick();
        host.waitFor(ImageBrowserActivity.class);
        // The full-size copy is the image cache file for the first URL passed to
        // ImageBrowserActivity under the extra keyed by its canonical class name.
        File full = PathConfig.createImageCacheFile(host.top().getIntent()
                .getStringArrayListExtra(ImageBrowserActivity.class.getCanonicalName() + ".extra_data_urls").get(0));
        byte[] picked = Files.readAllBytes(picture.toPath());
        // The length is awaited first while the file is still being written; the bytes must then
        // equal the picked JPEG exactly, so nothing re-encodes it on the way.
        host.waitUntil("the full-size picture", () -> full.length() == picked.length);
        assertArrayEquals(picked, Files.readAllBytes(full.toPath()));

        host.back();
        synchronized (server) { // the backend is slow: a picture picked before the new blog's id comes
            host.click(R.id.layout_album_header_publish_layout);
            host.waitFor(AlbumPublishActivity.class);
            host.idleFor(100);
            tap("+");
            pickPicture(0x0000ff);
            host.waitFor(AlbumPublishActivity.class);
            // The toast is checked inside the block, before the server can answer the new blog's
            // id.
            assertEquals("操作失败,请检查网络", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void myGiftsShowWhatIReceivedAndWhatISent() throws Exception {
        openMe();
        Users.Account bob = server.users.register("13900000002", "x");
        server.pay.credit(bob.userId, 10, 0);
        server.pay.credit(me.userId, 10, 0);
        for (int i = 0; i < 2; i++) {
            // Bob sends me gift 2 twice; the received header must count both.
            server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_INTERFACEWS_SEND_GIFT).put("user_id", bob.userId)
                    .put("params", new JSONObject().put("to_user_id", me.userId).put("gift_id", 2)));
        }
        server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_INTERFACEWS_SEND_GIFT).put("user_id", me.userId)
                .put("params", new JSONObject().put("to_user_id", bob.userId).put("gift_id", 6)));

        synchronized (server) { // the backend is slow: the user leaves before the gifts come
            host.click(R.id.fragment_me_flower_item);
            host.waitFor(GiftActivity.class);
            host.back();
        }
        // Opening the gifts again after leaving early must still load both lists.
        host.click(R.id.fragment_me_flower_item);
        host.waitFor(GiftActivity.class);
        host.waitUntil("my received gifts", () -> shows("收到的礼物(2)") && shows("么么哒 x1"));
        host.click(R.id.activity_gift_send_textview);
        host.waitUntil("my sent gifts", () -> shows("爱心蛋糕 x1"));
    }
}
