/*
 * Robolectric tests of CompanionNotificationWorker. Each run points the worker at a loopback HTTP
 * server through the api.base.url system property and stores staff and parent tokens in the
 * skooltime_notification_tokens preferences. It then calls doWork once and checks the class of the
 * returned object together with the notifications the shadow NotificationManager holds. Most tests
 * serve data from CampusApiServer, but one answers with a hand-written socket listener to see how
 * the worker ends its connections.
 */
package ng.skooltime.skooltime_companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.WorkerParameters;

import campus.CampusApiServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import l0.t_2;
import l0.u_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public final class CompanionNotificationWorkerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CampusApiServer server;

    @After
    public void stopServer() {
        // Clearing the property lets the next test fall back to the worker's default address.
        System.clearProperty("api.base.url");
        if (server != null) {
            server.http.stop(0);
        }
    }

    /**
     * Starts a fresh server on a free port for the given accounts JSON. commit writes the tokens
     * synchronously, so the worker can read them. No continuation is passed, and the returned
     * object itself is what the tests inspect.
     */
    private Object poll(String accounts, String staffToken, String parentToken) throws Exception {
        server = new CampusApiServer(new JSONObject(accounts));
        System.setProperty("api.base.url", server.url());
        app.getSharedPreferences("skooltime_notification_tokens", Context.MODE_PRIVATE).edit()
                .putString("staff_token", staffToken)
                .putString("parent_token", parentToken)
                .commit();
        return new CompanionNotificationWorker(app, new WorkerParameters()).doWork(null);
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null", so a missing value fails the
        // comparison instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void postsEachNewUnreadItemOnce() throws Exception {
        // Staff has an unread item with id 7, a read one (read_at set) and one without an id,
        // while parent reuses id 7. Only two posts are expected. So the read and id-less items are
        // skipped, while the same id under the other account still counts.
        String accounts = "{\"staff\": {\"token\": \"s1\", \"notifications\": ["
                + "{\"id\": 7, \"title\": \"Staff meeting\", \"message\": \"At 3 pm\", \"read_at\": null},"
                + "{\"id\": 8, \"title\": \"Old\", \"read_at\": \"2026-12-01\"}, {\"title\": \"No id\"}]},"
                + "\"parent\": {\"token\": \"p1\", \"notifications\": [{\"id\": 7, \"message\": \"Fees due\"}]}}";

        assertTrue(poll(accounts, "s1", "p1") instanceof u_2);

        List<Notification> notifications = posted();
        assertEquals(2, notifications.size());
        Notification staff = notifications.stream()
                .filter(n -> n.getChannelId().equals("skooltime_staff_updates")).findFirst().get();
        assertEquals("Staff meeting", text(staff, Notification.EXTRA_TITLE));
        assertEquals("At 3 pm", text(staff, Notification.EXTRA_TEXT));
        Notification family = notifications.stream()
                .filter(n -> n.getChannelId().equals("skooltime_family_updates")).findFirst().get();
        // The parent item has no title, so a fixed default title is expected.
        assertEquals("Campusly update", text(family, Notification.EXTRA_TITLE));
        assertEquals("Fees due", text(family, Notification.EXTRA_TEXT));

        // After the shown notifications are cleared, a new worker over the same data must post
        // nothing, so items already posted are remembered across worker instances.
        app.getSystemService(NotificationManager.class).cancelAll();
        assertTrue(new CompanionNotificationWorker(app, new WorkerParameters()).doWork(null) instanceof u_2);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void rejectedTokenIsNotAFailure() throws Exception {
        String accounts = "{\"staff\": {\"token\": \"s1\", \"notifications\": [{\"id\": 1}]},"
                + "\"parent\": {\"token\": \"p1\", \"notifications\": [{\"id\": 2, \"message\": \"Hi\"}]}}";

        // The staff token "revoked" gets a 401 from the server. The run is still expected to end
        // in u_2, and the parent item is posted.
        assertTrue(poll(accounts, "revoked", "p1") instanceof u_2);
        assertEquals(1, posted().size());
    }

    @Test
    public void serverErrorFailsTheRunButTheOtherAccountIsPolled() throws Exception {
        // Staff data without a notifications array makes the server answer 500.
        String accounts = "{\"staff\": {\"token\": \"s1\"},"
                + "\"parent\": {\"token\": \"p1\", \"notifications\": [{\"id\": 2, \"message\": \"Hi\"}]}}";

        // The staff 500 makes the run end in t_2, yet the parent poll still happened and posted.
        assertTrue(poll(accounts, "s1", "p1") instanceof t_2);
        assertEquals("skooltime_family_updates", posted().get(0).getChannelId());
    }

    @Test
    public void rejectedOrFailedAnswerClosesTheConnection() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            // Answers the staff poll 401 and the parent poll 500, then waits for each client to hang up.
            CompletableFuture<Integer> hangUps = CompletableFuture.supplyAsync(() -> {
                int closed = 0;
                for (String status : new String[]{"401 Unauthorized", "500 Server Error"}) {
                    try (Socket socket = listener.accept()) {
                        BufferedReader request = new BufferedReader(
                                new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                        // Skips the request head up to its blank line. If the client closes first,
                        // readLine gives null and the exception lands in the catch, so that
                        // connection is not counted.
                        while (!request.readLine().isEmpty()) {
                        }
                        // Content-Length 2 matches the two bytes of "{}", so the client has a
                        // complete answer without waiting for the connection to close.
                        socket.getOutputStream().write(("HTTP/1.1 " + status
                                + "\r\nContent-Length: 2\r\n\r\n{}").getBytes(StandardCharsets.US_ASCII));
                        socket.setSoTimeout(3_000);
                        // A read of -1 means the client hung up. If the client keeps the
                        // connection open, the three-second timeout throws into the catch instead.
                        closed += request.read() == -1 ? 1 : 0;
                    } catch (Exception e) {
                        // A client that keeps the connection open is not counted.
                    }
                }
                return closed;
            });
            System.setProperty("api.base.url", "http://127.0.0.1:" + listener.getLocalPort());
            app.getSharedPreferences("skooltime_notification_tokens", Context.MODE_PRIVATE).edit()
                    .putString("staff_token", "s1")
                    .putString("parent_token", "p1")
                    .commit();

            assertTrue(new CompanionNotificationWorker(app, new WorkerParameters()).doWork(null) instanceof t_2);
            assertEquals(2, (int) hangUps.get());
        }
    }

    @Test
    public void noStoredTokenMakesNoRequest() {
        // The default address does not resolve, so any request would fail the run.
        assertTrue(new CompanionNotificationWorker(app, new WorkerParameters()).doWork(null) instanceof u_2);
        // Robolectric gives each test a fresh application, so no token is stored here.
        assertTrue(posted().isEmpty());
    }
}
