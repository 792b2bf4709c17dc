/*
 * Robolectric tests that send system broadcasts to the app and check whether SkoolTimePushService
 * gets started. The outcome depends on the action and on which key is stored in the
 * skooltime_notification_tokens preferences.
 */
package ng.skooltime.skooltime_companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class SkoolTimeBootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent broadcast(String action, String tokenKey) {
        // clear() leaves exactly one stored key per call. Idling the main looper delivers the
        // broadcast before the started-service record is read, and null means nothing was started.
        app.getSharedPreferences("skooltime_notification_tokens", Context.MODE_PRIVATE).edit()
                .clear().putString(tokenKey, "t1").commit();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsThePushServiceForEitherToken() {
        for (String tokenKey : new String[]{"staff_token", "parent_token"}) {
            Intent started = broadcast(Intent.ACTION_BOOT_COMPLETED, tokenKey);
            assertEquals(SkoolTimePushService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void nothingStartsWithoutTokenOrBoot() {
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED, "other_key"));
        // Package replacement is not expected to start the service, even with a staff token
        // stored.
        assertNull(broadcast("android.intent.action.MY_PACKAGE_REPLACED", "staff_token"));
    }
}
