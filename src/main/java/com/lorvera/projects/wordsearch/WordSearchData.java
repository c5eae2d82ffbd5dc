/*
 * Builds and stores one word-search puzzle. Prepare turns the input lines into a list of WordPos
 * entries according to params.mode, puts the longest words first and places them one at a time on
 * a char grid indexed [x][y], where 0 marks an empty cell. If a word cannot be placed, the whole
 * grid is rebuilt from the blocked-cell template. Empty cells are then filled with random letters,
 * repeated words are rejected, and the list is re-sorted. The two PrepareNew helpers call Prepare
 * again with fewer words until it succeeds, and SaveState/LoadState turn the whole state into one
 * checksummed '$'-separated string and back.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.math.GridPoint2;
import com.lorvera.libs.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Holds one puzzle: params, the word list, the optional phrase lines and the grid. A new instance
 * has no data until Prepare, Prepare_CREATE_ICON or LoadState has run.
 */
public class WordSearchData {
    public WordSearchParameters params;
    /**
     * One word of the puzzle: its text, where it sits on the grid and whether it has been found.
     * An entry is written to and read from a single ';'-separated record.
     */
    public class WordPos{
        /**
         * Written as the first field of each record; LoadState rejects any record whose first
         * field differs from it.
         */
        private final int DATA_VER=1;

        public CharSequence word=""; //palabra
        public String imageCode="";  //imagen en params.mode == 2
        public int x1=0; //0..
        public int y1=0; //0..
        /**
         * (x2,y2) is the cell of the last letter; (x1,y1) is the cell of the first.
         */
        public int x2; //0..
        public int y2; //0..
        /**
         * Stays 0 when found_word never placed the word; Prepare relies on this to drop unplaced
         * words in random-order mode.
         */
        public int dir=0; //0=no palabra, 1..
        public int len=0; //long de la palabra
        public boolean found = false;
        public int found_color=0;
        /**
         * After SetSortOrderRandom, every entry holds a distinct value in 1..n.
         */
        public int sort_order=0;     // para habitats aleatorios
        public int debug_tries =0; // for debugging



        /**
         * Resets every field except imageCode, which keeps its "" initializer.
         */
        public WordPos() {
           word="";
           x1=0;
           y1=0;
           x2=0;
           y2=0;
           dir=0;
           len=0;
           found = false;
           found_color=0;
           sort_order=0;
           debug_tries=0;
        }

        /**
         * Writes 12 fields, each followed by ';'; debug_tries is not included. For example, CAT
         * placed east from (0,0) gives "1;CAT;;0;0;2;0;3;3;0;0;0;", with an empty imageCode
         * between the two ';'.
         */
        public String SaveState(){
            StringBuilder sb = new StringBuilder();

            sb.append(DATA_VER); sb.append(';');
            sb.append(this.word==null?"":this.word); sb.append(';');
            sb.append(this.imageCode==null?"":this.imageCode); sb.append(';');
            sb.append(this.x1); sb.append(';');
            sb.append(this.y1); sb.append(';');
            sb.append(this.x2); sb.append(';');
            sb.append(this.y2); sb.append(';');
            sb.append(this.dir); sb.append(';');
            sb.append(this.len); sb.append(';');
            sb.append(this.found?1:0); sb.append(';');
            sb.append(this.found_color); sb.append(';');
            sb.append(this.sort_order); sb.append(';');

            return sb.toString();
        }

        /**
         * Returns 0 on success, -1 for empty input, -2 for fewer than 12 fields or a different
         * version, and -4 if any number fails to parse. Fields are assigned in order, so fields
         * read before a failure keep their new values.
         */
        public int LoadState(String data) {
            int out=0;
            if (TextUtils.isEmpty(data)) return -1;
            try {
                // The trailing ';' only adds an empty last piece, which split drops. An empty
                // imageCode in the middle stays as a "" entry, so the 12 fields keep their
                // positions.
                String[] d = data.split(";");
                if (d.length<12) return -2;
                int p=0;
                if (Integer.parseInt(d[p++])!=DATA_VER) return -2;
                this.word = d[p++];
                this.imageCode = d[p++];
                this.x1 = Integer.parseInt(d[p++]);
                this.y1 = Integer.parseInt(d[p++]);
                this.x2 = Integer.parseInt(d[p++]);
                this.y2 = Integer.parseInt(d[p++]);
                this.dir = Integer.parseInt(d[p++]);
                this.len = Integer.parseInt(d[p++]);
                this.found = Integer.parseInt(d[p++])==1;
                this.found_color = Integer.parseInt(d[p++]);
                this.sort_order = Integer.parseInt(d[p++]);
            } catch (Throwable e) {
                Log.d("@@@MAIN", "Load err :"+e.toString()+" | "+e.getLocalizedMessage());
                return -4;
            }
            return out;
        }


    }

    /**
     * Placed words; after a successful Prepare they are in display order (alphabetical, or random
     * in mode 2).
     */
    public ArrayList<WordPos> words;
    /**
     * Built only in modes 3 and 4, where it keeps the full source lines; the other modes leave it
     * as it was.
     */
    public  ArrayList<String> phrases;
    /**
     * Indexed [x][y]. A 0 char means empty; '.' marks a cell blocked by a pattern.
     */
    public char [][] grid =null;;

