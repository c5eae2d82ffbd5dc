package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

// Partida de sudoku: pistas, solucion, lo que ha puesto el jugador, estado y tiempo; se guarda en preferencias
public class GameState {
    public static final String GAMEMODE_NEW_CODE = "game_modeNew_";
    public static final String GAMEMODE_COTD_CODE = "game_modeCotd_";
    public static final int GAMEMODE_NEW = 2;
    public static final int GAMEMODE_COTD = 3;
    public static final int STATE_PLAYING = 10;
    public static final int STATE_FINISHED = 30;
    private static final String DATA_VERSION = "SDv1";

    public int gameMode = 0;
    public int state = STATE_PLAYING;
    public int level = GameConfig.SET_LEVEL_DEFAULT;
    public int cotd_date = 0;
    public float secs_played = 0;
    public int[] puzzle, solution, user;

    public static GameState NewGame(long seed, int level, int gameMode) {
        GameState gameState = new GameState();
        int[][] grids = Sudoku.Generate(seed, level);
        gameState.puzzle = grids[0];
        gameState.solution = grids[1];
        gameState.user = new int[Sudoku.CELLS];
        gameState.level = level;
        gameState.gameMode = gameMode;
        return gameState;
    }

    /** Sudoku del dia (la fecha es la semilla) en su ranura, que pasa a ser la ultima partida */
    public static void SaveNewGameCOTD(AppGlobal appGlobal, int date) {
        GameState gameState = NewGame(1000000L + date, GameConfig.SET_LEVEL_DEFAULT, GAMEMODE_COTD);
        gameState.cotd_date = date;
        gameState.Save(appGlobal.GetPreferences());
    }

    public String GetGameCode() {
        return gameMode == GAMEMODE_COTD ? GAMEMODE_COTD_CODE + cotd_date : GAMEMODE_NEW_CODE;
    }

    public void Save(Preferences prefs) {
        prefs.putString(GetGameCode(), ToString()).putString("lastcode", GetGameCode()).flush();
    }

    public boolean IsGiven(int pos) {
        return puzzle[pos] != 0;
    }

    public int GetValue(int pos) {
        return puzzle[pos] != 0 ? puzzle[pos] : user[pos];
    }

    public boolean IsWrong(int pos) {
        return user[pos] != 0 && user[pos] != solution[pos];
    }

    /** Pone (o borra con 0) el valor del jugador; false si la casilla es una pista o la partida ha terminado */
    public boolean SetValue(int pos, int value) {
        if (IsGiven(pos) || state == STATE_FINISHED) return false;
        user[pos] = value;
        if (IsCompleted()) state = STATE_FINISHED;
        return true;
    }

    public boolean IsCompleted() {
        for (int pos = 0; pos < Sudoku.CELLS; pos++) if (GetValue(pos) != solution[pos]) return false;
        return true;
    }

    public boolean IsStateFinished() {
        return state == STATE_FINISHED;
    }

    private static String Digits(int[] a) {
        StringBuilder sb = new StringBuilder();
        for (int v : a) sb.append(v);
        return sb.toString();
    }

    private static int[] FromDigits(String s) {
        int[] a = new int[Sudoku.CELLS];
        for (int i = 0; i < a.length; i++) a[i] = s.charAt(i) - '0';
        return a;
    }

    public String ToString() {
        return TextUtils.add_checksum(DATA_VERSION + "|" + gameMode + "|" + state + "|" + secs_played + "|" + level + "|"
                + cotd_date + "|" + Digits(puzzle) + "|" + Digits(solution) + "|" + Digits(user) + "|");
    }

    public static GameState FromString(String saved) {
        if (TextUtils.isEmpty(saved)) return null;
        String data = TextUtils.check_checksum(saved);
        if (data == null) return null;
        String[] d = data.split("\\|");
        if (d.length < 9 || !d[0].equals(DATA_VERSION)) return null;
        try {
            GameState gameState = new GameState();
            gameState.gameMode = Integer.parseInt(d[1]);
            gameState.state = Integer.parseInt(d[2]);
            gameState.secs_played = Float.parseFloat(d[3]);
            gameState.level = Integer.parseInt(d[4]);
            gameState.cotd_date = Integer.parseInt(d[5]);
            gameState.puzzle = FromDigits(d[6]);
            gameState.solution = FromDigits(d[7]);
            gameState.user = FromDigits(d[8]);
            return gameState;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
