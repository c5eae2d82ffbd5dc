/*
 * Turns an online error code into a localized toast on the given screen. Known codes get specific
 * messages; any other code shows the generic server error, followed by the server text when one is
 * given.
 */
package com.lorvera.libs.framework.online;

import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.ScreenInterface;

// Errores del servidor online como aviso al usuario. 21: la sesion ha caducado (hay que volver a entrar)
public class OnlineErrors {
    public static final int ERROR_CONNECTION = -1;

    public static void ShowErrorToast(ScreenInterface screen, AppGlobalInterface g, int code, String text) {
        String[] msg;
        // e.g. in English, code 7 with text "busy" shows "Server error: busy", while code 3 shows
        // "Wrong password" and drops the text.
        if (code == ERROR_CONNECTION) msg = MessagesOnline.Error_connection;
        else if (code == 3) msg = MessagesOnline.Error_password;
        else if (code == 4) msg = MessagesOnline.Error_name_taken;
        else if (code == 10 || code == 11) msg = MessagesOnline.Error_game_not_available;
        else if (code == 21) msg = MessagesOnline.Error_session;
        else msg = null;
        screen.ShowToast(msg != null ? Messages.GET(g, msg) : Messages.GET(g, MessagesOnline.Error_server) + (TextUtils.isEmpty(text) ? "" : ": " + text));
    }
}
