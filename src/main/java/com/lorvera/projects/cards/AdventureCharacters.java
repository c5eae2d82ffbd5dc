/*
 * Builds the opponent list for an adventure game from a fixed table of named characters. The table
 * is parsed once, on the first GetClass call, into Data records whose AI level is derived from the
 * strength column. Prepare reads one character of idLevelsAI per opponent and turns it into an AI
 * level. For each opponent it picks either a random character of that level or a generic AI
 * player, redrawing while the avatar is already taken. Player 0 is the human taken from the game
 * config.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.projects.cards.games.AI;
import com.lorvera.projects.cards.games.PlayersData;

import java.util.ArrayList;
import java.util.Random;

public class AdventureCharacters {
    /**
     * One parsed table row; rows that fail to split into four fields keep these blank defaults,
     * including levelAI 0.
     */
    private class Data {
        String avatarFile;
        String nameEN;
        String nameES;
        int strength;
        int levelAI;

        Data() {
            avatarFile = "";
            nameEN = "";
            nameES = "";
            strength = 0;
            levelAI = 0;
        }
    }
    private Data[] allData = null;

    /**
     * Lazily created by GetClass and then shared by all callers.
     */
    private static AdventureCharacters myClass = null;

    // avatar|strength|Spanish name|English name
    private static final String[] CHARACTERS =
    {
    "P001|4|Daniel|Daniel",
    "P002|9|Jonathan|Jonathan",
    "P003|6|Cristóbal|Christopher",
    "P004|8|Guillermo|William",
    "P005|7|Tomás|Thomas",
    "P006|3|Patricio|Patrick",
    "P007|5|Carlos|Karl",
    "P008|2|Eric|Eric",
    "P009|2|Lorenzo|Lawrence",
    "P010|8|Fernando|Larry",
    "P011|9|Kemina|Kemina",
    "P012|3|Maria|Mary",
    "P013|6|Natalia|Natalie",
    "P014|8|Alicia|Allison",
    "P015|5|Gabriela|Gabrielle",
    "P016|9|Ana|Hannah",
    "P017|2|Catalina|Katherine",
    "P018|1|Clara|Claire",
    "P019|3|Raquel|Rachel",
    "P020|1|Emilia|Emily",
    "P021|4|Sara|Sarah",
    "P022|7|Cupido|Cupid",
    "P023|8|Francisco|Frank",
    "P024|5|Leonardo|Leonard",
    "P025|1|Arturo|Arthur",
    "P026|2|José|Joseph",
    "P027|3|Enrique|Harry",
    "P028|9|Ramón|Raymond",
    "P029|7|Rafael|Ralph",
    "P030|8|Antonio|Anthony",
    "P031|4|Ricardo|Richard",
    "P032|1|Roxana|Roxanne",
    "P033|5|Rosa|Rose",
    "P034|4|Clarisa|Clarissa",
    "P035|6|Marisa|Marissa",
    "P036|9|Angélica|Angelica",
    "P037|7|Rosalinda|Rosalind",
    "P038|9|Simona|Simone",
    "P039|1|Regina|Regina",
    "P040|6|Penélope|Penelope",
    "P041|3|Estefanía|Stephanie",
    "P042|2|Laura|Lauren",
    "P043|5|Viviana|Vivienne",
    "P044|9|Margarita|Margaret",
    "P045|7|Susana|Susan",
    "P046|5|Graciela|Graciela",
    "P047|6|Miguel|Michael",
    "P048|4|Juan|John",
    "P049|6|Jacobo|Jacob",
    "P050|8|Roberto|Robert",
    "P051|7|Claudio|Clarence",
    "P052|1|Teodoro|Theodore",
    "P053|3|Luis|Louis",
    "P054|6|Eduardo|Howard",
    "P055|2|David|David",
    "P056|4|Jorge|James",
    "P057|7|Lilia|Lily",
    "P058|3|Sofía|Sophia",
    "P059|6|Valeria|Valerie",
    "P060|9|Olivia|Olivia",
    "P061|1|Lidia|Lydia",
    "P062|2|Zoe|Zoe",
};

    private void PrepareData() {
        allData = new Data[CHARACTERS.length];
        for (int i = 0; i < allData.length; i++) {
            String s = CHARACTERS[i];
            // A row with fewer than four fields keeps a blank Data with levelAI 0. The mapping
            // below never produces level 0, so such a row only matches a request for level 0.
            String[] fields = TextUtils.split(s, '|', 4);
            allData[i] = new Data();
            if (fields.length>=4) {
                int strength = TextUtils.parseInt(fields[1]);
                // Strength 1..9 maps to AI levels 2..5
                int lev;
                // Example: P013 has strength 6, which falls in 5..7, so it gets levelAI 4; any
                // strength outside 1..9 takes the last branch and gets 2.
                if ((strength>=1)&&(strength<=2)) {
                    lev = 2;
                } else if ((strength>=3)&&(strength<=4)) {
                    lev = 3;
                } else if ((strength>=5)&&(strength<=7)) {
                    lev = 4;
                } else if ((strength>=8)&&(strength<=9)) {
                    lev = 5;
                } else {
                    lev = 2;
                }
                allData[i].avatarFile =  fields[0];
                allData[i].nameES =  fields[2];
                allData[i].nameEN =  fields[3];
                allData[i].strength =  strength;
                allData[i].levelAI =  lev;
            }

        }
    }

    private AdventureCharacters() {
        PrepareData();
    }

    public static AdventureCharacters GetClass() {
        if (myClass==null)
            myClass = new AdventureCharacters();
        return myClass;
    }

    /**
     * Collects every row whose levelAI equals levelNeeded and picks one uniformly. It returns null
     * when none match, for example for level 1, since rows carry only 0 or 2..5.
     */
    private Data FindACharacter(int levelNeeded, Random rnd) {
        ArrayList<Data> validCandidates = new ArrayList<Data>();

        for (int i = 0; i < allData.length; i++) {
            if (allData[i].levelAI == levelNeeded) {
                validCandidates.add(allData[i]);
            }

        }
        if (validCandidates.size() == 0)
            return null;
        return validCandidates.get(rnd.nextInt(validCandidates.size()));
    }

    /*
    String idLevelsAI --> "0210": se asume que el Player 0 es el humano, y numPlayers de los restantes tendrá los niveles de IA dados por ese numPlayers
     */
    public PlayersData Prepare(AppGlobal global, String idLevelsAI, Random rnd, boolean isRepNoRep) {
        // Any language code other than "es" selects the English names.
        boolean isSpanish = global.GetGameConfigLangCode().equals("es");

        int numOponents = idLevelsAI.length();
        PlayersData playersData = new PlayersData();
        // One slot per character of idLevelsAI, plus the human at index 0.
        playersData.SetNumPlayers(numOponents+1, isRepNoRep);

        playersData.SetPlayerHuman(0, global.GetGameConfig().game_avatar0, global.GetGameConfig().game_name0);

        String avatar;
        String name;
        for (int ir = 0; ir < idLevelsAI.length(); ir++) {
            int codeLevel = TextUtils.parseInt(idLevelsAI.charAt(ir));
            // Codes are shifted by one, so code 0 asks for level 1. No table row has level 1, so
            // that opponent always becomes a generic AI player.
            int lev = codeLevel + 1;
            Data data;
            // Both the character pick and the generic fallback are redrawn until
            // playersData.ExistsAvatar reports the avatar unused.
            do {

                data = FindACharacter(lev, rnd);
                // Roughly one time in ten a generic AI player is used instead of a character
                if ((data==null)||(rnd.nextInt(10)==0)) {
                    avatar = AI.GetAIAvatar(lev);
                    name = AI.GetAIName(global, lev);
                } else {
                    avatar = data.avatarFile;
                    name = isSpanish ? data.nameES : data.nameEN;
                }
            } while (playersData.ExistsAvatar(avatar));
            // Opponent ir is placed at player index ir+1, after the human.
            playersData.SetPlayerAI(ir+1, lev, avatar, name);
        }
    return playersData;
    }
}
