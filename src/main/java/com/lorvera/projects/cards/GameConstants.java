package com.lorvera.projects.cards;

// Tiempos de las animaciones, segun la velocidad elegida (animationsSpeed en %)
public class GameConstants {
    public final float TIME_CARDS_DEAL;
    public final float TIME_CARDS_IAMOVE;
    public final float TIME_CARD_FLIP;

    public GameConstants(GameConfig config) {
        float f = 100f / Math.max(10, config.animationsSpeed);
        TIME_CARDS_DEAL = 0.5f * f;
        TIME_CARDS_IAMOVE = 0.7f * f;
        TIME_CARD_FLIP = 0.2f * f;
    }
}
