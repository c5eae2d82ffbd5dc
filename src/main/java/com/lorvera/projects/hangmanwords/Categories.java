/*
 * Maps the numeric category ids 1 to 30 to names and draw weights, and chooses the category for a
 * game level. Levels covered by the fixed level table get their category from it. Any other level
 * runs a weighted random draw, seeded by the level, which steers away from ids held in a
 * RecentUsed list stored in the app preferences. The weighted draw loops over ids 1 to CAT_LENGTH
 * and reads GetWeight, so the constants, CAT_LENGTH, GetName and GetWeight must stay in step.
 */
package com.lorvera.projects.hangmanwords;

import com.lorvera.libs.utils.RecentUsed;

import java.util.Random;

public class Categories {
    /**
     * Category ids, each followed by a semicolon, including the last one.
     */
    public static final String DEFAULT_CATEGORIES = "2;4;5;10;15;17;19;20;22;23;27;28;";

    public static final int CAT_anatomy = 1;
    public static final int CAT_animals = 2;
    public static final int CAT_astronomy = 3;
    public static final int CAT_buildings = 4;
    public static final int CAT_business = 5;
    public static final int CAT_calendar = 6;
    public static final int CAT_cars = 7;
    public static final int CAT_cities = 8;
    public static final int CAT_climate = 9;
    public static final int CAT_clothing = 10;
    public static final int CAT_colors = 11;
    public static final int CAT_computers = 12;
    public static final int CAT_countries = 13;
    public static final int CAT_flowers = 14;
    public static final int CAT_food = 15;
    public static final int CAT_geniuses = 16;
    public static final int CAT_house = 17;
    public static final int CAT_measurement = 18;
    public static final int CAT_minerals = 19;
    public static final int CAT_music = 20;
    public static final int CAT_nature = 21;
    public static final int CAT_occupations = 22;
    public static final int CAT_school = 23;
    public static final int CAT_science = 24;
    public static final int CAT_shapes = 25;
    public static final int CAT_sports = 26;
    public static final int CAT_tools = 27;
    public static final int CAT_transport = 28;
    public static final int CAT_trees = 29;
    public static final int CAT_adjectives = 30;

    /**
     * Highest category id. Adding a category means raising this and adding cases to GetName and
     * GetWeight, because an id without a weight gets 0 and is never drawn.
     */
    public static final int CAT_LENGTH = 30;

    /**
     * Read at index level-1, so level 1 gives 2 (animals) and level 2 gives 11 (colors). The array
     * length is the last level that does not use the random draw.
     */
    public static final int[] LEVELS_SEQUENCE = { 2, 11, 1, 15, 6, 28, 23,3,4,19,  2, 27, 5,17,6,25, 15,  1, 7,30,20,9,10,4,28,  11,  2 ,26 , 10, 19, 29, 23, 5, 22 , 12,21 ,13,14, 15,9 ,16 ,25,17,3,2, 11,18,30,4,7,27,5,26  ,
            10,19,1,6,20,21,22,23,  28,29,4,24,9,26,19,13,  15,14,8,2,16,12,1,17,11,10,7,25,18,5,4,21,26,3,30,6,20,19 ,27,28,23,29,1,24,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,30,23,24,25,26,27,28,29
          };

    /**
     * With the current weights this sums to 990. It must stay above zero, because Random.nextInt
     * throws IllegalArgumentException on a bound of 0.
     */
    private static int GetTotalWeights() {
        int total = 0;
        for (int c=1; c<=CAT_LENGTH; c++) {
            total = total + GetWeight(c);
        }
        return total;
    }

    // weighted random pick over all categories
    private static int GetRandomCategory(Random rnd) {
        // rndpos falls in 1..total, and the loop returns the first id whose running weight sum
        // reaches it. For example, 10 gives anatomy (sum 10), while 11 up to 130 give animals (sum
        // 130).
        int rndpos = rnd.nextInt(GetTotalWeights())+1;
        int totalweight = 0;
        for (int c=1; c<=CAT_LENGTH; c++) {
            totalweight = totalweight + GetWeight(c);
            if (rndpos <= totalweight) {
                return c;
            }
        }
        return 2; //animals
    }

