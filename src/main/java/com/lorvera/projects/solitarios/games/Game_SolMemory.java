/*
 * Runs a memory game of matching pairs on a scene2d stage. PrepareRebuild picks the grid shape and
 * card size from the screen, PrepareSelectionLayer builds hidden green and red frame images, and
 * PrepareCardsLayer places the cards in that grid, optionally deals them in with animation, and
 * adds a lives label. Touches go through CardTouching, which turns back a previous mismatched
 * pair, sends a command to the game state, and plays sounds or particles on a match. The calls
 * must run in that order: the layers use numX, numY, cardX and cardY, and SelUpdate, called from
 * PrepareCardsLayer, uses the selector images.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.Particles;

public class Game_SolMemory extends Game {
    private Stage stage;
    private GameState_SolMemory gameState;
    private GameScreen gameScreen;
    private Table cardsLayer;

    private final int NUMPAIRS;
    private float screenX = 0f, screenY = 0f, notchX = 0f, cardX = 0f, cardY = 0f;
    private int numX = 0, numY = 0;
    /**
     * Card rectangles indexed [row][column]; slots past the last card in a partial final row stay
     * null.
     */
    private Rectangle[][] grid;

    private Image[] selectorActorG = new Image[2];
    private Image[] selectorActorR = new Image[2];
    /**
     * Offsets that centre a 1.2-scaled frame over a card, computed in PrepareSelectionLayer.
     */
    private float selectorActorDx, selectorActorDy;
    private Label lifesLabel = null;

    /**
     * Fractions of the leftover screen space: X is the margin on each side, Y1 the gap above the
     * top row and Y2 the gap below the bottom row.
     */
    private final static float LAYOUT_MARGIN_X = 0.45f, LAYOUT_MARGIN_Y1 = 0.30f, LAYOUT_MARGIN_Y2 = 0.60f;


    public Game_SolMemory(GameScreen gameScreen, Stage stage, int numPairs) {
        this.gameScreen =  gameScreen;
        this.stage = stage;
        this.NUMPAIRS = numPairs;

        this.gameState = new GameState_SolMemory(numPairs);
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return this.gameScreen.GetAppGlobal();
    }

    @Override
    public com.lorvera.projects.solitarios.GameState GetState() {
        return this.gameState;
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;
        this.screenX = gameScreen.GetWidth(this.stage);
        this.screenY = gameScreen.GetHeight(this.stage);
        this.notchX = gameScreen.GetNotchX();

        //Calculate if more rows or more cols
        int N = gameState.NUMPAIRS * 2;
        float maxSize = 0f;
        int maxI = 0, maxJ = 0;
        for (int i = 2; i <= N/2; ++i) {
            int j = N / i + ((N % i == 0) ? 0 : 1);
            float newMaxSize = CardsUtils.CalcMaxCardSize(screenX, screenY, i*1.05f, j*1.2f);
            if (newMaxSize > maxSize) {
                maxSize =newMaxSize;
                maxI = i;
                maxJ = j;
            }
        }
        numX = maxI;
        numY = maxJ;

        // Recomputes the width for the chosen shape; the height follows from the library's card
        // aspect factor.
        this.cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, numX*1.05f, numY*1.2f);
        this.cardY = this.cardX / CardsUtils.CARD_FACTOR;
    }

    @Override
    public Table PrepareSelectionLayer() {

        Table selLayer = new Table();

        //cards selectors (two opaque cards)
        for (int color = 0; color < 2 ; ++ color)  {
            Image[] selectors = (color == 0 ) ? selectorActorG : selectorActorR;
            for (int i = 0; i < selectors.length; ++i) {
                selectors[i] = new Image(gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(color == 0 ? "cardborderg" : "cardborderr"));
                selectors[i].setSize(this.cardX, this.cardY);
                selectors[i].setPosition(0f , 0f );
                selectors[i].setScale(1.2f);
                selectors[i].setVisible(false);
                selLayer.addActor(selectors[i]);
            }
        }

        // The image scales from its default origin at the bottom-left, so it grows right and up by
        // 0.2 of the card size. Half of that is the shift: cardX=100 gives Dx=10, and the frame
        // spans x-10 to x+110.
        selectorActorDx = (selectorActorG[0].getWidth() * selectorActorG[0].getScaleX() - this.cardX) / 2f;
        selectorActorDy = (selectorActorG[0].getHeight() * selectorActorG[0].getScaleY() - this.cardY) / 2f;


        return selLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deck1, DeckType deck2) {
        // Decks are interchangeable here when they have the same number of cards per suit.
        return DeckType.GetNumCardsPerSuit(deck1) == DeckType.GetNumCardsPerSuit(deck2);
    }

    @Override
    public Table PrepareCardsLayer() {
        cardsLayer =  new Table();

        //Calculate grid pos of every card
        grid = new Rectangle[numY][numX];

        //calculate margins, total
        float calcAllCardsX = numX * cardX; //all cards together
        float calcAllCardsY = numY * cardY;
        float spaceSobranteX = screenX - calcAllCardsX;
        float spaceSobranteY = screenY - calcAllCardsY;
        float margenExtra;

        //calculate margins, inside
        margenExtra = spaceSobranteY * LAYOUT_MARGIN_Y1;
        float margenV = margenExtra;
        float margenV2 = spaceSobranteY * LAYOUT_MARGIN_Y2;
        spaceSobranteY -= margenV;
        spaceSobranteY -= margenV2;
        spaceSobranteY /= (numY-1);

        // Horizontal split: 45% on each side and 10% shared among the column gaps. The notch width
        // is added only to the left starting margin, not taken from the spare space.
        margenExtra = spaceSobranteX * LAYOUT_MARGIN_X;
        float margenH = margenExtra;
        margenH += notchX;
        spaceSobranteX -= margenExtra;
        spaceSobranteX -= margenExtra;
        spaceSobranteX /= (numX-1);


        // Row 0 is the top row because scene2d y grows upward: y = screenY - margenV - cardY*(j+1)
        // - j*gap.
        for (int j = 0; j < numY; ++j)  {
            float gridNowY = screenY;
            gridNowY -= margenV;
            gridNowY -= cardY * (1+j);
            gridNowY -= j * spaceSobranteY;

            for (int i=0; i < numX; ++i) {

                int pos = numX * j + i;
                if (pos >= 0 && pos < gameState.grid.size()) {
                    grid[j][i]= new Rectangle(margenH + i*cardX + i * spaceSobranteX, gridNowY, cardX, cardY);
                }
            }
        }

        //draw cards

        boolean animacion = gameState.state == 10;
        float animInX = screenX / 2f - cardX / 2f;
        float animInY = 0f - cardY * 1.5f;
        for (int j = 0; j < numY; ++j)  {
            for (int i=0; i < numX; ++i) {

                int pos = numX * j + i;
                if (pos >= 0 && pos < gameState.grid.size()) {
                    com.lorvera.libs.cards.Card c = gameState.grid.get(pos);
                    // Cards are face down unless they are the current selection or already found,
                    // and only face-down cards accept touches.
                    c.isReverse = true;
                    if (gameState.sel1 == pos || gameState.sel2 == pos) c.isReverse = false;
                    if (gameState.founds[pos] == 1) c.isReverse = false;
                    // The name records the grid position; CardTouching and the pair reset find
                    // actors by it and parse the digits after the 8-character prefix.
                    String actorName = "CARDPOS_" + pos;
                    ActorCard card = new ActorCard(this, c, grid[j][i].x, grid[j][i].y, cardX, cardY, actorName);
                    card.SetCanTouch(c.isReverse);
                    if (animacion) {
                        // Each row starts 0.26 s after the previous one and each column adds 0.02
                        // s, so row 2, column 3 starts after 0.58 s. Every fifth column plays a
                        // sound 0.4 s after its start.
                        float delay_in = 0f + (0.26f * j) + (0.02f * i);
                        float ixend = card.getX();
                        float iyend = card.getY();
                        card.setPosition(animInX,animInY);
                        card.addAction(Actions.sequence(Actions.delay(delay_in), Actions.moveTo(ixend, iyend, 1f, Interpolation.sine)));
                        if ((i % 5) == 0) card.PlaySoundDelayed(1, delay_in + 0.4f);
                    }
                    cardsLayer.addActor(card);
                }
            }
        }

        // Shows the frames again when the layer is rebuilt while a selection is in progress.
        SelUpdate();

        float cY = screenY;
        // The label box is 1.5 times the measured text height and is centred vertically in the top
        // margin.
        float lifesLabelHeight = UIUtils.GetTextSize(GetAppGlobal().GetSkin(), "label_outline", "Xj\u00c1").height*1.5f;
        cY -= margenV * 0.5f;
        cY -= lifesLabelHeight / 2f;
        lifesLabel = new Label(GetAppGlobal().LANG_GET("but_label_lifes") + " : " + gameState.lifes, GetAppGlobal().GetSkin(), "label_outline");
        lifesLabel.setPosition(screenX/2f, cY, Align.center | Align.bottom);
        lifesLabel.setTouchable(Touchable.disabled);
        cardsLayer.addActor(lifesLabel);

        return cardsLayer;
    }

    @Override
    public void CardDragging(ActorCard card, float x, float y, int status) {
    }

    @Override
    public boolean CardTouching(ActorCard card, float x, float y, int status) {
        boolean result =  true;
        // Status 1 decides whether a touch is accepted: only face-down cards, and only while the
        // game is unfinished. Status 3 applies the turn. Any other status returns true and changes
        // nothing.
        if (status == 1) {

            if (gameState.IsFinished()) return false;	//No responder (no ha sido movimiento valido)

            //No puede mover desde reverse
            if (!card.card.isReverse)
                return false;
            return true;
        } else if (status == 3) {
            // The selection is saved before any reset so the command carries the state as it was
            // before this touch.
            int anterior1 = gameState.sel1;
            int anterior2 = gameState.sel2;
            // A mismatched pair stays face up until the next accepted tap. Here it is turned back
            // down and made touchable again, and the selection is cleared before the new card is
            // handled.
            if (gameState.SelIsComplete()) {
                if (!gameState.SelPairsOk()) {
                    ActorCard ac1 = (ActorCard)  cardsLayer.findActor("CARDPOS_" + gameState.sel1);
                    if (ac1 != null) {
                        ac1.SetReverse(true);
                        ac1.SetCanTouch(true);
                    }
                    ActorCard ac2 = (ActorCard)  cardsLayer.findActor("CARDPOS_" + gameState.sel2);
                    if (ac2 != null) {
                        ac2.SetReverse(true);
                        ac2.SetCanTouch(true);
                    }
                }

                gameState.SelReset();
            }
            String sayName = card.getName().substring(8);
            int numcarta =  Integer.parseInt(sayName);
            int seldevuelta = numcarta;

            // When the state accepts the move, the card flips and sound 1 plays. If this completes
            // a matching pair, both slots get particles when enabled and sound 5 plays.
            if (gameState.Move(new GameState_SolMemory.Command_SolMemory(seldevuelta, anterior1, anterior2))) {
                this.gameScreen.GetAppGlobal().Sound(1);
                card.SetReverse(false);
                if (gameState.SelIsComplete() && gameState.SelPairsOk()) {
                    if (GetAppGlobal().GetGameConfig().particles) {
                        Rectangle r1 = getRectFromPos(gameState.sel1);
                        Rectangle r2 = getRectFromPos(gameState.sel2);
                        if (r1 != null) Particles.CardCreate(gameScreen, r1, 0.6f);
                        if (r2 != null) Particles.CardCreate(gameScreen, r2, 0.6f);
                    }
                    this.gameScreen.GetAppGlobal().Sound(5);
                }

                //juego termino?
                if (gameState.IsFinished()) {
                    this.gameScreen.GameFinished();
                }
            }
            // Runs whether or not the move was accepted, so the frames always match the state's
            // selection.
            SelUpdate();
            result =  true;
        }

        return result;
    }

    @Override
    public void uiUpdate() {
        // Colour markup picks red for 1 life or fewer, yellow for 2 to 5, and green otherwise. The
        // large z-index keeps the label above the cards.
        String color = gameState.lifes <= 1 ? "[#FF002A]" : (gameState.lifes <= 5 ? "[#EDD400]" : "[#00D500]"  );
        lifesLabel.setText(GetAppGlobal().LANG_GET("but_label_lifes") + " : " + color + gameState.lifes);
        lifesLabel.setZIndex(9999);
    }

    private Rectangle getRectFromPos(int pos) {
        // Positions are row-major, pos = numX*row + col: with numX=4, pos 9 maps to row 2, column
        // 1.
        int ix = pos % numX;
        int iy = pos / numX;
        return grid[iy][ix];
    }

    /**
     * Hides all four frames first. A complete selection shows green frames on both cards when they
     * match and red when they do not. A single selection shows one green frame on the first card.
     */
    public void SelUpdate() { //poner o quitar R/G al marco de las cartas seleccionadas
        selectorActorG[0].setVisible(false);
        selectorActorG[1].setVisible(false);
        selectorActorR[0].setVisible(false);
        selectorActorR[1].setVisible(false);
        if (gameState.SelIsComplete()) {
            Image[] cs;
            if (gameState.SelPairsOk()) {
                cs = selectorActorG;
            } else {
                cs = selectorActorR;
            }
            for (int i = 0; i < 2; ++i) {
                int sel = (i == 0) ? gameState.sel1 : gameState.sel2;
                Rectangle r1 = getRectFromPos(sel);
                cs[i].setPosition(r1.x - selectorActorDx,  r1.y - selectorActorDy);
                cs[i].setVisible(true);
            }
        } else {
            if (gameState.sel1 >= 0) {
                Rectangle r1 = getRectFromPos(gameState.sel1);
                if (r1 != null) {
                    selectorActorG[0].setPosition(r1.x - selectorActorDx,  r1.y - selectorActorDy);
                    selectorActorG[0].setVisible(true);
                }
            }
        }
    }

    @Override
    public boolean UndoAdmitted() {
        return false;
    }

    @Override
    public int GetPointsTimePosition() { return 1; }

}
