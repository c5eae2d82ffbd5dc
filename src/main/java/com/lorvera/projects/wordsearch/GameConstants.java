/*
 * Central tuning values for tile selection, dragging, particles, animations, menus, the dictionary
 * and the rewarded-video wait; the two long values are milliseconds by their _MS suffix, while the
 * float times carry no unit here.
 */
package com.lorvera.projects.wordsearch;

public class GameConstants {
    public static final long TIME_LONG_PRESS_MS = 400;

    public static final float TILE_SIZE_WHEN_SELECTED = 1.1f;
    public static final float DIST_DRAG_PERC = 0.15f;
    public static final float TILE_SEL_MAR_INNER = 0.7f;
    public static final float TILE_FADESEL_TIME = 0.1f;

    /**
     * Two particle presets: the second lasts longer, spreads farther and is larger than the first.
     */
    public static final float TIME_PARTICLES_ROTA1 = 1f;
    public static final float TIME_PARTICLES_FLIP1 = 1f;
    public static final float TIME_PARTICLES_FADE1 = 0.5f;
    public static final float PARTICLES_DIST1 = 15.0f;
    public static final float PARTICLES_SIZE1 = 0.4f;

    public static final float TIME_PARTICLES_ROTA2 = 2.0f;
    public static final float TIME_PARTICLES_FLIP2 = 2.0f;
    public static final float TIME_PARTICLES_FADE2 = 1.5f;
    public static final float PARTICLES_DIST2 = 25.0f;
    public static final float PARTICLES_SIZE2 = 0.6f;

    public static final float TIME_TILES_MOVE = 1f;
    public static final float TIME_TILES_DRAG = 0.2f;
    public static final float TIME_TILES_ANIMATE = 0.5f;
    public static final float TIME_COIN_ANIMATE = 0.5f;

    public static final float TIME_MENU_ANIMATIONS = 0.5f;

    public static final float DICTIONARY_SIZE_X = 7f;
    public static final float DICTIONARY_TIME = 0.2f;

    public static final long REWARDED_VIDEO_WAIT_MS = 45000; //45 segundos

    public static final float TIME_WORDSEARCH_ROTATION = 0.5f;
}
