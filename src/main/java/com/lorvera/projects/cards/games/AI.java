package com.lorvera.projects.cards.games;

public class AI {
    public static String GetAIAvatar(int level) {
        return "level" + level;
    }
}
