/*
 * Background work that reads the saved staff and parent bearer tokens, fetches each account's
 * notification list over HTTP, and posts a system notification for each unread item it has not
 * shown before. doWork walks the two sources in order, skips blank tokens and calls
 * pollNotifications for each. A thrown exception marks the run as failed but does not stop the
 * other source from being polled. Posted items are recorded in a second preferences file under
 * "tokenKey:id", and keys already recorded there are skipped on later runs.
 */
package ng.skooltime.skooltime_companion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import h.d_2;
import h.p_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import l0.c0_2;
import l0.t_2;
import l0.u_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p0.b_2;

import u0.c_2;

public final class CompanionNotificationWorker extends CoroutineWorker {

    public CompanionNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Object doWork(Continuation continuation) {
        // MainActivity writes the tokens into this same preferences file, and the boot receiver
        // reads from it too.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "skooltime_notification_tokens",
                Context.MODE_PRIVATE
        );
        // Each entry holds the preference key (first), the endpoint (second) and the label (third).
        // Staff is polled before parent.
        List<Triple<String, String, String>> sources = CollectionsKt.listOf(
                new Triple<>(
                        "staff_token",
                        System.getProperty("api.base.url", "https://campusly.example") + "/api/mobile/notifications",
                        "Campusly Staff"
                ),
                new Triple<>(
                        "parent_token",
                        System.getProperty("api.base.url", "https://campusly.example") + "/api/mobile/parent/notifications",
                        "Campusly Family"
                )
        );
        Iterator<Triple<String, String, String>> it = sources.iterator();
        // Set when any source throws, and read only once both sources have been tried.
        boolean failed = false;

        while (it.hasNext()) {
            Triple<String, String, String> source = it.next();
            String token = prefs.getString(source.getFirst(), null);
            // A whitespace-only token such as "  " counts as missing, which matches how
            // MainActivity removes blank tokens.
            if (token == null || StringsKt.isBlank(token)) {
                continue;
            }
            try {
                pollNotifications(
                        token,
                        source.getSecond(),
                        source.getThird(),
                        source.getFirst()
                );
            } catch (Exception exc) {
                failed = true;
            }
        }

        // Returns t_2 when at least one source threw, otherwise u_2.
        return failed
                ? new t_2()
                : new u_2();
    }

    /**
     * accountType is the source's label: it names the channel and decides which channel is used.
     * tokenKey prefixes each seen key so staff and parent items with the same id stay apart.
     */
    public final void pollNotifications(
            String token,
            String endpoint,
            String accountType,
            String tokenKey
    ) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        connection.setRequestMethod("GET");
        // Waits 12 seconds to connect and 16 seconds to read before timing out.
        connection.setConnectTimeout(12_000);
        connection.setReadTimeout(16_000);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("Accept", "application/json");

        // A 401 returns quietly without throwing, so a rejected token does not mark the run as
        // failed and the stored token is kept.
        if (connection.getResponseCode() == 401) {
            connection.disconnect();
            return;
        }
        // Any other status outside 200–299 disconnects and hands an "HTTP <code>" message to
        // a1.h_2.m.
        if (!(200 <= connection.getResponseCode() && connection.getResponseCode() < 300)) {
            connection.disconnect();
            a1.h_2.m(c0_2.m("HTTP ", connection.getResponseCode()));
            return;
        }

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        connection.getInputStream(),
                        Charsets.UTF_8
                )
        );
        String body;
        try {
            body = TextStreamsKt.readText(reader);
        } finally {
            reader.close();
        }

        // The body must be a JSON object. Malformed JSON throws JSONException, which doWork counts
        // as a failure. A missing or non-array "notifications" value posts nothing.
        JSONArray items = new JSONObject(body).optJSONArray("notifications");
        if (items == null) {
            return;
        }

        SharedPreferences seenPrefs = getApplicationContext().getSharedPreferences(
                "skooltime_notification_seen",
                Context.MODE_PRIVATE
        );
        // One editor collects every seen mark for this response, and they are written together at
        // the end.
        SharedPreferences.Editor editor = seenPrefs.edit();
        int index = 0;
        int count = items.length();

        while (index < count) {
            JSONObject item = items.optJSONObject(index);
            // Array entries that are not objects are skipped.
            if (item == null) {
                index++;
                continue;
            }

            String notificationId = item.optString("id");
            // An item is posted only when its id is not blank and "read_at" is absent or JSON
            // null.
            if (!StringsKt.isBlank(notificationId) && item.isNull("read_at")) {
                // For example, tokenKey "staff_token" and id "42" give the key "staff_token:42".
                String seenKey = tokenKey + ":" + notificationId;
                if (!seenPrefs.getBoolean(seenKey, false)) {
                    String title = item.optString("title", "Campusly update");
                    String message = item.optString("message");
                    // The key's hashCode serves as both the notification id and the PendingIntent
                    // request code, so a given item always maps to the same id.
                    int notificationNumericId = seenKey.hashCode();
                    String channelId;
                    // Uses a case-sensitive match: "Campusly Family" selects the family channel,
                    // and "Campusly Staff" selects the staff channel.
                    if (StringsKt.contains(accountType, "Family", false)) {
                        channelId = "skooltime_family_updates";
                    } else {
                        channelId = "skooltime_staff_updates";
                    }
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    // Notification channels exist only from API 26. The channel is created again
                    // for each posted item, before the builder uses its id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        b_2.k();
                        NotificationChannel channel = b_2.b(channelId, accountType);
                        b_2.f(channel);
                        b_2.l(channel);
                        b_2.n(channel);
                        notificationManager.createNotificationChannel(channel);
                    }

                    Intent launchIntent = getApplicationContext()
                            .getPackageManager()
                            .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    // Falls back to an explicit MainActivity intent when the package manager has
                    // no launch intent.
                    Intent targetIntent = launchIntent != null
                            ? launchIntent
                            : new Intent(getApplicationContext(), MainActivity.class);
                    // The per-item request code together with FLAG_UPDATE_CURRENT keeps one
                    // PendingIntent per item. FLAG_IMMUTABLE stops the receiver from altering the
                    // intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            getApplicationContext(),
                            notificationNumericId,
                            targetIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                                    | PendingIntent.FLAG_IMMUTABLE
                    );
                    d_2 builder = new d_2(
                            getApplicationContext(),
                            channelId
                    );
                    builder.o.icon = R.mipmap.ic_launcher;
                    builder.e = d_2.b(title);
                    builder.f = d_2.b(message);
                    c_2 style = new c_2();
                    style.d = d_2.b(message);
                    builder.d(style);
                    builder.c(Notification.FLAG_AUTO_CANCEL);
                    builder.h_3 = 1;
                    builder.l = 1;
                    builder.g = pendingIntent;
                    Notification notification = builder.a();

                    // A SecurityException from posting is ignored, and the item is still marked as
                    // seen below, so it is not retried.
                    try {
                        new p_2(getApplicationContext())
                                .a(notificationNumericId, notification);
                    } catch (SecurityException ignored) {
                    }

                    editor.putBoolean(seenKey, true);
                }
            }
            index++;
        }

        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
}
