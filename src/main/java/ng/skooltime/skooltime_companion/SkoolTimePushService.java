/*
 * A started service that immediately puts itself in the foreground with an ongoing, low-importance
 * notification, asks to be recreated after it is killed, and refuses binding.
 */
package ng.skooltime.skooltime_companion;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public final class SkoolTimePushService extends Service {

    private static final String CHANNEL_ID = "skooltime_push_service";
    private static final int NOTIFICATION_ID = 5100;

    /**
     * Keeps the app in the foreground while notification tokens are stored.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // From Android 8 every notification needs a channel, so the channel is created before the
        // builder is tied to it. Creating it again on each start is allowed, because the platform
        // keeps one channel per id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID,
                    "Background updates",
                    NotificationManager.IMPORTANCE_LOW
            ));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("School updates are on")
                .setContentText("Checking for new notifications.")
                .setOngoing(true)
                .build();
        // Because the id is fixed, repeated starts replace one notification instead of adding
        // more.
        startForeground(NOTIFICATION_ID, notification);
        // START_STICKY makes the system restart the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
