/*
 * Checks that the location fix is uploaded to the backend at sign-in and again at every
 * application start, and how a place is shown. The fix comes from the baidu.location property,
 * either "lat,lng" or "none". The place text is read on the Me tab and on another user's profile.
 */
package cn.ralnoren.voicechat.core.manager.location;

import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.clickText;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.text;
import static cn.ralnoren.voicechat.ui.room.UserInfoActivityTest.user;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import cn.ralnoren.voicechat.AppTest;
import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.ui.room.UserInfoActivity;
import server.Users;

public class LocationManagerTest extends AppTest {

    /**
     * The property is JVM-wide, so it is cleared after each test to keep a fix from carrying into
     * other tests.
     */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
    }

    /** The location the backend keeps for a user, as another user asks for it (GetLocationRequseter's op). */
    private JSONObject location(int userId) {
        // Asks the backend directly, as user 1. Result 0 means a location is held; the failed-fix
        // test expects -1 when none is.
        try {
            return new JSONObject(server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_INTERFACEWS_GET_LOCATION).put("user_id", 1)
                    .put("params", new JSONObject().put("to_user_id", userId))));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean locatedAt(int userId, double latitude) {
        JSONObject answer = location(userId);
        // Compares exactly with the latitude given in the property.
        return answer.optInt("result") == 0 && answer.optJSONObject("data").optDouble("latitude") == latitude;
    }

    @Test
    public void myLocationIsUploadedAtLoginAndAtEachStartAndShownAsMyPlace() throws Exception {
        System.setProperty("baidu.location", "23.13,113.26");
        Users.Account ann = signIn("13800000001", "Ann");
        // The upload happens in background work, so this polls until the backend holds the new
        // latitude.
        host.waitUntil("uploaded at login", () -> locatedAt(ann.userId, 23.13));
        host.click(R.id.main_tab_item_4);
        host.waitUntil("my place", () -> text(host, R.id.fragment_me_location_textview).equals("广州市"));

        System.setProperty("baidu.location", "31.23,121.47");
        // A new fix followed by a fresh application start has to replace the stored latitude with
        // 31.23.
        relaunchApplication();
        host.waitUntil("uploaded at start", () -> locatedAt(ann.userId, 31.23));
    }

    @Test
    public void aFailedFixUploadsNothingAndAPlaceUnknownOrOutsideTheTableShowsUnknown() throws Exception {
        // With no fix, the Me tab shows the unknown place text and nothing reaches the backend.
        System.setProperty("baidu.location", "none");
        // Dave's stored location "0,0" is outside the place table, so his profile shows the same
        // unknown text.
        user(server, "13800000002", "Dave", 1, "0,0");
        Users.Account ann = signIn("13800000001", "Ann");
        host.click(R.id.main_tab_item_4);
        host.waitUntil("my unknown place", () -> text(host, R.id.fragment_me_location_textview).equals("未知"));
        assertEquals(-1, location(ann.userId).getInt("result"));

        host.click(R.id.main_tab_item_2);
        host.click(R.id.fragment_find_online_chat_item);
        clickText(host, "Dave");
        host.waitFor(UserInfoActivity.class);
        host.waitUntil("Dave's unknown place", () -> text(host, R.id.activity_userinfo_location_textview).equals("未知"));
    }
}
