/*
 * Keeps the player's position as pack, level and sublevel, saved as a checksummed
 * "pack|level|sublevel" string under a key ending in the language suffix, so each language has its
 * own progress. Four-counter Progress records are kept per sublevel, level and pack, and each
 * completed puzzle or hidden word updates all three together. The found hidden words and hint
 * values are stored per sublevel. The suffix is captured by reset, which the constructors, Load
 * and SetReset all run.
 */
package com.lorvera.projects.wordscreator;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.utils.ArrayListUtils;

import java.util.ArrayList;

public class LevelCurrent {
    /**
     * Set from GameConfig.GetLangSufix on every reset and appended to every preference key.
     */
    private String LANG_SUFIX = "";
    private AppGlobal appGlobal;
    private Preferences prefs;
    private int mPack;
    private int mLevel;
    private int mSublevel;

    public synchronized int GetCurrentPack() {
        return mPack;
    }

    public synchronized int GetCurrentLevel() {
        return mLevel;
    }

    public synchronized int GetCurrentSublevel() {
        return mSublevel;
    }

    /**
     * Reads the language suffix again, so a locale change takes effect at the next Load or
     * SetReset.
     */
    private void reset() {
        mPack = 1;
        mLevel = 1;
        mSublevel = 1;
        LANG_SUFIX = appGlobal.GetGameConfig().GetLangSufix();
    }

    private void init(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
        this.prefs = appGlobal.GetPreferences();
        reset();
    }

    public LevelCurrent(AppGlobal appGlobal) {
        init(appGlobal);
    }

    /**
     * These constructors set the position in memory only; nothing is saved until Set, SetReset or
     * AdvanceNext runs.
     */
    public LevelCurrent(AppGlobal appGlobal, int pack) {
        init(appGlobal);
        mPack = pack;
        mLevel = 1;
        mSublevel = 1;
    }

    public LevelCurrent(AppGlobal appGlobal, int pack, int level) {
        init(appGlobal);
        mPack = pack;
        mLevel = level;
        mSublevel = 1;
    }

    public LevelCurrent(AppGlobal appGlobal, int pack, int level, int sublevel) {
        init(appGlobal);
        mPack = pack;
        mLevel = level;
        mSublevel = sublevel;
    }

    /**
     * Copies the navigation's position and saves it at once.
     */
    public synchronized void Set(LevelNavigation levelNav) {
        mPack = levelNav.GetCurrentPack();
        mLevel = levelNav.GetCurrentLevel();
        mSublevel = levelNav.GetCurrentSublevel();
        this.Save();
    }

    public synchronized void SetReset() {
        reset();

        this.Save();
    }

    public synchronized boolean IsFirst() {
        return mPack == 1 && mLevel == 1 && mSublevel == 1;
    }

    /**
     * Starts from 1/1/1. A missing value, a failed checksum or a field count other than three keep
     * that position, and number errors are swallowed by the catch.
     */
    public synchronized void Load() {
        reset();
        String str;
        str = prefs.getString("levelprog" + LANG_SUFIX);
        if (TextUtils.isEmpty(str))
            reset();
        try {
            str = TextUtils.check_checksum(str);
            if (TextUtils.isEmpty(str)) return;
            String[] splitLevel = TextUtils.split(str, '|');
            if (splitLevel == null || splitLevel.length != 3) return;
            mPack = Integer.parseInt(splitLevel[0]);
            mLevel = Integer.parseInt(splitLevel[1]);
            mSublevel = Integer.parseInt(splitLevel[2]);
        } catch (Exception ex) {
            //No se ha podido decodificar, tiramos por defecto

        }
    }

    private synchronized void Save() {
        // Pack 2, level 3, sublevel 4 is stored as "2|3|4" with a checksum added by TextUtils.
        String levelstr = TextUtils.add_checksum(mPack + "|" + mLevel + "|" + mSublevel);
        prefs.putString("levelprog" + LANG_SUFIX, levelstr);
        prefs.flush();
    }

