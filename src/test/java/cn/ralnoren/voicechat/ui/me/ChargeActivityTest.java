/*
 * Drives the charge screen end to end in Robolectric against the test server. One test pays a
 * WeChat charge and checks that the coins reach the Me tab. The other goes through a cancelled
 * WeChat payment, Alipay with no client installed and a failed Alipay payment before a paid one. A
 * payment succeeds only when payNextOrder is called on the SDK class just before paying. buyCoins
 * reads the account straight from the server, so the coin checks do not depend on the screen.
 */
package cn.ralnoren.voicechat.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.http.requester.OpTypeConfig;
import cn.ralnoren.voicechat.ui.main.MainActivity;

public class ChargeActivityTest extends MeTabTest {

    /** Taps a charge config, then a pay service in the pay dialog. */
    private void pay(String config, String service) {
        tap(config);
        // The pay options live in the dialog that the config tap opens, not in the activity's
        // views, so the config must be tapped first.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), service);
    }

    private void waitForToast(String toast) {
        host.waitUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting keeps a later wait from matching an older toast with the same text.
        ShadowToast.reset();
    }

    private int buyCoins() throws Exception {
        String account = server.call(new JSONObject().put("op_type", OpTypeConfig.OPTYPE_PAYWS_GET_USER_ACCOUNT).put("user_id", me.userId));
        // buy_coin is read from the first entry of the account's data array.
        return new JSONObject(account).getJSONArray("data").getJSONObject(0).getInt("buy_coin");
    }

    private void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        // Once this package is known to the shadow package manager, the Alipay option stops giving
        // the install-the-client toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    @Test
    public void aWeChatChargePaidByTheTestsOwnCallCreditsTheCoinsOnTheMeTab() throws Exception {
        openMe();
        host.waitUntil("my coins", () -> "0金币".equals(value(R.id.fragment_me_wallet_item)));
        host.click(R.id.fragment_me_wallet_item);
        host.waitFor(ChargeActivity.class);
        host.waitUntil("the charge configs", () -> shows("余额：0金币") && shows("60"));

        // Without this call the WeChat payment ends as cancelled, as the second test shows.
        WXAPIFactory.payNextOrder();
        pay("60", "微信支付");
        waitForToast("充值成功");
        host.back();
        host.waitFor(MainActivity.class);
        host.waitUntil("my coins credited", () -> "60金币".equals(value(R.id.fragment_me_wallet_item)));
    }

    @Test
    public void chargesLeftUnpaidChangeNothingAndAPaidAlipayChargeCompletesTheFirstChargeTask() throws Exception {
        openMe();
        host.click(R.id.fragment_me_coin_item);
        host.waitFor(GetCoinActivity.class);
        host.top().findViewById(R.id.activity_get_coin_charge_item).findViewById(R.id.layout_getcoin_item_goto_button).performClick();
        host.waitFor(ChargeActivity.class);
        host.waitUntil("the charge configs", () -> shows("300 + 30"));

        pay("60", "微信支付");
        waitForToast("支付已取消");
        pay("60", "支付宝支付");
        waitForToast("请安装支付宝客户端");
        installAlipay();
        pay("300 + 30", "支付宝支付");
        waitForToast("支付失败");
        // A failed payment credits nothing and leaves the charge screen open.
        assertEquals(0, buyCoins());
        assertTrue(host.top() instanceof ChargeActivity);

        PayTask.payNextOrder();
        pay("300 + 30", "支付宝支付");
        // A paid charge closes ChargeActivity and returns to GetCoinActivity, which opened it.
        host.waitFor(GetCoinActivity.class);
        // The "300 + 30" config raises buy_coin by 300, not 330.
        assertEquals(300, buyCoins());
        host.waitUntil("the first charge done", () -> shows("完 成"));
    }
}
