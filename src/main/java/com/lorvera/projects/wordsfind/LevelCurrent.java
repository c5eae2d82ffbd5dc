package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Preferences;

// El nivel que se juega y el progreso guardado: cada nivel acabado guarda las palabras que tenía
public class LevelCurrent {
    public static class Progress {
        public int puzzles_completed = 0;
        public int words_found = 0;
    }

    private final AppGlobal appGlobal;
    private int level = 1;

    public LevelCurrent(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    /** El nivel actual: el primero sin acabar (o el último, si están todos) */
    public void Load() {
        int count = Levels.GetLevelsCount();
        level = count;
        for (int l = count; l >= 1; l--)
            if (!IsFinished(l)) level = l;
    }

    public int GetCurrentLevel() {
        return level;
    }

    public void SetCurrentLevel(int level) {
        this.level = level;
    }

    public boolean IsFinished(int level) {
        return appGlobal.GetPreferences().getInteger("level_done_" + level, 0) > 0;
    }

    /** Guarda el nivel actual como acabado, con sus palabras, y pasa al siguiente */
    public void SaveFinished(int words) {
        Preferences prefs = appGlobal.GetPreferences();
        prefs.putInteger("level_done_" + level, words).flush();
        if (level < Levels.GetLevelsCount()) level++;
    }

    public Progress GetProgress() {
        Progress progress = new Progress();
        for (int l = 1; l <= Levels.GetLevelsCount(); l++) {
            int words = appGlobal.GetPreferences().getInteger("level_done_" + l, 0);
            if (words > 0) {
                progress.puzzles_completed++;
                progress.words_found += words;
            }
        }
        return progress;
    }
}
