/*
 * Builds the mission for a given number. A Random seeded from that number drives both the choice
 * of data and the shuffle of rivals, so the same number gives the same data and rival order. The
 * first missions come from a fixed table, and later ones combine random rival and length entries.
 * Get then prepares the rivals through AdventureCharacters, builds rules from the game config,
 * overrides them with the mission's limits and players, and finally works out the trophy count.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.projects.cards.AdventureCharacters;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.MissionData;

import java.util.Random;

// misiones generadas a partir de un seed (numero de la mision); con 3 rivales se juega por parejas (2vs2)
public class MissionsBrisca {

    /**
     * Each entry is players|pointsLimit|roundsLimit for missions 1 to 25, read at index nMission -
     * 1.
     */
    private static final String[] LEVELS_DATA = {
            //players|pointsLimit|roundsLimit
        "1|61|1",
        "1|120|2",
        "2|61|1",
        "2|120|2",
        "11|120|2",

        "1|200|3",
        "3|120|2",
        "111|200|3",
        "2|200|3",
        "12|120|2",

        "3|200|3",
        "22|200|3",
        "4|120|2",
        "121|200|3",
        "33|200|3",

        "4|200|3",
        "212|300|4",
        "3|300|4",
        "23|200|3",
        "232|300|4",

        "4|300|4",
        "34|300|4",
        "343|300|5",
        "44|300|4",
        "444|400|5",
    };

    private static final String[] RANDOM_PLAYERS = {
            "1", "2", "2", "3", "3", "3", "3", "4", "4", "4",
            "12", "22", "23", "33", "33", "34", "44", "13", "24",
            "111", "121", "222", "232", "333", "343", "444", "424"};
    private static final String[] RANDOM_LENGTH = {
            "61|1", "120|2", "120|2", "200|3", "200|3", "300|3", "300|4", "400|5"};

    private static String GetData(int nMission, Random random) {
        if (nMission <= 0) return null;
        if (nMission <= LEVELS_DATA.length) return LEVELS_DATA[nMission - 1];
        // Past the table, the rivals and the length are drawn separately from the random lists.
        return RANDOM_PLAYERS[random.nextInt(RANDOM_PLAYERS.length)] + '|' + RANDOM_LENGTH[random.nextInt(RANDOM_LENGTH.length)];
    }

    public static MissionData Get(AppGlobal app, int nMission) {
        Random random = new Random(nMission + 1717);
        // The warm-up draws depend on nMission. The order of draws after this (GetData, then
        // Shuffle, then Prepare) fixes each mission's content, so reordering them changes every
        // generated mission.
        for (int i = 0; i < nMission + 17; i++) random.nextInt();

        MissionData missionData = new MissionData();
        missionData.nMission = nMission;
        missionData.state = MissionData.State.NEW;

        // Numbers below 1 are read as mission 1.
        String[] data = TextUtils.split(GetData(Math.max(1, nMission), random), '|');
        // A Fisher–Yates shuffle of the characters of the players field, changing only the rivals'
        // order.
        String players = Shuffle(data[0], random);
        int pointsLimit = TextUtils.parseInt(data[1]);
        int roundsLimit = TextUtils.parseInt(data[2]);

        missionData.players = AdventureCharacters.GetClass().Prepare(app, players, random, false);
        // Four players means a 2 vs 2 team game.
        missionData.players.teams = missionData.players.Size() == 4;

        PrepareRules(missionData, app, pointsLimit, roundsLimit);
        CalcTrophies(missionData);
        return missionData;
    }

    private static String Shuffle(String s, Random random) {
        char[] c = s.toCharArray();
        for (int i = c.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char t = c[i];
            c[i] = c[j];
            c[j] = t;
        }
        return new String(c);
    }

    private static void PrepareRules(MissionData missionData, AppGlobal app, int pointsLimit, int roundsLimit) {
        RulesDataBrisca rulesData = new RulesDataBrisca();

        //config related
        rulesData.Create(app.GetRandom(), app.GetGameConfig(), GameState.GameMode.MODE_ADVENTURE);

        //mission related
        rulesData.pointsLimit = pointsLimit;
        // The mission's values override the configured limits, seat count and teams.
        rulesData.roundsLimit = roundsLimit;
        rulesData.numPlayers = missionData.players.Size();
        rulesData.isTeamGame = missionData.players.teams;
        missionData.rules = rulesData;
    }

    private static final int MAX_TROPHIES = 5;

    private static void CalcTrophies(MissionData missionData) {
        RulesDataBrisca data = (RulesDataBrisca) missionData.rules;
        int tot = 1;
        if (missionData.players.Size() >= 3) tot++;
        if (missionData.players.GetAILevel() >= 4) tot++;
        if (missionData.players.GetAILevel() >= 5) tot++;
        if (data.roundsLimit >= 3) tot++;
        // One base trophy plus one each for 3 or more players, AI level 4 or more, AI level 5 or
        // more and a rounds limit of 3 or more; for example, 4 players, AI level 4 and roundsLimit
        // 2 give 3 trophies.
        missionData.trophiesToWin = Math.min(tot, MAX_TROPHIES);
    }
}
