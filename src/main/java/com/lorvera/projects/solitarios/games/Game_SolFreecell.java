/*
 * Builds and drives the scene2d view of a FreeCell-style solitaire, or Baker's Game when the flag
 * is set. PrepareRebuild sizes the cards from the stage. PrepareCardsLayer lays out the column,
 * free-cell and foundation rectangles and creates one ActorCard per card held in
 * GameState_SolFreecell, animating the deal when one is in progress. Drags and taps arrive through
 * CardDragging and CardTouching, which pick a destination, ask the state whether the move is legal
 * and hand it to doMove; doMove applies the command to the state first, then animates the actors
 * and rewrites their data positions, and every successful move ends by recomputing which cards may
 * be touched and where the column drop zones sit.
 */
package com.lorvera.projects.solitarios.games;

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
import com.lorvera.projects.solitarios.ActorFountain1;
import com.lorvera.projects.solitarios.ActorFountainN;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/*
SOLITARIO LIBRE/FREECELL (y variante Baker's Game)
Columnas de cartas, celdas libres auxiliares (posiciones desde POS_AUXCARDS) y fundaciones (posiciones desde POS_FOUNTAINS).
 */
public class Game_SolFreecell extends Game {

	/**
	 * Fractions of leftover screen space used as margins, with separate sets for horizontal
	 * (landscape) and vertical (portrait) layouts. X1 and X2 are the left and right shares of the
	 * spare width, and whatever they leave is spread as gaps between columns.
	 */
	static final private float LAYOUT_HOR_MARGIN_Y1 = 0.15f;
	static final private float LAYOUT_HOR_MARGIN_Y2 = 0.05f;
	static final private float LAYOUT_HOR_MARGIN_X1 = 0.25f;
	static final private float LAYOUT_HOR_MARGIN_X2 = 0.25f;
	static final private float LAYOUT_VER_MARGIN_Y1 = 0.2f;
	static final private float LAYOUT_VER_MARGIN_Y2 = 0.1f;
	static final private float LAYOUT_VER_MARGIN_X1 = 0.15f;
	static final private float LAYOUT_VER_MARGIN_X2 = 0.15f;
	/**
	 * How far, in card heights, each column's drop selector is pushed below the slot where the
	 * next card would land.
	 */
	static final private float SELECTOR_OVERFLOW = 0.5f;
	/**
	 * Position codes for free cells (80+i) and foundations (90+i); grid columns use their index
	 * 0..N-1. Actors store these codes plus one in data_posx, so 0 or less marks an actor that
	 * never takes part in moves.
	 */
	static public final int POS_AUXCARDS = 80;
	static public final int POS_FOUNTAINS = 90;
	private final boolean IS_BAKERGAME;

	/**
	 * Vertical step between stacked cards in a column, as a fraction of cardY, taken from
	 * CardsSize.
	 */
	private float CARD_OVERLAP = 0f;

	private float screenX = 0f;
	private float screenY = 0f;
	private float notchX = 0f;

	private float cardX = 0f;
	private float cardY = 0f;
	private float cardOverlapXY;

	/**
	 * grid holds each column's top card rectangle, 1.5 card heights tall; gridSel is the same
	 * rectangle widened by one column gap and later moved to the bottom of the column to detect
	 * drops.
	 */
	Rectangle[] grid = null;
	Rectangle[] gridSel = null;
	Rectangle[] auxcards = null;
	Rectangle[] fountains = null;
	private float gridY; //Y en la primera carta de cada columna (así todas tendrán la misma, aunque superpuestas se verá de forma diferente).
	private Image selectorActorG;
	private Image selectorActorR;

	private float selectorActorDx;
	private float selectorActorDy;

	private GameScreen gameScreen;
	private Stage stage;

	private int layout; //1 horizontal, 2 vertical

	/**
	 * Source position code and number of cards being dragged, set when a drag starts and read by
	 * the later drag and drop events of the same gesture.
	 */
	private int last_posFrom = -1;
	private int last_sizeBlock = 0;
	/**
	 * Cards below the dragged one in its column, in ascending data_posy order, that follow it
	 * while dragging.
	 */
	private ArrayList<ActorCard> linkedCards = new ArrayList<>();
	/**
	 * Orders by data_posy ascending, top of the column first; it never returns 0, so equal
	 * positions are not expected.
	 */
	private Comparator<ActorCard> comparatorActorCards = new Comparator<ActorCard>() {
		@Override
		public int compare(ActorCard a1, ActorCard a2) {
			return a1.data_posy < a2.data_posy ? -1 : 1;
		}
	};
	/**
	 * Per column, how many cards at the bottom may be moved, filled by gameState.GetActiveCards
	 * and resized to the column count when needed.
	 */
	private int[] cardsActive = new int[1];
	/**
	 * Scratch list reused by doMove for the actors being moved.
	 */
	private ArrayList<ActorCard> acl = new ArrayList<>();