    /**
     * Direction codes run clockwise from north and index DIRDELTAS directly. y grows downward, so
     * north is y-1.
     */
    public final static int DIR_N=1, DIR_NE=2, DIR_E=3, DIR_SE=4, DIR_S=5, DIR_SO=6, DIR_O=7, DIR_NO=8;
    /**
     * Slot 0 is null so that the codes 1..8 can be used as indexes; code 0 means "no direction".
     */
    public final static GridPoint2 [] DIRDELTAS = {
            null,
            new GridPoint2(0,-1),   // DIR_N=1,
            new GridPoint2(1,-1),   // DIR_NE=2,
            new GridPoint2(1,0),    // DIR_E=3,
            new GridPoint2(1,1),    // DIR_SE=4,
            new GridPoint2(0,1),    // DIR_S=5,
            new GridPoint2(-1,1),   // DIR_SO=6,
            new GridPoint2(-1,0),   // DIR_O=7,
            new GridPoint2(-1,-1)   // DIR_NO=8
    };

    /**
     * Default filler alphabet; the sets below are mixed in by language or mode when empty cells
     * are filled.
     */
    public final static CharSequence ALL_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public final static CharSequence ALL_CHARS_ES = "ÑÁÉÍÓÚ";
    public final static CharSequence ALL_CHARS_PT = "ÃÇÁÉÍÓÚ";
    public final static CharSequence ALL_CHARS_TR = "ÇĞİÖŞ";
    public final static CharSequence ALL_NUMBERS = "0123456789";
    public final static CharSequence ALL_GEMS_LETTERS = "ABCDEFGHIJKL";


    /**
     * Prepare replaces this and seeds it with random_seed_grid, so the same seed and the same
     * input give the same layout and filler.
     */
    private Random mRnd = new Random();
    /**
     * Returns the 26 letters and a space, plus extras for "es", "pt" or "tr", matched
     * case-insensitively. For example, "ES" gives the letters, a space and "ÑÁÉÍÓÚÜ"; any other
     * code gives only the letters and the space.
     */
    public static String GetAllChars(String language){
        String out = ALL_CHARS+" ";
        if  (language.toLowerCase().equals("es")) out+=ALL_CHARS_ES+"Ü";
        else if  (language.toLowerCase().equals("pt")) out+=ALL_CHARS_PT+"ÂÊÔÈÕÜ";
        else if  (language.toLowerCase().equals("tr")) out+=ALL_CHARS_TR+"ÖÜÂÁÉÎÍÃÓ";
        return out;
    }

    private class myWordPosLength implements Comparator<WordPos>
    {
        /** ordenar palabras
         *
         * pongo primero las palabras largas. porq es mas difíciles de encajar la rejilla
         */
        public int compare(WordPos a, WordPos b)
        {
            // Equal lengths compare as 0, and Collections.sort is stable, so words of the same
            // length keep their input order.
            if (a.word.length() == b.word.length()) return 0;
            else if (a.word.length() > b.word.length()) return -1;
            else return 1;
        }
    }

    private class myWordPosSortOrder implements Comparator<WordPos>
    {
        /**
         * Ascending by sort_order; used after SetSortOrderRandom to shuffle the list.
         */
        public int compare(WordPos a, WordPos b)
        {
            if (a.sort_order == b.sort_order) return 0;
            else if (a.sort_order < b.sort_order) return -1;
            else return 1;
        }
    }

    private class myWordPosAlpha implements Comparator<WordPos>
    {
        /**
         * A new default-locale Collator is built for every comparison. PRIMARY strength looks only
         * at base letters, so case and accents do not change the order.
         */
        public int compare(WordPos a, WordPos b)
        {
            Collator usCollator = Collator.getInstance();
            usCollator.setStrength(Collator.PRIMARY);
            return usCollator.compare(a.word.toString(), b.word.toString());
        }
    }

    /**
     * Gives the entries a random permutation of 1..n by drawing without replacement from a pool.
     * For example, with n=3 the pool is [1,2,3]; drawing index 1 gives 2 and leaves [1,3], and so
     * on. mRnd is used, so the result follows the grid seed.
     */
    public void SetSortOrderRandom(ArrayList<WordPos> alwords) {
       // poner el ord
        if (alwords.size()==0) return;
        ArrayList<Integer> without = new ArrayList<>();
        for (int i=0; i<alwords.size(); i++) without.add(i+1);
        for (int i=0; i<alwords.size(); i++) {
            int pos = mRnd.nextInt(0+without.size());
            alwords.get(i).sort_order = without.get(pos);
            without.remove(pos);
        }
    }



    /*** Comprueba si hay que marcar la palabra en un punto concreto
     */
    public boolean IsWordAlreadyFound(String word, int x1, int y1, int dir, int len) {
        // True only when an entry with exactly this word, start cell, direction and length exists
        // and is marked found.
        WordPos wp = FindWord(word,x1,y1,dir,len);
         return (wp!=null && wp.found);
    }

