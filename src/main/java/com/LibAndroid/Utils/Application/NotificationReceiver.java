/*
 * Posts one notification per alarm fired by ScheduleNotifications, reading the id, title, text and
 * icon ids from the intent extras. On API 33 and later it does nothing without the
 * POST_NOTIFICATIONS permission, and on 26 and later it posts to LorveraAppGlobal's channel. The
 * id comes from the extra, so a repeated id replaces the earlier notification.
 */
package com.LibAndroid.Utils.Application;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

/** Publica el recordatorio que AndroidPlatformParameters.ScheduleNotifications programo; al tocarlo se abre la app. */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared with ScheduleNotifications.
     */
    static final String EXTRA_ID = "id", EXTRA_TITLE = "title", EXTRA_TEXT = "text",
            EXTRA_SMALL_ICON = "small_icon", EXTRA_LARGE_ICON = "large_icon";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 33
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            return;
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, LorveraAppGlobal.NOTIFICATION_CHANNEL)
                : new Notification.Builder(context);
        builder.setSmallIcon(intent.getIntExtra(EXTRA_SMALL_ICON, 0))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), intent.getIntExtra(EXTRA_LARGE_ICON, 0)))
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true);
        // Tapping opens the app's launch activity when there is one; otherwise the notification
        // has no tap action.
        if (open != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