	private Table cardsLayer;

	private GameState_SolFreecell gameState;

	/**
	 * The state is created once here; later rebuilds only recreate the actors from it.
	 */
	public Game_SolFreecell(GameScreen gameScreen, Stage stage, boolean isBakerGame) {
		super();
		this.gameScreen = gameScreen;
		this.stage = stage;
		this.IS_BAKERGAME = isBakerGame;
		grid = null;
		gridSel = null;

		gameState = new GameState_SolFreecell(isBakerGame);
	}

	@Override
	public AppGlobal GetAppGlobal() {
		return gameScreen.GetAppGlobal();
	}

	/**
	 * Captures stage size and notch offset, picks layout 1 when the stage is wider than tall, and
	 * asks CardsSize for card dimensions fitting all columns across and about two thirds of a
	 * suit's card count as overlapped rows down. Must run before PrepareCardsLayer, which uses
	 * cardX, cardY and CARD_OVERLAP.
	 */
	@Override
	public void PrepareRebuild(Stage stage) {
		this.stage = stage;

		screenX = GameScreen.GetWidth(stage);
		screenY = GameScreen.GetHeight(stage);
		notchX = GameScreen.GetNotchX();

		this.layout = (screenX > screenY) ? 1 : 2;

		float cardsX = gameState.grid.length;
		float screenCardsY = gameState.deckType.GetNumCardsPerSuit()*0.66f; //cada fila superpuesta

		CardsSize cc = new CardsSize(stage, cardsX, 1.1f, 0f, screenCardsY);
		cardX = cc.cardX;
		cardY = cc.cardY;
		CARD_OVERLAP = cc.cardOverlapY;

		cardOverlapXY = cc.cardX * 0.004f;
	}

	@Override
	public Table PrepareSelectionLayer() {
		Table gameLayer = new Table();

		return gameLayer;
	}