    /** Encuentra una palabra
     */
    public WordPos FindWord(CharSequence word, int x1, int y1, int dir, int len) {
        // Linear scan that returns the first entry matching the text and all four placement
        // values, or null.
        for (int i=0; i<words.size(); i++) {
            if (words.get(i).word.equals(word) && words.get(i).x1==x1 && words.get(i).y1==y1
                    && words.get(i).dir==dir && words.get(i).len==len) {
                return words.get(i);
            }
        };
        return null;
    }

    /**
     * Returns a 1-based position found by reference identity, not by word text; 0 means null or
     * not in the list.
     */
    public int WordPosToWordId(WordPos wp) {
        if (wp!=null) {
           for (int i=0; i<words.size(); i++) {
                if (wp==words.get(i)) return i+1;
           }
        }
        return 0;
    }

    /**
     * Version written at the head of the whole-puzzle string and checked again by LoadState.
     */
    private final int DATA_VER=1;

    public WordSearchData(){
    };





    /**
     * Random attempts per word in found_word; a random direction that the word cannot fit also
     * uses up one attempt.
     */
    private static final int MAX_TRIES_WORD = 5000;
    /**
     * How many times Prepare rebuilds the grid from scratch after a word fails to fit.
     */
    private static final int MAX_TRIES_ALL = 1000;


    // Create an empty grid
    private void clear_grid(int sizex, int sizey) {
        // Every cell starts as 0, which means empty.
        this.grid = new char[sizex][sizey]; // 2D array of size sizex x sizey
    }

    /**
     * Counts the entries whose found flag is set.
     */
    public int CountFound(){
        int out=0;
        for (int i=0; i<words.size(); i++) if (words.get(i).found) out++;
        return out;
    }

    /**
     * An empty word list counts as finished, since 0 >= 0.
     */
    public boolean IsFinished(){
        return (CountFound()>=words.size());
    }

