/*
 * Holds one game as its clues, full solution and current values, each 81 digits with 0 for an
 * empty cell. Save writes them to preferences as one semicolon-separated string under the game's
 * code and points lastcode at that code, so Load reopens the most recently saved game. Normal
 * games share one code, while each daily puzzle gets its own code.
 */
package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

import java.util.Random;

// Partida en curso: pistas, solucion y valores del jugador; se guarda en la preferencia que indica "lastcode"
public class GameState {
    public static final String DATA_VERSION = "SDv1";
    public static final String CODE_NORMAL = "game_mode1";

    public String code = CODE_NORMAL;
    public int date = 0; // fecha del sudoku del dia, 0 si no lo es
    public int level = GameConfig.SET_LEVEL_DEFAULT;
    public int[] given, solution, values;
    public boolean finished = false;

    /**
     * Values start as a copy of the clues, so nothing is filled in yet.
     */
    public static GameState NewGame(int level, Random rnd) {
        GameState state = new GameState();
        state.level = level;
        state.solution = Sudoku.NewSolution(rnd);
        state.given = Sudoku.NewPuzzle(state.solution, level, rnd);
        state.values = state.given.clone();
        return state;
    }

    /** El sudoku del dia: la fecha es la semilla, al nivel por defecto */
    public static GameState NewGameCOTD(int date) {
        // Seeding with the date plus a fixed offset makes the same date always build the same
        // puzzle.
        GameState state = NewGame(GameConfig.SET_LEVEL_DEFAULT, new Random(22000000L + date));
        state.date = date;
        state.code = "game_modeCotd_" + date;
        return state;
    }

    public static void SaveNewGameCOTD(AppGlobal appGlobal, int date) {
        NewGameCOTD(date).Save(appGlobal.GetPreferences());
    }

    public static void SaveNewGame(AppGlobal appGlobal) {
        NewGame(appGlobal.GetGameConfig().set_level, new Random(appGlobal.GetRandom().nextLong())).Save(appGlobal.GetPreferences());
    }

    public static GameState Load(AppGlobal appGlobal) {
        Preferences prefs = appGlobal.GetPreferences();
        String code = prefs.getString("lastcode");
        if (TextUtils.isEmpty(code)) return null;
        String[] parts = prefs.getString(code).split(";");
        // Any other layout or version tag counts as no saved game.
        if (parts.length != 7 || !parts[0].equals(DATA_VERSION)) return null;
        GameState state = new GameState();
        state.code = code;
        state.date = Integer.parseInt(parts[1]);
        state.level = Integer.parseInt(parts[2]);
        state.finished = parts[3].equals("1");
        state.given = Digits(parts[4]);
        state.solution = Digits(parts[5]);
        state.values = Digits(parts[6]);
        return state;
    }

    public void Save(Preferences prefs) {
        // The layout is SDv1;date;level;finished flag; followed by the given, solution and values
        // digit strings, e.g. SDv1;0;3;0;... for an unfinished level 3 game.
        String data = DATA_VERSION + ";" + date + ";" + level + ";" + (finished ? 1 : 0) + ";" + Digits(given) + ";" + Digits(solution) + ";" + Digits(values);
        prefs.putString(code, data);
        prefs.putString("lastcode", code).flush();
    }

    public boolean IsGiven(int idx) {
        return given[idx] != 0;
    }

    public boolean IsWrong(int idx) {
        return values[idx] != 0 && values[idx] != solution[idx];
    }

    /** Pone (o borra con 0) el valor de una casilla libre; devuelve si ha cambiado */
    public boolean SetValue(int idx, int value) {
        // Rejects edits after the puzzle is solved, on clue cells and when the value is unchanged,
        // so callers can skip saving.
        if (finished || IsGiven(idx) || values[idx] == value) return false;
        values[idx] = value;
        // The game counts as solved only when every cell matches the solution; one wrong or empty
        // cell keeps it false.
        finished = java.util.Arrays.equals(values, solution);
        return true;
    }

    private static int[] Digits(String s) {
        int[] a = new int[s.length()];
        // Each character becomes its digit, e.g. "305" gives {3, 0, 5}.
        for (int i = 0; i < a.length; i++) a[i] = s.charAt(i) - '0';
        return a;
    }

    private static String Digits(int[] a) {
        StringBuilder sb = new StringBuilder();
        for (int v : a) sb.append(v);
        return sb.toString();
    }
}
