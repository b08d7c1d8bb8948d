/*
 * A Robolectric test of the profile completion shown after a first login. It picks a 400x300 photo
 * through the system picker and crops it square. It fills in the name, signature, sex, birthday
 * and a label, and submits. The server's card, stored avatar and labels are then checked. Native
 * graphics mode gives bitmaps real pixels, so the JPEG written here and the uploaded avatar decode
 * to real sizes.
 */
package cn.ralnoren.voicechat.ui.user;

import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.library.util.MD5Util;
import cn.ralnoren.voicechat.ui.image.SystemImageChooserActivity;
import cn.ralnoren.voicechat.ui.main.MainActivity;
import cn.ralnoren.voicechat.ui.me.SetLabelActivity;
import server.Users;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerfectInfoActivityTest extends AppTest {

    @Test
    public void perfectsTheProfileWithACroppedAvatarAndGoesToMain() throws Exception {
        Users.Account account = server.users.register("13800000001", MD5Util.md5(PASSWORD));
        LoginActivityTest.openLogin(host);
        LoginActivityTest.login(host, "13800000001", PASSWORD);
        host.waitFor(PerfectInfoActivity.class);
        // Submitting without an avatar is refused first.
        host.click(R.id.activity_perfect_info_sure_button);
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());

        // the avatar: the system's picker answers a 400x300 photo, the user crops it square
        File photo = new File(host.top().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.click(R.id.activity_perfect_info_avatar_item);
        host.waitFor(SystemImageChooserActivity.class);
        // Answers the picker's ACTION_GET_CONTENT request with the photo's file Uri, as the system
        // chooser would.
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.waitFor(CropImageActivity.class);
        // The crop screen shows a dialog while it loads the image. The done button is pressed only
        // after the dialog closes.
        host.waitUntil("the crop frame", () -> !ShadowDialog.getLatestDialog().isShowing());
        host.click(com.soundcloud.android.crop.R.id.btn_done);
        // The avatar upload ends with the card getting an avatar field, so the test waits for that
        // before reading the stored file.
        host.waitUntil("avatar on the card", () -> server.users.card(account.userId) != null && server.users.card(account.userId).has("avatar"));
        byte[] avatar = server.files.file("avatar/" + account.userId + ".jpg");
        Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // Equal sides show the 400x300 photo was cropped square before upload.
        assertEquals(uploaded.getWidth(), uploaded.getHeight());

        host.type(R.id.activity_perfect_info_name_edittext, "Ann");
        host.type(R.id.activity_perfect_info_signature_edittext, "hello");
        host.click(R.id.activity_perfect_info_sex_item);
        // The second item of the sex dialog is stored as sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        host.click(R.id.activity_perfect_info_age_item);
        // Moving the year wheel two items up gives the year in the "1992-01-01" birthday checked
        // below.
        drag(host.top().findViewById(R.id.pickerview_time_year), -2);
        host.click(R.id.pickerview_time_submit_button);
        host.click(R.id.activity_perfect_info_label_item);
        host.waitFor(SetLabelActivity.class);
        // The "音乐" label is saved as label id 4.
        clickText(host, "音乐");
        clickText(host, "保存");
        host.waitFor(PerfectInfoActivity.class);

        host.click(R.id.activity_perfect_info_sure_button);
        host.waitFor(MainActivity.class);
        JSONObject card = server.users.card(account.userId);
        assertEquals("Ann", card.getString("nick_name"));
        assertEquals(2, card.getInt("sex"));
        assertEquals("1992-01-01", card.getString("birthday"));
        assertEquals("hello", card.getString("signature_desc"));
        assertEquals(Collections.singleton(4), server.social.labels(account.userId));
    }

    /** A user's drag on a wheel by a number of items (up: negative). */
    private void drag(View wheel, int items) {
        // Each wheel item is taken as 36 dp tall. Two items up at density 1 is a 72-pixel move
        // upward.
        float step = items * 36 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one time stamp and x = 10, starting at y = 100, so the wheel
        // sees a single vertical drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + step, 0));
    }
}
