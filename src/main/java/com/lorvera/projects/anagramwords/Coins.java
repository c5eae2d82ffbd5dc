/*
 * Keeps the player's coin balance in preferences and formats coin amounts as colour-markup
 * strings. Load reads the value under "configc" through a checksum check, decryption and a
 * seven-character prefix; each AddCoins or SubtractCoins writes it back through the same steps in
 * reverse, so Load and Save must stay in step. Static helpers map purchase SKUs to coin amounts.
 */
package com.lorvera.projects.anagramwords;

import com.ZaldaNo.Utils.EncoderSimple;
import com.badlogic.gdx.Preferences;

import java.util.Random;

public class Coins {

    /**
     * BitmapFont colour markup; the "[]" in the strings below ends the colour.
     */
    public static final String COLOR_YELLOW_LABEL = "[#FED218]";
    public static final com.badlogic.gdx.graphics.Color COLOR_YELLOW = new com.badlogic.gdx.graphics.Color(0xfed218ff);

    public static final int REWARD_FINISHED_LEVEL = 20;
    public static final int COST_HINT1 = 3;
    public static final int COST_HINT2 = 10;
    public static final int REWARDED_VIDEO_WATCHED = 15;

    public final static String INAPP_SKU_coins10 = "coins10";
    public final static String INAPP_SKU_coins20 = "coins20";
    public final static String INAPP_SKU_coins30 = "coins30";
    public final static String INAPP_SKU_coins40 = "coins40";
    public final static String INAPP_SKU_coins50 = "coins50";

    public static final int INAPP_SKU_coins10_COINS = 120;
    public static final int INAPP_SKU_coins20_COINS = 280;
    public static final int INAPP_SKU_coins30_COINS = 650;
    public static final int INAPP_SKU_coins40_COINS = 1500;
    public static final int INAPP_SKU_coins50_COINS = 4000;

    private static final int COINS_DEFAULT = 100;

    private final AppGlobal g;
    private final Preferences prefs;

    private Random rnd = new Random();
    private int current = 0;


    public String FormatWithCoins(String msg, String coins) {
        // Looks up msg as a language key and puts coins in place of "$$$"; when either is empty
        // the looked-up text comes back unchanged.
        String msg2 = g.LANG_GET(msg);
        if (com.ZaldaNo.Utils.TextUtils.isEmpty(msg2) || com.ZaldaNo.Utils.TextUtils.isEmpty(coins))
            return msg2;
        msg2 = msg2.replace("$$$", coins);
        return msg2;
    }

    public static String GetCoinString(int coins) {
        return com.lorvera.projects.anagramwords.Coins.COLOR_YELLOW_LABEL + coins + "[] ®";
    }

    public static String GetCoinString(int coins, boolean useIcon) {
        if (useIcon)
            return GetCoinString(coins);
        return com.lorvera.projects.anagramwords.Coins.COLOR_YELLOW_LABEL + coins + "[]";
    }

    public static int GetCoinsFromSKU(String sku) {
        if (com.ZaldaNo.Utils.TextUtils.isEmpty(sku))
            return 0;
        // Checked in order with contains, so any SKU holding "coins30" gives 650; an empty or
        // unknown SKU gives 0.
        if (sku.contains(Coins.INAPP_SKU_coins10))
            return Coins.INAPP_SKU_coins10_COINS;
        if (sku.contains(Coins.INAPP_SKU_coins20))
            return Coins.INAPP_SKU_coins20_COINS;
        if (sku.contains(Coins.INAPP_SKU_coins30))
            return Coins.INAPP_SKU_coins30_COINS;
        if (sku.contains(Coins.INAPP_SKU_coins40))
            return Coins.INAPP_SKU_coins40_COINS;
        if (sku.contains(Coins.INAPP_SKU_coins50))
            return Coins.INAPP_SKU_coins50_COINS;
        return 0;
    }

    public String GetCurrentCoinString(boolean useIcon) {

        return com.lorvera.projects.anagramwords.Coins.COLOR_YELLOW_LABEL + current + "[]" + (useIcon ? " ®" : "");
    }

    /**
     * Each decimal digit is shifted up 22 character codes, e.g. '1' (49) becomes 71, and str2int
     * shifts back. A balance of zero or less is written as "F", and 'F' (70) minus 22 is '0', so
     * it reloads as 0.
     */
    private String int2str(int i) {
        if (i <= 0)
            return "F";
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        String si = "" + i;
        for (int x = 0; x < si.length(); x++) {
            int val = si.charAt(x);
            val += 22;
            sb.append((char) (val));
        }
        return sb.toString();
    }

    private int str2int(String s) {
        if (com.ZaldaNo.Utils.TextUtils.isEmpty(s))
            return 0;
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        for (int x = 0; x < s.length(); x++) {
            int val = s.charAt(x);
            val -= 22;
            sb.append((char) (val));
        }
        int ret = 0;
        try {
            String sret = sb.toString();
            // Text that is not a number after the shift back leaves 0.
            ret = Integer.parseInt(sret);
        } catch (Exception e) {
        }
        return ret;
    }

    public void Load() {
        current = 0;
        String str = prefs.getString("configc");
        // No stored value means a first run: the balance starts at 100, which is saved only by the
        // next change.
        if (com.ZaldaNo.Utils.TextUtils.isEmpty(str))
            current = COINS_DEFAULT;
        else {
            str = com.ZaldaNo.Utils.TextUtils.check_checksum(str);
            if (!com.ZaldaNo.Utils.TextUtils.isEmpty(str)) {
                str = EncoderSimple.decrypt(str);
                // A failed checksum, empty decryption or text shorter than the prefix leaves the
                // balance at 0.
                if (!com.ZaldaNo.Utils.TextUtils.isEmpty(str) && str.length() >= 7) {
                    str = str.substring(7);
                    current = str2int(str);
                }
            }
        }
    }

    private void Save() {
        // The prefix is the seven characters Load strips with substring(7).
        String s = "LORVERA" + int2str(current);
        s = com.ZaldaNo.Utils.EncoderSimple.encrypt(s, rnd);
        s = com.ZaldaNo.Utils.TextUtils.add_checksum(s);
        prefs.putString("configc", s);
        prefs.flush();
    }

    public Coins(AppGlobal g, Preferences prefs) {
        this.g = g;
        this.prefs = prefs;
    }

    public synchronized int AddCoins(int coins) {
        current += coins;
        Save();
        return coins;
    }

    public synchronized int SubtractCoins(int coins) {
        // A cost above the balance changes nothing and returns 0; otherwise the negative amount is
        // added, saved and returned, e.g. balance 5 and cost 3 give -3 and leave 2.
        if (current < coins)
            return 0;
        coins = -coins;
        AddCoins(coins);
        return coins;
    }


    public int GetCurrent() {
        return current;
    }

}