    /**
     * Returns true when a new level or pack begins. Sublevel 4 moves to 5 and returns false;
     * sublevel 10 of level 3 moves to level 4 sublevel 1 and returns true; the last sublevel of
     * the last pack wraps to 1/1/1.
     */
    public synchronized boolean AdvanceNext() {
        boolean isNewLevel = true;

        if (mSublevel >= Levels.SUBLEVELS_SIZE) {
            if (mLevel >= Levels.LEVELS_SIZE) {
                if (mPack >= Levels.PACKS_SIZE) {
                    mPack = 1;
                    mLevel = 1;
                    mSublevel = 1;
                } else {
                    mPack++;
                    mLevel = 1;
                    mSublevel = 1;
                }
            } else {
                mLevel++;
                mSublevel = 1;
            }
        } else {
            mSublevel++;
            isNewLevel = false;
        }
        // The new position is saved before returning.
        Save();

        return isNewLevel;
    }

    /**
     * Because the suffix starts with an underscore, pack 2 in English gives pr_p__en2. The level
     * and sublevel keys append _level and _sublevel the same way.
     */
    private String KEY(int pack) {
        return "pr_p_" + LANG_SUFIX + pack;
    }

    private String KEY(int pack, int level) {
        return "pr_l_" + LANG_SUFIX + pack + "_" + level;
    }

    private String KEY(int pack, int level, int sublevel) {
        return "pr_s_" + LANG_SUFIX + pack + "_" + level + "_" + sublevel;
    }

    /**
     * Four counters stored as a checksummed "a|b|c|d" string. The pack and level records
     * accumulate what is added to their sublevels.
     */
    static public class Progress {
        int puzzles_completed;
        int words_found;
        int hiddens_total;
        int hiddens_found;

        public Progress(String str) {
            FromString(str);
        }

        public String ToString() {
            return TextUtils.add_checksum(TextUtils.IntsToString(new int[]{puzzles_completed, words_found, hiddens_total, hiddens_found}, '|'));
        }

        void FromString(String str) {

            // Clearing first means a missing key, a bad checksum or a wrong number of fields all
            // yield zeros.
            clear();

            int[] ints = TextUtils.String2Ints(TextUtils.check_checksum(str), '|');
            if (ints == null || ints.length != 4) return;

            puzzles_completed = ints[0];
            words_found = ints[1];
            hiddens_total = ints[2];
            hiddens_found = ints[3];
        }

        public String CalcPercCompleted(int puzzles_size) {
            return TextUtils.percFormat(puzzles_size, puzzles_completed, 0, true);
        }

        /**
         * size is the puzzle count of the scope this record covers; a count above it still reads
         * as completed.
         */
        public boolean IsCompleted(int size) {
            return puzzles_completed >= size;
        }

        public void clear() {
            puzzles_completed = 0;
            words_found = 0;
            hiddens_total = 0;
            hiddens_found = 0;
        }
    }

    /**
     * A missing key makes Preferences.getString return an empty string, which Progress turns into
     * zeros.
     */
    public Progress GetPackProgress() {
        String str = prefs.getString(KEY(mPack));
        return new Progress(str);
    }

    public Progress GetLevelProgress() {
        String str = prefs.getString(KEY(mPack, mLevel));
        return new Progress(str);
    }

    public Progress GetSubLevelProgress() {
        String str = prefs.getString(KEY(mPack, mLevel, mSublevel));
        return new Progress(str);
    }

