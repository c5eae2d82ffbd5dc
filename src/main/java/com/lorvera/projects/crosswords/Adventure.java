/*
 * Tracks how many games the player has finished in adventure mode, stores that count with a
 * checksum in Preferences, and derives a world number and progress percentages from it. The
 * constructor only clears the fields, so the getters return zero until Load runs. FinishGame then
 * increments the count, recomputes and saves. GetCrosswordParametersCreation turns the count into
 * a square board size.
 */
package com.lorvera.projects.crosswords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.Log;

import java.util.Random;

public class Adventure {

    private final Preferences prefs;
    int gamesFinished;

    double calc_xp;
    int calc_current_world;
    float calc_current_perc;
    float calc_next_perc;

    public Adventure(final Preferences _prefs) {
        prefs = _prefs;
        clear();
    }


    /**
     * XP is the square root of the count plus one. Its integer part is the world and its fraction
     * times 100 is the progress. Example: 5 games gives 3.236, so world 3 at 23.6%, and the next
     * game (6) would give 44.9%. At a perfect square such as 4 games the progress is exactly 0.
     */
    private void calc() {
        calc_xp = Math.pow(gamesFinished, 1 / 2.0) + 1.0d;
        calc_current_world = (int) Math.floor(calc_xp);//floor
        calc_current_perc = (float) (100 * (calc_xp - calc_current_world));

        double xp_next = Math.pow(gamesFinished + 1, 1 / 2.0) + 1.0d;
        calc_next_perc = (float) (100 * (xp_next - (int) Math.floor(xp_next)));
    }

    public void Load() {
        clear();
        gamesFinished = prefs.getInteger("adv_gam_fin", 0);
        if (gamesFinished > 0) {
            // A stored count whose checksum does not match falls back to 1 rather than 0. A count
            // of 0 skips the check entirely.
            if (TextUtils.simplechecksum("CHK." + gamesFinished) != prefs.getInteger("adv_gam_chk", 0)) {
                gamesFinished = 1;
                Log.d("@@@MAIN", "Checksum error");
            }
        }
        calc();
    }

    private void save() {
        prefs.putInteger("adv_gam_fin", gamesFinished).putInteger("adv_gam_chk", TextUtils.simplechecksum("CHK." + gamesFinished)).flush();
    }

    public void FinishGame() {
        gamesFinished++;
        calc();
        save();
    }

    public CrosswordParameters GetCrosswordParametersCreation(int language) {

        int modo=7;
        // From 10 games on, each band picks one of two sizes with even odds. For example, 25 games
        // with n=73 gives a 9x9 grid. Fewer than 10 games always gives 5.
        int n = new Random().nextInt(100)+1; //1-100
        if (gamesFinished<10)
            modo=5;
        else if (gamesFinished<20) {
            if (n<=50)
                modo=5;
            else
                modo=7;
        }
        else if (gamesFinished<30) {
            if (n<=50)
                modo=7;
            else
                modo=9;
        }
        else if (gamesFinished<50) {
            if (n<=50)
                modo=9;
            else
                modo=11;
        }
        else {  //>=50
            if (n<=50)
                modo=11;
            else
                modo=13;
        }
        CrosswordParameters cp = new CrosswordParameters();
        cp.sizex = modo;
        cp.sizey = cp.sizex;
        cp.density = 2;
        cp.difficulty = 2;
        cp.language = language;
        return cp;
    }

    /**
     * Each FinishGame call also saves, so running this adds 100 to the stored count.
     */
    public static void DEBUG_TEST(AppGlobal appGlobal) {

        Adventure adv = new Adventure(appGlobal.GetPreferences());
        adv.Load();

        for (int x=0; x<100; x++) {
            Log.d("@@@MAIN", "Adventure "+x+")   GetCurrentGame="+adv.GetCurrentGame()+"  GetCurrentWorld="+adv.GetCurrentWorld()+"  GetCurrentPerc="+adv.GetCurrentPerc()+"  GetNextPerc="+adv.GetNextPerc()+"  GetCurrentXP="+adv.GetCurrentXP());
            adv.FinishGame();
        }
    }


    public int GetCurrentGame() {
        return gamesFinished;
    }

    public float GetCurrentPerc() {
        return calc_current_perc;
    }

    public int GetCurrentWorld() {
        return calc_current_world;
    }

    public double GetCurrentXP() {
        return calc_xp;
    }

    public float GetNextPerc() {
        return calc_next_perc;
    }

    public boolean GetWordMustBeEasy() {
        return gamesFinished <= 10;
    }

    void clear() {
        gamesFinished = 0;
        calc_xp = 0;
        calc_current_world = 0;
        calc_current_perc = 0;
        calc_next_perc = 0;
    }

}
