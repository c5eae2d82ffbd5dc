/*
 * Builds fixed grids of filled and empty cells, in three sizes, from pattern strings held in the
 * static arrays at the end of the class. The width picks the set: GetDataByWidth maps 9, 11 and 12
 * to a string array, and StringToGrid turns a chosen string into a column-major boolean grid.
 * GetRandom picks a size and a 1-based pattern number. GetGridByPosPattern can later rebuild the
 * same grid from that width and number, so only two ints need to be kept. The DEBUG_ helpers read
 * a PNG of patterns and log ready-to-paste string literals, which is how such array entries are
 * produced.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.lorvera.libs.Log;

import java.util.Locale;
import java.util.Random;

public class Patterns {
    /**
     * Names the three pattern sets as width x height; the rest of the class selects a set by its
     * width and does not use this enum.
     */
    public enum Pattern {
        PAT09x10,
        PAT11x13,
        PAT12x15
    }

    /**
     * Describes a chosen pattern: its grid size and its 1-based position in the matching array,
     * with 0 meaning no pattern was set.
     */
    public static class Info {
        int width;
        int height;
        int nPosPattern;
    }

    // Each pattern string is read row by row; '#' marks a filled cell
    private static boolean[][] StringToGrid(int w, String text) {
        if(TextUtils.isEmpty(text)) return null;
        // The height comes from the string length, so a 90-char string with w=9 gives h=10; any
        // trailing chars past a full row still land in column i%w, row i/w.
        int h = text.length()/w;
        // The grid is indexed [x][y], column first, not [row][column].
        boolean[][] grid = new boolean[w][h];
        for(int i=0;i<text.length();i++) {
            // For example, with w=9 the char at index 10 sets grid[1][1].
            grid[i%w][i/w] = text.charAt(i)=='#';
        }
        return grid;
    }

    /**
     * Widths other than 9, 11 or 12 have no pattern set and give null, which both grid getters
     * pass on.
     */
    private static String[] GetDataByWidth(int w) {
        switch (w) {
            case 9: return PAT09x10;
            case 11: return PAT11x13;
            case 12: return PAT12x15;
        }
        return null;
    }

    public static boolean[][] GetGridRandom(int w, Random random) {
        String[] data = GetDataByWidth(w);
        if(data != null) {
            // Each pattern of the set is equally likely; the position is not reported, so use
            // GetRandom plus GetGridByPosPattern when it must be stored.
            String pat = data[random.nextInt(data.length)];
            return StringToGrid(w, pat);
        } else
            return null;
    }

    public static boolean[][] GetGridByPosPattern(int w, int nPat) {
        String[] data = GetDataByWidth(w);
        if(data != null) {
            // nPat is 1-based, matching Info.nPosPattern from GetRandom; 0 or anything above the
            // array length gives null.
            if(nPat>=1 && nPat<=data.length) {
                String pat = data[nPat - 1];
                return StringToGrid(w, pat);
            } else
                return null; //not posible
        } else
            return null;
    }

    public static Info GetRandom(Random random) {
        Info info = new Info();
        info.nPosPattern = 0;
        // Each of the three sizes is equally likely, and then each pattern within that size.
        switch (random.nextInt(3)) {
            // The +1 makes the position 1-based, so a 9x10 set of 11 patterns gives a value from 1
            // to 11.
            case 0: info.width=9; info.height=10; info.nPosPattern = random.nextInt(PAT09x10.length)+1; break;
            case 1: info.width=11; info.height=13; info.nPosPattern = random.nextInt(PAT11x13.length)+1; break;
            case 2: info.width=12; info.height=15; info.nPosPattern = random.nextInt(PAT12x15.length)+1; break;
        }
        return info;
    }

    //para hacer pruebas
    private static String GenerateFromPixmap(Pixmap pm, int w, int h, int xPos, int yPos) {
        final char FILLED = '#';
        final char EMPTY = ' ';
        StringBuilder sb = new StringBuilder();
        for(int iy=0;iy<h;iy++) {
            sb.append('"');
            for(int ix=0;ix<w;ix++) {
                // Only a pixel exactly equal to 0xFFFFFFFF, which is opaque white in RGBA8888,
                // counts as filled; every other colour becomes a space.
                sb.append(pm.getPixel(xPos+ix, yPos+iy)==0xFFFFFFFF?FILLED:EMPTY);
            }
            // Rows are joined with '+' so they concatenate into one literal, and the last row ends
            // with ',' so the output can be pasted as an array element.
            sb.append('"').append(iy<h-1?'+':',').append('\n');
        }
        return sb.toString();
    }

    //para hacer pruebas
    private static void DEBUG_GenerateFromPixmap(Pixmap pm, int w, int h) {
        StringBuilder sb = new StringBuilder();
        // The image is read as a horizontal strip of patterns, each w+2 pixels wide, so one pixel
        // on each side separates them; partial trailing space is ignored by the integer division.
        int nitems = pm.getWidth()/(w+2);
        for(int i=0;i<nitems;i++) {
            // Each pattern starts one pixel inside its slot and one pixel down; with w=12 the
            // third pattern (i=2) starts at x=29, y=1.
            String txt = GenerateFromPixmap(pm,w, h,(w+2)*i+1, 1);
            sb.append('\n').append(txt);
        }
        Log.d("@@@MAIN", sb.toString());
    }

    //para hacer pruebas
    private static void DEBUG_Generate(int w, int h) {
        final String DEBUG_PATH ="D:\\Dev\\WordSearch\\Images\\Patterns";
        // The file name zero-pads both sizes, so 9x10 gives pat09x10.png.
        String fileName = DEBUG_PATH + "\\" + String.format(Locale.US,"pat%02dx%02d.png", w, h);
        Log.d("@@@MAIN", "Pattern " + w + "x" + h + " -> " + fileName);
        FileHandle fh = Gdx.files.absolute(fileName);
        // The whole image is loaded from an absolute path, so this only works where that file
        // exists.
        Pixmap pm = new Pixmap(fh);
        DEBUG_GenerateFromPixmap(pm, w, h);
    }

    //para hacer pruebas
    public static void DEBUG_Generate(AppGlobal appGlobal) {
        Log.d("@@@MAIN", "Patterns.START");
        // Only the 12x15 set is generated here; the appGlobal argument is not read.
        DEBUG_Generate(12, 15);
        Log.d("@@@MAIN", "Patterns.END");
    }

    /**
     * Each entry is one 9x10 pattern read row by row, as StringToGrid expects.
     */
    static private final String PAT09x10[] = {"##########   #   #                           #       ###     #####   ####### #############",
            "       ##                #   # #  #   ###  #    #   #                 ###     ####     ###",
            "###   ######   ######   ###                           ###   ######   ######   ############",
            "#       #           #   #    #   #    #   #    # # #          ###     #### # # #### # # ##",
            "###      ###      #        # #      # #                                          #  ##  ##",
            "# ## ##  #    ###       ##  # #   #          #        #        ## # # # ## # # # #########",
            "##     ###   #   ##  ###  #                                                      #       #",
            "##     ###       #                                                      #       ###     ##",
            "#       # ##   ##  #     #                                      #     #  ##   ## #       #",
            "#       #                                                      #       ####   #####      #",
            "#       #                                              #     #          # # # # #  # # #  "};

    /**
     * Each entry is one 11x13 pattern in the same row-by-row layout.
     */
    static private final String PAT11x13[] = {"##       ####       ####       ##                                                                             ##       ####       ####       ##",
            "#####  ########    ######      ####        ##                                ##       ####       ####       ####       ####       ####       ##",
            "###    #####        ##     ##   #     ##   #        #                                               ##         ##       #    #     ##        ##",
            "####   ########   ######       ###         ##         #                                            #         ###       ####       ######   ####",
            "####   ####### ### ##### #   # ### #     # # #       # #         ##         ##         ####     ###  #     #  # #     # ## #     # ## #     # #",
            "####   ########   #######     ######     #####       ####       ###         ##         #                                 #         #####   ####",
            "#         #                                                                             # # # # # ###       ######   ######### ########## #####",
            "###    ######       ####       ###         ##         ##  #   #  ##  #   #  #               ###                          ##       #####     ###",
            "##  ###  ###    #    #                                                                  #         ###       #####     #######   ######### #####",
            "                                            #         ###       ####       ####       ###         #                                            ",
            "##       ####       ####       ####       #####     ######     ####         #                                                       #         #",
            "#######   ######  ##  ####    #  ###     #####       ####    ## ####    ##  ##                                                      #         #",
            "##       ####       ##                       #       #  #       #  #       #  #       # #         ####     ######     ######## ########     ###",
            "###     #####       ####       ####       ####       #####     ######     #####       ###         ##         ##         ##         ###       ##",
            "#         #  #     #                                                                               #         ##  #   #  ###       #####     ###",
            "###     ###### ### ####         #                           #          #          #          ##                                     #         #",
            "#         ##         #                #          #          #          #          #                     #                           #         #",
            "####   ######       ###         #                        ##   ##    ##   ##                          #     #     #####   #         ###       ##",
            "#        ##          #          #          #          ##         ##         #          #      ### #      ### ##         ##         #          #",
            "###     #####   #   ####        #######    # ##         ######       ####       ####        ##                #          #          ##        #"};

    /**
     * Each entry is one 12x15 pattern in the same row-by-row layout.
     */
    static private final String PAT12x15[] = {"##  ####  ###    ##    #                                                                                    #          ###        #####      ######      #######    #########  #####",
            "##        ####        ####        ####        #####      ######      #####        ####        ###          #                                                            #          #",
            "####    #######      #####        ###          #               #    #      #    #      #    #                              #    #   #   ####   ###        #####      #######    ####",
            "###     ######   #   #####        #######     ## ##        # ######    # #######      ######       #####        ###                 #           #          ###        ######    ####",
            "####    #######      ######      ###### #  # ######      ####### ## #####    ##    ##          #             ##      ##  ##      ##   #      #    ##    ##  ####   ##########   ####",
            "#####  #########    ########    #######      ######   ## #####    ##  ####    ##  #### #      ###       #  ##          #              ##          ##        #          ######  #####",
            "###      #####        ###          ##          #                                        #  #       # ## #   #   #  #   ###  #  # ########  ##########  ##########  #########    ####",
            "###### ##########   ########     ######       ####         ##              ##          ##                                                            ##          ##          ##     ",
            "##   ##   ###          #                                      #      #    #      #    ########   ## #### ##  ## #### ##  ####  ####   ########    ###  ###     ######     #      #  ",
            "##        ####        ####        ####        ####        ##                                                            #          ###        #####      #######    #########  #####",
            "###      ####          #                                                                                                            #          ##          ###        ######    ####",
            "####    #######      #######    #########  ###### ###  ### #   #    #                                          #    #   # ###  ### ######  #########    #######      #######    ####",
            "#   ####   #     ##          ##          ##          ##          ##     #   ####   ##############   ####   #     ##          ##          ##          ##          ##     #   ####   #",
            "#          ###        ####        ##             #        #  #        #  #        #  #        #             #          ####      #######    #########  ########      ######      ###",
            "##          ##          ##          ##   ####   ##   ####   ##   ####   ##   ####   ##   ####   ##   ####   ##   ##     #    #           #     #     #     #    ###   ###  #########",
            "#####  #########    #######      #####        ###          #                                                                                    ##   ##   ####   ##   ####   ##   ##"};
}