    /**
     * Tries to place words[wordpos] on the current grid and returns whether it succeeded; on
     * success it fills in the entry's placement fields and writes its letters. Each attempt picks
     * a level-weighted direction, draws a start cell from which the word stays inside the grid,
     * and walks the cells. A filled cell is accepted only if it already holds the same letter, so
     * words can cross.
     */
    private boolean found_word(int wordpos) {
        // Try to place word in grid
        int sizex = params.sizex;
        int sizey = params.sizey;
        WordPos wp = words.get(wordpos);
        CharSequence word = wp.word;
        boolean placed = false;
        int i, x, y;
        int num_tries = 0;
        int wordlen = word.length();
        // A word longer than one axis can still fit along the other one; it fails at once only
        // when it is longer than both.
        if (wordlen>sizex && wordlen>sizey) return false; // no cabe, apaño

        // When the length equals the grid size, nextInt(size - wordlen) would be nextInt(0), which
        // throws, so the start is pinned to the edge instead.
        boolean bSearchHorz = (wordlen==sizex);
        boolean bSearchVert = (wordlen==sizey);

        // Try up to MAX_TRIES_WORD times to place the word; a direction that doesn't fit also counts as a try
        for (; num_tries < MAX_TRIES_WORD; num_tries++) {
            // Randomly choose a direction
            int rnd = mRnd.nextInt(100)+1;
            // rnd is 1..100. Level 1 or lower gives N 10%, NE 15, E 20, SE 15, S 15, SO 5, O 15,
            // NO 5; level 2 gives about 12-13% each; level 3 and up gives N 15, NE 10, E 5, SE 10,
            // S 10, SO 20, O 10, NO 20.
            int vdir = DIR_NE;

            if (params.level<=1) {
                if (rnd>=1 && rnd<=10)   vdir = DIR_N;
                else if (rnd>=11 && rnd<=25) vdir = DIR_NE;
                else if (rnd>=26 && rnd<=45) vdir = DIR_E;
                else if (rnd>=46 && rnd<=60) vdir = DIR_SE;
                else if (rnd>=61 && rnd<=75) vdir = DIR_S;
                else if (rnd>=76 && rnd<=80) vdir = DIR_SO;
                else if (rnd>=81 && rnd<=95) vdir = DIR_O;
                else if (rnd>=96 && rnd<=100) vdir = DIR_NO;
            } else if (params.level==2) {
                if (rnd>=1 && rnd<=12)   vdir = DIR_N;
                else if (rnd>=13 && rnd<=25) vdir = DIR_NE;
                else if (rnd>=26 && rnd<=38) vdir = DIR_E;
                else if (rnd>=39 && rnd<=50) vdir = DIR_SE;
                else if (rnd>=51 && rnd<=63) vdir = DIR_S;
                else if (rnd>=64 && rnd<=75) vdir = DIR_SO;
                else if (rnd>=76 && rnd<=88) vdir = DIR_O;
                else if (rnd>=89 && rnd<=100) vdir = DIR_NO;
            } else if (params.level>=3) {
                if (rnd>=1 && rnd<=15)   vdir = DIR_N;
                else if (rnd>=16 && rnd<=25) vdir = DIR_NE;
                else if (rnd>=26 && rnd<=30) vdir = DIR_E;
                else if (rnd>=31 && rnd<=40) vdir = DIR_SE;
                else if (rnd>=41 && rnd<=50) vdir = DIR_S;
                else if (rnd>=51 && rnd<=70) vdir = DIR_SO;
                else if (rnd>=71 && rnd<=80) vdir = DIR_O;
                else if (rnd>=81 && rnd<=100) vdir = DIR_NO;
            } else vdir = DIR_N;


            // Skipped directions still count toward MAX_TRIES_WORD, so on a grid narrower than the
            // word the vertical directions are the only ones that can use an attempt.
            if (vdir==DIR_N && wordlen>sizey) continue;
            if (vdir==DIR_NE && (wordlen>sizey || wordlen>sizex)) continue;
            if (vdir==DIR_E && wordlen>sizex) continue;
            if (vdir==DIR_SE && (wordlen>sizey || wordlen>sizex)) continue;
            if (vdir==DIR_S && wordlen>sizey) continue;
            if (vdir==DIR_SO && (wordlen>sizey || wordlen>sizex)) continue;
            if (vdir==DIR_O && wordlen>sizex) continue;
            if (vdir==DIR_NO && (wordlen>sizey || wordlen>sizex)) continue;


            // Starts are drawn so the walk stays in range. For example, going north with sizey=10
            // and length 4, y = 9 - nextInt(6) is 4..9, and the word runs upward from there.
            if (vdir==DIR_N) {
                x = mRnd.nextInt(sizex);
                if (bSearchVert) y=(sizey - 1); else y = (sizey - 1) - mRnd.nextInt(sizey-wordlen);   // resta a sizey-1 para ver hacia arriba
            } else if (vdir==DIR_NE) {
                if (bSearchHorz) x=0; else x = mRnd.nextInt(sizex-wordlen);
                if (bSearchVert) y=(sizey - 1); else y = (sizey - 1) - mRnd.nextInt(sizey-wordlen);   // resta a sizey-1 para ver hacia arriba
            } else if (vdir==DIR_E) {
                // Example going east with sizex=10 and length 4: x = nextInt(6) is 0..5.
                if (bSearchHorz) x=0; else x = mRnd.nextInt(sizex-wordlen);
                y = mRnd.nextInt(sizey);
            } else if (vdir==DIR_SE) {
                if (bSearchHorz) x=0; else x = mRnd.nextInt(sizex-wordlen);
                if (bSearchVert) y=0; else y = mRnd.nextInt(sizey-wordlen);
            } else if (vdir==DIR_S) {
                x = mRnd.nextInt(sizex);
                if (bSearchVert) y=0; else y = mRnd.nextInt(sizey-wordlen);
            } else if (vdir==DIR_SO) {
                if (bSearchHorz) x=(sizex - 1); else x = (sizex - 1) - mRnd.nextInt(sizex-wordlen);
                if (bSearchVert) y=0; else y = mRnd.nextInt(sizey-wordlen);
            } else if (vdir==DIR_O) {
                if (bSearchHorz) x=(sizex - 1); else x = (sizex - 1) - mRnd.nextInt(sizex-wordlen);
                y = mRnd.nextInt(sizey);
            } else if (vdir==DIR_NO) {
                if (bSearchHorz) x=(sizex - 1); else x = (sizex - 1) - mRnd.nextInt(sizex-wordlen);
                if (bSearchVert) y=(sizey - 1); else y = (sizey - 1) - mRnd.nextInt(sizey-wordlen);   // resta a sizey-1 para ver hacia arriba
            } else {
                x=0;
                y=0;
            }

            // Check that the word fits along the chosen direction
            GridPoint2 deltadir = DIRDELTAS[vdir];
            // Single-cell step of the chosen direction, added to (x,y) once for each letter.
            int nx = deltadir.x;
            int ny = deltadir.y;
            int newsquares = 0;
            CharSequence rword = word;
            // Assumed true until a conflicting or out-of-range cell turns it false.
            placed = true; //luego veré si no...
            for (i = 0; i < wordlen; i++) {
                // Any cell outside the grid fails this attempt and is counted in debug_errors.
                if ((x >= 0) && (x < sizex) && (y >= 0) && (y < sizey)) {
                    // Word still fits, hasn't reached the edge of the grid
                    if (grid[x][y]!=0) {  // El carácter ya está usado
                        char g = grid[x][y];
                        char w = rword.charAt(i);
                        // Cells hold chars, so a blocked '.' cell rejects every word except one
                        // with a '.' at that position.
                        if (g!=w){
                            placed = false;
                            break; // no encaja en la palabra, probar otra posición
                        }
                    } else {
                        // Counts cells that this word would newly fill; cells shared with earlier
                        // words are not counted.
                        newsquares++;  //cuadrados donde puedo poner
                    }
                } else {
                    Log.d("@@@MAIN","FATAL1");
                    debug_errors++;
                    placed = false;
                    break; //facil, no cabe, probar otra pos
                }
                x = x + nx;
                y = y + ny;
            }

            //en mode 1 con categoría 94 no pongo una palabra que no ocupe ninguna casilla nueva
            if (placed && newsquares==0 && params.mode==1 && params.category==94) {
                // In mode 1, category 94, a placement made only of existing letters (newsquares ==
                // 0) is rejected and another attempt is made.
                placed = false;
            }

            if (placed) {
                // colocar la palabra
                wp.dir = vdir;
                // After the check loop, (x,y) is one step past the last letter. For example,
                // starting at (2,5) going east with length 4 it ends at x=6, so x1 = 6-4 = 2 and
                // x2 = 6-1 = 5.
                wp.len = word.length();
                wp.x1 = x-(wordlen)*nx;
                wp.y1 = y-(wordlen)*ny;
                wp.x2 = x-nx;
                wp.y2 = y-ny;
                x = wp.x1;
                y = wp.y1;
                for (i = 0; i < wordlen; i++) {
                    CharSequence rword2 = word;
                    // Writes the letters from the first cell, overwriting shared cells with the
                    // same char.
                    grid[x][y] = rword2.charAt(i);
                    x = x + nx;
                    y = y + ny;
                }
                break; // word placed
            }
        }
        // On success num_tries is the index of the winning attempt; on failure it is
        // MAX_TRIES_WORD.
        wp.debug_tries += num_tries;
        return placed;
    }

