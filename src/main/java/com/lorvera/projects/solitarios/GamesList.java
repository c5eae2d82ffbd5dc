/*
 * Menu catalogue of solitaires: IDS lists every selectable id in menu order, and Create turns an
 * id into a new game bound to the screen and stage. Several ids share one class and differ only by
 * a constructor argument. GetNameKey gives the translation key for each game's label.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorvera.projects.solitarios.games.*;

// Los solitarios del menú con sus variantes: id -> juego
public class GamesList {
    /**
     * Ids 1 to 35, one for each case in Create; MainGame falls back to the first entry when no
     * game_id is stored.
     */
    public static final int[] IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35};

    public static String GetNameKey(int id) {
        // Key for the game's translated name; for example, id 14 gives "sol_game_14".
        return "sol_game_" + id;
    }

    public static Game Create(int id, GameScreen gs, Stage stage) {
        // Each call builds a fresh game; an id outside 1..35 returns null, so callers should pass
        // a value taken from IDS.
        switch (id) {
            case 1: return new Game_SolKlondike(gs, stage);
            // Ids 2 and 3 share one class and differ only in the int passed, as do the Spider,
            // TriPeaks, Golf and Memory ids further down.
            case 2: return new Game_SolKlondikeClassic(gs, stage, 1);
            case 3: return new Game_SolKlondikeClassic(gs, stage, 3);
            case 4: return new Game_SolCanfield(gs, stage);
            case 5: return new Game_Sol40Thieves(gs, stage, false);
            case 6: return new Game_Sol40Thieves(gs, stage, true);
            case 7: return new Game_SolFreecell(gs, stage, false);
            case 8: return new Game_SolFreecell(gs, stage, true);
            case 9: return new Game_SolSpider(gs, stage, 1);
            case 10: return new Game_SolSpider(gs, stage, 2);
            case 11: return new Game_SolSpider(gs, stage, 4);
            case 12: return new Game_SolTenPiles(gs, stage);
            case 13: return new Game_Sol4Kings(gs, stage);
            case 14: return new Game_SolClock(gs, stage);
            case 15: return new Game_SolAdd8(gs, stage);
            case 16: return new Game_SolMakePairs(gs, stage);
            case 17: return new Game_SolBlackJackDiamond(gs, stage);
            case 18: return new Game_SolPokerSquares(gs, stage);
            case 19: return new Game_SolFaceCardsDance(gs, stage);
            case 20: return new Game_SolDimaryp(gs, stage);
            case 21: return new Game_SolGiza(gs, stage);
            case 22: return new Game_SolPyramid(gs, stage, true);
            case 23: return new Game_SolPyramid(gs, stage, false);
            case 24: return new Game_SolTheEgg(gs, stage);
            case 25: return new Game_SolTriPeaks(gs, stage, 1);
            case 26: return new Game_SolTriPeaks(gs, stage, 2);
            case 27: return new Game_SolGolf(gs, stage, 1);
            case 28: return new Game_SolGolf(gs, stage, 2);
            case 29: return new Game_SolGrandma(gs, stage);
            case 30: return new Game_SolMemory(gs, stage, 6);
            case 31: return new Game_SolMemory(gs, stage, 10);
            case 32: return new Game_SolMemory(gs, stage, 15);
            case 33: return new Game_SolMonteCarlo(gs, stage);
            case 34: return new Game_SolPuzzle(gs, stage);
            case 35: return new Game_SolReturnHome(gs, stage);
            default: return null;
        }
    }
}
