/*
 * Holds the brisca rule values and moves them between defaults, the game config, saved
 * preferences, the rules screen and a compact string form. Create resets every value to its
 * default. It then applies the player count and team flag from the config, loads the editable
 * rules from preferences in single-player mode, lets the tutorial override them, and forces one
 * round online. GetRules turns the values into display rows with selectable options, SetRuleOption
 * maps a chosen index back to a value, and SaveRules stores them for single player only. GetValue
 * and SetValue are the only link between the string ids and the fields, so a new rule must be
 * added to EDITABLE and to both switches.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.IntToChar;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.framework.Messages;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;
import java.util.Random;

public class RulesDataBrisca extends RulesData {
    /**
     * Must equal the number of values ToString writes; FromString rejects any decoded array of
     * another length.
     */
    private static final int NUM_INTS = 11;
    private static final String PREF_PREFIX = "rules_brisca_";
    // reglas editables y sus valores posibles (las demás, Sí/No)
    private static final String[] EDITABLE = {"roundsLimit", "pointsLimit", "use89deck", "change72", "winWithBrisca", "winWithKill3", "showRemainingCards", "showPoints"};
    /**
     * The position in these arrays is the option index the rules screen works with, e.g. option 2
     * of OPTIONS_ROUNDS is 3 rounds.
     */
    private static final int[] OPTIONS_ROUNDS = {1, 2, 3, 5, 10};
    private static final int[] OPTIONS_POINTS = {100, 200, 300, 500, 1000};
    private static final int[] OPTIONS_YESNO = {0, 1};

    public int showPoints;
    public int cardsPerPlayer;
    public int use89deck;
    public int change72;
    public int winWithBrisca;
    public int winWithKill3;
    /**
     * Stays null until Create runs; SaveRules compares it against MODE_1PLAYER, so a null mode
     * saves nothing.
     */
    private GameState.GameMode gameMode = null;

    public RulesDataBrisca() {
        SetDefaults();
    }

    private void SetDefaults() {
        numPlayers = 2;
        isTeamGame = false;
        roundsLimit = 3;
        pointsLimit = 300;
        showRemainingCards = 1;
        showPoints = 0;
        cardsPerPlayer = 3;
        use89deck = 0;
        change72 = 1;
        winWithBrisca = 0;
        winWithKill3 = 0;
    }

    @Override
    public void Create(Random random, GameConfig config, GameState.GameMode gameMode) {
        SetDefaults();
        this.gameMode = gameMode;
        if (config != null) { // la partida online no tiene config: jugadores y reglas por defecto
            numPlayers = config.GetCountPlayers();
            isTeamGame = config.GetIsTeamGame2vs2();
        }
        if (gameMode == GameState.GameMode.MODE_1PLAYER) {
            Preferences prefs = config.GetAppGlobal().GetPreferences();
            // The current value, which SetDefaults just set, is passed as the fallback, so a rule
            // with no stored preference keeps its default.
            for (String id : EDITABLE) SetValue(id, prefs.getInteger(PREF_PREFIX + id, GetValue(id)));
        }
        // Runs after the preference load, so the tutorial's values win over saved ones.
        if (gameMode == GameState.GameMode.MODE_TUTORIAL) TutorialBrisca.InitRules(this);
        // Applied last so that nothing before it can change the round count of an online game.
        if (gameMode != null && gameMode.IsOnline()) roundsLimit = 1;
    }

    @Override
    public ArrayList<Rule> GetRules(AppGlobal appGlobal) {
        ArrayList<Rule> rules = new ArrayList<>();
        rules.add(NewRule(appGlobal, "numPlayers", GetIsTeamGame() ? "2vs2" : String.valueOf(numPlayers)));
        rules.add(NewRule(appGlobal, "roundsLimit", String.valueOf(roundsLimit)));
        rules.add(NewRule(appGlobal, "pointsLimit", String.valueOf(pointsLimit)));
        rules.add(NewRule(appGlobal, "use89deck", YesNo(appGlobal, use89deck)));
        rules.add(NewRule(appGlobal, "change72", YesNo(appGlobal, change72)));
        rules.add(NewRule(appGlobal, "winWithBrisca", YesNo(appGlobal, winWithBrisca)));
        rules.add(NewRule(appGlobal, "winWithKill3", YesNo(appGlobal, winWithKill3)));
        rules.add(NewRule(appGlobal, "showRemainingCards", YesNo(appGlobal, showRemainingCards)));
        rules.add(NewRule(appGlobal, "showPoints", YesNo(appGlobal, showPoints)));
        // Only editable rows get options; the numPlayers row stays display-only.
        for (Rule rule : rules) {
            if (IsEditable(rule.id)) {
                int[] values = GetOptionValues(rule.id);
                rule.options = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    // A reference comparison is enough because GetOptionValues hands back the same
                    // static array instance each time.
                    rule.options[i] = values == OPTIONS_YESNO ? YesNo(appGlobal, values[i]) : String.valueOf(values[i]);
                    // Marks the option matching the current value, e.g. pointsLimit 300 gives
                    // option 2; a value missing from the list, such as one loaded by FromString,
                    // leaves rule.option unset here.
                    if (values[i] == GetValue(rule.id)) rule.option = i;
                }
            }
        }
        return rules;
    }

    @Override
    public void SetRuleOption(String id, int option) {
        int[] values = GetOptionValues(id);
        // Non-editable ids and out-of-range indexes are ignored, e.g. pointsLimit with option 3
        // sets 500, but option 5 changes nothing.
        if (IsEditable(id) && option >= 0 && option < values.length) SetValue(id, values[option]);
    }

    // solo las reglas de una partida de 1 jugador se guardan para la siguiente
    @Override
    public void SaveRules(Preferences prefs) {
        if (gameMode != GameState.GameMode.MODE_1PLAYER) return;
        // Keys are PREF_PREFIX plus the id; flush writes them to storage at once.
        for (String id : EDITABLE) prefs.putInteger(PREF_PREFIX + id, GetValue(id));
        prefs.flush();
    }

    private static boolean IsEditable(String id) {
        for (String e : EDITABLE)
            if (e.equals(id)) return true;
        return false;
    }

    /**
     * Any id other than the two limits is treated as yes/no, so callers check IsEditable first, as
     * GetRules and SetRuleOption do.
     */
    private static int[] GetOptionValues(String id) {
        if (id.equals("roundsLimit")) return OPTIONS_ROUNDS;
        if (id.equals("pointsLimit")) return OPTIONS_POINTS;
        return OPTIONS_YESNO;
    }

    private int GetValue(String id) {
        switch (id) {
            case "roundsLimit": return roundsLimit;
            case "pointsLimit": return pointsLimit;
            case "use89deck": return use89deck;
            case "change72": return change72;
            case "winWithBrisca": return winWithBrisca;
            case "winWithKill3": return winWithKill3;
            case "showRemainingCards": return showRemainingCards;
            case "showPoints": return showPoints;
            // Unknown ids read as 0, which Create then passes as the preference fallback.
            default: return 0;
        }
    }

    /**
     * Unknown ids are silently ignored.
     */
    private void SetValue(String id, int value) {
        switch (id) {
            case "roundsLimit": roundsLimit = value; break;
            case "pointsLimit": pointsLimit = value; break;
            case "use89deck": use89deck = value; break;
            case "change72": change72 = value; break;
            case "winWithBrisca": winWithBrisca = value; break;
            case "winWithKill3": winWithKill3 = value; break;
            case "showRemainingCards": showRemainingCards = value; break;
            case "showPoints": showPoints = value; break;
        }
    }

    @Override
    public ArrayList<Rule> GetRulesForAdventure(AppGlobal appGlobal) {
        ArrayList<Rule> rules = new ArrayList<>();
        rules.add(NewRule(appGlobal, "numPlayers", GetIsTeamGame() ? "2vs2" : String.valueOf(numPlayers)));
        rules.add(NewRule(appGlobal, "roundsLimit", String.valueOf(roundsLimit)));
        rules.add(NewRule(appGlobal, "pointsLimit", String.valueOf(pointsLimit)));
        return rules;
    }

    private static Rule NewRule(AppGlobal appGlobal, String id, String value) {
        // The title and short label come from the language keys "rules_brisca_" + id and the same
        // key with "_short".
        return new Rule(id, appGlobal.LANG_GET("rules_brisca_" + id), appGlobal.LANG_GET("rules_brisca_" + id + "_short"), value);
    }

    private static String YesNo(AppGlobal appGlobal, int flag) {
        // Only 1 counts as yes; 0 and any other value show as No.
        return flag == 1 ? Messages.GET(appGlobal, Messages.Yes) : Messages.GET(appGlobal, Messages.No);
    }

    @Override
    public String ToString() {
        // The array order is the string format; FromString reads back the same positions, and
        // isTeamGame is stored as 1 or 0.
        return IntToChar.ToString(new int[]{numPlayers, roundsLimit, pointsLimit, showRemainingCards, showPoints,
                cardsPerPlayer, use89deck, change72, winWithBrisca, winWithKill3, isTeamGame ? 1 : 0});
    }

    @Override
    public int FromString(String str) {
        int[] ints = IntToChar.FromString(str);
        // On a failed decode or a wrong count it returns -1 and leaves every field untouched;
        // success returns 0.
        if (ints == null || ints.length != NUM_INTS) return -1;
        numPlayers = ints[0];
        roundsLimit = ints[1];
        pointsLimit = ints[2];
        showRemainingCards = ints[3];
        showPoints = ints[4];
        cardsPerPlayer = ints[5];
        use89deck = ints[6];
        change72 = ints[7];
        winWithBrisca = ints[8];
        winWithKill3 = ints[9];
        isTeamGame = ints[10] == 1;
        return 0;
    }
}