    private int debug_errors = 0;
    private long debug_time=0;
    private int debug_tottries=0;


    /**
     * Builds a fixed two-word layout with WORD and SEARCH running east, then fills every other
     * cell with random letters. params must already be set, with sizex of at least 7 and sizey of
     * at least 4, because SEARCH reaches x=6 at y=3. mRnd is not seeded here, so the filler
     * differs on every call.
     */
    public int Prepare_CREATE_ICON() {
        mRnd = new Random();
        words = new ArrayList<>();
        clear_grid(params.sizex, params.sizey);
        words.clear();
        WordPos wp;
        wp = new WordPos();
        wp.word="WORD"; wp.len=wp.word.length(); wp.x1=2; wp.y1=1; wp.x2=5; wp.y2=1; wp.dir=DIR_E;
        words.add(wp);

        wp = new WordPos();
        wp.word="SEARCH"; wp.len=wp.word.length(); wp.x1=1; wp.y1=3; wp.x2=6; wp.y2=3;  wp.dir=DIR_E;
        words.add(wp);


        for (int j=0; j<words.size(); j++) {
            int i = words.get(j).x1;
            int k = words.get(j).y1;
            // Always steps in +x only, matching the DIR_E given to both entries.
            for (int l = 0; l < words.get(j).word.length(); l++) {
                grid[i][k] = words.get(j).word.charAt(l);
                i += 1;
            }
        }
        //quitar blancos
        for (int i=0; i<params.sizex; i++) for (int j=0; j<params.sizey; j++) {
            if (grid[i][j]==0) {
                CharSequence allchars = ALL_CHARS;
                char rc = allchars.charAt(mRnd.nextInt(allchars.length()));
                grid[i][j] = rc;
            }
        }
        return 0;
    }



