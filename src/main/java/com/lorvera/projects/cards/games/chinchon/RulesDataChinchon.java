/*
 * Holds the Chinchón rule values and connects them to the rules UI, saved preferences and a
 * compact string form. Nine editable rules are described by the parallel arrays EDITABLE, OPTIONS
 * and OPTIONS_TEXT, all indexed by the same position r. GetValue and SetValue map each id to its
 * field. Create builds the values in layers: defaults, then player count and team mode from the
 * config, then saved preferences in one-player games, then tutorial rules last. ToString and
 * FromString write and read exactly eleven ints in a fixed order.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.ZaldaNo.Utils.IntToChar;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.framework.Messages;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;
import java.util.Random;

public class RulesDataChinchon extends RulesData {
    /**
     * Must equal the number of ints written by ToString and read by FromString.
     */
    private static final int NUM_INTS = 11;
    private static final String PREF_PREFIX = "rules_chinchon_";
    // reglas editables y sus valores posibles
    private static final String[] EDITABLE = {"roundsLimit", "pointsLimit", "use89deck", "useJokers", "chinchonCloseMode", "closePointsMax", "lapsCountsMax", "placeCardsAtEnd", "showRemainingCards"};
    /**
     * Row r lists the allowed values of EDITABLE[r]. For example, row 1 lets pointsLimit be 50,
     * 70, 100, 150 or 200. The rows must stay in the same order as EDITABLE and OPTIONS_TEXT.
     */
    private static final int[][] OPTIONS = {{5, 10, 20, 30, 40}, {50, 70, 100, 150, 200}, {0, 1}, {0, 1, 2}, {0, 1, 2, 3}, {1, 2, 3, 4, 5}, {0, 1, 2, 3}, {0, 1}, {0, 1}};
    // textos de las opciones: 0 número, 1 Sí/No, 2 texto propio (rules_chinchon_<id>_<valor>)
    private static final int[] OPTIONS_TEXT = {0, 0, 1, 2, 2, 0, 0, 1, 1};

    public int use89deck;
    public int useJokers;
    public int chinchonCloseMode;
    public int closePointsMax;
    public int lapsCountsMax;
    public int placeCardsAtEnd;
    /**
     * Stays null until Create runs, so SaveRules on an instance that was only constructed writes
     * nothing.
     */
    private GameState.GameMode gameMode = null;

    public RulesDataChinchon() {
        SetDefaults();
    }

    private void SetDefaults() {
        numPlayers = 2;
        isTeamGame = false;
        roundsLimit = 10;
        pointsLimit = 100;
        showRemainingCards = 1;
        use89deck = 0;
        useJokers = 0;
        chinchonCloseMode = 0;
        closePointsMax = 3;
        lapsCountsMax = 1;
        placeCardsAtEnd = 1;
    }

    @Override
    public void Create(Random random, GameConfig config, GameState.GameMode gameMode) {
        SetDefaults();
        this.gameMode = gameMode;
        if (config != null) {
            numPlayers = config.GetCountPlayers();
            isTeamGame = config.GetIsTeamGame2vs2();
            if (gameMode == GameState.GameMode.MODE_1PLAYER && config.GetAppGlobal() != null) {
                Preferences prefs = config.GetAppGlobal().GetPreferences();
                // Each saved value is read with the current default as the fallback, so a key that
                // was never saved keeps its default. Saved values are not checked against OPTIONS.
                for (String id : EDITABLE) SetValue(id, prefs.getInteger(PREF_PREFIX + id, GetValue(id)));
            }
        }
        // Runs after the preferences are applied, so the tutorial's fixed rules always win in
        // tutorial mode.
        if (gameMode == GameState.GameMode.MODE_TUTORIAL) TutorialChinchon.InitRules(this);
    }

    @Override
    public ArrayList<Rule> GetRules(AppGlobal appGlobal) {
        ArrayList<Rule> rules = new ArrayList<>();
        rules.add(NewRule(appGlobal, "numPlayers", GetIsTeamGame() ? "2vs2" : String.valueOf(numPlayers)));
        for (int r = 0; r < EDITABLE.length; r++) {
            String id = EDITABLE[r];
            // The player-count row comes first and has no options. Each editable rule gets its
            // current value text plus the text of every option.
            Rule rule = NewRule(appGlobal, id, OptionText(appGlobal, r, GetValue(id)));
            rule.options = new String[OPTIONS[r].length];
            for (int i = 0; i < OPTIONS[r].length; i++) {
                rule.options[i] = OptionText(appGlobal, r, OPTIONS[r][i]);
                // Picks the index whose value equals the current one. With pointsLimit at 100 this
                // gives option 2. If the current value is in no row, rule.option is not assigned
                // here.
                if (OPTIONS[r][i] == GetValue(id)) rule.option = i;
            }
            rules.add(rule);
        }
        return rules;
    }

    private static String OptionText(AppGlobal appGlobal, int r, int value) {
        // Type 1 shows Yes only for the value 1. Type 2 builds a language key from the prefix, the
        // id and the value, for example the id "useJokers" with value 2.
        if (OPTIONS_TEXT[r] == 1) return value == 1 ? Messages.GET(appGlobal, Messages.Yes) : Messages.GET(appGlobal, Messages.No);
        if (OPTIONS_TEXT[r] == 2) return appGlobal.LANG_GET(PREF_PREFIX + EDITABLE[r] + "_" + value);
        return String.valueOf(value);
    }

    private static int IndexEditable(String id) {
        for (int r = 0; r < EDITABLE.length; r++)
            if (EDITABLE[r].equals(id)) return r;
        return -1;
    }

    @Override
    public void SetRuleOption(String id, int option) {
        int r = IndexEditable(id);
        // Unknown ids and out-of-range indexes are ignored. SetRuleOption("closePointsMax", 0)
        // sets closePointsMax to 1.
        if (r >= 0 && option >= 0 && option < OPTIONS[r].length) SetValue(id, OPTIONS[r][option]);
    }

    // solo las reglas de una partida de 1 jugador se guardan para la siguiente
    @Override
    public void SaveRules(Preferences prefs) {
        if (gameMode != GameState.GameMode.MODE_1PLAYER) return;
        // Writes every editable rule, then flushes so the values reach storage.
        for (String id : EDITABLE) prefs.putInteger(PREF_PREFIX + id, GetValue(id));
        prefs.flush();
    }

    private int GetValue(String id) {
        switch (id) {
            case "roundsLimit": return roundsLimit;
            case "pointsLimit": return pointsLimit;
            case "use89deck": return use89deck;
            case "useJokers": return useJokers;
            case "chinchonCloseMode": return chinchonCloseMode;
            case "closePointsMax": return closePointsMax;
            case "lapsCountsMax": return lapsCountsMax;
            case "placeCardsAtEnd": return placeCardsAtEnd;
            case "showRemainingCards": return showRemainingCards;
            // Any id not listed reads as 0. SetValue ignores it in the same way, so a new EDITABLE
            // entry needs a case in both switches.
            default: return 0;
        }
    }

    private void SetValue(String id, int value) {
        switch (id) {
            case "roundsLimit": roundsLimit = value; break;
            case "pointsLimit": pointsLimit = value; break;
            case "use89deck": use89deck = value; break;
            case "useJokers": useJokers = value; break;
            case "chinchonCloseMode": chinchonCloseMode = value; break;
            case "closePointsMax": closePointsMax = value; break;
            case "lapsCountsMax": lapsCountsMax = value; break;
            case "placeCardsAtEnd": placeCardsAtEnd = value; break;
            case "showRemainingCards": showRemainingCards = value; break;
        }
    }

    @Override
    public ArrayList<Rule> GetRulesForAdventure(AppGlobal appGlobal) {
        ArrayList<Rule> rules = new ArrayList<>();
        rules.add(NewRule(appGlobal, "numPlayers", GetIsTeamGame() ? "2vs2" : String.valueOf(numPlayers)));
        // Adventure mode shows only players, rounds and points, without options to choose from.
        rules.add(NewRule(appGlobal, "roundsLimit", String.valueOf(roundsLimit)));
        rules.add(NewRule(appGlobal, "pointsLimit", String.valueOf(pointsLimit)));
        return rules;
    }

    private static Rule NewRule(AppGlobal appGlobal, String id, String value) {
        return new Rule(id, appGlobal.LANG_GET(PREF_PREFIX + id), appGlobal.LANG_GET(PREF_PREFIX + id + "_short"), value);
    }

    @Override
    public String ToString() {
        // The order here defines the saved format and must match the indexes in FromString.
        // isTeamGame is written as 1 or 0.
        return IntToChar.ToString(new int[]{numPlayers, roundsLimit, pointsLimit, showRemainingCards, use89deck, useJokers,
                chinchonCloseMode, closePointsMax, lapsCountsMax, placeCardsAtEnd, isTeamGame ? 1 : 0});
    }

    @Override
    public int FromString(String str) {
        int[] ints = IntToChar.FromString(str);
        // A missing or wrongly sized list is rejected before any field changes.
        if (ints == null || ints.length != NUM_INTS) return -1;
        numPlayers = ints[0];
        roundsLimit = ints[1];
        pointsLimit = ints[2];
        showRemainingCards = ints[3];
        use89deck = ints[4];
        useJokers = ints[5];
        chinchonCloseMode = ints[6];
        closePointsMax = ints[7];
        lapsCountsMax = ints[8];
        placeCardsAtEnd = ints[9];
        // Only exactly 1 means a team game.
        isTeamGame = ints[10] == 1;
        return 0;
    }
}
