/*
 * Loads accounts from stubs/campus/accounts.json into a loopback CampusApiServer and starts
 * MainActivity. It then saves the tokens given in the staff.token and parent.token system
 * properties through onMethodCall. Finally it idles the main looper once and prints the replies,
 * every shown notification and the started service.
 */
package ng.skooltime.skooltime_companion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import campus.CampusApiServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p1.b_2;

// Runs the app as a phone would, with the UI engine's part played here; the README's start command.
@RunWith(RobolectricTestRunner.class)
public final class StartApp {

    @Test
    public void start() throws Exception {
        CampusApiServer server = new CampusApiServer(
                new JSONObject(Files.readString(Paths.get("stubs/campus/accounts.json"))));
        System.setProperty("api.base.url", server.url());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Map<String, String> tokens = new HashMap<>();
        // An unset property gives null, which HashMap accepts, so either token may be left out.
        tokens.put("staff_token", System.getProperty("staff.token"));
        tokens.put("parent_token", System.getProperty("parent.token"));
        activity.onMethodCall("saveNotificationTokens", tokens, new b_2() {
            public void d(Object result) {
                System.out.println("saveNotificationTokens: done");
            }

            public void a(String code, String message, Object details) {
                System.out.println("saveNotificationTokens: " + code + " " + message);
            }

            public void notImplemented() {
            }
        });
        // One idle runs only what is due now, which is the first poll. Later scheduled polls are
        // not reached because looper time does not move.
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        for (Notification notification
                : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification [" + notification.getChannelId() + "] "
                    + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Prints null when no service was started.
        System.out.println("service started: " + shadowOf(app).getNextStartedService());
        server.http.stop(0);
    }
}
