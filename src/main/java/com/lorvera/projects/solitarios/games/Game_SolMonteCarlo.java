/*
 * Runs the screen side of a card solitaire laid out as a five by five grid. It sizes slots to the
 * stage, builds card actors from GameState_SolMonteCarlo's grid and deck, and turns touch events
 * into selections of up to two grid positions. A pair is checked and applied through the game
 * state's Move; matched cards slide off screen, and the consolidate button repacks the remaining
 * cards into their slots. PrepareRebuild must run before PrepareCardsLayer, because the layout
 * uses the sizes it sets. Later selection and consolidate calls use the cardsLayer, grid
 * rectangles, button and selector images that PrepareCardsLayer creates.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;

public class Game_SolMonteCarlo extends Game {
    /**
     * Grid dimensions, used both to build the slot rectangles and to walk gameState.grid as
     * row-major positions.
     */
    private static final int NUMROWS = 5;
    private static final int NUMCOLS = 5;
    /**
     * Each X1/Y1 value is the share of leftover space (screen minus the cards) placed before the
     * first column or row. X2/Y2 are also subtracted, so only the remainder is spread over the
     * gaps. In portrait X, 1-0.44-0.44 leaves 12% of the leftover for four gaps.
     */
    private static final float LAYOUT_VER_MARGIN_X1=0.44f;
    private static final float LAYOUT_VER_MARGIN_X2=0.44f;
    private static final float LAYOUT_VER_MARGIN_Y1=0.12f;
    private static final float LAYOUT_VER_MARGIN_Y2=0.85f;
    private static final float LAYOUT_HOR_MARGIN_X1=0.39f;
    private static final float LAYOUT_HOR_MARGIN_X2=0.6f;
    private static final float LAYOUT_HOR_MARGIN_Y1=0.12f;
    private static final float LAYOUT_HOR_MARGIN_Y2=0.85f;
    private final GameState_SolMonteCarlo gameState;
    private Stage stage;
    private GameScreen gameScreen;
    private float screenX=0, screenY=0, notchX=0, cardX=0, cardY=0, cardOverlapXY;
    private int layout; // 1: horizontal, 2: vertical
    /**
     * Slot rectangles indexed [row][col], created in PrepareCardsLayer; getRectFromPos reads them.
     */
    private Rectangle []grid[] ;
    /**
     * Selected grid positions in the order picked, never more than two; adding a third drops the
     * oldest.
     */
    private ArrayList<Integer> posSelected = new ArrayList<>();
    /**
     * Offsets that shift a scaled selector border so it is centred on the card under it.
     */
    private float selectorActorDx, selectorActorDy;
    /**
     * Green borders mark an allowed selection and red ones an invalid pair. The array index
     * matches the index in posSelected.
     */
    private Image []selectorActorG = new Image[2];
    private Image []selectorActorR = new Image[2];
    private TextButton butConsolidate;
    private Table cardsLayer;
    public Game_SolMonteCarlo(GameScreen gameScreen, Stage stage)
    {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.gameState = new GameState_SolMonteCarlo();
    }
    public AppGlobal GetAppGlobal()
    {
        return (gameScreen.GetAppGlobal());
    }

    public void PrepareRebuild(Stage stage)
    {
        this.stage = stage;
        this.screenX = GameScreen.GetWidth(stage);
        this.screenY = GameScreen.GetHeight(stage);
        this.notchX = GameScreen.GetNotchX();

        // A square stage (width equal to height) gets the vertical layout.
        this.layout = screenX>screenY? 1 : 2;
        if (layout == 1) {
            this.cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 5.5f, 5.5f);
        } else {
            // The portrait call passes a larger second factor than landscape; in that layout the
            // deck and button sit below the grid.
            this.cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 5.5f, 6.8999996f);
        }
        this.cardY = this.cardX / CardsUtils.CARD_FACTOR;
        // Offset per deck card for the stacked look, e.g. cardX 140 gives 0.4 units between
        // successive deck cards.
        this.cardOverlapXY = this.cardX/350;
    }

    @Override
    public Table PrepareSelectionLayer() {return(new Table());}

    /**
     * Converts a position through the game state's row and column helpers; negative positions,
     * such as the -1 CardTouching produces for an unnamed actor, yield null.
     */
    private Rectangle getRectFromPos(int cardPos)
    {
        if (cardPos>=0) {
            int row = this.gameState.GetRowFromPos(cardPos);
            int col = this.gameState.GetColFromPos(cardPos);
            Rectangle rect = grid[row][col];
            return(rect);
        }
        return(null);
    }

    /**
     * Touching a selected position deselects it; otherwise it is appended, dropping the oldest
     * when two are held. For example, [3,7] plus 12 gives [7,12], and [3,7] plus 3 gives [7].
     */
    private void SelToggle(int selPos) {
        boolean found=false;
        for (int i=0;i<this.posSelected.size();i++)
        {
            if (this.posSelected.get(i) == selPos) {
                this.posSelected.remove(i);
                found = true;
                break;
            }
        }
        if (!found) {
            if (this.posSelected.size() >= 2) {
                this.posSelected.remove(0);
            }
            this.posSelected.add(selPos);
        }
        SelUpdate();
    }

    private void SelClear() {
        this.posSelected.clear();
        SelUpdate();
    }
    /**
     * Actors are looked up by name, with either the "CARD_" or the "CARD_R" prefix. moveCardOut
     * blanks the name, so cards already sent off are no longer found here.
     */
    private ActorCard getActorCard(Card card)
    {
        if (card!=null) {
            ActorCard actorCard = cardsLayer.findActor("CARD_" + card.toString());
            if (actorCard==null)
                actorCard = cardsLayer.findActor("CARD_R" + card.toString());
            return(actorCard);
        }
        return(null);
    }

    /**
     * Raises the card above its selector border, which SelUpdate puts at z-index 90.
     */
    private void updateZIndex(int cardPos)
    {
        if (cardPos>=0 && cardPos<this.gameState.grid.size()) {
            Card card = this.gameState.grid.get(cardPos);
            ActorCard actorCard = getActorCard(card);
            if (actorCard != null) {
                actorCard.setZIndex(99);
            }
        }
    }

    /**
     * Disables touch and clears the name before animating, so the outgoing card can't be selected
     * or found again. It slides below the bottom-left corner after a random delay of up to 0.2 s.
     */
    private void moveCardOut(ActorCard actorCard) {
        if (actorCard==null) return;
        actorCard.SetCanTouch(false);
        actorCard.setName("");
        float newX = -cardX;
        float newY = 0-cardY * 1.5f;
        float duration = 1;
        float delay = 0.2f * gameScreen.GetAppGlobal().GetRandom().nextFloat();
        SequenceAction sequence = Actions.sequence(Actions.delay(delay), Actions.moveTo(newX, newY, duration, Interpolation.sine));
        actorCard.addAction(sequence);
        actorCard.PlaySoundDelayed(1, delay);
    }
    private void SelUpdate() {
        // Resets all four borders first, including any fade-out left from the previous pair, so
        // only the current selection is drawn.
        for (int type=0;type<=1;type++) {
            Image []selectorActor = type==0? this.selectorActorG : this.selectorActorR;
            for (int j = 0; j < selectorActor.length; j++) {
                selectorActor[j].setVisible(false);
                selectorActor[j].clearActions();
                selectorActor[j].setColor(Color.WHITE);
            }
        }
        // A single pick always shows green; a pair shows green only if the game state accepts it.
        boolean allowed=false;
        if (this.posSelected.size()==1) allowed=true;
        else if (this.posSelected.size()==2) {
            allowed = this.gameState.IsSelectionValid(this.posSelected.get(0), this.posSelected.get(1));
        }
        Image []selectorActor = allowed? this.selectorActorG : this.selectorActorR;
        for (int i=0;i<this.posSelected.size();i++) {
            int selPos = this.posSelected.get(i);
            Rectangle rect = getRectFromPos(selPos);
            // A null rectangle (negative position) ends the whole update, so no move is tried for
            // that selection.
            if (rect==null) return;
            selectorActor[i].setPosition(rect.x- selectorActorDx, rect.y- selectorActorDy);
            selectorActor[i].setVisible(true);
            selectorActor[i].setZIndex(90);
            updateZIndex(selPos);
            if (allowed) {
                if (this.posSelected.size()>=2) {
                    // A valid pair fades out, since those cards are about to leave.
                    selectorActor[i].addAction(Actions.fadeOut(0.6f));
                }
            }
        }
        if (allowed && this.posSelected.size()==2) {
            int pos0 = this.posSelected.get(0);
            // Cards are copied before Move, which may change the grid entries; the copies are used
            // afterwards to find the actors to animate.
            Card card0a = new Card(this.gameState.grid.get(pos0));
            int pos1 = this.posSelected.get(1);
            Card card1a = new Card(this.gameState.grid.get(pos1));
            if (this.gameState.Move(new GameState_SolMonteCarlo.Command_SolMonteCarlo(pos0, card0a, pos1, card1a))) {
                if (GetAppGlobal().GetGameConfig().particles) {
                    if (pos0>=0)
                        Particles.CardCreate(gameScreen, getRectFromPos(pos0),0.2f);
                    if (pos1>=0)
                        Particles.CardCreate(gameScreen, getRectFromPos(pos1),0.2f);
                }
                if (pos0>=0)
                    moveCardOut(getActorCard(card0a));
                if (pos1>=0)
                    moveCardOut(getActorCard(card1a));
                if (this.gameState.IsFinished())
                   this.gameScreen.GameFinished();
                butConsolidate.setDisabled(!this.gameState.CanConsolidate());
            }
            // Cleared only for an allowed pair; an invalid pair stays shown in red until the next
            // toggle replaces its oldest pick.
            this.posSelected.clear();
        }
    }

    public Table PrepareCardsLayer()
    {
        this.cardsLayer = new Table();

        float margin_x, margin_y, overlap_x, sep_y;
        float deckPosX, deckPosY, butOffsetY;

        if (layout == 1) {
            // In landscape, Y keeps 1-0.12-0.85 = 3% of the leftover for gaps. With screenY 1000
            // and cardY 180, the leftover is 100, sep_y is 0.75 and the top margin is 12.
            margin_y = (this.screenY - this.cardY * NUMROWS);
            sep_y = (margin_y - margin_y * LAYOUT_HOR_MARGIN_Y1 - margin_y * LAYOUT_HOR_MARGIN_Y2) / (NUMROWS-1);
            margin_x = (this.screenX - this.cardX * NUMCOLS);
            float sep_x = (margin_x - margin_x * LAYOUT_HOR_MARGIN_X1 - margin_x * LAYOUT_HOR_MARGIN_X2) / (NUMCOLS-1);
            // The notch width shifts the whole grid right.
            margin_x = margin_x * LAYOUT_HOR_MARGIN_X1 + this.notchX;
            margin_y = (this.screenY - this.cardY * NUMROWS) * LAYOUT_HOR_MARGIN_Y1;
            grid = new Rectangle[NUMROWS][NUMCOLS];
            for (int r = 0; r < NUMROWS; r++) {
                for (int c = 0; c < NUMCOLS; c++) {
                    float posX = margin_x + c * this.cardX + c * sep_x;
                    // The y axis grows upward, so row 0 is at the top. With the numbers above, row
                    // 0 gets y = 1000-12-180 = 808.
                    float posY = (this.screenY - margin_y) - r * this.cardY - this.cardY - (r * sep_y);
                    grid[r][c] = new Rectangle(posX, posY, this.cardX, this.cardY);
                }
            }
        } else {
            margin_y = (this.screenY - this.cardY * NUMROWS);
            sep_y = (margin_y - margin_y * LAYOUT_VER_MARGIN_Y1 - margin_y * LAYOUT_VER_MARGIN_Y2) / (NUMROWS-1);
            margin_x = (this.screenX - this.cardX * NUMCOLS);
            float sep_x = (margin_x - margin_x * LAYOUT_VER_MARGIN_X1 - margin_x * LAYOUT_VER_MARGIN_X2) / (NUMCOLS-1);
            margin_x = margin_x * LAYOUT_VER_MARGIN_X1+ this.notchX;
            margin_y = margin_y * LAYOUT_VER_MARGIN_Y1;
            grid = new Rectangle[NUMROWS][NUMCOLS];
            for (int r = 0; r < NUMROWS; r++) {
                for (int c = 0; c < NUMCOLS; c++) {
                    float posX = margin_x + c * this.cardX + c * sep_x;
                    float posY = (this.screenY - margin_y) - r * this.cardY - this.cardY - (r * sep_y);
                    grid[r][c] = new Rectangle(posX, posY, this.cardX, this.cardY);
                }
            }
        }

        // When gameState.state is 10, cards are dealt in from below the screen centre instead of
        // appearing in place.
        boolean animate = (gameState.state==10);
        float offStartX = this.screenX/2-this.cardX/2, offStartY = 0 - this.cardY * 1.5f;

        int c, r;
        int cardPos = 0;
        for (r = 0; r < NUMROWS; r++) {
            for (c = 0; c < NUMCOLS; c++) {
                Card card;
                // Grid entries are read in row-major order. A null card consumes its slot without
                // an actor, and entries beyond the list's size leave slots empty.
                if (gameState.grid != null && gameState.grid.size() > cardPos) {
                    card = gameState.grid.get(cardPos);
                    cardPos++;
                } else continue;
                if (card.isNull()) continue;

                String actorName = "CARD_" + card.toString();
                ActorCard actorCard = new ActorCard(this, new Card(card), grid[r][c].x, grid[r][c].y, this.cardX, this.cardY, actorName);
                actorCard.SetCanTouch(true);

                if (animate) {
                    float newX = actorCard.getX(), newY = actorCard.getY();
                    float duration = 1;
                    // Rows are staggered by 0.18 s and columns by 0.03 s, so r=2, c=3 starts after
                    // 0.45 s.
                    float delay = r * 0.17999999f +c * 0.03f;
                    actorCard.setPosition(offStartX, offStartY);
                    SequenceAction sequence = Actions.sequence(Actions.delay(delay), Actions.moveTo(newX, newY, duration, Interpolation.sine));
                    actorCard.addAction(sequence);
                    // The sound plays once per row, on column 0.
                    if ((c % 5)==0) {
                        actorCard.PlaySoundDelayed(1, delay + 0.4f);
                    }
                }
                this.cardsLayer.addActor(actorCard);
            }
        }

        if (this.layout == 1) {
            butOffsetY = this.cardY*1.25f;
            deckPosX = grid[0][NUMCOLS-1].x + this.cardX*1.2f;
            // In landscape the deck x is the midpoint between one card-and-a-bit right of the last
            // column and screenX-1.2*cardX.
            deckPosX = (deckPosX + (screenX-this.cardX*1.2f))/2;
            deckPosY = this.screenY/2 - this.cardY * 0.75f;
            overlap_x = this.cardOverlapXY;
        } else {
            butOffsetY = this.cardY*1.05f + sep_y;
            float deckDown = grid[NUMROWS-1][0].y - 1.1f*butOffsetY - GetAppGlobal().charsizey*2;
            deckPosY = (this.cardY + sep_y + deckDown)/2;
            // In portrait the deck is centred horizontally below the grid. Its y is clamped to
            // deckDown, which keeps room for the button above it.
            deckPosY = Math.min(deckPosY, deckDown);
            overlap_x = this.cardOverlapXY;
            deckPosX = this.screenX/2 -this.cardX/2;
        }

        // Deck cards are stacked diagonally by overlap_x per card; when dealing, they all arrive
        // together after 1 s.
        for (int i = 0; i < this.gameState.deckAll.size(); i++) {
            Card card = this.gameState.deckAll.get(i);
            String actorName = "CARD_"+card.toString();
            ActorCard actorCard = new ActorCard(this, new Card(card),deckPosX+i*overlap_x,deckPosY+i*overlap_x,this.cardX,this.cardY, actorName);
            if (animate) {
                float newX = actorCard.getX(), newY = actorCard.getY();
                float duration = 1;
                float delay = 1;
                actorCard.setPosition(offStartX, offStartY);
                SequenceAction sequence = Actions.sequence(Actions.delay(delay), Actions.moveTo(newX, newY, duration, Interpolation.sine));
                actorCard.addAction(sequence);
            }
            this.cardsLayer.addActor(actorCard);
        }
        butConsolidate = new TextButton(GetAppGlobal().LANG_GET("but_label_consolidate"), GetAppGlobal().GetSkin(), "button_normal");
        butConsolidate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                doConsolidate();
            }
        });
        butConsolidate.setSize(this.cardX*2.5f,GetAppGlobal().charsizey*2.5f);
        // The button sits above the deck, shifted left by three quarters of a card.
        butConsolidate.setPosition(deckPosX-this.cardX*0.75f,deckPosY+butOffsetY);
        this.cardsLayer.addActor(butConsolidate);


        // The four selector borders are recreated on each rebuild. They are not touchable, so
        // touches reach the cards beneath.
        for (int type=0;type<=1;type++) {
            Image []selectorActor = type==0? this.selectorActorG : this.selectorActorR;
            for (int j = 0; j < selectorActor.length; j++) {
                selectorActor[j] = new Image(gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(type==0?"cardborderg":"cardborderr"));
                selectorActor[j].setSize(this.cardX, this.cardY);
                selectorActor[j].setPosition(0, 0);
                selectorActor[j].setScale(1.2f);
                selectorActor[j].setVisible(false);
                selectorActor[j].setTouchable(Touchable.disabled);
                this.cardsLayer.addActor(selectorActor[j]);
            }
        }
        // center of selector = center of card
        this.selectorActorDx = (this.selectorActorG[0].getWidth()*this.selectorActorG[0].getScaleX()-this.cardX)/2;
        this.selectorActorDy = (this.selectorActorG[0].getHeight()*this.selectorActorG[0].getScaleY()-this.cardY)/2;

        // unselect all
        SelClear();

        butConsolidate.setDisabled(!this.gameState.CanConsolidate());
        return(cardsLayer);
    }


    @Override
    public boolean IsDeckCompatible(DeckType deckTest, DeckType myDeck)
    {
        // Only the number of cards per suit is compared; suit count and other deck traits are
        // ignored.
        return(DeckType.GetNumCardsPerSuit(deckTest)==DeckType.GetNumCardsPerSuit(myDeck));
    }

    public boolean CardTouching(ActorCard actor, float x, float y, int button)
    {
        // Touches are ignored while the actor is still animating, e.g. during the deal or a
        // consolidate slide.
        if (actor.hasActions()) return(false);
        if (button == 1) {
            return(!gameState.IsFinished());
        }
        else if (button == 3) {
            int cardPos = -1;
            if (actor.getName().indexOf("CARD_")>=0) {
                // The first five characters, the "CARD_" prefix, are stripped to rebuild the card
                // and look up its grid position.
                Card card = new Card(actor.getName().substring(5));
                cardPos = gameState.FindCardPos(card);
            }
            SelToggle(cardPos);

            actor.setZIndex(99);
            return (true);
        }
        return (true);
    }

    public void CardDragging(ActorCard actor, float x, float y, int button)
    {
    }

    public int GetPointsTimePosition()
    {
        return (this.layout==1? 2 : 1);
    }


    @Override
    public GameState GetState() { return(this.gameState); }

    public boolean UndoAdmitted() {
        return(true);
    }

    private void doConsolidate() {
        // The selection is cleared first, because consolidating reorders positions that a pending
        // pick would refer to.
        SelClear();
        if (!this.gameState.Move(new GameState_SolMonteCarlo.Command_SolMonteCarlo(true)))
            return;
        butConsolidate.setDisabled(true);
        int c, r;
        int cardPos = 0, num=0;
        // The grid is walked again in row-major order. Only actors whose position differs from
        // their slot are animated, and touch is re-enabled on every actor found.
        for (r = 0; r < NUMROWS; r++) {
            for (c = 0; c < NUMCOLS; c++) {
                Card card;
                if (gameState.grid != null && gameState.grid.size() > cardPos) {
                    card = gameState.grid.get(cardPos);
                    cardPos++;
                } else continue;
                if (card.isNull()) continue;
                ActorCard ac = getActorCard(card);
                if (ac!=null) {
                    ac.SetCanTouch(true);
                    float newX = grid[r][c].x, newY = grid[r][c].y;
                    if (ac.getX()!= newX || ac.getY()!= newY) {
                        num++;
                        float duration = 1;
                        // num counts moved cards only, so each successive moved card starts 0.03 s
                        // later.
                        float delay = num * 0.03f;
                        final ActorCard actorCard = ac;
                        SequenceAction sequence = Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
                            public void run() {
                                // A reversed card is turned face up when its slide begins, after
                                // its delay.
                                if (actorCard.card.isReverse) {
                                    actorCard.SetReverse(false);
                                }
                            }
                        }), Actions.moveTo(newX, grid[r][c].y, duration, Interpolation.sine));
                        ac.addAction(sequence);
                        // Sound plays only for cards in even columns, to avoid one sound per card.
                        if ((c % 2)==0) {
                            ac.PlaySoundDelayed(1, delay + 0.4f);
                        }
                    }
                }
            }
        }

        // Consolidating can end the game as well, so the finish check is repeated here.
        if (this.gameState.IsFinished())
            this.gameScreen.GameFinished();
    }

}
