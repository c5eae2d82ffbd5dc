/*
 * Loads word-puzzle levels from one bundled text file, one line per level, and parses a line into
 * a short header or a full LevelData holding a word list, a square letter grid and extra words.
 * GetLevelString supplies the raw line. ReadLevelString caches the file on first use and indexes
 * it by pack, level and sublevel, and an empty result is replaced by a fixed test level.
 * GetLevelData and GetLevelDataList parse those lines, while GetPackName and GetLevelName build
 * display titles from strings localized by AppGlobal.
 */
package com.lorvera.projects.wordscreator;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.lorvera.libs.utils.ArrayListUtils;

import java.util.ArrayList;

public class Levels {
    public static final int PACKS_SIZE = 5;
    public static final int LEVELS_SIZE = 10;
    public static final int SUBLEVELS_SIZE = 10;

    /**
     * Never returns an empty line, because a missing or blank entry becomes the fallback: size 2,
     * difficulty 1, title "Test", word list "TEST", grid string "TEST" read as 2×2, and an empty
     * extra-word field.
     */
    public static String GetLevelString(int LANG, int pack, int level, int sublevel) {

        String leveldata = ReadLevelString(LANG, pack, level, sublevel);
        if(TextUtils.isEmpty(leveldata))
            leveldata = "2|1|Test|TEST|TEST|";


        return leveldata;
    }

    /**
     * Holds the whole level file as lines once ReadLevelString has loaded it; the synchronized
     * method guards the one-time load.
     */
    private static String[] levelLines = null;

    /** Línea del nivel en levels/wordscreator_en.txt (una por nivel, en orden de pack, nivel y subnivel; todos los idiomas usan la inglesa) */
    private static synchronized String ReadLevelString(int LANG, int pack, int level, int sublevel) {
        if (levelLines == null)
            levelLines = Gdx.files.internal("levels/wordscreator_en.txt").readString("UTF-8").split("\n");
        // Lines run pack by pack, then level, then sublevel, all counted from 1. For example pack
        // 2, level 3, sublevel 4 gives ((1·10)+2)·10+3 = 123. Any position outside the file,
        // including ones from zero arguments, gives "", and trim also drops a trailing carriage
        // return.
        int index = ((pack - 1) * LEVELS_SIZE + (level - 1)) * SUBLEVELS_SIZE + (sublevel - 1);
        return index >= 0 && index < levelLines.length ? levelLines[index].trim() : "";
    }

    static public class LevelDataHeader {
        int sublevel;
        int size;
        String title;

        public LevelDataHeader(int sublevel, String str) {
            this.sublevel = sublevel;

            String[] splitleveldatata = TextUtils.split(str, '|', 6);
            // Difficulty is parsed only so that a non-numeric second field fails the header. Any
            // failure clears all three fields, including the sublevel passed in.
            try {
                this.size = Integer.parseInt(splitleveldatata[0]);
                int difficulty = Integer.parseInt(splitleveldatata[1]);
                this.title = splitleveldatata[2].trim();
            } catch (Exception ex) {
                clear();
            }
        }

        public void clear() {
            this.sublevel = 0;
            this.size = 0;
            this.title = "";
        }
    }

    /**
     * Returns null when parsing fails or when IsEmpty finds a zero field. Callers must therefore
     * pass a non-zero language, pack, level and sublevel, and a line with zero size or difficulty
     * also gives null.
     */
    public static LevelData GetLevelData(int LANG, int pack, int level, int sublevel) {
        final String levelstr = GetLevelString(LANG, pack, level, sublevel);
        LevelData levelData = new LevelData(LANG, pack, level, sublevel);
        if (levelData.fromString(levelstr) == 0 && !levelData.IsEmpty())
            return levelData;
        else
            return null;
    }


    public static ArrayList<LevelDataHeader> GetLevelDataList(int LANG, int pack, int level) {
        ArrayList<LevelDataHeader> list = new ArrayList<LevelDataHeader>();
        // Builds one header for each sublevel from 1 to 10. GetLevelString falls back to the test
        // line, so a missing line shows up as a "Test" header rather than ending the list.
        for (int f = 1; f <= Levels.LEVELS_SIZE; f++) {
            final String levelstr = GetLevelString(LANG, pack, level, f);

            if (levelstr == null) return null;

            LevelDataHeader ldh = new LevelDataHeader(f, levelstr);
            list.add(ldh);
        }
        return list;
    }