    public void SavePuzzleCompeted(int words_found, int hiddens_total) {
        Progress pg_sublevel = this.GetSubLevelProgress();
        // A sublevel counts only once: if it is already completed nothing is saved, so replays do
        // not inflate the level and pack totals.
        if (pg_sublevel.puzzles_completed == 1) return;

        Progress pg_level = this.GetLevelProgress();
        Progress pg_pack = this.GetPackProgress();

        pg_sublevel.puzzles_completed++;
        pg_sublevel.words_found += words_found;

        pg_level.puzzles_completed++;
        pg_level.words_found += words_found;

        pg_pack.puzzles_completed++;
        pg_pack.words_found += words_found;

        if (pg_sublevel.hiddens_total == 0) { //Hacemos esto para que se guarde el total de hiddens
            // A sublevel's hiddens_total stays zero until its first save. The level's extra-word
            // count is therefore added to all three scopes just once, whether this method or
            // SaveHiddenWordFound runs first.
            pg_sublevel.hiddens_total += hiddens_total;
            pg_level.hiddens_total += hiddens_total;
            pg_pack.hiddens_total += hiddens_total;
        }

        // All three records are written before a single flush.
        prefs.putString(KEY(mPack, mLevel, mSublevel), pg_sublevel.ToString());
        prefs.putString(KEY(mPack, mLevel), pg_level.ToString());
        prefs.putString(KEY(mPack), pg_pack.ToString());
        prefs.flush();

        if (System.currentTimeMillis() % 10 == 0) {
            //envía a la plataforma una estadística del progreso del pack (aprox. 1 de cada 10 veces)
            appGlobal.ExecuteOption(6, appGlobal.GetAppCode() + "_" + "StatsPack_10" + LANG_SUFIX + "|" + mPack + "|" + pg_pack.puzzles_completed + "." + pg_pack.hiddens_found + "/" + pg_pack.hiddens_total);
        }
    }

    /**
     * Each call counts one more hidden word in all three scopes; an empty or null list saves
     * nothing.
     */
    public void SaveHiddenWordFound(int hiddens_total, ArrayList<String> wordsfound) {
        if (wordsfound == null || wordsfound.size() == 0) return;

        Progress pg_sublevel = this.GetSubLevelProgress();
        Progress pg_level = this.GetLevelProgress();
        Progress pg_pack = this.GetPackProgress();

        pg_sublevel.hiddens_found++;
        pg_level.hiddens_found++;
        pg_pack.hiddens_found++;

        if (pg_sublevel.hiddens_total == 0) { //Hacemos esto para que se guarde el total de hiddens
            pg_sublevel.hiddens_total += hiddens_total;
            pg_level.hiddens_total += hiddens_total;
            pg_pack.hiddens_total += hiddens_total;
        }

        // The whole list is stored under the sublevel key plus _w, so earlier finds are kept and
        // LoadHiddenWords can restore them.
        String str_windows_words = ArrayListUtils.ArrayList_Strings_ToString(wordsfound, '|');
        prefs.putString(KEY(mPack, mLevel, mSublevel) + "_w", TextUtils.add_checksum(str_windows_words));
        prefs.putString(KEY(mPack, mLevel, mSublevel), pg_sublevel.ToString());
        prefs.putString(KEY(mPack, mLevel), pg_level.ToString());
        prefs.putString(KEY(mPack), pg_pack.ToString());
        prefs.flush();
    }

    public ArrayList<String> LoadHiddenWords() {
        String str_windows_words = prefs.getString(KEY(mPack, mLevel, mSublevel) + "_w", "");
        // Reads the list written by SaveHiddenWordFound for the current position; an absent key is
        // read as an empty string.
        ArrayList<String> wordsfound = ArrayListUtils.ArrayList_Strings_FromString(TextUtils.check_checksum(str_windows_words), '|');

        return wordsfound;
    }

    /**
     * Hint values for the current sublevel go under its key plus _h, checksummed like the other
     * records.
     */
    public void SaveWordsHints(int[] wordshints) {
        String str_windows_words = TextUtils.IntsToString(wordshints);
        prefs.putString(KEY(mPack, mLevel, mSublevel) + "_h", TextUtils.add_checksum(str_windows_words));
        prefs.flush();
    }

    public int[] LoadWordsHints() {
        String str_windows_words = prefs.getString(KEY(mPack, mLevel, mSublevel) + "_h", "");
        return TextUtils.String2Ints(TextUtils.check_checksum(str_windows_words));
    }

    /**
     * Returns true only once per level, on sublevel 1 of any level except the very first. The flag
     * is stored before returning, so the call itself marks the level as seen and later calls
     * return false.
     */
    public synchronized boolean IsNewLevel() {
        if (mSublevel != 1) return false;
        if (IsFirst()) return false;

        String tag_nl = "pr_nl_" + LANG_SUFIX + mPack + "_" + mLevel;
        if (prefs.getBoolean(tag_nl, false)) return false;

        prefs.putBoolean(tag_nl, true);
        prefs.flush();
        return true;

    }

    public String GetLangSufix() {
        return LANG_SUFIX;
    }

}
