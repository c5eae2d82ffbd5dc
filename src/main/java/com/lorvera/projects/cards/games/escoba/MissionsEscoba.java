/*
 * Builds a mission deterministically from its number. A Random seeded from that number picks or
 * generates a players|pointsLimit|roundsLimit entry, shuffles the players string and prepares the
 * characters. It then sets the rules and the trophy count. Every step draws from the same Random,
 * so the order of calls in Get decides what each mission contains.
 */
package com.lorvera.projects.cards.games.escoba;

import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.projects.cards.AdventureCharacters;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.MissionData;

import java.util.Random;

// misiones de la Escoba, generadas a partir de un seed (numero de la mision); con 3 rivales se juega por parejas (2vs2)
public class MissionsEscoba {

    /**
     * Missions 1 to 25 use these entries in order; the players field is a character string that is
     * shuffled and handed to AdventureCharacters.
     */
    private static final String[] LEVELS_DATA = {
            //players|pointsLimit|roundsLimit
        "1|11|1",
        "1|15|2",
        "2|11|1",
        "2|15|2",
        "11|15|3",

        "1|21|3",
        "3|15|2",
        "111|21|4",
        "2|21|3",
        "12|15|3",

        "3|21|3",
        "22|21|4",
        "4|15|2",
        "121|21|4",
        "33|21|4",

        "4|21|3",
        "212|21|5",
        "3|31|5",
        "23|21|4",
        "232|31|5",

        "4|31|5",
        "34|31|5",
        "343|31|6",
        "44|31|5",
        "444|31|6",
    };

    /**
     * Repeated entries weight the draw: "3" appears 4 times among the 27 entries, so it comes up
     * with probability 4/27.
     */
    private static final String[] RANDOM_PLAYERS = {
            "1", "2", "2", "3", "3", "3", "3", "4", "4", "4",
            "12", "22", "23", "33", "33", "34", "44", "13", "24",
            "111", "121", "222", "232", "333", "343", "444", "424"};
    /**
     * pointsLimit|roundsLimit pairs for generated missions; "15|2" and "21|3" are listed twice, so
     * each has twice the chance.
     */
    private static final String[] RANDOM_LENGTH = {
            "11|1", "15|2", "15|2", "21|3", "21|3", "21|4", "31|5", "31|6"};

    private static String GetData(int nMission, Random random) {
        if (nMission <= 0) return null;
        if (nMission <= LEVELS_DATA.length) return LEVELS_DATA[nMission - 1];
        // Past the fixed table, a mission joins one random players entry with one random length
        // entry.
        return RANDOM_PLAYERS[random.nextInt(RANDOM_PLAYERS.length)] + '|' + RANDOM_LENGTH[random.nextInt(RANDOM_LENGTH.length)];
    }

    public static MissionData Get(AppGlobal app, int nMission) {
        // The fixed offset and the discarded values make the whole sequence depend only on
        // nMission, so the same number always yields the same mission.
        Random random = new Random(nMission + 1515);
        for (int i = 0; i < nMission + 17; i++) random.nextInt();

        MissionData missionData = new MissionData();
        missionData.nMission = nMission;
        missionData.state = MissionData.State.NEW;

        // Numbers below 1 reuse the first fixed entry, although the Random is still seeded with
        // the original number.
        String[] data = TextUtils.split(GetData(Math.max(1, nMission), random), '|');
        String players = Shuffle(data[0], random);
        int pointsLimit = TextUtils.parseInt(data[1]);
        int roundsLimit = TextUtils.parseInt(data[2]);

        missionData.players = AdventureCharacters.GetClass().Prepare(app, players, random, false);
        // Team play is switched on exactly when four players result.
        missionData.players.teams = missionData.players.Size() == 4;

        PrepareRules(missionData, app, pointsLimit, roundsLimit);
        // Must run after PrepareRules, because it reads roundsLimit from the rules object that
        // PrepareRules sets.
        CalcTrophies(missionData);
        return missionData;
    }

    /**
     * Fisher-Yates shuffle of the characters using the mission's Random, so the resulting order is
     * repeatable too.
     */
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

    /**
     * Create fills in the config-based values first; the mission's limits, player count and team
     * flag then overwrite them.
     */
    private static void PrepareRules(MissionData missionData, AppGlobal app, int pointsLimit, int roundsLimit) {
        RulesDataEscoba rulesData = new RulesDataEscoba();

        //config related
        rulesData.Create(app.GetRandom(), app.GetGameConfig(), GameState.GameMode.MODE_ADVENTURE);

        //mission related
        rulesData.pointsLimit = pointsLimit;
        rulesData.roundsLimit = roundsLimit;
        rulesData.numPlayers = missionData.players.Size();
        rulesData.isTeamGame = missionData.players.teams;
        missionData.rules = rulesData;
    }

    private static final int MAX_TROPHIES = 5;

    private static void CalcTrophies(MissionData missionData) {
        RulesDataEscoba data = (RulesDataEscoba) missionData.rules;
        // Starts at one and adds one for each condition met. For example, four players, AI level 5
        // and 6 rounds meet all four conditions, giving 5.
        int tot = 1;
        if (missionData.players.Size() >= 3) tot++;
        if (missionData.players.GetAILevel() >= 4) tot++;
        if (missionData.players.GetAILevel() >= 5) tot++;
        if (data.roundsLimit >= 4) tot++;
        missionData.trophiesToWin = Math.min(tot, MAX_TROPHIES);
    }
}
