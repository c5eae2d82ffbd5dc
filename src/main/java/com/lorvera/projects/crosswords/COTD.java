/*
 * Reports the state of today's daily crossword, its date label and the time left until midnight,
 * and builds the board parameters for a given date. The instance getters share cached values that
 * are refreshed at most once per second. The static helpers read and write the per-date state in
 * Preferences under the key "cotd_" plus the date.
 */
package com.lorvera.projects.crosswords;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Preferences;

import java.util.Random;

public class COTD {
    final AppGlobal appGlobal;
    private long cotd_time = 0L;
    private String cotd_today = "";
    private int cotd_remaining = 0;
    private int cotd_state = STATE_READY;

    public static final int FIRST_DATE_AVAILABLE = 20171001;
    public static final int STATE_READY = 1;
    public static final int STATE_SAVED = 2; //Saved
    public static final int STATE_FINISHED = 3;

    public COTD(final AppGlobal _appGlobal) {
        appGlobal = _appGlobal;
    }

    public String GetToday() {
        cotdRefresh();
        return cotd_today;
    }

    public String GetRemaining() {
        cotdRefresh();
        return DateTimeUtils.secondsFormat(cotd_remaining, "hms");
    }


    public int GetState() {
        cotdRefresh();
        return cotd_state;
    }

    public int GetRemainingSeconds() {
        cotdRefresh();
        return cotd_remaining;
    }

    /**
     * The state is the stored value plus one. Nothing stored (0) gives STATE_READY, the 1 stored
     * by PutStarted gives STATE_SAVED, and the 2 stored by PutFinished gives STATE_FINISHED.
     */
    private void cotdRefresh() {
        if (cotd_time != 0 && System.currentTimeMillis() - cotd_time < 1000)
            return;
        cotd_time = System.currentTimeMillis();
        int dateToday = DateTimeUtils.dateToday();
        cotd_today = DateTimeUtils.dateFormatDM(dateToday);
        cotd_state = appGlobal.GetPreferences().getInteger(getCode(dateToday), 0) + 1;
        cotd_remaining = DateTimeUtils.timeToMidnightSeconds();
    }

    public static String getCode(final int date) {
        return "cotd_" + date;
    }

    public static void PutStarted(final Preferences prefs, final int date) {
        prefs.putInteger(getCode(date), STATE_READY).flush();
    }

    public static void PutFinished(final Preferences prefs, final int date) {
        prefs.putInteger(getCode(date), STATE_FINISHED-1).flush();
    }

    public static boolean GetIsFinished(final Preferences prefs, final int date) {
        return prefs.getInteger(getCode(date)) == STATE_FINISHED-1;
    }

    /**
     * Returns the raw stored value without the offset of one, and 0 when nothing is stored.
     */
    public static int GetStateFinished(final Preferences prefs, final int date) {
        return prefs.getInteger(getCode(date));
    }


    /**
     * Seeding Random with the date makes the grid size the same for everyone on that date. For
     * example, 20171001 also gives the grid seed 31171001.
     */
    public static CrosswordParameters GetCrosswordParametersCreation(final int date, final int language) {
        int n = new Random(date).nextInt(100) + 1; //1-100
        CrosswordParameters cp = new CrosswordParameters();
        cp.sizex = n <= 50 ? 11 : 13;
        cp.sizey = cp.sizex;
        cp.density = 2;
        cp.difficulty = 2;
        cp.language = language;
        cp.random_seed = date + 11000000; // seed derived from the date
        return cp;
    }
}
