/*
 * Brisca card game that hands its fixed app code to MainGame, with or without platform parameters.
 */
package com.lorvera.brisca;

import com.lorvera.libs.PlatformParameters;
import com.lorvera.projects.cards.MainGame;

public class CardsBriscaGame extends MainGame {

    public final static String APP_CODE = "cardsbrisca";
    public CardsBriscaGame() {
        super(APP_CODE);
    }
    public CardsBriscaGame(PlatformParameters oPlatParams) {
        super(APP_CODE, oPlatParams);
    }
}
