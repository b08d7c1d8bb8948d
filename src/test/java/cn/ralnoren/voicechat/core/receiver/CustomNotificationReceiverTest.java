/*
 * Resolves the package-prefixed custom-notification action through the package manager. It checks
 * that the manifest routes the action to exactly one receiver, CustomNotificationReceiver.
 */
package cn.ralnoren.voicechat.core.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.ralnoren.voicechat.AppTest;

public class CustomNotificationReceiverTest extends AppTest {

    @Test
    public void theManifestRoutesTheCustomNotificationActionToItsReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        // The action name is built from the package name, so it follows the application id.
        Intent intent = new Intent(app.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(CustomNotificationReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
