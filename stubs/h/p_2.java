// Stand-in for the library's notification poster; it posts through NotificationManager.
package h;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class p_2 {

    private final NotificationManager manager;

    public p_2(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void a(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