    public static int GetLevelCategory(int level, AppGlobal global) {
        // Level 0, negative levels and levels past the table all use the random path below.
        if (level>=1 && level<=LEVELS_SEQUENCE.length) {
            return LEVELS_SEQUENCE[level-1];
        }

        final int majorval = CAT_animals;
        // Seeding with the level makes the draw sequence repeatable for a given level. The result
        // can still differ between calls, because it also depends on the saved recent list.
        Random random = new Random( level );
        // Built on the app preferences under the key "categories_recents" with a size argument of
        // 10.
        RecentUsed recentUsed = new RecentUsed(global.GetPreferences(), "categories_recents", 10);

        int newCat = majorval;
        // All 100 draws run, since there is no break. Each draw not found in the list is saved and
        // replaces newCat, so the last such draw wins. If every draw is already in the list, the
        // result is animals.
        for (int nt=0; nt<100; nt++) {
            int cat = GetRandomCategory(random);
            // Ids are stored as decimal strings, so 7 is kept as "7".
            if (!recentUsed.IsUsed(cat + "")) {
                recentUsed.SaveUsed(cat + "");
                newCat = cat;
            }
        }

        return newCat;
    }

    /**
     * Returns null for any id outside 1..30, so callers that use the name must handle null.
     */
    public static String GetName(int cat) {
        switch (cat) {
            case CAT_anatomy: return "anatomy";
            case CAT_animals: return "animals";
            case CAT_astronomy: return "astronomy";
            case CAT_buildings: return "buildings";
            case CAT_business: return "business";
            case CAT_calendar: return "calendar";
            case CAT_cars: return "cars";
            case CAT_cities: return "cities";
            case CAT_climate: return "climate";
            case CAT_clothing: return "clothing";
            case CAT_colors: return "colors";
            case CAT_computers: return "computers";
            case CAT_countries: return "countries";
            case CAT_flowers: return "flowers";
            case CAT_food: return "food";
            case CAT_geniuses: return "geniuses";
            case CAT_house: return "house";
            case CAT_measurement: return "measurement";
            case CAT_minerals: return "minerals";
            case CAT_music: return "music";
            case CAT_nature: return "nature";
            case CAT_occupations: return "occupations";
            case CAT_school: return "school";
            case CAT_science: return "science";
            case CAT_shapes: return "shapes";
            case CAT_sports: return "sports";
            case CAT_tools: return "tools";
            case CAT_transport: return "transport";
            case CAT_trees: return "trees";
            case CAT_adjectives: return "adjectives";
            default: return null;
        }
    }

    /**
     * Weights are relative. Animals, at 120 out of 990, is drawn about 12% of the time, and any
     * unknown id gets 0.
     */
    public static int GetWeight(int cat) {
        switch (cat) {
            case CAT_anatomy: return 10;
            case CAT_animals: return 120;
            case CAT_astronomy: return 20;
            case CAT_buildings: return 40;
            case CAT_business: return 50;
            case CAT_calendar: return 10;
            case CAT_cars: return 20;
            case CAT_cities: return 20;
            case CAT_climate: return 10;
            case CAT_clothing: return 70;
            case CAT_colors: return 30;
            case CAT_computers: return 20;
            case CAT_countries: return 20;
            case CAT_flowers: return 30;
            case CAT_food: return 50;
            case CAT_geniuses: return 20;
            case CAT_house: return 80;
            case CAT_measurement: return 20;
            case CAT_minerals: return 20;
            case CAT_music: return 30;
            case CAT_nature: return 10;
            case CAT_occupations: return 30;
            case CAT_school: return 70;
            case CAT_science: return 20;
            case CAT_shapes: return 20;
            case CAT_sports: return 40;
            case CAT_tools: return 30;
            case CAT_transport: return 30;
            case CAT_trees: return 30;
            case CAT_adjectives: return 20;
            default: return 0;
        }
    }



}
