/*
 * Online account data: id, session and counters come from the login reply, while name, digested
 * password and avatar are also saved to and loaded from preferences. Id and session are not
 * stored, so they must be set again by a login.
 */
package com.lorvera.libs.framework.online;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

// Usuario del juego online; nombre, clave y avatar se guardan en las preferencias
public class OnlineUser {
    public int id = 0;
    public String session = "";
    public String name = "";
    public String passwordDigested = "";
    public String avatar = "";
    public int points = 0;
    public boolean gameFoundPlaying = false;
    public int gamesCountCustom = 0;

    /**
     * The account counts as empty when it has no name, whatever the other fields hold.
     */
    public boolean IsEmpty() {
        return TextUtils.isEmpty(name);
    }

    public void FromPreferences(Preferences prefs) {
        name = prefs.getString("online_user_name", "");
        passwordDigested = prefs.getString("online_user_pass", "");
        avatar = prefs.getString("online_user_avatar", "");
    }

    public void ToPreferences(Preferences prefs) {
        prefs.putString("online_user_name", name);
        prefs.putString("online_user_pass", passwordDigested);
        prefs.putString("online_user_avatar", avatar);
        // Flushed at once so the saved account outlasts the session.
        prefs.flush();
    }
}
