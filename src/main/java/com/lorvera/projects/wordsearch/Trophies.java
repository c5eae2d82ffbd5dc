package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

// Trofeo del mes segun los retos diarios terminados
public class Trophies {

    public static class MonthData {
        public int trophy;
        public int date;
    }

    /** 0 ninguno; 1 bronce desde 10 dias; 2 plata desde 20; 3 oro con el mes entero */
    public static int AssignTrophy(int daysFinished, int daysInMonth) {
        if (daysFinished >= daysInMonth) return 3;
        if (daysFinished >= 20) return 2;
        if (daysFinished >= 10) return 1;
        return 0;
    }

    /** Meses con trofeo, a partir de las claves prefix+yyyymmdd que valen finishedValue */
    public static ArrayList<MonthData> Calc(Preferences prefs, String prefix, String finishedValue) {
        TreeMap<Integer, Integer> months = new TreeMap<>();
        for (Map.Entry<String, ?> e : prefs.get().entrySet()) {
            if (!e.getKey().startsWith(prefix) || !finishedValue.equals(String.valueOf(e.getValue()))) continue;
            try {
                int month = Integer.parseInt(e.getKey().substring(prefix.length())) / 100;
                months.merge(month, 1, Integer::sum);
            } catch (NumberFormatException ex) {
                // otra clave con el mismo prefijo
            }
        }
        ArrayList<MonthData> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : months.entrySet()) {
            int date = e.getKey() * 100 + 1;
            int trophy = AssignTrophy(e.getValue(), com.ZaldaNo.Utils.CalendarUtils.GetMonthCalendar(date).lastDayInMonth);
            if (trophy == 0) continue;
            MonthData data = new MonthData();
            data.trophy = trophy;
            data.date = date;
            list.add(data);
        }
        return list;
    }
}
