/*
 * Tracks one daily painting per date in preferences, under "potd_" followed by the yyyymmdd date.
 * The stored value is 0 when absent, 1 once started and 2 once finished, and GetState adds one to
 * match the STATE constants. It also gives the seconds left until midnight and maps each date to a
 * fixed template.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Preferences;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

// Dibujo del día: estado de hoy (1 sin empezar, 2 empezado, 3 acabado), tiempo hasta medianoche; cada día, su plantilla
public class POTD {
    public static final int STATE_READY = 1;
    public static final int STATE_SAVED = 2;
    public static final int STATE_FINISHED = 3;

    final AppGlobal appGlobal;

    public POTD(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public static int Today() {
        LocalDate d = LocalDate.now();
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    public int GetRemainingSeconds() {
        LocalDateTime now = LocalDateTime.now();
        // Counts from now to the start of the next day; at 23:59:30 the result is 30.
        return (int) now.until(now.toLocalDate().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
    }

    public int GetState() {
        return GetState(appGlobal.GetPreferences(), Today());
    }

    public static int GetState(Preferences prefs, int date_ymd) {
        // A missing key reads as 0, so a day nobody has touched is STATE_READY.
        return prefs.getInteger(GetCode(date_ymd), 0) + 1;
    }

    public static String GetCode(int date_ymd) {
        return "potd_" + date_ymd;
    }

    public static void PutStarted(Preferences prefs, int date_ymd) {
        // Only ready becomes started, so saving a stroke on a finished daily painting does not
        // lower its state.
        if (GetState(prefs, date_ymd) == STATE_READY) prefs.putInteger(GetCode(date_ymd), 1).flush();
    }

    public static void PutFinished(Preferences prefs, int date_ymd) {
        // Writes finished whatever the current state is.
        prefs.putInteger(GetCode(date_ymd), 2).flush();
    }

    /** La plantilla del día, una de las de los dos juegos, elegida por la fecha */
    public static String GetTemplate(int date_ymd) {
        // Multiplies in long, because yyyymmdd values near 2*10^7 times 7919 exceed the int range.
        // The result is reduced modulo the 12 templates; n / 6 + 1 is the set and n % 6 + 1 the
        // number, so n = 7 gives "2_2".
        int n = (int) (((long) date_ymd * 7919L) % (Painting.TEMPLATE_SETS * Painting.TEMPLATES_SIZE));
        return Painting.TemplateId(n / Painting.TEMPLATES_SIZE + 1, n % Painting.TEMPLATES_SIZE + 1);
    }
}
