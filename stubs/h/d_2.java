// Stand-in for the library's notification builder; it builds through Notification.Builder.
package h;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import u0.c_2;

public final class d_2 {

    private static final int MAX_TEXT_LENGTH = 5120;

    private final Context context;
    private final String channelId;
    private c_2 style;
    public final Notification o = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int h_3;
    public int l;

    public d_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public final void d(c_2 style) {
        this.style = style;
    }

    public final void c(int flag) {
        o.flags |= flag;
    }

    /**
     * Unlike the library builder, a() passes only the icon, flags, title, text, content intent,
     * priority, visibility and big text; other fields set on o, such as sound or vibrate, are
     * dropped.
     */
    public final Notification a() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId)
                : new Notification.Builder(context);
        builder.setSmallIcon(o.icon)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(h_3)
                .setVisibility(l)
                .setAutoCancel((o.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.d));
        }
        Notification notification = builder.build();
        notification.flags |= o.flags;
        return notification;
    }
}
