package ng.skooltime.skooltime_companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import campus.CampusApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import p1.b_2;

@RunWith(RobolectricTestRunner.class)
public final class MainActivityTest {

    // Records each answer MainActivity gives to a UI call.
    private static final class Answer implements b_2 {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void d(Object result) {
            answers.add(result);
        }

        @Override
        public void a(String code, String message, Object details) {
            answers.add(code + ": " + message);
        }

        @Override
        public void notImplemented() {
            answers.add("not implemented");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private CampusApiServer server;

    @After
    public void stopServer() {
        System.clearProperty("api.base.url");
        if (server != null) {
            server.http.stop(0);
        }
    }

    private Answer call(String method, Map arguments) {
        Answer answer = new Answer();
        activity.onMethodCall(method, arguments, answer);
        return answer;
    }

    private Answer saveTokens(String staffToken, String parentToken) {
        Map<String, String> tokens = new HashMap<>();
        tokens.put("staff_token", staffToken);
        tokens.put("parent_token", parentToken);
        return call("saveNotificationTokens", tokens);
    }

    private SharedPreferences tokens() {
        return app.getSharedPreferences("skooltime_notification_tokens", Context.MODE_PRIVATE);
    }

    private int posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).size();
    }

    @Test
    public void savedTokenStartsTheServiceAndSchedulesOnePoll() throws Exception {
        JSONObject accounts = new JSONObject("{\"staff\": {\"token\": \"s1\", \"notifications\": [{\"id\": 1}]}}");
        server = new CampusApiServer(accounts);
        System.setProperty("api.base.url", server.url());

        saveTokens("s1", null);
        assertEquals(Collections.singletonList(null), saveTokens("s1", "").answers);

        assertEquals("s1", tokens().getString("staff_token", null));
        assertEquals(SkoolTimePushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted());
        // Only the next run of the one schedule is left waiting.
        assertEquals(1, ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize());

        JSONArray items = accounts.getJSONObject("staff").getJSONArray("notifications");
        items.put(new JSONObject().put("id", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(2, posted());
    }

    @Test
    public void blankTokensAreRemovedAndStopTheService() {
        tokens().edit().putString("staff_token", "s1").putString("parent_token", "p1").commit();

        assertEquals(Collections.singletonList(null), saveTokens(" ", "").answers);

        assertFalse(tokens().contains("staff_token") || tokens().contains("parent_token"));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(SkoolTimePushService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unknownCallIsNotImplemented() {
        assertEquals(List.of("not implemented"), call("playSound", null).answers);
    }

    @Test
    public void pushServiceRunsInTheForeground() {
        SkoolTimePushService service = Robolectric.setupService(SkoolTimePushService.class);

        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(null, 0, 1));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNull(service.onBind(null));
    }
}
