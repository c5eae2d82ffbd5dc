/*
 * Tracks the daily puzzle by storing one progress integer per date in the libGDX preferences,
 * under keys built by getCode, and by turning a date into a set of WordSearchParameters. Each
 * instance getter first calls cotdRefresh, which recomputes today's label, state and seconds to
 * midnight at most once per second. The static put and get methods work on the raw stored values
 * 0, 1 and 2, while GetState shifts them onto the STATE_ constants. Because the generator seeds
 * Random from the date, the mode, category, size and word-count draws made here repeat for a given
 * date.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Preferences;

import java.util.Random;

public class COTD {

    /**
     * Earliest selectable day, in the same integer date form as the date_ymd arguments;
     * CalendarScreen passes it to the calendar widget as the first available date.
     */
    public static final int FIRST_DATE_AVAILABLE = 20180501;

    final AppGlobal appGlobal;
    /**
     * Wall-clock millis of the last refresh; the value 0 forces the first getter call to
     * recompute.
     */
    private long cotd_time = 0;
    private String cotd_today = "";
    private int cotd_remaining = 0;
    /**
     * Cached STATE_ value, valid once cotdRefresh has run, which every public getter does before
     * reading it.
     */
    private int cotd_state = STATE_READY;

    public static final int STATE_READY = 1; // hasn't played
    public static final int STATE_SAVED = 2; // saved, not yet finished
    public static final int STATE_FINISHED = 3; // finished

    public COTD(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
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

    private void cotdRefresh() {

        // Within one second of the last refresh the cached values are returned as they are, so
        // GetRemaining can lag by up to a second.
        if (cotd_time != 0 && System.currentTimeMillis() - cotd_time < 1000) return;
        cotd_time = System.currentTimeMillis();
        int date_today = DateTimeUtils.dateToday();

        cotd_today = DateTimeUtils.dateFormatDM(date_today);
        // stored value is 0 (none), 1 (started) or 2 (finished), shifted to the STATE_ constants
        int currentState = appGlobal.GetPreferences().getInteger(COTD.getCode(date_today), 0);
        cotd_state = currentState + 1;
        cotd_remaining = DateTimeUtils.timeToMidnightSeconds();
    }

    public static String getCode(int date_ymd) {
        return "cotd_" + date_ymd;
    }

    /**
     * Writes 1 (started) and flushes at once so the mark is persisted before the game screen
     * opens.
     */
    public static void PutStarted(Preferences preferencias, int date_ymd) {
        preferencias.putInteger(getCode(date_ymd), 1).flush();
    }

    public static void PutFinished(Preferences preferencias, int date_ymd) {
        preferencias.putInteger(getCode(date_ymd), 2).flush();
    }

    /**
     * Returns the raw stored value, not a STATE_ constant: 0 when the key is absent, 1 for
     * started, 2 for finished. CalendarScreen compares against these raw numbers.
     */
    public static int GetStateFinished(Preferences preferencias, int date_ymd) {
        return preferencias.getInteger(getCode(date_ymd));
    }

    public static WordSearchParameters GetWordSearchParameters(AppGlobal appGlobal, int date_ymd) {

        Random random = new Random();
        // Seeding from the date makes every draw below repeat for that date; the four nextInt
        // calls and the later Patterns.GetRandom call share this generator, so their order must
        // stay fixed or every past day's puzzle changes.
        random.setSeed(11111111 + date_ymd);

        int mode = 1;
        int category = 1;

        int width = 10;
        int height = 10;
        int nPosPattern = 0;


        int a = random.nextInt(100) + 1;  //1-100
        int b = random.nextInt(100) + 1;  //1-100
        int c = random.nextInt(100) + 1;  //1-100
        int d = random.nextInt(100) + 1;  //1-100

        // a picks the mode: 1 to 60 and 81 to 100 give mode 1, 61 to 70 mode 3, 71 to 80 mode 4.
        if (a <= 60) mode = 1;
        else if (a <= 70) mode = 3;
        else if (a <= 80) mode = 4;
        else mode = 1;

        // Only mode 1 reads b: 1 to 48 maps in steps of four to categories 1 to 12 (b = 13 gives
        // 4), 49 to 60 to 92, 93 and 94, 61 to 70 to 90 and the rest to 91; modes 3 and 4 get 91.
        if (mode == 1) {
            if (b <= 4) category = 1;
            else if (b <= 8) category = 2;
            else if (b <= 12) category = 3;
            else if (b <= 16) category = 4;
            else if (b <= 20) category = 5;
            else if (b <= 24) category = 6;
            else if (b <= 28) category = 7;
            else if (b <= 32) category = 8;
            else if (b <= 36) category = 9;
            else if (b <= 40) category = 10;
            else if (b <= 44) category = 11;
            else if (b <= 48) category = 12;
            else if (b <= 52) category = 92;
            else if (b <= 56) category = 93;
            else if (b <= 60) category = 94;
            else if (b <= 70) category = 90;
            else category = 91;
        } else category = 91;

        // Half of c's range takes size and pattern from Patterns using the same seeded generator;
        // the rest picks fixed sizes in bands of ten, from 10x11 up to 15x17, with nPosPattern 0.
        if (c <= 50) { //patterns
            Patterns.Info info = Patterns.GetRandom(random);
            width = info.width;
            height = info.height;
            nPosPattern = info.nPosPattern;
        } else {
            nPosPattern = 0;
            if (c <= 60) {
                width = 10;
                height = 11;
            } else if (c <= 70) {
                width = 11;
                height = 12;
            } else if (c <= 80) {
                width = 13;
                height = 15;
            } else if (c <= 90) {
                width = 14;
                height = 16;
            } else {
                width = 15;
                height = 17;
            }
        }
        int numwords;
        // Example: mode 1, width 14, d 57 gives 14/4 + 14 + 57/10 = 3 + 14 + 5 = 22 words; mode 4
        // with the same d gives 8 + 57/20 = 10.
        if (mode == 1) numwords = width / 4 + width + (d / 10);
        else if (mode == 2) numwords = width + (d / 10);
        else if (mode == 3) numwords = width + (d / 10);
        else if (mode == 4) numwords = 8 + (d / 20);
        else if (mode == 5) numwords = width + (d / 10);
        else if (mode == 6) numwords = 8 + (d / 25) * 2;
        else numwords = 12;


        WordSearchParameters parameters = new WordSearchParameters();
        parameters.mode = mode;
        parameters.language = WordSearchParameters.GetLanguage(appGlobal);
        parameters.category = category;
        parameters.level = 2;
        parameters.numwords = numwords;
        parameters.sizex = width;
        parameters.sizey = height;
        parameters.sizepat = nPosPattern;
        // Both seeds come from the date as well, and the words seed equals the grid seed.
        parameters.random_seed_grid = 1000000 + date_ymd;
        parameters.random_seed_words = parameters.random_seed_grid;
        parameters.gamecode = "day" + date_ymd;
        parameters.title = "";
        parameters.explanation = "";
        return parameters;
    }

}