    /**
     * Returns 0 when every word is placed and no word shows up anywhere else, otherwise 1. The
     * params object is kept by reference, and random_seed_grid may be written into it.
     */
    public int Prepare(WordSearchParameters params, ArrayList<CharSequence> awords) {
        this.params = params;
        int tries=0;
        boolean placed=false;
        int result = 0;

        // With numwords of 1000 or more, words that fail are left out instead of forcing the grid
        // to be rebuilt.
        boolean bRandomOrder = (params.numwords>=1000);

        mRnd = new Random();
        // A seed of 0 is replaced by one in 10000..99999 and stored back in params, so later calls
        // with the same params object reuse it.
        if (this.params.random_seed_grid == 0) this.params.random_seed_grid = mRnd.nextInt(90000)+10000;
        mRnd.setSeed(this.params.random_seed_grid);

        long t1 = System.currentTimeMillis();
        words = new ArrayList<>();
        // Mode 3: every whitespace-separated token starting with '@' becomes a word. That word is
        // the rest of the token, passed through StringTrim with the punctuation set and then
        // uppercased. Each full line is kept in phrases.
        if (params.mode==3) {
            phrases = new ArrayList<>();
            for (int i=0; i<awords.size(); i++) {
                String line = awords.get(i).toString();
                String[] items = line.trim().split("\\s");
                for (int j = 0; j < items.length; j++) {
                    String word = items[j];
                    if(word.length() > 0 && word.charAt(0) == '@') {
                        WordPos wp = new WordPos();
                        wp.word = TextUtils.StringTrim(word.substring(1),",.;:¿?¡!()'").toUpperCase();
                        words.add(wp);
                    }
                }
                phrases.add(line);
            }
         } else {
            // Mode 4: only lines with '@' after position 0 are used; the word is the text after
            // the first '@'. Lines with no '@', or with '@' first, are dropped.
            if (params.mode==4) {
                phrases = new ArrayList<>();
                for (int i = 0; i < awords.size(); i++) {
                    String line = awords.get(i).toString();
                    int pos = line.indexOf('@');
                    if (pos > 0) {
                        phrases.add(line);
                        WordPos wp = new WordPos();
                        wp.word = line.substring(pos + 1);
                        words.add(wp);
                    }
                }
            } else {
                for (int i=0; i<awords.size(); i++) {
                    WordPos wp = new WordPos();
                    // Mode 2 lines have the form "imagecode@WORD". A line with no '@' after
                    // position 0 is still added, with an empty word and imageCode.
                    if (params.mode==2) {
                        String line = awords.get(i).toString();
                        int pos = line.indexOf('@');
                        if (pos > 0) {
                            wp.imageCode = line.substring(0, pos);
                            wp.word = line.substring(pos + 1);
                        }
                     }
                    else { //no es mode 2
                        wp.word = awords.get(i);
                    }
                    words.add(wp);
                }
            }
        }


        // The longest words are placed first, while the grid still has the most free room.
        Collections.sort(words, new myWordPosLength()); //así las más largas las pongo las primeras, para mejorar encaje
        if (bRandomOrder) {
            // Random-order mode replaces the length order with a shuffle.
            SetSortOrderRandom(words);
            Collections.sort(words, new myWordPosSortOrder());
        }
        debug_errors=0;
        debug_time=0;
        debug_tottries=0;

        char [][] blocked;
        // Template copied into the grid before each attempt. Pattern cells become '.', and all
        // other cells stay 0.
        blocked = new char [params.sizex][params.sizey];
        if (params.sizepat>0) {  // posibles patrones
            boolean [][] pattern = Patterns.GetGridByPosPattern(this.params.sizex, this.params.sizepat);
            // The pattern is used only when its dimensions match the grid exactly; otherwise no
            // cell is blocked.
            if (pattern!=null && pattern.length==this.params.sizex && pattern[0].length==this.params.sizey) {
                for (int x = 0; x < this.params.sizex; x++) {
                    for (int y = 0; y < this.params.sizey; y++) {
                        if (pattern[x][y]) blocked[x][y] = '.';
                    }
                }
            }
        }



        grid = new char[params.sizex][params.sizey]; // 2D array of size sizex x sizey
        // Each pass restores the template and places the words in order. In the normal mode the
        // first failure counts one try and starts a fresh pass, while mRnd keeps advancing so each
        // pass differs. In random-order mode placed stays true, so there is a single pass.
        while (tries<MAX_TRIES_ALL && !placed) {
            for (int i=0; i<blocked.length; i++)
                System.arraycopy(blocked[i], 0, grid[i], 0, blocked[0].length);

            placed=true;

            for (int i = 0; i < words.size(); i++) {
                if (!found_word(i)) {
                    if (!bRandomOrder) {  //si es solo numwords, no se hace repeat
                        tries++;
                        placed = false;
                        break;
                    }
                }
            }
        }
        debug_tottries+=tries;
        if (placed && bRandomOrder) {
            if (placed) {
                //borrar las palabras que no se han encajado
                for (int i=words.size()-1; i>=0; i--) {
                    // Walks backward so that a removal does not shift entries still to be checked.
                    // dir 0 marks a word that found_word never placed.
                    if (words.get(i).dir==0)
                        words.remove(i);
                }
            }
        }
        if (placed){
            if (params.level>0) {  //con nivel 0 los huecos quedan vacíos
                for (int i = 0; i < params.sizex; i++)
                    for (int j = 0; j < params.sizey; j++) {
                        // For language codes 2, 3 and 4, each filler cell has a 1-in-10 chance of
                        // using the accented set. Modes 5 and 6 then override the set entirely.
                        if (grid[i][j] == 0) {
                            CharSequence allchars = ALL_CHARS;
                            if (params.language==2 && mRnd.nextInt(10)==0) allchars=ALL_CHARS_ES;
                            else if (params.language==3 && mRnd.nextInt(10)==0) allchars=ALL_CHARS_PT;
                            else if (params.language==4 && mRnd.nextInt(10)==0) allchars=ALL_CHARS_TR;


                            if (params.mode==5) { //números
                                allchars=ALL_NUMBERS;
                            }
                            if (params.mode==6) { //gemas
                                allchars=ALL_GEMS_LETTERS;
                            }

                            char rc = allchars.charAt(mRnd.nextInt(allchars.length()));
                            grid[i][j] = rc;
                        }
                    }
             }
        }

        // mirar que no se repitan palabras en los modos 1 y 2
        if (placed){
             // Any word that can also be read somewhere other than its own placement fails the
             // whole Prepare with result 1. The grid is not rebuilt here; PrepareNew retries with
             // fewer words.
             if (params.mode==1 || params.mode==2) {
                 for (WordPos wp : words) {
                     if (IsWordRepeated(wp.word)) {
                         placed = false;
                         break;
                     }
                 }
             }
         }

        if (placed)
        {
            // si lo he puesto todo en orden descendiente luego lo dejo en orden ascendente
            if (params.mode==2) { //importante que las imagenes en orden aleatorio
                // The list was ordered longest-first for placement; here it is reordered for
                // display.
                SetSortOrderRandom(words);
                Collections.sort(words, new myWordPosSortOrder());
            } else {
                Collections.sort(words, new myWordPosAlpha());
            }

        } else {
            // Callers such as PrepareNew treat a non-zero result as "try again with fewer words".
            result = 1; // no se ha podido colcoar todo
        }
        debug_time = System.currentTimeMillis() - t1;

      return result;
    }

