/*
 * Restarts SkoolTimePushService after boot when either saved notification token is non-blank,
 * checking the staff token before the parent token. Other broadcasts and a null intent are
 * ignored, and any start failure is swallowed.
 */
package ng.skooltime.skooltime_companion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import p0.b_2;

public final class SkoolTimeBootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which areEqual treats as not matching, so the method
        // returns.
        if (!Intrinsics.areEqual(
                intent != null ? intent.getAction() : null,
                Intent.ACTION_BOOT_COMPLETED
        )) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                "skooltime_notification_tokens",
                Context.MODE_PRIVATE
        );
        String staffToken = prefs.getString("staff_token", null);
        if (staffToken != null && !StringsKt.isBlank(staffToken)) {
            // The staff path returns in every case, so the service is started at most once per
            // broadcast.
            try {
                Intent serviceIntent = new Intent(
                        context,
                        SkoolTimePushService.class
                );
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Starts the service through b_2.i on API 26 and later, or through
                    // startService on older versions.
                    b_2.i(context, serviceIntent);
                    return;
                }
                context.startService(serviceIntent);
                return;
            } catch (Throwable throwable) {
                return;
            }
        }

        String parentToken = prefs.getString("parent_token", null);
        // The parent token is consulted only when the staff token is missing or blank.
        if (parentToken == null || StringsKt.isBlank(parentToken)) {
            return;
        }

        try {
            Intent serviceIntent = new Intent(
                    context,
                    SkoolTimePushService.class
            );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                b_2.i(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Throwable throwable) {
        }
    }
}
