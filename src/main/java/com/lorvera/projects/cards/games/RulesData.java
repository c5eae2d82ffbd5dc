/*
 * Base for a game's rule set: common limits, the team flag, the Rule entries shown to the player,
 * and helpers that lock the rules an adventure mission fixes. Subclasses build the rules and their
 * text form. SetUnlocked and RulesIntersection match rules only by id.
 */
package com.lorvera.projects.cards.games;

import com.badlogic.gdx.Preferences;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;
import java.util.Random;

public abstract class RulesData {
    public int numPlayers = 2;
    public int roundsLimit;
    public int pointsLimit;
    public int showRemainingCards;
    public boolean isTeamGame;

    public static class Rule {
        public final String id;
        public final String description;
        public final String shortDescription;
        public final String value;
        public boolean unlocked = true;
        public String[] options = null; // textos de los valores que puede tomar; null si no se edita
        /**
         * Starts at -1, which is not an index into options.
         */
        public int option = -1;

        public Rule(String id, String description, String shortDescription, String value) {
            this.id = id;
            this.description = description;
            this.shortDescription = shortDescription;
            this.value = value;
        }
    }

    public boolean GetIsTeamGame() {
        // A team game needs isTeamGame and exactly four players.
        return isTeamGame && numPlayers == 4;
    }

    public abstract void Create(Random random, GameConfig config, GameState.GameMode gameMode);

    public abstract ArrayList<Rule> GetRules(AppGlobal appGlobal);

    // reglas que fija una misión de aventura
    public abstract ArrayList<Rule> GetRulesForAdventure(AppGlobal appGlobal);

    // elige el valor option de rule.options
    public void SetRuleOption(String id, int option) {
    }

    // guarda las reglas editadas para las siguientes partidas
    public void SaveRules(Preferences prefs) {
    }

    public abstract String ToString();

    // 0 = ok
    public abstract int FromString(String str);

    // bloquea las reglas fijadas por la aventura
    public void SetUnlocked(ArrayList<Rule> all, ArrayList<Rule> adventureFixed) {
        // Each rule whose id appears in adventureFixed is locked and every other rule unlocked. A
        // null adventureFixed unlocks all of them.
        for (Rule r : all) r.unlocked = FindRule(adventureFixed, r.id) == null;
    }

    public ArrayList<Rule> RulesIntersection(ArrayList<Rule> rules1, ArrayList<Rule> rules2) {
        // Keeps the Rule objects of rules1, in their order, whose id also occurs in rules2. A null
        // rules2 gives an empty list.
        ArrayList<Rule> ret = new ArrayList<>();
        for (Rule r : rules1)
            if (FindRule(rules2, r.id) != null) ret.add(r);
        return ret;
    }

    private static Rule FindRule(ArrayList<Rule> rules, String id) {
        // A null list acts as empty.
        if (rules == null) return null;
        for (Rule r : rules)
            if (r.id.equals(id)) return r;
        return null;
    }
}
