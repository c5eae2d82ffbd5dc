/*
 * Holds the settings of one word-search game as int codes drawn from the constants declared here:
 * mode, language, category, difficulty, grid size, word count, random seeds and labels. SaveState
 * and LoadState turn the persisted fields into a versioned, semicolon-separated string and back.
 * Static helpers turn size and density codes into grid dimensions and word counts.
 * CheckAllAvailableForLanguage uses the two availability checks to downgrade a mode or category
 * that the current language lacks.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.Log;

public class WordSearchParameters {
    /**
     * 0 is also the value clear leaves in language.
     */
    public static final int LANGUAGE_default = 0;

    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ES = 2;
    public static final int LANGUAGE_PT = 3;
    public static final int LANGUAGE_TR = 4;


    public static final int CAT_ANIMALS = 1;
    public static final int CAT_NATURE = 2;
    public static final int CAT_COUNTRIES = 3;
    public static final int CAT_CITIES = 4;
    public static final int CAT_SCIENCE = 5;
    public static final int CAT_FOOD = 6;
    public static final int CAT_GENIUSES = 7;
    public static final int CAT_SPORTS = 8;
    public static final int CAT_FILMS = 9;
    public static final int CAT_BUSINESS = 10;
    public static final int CAT_MUSIC = 11;
    public static final int CAT_SCHOOL = 12;
    public static final int CAT_DEBUG_CREATE_ICON = -1;
    public static final int CAT_VARIOUS = 90;
    public static final int CAT_ALL = 91;
    public static final int CAT_LETTER_STARTS = 92;
    public static final int CAT_LETTER_CONTAINS = 93;
    public static final int CAT_WORD_REPEAT = 94;
    public static final int CAT_LEVELS = 50;

    public static final int MODE_WORDS = 1;
    public static final int MODE_IMAGES = 2;
    public static final int MODE_PHRASES = 3;
    public static final int MODE_QUESTIONS = 4;
    public static final int MODE_NUMBERS = 5;
    public static final int MODE_GEMS = 6;


    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_BLIND = 4;

    public static final int DENSITY_VERYFEW = 1;
    public static final int DENSITY_FEW = 2;
    public static final int DENSITY_NORMAL = 3;
    public static final int DENSITY_MANY = 4;
    public static final int DENSITYS_MAX = 5;

    /**
     * Size codes map to grids through GetSizeXY: codes 1 to 13 are squares of code plus 6 cells,
     * and codes 14 and 15 are non-square.
     */
    public static final int SIZE_07_07 = 1;
    public static final int SIZE_08_08 = 2;
    public static final int SIZE_09_09 = 3;
    public static final int SIZE_10_10 = 4;
    public static final int SIZE_11_11 = 5;
    public static final int SIZE_12_12 = 6;
    public static final int SIZE_13_13 = 7;
    public static final int SIZE_14_14 = 8;
    public static final int SIZE_15_15 = 9;
    public static final int SIZE_16_16 = 10;
    public static final int SIZE_17_17 = 11;
    public static final int SIZE_18_18 = 12;
    public static final int SIZE_19_19 = 13;
    public static final int SIZE_19_21 = 14;
    public static final int SIZE_20_22 = 15;

    public static final String ADVENTURE_GAMECODE = "adventure";
    public static final String MANUAL_GAMECODE = "manual";

    /**
     * The fields are package-private; WorldMap.GetLevelParameters sets them directly.
     */
    int mode;
    int language;
    int category;
    int level;
    int numwords;
    int sizex;
    int sizey;
    int sizepat;
    int random_seed_words;
    int random_seed_grid;
    String gamecode;
    String title;
    String explanation;

    /**
     * SaveState does not write needToLoad or the fields below it, so LoadState leaves them
     * unchanged.
     */
    boolean needToLoad;

    int isBluetooth;
    String userwords;
    boolean isAdventure;

    /**
     * SaveState writes this first, and LoadState reads the fields only when it is 1.
     */
    private final int DATA_VER = 1;

    public void CheckAllAvailableForLanguage() {
        // Without question mode the game falls back to word mode in category various with twice
        // the word count, so 9 words become 18; a word game in a missing category only has its
        // category changed.
        if (this.mode == MODE_QUESTIONS && !isModeQuestionsAvailable()) {
            this.mode = MODE_WORDS;
            this.category = CAT_VARIOUS;
            this.numwords = this.numwords * 2;
        } else if (this.mode == MODE_WORDS && !isCategoryAvailable()) {
            this.category = CAT_VARIOUS;
        }
    }

    public static int GetLanguage(AppGlobal AG) {
        // Any code other than es, pt or tr, such as fr, gives English.
        String lang = AG.GetGameConfigLangCode();
        if (lang.equals("es")) return LANGUAGE_ES;
        else if (lang.equals("pt")) return LANGUAGE_PT;
        else if (lang.equals("tr")) return LANGUAGE_TR;
        else return LANGUAGE_EN;
    }

    public WordSearchParameters() {
        clear();
    }

    /**
     * CFG is not read, so this gives the same cleared state as the no-argument constructor.
     */
    public WordSearchParameters(GameConfig CFG) {
        clear();
    }

    /**
     * Writes 14 fields in a fixed order, each followed by a semicolon, so the string ends with
     * ';'; LoadState reads them back by the same positions.
     */
    public String SaveState() {
        String STR_DIV = ";";
        StringBuilder s = new StringBuilder();
        s.append(DATA_VER);
        s.append(STR_DIV);
        s.append(mode);
        s.append(STR_DIV);
        s.append(language);
        s.append(STR_DIV);
        s.append(category);
        s.append(STR_DIV);
        s.append(level);
        s.append(STR_DIV);
        s.append(numwords);
        s.append(STR_DIV);
        s.append(sizex);
        s.append(STR_DIV);
        s.append(sizey);
        s.append(STR_DIV);
        s.append(sizepat);
        s.append(STR_DIV);
        s.append(random_seed_words);
        s.append(STR_DIV);
        s.append(random_seed_grid);
        s.append(STR_DIV);
        s.append(gamecode);
        s.append(STR_DIV);
        s.append(title);
        s.append(STR_DIV);
        s.append(explanation);
        s.append(STR_DIV);
        return s.toString();
    }

    public int LoadState(String str) {
        // Return codes: 0 when loaded, -101 for empty input, -103 for an unknown version, and -104
        // for any exception, including too few fields or a bad number.
        if (TextUtils.isEmpty(str)) return -101;
        try {
            String[] prms = TextUtils.split(str, ';', 14);
            int data_ver = Integer.parseInt(prms[0]);
            if (data_ver==1) {
                // Fields are assigned one by one, so a failure part way through leaves the earlier
                // ones already overwritten.
                mode = TextUtils.parseInt(prms[1]);
                language = TextUtils.parseInt(prms[2]);
                category = TextUtils.parseInt(prms[3]);
                level = TextUtils.parseInt(prms[4]);
                numwords = TextUtils.parseInt(prms[5]);
                sizex = TextUtils.parseInt(prms[6]);
                sizey = TextUtils.parseInt(prms[7]);
                sizepat = TextUtils.parseInt(prms[8]);
                random_seed_words = TextUtils.parseInt(prms[9]);
                random_seed_grid = TextUtils.parseInt(prms[10]);
                gamecode = prms[11];
                // title and explanation keep their previous values when the string has fewer
                // parts.
                if (prms.length >= 13) title = prms[12];
                if (prms.length >= 14) explanation = prms[13];
            } else {
                return -103; //no cargamos
            }
        } catch (Throwable e) {
            Log.d("@@@MAIN", "Load err :" + e.toString() + " | " + e.getLocalizedMessage());
            return -104; //no cargamos
        }
        return 0;
    }

    /** Ancho y alto de un SIZE_: cuadrados de 7x7 a 19x19, luego 19x21 y 20x22 */
    static int[] GetSizeXY(int size) {
        if (size == SIZE_19_21) return new int[]{19, 21};
        if (size == SIZE_20_22) return new int[]{20, 22};
        // Out-of-range codes are clamped to 1..13 first: 0 gives 7x7, 4 gives 10x10 and 20 gives
        // 19x19.
        int n = Math.max(SIZE_07_07, Math.min(SIZE_19_19, size)) + 6;
        return new int[]{n, n};
    }

    static int GetNumwordsFromDensity(int sizex, int sizey, int mode,int density) {
        // A word game at the maximum density asks for 1000 words.
        if (mode == MODE_WORDS && density==DENSITYS_MAX) return 1000; //todas
        // An unknown density code keeps a factor of 1, the same as normal.
        float dens = 1f;
        switch (density) {
            case DENSITY_FEW: dens=0.66f; break;
            case DENSITY_NORMAL: dens=1f; break;
            case DENSITY_MANY: dens=1.5f; break;
            case DENSITYS_MAX: dens=2.5f; break;
            case DENSITY_VERYFEW: dens=1f/2.5f; break;
        }

        // multiplicador segun el ancho del tablero
        float mul = 1f;
        int small = sizex;
        // Only sizex picks the factor: 1 up to width 10, 1.25 for widths 11 to 17 and 1.4 from 18.
        if (small > 10 && small < 18) mul = 1.25f;
        else if (small >= 18) mul = 1.4f;
        // The cast truncates: a 12x12 grid at normal density gives 12 * 1.25 * 1 = 15 words, and
        // at few density 12 * 1.25 * 0.66 = 9.9 becomes 9.
        int maxnumwords = (int) (Math.max(sizex, sizey) * mul * dens);
        if (mode == MODE_QUESTIONS && maxnumwords > 18)
            maxnumwords = 18; //no permitimos mas de 18 palbras
        // Image games above 49 words are set to 8 * 7 = 56.
        if (mode == MODE_IMAGES && maxnumwords > 49)
            maxnumwords = 8 * 7;
        return maxnumwords;
    }

    private void clear() {
        mode = 0;
        language = 0;
        category = 0;
        level = 0;
        numwords = 0;
        sizex = 0;
        sizey = 0;
        sizepat = 0;
        random_seed_words = 0;
        random_seed_grid = 0;
        // Strings reset to empty rather than null, so SaveState writes empty fields.
        gamecode = "";
        title = "";
        explanation = "";
        needToLoad = false;

        isBluetooth = 0;
        userwords = "";
        isAdventure = false;
    }

    public boolean isCategoryAvailable() {
        // Business, music and school are missing for Portuguese and Turkish; every other category
        // passes in every language.
        if (this.category==CAT_BUSINESS ||
                this.category==CAT_MUSIC ||
                this.category==CAT_SCHOOL
                ) {
            if (this.language == LANGUAGE_PT) {
                return false;
            } else if (this.language == LANGUAGE_TR) {
                return false;
            }
            return true;
        }
        return true;
    }

    public boolean isModeQuestionsAvailable() {
        // Question mode is off for Portuguese and Turkish only.
        if (this.language == LANGUAGE_PT) {
            return false;
        } else if (this.language == LANGUAGE_TR) {
            return false;
        }
        return true;
    }

}