    /*** Mirar que la palabra no esté repetida
     */
    private boolean IsWordRepeated(CharSequence word) {
        // Scans every cell holding the first letter and checks all 8 directions, requiring each
        // later letter to be in range and to match. A full match counts as a repeat only if
        // FindWord finds no entry with that start, direction and length. Words of 0 or 1 letters
        // are never reported.
        int sizex = params.sizex;
        int sizey = params.sizey;
        int l = word.length();
        if (l<=1) return false;
        for (int i = 0; i < sizex; i++)
            for (int j = 0; j < sizey; j++) {
                if (grid[i][j] == word.charAt(0)) {
                    for (int dir=1; dir<DIRDELTAS.length; dir++) {
                        boolean sw = true;
                        for (int k = 1; k < l; k++) {
                            if (!(i + DIRDELTAS[dir].x * k >= 0 && i + DIRDELTAS[dir].x * k < sizex && j + DIRDELTAS[dir].y * k >= 0 && j + DIRDELTAS[dir].y * k < sizey
                                    && word.charAt(k) == grid[i + DIRDELTAS[dir].x * k][j + DIRDELTAS[dir].y * k])) {
                                sw = false;
                                break;
                            }
                        }
                        if (sw) {
                            WordPos wp = FindWord(word,i,j,dir,l);
                            if (wp==null) {
                                return true;
                            }
                        }
                    }
                }
            }
        return false;
    }




    /////////////////////////////////////////////////////////
    // Game Save & Load

    private String words_SaveState(){
        // Writes each entry's record followed by '~', or "" when there are none.
        if (words==null || words.size()==0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<words.size(); i++) {
            sb.append(words.get(i).SaveState());
            sb.append('~');
        }
        return sb.toString();
    }

