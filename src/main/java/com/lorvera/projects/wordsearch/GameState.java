/*
 * Tracks one word-search session: its mode, lifecycle state, play time, the puzzle data and a list
 * of applied moves with an undo/redo cursor, and saves or restores all of it as one checksummed
 * string. Time is kept in two parts: seconds already banked in secs_played when play stops, plus
 * the live interval since m_millistarted while the state is STATE_PLAYING. A move goes from DoMove
 * through WordSearchData.FindWord into a Command, which CommandAdd applies through CommandDo and
 * then records. ToString writes the fields in a fixed order that FromString reads back by
 * position, so the two must change together.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.StringHash;
import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.utils.StringBuilder;
import com.lorvera.libs.Log;

import java.util.ArrayList;

public class GameState {
    /**
     * Prefixes returned by GetGameCode; only the COTD prefix gets a value appended to it, the
     * cotd_date.
     */
    public static final String GAMEMODE_ADVENTURE_CODE = "game_modeAdv_";
    public static final String GAMEMODE_COTD_CODE = "game_modeCotd_";
    public static final String GAMEMODE_CUSTOM_CODE = "game_modeCust_";

    /**
     * Values for gameMode; 0 means no mode, which IsEmpty treats as an empty game.
     */
    public static final int GAMEMODE_ADVENTURE = 1;
    public static final int GAMEMODE_CUSTOM = 2;
    public static final int GAMEMODE_COTD = 3;

    /**
     * These state numbers are written into the saved string and parsed back as plain ints, so
     * existing values must not change.
     */
    public static final int STATE_UNSTARTED = 1;
    public static final int STATE_PLAYING = 10;
    public static final int STATE_PAUSED = 20;
    public static final int STATE_FINISHED = 30;
    public static final int TOTAL_HINTS = 3;

    public int gameMode;
    public int state;
    /**
     * Seconds banked up to the last Pause or completion; GetSecsPlayed adds the live interval on
     * top.
     */
    public float secs_played;
    public WordSearchData wordSearchData;
    public int cotd_date;

    /**
     * Wall-clock start of the current playing interval; Clear, Resume, GameRestart and GameNew
     * reset it.
     */
    private long m_millistarted;
    /**
     * Puzzle identifier, created lazily by GetWordSearchCode and saved as the second field.
     */
    private String wsCode = "";
    private java.util.ArrayList<GameState.Command> commands;
    /**
     * Number of commands currently applied; entries at index commandCurrent and above are the redo
     * tail.
     */
    private int commandCurrent;
    /**
     * First saved field; FromString rejects any other value with -3.
     */
    private static final String DATA_VERSION = "SDv1";

    /**
     * Operation codes are saved as one character through IntToChar; 0 marks an empty or failed
     * command.
     */
    private static final int OPERATION_WORD_FOUND = 1;
    private static final int OPERATION_EXTRAWORD_FOUND = 2;

    /**
     * One recorded move: either a puzzle word found, by 1-based id, or an extra word found, by its
     * text.
     */
    public static class Command {
        int operation;
        int wordIdFound;
        String extraWordFound;

        Command(int operation, String extraWordFound) {
            this.operation = operation;
            this.wordIdFound = 0;
            this.extraWordFound = extraWordFound;
        }

        Command(int operation, int wordIdFound) {
            this.operation = operation;
            this.wordIdFound = wordIdFound;
            this.extraWordFound = null;
        }

        Command() {
            this.operation = 0;
            this.wordIdFound = 0;
            this.extraWordFound = null;
        }

        /**
         * Encodes as operation character plus payload, for example a found word with id 7 becomes
         * the character for 1 followed by "7"; an unknown operation encodes as an empty string.
         */
        String ToString() {
            StringBuilder string_data = new StringBuilder();
            if (this.operation == GameState.OPERATION_WORD_FOUND) {
                string_data.append(IntToChar.ToChar(this.operation));
                string_data.append(this.wordIdFound);
            } else if (this.operation == GameState.OPERATION_EXTRAWORD_FOUND) {
                string_data.append(IntToChar.ToChar(this.operation));
                string_data.append(this.extraWordFound == null ? "" : this.extraWordFound);
            }

            return string_data.toString();
        }

        /**
         * Returns 0 on success, 1 for input under two characters, and 99 with operation reset to 0
         * when parsing throws; an unrecognised operation character still returns 0.
         */
        int FromString(String command) {
            if (TextUtils.isEmpty(command) || command.length() < 2)
                return 1;  //No string data
            this.Clear();
            try {
                this.operation = IntToChar.FromChar(command.charAt(0));
                if (this.operation == GameState.OPERATION_WORD_FOUND) {
                    this.wordIdFound = TextUtils.parseInt(command.substring(1));
                } else if (this.operation == GameState.OPERATION_EXTRAWORD_FOUND) {
                    this.extraWordFound = command.substring(1);
                }
                return 0;
            } catch (Exception e) {
                this.operation = 0;
                return 99;
            }

        }

        void Clear() {
            this.operation = 0;
            this.wordIdFound = 0;
            this.extraWordFound = null;
        }
    }

    /**
     * Resets to an unstarted, empty game with a new empty command list and a restarted clock.
     */
    private void Clear() {
        m_millistarted = System.currentTimeMillis();
        wsCode = "";
        this.gameMode = 0;
        this.state = STATE_UNSTARTED;
        this.secs_played = 0;
        this.wordSearchData = null;

        this.commands = new ArrayList<GameState.Command>();
        this.commandCurrent = 0;
    }

    public String GetWordSearchCode() {
        if (TextUtils.isEmpty(wsCode)) {
            wsCode = StringHash.CreateRandomHash(10);
        }
        return wsCode;
    }

    /**
     * Adds the time since m_millistarted but does not reset it, so the clock must be restarted (as
     * Resume does) before the next call or the same interval is counted again.
     */
    public void UpdateSecs() {
        float secs2add = (float) (System.currentTimeMillis() - m_millistarted) / 1000;
        secs_played += secs2add;
    }

    /**
     * Live time counts only while playing; for example 30 banked seconds plus 12.5 s since
     * m_millistarted gives 42.5.
     */
    public float GetSecsPlayed() {
        float secs_now = 0;
        if (state == STATE_PLAYING)
            secs_now = (float) (System.currentTimeMillis() - m_millistarted) / 1000;
        return secs_played + secs_now;
    }

    public int GetSecsPlayedInt() {
        return Math.round(GetSecsPlayed());
    }

    /**
     * Example: 3725 s gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so "1:02:05"; 125
     * s gives "02:05".
     */
    public String GetTimeStr() {
        int seconds = Math.round(GetSecsPlayed());
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        int hours = 0;

        if (minutes >= 60) {
            hours = minutes / 60;
            minutes -= hours * 60;
        }
        if (hours > 0)
            return TextUtils.StringFormat("%d:%02d:%02d", hours, minutes, seconds);
        else
            return TextUtils.StringFormat("%02d:%02d", minutes, seconds);
    }

    /**
     * Resume acts only from STATE_PAUSED, so this does nothing for an unstarted or finished game.
     */
    public void SetStatePlaying() {
        Resume();
    }

    public void SetStateFinished() {
        // Pausing first banks the playing time before the state becomes finished.
        Pause();
        this.state = STATE_FINISHED;
    }

    //Code of the game mode
    public String GetGameCode() {
        if (this.gameMode == GAMEMODE_ADVENTURE) {
            return GAMEMODE_ADVENTURE_CODE;
        } else if (this.gameMode == GAMEMODE_CUSTOM) {
            return GAMEMODE_CUSTOM_CODE;
        } else if (this.gameMode == GAMEMODE_COTD) {
            // For example a cotd_date of 5 yields "game_modeCotd_5".
            return GAMEMODE_COTD_CODE + (this.cotd_date);
        } else
            return "game_null"; //should never get here
    }

    public boolean IsEmpty() {
        if (this.gameMode == 0 || this.wordSearchData == null || this.wordSearchData.IsEmpty())
            return true;
        else
            return false;
    }

    public boolean IsStateFinished() {
        return (this.state == STATE_FINISHED);
    }

    /**
     * On completion the time is banked and the move history dropped, so neither undo nor redo is
     * available afterwards; since the state is no longer playing, GetSecsPlayed stops adding live
     * time.
     */
    public void CheckCompleted() {
        if (this.wordSearchData == null) return;
        if (this.wordSearchData.IsFinished()) {
            this.state = STATE_FINISHED;
            UpdateSecs();
            this.commands.clear();
            this.commandCurrent = 0;
        }
    }

    public boolean IsUndoAvilable() {
        // Undo needs at least one applied command; redo needs commands beyond the cursor.
        return (this.commands != null && this.commands.size() > 0 && this.commandCurrent > 0);
    }

    public boolean IsRedoAvilable() {
        return (this.commands != null && this.commands.size() > 0 && this.commandCurrent < this.commands.size());
    }

    public boolean IsNewGame() {
        return (this.state == STATE_PLAYING && this.commands.size() == 0);
    }

    public void Pause() {
        if (this.state == STATE_PLAYING) {
            UpdateSecs();
            this.state = STATE_PAUSED;
        }
    }

    public void Resume() {
        if (this.state == STATE_PAUSED) {
            this.state = STATE_PLAYING;
            m_millistarted = System.currentTimeMillis();
        }
    }

    //Manages each move
    public boolean DoMove(String direction, int posa, int posb, int posa_dir, int posb_dir) {
        // A null result means the selection matches no word; an already found word returns false
        // so it is never counted twice.
        WordSearchData.WordPos wordFound = this.wordSearchData.FindWord(direction, posa, posb, posa_dir, posb_dir);
        if (wordFound == null)
            return false;
        else if (wordFound.found)
            return false;
        else {
            int wordCode = this.wordSearchData.WordPosToWordId(wordFound);
            return CommandAdd(new Command(OPERATION_WORD_FOUND, wordCode));
        }
    }

    /**
     * The command is applied first and recorded only on success; recording discards the redo tail,
     * so with 5 commands and commandCurrent 3 a new move removes the last 2, appends, and leaves 4
     * commands with commandCurrent 4.
     */
    private boolean CommandAdd(Command command) {
        boolean bSuccess = CommandDo(command, false);
        if (bSuccess) {
            while (this.commandCurrent < this.commands.size()) {
                this.commands.remove(this.commands.size() - 1);
            }
            this.commands.add(command);
            this.commandCurrent = this.commands.size();
        }
        return bSuccess;
    }

    /**
     * Word ids are 1-based indexes into wordSearchData.words; ids outside 1..size and words
     * already found are refused.
     */
    private boolean CommandDo(Command command, boolean bAdd) {
        if (command == null || command.operation == 0) return false;
        if (this.wordSearchData == null) return false;

        boolean bSuccess = false;
        if (command.operation == OPERATION_WORD_FOUND) {

            if (command.wordIdFound <= 0 || command.wordIdFound > this.wordSearchData.words.size())
                return false;

            WordSearchData.WordPos wordPos = this.wordSearchData.words.get(command.wordIdFound - 1);
            if (wordPos.found)
                return false;

            wordPos.found = true;
            // found_color takes the CountFound value read after this word has been marked found.
            int foundBefore = this.wordSearchData.CountFound();
            wordPos.found_color = foundBefore;
            bSuccess = true;
        } else if (command.operation == OPERATION_EXTRAWORD_FOUND) {
            // Extra words always succeed and change nothing in the puzzle.
            bSuccess = true;
        } else {
            return false;
        }
        return bSuccess;
    }

    /**
     * Keeps the puzzle and mode but clears found marks, time and history; wordSearchData must be
     * non-null here.
     */
    public void GameRestart() {
        for (WordSearchData.WordPos wordPos : this.wordSearchData.words) {
            wordPos.found = false;
            wordPos.found_color = 0;
        }
        m_millistarted = System.currentTimeMillis();
        this.state = STATE_PLAYING;
        this.secs_played = 0;
        this.commands = new ArrayList<GameState.Command>();
        this.commandCurrent = 0;
    }

    /**
     * Starts a custom game on a fresh, empty WordSearchData with the clock running.
     */
    public void GameNew() {
        this.gameMode = GAMEMODE_CUSTOM;
        this.cotd_date = 0;
        m_millistarted = System.currentTimeMillis();
        this.state = STATE_PLAYING;
        this.secs_played = 0;
        this.wordSearchData = new WordSearchData();
        this.commands = new ArrayList<GameState.Command>();
        this.commandCurrent = 0;
    }


    /**
     * Each command is followed by '#', so two commands give "A#B#"; the reader skips empty pieces.
     */
    private String commands_ToString() {
        if (this.commands == null || this.commands.isEmpty()) return "";
        StringBuilder string_data = new StringBuilder();
        for (Command command : this.commands) {
            string_data.append(command.ToString()).append('#');
        }
        return string_data.toString();
    }

    /**
     * Stops at the first command that fails and returns its code (1 or 99); commands parsed before
     * it stay in the list.
     */
    private int commands_FromString(String string_data) {
        this.commands = new ArrayList<GameState.Command>();
        if (TextUtils.isEmpty(string_data)) return 0;

        String[] asData = TextUtils.split(string_data, '#');
        if (asData == null) return 0;

        for (String asOne : asData) {
            if (TextUtils.isEmpty(asOne)) continue;
            Command command = new Command();
            int iRetCommand = command.FromString(asOne);
            if (iRetCommand != 0) return iRetCommand;
            this.commands.add(command);
        }
        return 0;
    }

    /**
     * Writes eight fields, each followed by '|', then adds a checksum; calling it may create
     * wsCode as a side effect.
     */
    public String ToString() {
        String wsData;
        if (this.wordSearchData == null)
            wsData = "";
        else
            wsData = this.wordSearchData.ToString();
        String commands_Data;
        if (this.commands == null)
            commands_Data = "";
        else
            commands_Data = commands_ToString();


        StringBuilder string_data = new StringBuilder();
        string_data.append(GameState.DATA_VERSION).append('|');
        string_data.append(this.GetWordSearchCode()).append('|');
        string_data.append(this.gameMode).append('|');
        string_data.append(this.state).append('|');
        string_data.append(this.secs_played).append('|');
        string_data.append(wsData).append('|');
        string_data.append(commands_Data).append('|');
        string_data.append(this.commandCurrent).append('|');

        return TextUtils.add_checksum(string_data.toString());
    }

    /**
     * Returns 0 on success (an empty string leaves a cleared game), -1 for a bad checksum, -2 when
     * splitting fails, -3 for a wrong version, -4 or -5 when the puzzle or commands fail to parse,
     * and -99 on any exception, which also clears the state again.
     */
    public int FromString(String savedData) {
        this.Clear();
        if (TextUtils.isEmpty(savedData)) return 0;
        String savedData2 = TextUtils.check_checksum(savedData);
        if (savedData2 == null) return -1;

        // The limit of 9 covers the eight '|'-terminated fields that ToString writes, plus the
        // remainder after the last '|'.
        String[] asData = TextUtils.split(savedData2, '|', 9);
        if (asData == null) return -2;

        try {
            int curr = 0;
            String game_data_version = asData[curr++];
            if (!game_data_version.equals(GameState.DATA_VERSION))
                return -3;
            this.wsCode = asData[curr++];
            this.gameMode = Integer.parseInt(asData[curr++]);
            this.state = Integer.parseInt(asData[curr++]);
            this.secs_played = Float.parseFloat(asData[curr++]);
            String wsData = asData[curr++];
            String commands_Data = asData[curr++];
            this.commandCurrent = Integer.parseInt(asData[curr++]);

            if (!TextUtils.isEmpty(wsData)) {
                this.wordSearchData = new WordSearchData();
                int ret_wsData = this.wordSearchData.FromString(wsData);
                // Returning -4 or -5 leaves the fields read so far in place rather than clearing
                // them.
                if (ret_wsData != 0) return -4;
            }
            if (!TextUtils.isEmpty(commands_Data)) {
                this.commands = new ArrayList<GameState.Command>();
                int ret_commands_Data = commands_FromString(commands_Data);
                if (ret_commands_Data != 0) return -5;
            }

        } catch (Exception e) {
            this.Clear();
            return -99;
        }

        // Clamps the cursor to the loaded list; a saved 7 with 5 commands becomes 5.
        if (this.commandCurrent > this.commands.size())
            this.commandCurrent = this.commands.size();

        return 0;
    }

    /**
     * Debug helper that builds a puzzle from fixed parameters and logs its dump; it creates no
     * GameState.
     */
    public static void DEBUG_TestCreate(AppGlobal appGlobal) {
        Log.d("@@@MAIN", "Create WS");
        WordSearchParameters parameters = new WordSearchParameters();
        parameters.mode = 1;
        parameters.language = 2;
        parameters.category = 1;
        parameters.level = 2;
        parameters.numwords = 99;
        parameters.sizex = 10;
        parameters.sizey = 12;
        parameters.gamecode = "KK1";
        parameters.title = "Title1";
        parameters.explanation = "Explanation of WS1";
        WordSearchData wsData = WordSearchData.PrepareNew(appGlobal, parameters);
        Log.d("@@@MAIN", wsData.debug_dump());
    }

    /**
     * Clear starts the clock and creates the command list, then the state is set straight to
     * playing.
     */
    public static GameState NewGame(WordSearchData wordSearchData, int gameMode) {
        GameState gameState = new GameState();
        gameState.Clear();
        gameState.gameMode = gameMode;
        gameState.state = STATE_PLAYING;
        gameState.wordSearchData = wordSearchData;
        return gameState;
    }
}
