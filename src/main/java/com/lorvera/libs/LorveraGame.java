package com.lorvera.libs;

import com.badlogic.gdx.Game;
import com.lorvera.libs.framework.AppGlobalInterface;

import java.util.ArrayList;

public abstract class LorveraGame extends Game {

    public static class NotificationData {
        public final int id;
        public final int delaySeconds;
        public final String message;

        public NotificationData(int id, int delaySeconds, String message) {
            this.id = id;
            this.delaySeconds = delaySeconds;
            this.message = message;
        }
    }

    // Notificaciones locales que la plataforma programa al salir
    public abstract ArrayList<NotificationData> GetNotifications();

    // Llamadas de la plataforma al juego (video premiado, compras, toast...)
    public abstract int ExecutePlatformCallback(int what, String value);

    public abstract AppGlobalInterface GetAppGlobal();
}