    /**
     * Writes each phrase line followed by '~', or "" when there are none.
     */
    private String phrases_SaveState(){
        if (phrases==null || phrases.size()==0) return "";
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<phrases.size(); i++) {
            sb.append(phrases.get(i));
            sb.append('~');
        }
        return sb.toString();
    }

    private String grid_SaveState(){
        StringBuilder sb = new StringBuilder();
        char c;
        // Row-major: y in the outer loop, x in the inner one. Both empty cells and '.' cells are
        // written as '.'.
        for (int j=0; j<params.sizey; j++) for (int i=0; i<params.sizex; i++) {
            c = grid[i][j];
            if (c==0) c='.';
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Layout: version$params$words$phrases$grid$, passed through TextUtils.add_checksum, which
     * LoadState undoes with check_checksum.
     */
    public String SaveState(){
        StringBuilder sb = new StringBuilder();
        sb.append(DATA_VER); sb.append('$');
        sb.append(this.params.SaveState()); sb.append('$');
        sb.append(words_SaveState()); sb.append('$');
        sb.append(phrases_SaveState()); sb.append('$');
        sb.append(grid_SaveState()); sb.append('$');
        return TextUtils.add_checksum(sb.toString());
    }

    private int words_LoadState(String data) {
        int out=0;
        // The list is replaced even when data is null, which leaves an empty word list.
        this.words = new ArrayList<>();
        if (data==null) return out;
        String[] d = data.split("~");
        for (int p=0; p<d.length; p++) {
                String dd = d[p];
                if (!TextUtils.isEmpty(dd)) {
                    WordPos wp = new WordPos();
                    // Each record is added whatever its LoadState returns.
                    wp.LoadState(dd);
                    words.add(wp);
                }
        }
        return out;
    }

    private int phrases_LoadState(String data) {
        int out=0;
        this.phrases = new ArrayList<>();
        if (data==null) return out;
        String[] d = data.split("~");
        for (int p=0; p<d.length; p++) {
            String dd = d[p];
            if (!TextUtils.isEmpty(dd)) {
                phrases.add(dd);
            }
        }
        return out;
    }

    private int grid_LoadState(String data) {
        int out=0;
        // Uses params.sizex and sizey, so params must be loaded before this runs.
        this.grid = new char[params.sizex][params.sizey];

        if (data==null) return out;
        // The text must hold exactly sizex*sizey chars, or -1 is returned and the new grid stays
        // all empty.
        if (params.sizey*params.sizex != data.length()) return -1;

        int i=0;
        char c;
        for (int j=0; j<params.sizey; j++) for (int p=0; p<params.sizex; p++) {
            c=data.charAt(i);
            // '.' becomes 0, so blocked cells come back as empty ones.
            grid[p][j]=(c=='.'?'\0':c);
            i++;
        }
        return out;
    }

    // devuelve error (==0 si ok)
    public int LoadState(String data) {
        // Error codes: -1 empty input, -3 checksum failure, -2 too few parts or a different
        // version, a parameters or grid code passed through as it is, -4 any exception. Fields
        // replaced before a failure keep their new values.
        if (TextUtils.isEmpty(data)) return -1;
        int out=0;
        try {
            data = TextUtils.check_checksum(data);
            if (data==null) return -3; // checksum error

            String[] d = TextUtils.split(data, '$');
            if (d.length<5) return -2; //no hay datos
            int p=0;
            if (Integer.parseInt(d[p++])!=DATA_VER) return -2; //version incorrecta

            // Order matters: params first, because grid_LoadState sizes the grid from them.
            this.params = new WordSearchParameters();
            if ((out=this.params.LoadState(d[p++])) != 0) return out;      //parámetros del juego
            if ((out=this.words_LoadState(d[p++])) != 0) return out;       //palabras del juego
            if ((out=this.phrases_LoadState(d[p++])) != 0) return out;     //frases del juego
            if ((out=this.grid_LoadState(d[p++])) != 0) return out;   // grid del juego
        } catch (Throwable e) {
            Log.d("@@@MAIN","Load err :"+e.toString()+" | "+e.getLocalizedMessage());
            return -4;
        }
        return out;
    }

    public String ToString(){
        String s = this.SaveState();
        return s;
    }

    public int FromString(String s) {
        int error = this.LoadState(s);
        return error;
    }


    /**
     * Builds a puzzle from words supplied by Texts. After each failed Prepare, numwords drops by
     * one and the next attempt runs. Returns null once numwords falls below 0. The params object
     * is changed in place: numwords, random_seed_words and random_seed_grid.
     */
    public static WordSearchData PrepareNew(AppGlobal mGlo, WordSearchParameters params) {
        WordSearchData data = null;
        ArrayList<CharSequence> words = null;
        Texts texts = mGlo.GetTexts();

        boolean bEnd = false;
        while (!bEnd && params.numwords>=0) {
             data = new WordSearchData();

            words = new ArrayList<>();
            texts.GetWords(mGlo, params, words);
            //categorías 92 y 93: pedir más palabras con otra semilla hasta llegar a numwords
            if (params.mode==1 && (params.category==92 || params.category==93)) {
                // For mode 1, categories 92 and 93, asks again with the next word seed, up to 50
                // times, while the list holds 50 or fewer words and fewer than numwords.
                int cont = 0;
                while (cont<50 && words.size()<=50 && words.size() < params.numwords) {
                    params.random_seed_words++;
                    texts.GetWords(mGlo, params, words);
                    cont++;
                }
            }

            // After the first call, random_seed_grid is fixed in params, so later attempts reuse
            // the same grid seed.
            int error = data.Prepare(params, words);

            if (error==0) bEnd=true;
            if (!bEnd) params.numwords--;
        }
        if (!bEnd) return null;
        return data;
    }

    /**
     * Fills out with num distinct entries of all, picked by position with a seeded Random. A seed
     * of 0 is swapped for a random one here only and is not stored. When num >= all.size() the
     * whole list is copied in order; for example, with all of size 5 and num 2, two random
     * positions are removed from a copy.
     */
    private static void GetWords(ArrayList<CharSequence> all, int seed_words, int num, ArrayList<CharSequence> out) {
        Random mRnd = new Random();
        if (seed_words == 0) seed_words = mRnd.nextInt(90000)+10000;
        mRnd.setSeed(seed_words);
        out.clear();
        if (num>=all.size()) out.addAll(all);
        else {
            ArrayList<CharSequence> tmp = new ArrayList<CharSequence>();
            tmp.addAll(all);
            for (int i=0; i<num; i++) {
                int rp = mRnd.nextInt(tmp.size());
                CharSequence w = tmp.get(rp);
                tmp.remove(rp);
                out.add(w);
            }
        }
    }

    /**
     * Retries like the other PrepareNew, but every failure also advances random_seed_words so that
     * a different subset is picked. Returns null if numwords goes below 0.
     */
    public static WordSearchData PrepareNew(WordSearchParameters params, ArrayList<CharSequence> all) {
        WordSearchData data = null;
        ArrayList<CharSequence> temp = new ArrayList<>();
        boolean bEnd = false;
        while (!bEnd && params.numwords>=0) {
            GetWords(all, params.random_seed_words, params.numwords, temp);
            data = new WordSearchData();
            int error = data.Prepare(params, temp);

            if (error==0) bEnd=true;
            if (!bEnd) {
                params.numwords--;
                params.random_seed_words++;
            }
         }
        if (!bEnd) return null;
        return data;
    }


    /**
     * Timing, total grid tries and out-of-range counts from the last Prepare, then one line per
     * word and the grid rows with '.' for empty cells.
     */
    public String debug_dump(){
        StringBuilder sb = new StringBuilder();
        sb.append("TIME:"+debug_time+" TOT.TRIES:"+debug_tottries+" ERRORS:"+debug_errors+"\r\n");
        WordPos wp;
        for (int i=0; i<words.size(); i++){
            wp = words.get(i);
            sb.append("["+i+"]=\""+wp.word+"\". tries:"+wp.debug_tries+". x1="+wp.x1+" y1="+wp.y1+". x2="+wp.x2+" y2="+wp.y2+" d="+wp.dir+"\r\n");
        }
        sb.append("-\r\n--------\r\n");
        for (int j=0; j<params.sizey; j++){
            for (int i=0; i<params.sizex; i++) {
                char c = grid[i][j];
                if (c==0) sb.append('.');
                else sb.append(grid[i][j]);
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }


    /**
     * True until Prepare or LoadState has set both params and grid; LoadState sets params first.
     */
    public boolean IsEmpty() {
        return (params==null || grid==null);
    }
}