    static public class LevelData {
        int language;
        int pack;
        int level;
        int sublevel;
        int size;
        int difficulty;
        String title;
        String[] words;
        char[][] grid;
        String[] extra_words;

        /**
         * Reads the fields in order: size, difficulty, title, comma-separated words, the grid
         * characters as a size×size matrix, and comma-separated extra words. Any exception, such
         * as a missing field or a non-numeric size, wipes the whole object, identity included, and
         * returns -1. Otherwise it returns 0.
         */
        public int fromString(String str) {
            String[] splitleveldatata = TextUtils.split(str, '|', 6);

            try {
                this.size = Integer.parseInt(splitleveldatata[0]);
                this.difficulty = Integer.parseInt(splitleveldatata[1]);
                this.title = splitleveldatata[2].trim();

                this.words = ArrayListUtils.Array_Strings_FromString(splitleveldatata[3], ',');
                String gridstr = splitleveldatata[4];
                this.grid = ArrayListUtils.Matrix_chars_FromString(gridstr, size, size);

                this.extra_words = ArrayListUtils.Array_Strings_FromString(splitleveldatata[5], ',');
                // An absent extra-word list becomes an empty array, so IsEmpty does not reject
                // levels that have no extras.
                if (this.extra_words == null)
                    this.extra_words = new String[0];

            } catch (Exception ex) {
                clear();
                return -1;
            }
            return 0;
        }

        public boolean IsEmpty() {
            // After a failed fromString this is always true, because clear zeroes the identity
            // fields too.
            return ((language == 0) || (pack == 0) || (level == 0) || (sublevel == 0)
                    || (size == 0)
                    || (difficulty == 0)
                    || TextUtils.isEmpty(title)
                    || words == null
                    || grid == null
                    || extra_words == null);
        }


        public LevelData(int language, int pack, int level, int sublevel) {
            // Only the identity is set, so IsEmpty stays true until fromString succeeds.
            clear();
            this.language = language;
            this.pack = pack;
            this.level = level;
            this.sublevel = sublevel;
        }

        private void clear() {
            this.language = 0;
            this.pack = 0;
            this.level = 0;
            this.sublevel = 0;

            this.size = 0;
            this.difficulty = 0;
            this.title = "";
            this.words = null;
            this.grid = null;
            this.extra_words = null;
        }

    }

    public static String GetPackName(AppGlobal appGlobal, int pack) {

        String str = pack + "";
        // Packs 1 to 6 map to localized keys. Any other number, including the 0 from the
        // no-argument overload, gives "Pack " followed by the number.
        if (pack == 1) str = appGlobal.LANG_GET("level_level1");
        else if (pack == 2) str = appGlobal.LANG_GET("level_level2");
        else if (pack == 3) str = appGlobal.LANG_GET("level_level3");
        else if (pack == 4) str = appGlobal.LANG_GET("level_level4");
        else if (pack == 5) str = appGlobal.LANG_GET("level_level5");
        else if (pack == 6) str = appGlobal.LANG_GET("level_level6");
        else
            str = "Pack " + pack;

        return str;
    }

    public static String GetPackName(AppGlobal appGlobal) {
        return GetPackName(appGlobal, 0);
    }

    public static String GetLevelName(AppGlobal appGlobal, int level) {

        String str = "";
        switch (level) {
            case 1:
                str = "I";
                break;
            case 2:
                str = "II";
                break;
            case 3:
                str = "III";
                break;
            case 4:
                str = "IV";
                break;
            case 5:
                str = "V";
                break;
            case 6:
                str = "VI";
                break;
            case 7:
                str = "VII";
                break;
            case 8:
                str = "VIII";
                break;
            case 9:
                str = "IX";
                break;
            case 10:
                str = "X";
                break;
        }

        // Levels 1 to 10 become Roman numerals and anything else an empty numeral. The pack part
        // comes from AppGlobal's current pack, not from a parameter, so level 4 reads as the
        // current pack name, ". ", the level label and "IV".
        return GetPackName(appGlobal, appGlobal.GetLevelCurrent().GetCurrentPack()) + ". " + appGlobal.LANG_GET("level_label") + " " + str;
    }

    public static String GetLevelName(AppGlobal appGlobal) {
        // Passing 0 leaves the numeral empty, so only the pack name and the level label remain.
        return GetLevelName(appGlobal, 0);
    }
}
