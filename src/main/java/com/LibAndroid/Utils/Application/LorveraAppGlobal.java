/*
 * Creates the notification channel that NotificationReceiver posts to, once per process start and
 * before any activity runs. Below API 26 there are no channels, so nothing is done.
 */
package com.LibAndroid.Utils.Application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/** Application de las apps Android del estudio: prepara lo comun antes de la primera Activity. */
public class LorveraAppGlobal extends Application {

    public static final String NOTIFICATION_CHANNEL = "lorvera_reminders";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null)
                nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                        getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
