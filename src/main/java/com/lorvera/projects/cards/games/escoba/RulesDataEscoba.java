/*
 * Holds the Escoba rule set and moves it between defaults, the game config, saved preferences, the
 * rules screen and a compact string. Create resets to defaults and applies the config's player
 * count and team flag. It loads saved editable values only for one-player games, and the tutorial
 * overrides last. The rules screen reads option lists from GetRules and writes choices back by
 * index through SetRuleOption, and SaveRules keeps them for the next one-player game. ToString and
 * FromString exchange all nine values in a fixed order.
 */
package com.lorvera.projects.cards.games.escoba;

import com.ZaldaNo.Utils.IntToChar;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.framework.Messages;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;
import java.util.Random;

public class RulesDataEscoba extends RulesData {
    /**
     * Number of ints written by ToString; FromString rejects any other count.
     */
    private static final int NUM_INTS = 9;
    private static final String PREF_PREFIX = "rules_escoba_";
    // reglas editables y sus valores posibles (las demás, Sí/No)
    private static final String[] EDITABLE = {"roundsLimit", "pointsLimit", "escobareparto", "escobaenmano", "renuncio", "doublewhenmonopoly", "showRemainingCards"};
    /**
     * rule.option indices refer to positions in these arrays, so reordering them changes what each
     * index selects.
     */
    private static final int[] OPTIONS_ROUNDS = {1, 2, 3, 5, 10};
    private static final int[] OPTIONS_POINTS = {11, 15, 21, 31};
    private static final int[] OPTIONS_YESNO = {0, 1};

    public int escobareparto;
    public int escobaenmano;
    public int renuncio;
    public int doublewhenmonopoly;
    /**
     * Stays null until Create runs, so a rules object filled only by FromString is never saved.
     */
    private GameState.GameMode gameMode = null;

    public RulesDataEscoba() {
        SetDefaults();
    }

    private void SetDefaults() {
        numPlayers = 2;
        isTeamGame = false;
        // The default 10 rounds and 21 points are both among the offered options, so the rules
        // screen can mark them as selected.
        roundsLimit = 10;
        pointsLimit = 21;
        showRemainingCards = 1;
        escobareparto = 1;
        escobaenmano = 0;
        renuncio = 0;
        doublewhenmonopoly = 0;
    }

    @Override
    public void Create(Random random, GameConfig config, GameState.GameMode gameMode) {
        // Resets first so values from an earlier Create or FromString do not carry over.
        SetDefaults();
        this.gameMode = gameMode;
        if (config != null) {
            numPlayers = config.GetCountPlayers();
            isTeamGame = config.GetIsTeamGame2vs2();
            if (gameMode == GameState.GameMode.MODE_1PLAYER && config.GetAppGlobal() != null) {
                Preferences prefs = config.GetAppGlobal().GetPreferences();
                // Each key is PREF_PREFIX plus the rule id, e.g. rules_escoba_pointsLimit, and the
                // current value is the fallback when nothing was saved.
                for (String id : EDITABLE) SetValue(id, prefs.getInteger(PREF_PREFIX + id, GetValue(id)));
            }
        }
        // Runs last so the tutorial rules win over the config and the preferences.
        if (gameMode == GameState.GameMode.MODE_TUTORIAL) TutorialEscoba.InitRules(this);
    }

