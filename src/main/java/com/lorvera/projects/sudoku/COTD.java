package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Preferences;


public class COTD {

    public static final int FIRST_DATE_AVAILABLE = 20180501;

    final AppGlobal appGlobal;
    private long cotd_time = 0;
    private String cotd_today = "";
    private int cotd_remaining = 0;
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
