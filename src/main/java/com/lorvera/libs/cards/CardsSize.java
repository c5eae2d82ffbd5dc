package com.lorvera.libs.cards;

import com.badlogic.gdx.scenes.scene2d.Stage;

// Tamaño de carta para una mesa de solitario: cols cartas de ancho (+ margen), rows cartas de alto
// (o fullRows cartas enteras + rows cartas solapadas)
public class CardsSize {
    public static final float OVERLAP_Y = 0.25f;

    public float cardX, cardY, cardOverlapY;

    public CardsSize(Stage stage, float cols, float marginCols, float rows) {
        // Half the margin counts as extra width, and the height is at least one card.
        this(stage.getWidth(), stage.getHeight(), cols + marginCols * 0.5f, Math.max(rows, 1f), 0f);
    }

    public CardsSize(Stage stage, float cols, float marginCols, float fullRows, float overlapRows) {
        // Example: fullRows 1 and overlapRows 13 give 1 + 1 + 12 * 0.25 = 5 card heights.
        this(stage.getWidth(), stage.getHeight(), cols + marginCols * 0.5f,
                1f + fullRows + Math.max(overlapRows - 1, 0) * OVERLAP_Y, overlapRows);
    }

    private CardsSize(float w, float h, float across, float down, float overlapRows) {
        // Only 90% of the stage height is offered to the cards.
        cardX = CardsUtils.CalcMaxCardSize(w, h * 0.9f, across, down);
        cardY = cardX / CardsUtils.CARD_FACTOR;
        cardOverlapY = OVERLAP_Y;
    }
}
