package com.lorvera.projects.cards.games;

import com.lorvera.projects.cards.AppGlobal;

public class AI {
    // región del atlas de avatares para un nivel de IA
    public static String GetAIAvatar(int level) {
        return "ia" + level;
    }

    public static String GetAIName(AppGlobal appGlobal, int level) {
        return appGlobal.LANG_GET("ia_level" + level);
    }
}
