// Stand-in for the library's API-level helpers for services and notification channels.
package p0;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public final class b_2 {

    public static void i(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static void j(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static NotificationChannel b(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void f(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void l(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void n(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    // Marks the API level the channel calls need; it does nothing.
    public static void k() {
    }
}
