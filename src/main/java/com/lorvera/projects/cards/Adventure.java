/*
 * Keeps a player's adventure-mode progress in libGDX Preferences: a trophy count guarded by a
 * checksum, a level and progress fraction derived from it, and MISSIONS_COUNT slots of offered
 * mission numbers. The constructor only clears state, so Load must run before the mission getters,
 * because it rebuilds currentMissions from storage and tops up empty slots. FinishMission and
 * RemoveMission change state in memory and then persist it through Save, while SetPlayMission
 * writes its own key directly. Mission numbers come from the counter lastMission, which counts
 * upward, so each refilled slot gets the number after the last one handed out.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.Log;
import com.lorvera.projects.cards.games.MissionData;

public class Adventure {

    private final Preferences prefs;

    public static final int MISSIONS_COUNT = 3;
    private static final String KEY_PLAYMISSION = "adv_mis_play";

    private static final String KEY_LASTMISSION = "adv_las_mis";
    private static final String KEY_MISSION = "adv_mis_num";
    /**
     * Mission number per slot; 0 marks an empty slot that CheckMissions fills.
     */
    private int[] currentMissions;
    /**
     * Level is derived as sqrt(trophies)+1: the integer part is the level and the fraction is
     * progress toward the next one. calc_next_level then steps upward from the trophy count until
     * the level rises, at most 1000 steps. Example: 4 trophies gives xp 3.0, level 3, perc 0; 5 to
     * 8 still floor to 3 and 9 floors to 4, so the next level needs 9. With 0 trophies, xp is 1.0,
     * level 1, and the next level is 1.
     */
    private void CalcXP() {
        calc_xp = Math.pow(trophiesWon, FORMULA_XP_POW) + 1;
        calc_current_level = (int) Math.floor(calc_xp);
        calc_current_perc = (float) (calc_xp - calc_current_level);

        calc_next_level = trophiesWon;
        for (int i = 0; i<1000; i++) {
            calc_next_level++;
            int newlev = (int) Math.floor(Math.pow(calc_next_level, FORMULA_XP_POW) + 1);
            if (newlev > calc_current_level)
                break;
        }

    }

    /**
     * Out-of-range slot indexes return 0, the same value an empty slot holds.
     */
    public int GetCurrentNMission(int num) {
        if ((num < 0) || (num >= currentMissions.length))
            return 0;
        return currentMissions[num];
    }

    /**
     * Clear runs first, so missing keys leave the defaults: libGDX getInteger returns 0 for an
     * absent key. A fresh store therefore has every slot empty, and CheckMissions numbers them and
     * triggers a save.
     */
    public void Load() {
        Clear();
        trophiesWon = prefs.getInteger(KEY_TROPHIES, 0);
        // A stored trophy count that fails its checksum is reset to 1
        if (trophiesWon > 0) {
            int val = TextUtils.simplechecksum("CHK." + trophiesWon);
            int val2 = prefs.getInteger(KEY_CHECKSUM, 0);
            if (val != val2) {
                trophiesWon = 1;
                Log.d("@@@MAIN", "Checksum error");
            }
        }
        CalcXP();

        lastMission = prefs.getInteger(KEY_LASTMISSION, 0);
        currentMissions = new int[MISSIONS_COUNT];
        for (int i = 0; i<currentMissions.length; i++) {
            // Keys are 1-based: "adv_mis_num1" to "adv_mis_num3".
            currentMissions[i] = prefs.getInteger(KEY_MISSION + (i + 1));
        }
        if (CheckMissions())
            Save();
    }

    /**
     * The checksum is computed over the same "CHK." string that Load recomputes, so the two must
     * stay in step; flush commits all keys together.
     */
    private void Save() {
        prefs.putInteger(KEY_TROPHIES, trophiesWon);
        int val = TextUtils.simplechecksum("CHK." + trophiesWon);
        prefs.putInteger(KEY_CHECKSUM, val);

        prefs.putInteger(KEY_LASTMISSION, lastMission);

        for (int i = 0; i<currentMissions.length; i++) {
            prefs.putInteger(KEY_MISSION + (i + 1), currentMissions[i]);
        }
        prefs.flush();
    }

    /**
     * Trophies are credited before the level is recomputed, and the finished mission's slot is
     * refilled with a new number before saving.
     */
    public void FinishMission(MissionData mission) {
        trophiesWon += mission.trophiesToWin;
        RemoveMission0(mission.nMission);
        CalcXP();
        Save();
    }

    /**
     * num is a 1-based slot number, since GetPlayNMission subtracts 1.
     */
    public void SetPlayMission(int num) {
            prefs.putInteger(KEY_PLAYMISSION, num);
            prefs.flush();
    }

    public int GetPlayIMission() {
        return prefs.getInteger(KEY_PLAYMISSION);
    }

    /**
     * Example: a stored 2 selects slot 1, while a stored 0 or a missing key gives -1 and falls
     * back to slot 0.
     */
    public int GetPlayNMission() {
        int num = prefs.getInteger(KEY_PLAYMISSION) - 1;
        if ((num<0) || (num>=MISSIONS_COUNT)) {
            num = 0;
        }
        return GetCurrentNMission(num);
    }

    /**
     * Every slot holding nMission is emptied and then refilled; no save happens here, so each
     * caller decides whether to persist.
     */
    private void RemoveMission0(int nMission) {
        for (int i = 0; i<MISSIONS_COUNT; i++) {
            if (currentMissions[i] == nMission)
                currentMissions[i] =0;
        }
        CheckMissions();
}

    public void RemoveMission(int nMission) {
        RemoveMission0(nMission);
        Save();
    }

    /**
     * Returns true when any slot was filled, which Load uses to decide whether to save.
     */
    private boolean CheckMissions() {
        boolean isChanged = false;
        for (int i = 0; i<currentMissions.length; i++) {
            if (currentMissions[i] == 0) {
                currentMissions[i] = ++lastMission;
                isChanged = true;
            }
        }
        return isChanged;
    }


    private void DEBUG_AddTrophy(int trophies) {
        trophiesWon += trophies;
        CalcXP();
        Save();
    }

    /**
     * Load followed by Clear discards stored progress in memory. It then runs 1000 one-trophy
     * steps, each logging the derived values and saving. The final Clear and Save write zero
     * trophies, a zero counter and empty slots over the stored data.
     */
    public static void DEBUG_TEST(AppGlobal mainGame) {
        Adventure adventure = new Adventure(mainGame.GetPreferences());
        adventure.Load();
        adventure.Clear();

        for (int i = 1; i<=Adventure.MISSIONS_COUNT; i++) {
            GameScreen.ResetAdventureMission(mainGame,i);
        }
        for (int i = 0; i<1000; i++) {
            Log.d("@@@MAIN", "N " + i + ")   CurrentTrophies=" + adventure.GetCurrentTrophies() + "  GetCurrentLevel=" + adventure.GetCurrentLevel() + "  GetCurrentPerc=" + adventure.GetCurrentPerc() +
                    "  GetNextLevelTrophies=" + adventure.GetNextLevelTrophies() + "  GetCurrentXP=" + adventure.GetCurrentXP() );
            adventure.DEBUG_AddTrophy(1);
        }
        adventure.Clear();
        adventure.Save();

    }

    public Adventure(Preferences prefs) {
        this.prefs = prefs;
        Clear();
    }
    /**
     * These defaults match the state CalcXP gives for 0 trophies, except that calc_xp is 0 here
     * rather than 1.0.
     */
    private void Clear() {
        trophiesWon = 0;
        lastMission = 0;
        currentMissions = new int[MISSIONS_COUNT];

        calc_xp = 0;
        calc_current_level = 1;
        calc_current_perc = 0.0f;
        calc_next_level = 1;
    }

    private static final double FORMULA_XP_POW = 0.5;
    private int calc_current_level;
    private float calc_current_perc;

    private double calc_xp;

    private int calc_next_level;
    public int GetCurrentLevel() {
        return calc_current_level;
    }

    public float GetCurrentPerc() {
        return calc_current_perc;
    }
    public int GetCurrentTrophies() {
        return trophiesWon;
    }

    public double GetCurrentXP() {
        return calc_xp;
    }

    public int GetNextLevelTrophies() {
        return calc_next_level;
    }

    private static final String KEY_TROPHIES = "adv_tro_fin";
    private static final String KEY_CHECKSUM = "adv_tro_chk";
    public static final String SAVEGAME_SUFIX = "_G";

    private int trophiesWon;
    private int lastMission;
}
