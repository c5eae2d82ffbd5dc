package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.IntToChar;
import com.lorvera.libs.framework.Messages;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;
import java.util.Random;

public class RulesDataBrisca extends RulesData {
    private static final int NUM_INTS = 11;

    public int showPoints;
    public int cardsPerPlayer;
    public int use89deck;
    public int change72;
    public int winWithBrisca;
    public int winWithKill3;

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
        if (config != null) {
            numPlayers = config.GetCountPlayers();
            isTeamGame = config.GetIsTeamGame2vs2();
        }
        if (gameMode == GameState.GameMode.MODE_TUTORIAL) TutorialBrisca.InitRules(this);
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
        return rules;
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
        return new Rule(id, appGlobal.LANG_GET("rules_brisca_" + id), appGlobal.LANG_GET("rules_brisca_" + id + "_short"), value);
    }

    private static String YesNo(AppGlobal appGlobal, int flag) {
        return flag == 1 ? Messages.GET(appGlobal, Messages.Yes) : Messages.GET(appGlobal, Messages.No);
    }

    @Override
    public String ToString() {
        return IntToChar.ToString(new int[]{numPlayers, roundsLimit, pointsLimit, showRemainingCards, showPoints,
                cardsPerPlayer, use89deck, change72, winWithBrisca, winWithKill3, isTeamGame ? 1 : 0});
    }

    @Override
    public int FromString(String str) {
        int[] ints = IntToChar.FromString(str);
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
