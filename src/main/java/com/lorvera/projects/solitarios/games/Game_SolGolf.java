/*
 * Builds and runs a single-level card layout on a scene2d Stage: a row of fanned stacks along the
 * top, a face-down deck, and a draws pile centred beneath them. PrepareRebuild must run before
 * PrepareCardsLayer, because it fills the screen and card sizes that the layout uses.
 * PrepareCardsLayer then sets deckX/Y, drawsX/Y, rectDest and cardsLayer, which the touch and drag
 * handlers reuse later. Each move goes through gameState first, and only a move it accepts
 * animates the actor to the next draws slot. After such a move, updateCardsCanTouchMove re-enables
 * only the last card of each stack and the top deck card.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;

public class Game_SolGolf extends Game {
	private static final int NUMCOLS = 7;

	private static final float LAYOUT_HOR_MARGIN_X1 = 0.2f;
	private static final float LAYOUT_HOR_MARGIN_X2 = 0.2f;
	private static final float LAYOUT_HOR_MARGIN_Y1 = 0.05f;
	private static final float LAYOUT_VER_MARGIN_X1 = 0.2f;
	private static final float LAYOUT_VER_MARGIN_X2 = 0.2f;
	private static final float LAYOUT_VER_MARGIN_Y1 = 0.15f;

	/**
	 * Vertical step between fanned stack cards, as a fraction of cardY; copied from CardsSize in
	 * PrepareRebuild.
	 */
	private float CARD_OVERLAP = 0.0f;
	private float screenX= 0;
	private float screenY= 0;
	private float notchX = 0;
	private float cardX = 0;
	private float cardY = 0;
	private float cardOverlapXY;
	private float stacksY;
	private float deckX;
	private float deckY;
	private float drawsX;
	private float drawsY;
	/**
	 * Drop zone around the draws pile; it is replaced on every layout and tested in CardDragging
	 * when a drag ends.
	 */
	private Rectangle rectDest = new Rectangle();
	/**
	 * Scratch list reused by updateCardsCanTouchMove; it holds the cards that may currently be
	 * touched.
	 */
	private ArrayList<Card> cardsActive = new ArrayList<Card>();
	private Table cardsLayer;
	public final int LEVEL;
	private GameState_SolGolf gameState;

	@Override
	public AppGlobal GetAppGlobal() {
		return gameScreen.GetAppGlobal();
	}

	private GameScreen gameScreen;
	private Stage stage;

	public Game_SolGolf(GameScreen gameScreen, Stage stage, int level) {
		this.gameScreen = gameScreen;
		this.stage = stage;
		LEVEL = level;
		this.gameState = new GameState_SolGolf(level);
	}

	@Override
	public void PrepareRebuild(Stage stage) {
		CardsSize cardsSize;
		float factor;

		this.stage = stage;
		screenX= GameScreen.GetWidth(stage);
		screenY= GameScreen.GetHeight(stage);
		notchX = GameScreen.GetNotchX();

		// Height budget of NUMCARDS plus three quarters of a card, so a full stack and the deck
		// row below it fit vertically.
		factor = gameState.NUMCARDS+0.75f;

		if (screenX > 0) {
			if (screenY > 0) {
				if (screenX > screenY) {
					cardsSize = new CardsSize(stage, NUMCOLS, 1.20f, factor);
				} else {
					cardsSize = new CardsSize(stage, NUMCOLS, 1.20f, factor);
				}
			} else {
				cardsSize = new CardsSize(stage, NUMCOLS, 1.2f, factor);
			}
		} else {
			cardsSize = new CardsSize(stage, NUMCOLS, 1.2f, factor);
		}

		cardX = cardsSize.cardX;
		cardY = cardsSize.cardY;
		CARD_OVERLAP = cardsSize.cardOverlapY;
		// With cardX = 100 the step is 0.4 px, so the 20th card of a pile sits 8 px up and right
		// of the first.
		cardOverlapXY = cardX * 0.004f; //EL PUCHERO QUE SOBREPONE LAS CARTAS EN EL MAZO
	}


	@Override
	public Table PrepareSelectionLayer() {
		Table selLayer = new Table();
		return selLayer;
	}

	@Override
	public Table PrepareCardsLayer() {
		float screenMarginX1;
		float screenMarginX2;
		float spaceForCols;
		float screenMarginY1;
		float packableHeight;
		float xToUse;
		int layoutToUse;
		float stackOverlapYToUse;

		cardsLayer = new Table();

		float packableCards = gameState.NUMCARDS+0.75f;
		stackOverlapYToUse = CARD_OVERLAP;
		// Stack height in card heights: the first card counts fully and each later one adds
		// CARD_OVERLAP; if NUMCARDS were 5 with an overlap of 0.25, that gives 0.25 * 4.75 + 1 =
		// 2.1875.
		packableHeight = CARD_OVERLAP * (packableCards - 1.0f) + 1.0f;


		if (screenX > screenY){
			screenMarginY1 = (screenY - (cardY) * packableHeight) * LAYOUT_HOR_MARGIN_Y1;
			layoutToUse = 1;
		}
		else{
			screenMarginY1 = (screenY - (cardY) * packableHeight) * LAYOUT_VER_MARGIN_Y1;
			layoutToUse = 2;
		}

		if (layoutToUse == 1) {
			// Margins are fractions of the width left after NUMCOLS cards; with screenX = 1000 and
			// cardX = 100, the 300 px left gives 60 px on each side.
			screenMarginX1 = (screenX - (cardX * NUMCOLS)) * LAYOUT_HOR_MARGIN_X1;
			screenMarginX2 = (screenX - (cardX * NUMCOLS)) * LAYOUT_HOR_MARGIN_X2;
		}
		else{
			screenMarginX1 = (screenX - (cardX * NUMCOLS)) * LAYOUT_VER_MARGIN_X1;
			screenMarginX2 = (screenX - (cardX * NUMCOLS)) * LAYOUT_VER_MARGIN_X2;
		}

		// The remaining width is shared by the NUMCOLS-1 gaps; continuing the example, (1000 - 120
		// - 700) / 6 = 30 px, so column i starts at 60 + i * 130.
		spaceForCols = (screenX - (screenMarginX1 + screenMarginX2) - (cardX * NUMCOLS));
		xToUse = screenMarginX1;
		spaceForCols /= (NUMCOLS-1);

		// Shifts every column right past the screen notch.
		xToUse += notchX;

		// state 10 animates the deal
		boolean animated = (gameState.state == 10);

		float stackFanOffset;
		if (layoutToUse == 1) {
			stackFanOffset = 1.06f * cardY;
		}
		else {
			stackFanOffset = 1.3f * cardY;
		}
		// stacksY is the y of each stack's first card; later cards step downward from it.
		stacksY = screenY - screenMarginY1 - stackFanOffset;



		float y, startx, starty, delay;

		// During the deal, stack cards fly in from centre-bottom, below the visible area.
		startx = screenX/2f - cardX/2f;
		starty = (0 - cardY*1.5f);

		for (int i=0; i < gameState.stacks.length; i++){
			CardsDeck stack =gameState.stacks[i];
			float x = xToUse + i * (spaceForCols + cardX);
			y = stacksY;

			for (int j=0; j < stack.size(); j++) {
				Card card = stack.get(j);
				float endx, endy;
				String name = "CARD_" + card.toString();
				ActorCard actor;
				actor = new ActorCard(this, card, x, y, cardX, cardY, name);
				endx = x;
				endy = y;

				if (animated) {
					float factor = 3; //puchero
					// Each column waits 0.12 s more than the previous one and each card 0.06 s
					// more; column 2, card 3 starts at 0.24 + 0.18 = 0.42 s.
					delay = i * 0.12f + j * 0.02f*factor;
					actor.setPosition(startx, starty);
					actor.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(endx, endy, 1f, Interpolation.sine)));
					// Plays a sound only for cards 0, 5, 10 and so on of each stack, 0.4 s into
					// their flight.
					if (j % 5 == 0)
						actor.PlaySoundDelayed(1, delay + 0.4f);
				}

				cardsLayer.addActor(actor);
				y -= cardY * stackOverlapYToUse;
			}
		}

		//DRAWS
		float xdion;
		float ydion;

		// The deck's left edge sits 1.25 card widths left of the centred draws pile, leaving a
		// quarter-card gap between them.
		deckX = screenX/2f - 1.75f*cardX;
		// Places the deck row 0.95 card heights below where a stack of packableCards cards would
		// end.
		deckY = stacksY - cardY*stackOverlapYToUse*(packableCards-1) - 0.95f*cardY;
		drawsX = screenX/2f - 0.5f*cardX;
		drawsY = deckY;

		startx = -cardX*1.25f;
		starty = deckY;

		xdion = 0.66f*cardX;
		ydion = 0.5f*cardY;
		// Widens the draws rectangle by 0.66 cardX horizontally and 0.5 cardY vertically on each
		// side, so the drop target is 2.32 cards wide and 2 cards tall.
		rectDest = new Rectangle(drawsX-xdion, drawsY-ydion, cardX+2*xdion, cardY+2*ydion);

		ActorCard actor;

		for (int j = 0; j < gameState.deckAll.size(); j++) {
			Card card = gameState.deckAll.get(j);
			float x = deckX + j * cardOverlapXY;
			y = deckY + j * cardOverlapXY;
			String name = "DECK_" + card.toString();

			actor = new ActorCard(this, card, x, y, cardX, cardY, name);

			if (animated) {
				float endx = actor.getX();
				float endy = actor.getY();
				actor.setPosition(startx, starty);
				// Deck cards all start off-screen left and arrive together after the stack deal
				// has mostly begun.
				actor.addAction(Actions.sequence(Actions.delay(1.28f),Actions.moveTo(endx, endy, 1f, Interpolation.sine)));
			}
			cardsLayer.addActor(actor);
		}

		TextureRegion trFrame = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(gameState.deckType, -2);
		Image imgDeck = new Image(trFrame);
		imgDeck.setPosition(drawsX, drawsY);
		// During the deal the draws frame starts at zero size and grows to card size at 2.03 s.
		imgDeck.setSize(animated?0:cardX, animated?0:cardY);
		if (animated) {
			imgDeck.addAction(Actions.sequence(Actions.delay(2.03f), Actions.sizeTo(cardX, cardY,  0.16f, Interpolation.sine)));
		}

		cardsLayer.addActor(imgDeck);


		for (int j = 0; j < gameState.draws.size(); j++) {
			Card card = gameState.draws.get(j);
			float x = drawsX + j * cardOverlapXY;
			y = drawsY + j * cardOverlapXY;
			String name = "DRAWS_" + card.toString();

			ActorCard ac = new ActorCard(this, card, x, y, cardX, cardY, name);

			if (animated) {
				int factor = gameState.deckAll.size()+1;
				// During the deal each draws card is shown face-down, flies to just above the top
				// deck card, flips, then slides to its slot in the draws pile.
				ac.card.isReverse = true;
				float endx1 = ac.getX();
				float endy1 = ac.getY();
				float endx = deckX + factor * cardOverlapXY;
				float endy = deckY + factor * cardOverlapXY;
				startx = -cardX*1.25f;
				starty = deckY;
				ac.setPosition(startx, starty);
				ac.addAction(Actions.sequence(Actions.delay(1.28f),
					Actions.moveTo(endx, endy, 1f, Interpolation.sine),
					Actions.run(new Runnable() {
						@Override
						public void run() {
						ac.SetReverse(false);
						}
					}),
					Actions.moveTo(endx1, endy1, 0.5f, Interpolation.sine)
			    ));
				ac.ConfirmCardReverseDelayed(false,2.408f);
			}

			cardsLayer.addActor(ac);

		}

		updateCardsCanTouchMove();

		return cardsLayer;
	}

	@Override
	public boolean IsDeckCompatible(DeckType dtApp, DeckType dt) {
		// Any deck with the same number of cards per suit as the app deck is accepted.
		return (DeckType.GetNumCardsPerSuit(dtApp) == DeckType.GetNumCardsPerSuit(dt));
	}

	@Override
	public void CardDragging(ActorCard ac, float touchX, float touchY, int type) {
		if (gameState.IsFinished())
			return;

		if (type == 1) { //inicio Drag
			// Drops any running move animation so it does not pull the card away from the finger.
			ac.clearActions();
		}

		if (type == 3) { //Finished Drag
			// A drop counts only inside rectDest and when gameState accepts the card; otherwise
			// the card returns in 0.2 s.
			if (rectDest.contains(touchX, touchY) && gameState.IsMoveValid(ac.card)) {
					this.doMove(ac, false);
				} else {
				ac.MoveBack(0.2f, Interpolation.sine);
			}
		}
	}

	@Override
	public boolean CardTouching(ActorCard ac, float touchX, float touchY, int type) {

		// Touches start only while the game is unfinished.
		if (type == 1) {

			if (gameState.IsFinished())
				return false;
			else
				return true;
		}

		if (type == 3) { //FINISHED TOUCH
			// The only face-down card that can be touched is the top deck card, so a tap here
			// draws it onto the draws pile.
			if (ac.card.isReverse) {
				if (gameState.Move(new GameState_SolGolf.Command_SolGolf(true, -1))) {
					// The drawn card is now the last card of draws, so its index sets its diagonal
					// offset.
					int pos = gameState.draws.size() - 1;
					ac.SetReverse(false);
					// Renamed with the DRAWS_ prefix so its name matches the pile it is now in.
					ac.setName("DRAWS_"+ ac.card.toString());
					ac.addAction(Actions.moveTo(drawsX + pos * cardOverlapXY, drawsY + pos * cardOverlapXY, 0.5f, Interpolation.sine));
					ac.SetCurrentPositions(drawsX + pos * cardOverlapXY, drawsY + pos * cardOverlapXY);
					gameScreen.GetAppGlobal().Sound(1);

					if (gameState.IsFinished())
						gameScreen.GameFinished();

					updateCardsCanTouchMove();
				}
			} else {
				autoMove(ac);
			}

			return true;
		}
		return false;
	}

	/**
	 * Recomputes which actors respond to input from the current gameState piles; it must run after
	 * every accepted move.
	 */
	private void updateCardsCanTouchMove() {

		cardsActive.clear();
		for (CardsDeck stack : gameState.stacks) {
			//en cada stack, la ultima es la unica seleccionable
			if (stack.size() > 0)
				cardsActive.add(stack.GetLastCard());
		}
		if (gameState.deckAll.size() > 0)
			cardsActive.add(gameState.deckAll.GetLastCard());

		boolean canTouch;

		Array<Actor> actors = cardsLayer.getChildren();
		if (actors != null)
		for (Object objactor : actors) {
			if (objactor instanceof ActorCard) {
				ActorCard actor = (ActorCard)objactor;
				canTouch = false;
				for (Card activecard : cardsActive) {
					// Actors are matched to active cards by number and suit, not by object
					// identity.
					if (activecard.number == actor.card.number && activecard.suit == actor.card.suit) {
						canTouch = true;
						break;
					}
				}
				actor.SetCanTouch(canTouch);
				// Face-down cards never get drag enabled, so the top deck card can be tapped but
				// not dragged.
				if (!actor.card.isReverse)
					actor.SetCanDrag(canTouch);
			}
		}
	}

	/**
	 * Tap on a face-up card: moves it if gameState allows, else shakes it as feedback.
	 */
	private void autoMove(ActorCard ac) {
		if (ac == null) {
			return;
		}
		if (gameState.IsMoveValid(ac.card)) {
			doMove(ac, true);
		} else {
			ac.Shake();
		}
	}

	private void doMove(ActorCard ac, boolean doSound) {
		float time;
		// A negative index means the card is in no stack (for example, it is already in draws), so
		// nothing happens.
		int numMov = gameState.FindCardStack(ac.card);
		if (numMov < 0)
			return;
		if (gameState.Move(new GameState_SolGolf.Command_SolGolf(false, numMov))) {
			if (doSound)
				gameScreen.GetAppGlobal().Sound(1);

			int pos = gameState.draws.size() - 1;

			float x = drawsX + pos * cardOverlapXY;
			float y = drawsY + pos* cardOverlapXY;
			time = 1;
			// A tapped card takes 0.3 s to reach the pile; a dragged card was dropped near it
			// already, so it takes 0.1 s.
			time *= doSound ? 0.3f : 0.1f;
			ac.addAction(Actions.moveTo(x, y, time, Interpolation.sine));
			ac.SetCurrentPositions(x, y);
			if (gameState.IsFinished())
				gameScreen.GameFinished();

			if (GetAppGlobal().GetGameConfig().particles) {
				Rectangle rectCard = new Rectangle(x, y, cardX, cardY);
				// The particle effect is given the same duration as the card's move.
				Particles.CardCreate(gameScreen, rectCard, 0.4f, time);
			}

			updateCardsCanTouchMove();
		}
	}


	@Override
	public int GetPointsTimePosition() {
		return 1;
	}


	@Override
	public GameState GetState() {
		return gameState;
	}

	@Override
	public boolean UndoAdmitted() {
		return (true);
	}

}
