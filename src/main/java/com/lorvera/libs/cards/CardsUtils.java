package com.lorvera.libs.cards;

public class CardsUtils {
    // ancho / alto de una carta
    public static final float CARD_FACTOR = 0.66f;

    // ancho máximo de carta para que quepan cardsAcross x cardsDown cartas en el área
    public static float CalcMaxCardSize(float areaW, float areaH, float cardsAcross, float cardsDown) {
        float byWidth = areaW / cardsAcross;
        float byHeight = areaH / cardsDown * CARD_FACTOR;
        return Math.min(byWidth, byHeight);
    }
}
