/*
 * Builds a repeatable mission from its number. Get seeds a Random from the mission number and
 * reads a "players|pointsLimit|roundsLimit" string from GetData: fixed entries for the first
 * missions, random picks beyond them. Get then shuffles the players string and hands it to the
 * character preparation. PrepareRules sets up the gin rummy rules with the mission's limits, and
 * CalcTrophies derives the trophy count from those rules and the prepared players.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.ZaldaNo.Utils.RandomUtils;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.Log;
import com.lorvera.projects.cards.AdventureCharacters;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.MissionData;

import java.util.Random;

//misiones generadas aleatoriamente a partir de un seed (numero de la misión)
public class MissionsGinRummy {

    /**
     * Missions 1 to 40 use entry nMission-1; mission 3 reads "2|70|6", giving a points limit of 70
     * and a rounds limit of 6.
     */
    private static final String[] LEVELS_DATA = {
            //players|pointsLimit|roundsLimit
        "1|50|4",
        "1|50|4",
        "2|70|6",
        "2|70|6",
        "11|70|6",

        "1|100|10",

        "11|50|4",
        "4|70|4",
        "2|50|4",
        "2|70|10",
        "23|70|3",
        "111|70|8",
        "11|70|10",
        "22|70|6",
        "4|50|2",

        "3|100|4",
        "33|70|10",
        "4|100|10",
        "222|70|6",
        "3|70|10",
        "41|70|4",
        "444|70|10",


        "1|70|10",
        "4|100|10",
        "3|100|10",

        "323|200|20",
        "3|100|8",
        "4|100|10",
        "22|100|10",
        "2|100|30",

        "333|100|10",
        "2|70|40",
        "3|200|20",

        "33|70|10",
        "4|150|10",
        "423|200|16",

        "3|150|8",
        "4|100|8",
        "22|100|16",
        "3|100|8",
    };

    /**
     * Repeated entries make those strings more likely when one is drawn at random.
     */
    private static final String[] RANDOM_PLAYERS = {
            "1","1", "2","2", "2","2",
            "3","3","3","3","3","3","3",
            "3","4","4",
            "4","4","4","4",
            "1","1", "2","2", "2","2",
            "3","3","3","3","3","3","3","3",
            "4","4","4","4","4","4",
            "12", "22", "23", "33", "33", "34", "44",
            "13", "24", "14", "222", "333", "444","234", "112","332","223","443","123","122"};
    /**
     * Each entry supplies "pointsLimit|roundsLimit", which completes the three-field string after
     * the players part.
     */
    private static final String[] RANDOM_LENGTH = {
            "50|2","50|6","50|6","50|8",
            "50|10",
            "70|6","70|8","70|8",
            "70|10", "70|10",
            "100|10","100|10","100|10",
            "100|16","150|16","150|24",
            "200|24","200|24",
            "200|30",
            "300|30"
    };

    private static String GetData(int nMission, Random random)  {
        String str;
        // Mission numbers of 0 or less have no data.
        if (nMission <= 0) return null;
        if (nMission <= LEVELS_DATA.length)
            str = LEVELS_DATA[nMission-1];
        else {
            //build random when k is greater than array
            StringBuilder sb = new StringBuilder();

            // Missions past the table draw from the seeded Random, so the same number always gives
            // the same string.
            sb.append(RANDOM_PLAYERS[random.nextInt(RANDOM_PLAYERS.length)]).append('|');
            sb.append(RANDOM_LENGTH[random.nextInt(RANDOM_LENGTH.length)]);
            str = sb.toString();
        }
        return str;
    }

    public static MissionData Get(AppGlobal app, int nMission)  {
        // The seed depends only on nMission, and a further nMission + 13 values are skipped first.
        // Everything drawn from this Random is therefore fixed for a given mission.
        Random random = new Random(nMission+1313);
        for (int i=0;i<nMission+13;i++) random.nextInt();

        MissionData missionData = new MissionData();
        missionData.nMission = nMission;
        missionData.state = MissionData.State.NEW;

        String str = GetData(nMission, random);
        String[] data = TextUtils.split(str, '|');
        // Anything other than three fields yields no mission.
        if (data == null || data.length != 3)
            return null;

        String players = data[0];
        int pointsLimit = TextUtils.parseInt(data[1]);
        int roundsLimit = TextUtils.parseInt(data[2]);

        // Uses the same seeded Random, so the shuffled order is also fixed per mission.
        players = RandomUtils.TextShuffle(random, players, true);
        missionData.players = AdventureCharacters.GetClass().Prepare(app, players, random, false);

        // Must come before CalcTrophies, which reads the limits stored in missionData.rules.
        PrepareRules(missionData, app, pointsLimit, roundsLimit);
        CalcTrophies(missionData);

        return missionData;
    }

    private static void PrepareRules(MissionData missionData, AppGlobal app, int pointsLimit, int roundsLimit)
    {
        // Base rules come from the app's own random and the game config; the mission then
        // overrides the limits and the seat count.
        RulesDataGinRummy rulesData = new RulesDataGinRummy();

        //config related
        rulesData.Create(app.GetRandom(), app.GetGameConfig(), GameState.GameMode.MODE_ADVENTURE);

        //mission related
        rulesData.pointsLimit = pointsLimit;
        rulesData.roundsLimit = roundsLimit;
        rulesData.numPlayers = missionData.players.Size();
        missionData.rules = rulesData;
    }

    private static final int MAX_TROPHIES = 5;

    private static void CalcTrophies(MissionData missionData) {
        RulesDataGinRummy data = (RulesDataGinRummy)missionData.rules;
        // One trophy, plus one for 3 or more seats, one more for 4 or more, one for an average AI
        // level of 5 or more, and one when rounds ≥ 10 and points ≥ 100. Example: 3 seats, level
        // 3, 100|10 gives 3.
        int tot = 1;
        int nplayers = missionData.players.Size();
        if (nplayers >= 3) {
            tot++;
            if (nplayers >= 4)
                tot++;
        }
        int avgAILevel = missionData.players.GetAILevel();
        if (avgAILevel >= 5)
            tot++;
        if (data.roundsLimit >= 10 && data.pointsLimit >= 100)
            tot++;

        missionData.trophiesToWin = (tot < MAX_TROPHIES) ? tot : MAX_TROPHIES;

    }

    public static void DEBUG_SHOW_DATA(AppGlobal app) {

        Log.d("@@@MAIN","DEBUG_GET_MISSIONS (1-1000)");
        for (int i=1;i<=1000;i++) {
            MissionData missionData = MissionsGinRummy.Get(app, i);
                Log.d("@@@MAIN", "Mission i=" + i + " str=" + MissionsGinRummy.GetData(i, new Random(i + 1001)) + " data=" + missionData.toString());
        }
        Log.d("@@@MAIN","DEBUG_FIND_DUPLICATES (1-1000)");
        int totCounter = 0;
        // Compares every pair of missions 1–1000 by their toString, calling Get again for each
        // inner mission.
        for (int i=1;i<=1000;i++) {
            MissionData data1 = MissionsGinRummy.Get(app, i);
            for (int j=i+1;j<=1000;j++) {
                MissionData data2 = MissionsGinRummy.Get(app, j);
                if (data1.toString().equals(data2.toString())) {
                    Log.d("@@@MAIN","Duplicate i="+i+" j="+j+"  str=" + data1.toString());
                    totCounter++;
                }
            }
        }
        Log.d("@@@MAIN","DEBUG_FIND_DUPLICATES TOTAL = " + totCounter);
    }


}
