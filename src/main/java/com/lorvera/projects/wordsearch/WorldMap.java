/*
 * Builds the adventure map. It reads the bundled level list and places each level on a grid whose
 * column count follows the screen's aspect ratio. It marks levels solved or current from the level
 * number saved in preferences. Static helpers turn a level line into WordSearchParameters, read
 * the level of a saved adventure game, report that game's progress and advance the saved level
 * when the current one is finished. The number parsed back from a game code is the level line's
 * first field, and LevelFinished and GetProgress compare it with the position-based level number.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Gdx;
import com.lorvera.libs.utils.UIScreenUtils;

import java.util.ArrayList;

public class WorldMap {
    private static final String LEVELS_FILE = "levels/wordsearch_levels.txt";
    private static final String PREF_LEVEL = "adv_level";
    private ArrayList<Level> levels = null;
    private int totalColumns = 0;
    private int totalRows = 0;
    private int levelCurrent = 0;

    public static WorldMap Load(AppGlobal AG) {
        WorldMap worldMap = new WorldMap();
        worldMap.Create(AG);
        return worldMap;
    }

    /**
     * Maps the width-to-height ratio linearly from 0.43..2.20 onto 3..7 columns: a ratio of 1.0
     * gives 3 + round(4 * 0.57 / 1.77) = 4, and 1.78 gives 6.
     */
    private int CalcRows() {
        float minRatio = 0.43f;
        float maxRatio = 2.20f;
        float rangoRatio = maxRatio - minRatio;
        int columns;

        float ratio = UIScreenUtils.GetWidth() / UIScreenUtils.GetHeight();

        if (ratio <= minRatio) columns = 3;
        else if (ratio >= maxRatio) columns = 7;
        else {
            columns = 3 + Math.round((4f * ((ratio - minRatio) / rangoRatio)));
        }
        if (columns < 3) columns = 3;
        else if (columns > 7) columns = 7;
        return columns;
    }

    private void Create(AppGlobal AG) {
        this.levels = new ArrayList<Level>();
        totalColumns = CalcRows();
        int x = 0;
        int y = 0;
        // the levels are laid out in a zig-zag: left to right, then right to left on the next row
        boolean forward = true;
        ArrayList<String[]> data = LoadLevels();
        // The saved level is clamped here, but isSolved compares against the unclamped value, so
        // with 30 levels and a saved level of 31 every level is solved and none is current.
        levelCurrent = Math.min(GetLevelCurrent(AG), data.size());
        for (int levelNumber = 1, levelCounter = 1; levelCounter <= data.size(); levelNumber++, levelCounter++) {
            Level level = new Level();
            level.levelNumber = levelNumber;
            // Every tenth level is SPECIAL.
            level.type = (levelCounter % 10 == 0 ? Level.Type.SPECIAL : Level.Type.NORMAL);
            level.isSolved = (level.levelNumber < GetLevelCurrent(AG));
            level.isCurrent = (level.levelNumber == levelCurrent && !level.isSolved);
            // Only the current level reads saved-game progress; every other level shows 0.
            level.percentage = (level.isCurrent ? GetProgress(AG, levelNumber) : 0f);
            level.imageName = "";
            level.color = Colors.GetColor(1, levelCounter);
            level.x = x;
            level.y = y;

            levels.add(level);

            // totalRows is updated before moving on, so it counts up to the row of the last placed
            // level. With 3 columns, levels 1 to 3 fill row 0 left to right, levels 4 to 6 fill
            // row 1 right to left from x 2, and level 7 starts row 2 at x 0.
            totalRows = y + 1;
            if (forward) {
                x++;
                if (x >= totalColumns) {
                    x = totalColumns-1;
                    y++;
                    forward = false;
                }
            } else {
                x--;
                if (x < 0) {
                    x = 0;
                    y++;
                    forward = true;
                }
            }
        }
    }

    /** Lineas de los niveles: id|mundo|categoria|AxH|palabras|semillaPalabras,semillaRejilla */
    static ArrayList<String[]> LoadLevels() {
        ArrayList<String[]> list = new ArrayList<>();
        for (String line : Gdx.files.internal(LEVELS_FILE).readString("UTF-8").split("[\r\n]+")) {
            String[] parts = line.trim().split("\\|");
            // A line is dropped as a comment only when '#' is its very first character, and any
            // line without exactly six pipe-separated fields is also ignored.
            if (!line.startsWith("#") && parts.length == 6) list.add(parts);
        }
        return list;
    }

    static int GetLevelCurrent(AppGlobal AG) {
        return AG.GetPreferences().getInteger(PREF_LEVEL, 1);
    }

    static WordSearchParameters GetLevelParameters(AppGlobal AG, int levelNumber) {
        // levelNumber is one-based and must be in 1..count, or get throws; the fourth field is WxH
        // and the sixth is wordsSeed,gridSeed.
        String[] d = LoadLevels().get(levelNumber - 1);
        String[] size = d[3].split("x"), seeds = d[5].split(",");
        WordSearchParameters p = new WordSearchParameters();
        p.mode = WordSearchParameters.MODE_WORDS;
        p.language = WordSearchParameters.GetLanguage(AG);
        p.category = WordSearchParameters.CAT_LEVELS;
        // Difficulty is spread over the list in thirds: with 30 levels, levels 1-10 get LEVEL_1,
        // 11-20 get LEVEL_2 and 21-30 get LEVEL_3.
        p.level = WordSearchParameters.LEVEL_1 + (levelNumber - 1) * 3 / Math.max(1, LoadLevels().size());
        p.sizex = Integer.parseInt(size[0]);
        p.sizey = Integer.parseInt(size[1]);
        p.numwords = Integer.parseInt(d[4]);
        p.random_seed_words = Integer.parseInt(seeds[0]);
        p.random_seed_grid = Integer.parseInt(seeds[1]);
        // The code joins the first three fields by underscores after the prefix, which LevelNumber
        // splits back into four parts.
        p.gamecode = "WDSl_" + d[0] + "_" + d[1] + "_" + d[2];
        p.title = String.valueOf(levelNumber);
        p.isAdventure = true;
        return p;
    }

    /** Numero de nivel de la partida de aventura guardada (0 si no hay) */
    static int GetSavedLevel(AppGlobal AG, GameState gameState) {
        String saved = AG.GetPreferences().getString(GameState.GAMEMODE_ADVENTURE_CODE, "");
        // gameState is filled as a side effect; 0 means no saved string, a parse failure or an
        // empty game.
        if (saved.isEmpty() || gameState.FromString(saved) != 0 || gameState.IsEmpty()) return 0;
        return LevelNumber(gameState.wordSearchData.params.gamecode);
    }

    static int LevelNumber(String gamecode) {
        String[] parts = gamecode.split("_");
        try {
            // Codes with other than four parts, or with a non-numeric second part, yield 0.
            return parts.length == 4 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Parte encontrada del nivel, si es el de la partida guardada */
    private static float GetProgress(AppGlobal AG, int levelNumber) {
        GameState gameState = new GameState();
        if (GetSavedLevel(AG, gameState) != levelNumber) return 0f;
        // The max guards an empty word list; 3 of 12 words found gives 0.25.
        return (float) gameState.wordSearchData.CountFound() / Math.max(1, gameState.wordSearchData.words.size());
    }

    /** Al terminar el nivel actual se abre el siguiente */
    static void LevelFinished(AppGlobal AG, String gamecode) {
        // Replaying an earlier level does not move the saved level, and flush writes the new value
        // to preferences at once.
        if (LevelNumber(gamecode) == GetLevelCurrent(AG))
            AG.GetPreferences().putInteger(PREF_LEVEL, GetLevelCurrent(AG) + 1).flush();
    }

    public ArrayList<Level> GetLevels() {
        return levels;
    }

    public int GetColumns() {
        return totalColumns;
    }

    public int GetRows() {
        return totalRows;
    }

    public int GetCurrentLevel() {
        return levelCurrent;
    }

    /**
     * One map cell: x and y are grid positions set by Create, and percentage is non-zero only for
     * the current level.
     */
    static class Level {
        public int levelNumber;
        public Type type;
        public boolean isCurrent;
        public boolean isSolved;
        public float percentage;
        public String imageName;
        public int color;
        public int x, y;

        public enum Type {NORMAL, SPECIAL};
    }

}