    @Override
    public ArrayList<Rule> GetRules(AppGlobal appGlobal) {
        ArrayList<Rule> rules = new ArrayList<>();
        // The player count is shown as 2vs2 in team games and as a number otherwise, and it gets
        // no options.
        rules.add(NewRule(appGlobal, "numPlayers", GetIsTeamGame() ? "2vs2" : String.valueOf(numPlayers)));
        for (String id : EDITABLE) {
            int[] values = GetOptionValues(id);
            // Yes/no rules are recognised by reference equality with OPTIONS_YESNO, which
            // GetOptionValues returns for every rule except rounds and points.
            Rule rule = NewRule(appGlobal, id, values == OPTIONS_YESNO ? YesNo(appGlobal, GetValue(id)) : String.valueOf(GetValue(id)));
            rule.options = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                rule.options[i] = values == OPTIONS_YESNO ? YesNo(appGlobal, values[i]) : String.valueOf(values[i]);
                // Marks the option that matches the current value. If the value is not in the
                // list, e.g. roundsLimit 4 from a mission, no option is marked here.
                if (values[i] == GetValue(id)) rule.option = i;
            }
            rules.add(rule);
        }
        return rules;
    }

    @Override
    public void SetRuleOption(String id, int option) {
        int[] values = GetOptionValues(id);
        // The editable check is needed because GetOptionValues treats unknown ids as yes/no.
        // Option 2 for pointsLimit sets it to 21, while an out-of-range index changes nothing.
        if (IsEditable(id) && option >= 0 && option < values.length) SetValue(id, values[option]);
    }

    // solo las reglas de una partida de 1 jugador se guardan para la siguiente
    @Override
    public void SaveRules(Preferences prefs) {
        if (gameMode != GameState.GameMode.MODE_1PLAYER) return;
        for (String id : EDITABLE) prefs.putInteger(PREF_PREFIX + id, GetValue(id));
        prefs.flush();
    }

    private static boolean IsEditable(String id) {
        for (String e : EDITABLE)
            if (e.equals(id)) return true;
        return false;
    }

    private static int[] GetOptionValues(String id) {
        if (id.equals("roundsLimit")) return OPTIONS_ROUNDS;
        if (id.equals("pointsLimit")) return OPTIONS_POINTS;
        return OPTIONS_YESNO;
    }

    /**
     * Unknown ids read as 0 and SetValue ignores them; both switches must list the same ids as
     * EDITABLE.
     */
    private int GetValue(String id) {
        switch (id) {
            case "roundsLimit": return roundsLimit;
            case "pointsLimit": return pointsLimit;
            case "escobareparto": return escobareparto;
            case "escobaenmano": return escobaenmano;
            case "renuncio": return renuncio;
            case "doublewhenmonopoly": return doublewhenmonopoly;
            case "showRemainingCards": return showRemainingCards;
            default: return 0;
        }
    }

    private void SetValue(String id, int value) {
        switch (id) {
            case "roundsLimit": roundsLimit = value; break;
            case "pointsLimit": pointsLimit = value; break;
            case "escobareparto": escobareparto = value; break;
            case "escobaenmano": escobaenmano = value; break;
            case "renuncio": renuncio = value; break;
            case "doublewhenmonopoly": doublewhenmonopoly = value; break;
            case "showRemainingCards": showRemainingCards = value; break;
        }
    }

    @Override
    public ArrayList<Rule> GetRulesForAdventure(AppGlobal appGlobal) {
        // Adventure rules come from the mission, so only players, rounds and points are listed,
        // and without options.
        ArrayList<Rule> rules = new ArrayList<>();
        rules.add(NewRule(appGlobal, "numPlayers", GetIsTeamGame() ? "2vs2" : String.valueOf(numPlayers)));
        rules.add(NewRule(appGlobal, "roundsLimit", String.valueOf(roundsLimit)));
        rules.add(NewRule(appGlobal, "pointsLimit", String.valueOf(pointsLimit)));
        return rules;
    }

    private static Rule NewRule(AppGlobal appGlobal, String id, String value) {
        // Language keys reuse the rules_escoba_ prefix, adding a _short suffix for the short
        // label.
        return new Rule(id, appGlobal.LANG_GET("rules_escoba_" + id), appGlobal.LANG_GET("rules_escoba_" + id + "_short"), value);
    }

    private static String YesNo(AppGlobal appGlobal, int flag) {
        // Only 1 reads as yes; any other value is shown as no.
        return flag == 1 ? Messages.GET(appGlobal, Messages.Yes) : Messages.GET(appGlobal, Messages.No);
    }

    @Override
    public String ToString() {
        // The order here is the order FromString reads back, and isTeamGame is written as 1 or 0.
        return IntToChar.ToString(new int[]{numPlayers, roundsLimit, pointsLimit, showRemainingCards,
                escobareparto, escobaenmano, renuncio, doublewhenmonopoly, isTeamGame ? 1 : 0});
    }

    @Override
    public int FromString(String str) {
        int[] ints = IntToChar.FromString(str);
        // A null result or any count other than nine leaves every field untouched and returns -1.
        if (ints == null || ints.length != NUM_INTS) return -1;
        numPlayers = ints[0];
        roundsLimit = ints[1];
        pointsLimit = ints[2];
        showRemainingCards = ints[3];
        escobareparto = ints[4];
        escobaenmano = ints[5];
        renuncio = ints[6];
        doublewhenmonopoly = ints[7];
        // Only 1 restores a team game. gameMode is not set here, so Create must still be called
        // before SaveRules will save.
        isTeamGame = ints[8] == 1;
        return 0;
    }
}
