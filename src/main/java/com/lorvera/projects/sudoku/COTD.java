/*
 * Tracks the state of the daily puzzle for each date, stored as an integer under a key built from
 * the yyyymmdd date. PutStarted and PutFinished write and flush at once, and GetState reads
 * today's entry.
 */
package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Preferences;

// Sudoku del dia: estado guardado en cotd_<fecha> (0 sin jugar, 1 empezado, 2 terminado)
public class COTD {

    /**
     * A yyyymmdd date; GameConfig's calendar does not go before it.
     */
    public static final int FIRST_DATE_AVAILABLE = 20180501;

    public static final int STATE_READY = 1; // hasn't played
    public static final int STATE_SAVED = 2; // saved, not yet finished
    public static final int STATE_FINISHED = 3; // finished

    final AppGlobal appGlobal;

    public COTD(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public String GetToday() {
        return DateTimeUtils.dateFormatDM(DateTimeUtils.dateToday());
    }

    public int GetState() {
        // getInteger gives 0 for a missing key, and adding 1 maps the stored 0, 1 and 2 to
        // STATE_READY, STATE_SAVED and STATE_FINISHED.
        return GetStateFinished(appGlobal.GetPreferences(), DateTimeUtils.dateToday()) + 1;
    }

    public int GetRemainingSeconds() {
        return DateTimeUtils.timeToMidnightSeconds();
    }

    public static String getCode(int date_ymd) {
        return "cotd_" + date_ymd;
    }

    public static void PutStarted(Preferences preferencias, int date_ymd) {
        preferencias.putInteger(getCode(date_ymd), 1).flush();
    }

    public static void PutFinished(Preferences preferencias, int date_ymd) {
        preferencias.putInteger(getCode(date_ymd), 2).flush();
    }

    public static int GetStateFinished(Preferences preferencias, int date_ymd) {
        return preferencias.getInteger(getCode(date_ymd));
    }
}
