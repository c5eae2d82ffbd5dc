package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;

public class GameScreen {

    public static final String SAVE_1PLAYER = "game_mode1pl";

    /** Hay una partida de 1 jugador guardada */
    public static boolean Exists1PlayerGame(AppGlobal appGlobal) {
        return !TextUtils.isEmpty(appGlobal.GetPreferences().getString(SAVE_1PLAYER, ""));
    }
}
