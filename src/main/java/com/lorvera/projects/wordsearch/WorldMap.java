package com.lorvera.projects.wordsearch;

import com.lorvera.libs.utils.UIScreenUtils;

import java.util.ArrayList;

public class WorldMap {
    private static final int LEVELS_COUNT = 100;
    private ArrayList<Level> levels = null;
    private int totalColumns = 0;
    private int totalRows = 0;
    private int levelCurrent = 0;

    public static WorldMap Load(AppGlobal AG) {
        WorldMap worldMap = new WorldMap();
        worldMap.Create(AG);
        return worldMap;
    }

    private int CalcRows() {
        float minRatio = 0.43f;
        float maxRatio = 2.20f;
        float rangoRatio = maxRatio - minRatio;
        int columns;

        float ratio = UIScreenUtils.GetWidth() / UIScreenUtils.GetHeight();

        if (ratio <= minRatio) columns = 3;
        else if (ratio >= maxRatio) columns = 7;
        else {
            columns = 3 + Math.round((4f * ((ratio - minRatio) / rangoRatio)));
        }
        if (columns < 3) columns = 3;
        else if (columns > 7) columns = 7;
        return columns;
    }

    private void Create(AppGlobal AG) {
        this.levels = new ArrayList<Level>();
        totalColumns = CalcRows();
        int x = 0;
        int y = 0;
        // the levels are laid out in a zig-zag: left to right, then right to left on the next row
        boolean forward = true;
        levelCurrent = 21;
        for (int levelNumber = 1, levelCounter = 1; levelCounter <= LEVELS_COUNT; levelNumber++, levelCounter++) {
            Level level = new Level();
            level.levelNumber = levelNumber;
            level.type = (levelCounter % 10 == 0 ? Level.Type.SPECIAL : Level.Type.NORMAL);
            level.isSolved = (level.levelNumber<=20);
            level.isCurrent = (level.levelNumber == levelCurrent);
            level.percentage = (level.isCurrent ? 0.76f : 0f);
            level.imageName = "";
            level.color = Colors.GetColor(1, levelCounter);
            level.x = x;
            level.y = y;

            levels.add(level);

            totalRows = y + 1;
            if (forward) {
                x++;
                if (x >= totalColumns) {
                    x = totalColumns-1;
                    y++;
                    forward = false;
                }
            } else {
                x--;
                if (x < 0) {
                    x = 0;
                    y++;
                    forward = true;
                }
            }
        }
    }

    public ArrayList<Level> GetLevels() {
        return levels;
    }

    public int GetColumns() {
        return totalColumns;
    }

    public int GetRows() {
        return totalRows;
    }

    public int GetCurrentLevel() {
        return levelCurrent;
    }

    static class Level {
        public int levelNumber;
        public Type type;
        public boolean isCurrent;
        public boolean isSolved;
        public float percentage;
        public String imageName;
        public int color;
        public int x, y;

        public enum Type {NORMAL, SPECIAL};
    }

}
