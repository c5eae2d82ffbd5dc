/*
 * Tracks today's daily challenge in preferences under cotd_ followed by the year-month-day number.
 * A missing entry reads as ready, a stored 1 as started and a stored 2 as finished. It also gives
 * the time left until local midnight and maps each date to a fixed level.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.Preferences;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

// Reto del día: estado de hoy (1 sin jugar, 2 empezado, 3 acabado), tiempo hasta medianoche; cada día, su nivel
public class COTD {
    public static final int STATE_READY = 1;
    public static final int STATE_SAVED = 2;
    public static final int STATE_FINISHED = 3;

    final AppGlobal appGlobal;

    public COTD(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public static int Today() {
        LocalDate d = LocalDate.now();
        // Packs the date into one integer: year * 10000 + month * 100 + day.
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    public String GetToday() {
        int today = Today();
        // Shows day/month, taken from the last two digits and the two before them.
        return (today % 100) + "/" + (today / 100 % 100);
    }

    public int GetRemainingSeconds() {
        LocalDateTime now = LocalDateTime.now();
        return (int) now.until(now.toLocalDate().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
    }

    public String GetRemaining() {
        int s = GetRemainingSeconds();
        // For example, 3725 seconds format as 01:02:05.
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public int GetState() {
        return GetState(appGlobal.GetPreferences(), Today());
    }

    public static int GetState(Preferences prefs, int date_ymd) {
        // The stored value is shifted by one, so an absent key (0) becomes STATE_READY.
        return prefs.getInteger(GetCode(date_ymd), 0) + 1;
    }

    public static String GetCode(int date_ymd) {
        return "cotd_" + date_ymd;
    }

    public static void PutStarted(Preferences prefs, int date_ymd) {
        // Only moves ready to started, so a finished day is never set back.
        if (GetState(prefs, date_ymd) == STATE_READY) prefs.putInteger(GetCode(date_ymd), 1).flush();
    }

    public static void PutFinished(Preferences prefs, int date_ymd) {
        prefs.putInteger(GetCode(date_ymd), 2).flush();
    }

    /** El nivel del día (pack, nivel, subnivel): uno de todos los niveles, elegido por la fecha */
    public static int[] GetLevel(int date_ymd) {
        int total = Levels.PACKS_SIZE * Levels.LEVELS_SIZE * Levels.SUBLEVELS_SIZE;
        // The long product avoids int overflow for eight-digit dates.
        int n = (int) (((long) date_ymd * 7919L) % total);
        int per = Levels.LEVELS_SIZE * Levels.SUBLEVELS_SIZE;
        // Splits n into pack, level and sublevel, each counted from 1; with 10 levels of 5
        // sublevels, n = 37 gives pack 1, level 8, sublevel 3.
        return new int[]{n / per + 1, n / Levels.SUBLEVELS_SIZE % Levels.LEVELS_SIZE + 1, n % Levels.SUBLEVELS_SIZE + 1};
    }
}