	//crea todas las cartas y las situa en las mesas
	@Override
	public Table PrepareCardsLayer() {

		cardsLayer = new Table();

		// Height needed in card heights: one full card plus one overlap step per further card of a
		// suit, plus 3 extra steps in landscape or 6 in portrait.
		float sizeY = 1f + (gameState.deckType.GetNumCardsPerSuit() + ((layout == 1) ? 4 : 7)-1) * CARD_OVERLAP;
		float sizeX = gameState.grid.length;

		int numMesas;

		numMesas = gameState.grid.length;

		this.grid = new Rectangle[numMesas];
		this.gridSel = new Rectangle[numMesas];
		this.fountains = new Rectangle[gameState.fountains.length];
		this.auxcards = new Rectangle[gameState.auxcards.length];

		// Example of the horizontal split: screenX 1000, 8 columns of cardX 100 in landscape gives
		// MARGIN_HOR 200, left and right 50 each, MARGIN_EXTRA 100 and gapX 100/7, about 14.3
		// between columns. notchX shifts everything right past a display notch.
		float MARGIN_TOP = (screenY - sizeY * cardY) * ((layout == 1) ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);
		float MARGIN_HOR = (screenX - sizeX * cardX);
		float MARGIN_LEFT = MARGIN_HOR * ((layout == 1) ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
		float MARGIN_RIGHT = MARGIN_HOR * ((layout == 1) ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);
		float MARGIN_EXTRA = MARGIN_HOR - MARGIN_LEFT - MARGIN_RIGHT;

		float gapX = MARGIN_EXTRA / (sizeX-1);
		float x = notchX + MARGIN_LEFT;

		// State 10 means the deal is in progress; only then are placeholders grown from zero size
		// and cards flown in.
		boolean doDeal = (gameState.state == 10); //repartiendo

		//pone los rectangulos donde van los montones
		for (int i = 0; i < this.grid.length; i++) {
			float xA = x + i * cardX + i * gapX;
			// Columns sit 1.06 (landscape) or 1.3 (portrait) card heights below the top row, and
			// every column shares this top y, kept in gridY.
			float yA = (screenY - MARGIN_TOP - cardY - cardY * ((layout == 1) ? 1.06f : 1.3f));

			gridY = yA;
			this.grid[i] = new Rectangle(xA, yA, cardX, cardY*1.5f); //*1.5 así tiene más área y tap y dar funciona bien
			this.gridSel[i] = new Rectangle(this.grid[i]);
			// Widening by half a gap on each side makes neighbouring selectors meet, so a drop
			// between two columns still hits one.
			this.gridSel[i].x -= gapX/2;
			this.gridSel[i].width += gapX;
		}

		// The top row, for free cells and foundations, sits one card height below the top margin.
		float ya = (screenY - MARGIN_TOP - cardY);

		//pone los rectangulos donde van las celdas libres
		for (int i = 0; i < this.auxcards.length; i++) {
			// Free cells are aligned above the first columns and foundations above the columns
			// after them, so grid needs at least as many columns as free cells plus foundations.
			float xA = this.grid[i].x;
			this.auxcards[i] = new Rectangle(xA, ya, cardX, cardY);
		}

		//pone los rectangulos donde van las celdas de fundaciones
		for (int i = 0; i < this.fountains.length; i++) {
			float xA = this.grid[this.auxcards.length + i].x;
			this.fountains[i] = new Rectangle(xA, ya, cardX, cardY);
		}

		int idxDest = 0;
		//añade las celdas libres
		for (int i = 0; i < this.auxcards.length; i++) {
			// idxDest always equals i in this loop.
			Rectangle recDestino = this.auxcards[idxDest];

			float posOriginX = recDestino.x;
			float posOriginY = recDestino.y;
			float sizeOriginX = doDeal ? 0 : cardX;
			float sizeOriginY = doDeal ? 0 : cardY;

			ActorFountainN af = new ActorFountainN(this, 0, posOriginX, posOriginY, sizeOriginX, sizeOriginY, "AUXCARDS_"+ i);
			if(doDeal) {
				float duration = 0.08f;
				// Free cell i grows to full card size after 0.08*i seconds; foundations below
				// start about 0.4 s later with the same stagger.
				af.addAction(Actions.sequence(Actions.delay(idxDest * 0.02f * 4f), Actions.sizeTo(cardX, cardY, duration, Interpolation.sine)));
			}

			cardsLayer.addActor(af);

			Card cArts = gameState.auxcards[i];
			if(cArts != null && !cArts.isNull()) {
				String cName = "CARD_" + cArts.toString();
				ActorCard acArts = new ActorCard(this, cArts, recDestino.x, recDestino.y, cardX, cardY, cName);
				// Free-cell cards get code 81+i, that is POS_AUXCARDS + i + 1.
				acArts.SetDataPos(i + 81, 0);
				cardsLayer.addActor(acArts);
			}
			idxDest++;
		}

		//añade las celdas de fundaciones
		for (int i = 0; i < this.fountains.length; i++) {
			Rectangle recDestino = this.fountains[i];

			float posOriginX = recDestino.x;
			float posOriginY = recDestino.y;
			float sizeOriginX = doDeal ? 0 : cardX;
			float sizeOriginY = doDeal ? 0 : cardY;

			ActorFountain1 af = new ActorFountain1(this, gameState.deckType, posOriginX, posOriginY, sizeOriginX, sizeOriginY, "FOUNTAIN_"+ i);
			if(doDeal) {
				float duration = 0.08f;
				af.addAction(Actions.sequence(Actions.delay(0.39999998f + i * 0.02f * 4f), Actions.sizeTo(cardX, cardY, duration, Interpolation.sine)));
			}

			cardsLayer.addActor(af);

			CardsDeck foundCards = gameState.fountains[i];
			// Foundation cards all share the pile's rectangle with data_posy equal to their index,
			// so the last one is drawn on top.
			for (int j=0; j<foundCards.size(); j++) {
				Card cArts = foundCards.get(j);
				String cName = "CARD_" + cArts.toString();
				ActorCard acArts = new ActorCard(this, cArts, recDestino.x, recDestino.y, cardX, cardY, cName);
				acArts.SetDataPos(i+91, j);
				cardsLayer.addActor(acArts);
			}
		}

		//las cartas
		ActorCard ac;

		float posOriginX = 0.0f;
		float posOriginY = 0.0f;

		// During the deal cards start centred horizontally, 1.5 card heights below the screen
		// bottom.
		posOriginX = screenX / 2f - cardX / 2f;
		posOriginY = 0 - cardY * 1.5f;

		for (int i = 0; i < gameState.grid.length; i++) {

			CardsDeck deck = gameState.grid[i];
			if(deck != null) {

				float xtarget = this.grid[i].x;
				float ytarget = this.grid[i].y;

				for (int j=0; j<deck.size(); j++) {
					Card c = deck.get(j);
					if (c != null) {
						String cName = "CARD_"+c.toString();
						ac = new ActorCard(this, c, xtarget, ytarget, cardX, cardY, cName);
						ac.SetDataPos(i+1,j);
						ac.changeZIndexWhenTouchingMode = 1;
						ac.changeZIndexWhenDraggingMode = 1;

						if(doDeal) {
							// Delay grows by 0.2 s per column and 0.06 s per row; column 2, row 5
							// starts at 0.32+0.4+0.3 = 1.02 s and lands one second later.
							float time = 0.32f + (0.19999999f * i) + (0.020f * j * 3f);
							ac.setPosition(posOriginX, posOriginY);
							ac.addAction(Actions.sequence(
									Actions.delay(time),
									Actions.moveTo(xtarget, ytarget, 1f, Interpolation.sine)
							));
							if (j%5 == 0) ac.PlaySoundDelayed(1, time + 0.4f); //cada 5 sonará 1
						}

						cardsLayer.addActor(ac);

						// Each following card is placed one overlap step lower, so the deck's last
						// card is the exposed bottom card.
						ytarget -= cardY * CARD_OVERLAP;
					}
				}
			}
		}

		// Sets touchability and drop-zone positions for the freshly created actors.
		updateCardsCanTouchMove();
		return cardsLayer;
	}

	/**
	 * Switching deck type keeps the game only when both types have the same number of cards per
	 * suit.
	 */
	@Override
	public boolean IsDeckCompatible(DeckType deckTypeOld, DeckType deckTypeNew) {
		//debe ser el mismo número de cartas para ser compatible
		return (DeckType.GetNumCardsPerSuit(deckTypeOld) == DeckType.GetNumCardsPerSuit(deckTypeNew));
	}


	//Mientras se arrastra, y al soltar determina si se puede mover donde va la carta, y reordena
	@Override
	public void CardDragging(ActorCard actorCard, float x, float y, int action) {

		// action 1 starts a drag, 2 is a move and 3 the drop; nothing happens once the game is
		// finished or for actors without a position code.
		if(gameState.IsFinished()) return;
		if(actorCard.data_posx <= 0) return;

		if (action == 1) { //inicio de arrastre
			actorCard.clearActions();
			int sizeDeckFrom = 0;
			// Codes up to 10 are grid columns, and the block is the dragged card plus all below
			// it: dragging row 4 of a 7-card column gives a block of 3. Free-cell and foundation
			// cards always move alone.
			if(actorCard.data_posx <= 10) {
				last_posFrom = actorCard.data_posx - 1;
				sizeDeckFrom = gameState.grid[last_posFrom].size();
				last_sizeBlock = sizeDeckFrom - actorCard.data_posy;
			}
			else {
				last_posFrom = actorCard.data_posx - 1;
				last_sizeBlock = 1;
			}

			linkedCards.clear();
			if(last_sizeBlock > 1) {
				// Collects the cards after the dragged one, from the next row through the last.
				findCardsFromPos(last_posFrom, sizeDeckFrom - last_sizeBlock + 1, sizeDeckFrom - 1, linkedCards);
			}

			//hago las cartas líder arriba
			actorCard.setZIndex(9999);
			for (int i=0; i<linkedCards.size(); i++) {
				linkedCards.get(i).setZIndex(9999 + i);
			}

		} else if (action == 2 || action == 3) { //arrastrando o soltando

			if(linkedCards.size() > 0) {
				float newPosYOffset = actorCard.getY();
				float newPosXOffset = actorCard.getX();
				for (ActorCard acl : linkedCards) {
					// Followers are laid out one overlap step apart under the dragged card's
					// current position; isDraggingManually is cleared on the drop.
					newPosYOffset -= CARD_OVERLAP * cardY;
					acl.setPosition(newPosXOffset, newPosYOffset);
					acl.isDraggingManually = (action == 2);
				}
			}

			Rectangle destChosen = null;
			int posDest = -1;
			boolean moveValid = false;

			//se puede mover a auxcards si el tamaño del grupo es 1
			if(last_sizeBlock == 1) {
				for (int i = 0; i < auxcards.length; i++) {
					if (auxcards[i].contains(x, y)) {
						destChosen = auxcards[i];
						posDest = POS_AUXCARDS + i;
						moveValid = gameState.IsMoveValid(actorCard.card, posDest);
					}
				}
			}

			//se puede mover a fountains si el tamaño del grupo es 1
			if (destChosen == null && last_sizeBlock == 1) {
				for (int i = 0; i < fountains.length; i++) {
					if (fountains[i].contains(x, y)) {
						destChosen = fountains[i];
						posDest = POS_FOUNTAINS + i;
						moveValid = gameState.IsMoveValid(actorCard.card, posDest);
					}
				}
			}

			//se puede mover a cualquiera
			if (destChosen == null && (last_sizeBlock >= 1)) {
				for (int i=0; i< gridSel.length; i++) {
					if (gridSel[i].contains(x, y)) {
						destChosen = gridSel[i];
						// A single card from a free cell or foundation is validated as a card; a
						// block from a column is validated by source, size and target.
						if(last_posFrom >= POS_AUXCARDS) {
							moveValid = gameState.IsMoveValid(actorCard.card, i);
						}
						else {
							moveValid = gameState.IsMoveValid(last_posFrom, last_sizeBlock, i);
						}
						posDest = i;
					}
				}
			}

			if (action == 3) {
				// Dropping on the source column or on no valid target sends the dragged card and
				// its followers back.
				if (destChosen != null && moveValid  && posDest >= 0 && last_posFrom != posDest) { //movida
					doMove(actorCard, last_posFrom, last_sizeBlock, posDest, false);
				} else { //No se puede mover a ninguno
					actorCard.MoveBack(0.2f, Interpolation.sine);
					if(linkedCards.size() > 0) {
						for (ActorCard acl : linkedCards) {
							acl.MoveBack(0.2f, Interpolation.sine);
						}
					}
				}
			}

			if(destChosen == null || action == 3) {
				selClear();
			}
		}
	}

	/**
	 * Action 1 accepts the press unless the game is over; action 3, a tap release, tries to move
	 * the card automatically; other actions are rejected.
	 */
	@Override
	public boolean CardTouching(ActorCard actorCard, float x, float y, int action) {
		if (action == 1) { //pulsar
			return !gameState.IsFinished();
		}
		else if (action == 3) { //soltar
			int posFrom = actorCard.data_posx - 1;
			int sizeBlock = 1;

			// Only column cards can carry a block; from a free cell or foundation posFrom is 80+i
			// or 90+i and the block stays 1.
			if (posFrom >= 0 && posFrom < gameState.grid.length) {
				sizeBlock = gameState.grid[posFrom].size() - actorCard.data_posy;
			}

			int posFountain = -1;

			// Tap target priority is the first valid foundation, then the first valid column, then
			// the first valid free cell: a lone card that fits no foundation but fits column 3
			// goes there even when a free cell is empty.
			if (sizeBlock == 1) { //Solo puedo mover cartas simples a fountain; priorizacion: la primera válida
				for(int i=0; i<this.fountains.length; i++) {
					int posDest = POS_FOUNTAINS+i;
					if(posFrom != posDest) {
						if (gameState.IsMoveValid(actorCard.card, posDest)) {
							posFountain = posDest;
							break;
						}
					}
				}
			}

			int posDest = posFountain;

			//Posibles destinos en grid; priorizacion: la primera columna válida
			if (posFountain < 0) {
				if (sizeBlock > 1) {
					for(int i=0; i<grid.length; i++) {
						if(posFrom != i) {
							// actorCard.data_posx - 1 equals posFrom here.
							if (gameState.IsMoveValid(actorCard.data_posx - 1, sizeBlock, i)) { //bloque a columna
								posDest = i;
								break;
							}
						}
					}
				}
				else {
					for (int i = 0; i < grid.length; i++) {
						if (posFrom != i) {
							if (gameState.IsMoveValid(actorCard.card, i)) { //a columna
								posDest = i;
								break;
							}
						}
					}
				}
			}

			if(posDest < 0) {
				if (posFountain < 0 && sizeBlock == 1) { //Solo puedo mover cartas simples a aux; priorizacion: la primera válida
					for(int i=0; i<this.auxcards.length; i++) {
						int posDestAux = POS_AUXCARDS+i;
						if(posFrom != posDestAux) {
							if (gameState.IsMoveValid(actorCard.card, posDestAux)) {
								posDest = posDestAux;
								break;
							}
						}
					}
				}
			}

			if(posFrom >=0 && posDest>=0) {
				doMove(actorCard, posFrom, sizeBlock, posDest, true);
			}
			else { //no se ha podido mover a ningún destino
				// On failure the card shakes, and block followers, held in linkedCards from the
				// drag start of this gesture, are sent back.
				actorCard.Shake();
				if(sizeBlock > 1) {
					if (linkedCards.size() > 0) {
						for (ActorCard acl : linkedCards) {
							acl.MoveBack(0.1f, Interpolation.sine);
							acl.isDraggingManually=false;
						}
					}
				}
			}
			selClear();

			return true;
		}
		else return false;
	}

	/**
	 * Locks every card before auto-finish takes over; updateCardsCanTouchMove returns early while
	 * the state reports auto-finishing, so moves do not unlock them.
	 */
	@Override
	public boolean AutoFinishInit() {
		//que no se pueda arrastrar nada
		Array<Actor> children = cardsLayer.getChildren();
		if (children != null) {
			Iterator ite = children.iterator();
			while (ite.hasNext()) {
				Actor a = (Actor) ite.next();
				if (a instanceof ActorCard) {
					ActorCard ac = (ActorCard) a;
					ac.SetCanTouch(false);
					ac.SetCanDrag(false);
				}
			}
		}
		return true;
	}

	/**
	 * Finds the actor showing a card by number and suit, returning the first match or null.
	 */
	private ActorCard findCardFromCard(Card card) {
		Array<Actor> children = cardsLayer.getChildren();
		if (children != null) {
			Iterator ite = children.iterator();
			while (ite.hasNext()) {
				Actor a = (Actor) ite.next();
				if (a instanceof ActorCard) {
					ActorCard ac = (ActorCard) a;
					if (ac.card.number == card.number && ac.card.suit == card.suit) {
						return ac;
					}
				}
			}
		}
		return null;
	}

	//encuentra la carta más baja, usada por auto-finish
	private ActorCard findLowestCard() {

		// Candidates are free-cell cards first, then each non-empty column's last card. The
		// smallest number wins and ties keep the earlier candidate, so free cells are preferred;
		// null when nothing is exposed.
		ActorCard bacFound;

		//hace una arraylist con las cartas finales de cada celda y columna
		ArrayList<ActorCard> ala = new ArrayList<>();

		//por cada aux cell, mira a ver si la carta no es nula, y va añadiendo
		for(Card cardFree : gameState.auxcards) {
			if(cardFree == null || cardFree.isNull()) continue;
			bacFound = findCardFromCard(cardFree);
			if(bacFound != null) ala.add(bacFound);
		}

		//por cada columna, mira a ver si no está vacía, y va añadiendo
		for(CardsDeck deckColumn : gameState.grid) {
			if(deckColumn.size() > 0) {
				bacFound = findCardFromCard(deckColumn.get(deckColumn.size() - 1));
				if(bacFound != null) ala.add(bacFound);
			}
		}

		ActorCard lowest = null;
		if(ala.size() == 0) return null;
		else if (ala.size() == 1) lowest = ala.get(0);
		else {
			lowest = ala.get(0);
			for (ActorCard ac : ala) {
				if(ac.card.number < lowest.card.number) {
					lowest = ac;
				}
			}
		}

		return lowest;
	}

	//encuentra y mueve, para auto-finish
	@Override
	public float AutoFinishNextMove() {
		// Taps the lowest exposed card through CardTouching, so it follows the normal target
		// priority; returns the delay before the next step, or 0 when no card remains. If the tap
		// finds no destination the card only shakes.
		ActorCard acFound;
		acFound = findLowestCard();
		if(acFound == null) return 0; //this is a signal to finish auto_finish
		acFound.setZIndex(9999);
		CardTouching(acFound, 0, 0, 3);
		return 0.175f;
	}


	/**
	 * Returns the first actor at position code posFrom and row posY, or null.
	 */
	private ActorCard findCardFromPos(int posFrom, int posY) {
		ActorCard acFound = null;
		Array<Actor> children = cardsLayer.getChildren();
		if (children != null) {
			Iterator ite = children.iterator();
			while (ite.hasNext()) {
				Actor a = (Actor) ite.next();
				if (a instanceof ActorCard) {
					ActorCard ac = (ActorCard) a;
					if (((ac.data_posx-1) == posFrom) && (ac.data_posy == posY)) {
						acFound = ac;
						break;
					}
				}
			}
		}
		return acFound;
	}

	/**
	 * Fills output with the column's actors whose data_posy lies in posYFrom..posYTo inclusive,
	 * sorted top to bottom; output is cleared first, so callers can reuse a list.
	 */
	private void findCardsFromPos(int posXServer, int posYFrom, int posYTo, ArrayList<ActorCard> output) {
		output.clear();

		Array<Actor> children = cardsLayer.getChildren();
		if (children != null) {
			Iterator ite = children.iterator();
			while (ite.hasNext()) {
				Actor a = (Actor) ite.next();
				if (a instanceof ActorCard) {
					ActorCard ac = (ActorCard) a;
					if ((ac.data_posx-1) == posXServer) {
						if((ac.data_posy >= posYFrom) && (ac.data_posy <= posYTo)) {
							//find one or more cards
							output.add(ac);
						}
					}
				}
			}
		}
		if(output.size() > 0) {
			Collections.sort(output, comparatorActorCards);
		}
	}

	/**
	 * Recomputes which actors may be touched and dragged, then repositions the column drop
	 * selectors.
	 */
	private void updateCardsCanTouchMove() {

		if(gameState.IsAutoFinishing()) return; //ya está deshabilitado por auto-finish

		if(this.cardsActive == null || this.cardsActive.length != grid.length) {
			this.cardsActive = new int[grid.length];
		}
		gameState.GetActiveCards(this.cardsActive);

		//pone a true/false cada carta si puede tocar/arrastrar o no
		boolean canTouch = false;
		Array<Actor> children = cardsLayer.getChildren();
		if (children != null) {
			Iterator ite = children.iterator();
			while (ite.hasNext()) {
				Actor a = (Actor) ite.next();
				if (a instanceof ActorCard) {
					ActorCard ac = (ActorCard) a;

					if(ac.data_posx <= 0) continue; //ni se toca ni se arrastra

					int posX = ac.data_posx-1;

					// Free-cell cards are always movable, foundation cards only when they top
					// their pile, and column cards only among the bottom cardsActive[posX]: 7
					// cards with 3 active enables rows 4 to 6.
					if(posX >= POS_AUXCARDS && posX < POS_AUXCARDS + auxcards.length) {
						canTouch = true;
					}
					else if(posX >= POS_FOUNTAINS && posX < POS_FOUNTAINS + 4) {
						if(gameState.fountains[ac.data_posx-90-1].size() == ac.data_posy+1) {
							canTouch = true;
						}
						else {
							canTouch = false;
						}
					}
					else if(posX >= 0 && posX < gameState.grid.length) {
						int numCards = gameState.grid[posX].size();
						int numactive = cardsActive[posX];

						if (ac.data_posy >= numCards - numactive) {
							canTouch = true;
						} else {
							canTouch = false;
						}
					}
					else {
						canTouch = false;
					}
					ac.SetCanTouch(canTouch);
					ac.SetCanDrag(canTouch);
				}

			}
		}

		//coloca los selectores, que sirven para detectar
		//si se suelta una carta sobre ellos, y se puede hacer la jugada, entonces mueve
		for(int i=0; i< gridSel.length; i++) {
			// Each selector follows its column's bottom: with gridY 500, 3 cards, overlap 0.2 and
			// cardY 100, the next card would land at 440 and the selector's y becomes 390, so its
			// 150-unit height spans 390 to 540.
			float y = this.gridY;
			if(gameState.grid[i].size() >= 1) y -= gameState.grid[i].size() * CARD_OVERLAP * cardY; //hay varias cartas, sumo cada una de las cartas para tener el lugar al que arrastro
			gridSel[i].y = y - (cardY * SELECTOR_OVERFLOW); //selector asciende +0.5cardy por arriba
		}

	}

	//va moviendo las cartas, ya sean una o varias
	private void doMove(ActorCard cardFrom, int deckFrom, int blockSize, int deckTo, boolean byTouch) {

		//sizeTo antes de mover!!!! muy importante
		int sizeFrom = deckFrom > 10 ? 0 : gameState.grid[deckFrom].size();
		// Column sizes are read before gameState.Move changes them, and codes above 10 (free
		// cells, foundations) count as 0. sizeFrom locates the moved actors, whose data_posy still
		// holds the old rows, and sizeTo says where they land.
		int sizeTo = deckTo > 10 ? 0 : gameState.grid[deckTo].size();

		GameState_SolFreecell.Command_SolFreecell cmd = new GameState_SolFreecell.Command_SolFreecell(deckFrom, blockSize, deckTo);
		// If the state rejects the command nothing is animated and touchability is not refreshed.
		boolean movida = gameState.Move(cmd);
		if (movida) {
			if (byTouch) gameScreen.GetAppGlobal().Sound(1);
		}
		else return;

		// A single card is the given actor; a block is found by its old rows, so 7 cards and a
		// block of 3 gives rows 4 to 6.
		if(cardFrom != null && blockSize == 1) {
			acl.clear();
			acl.add(cardFrom);
		}
		else {
			findCardsFromPos(deckFrom, sizeFrom - blockSize, sizeFrom - 1, acl);
		}

		if(acl.size() > 0) {

			float posTargetX = 0f;
			float posTargetY = 0f;

			boolean posTargetXisSet = false;

			if (deckTo >= POS_AUXCARDS && deckTo < POS_AUXCARDS + auxcards.length) {
				posTargetX = auxcards[deckTo - POS_AUXCARDS].x;
				posTargetY = auxcards[deckTo - POS_AUXCARDS].y;
				posTargetXisSet = true;
			} else if( deckTo >= POS_FOUNTAINS && deckTo < POS_FOUNTAINS+4) {
				posTargetX = fountains[deckTo - POS_FOUNTAINS].x;
				posTargetY = fountains[deckTo - POS_FOUNTAINS].y;
				posTargetXisSet = true;
				// Particles and their sound play only when enabled in the game config.
				if(GetAppGlobal().GetGameConfig().particles) {
					Particles.CardCreate(gameScreen, fountains[deckTo - POS_FOUNTAINS], 0.4f, (byTouch?0.2f:0f) * 1f);
					GetAppGlobal().Sound(7);
				}
			} else if (deckTo >= 0 && deckTo < gameState.grid.length) {
				posTargetX = grid[deckTo].x;
				posTargetY = this.gridY;
				posTargetXisSet = true;
			}

			// Targets with non-positive coordinates are skipped. A card landing on a non-empty
			// column goes one overlap step below the actor shown at its last row.
			if ( posTargetXisSet && posTargetX > 0 && posTargetY > 0) {


				if(sizeTo >= 1) { //Hay cartas donde se posa la carta, ese size representa qué carta es, siendo 0 la primera carta
					//dadme la carta
					ActorCard cardAt = findCardFromPos(deckTo, sizeTo-1);
					if(cardAt != null) {
						posTargetY = cardAt.getY() - (CARD_OVERLAP * cardY); //situo la carta siguiente un espacio menos
					}
				}

				for(int i=0; i<acl.size(); i++) {
					ActorCard cardTarget = acl.get(i);
					cardTarget.addAction(Actions.moveTo(posTargetX, posTargetY, (byTouch?0.3f:0.1f) * 1f, Interpolation.sine));
					cardTarget.SetCurrentPositions(posTargetX, posTargetY);

					if(deckTo >= POS_FOUNTAINS && deckTo < POS_FOUNTAINS+4) {
						// Foundation cards take the pile size after the move minus one as their
						// row; others take sizeTo plus their offset in the block.
						cardTarget.SetDataPos(deckTo+1, gameState.fountains[deckTo-POS_FOUNTAINS].size()-1);
					}
					else {
						cardTarget.SetDataPos(deckTo+1, sizeTo+i);
					}
					// A z-index above the child count moves an actor to the front, so each card in
					// turn ends up on top and the block's last card is drawn frontmost.
					cardTarget.setZIndex(9999-i);
					posTargetY -= (CARD_OVERLAP * cardY); //situo la carta siguiente un espacio menos
				}

			}
		}


		// After the move comes the finish check, then the touch state and the auto-finish button
		// are refreshed.
		if (gameState.IsFinished()) {
			gameScreen.GameFinished();
		}

		updateCardsCanTouchMove();
		gameScreen.UpdateButtonAutoFinish();
	}

	private void selClear() {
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
		return true;
	}
}
