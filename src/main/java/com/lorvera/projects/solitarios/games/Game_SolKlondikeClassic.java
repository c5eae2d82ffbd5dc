package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountain1;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//Game or GroupLogic
//code for game logic + visual group

//code logic + Visual rules for the movement of cards/figures/... across the board
//Management of mouse dragging a card/figure (not changing image)

//Gestion raton pulsar carta/figura (no cambiar imagen)

//WARNING: All positions (x,y) here are screen positions. 0.0 (x,y) is lower left

public class Game_SolKlondikeClassic extends Game {
	private static final int NUMCOLS = 7;
	/**
	 * Pile codes kept in ActorCard.data_posx: -1 is the deck, 0 the draw pile, 1..NUMCOLS the
	 * columns (one based) and POS_FOUNTAINS + n foundation n. data_posy is the index inside that
	 * pile.
	 */
	public static final int POS_FOUNTAINS = 90;
	private static final float SELECTOR_OVERFLOW = 0.5f; //how much out (useful for putting on initial card)

	private Stage stage;
	private Table cardsLayer;
	private GameScreen gameScreen;
	private final int NUMCARDSDRAW;

	//Card size + Margin + Selector Size
	private float CARD_OVERLAP_FAC = 0.0f; //overlap % card in grid
	private float CARD_OVERLAP_REV = 0.0f; //overlap % card in grid (reversed)
	private float screenX = 0, screenY = 0; // 0,0 = lower left
	private float notchX = 0; // left+right
	private float cardX = 0, cardY = 0;
	Rectangle[] grid = null; // Grid[n_column]
	Rectangle[] gridSel = null; // grid rectangles used for selection
	Rectangle[] fountains = null; // Foundation[n_suit]

	private static final float LAYOUT_HOR_MARGIN_X1 = 0.3f; //horizontal layout margin left %
	private static final float LAYOUT_HOR_MARGIN_X2 = 0.3f; //horizontal layout margin right %
	private static final float LAYOUT_HOR_MARGIN_Y1 = 0.05f; //horizontal layout margin up %
	private static final float LAYOUT_VER_MARGIN_X1 = 0.15f; //vertical layout margin left %
	private static final float LAYOUT_VER_MARGIN_X2 = 0.15f; //vertical layout margin right %
	private static final float LAYOUT_VER_MARGIN_Y1 = 0.15f; //vertical layout margin up  %

	private static final float FACTOR_HOR_OVERLAPX_DRAW = 0.4f; //factor for x overlap draw
	private static final float FACTOR_VER_OVERLAPX_DRAW = 0.3f; //factor for x overlap draw

	private float gridY;
	private float cardOverlapXY;
	private float deckX, deckY;
	private float drawsX, drawsY;
	private float cardOverlapXDraw;
	private Image deckRecycle; //the button click to recycle the deck

	private float selectorActorDx, selectorActorDy; //dx, dy cursor respect card
	private Image selectorActorR, selectorActorG;

	private GameState_SolKlondikeClassic gameState;

	public Game_SolKlondikeClassic(GameScreen gameScreen, Stage stage, int NUMCARDSDRAW) {
		super();
		this.gameScreen = gameScreen;
		this.stage = stage;
		this.NUMCARDSDRAW = NUMCARDSDRAW;
		grid = new Rectangle[NUMCOLS];
		gridSel = new Rectangle[NUMCOLS];
		fountains = new Rectangle[4];

		gameState = new GameState_SolKlondikeClassic(this.NUMCARDSDRAW);
	}

	@Override
	public AppGlobal GetAppGlobal() {
		return gameScreen.GetAppGlobal();
	}

    @Override
    public void PrepareRebuild(Stage stage) {
		this.stage = stage;
		screenX = GameScreen.GetWidth(stage);
		screenY = GameScreen.GetHeight(stage);
		notchX = GameScreen.GetNotchX();

		// The last argument is half the cards per suit plus one, using integer division. 13 per
		// suit gives 7.
		CardsSize cardsSize = new CardsSize(stage, 7.0f, 1.0f, 3.0f, gameState.deckType.GetNumCardsPerSuit() / 2 + 1);
		cardX = cardsSize.cardX;
		cardY = cardsSize.cardY;

		CARD_OVERLAP_FAC =  cardsSize.cardOverlapY;
		// Face-down cards in a column overlap by half the face-up spacing.
		CARD_OVERLAP_REV = CARD_OVERLAP_FAC * 0.5f; //overlap % card in grid (reversed)

		// Diagonal step per card in the deck and draw pile. With cardX 100 it is 0.4, so 24 cards
		// spread 9.6.
		cardOverlapXY = cardX * 0.004f;

		cardOverlapXDraw =  (screenX > screenY) ? FACTOR_HOR_OVERLAPX_DRAW :  FACTOR_VER_OVERLAPX_DRAW;

	}

	@Override
	public Table PrepareSelectionLayer() {
		Table selectorLayer = new Table();

		return selectorLayer;
	}

	@Override
	public Table PrepareCardsLayer() {
		 cardsLayer = new Table();

		//We calculate the X positions of the columns and the gaps between them (horizontal)
		float maxCells = gameState.deckType.GetNumCardsPerSuit();
		// Height of a full column. 13 cards with overlap 0.25 give cardY * (1 + 12*0.25) = 4
		// cardY.
		float maxHeight  = cardY * (1.0f + (maxCells - 1) * CARD_OVERLAP_FAC); // the real card height ()
		float percentVerticalMargin1;
		int mode;

		if (screenX > screenY) {  //Horizontal layout
			mode = 1;
			percentVerticalMargin1 = LAYOUT_HOR_MARGIN_Y1;
		} else { //Vertical layout
			mode = 2;
			percentVerticalMargin1 = LAYOUT_VER_MARGIN_Y1;
		}
		float spaceVerticalMargin = ((screenY - maxHeight) * percentVerticalMargin1) / 1f;

		//X positions (horizontals) of columns
		float spaceHorizontalMargin = screenX - cardX * NUMCOLS;

		float hMarginX1 = ((mode == 1) ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1) * spaceHorizontalMargin;
		float hMarginX2 = ((mode == 1) ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2) * spaceHorizontalMargin;
		// With screenX 1000, cardX 100 and landscape margins of 0.3 each, 300 is left over: 90 +
		// 90 margins and 120/6 = 20 between columns.
		float spaceHorizontalBetween = (spaceHorizontalMargin - hMarginX1 - hMarginX2) / (NUMCOLS - 1); //horizontal space between columns

		// The inital X position of each column
		float posX0 = hMarginX1 + notchX;

		float origX = screenX / 2 - cardX/2;
		float origY = 0 - cardY*1.5f;

		// The deal is animated only while the state is 10.
		boolean animateDeal = gameState.state == 10;

		// The fountains
		for (int n = 0; n < fountains.length; n++) {
			// The foundations line up with the first four columns.
			float fouX = posX0 + cardX * n + n * spaceHorizontalBetween;
			float fouY = screenY - spaceVerticalMargin - cardY;

			fountains[n] = new Rectangle(fouX, fouY, cardX, cardY);
		}

		//Columns: at first we only create the selection color frames
		for (int n = 0; n < grid.length; n++) {
			float pX = posX0 + cardX * n + n * spaceHorizontalBetween;
			float pY = screenY - spaceVerticalMargin - cardY - cardY * ((mode == 1) ? 1.06f : 1.3f);

			// All columns share the same y, so the last value written is valid for every column.
			gridY = pY;
			grid[n] = new Rectangle(pX, pY, cardX, cardY * 1.5f);

			// The selection rectangle is widened by half a gap on each side, so neighbouring drop
			// zones meet without holes.
			gridSel[n] = new Rectangle(grid[n]);
			gridSel[n].x -= spaceHorizontalBetween / 2f;
			gridSel[n].width += spaceHorizontalBetween;
		}

		// Deck
		deckX = grid[6].x - cardX * 0.2f;
		deckY = fountains[0].y;

		// Draw pile
		drawsX =  deckX - cardX - spaceHorizontalBetween * ((NUMCARDSDRAW == 1) ? 2f : 1f);
		drawsY = deckY;

		for (int n = 0; n < fountains.length; n++) {
			ActorFountain1 fountain = new ActorFountain1(this, gameState.deckType, fountains[n].x, fountains[n].y,
					animateDeal ? 0 : cardX, animateDeal ? 0 : cardY, "FOUNTAIN_" + n );
			if (animateDeal) {
				fountain.addAction(Actions.sequence(Actions.delay((float)n * 0.02f * 4f), Actions.sizeTo(cardX, cardY, 0.08f, Interpolation.sine)));
			}

			cardsLayer.addActor(fountain);

			CardsDeck fou = gameState.fountains[n];

			//Create alone the cards in the foundations
			for (int k = 0; k < fou.size(); k++) {
				Card card = fou.get(k);

				ActorCard ac = new ActorCard(this, card,
						fountains[n].x, fountains[n].y,
						cardX, cardY,
						"CARD_" + card.toString());
				ac.SetDataPos(POS_FOUNTAINS + n, k);

				ac.changeZIndexWhenTouchingMode = 1;
				ac.changeZIndexWhenDraggingMode = 1;

				cardsLayer.addActor(ac);
			}
		}

		TextureRegion textureRegionR = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(gameState.deckType, -1);
		deckRecycle = new Image(textureRegionR);
		deckRecycle.setPosition(deckX, deckY);
		deckRecycle.setSize(animateDeal ? 0 : cardX, animateDeal ? 0 : cardY);
		if (animateDeal) {
			deckRecycle.addAction(Actions.sequence(Actions.delay(0.39999998f),
					Actions.sizeTo(cardX, cardY, 0.08f, Interpolation.sine)));
		}
		deckRecycle.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				DeckRecycle();
			}
		});

		this.cardsLayer.addActor(deckRecycle);

		//Check if there are more cards in game
		deckRecycle.setVisible(gameState.deckAll.size() + gameState.draws.size() > 1);

		//////////////////////////////////////////////////////
		//Cards in the Columns (create, sort & animation
		float delay;

		//Create the actual card Actors (create & animated)
		for (int n = 0; n < gameState.grid.length; n++) {
			CardsDeck ptog = gameState.grid[n];

			//first card in position
			float pX = grid[n].x;
			float pY = grid[n].y;

			//Create alone the cards in the columns and obtain counts
			for (int k = 0; k < ptog.size(); k++) {
				Card card = ptog.get(k);

				ActorCard ac = new ActorCard(this, card, pX, pY, cardX, cardY, "CARD_" + card.toString());
				// Columns are stored one based, so column index n becomes n+1.
				ac.SetDataPos(1+n, k);

				ac.changeZIndexWhenTouchingMode = 1;
				ac.changeZIndexWhenDraggingMode = 1;

				if (animateDeal) {
					int col = n;
					// Column 2, card 3 starts after 0.24 + 0.18 = 0.42 s.
					delay = (col * 0.12f) + (k * 0.02f * 3f);

					//initial trajectory
					ac.setPosition(origX, origY);
					MoveToAction action1 = Actions.moveTo(pX, pY, 1.0f, Interpolation.sine);
					ac.addAction(Actions.sequence(Actions.delay(delay), action1));

					// A sound plays for every fifth card, 0.4 s after its move starts.
					if (k % 5 == 0)
						ac.PlaySoundDelayed(1, delay + 0.4f);
				}

				this.cardsLayer.addActor(ac);

				// The next card's y uses half the overlap if this card is face-down.
				pY = pY - cardY * (card.isReverse ? CARD_OVERLAP_REV : CARD_OVERLAP_FAC); //xy of the next card (slight offset,)
			}
		}

		// The All deck cards (they come in from the right side)
		float deckOrigX = screenX + cardX * 1.25f;
		float deckOrigY = deckY;
		for (int k = 0; k < gameState.deckAll.size(); k++) {
			Card card = gameState.deckAll.get(k);

			ActorCard ac = new ActorCard(this, card, k * cardOverlapXY + deckX, deckY + k * cardOverlapXY,
					cardX, cardY, "DECK_" + card.toString());
			// -1 marks a deck card. Dragging ignores it and the touch/move update skips it.
			ac.SetDataPos(-1, -1);

			if (animateDeal) {
				float finalX = ac.getX();
				float finalY = ac.getY();
				ac.setPosition(deckOrigX, deckOrigY);
				ac.addAction(Actions.sequence(Actions.delay(1.28f ), Actions.moveTo(finalX, finalY, 1f, Interpolation.sine)));
			}

			ac.changeZIndexWhenTouchingMode = 1;
			ac.changeZIndexWhenDraggingMode = 1;

			cardsLayer.addActor(ac);
		}

		// The draw pile cards
		for (int n = 0; n < gameState.draws.size(); n++) {

			float cardsPX = drawsX;
			float cardsPY = drawsY;
			float sumX;

			// Three-card fan: the top card stays at drawsX, the one below it moves left by one
			// overlap, and all older cards sit two overlaps left. With cardX 100 and factor 0.4
			// that gives 0, -40 and -80. updateDrawCards uses the same rule, so keep the two in
			// step.
			if (NUMCARDSDRAW == 3) {
				if (n == gameState.draws.size() - 2)
					sumX = cardX * cardOverlapXDraw;
				else if (n > gameState.draws.size() - 3)
					sumX = 0;
				else
					sumX = cardX * 2 * cardOverlapXDraw;
			}
			else
				sumX = 0;

			Card card = gameState.draws.get(n);
			ActorCard ac = new ActorCard(this, card, n * cardOverlapXY + cardsPX - sumX, n * cardOverlapXY + cardsPY,
					cardX, cardY,"DRAWS_" + card.toString());
			ac.SetDataPos(0, n);
			ac.changeZIndexWhenTouchingMode = 1;
			ac.changeZIndexWhenDraggingMode = 1;

			this.cardsLayer.addActor(ac);
		}
		/////////////////////////////////////////
		//Update Canmove/can touch of the cards
		updateCardsCanTouchMove();

		return  cardsLayer;
	}


	@Override
	public boolean IsDeckCompatible(final DeckType deckType1, final DeckType deckType2) {
		// Decks are compatible when they have the same number of cards per suit.
		return (DeckType.GetNumCardsPerSuit(deckType1) == DeckType.GetNumCardsPerSuit(deckType2));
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

	@Override
	public void CardDragging(ActorCard card, float touchX, float touchY, int touchType) {
	    int initialPos;
        //card data to identify

		if (gameState.IsFinished())
			return;

		if (card.data_posx < 0) // deck (-1)
			return;

		float x = touchX;
		float y = touchY;
		
		//we calculate limits.
		//we check the most advanced position
		if  (touchType == 1) { //touch start
			// Stops any running move animation so the drag controls the position.
			card.clearActions();

			if (card.data_posx == 0) {// from discard
				last_posFrom = card.data_posx;
				last_sizeBlock = 1;
				initialPos = 0;
			} else { // from grid
			    if (card.data_posx < POS_FOUNTAINS) //on grid
                {
                    last_posFrom = card.data_posx;
                    //get the sum of  cards we going to move (in other case 1)
                    initialPos = gameState.grid[last_posFrom - 1].size();
                    last_sizeBlock = initialPos - card.data_posy;
                }
                else // on fountains
                {
                    last_posFrom = card.data_posx;
                    //get the sum of  cards we going to move (in other case 1)
                    initialPos = 0;  //invalid
                    last_sizeBlock = 1;
                }
			}

			linkedCards.clear();

	    	if (last_sizeBlock > 1) {
	    		//get all cards from position from/to, sorted by row
	    		findCardsFromPos(last_posFrom, initialPos - last_sizeBlock + 1, initialPos - 1, linkedCards);
	    	}

			// The dragged card and the cards under it jump above everything else, each one on top
			// of the previous.
			card.setZIndex(9999); //move card(s) to front
			for (int n = 0; n < linkedCards.size(); n++) {
				ActorCard ac = linkedCards.get(n);
				ac.setZIndex(9999 + n);
			}
			
		} else  if ((touchType == 2) || touchType == 3) { //manual drag or touch end
			//Move the rest of cards linked to the first one. If any.
			if (linkedCards.size() > 0) {
				//The rest of cardIndex are under the first iCurrentCard
				float posY = card.getY();
				for (ActorCard ac : linkedCards) {
					// Linked cards follow the dragged card at face-up spacing.
					posY = posY - CARD_OVERLAP_FAC * cardY;
					ac.setPosition(card.getX(), posY);
					ac.isDraggingManually = (touchType == 2);
				}
			}

			// check if move is valid.
			
			int indexGridTarget = -1;
			boolean accept = false;
			Rectangle rectRectangle = null;

			if (last_sizeBlock == 1) { //with 1 card we can put it in fountains
				for (int n = 0; n < fountains.length; n++) {
					if (fountains[n].contains(x, y) == true) {
						rectRectangle = fountains[n];
						indexGridTarget = n + POS_FOUNTAINS; //
						accept = gameState.IsMoveValid(card.card, indexGridTarget);
					}
				}
			}

			// Columns are tested only when no foundation contains the touch point.
			if ((rectRectangle == null) && (last_sizeBlock >= 1)) {
				for (int n = 0; n < gridSel.length; n++) {
					if (gridSel[n].contains(x, y) == true) {
						rectRectangle = gridSel[n];
						indexGridTarget = n + 1;
						// Cards from the draw pile or a foundation are checked as a single card.
						// Column blocks are checked by source and size.
						if ((last_posFrom == 0) || (last_posFrom >= POS_FOUNTAINS)) // from draw pile or fountains
							accept = gameState.IsMoveValid(card.card, indexGridTarget); // only accept card (in state yet)
						else
							accept = gameState.IsMoveValid(last_posFrom, last_sizeBlock, indexGridTarget);
					}
				}
			}
			
			if (touchType == 3) {
			
				// now we can move if it is possible
				// If not, put it back in their original position
				if ((rectRectangle != null) && accept && (indexGridTarget >= 0) && (last_posFrom != indexGridTarget)) {
					doMove(card, last_posFrom, last_sizeBlock, indexGridTarget, false);
				} else {
					card.MoveBack(0.2f, Interpolation.sine);  //back to origin with animation

					if (linkedCards.size() > 0) {
						for (ActorCard ac : linkedCards) {
							ac.MoveBack(0.2f, Interpolation.sine);
						}
					}
				}
			}
		      	
			 if ((rectRectangle == null) || (touchType == 3))
				 selClear();
		} 

	}

	@Override
	public boolean CardTouching(ActorCard card, float touchX, float touchY, int touchType) {
		int cardsAmount;

		//Origin card data to identify it
		if  (touchType == 1) { //touch start
			return !gameState.IsFinished();
		} else  if (touchType == 3) { //click
			// A face-down card can only be the deck here, so clicking it draws.
			if (card.card.isReverse) {  //Card from the deck
				GameState_SolKlondikeClassic.Command_SolKlondikeClassic command = new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(true);
				if (gameState.Move(command)) {
					//We check the number of cards drawn
					if (NUMCARDSDRAW > 1) {
						int cardsDrawn = command.numCardsDrawn;
						updateDrawCards(cardsDrawn);

						for (int n = 0; n < cardsDrawn; n++) {

							float offsetX;
							float offsetEndX = gameState.draws.size() - 1;

							// Indices of the new cards. With 9 in the pile and 3 drawn these are
							// 6, 7 and 8.
							int posDraw = gameState.draws.size() - cardsDrawn +     n;
							if (posDraw < 0 || posDraw >= gameState.draws.size())
								continue;

							Card card1 = gameState.draws.get(posDraw);
							if (card1 == null)
								continue;

							ActorCard ac = (ActorCard) cardsLayer.findActor("DECK_R" + card1.toString());
							if (ac == null)
								continue;

							// The last drawn card gets no offset, so it ends rightmost and on top.
							if (NUMCARDSDRAW == 3) {
								if (n == cardsDrawn - 2)
									offsetX = cardX * cardOverlapXDraw;
								else if (n == cardsDrawn - 3)
									offsetX = cardX * (cardOverlapXDraw * 2);
								else
									offsetX = 0;
							} else {
								offsetX = 0;
							}

							ac.SetReverse(false);
							// Renamed so later lookups by "DRAWS_" name find it.
							ac.setName("DRAWS_" + ac.card.toString());
							ac.addAction(Actions.moveTo(offsetEndX * cardOverlapXY + drawsX - offsetX, offsetEndX * cardOverlapXY + drawsY, 0.5f, Interpolation.sine));
							ac.SetCurrentPositions(offsetEndX * cardOverlapXY + drawsX - offsetX, offsetEndX * cardOverlapXY + drawsY);
							ac.SetDataPos(0, posDraw);

							// A z of 9899+n keeps drawn cards in draw order and below the 9999
							// used while dragging.
							ac.setZIndex(9899+n);

							gameScreen.GetAppGlobal().Sound(1);
						}
					} else { //1 card draw
						float offsetEndX = gameState.draws.size() - 1;
						float finfo = offsetEndX * cardOverlapXY;

						card.SetReverse(false);
						card.setName("DRAWS_" + card.card.toString());
						card.addAction(Actions.moveTo(finfo + drawsX, finfo + drawsY, 0.5f, Interpolation.sine));
						card.SetCurrentPositions(finfo + drawsX,  finfo + drawsY);
						card.SetDataPos(0,gameState.draws.size() - 1);

						card.setZIndex(9899);

						gameScreen.GetAppGlobal().Sound(1);
					}
					updateCardsCanTouchMove();
					gameScreen.UpdateButtonAutoFinish();
				}
			} else { //any other card => moveGridToFountain

				//Calculate how many cards to move
				int indexGridTarget = -1;
				int posFrom;
                int posTo;

				posFrom = card.data_posx;
				// Positions outside the columns (draw pile or foundation) always move a single
				// card.
				if ((posFrom < 1) || (posFrom > gameState.grid.length)) //from discard => 1 card
					cardsAmount = 1;
				else { //from grid we get the number of cards
					cardsAmount = gameState.grid[posFrom - 1].size() - card.data_posy;
				}

				// A single card tries the foundations first, in order, and skips its own.
				if (cardsAmount == 1) {
					//first to foundations if it fits
					for (int n = 0; n < fountains.length; n++) {
							indexGridTarget = n + POS_FOUNTAINS; //
							if (posFrom != indexGridTarget && gameState.IsMoveValid(card.card, indexGridTarget)) {
								break;
							}
							// Reset so that -1 means no foundation accepted the card.
							indexGridTarget = -1;
					}
				}

				if (indexGridTarget == -1) {
					//check each column if it fits
					if (cardsAmount <= 1) { //single card
						for (int n = 0; n < grid.length; n++) {
							posTo = n + 1;
							if (posFrom == posTo)
								continue;
							if (gameState.IsMoveValid(card.card, posTo)) {
								indexGridTarget = posTo; // number of the column (one based)
								break;
							}
						}
					} else {
						for (int n = 0; n < grid.length; n++) {
							posTo = n + 1;
							if (posFrom == posTo)
								continue;
							if (gameState.IsMoveValid(card.data_posx, cardsAmount, posTo)) {
								indexGridTarget = posTo; // number of the column (one based)
								break;
							}
						}
					}
				}

				// A target of 1 or more covers both columns and foundations (POS_FOUNTAINS and
				// up).
				if ((posFrom >= 0) && (indexGridTarget >= 1))
					doMove(card, posFrom, cardsAmount, indexGridTarget, true);
				else {
					card.Shake();

					if (cardsAmount > 1) {
						if (linkedCards.size() > 0) {
							for (ActorCard ac : linkedCards) {
								ac.MoveBack(0.1f, Interpolation.sine);
								ac.isDraggingManually = false;
							}
						}
					}
				}
			}
			
			// Any click counts as handled, including one where no move was found.
			selClear();
			return true;
			
		} 
		
		return false;
	}


	@Override
	public boolean AutoFinishInit() {

		//quitar funcionalidad de todas las cartas
		Array<Actor> actorsNow = this.cardsLayer.getChildren();
		// Every card is disabled. updateCardsCanTouchMove returns early while auto-finishing, so
		// they stay that way.
		if (actorsNow != null) {
			for (Actor actor : actorsNow) {
				if  (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;

					ac.SetCanTouch(false);
					ac.SetCanDrag(false);
				}
			}
		}
		return true;
	}

	private ActorCard findCardFromCard(Card card) {
		Array<Actor> actorsNow = this.cardsLayer.getChildren();
		if (actorsNow != null) {
			for (Actor actor : actorsNow) {
				if  (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;
					// Matches by number and suit and returns the first actor found.
					if (ac.card.number == card.number && ac.card.suit == card.suit)
						return ac;
				}
			}
		}
		return null;
	}


	private ActorCard findLowestCard() {

		ArrayList<ActorCard> lowActorList = new ArrayList<ActorCard>();

		// The draw pile is a candidate only when it holds exactly one card.
		if (gameState.draws.size() == 1) { //draws
			Card card = gameState.draws.get(0);
			ActorCard ac = (ActorCard) cardsLayer.findActor("DRAWS_" + card.toString());
			if (ac != null)
				lowActorList.add(ac);
		}


		//grid
		for (CardsDeck ptog : gameState.grid) {
			if (ptog.size() > 0) {
				Card card =  ptog.get(ptog.size() - 1);
				ActorCard ac = findCardFromCard(card);
				if (ac != null)
					lowActorList.add(ac);
			}
		}

		if (lowActorList.size() == 0)
			return null;
		else if (lowActorList.size() == 1)
			return lowActorList.get(0);
		else {
			ActorCard z = lowActorList.get(0);
			// Lowest number wins. On a tie the earlier candidate stays, so the draw card comes
			// first, then columns in order.
			for (ActorCard val : lowActorList) {
				if (val.card.number < z.card.number) {
					z = val;
				}
			}
			return z;
		}
	}

	@Override
	public float AutoFinishNextMove() {
		ActorCard ac = findLowestCard();
		if (ac != null) {
			ac.setZIndex(9999);

			// Touch type 3 takes the same path as a player click.
			CardTouching(ac, 0.0f, 0.0f, 3); //same as a click to move to appropriate posicion
			// Delay before the next auto-finish step. 0 means no card is left to move.
			return 0.175f;
		}
		return 0.0f;

	}


	//search for the card at the grid position column, row
	private ActorCard findCardFromPos (int posx, int posy) {
		Array<Actor> actorsNow = this.cardsLayer.getChildren();
		if (actorsNow != null) {
			for (Actor actor : actorsNow) {
				if  (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;
					if (ac.data_posx == posx && ac.data_posy == posy)
						return ac;
				}
			}
		}
		return null;
	}

	private ArrayList<ActorCard> acl = new ArrayList<ActorCard>();
	private ArrayList<ActorCard> linkedCards = new ArrayList<ActorCard>(); // lista para ordenar
	private int last_posFrom = -1, last_sizeBlock = 0; //cursor longitud movil

	//search the cards at the grid position column, from row1 to row2
	private void findCardsFromPos (int posx, int posyFrom, int posyTo, ArrayList<ActorCard> al) {
		// The list is cleared first, and the row range is inclusive at both ends.
		al.clear();
		Array<Actor> actorsNow = this.cardsLayer.getChildren();
		if (actorsNow != null) {
			for (Actor actor : actorsNow) {
				if  (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;
					if (ac.data_posx != posx)
						continue;
					if (ac.data_posy >= posyFrom && ac.data_posy <= posyTo)
						al.add(ac);
				}
			}
		}
		//muy barato, ordenamos por fila, para que vayan al moverlas en orden
		Collections.sort(al, comparatorActorCards);
	}

	private Comparator<ActorCard> comparatorActorCards = new Comparator<ActorCard>() {
		@Override
		public int compare(ActorCard o1, ActorCard o2) {
			return ((o1.data_posy < o2.data_posy) ?-1:1);
		}
	};

	private void doMove(ActorCard card, int posFrom, int sizeBlock, int posTo, boolean bSomePlayerMoved) {

		// The sizes are read before Move changes the state. They give the landing row on the
		// target and the old rows of the moving block.
		int ncardsTo1 = 0, ncardsFrom1 = 0;

		if (posFrom >= 1 && posFrom <= 10) {
			ncardsFrom1 = gameState.grid[posFrom-1].size();
		}
		if (posTo >= 1 && posTo <= 10) {
			ncardsTo1 = gameState.grid[posTo-1].size();
		}

		GameState_SolKlondikeClassic.Command_SolKlondikeClassic command = new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(posFrom, sizeBlock, posTo);

		if (gameState.Move(command)) {

			if (bSomePlayerMoved)
				gameScreen.GetAppGlobal().Sound(1);
			float avRealEndX = 0, avRealEndY = 0;

			if (card != null && sizeBlock == 1) {
				acl.clear();
				acl.add(card);
			} else {
				// The actors still carry their old rows here, because SetDataPos runs below. A
				// 6-card column moving 3 cards looks up rows 3..5.
				findCardsFromPos(posFrom, ncardsFrom1 - sizeBlock, ncardsFrom1 - 1, acl);
			}

			if (acl.size() > 0) {
				if (posTo >= POS_FOUNTAINS && posTo < POS_FOUNTAINS + fountains.length) {
					avRealEndX = fountains[posTo - POS_FOUNTAINS].x;
					avRealEndY = fountains[posTo - POS_FOUNTAINS].y;

					//Particles
					if (GetAppGlobal().GetGameConfig().particles) {
						Particles.CardCreate(gameScreen, fountains[posTo - POS_FOUNTAINS], 0.4f, (bSomePlayerMoved ? 0.2f : 0f) * 1f);
						GetAppGlobal().Sound(7);
					}


				} else if (posTo >= 1 && posTo <= gameState.grid.length) {
					avRealEndX = grid[posTo - 1].x;
					avRealEndY = gridY;
				}

				// A zero coordinate means no target was resolved, and then no actor is moved.
				if ((avRealEndX > 0) && (avRealEndY > 0)) {
					// On a non-empty column the block lands one face-up overlap below the current
					// last card.
					if (ncardsTo1 >= 1) {
						ActorCard ac = findCardFromPos(posTo, ncardsTo1 - 1);
						if (ac != null)
							avRealEndY = ac.getY() - CARD_OVERLAP_FAC * cardY;
					}

					for (int n = 0; n < acl.size(); n++) { //we move all cards
						ActorCard ac = acl.get(n);
						ac.addAction(Actions.moveTo(avRealEndX, avRealEndY, 1f * (bSomePlayerMoved ? 0.3f : 0.1f), Interpolation.sine));
						ac.SetCurrentPositions( avRealEndX, avRealEndY);

						if (posTo >= POS_FOUNTAINS && posTo < POS_FOUNTAINS + fountains.length) {
							// In a foundation the card's row is the new top index of that
							// foundation.
							ac.SetDataPos(posTo, gameState.fountains[posTo-POS_FOUNTAINS].size() - 1);
						} else {
							ac.SetDataPos(posTo, ncardsTo1 + n);
						}
					    // The first card moved gets the highest z, and each one after it goes
					    // lower.
					    ac.setZIndex(9999 - n); //cunado se mueve, el primero debe estar por encima.
						avRealEndY -= CARD_OVERLAP_FAC * cardY;
					}
				}
			}


			//Flip the newly uncovered card of the source column
			if (command.hasDiscoverdNewCard)
				if (posFrom >= 1 && posFrom <= grid.length) {
					CardsDeck ptog = gameState.grid[posFrom - 1];
					if (ptog.GetLastCard() != null) {

						ActorCard ac = findCardFromPos(posFrom,  ptog.size() - 1);
						if (ac != null) {
							Card cardLast = ac.card;
							if (cardLast.isReverse) {
								gameScreen.GetAppGlobal().Sound(1);
								ac.SetReverse(false);
							}
						}
					}
				}

			//update draw pile
			if (posFrom == 0 && gameState.draws.size() > 0 && NUMCARDSDRAW > 1) {
				updateDrawCards(0);
			}


			gameScreen.UpdateButtonAutoFinish();

			if (gameState.IsFinished()) {
				gameScreen.GameFinished();
			}

			deckRecycle.setVisible(gameState.deckAll.size() + gameState.draws.size() > 1);

			//Update clickx/movex
			updateCardsCanTouchMove();
		}

	}

	private int cardsActive[] = new int[1];

	private void updateCardsCanTouchMove () {
		// During auto-finish the flags set off by AutoFinishInit must stay off.
		if (gameState.IsAutoFinishing())
			return;
		// The buffer starts with length 1 and is resized to one entry per column.
		if (cardsActive  == null || cardsActive.length != grid.length)
			cardsActive  = new int[grid.length];
		gameState.GetActiveCardsGrid(cardsActive);

		Array<Actor> actorsNow = this.cardsLayer.getChildren();
		if (actorsNow != null) {
			for (Actor actor : actorsNow) {
				if  (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;
					boolean isDraw, isFountain, isGrid;

					if (ac.data_posx < 0)
						continue;


					if (ac.data_posx == 0) { //  draw pile
						// In the draw pile only the face-up top card can be touched or dragged.
						isDraw =  !ac.card.isReverse && (gameState.draws.size() - 1 == ac.data_posy);
						ac.SetCanTouch(isDraw);
						ac.SetCanDrag(isDraw);
					} else if (ac.data_posx >= POS_FOUNTAINS && ac.data_posx < POS_FOUNTAINS + fountains.length) { //  fountains
						isFountain =  (gameState.fountains[ac.data_posx - POS_FOUNTAINS].size() - 1 == ac.data_posy);
						ac.SetCanTouch(isFountain);
						ac.SetCanDrag(isFountain);
					} else if (ac.data_posx >= 1 && ac.data_posx <= gameState.grid.length) { //  drid
						int ptog1Size =gameState.grid[ac.data_posx - 1].size();
						int cardsActive1 = cardsActive[ac.data_posx - 1];

						// Only the last cardsActive rows of a column can be used. For example,
						// size 7 with 3 active allows rows 4..6.
						isGrid =  ac.data_posy >= (ptog1Size - cardsActive1);

						ac.SetCanTouch(isGrid);
						ac.SetCanDrag(isGrid);
					} else {
						ac.SetCanTouch(false);
						ac.SetCanDrag(false);
					}

				}
			}
		}

		//Card all deck
		if (gameState.deckAll.size() > 0) {
			Card card = gameState.deckAll.GetLastCard();
			if (card != null) {
				ActorCard ac = (ActorCard) cardsLayer.findActor("DECK_" + card.toString());

				if (ac != null) {
					ac.SetCanTouch(true);
				}
			}
		}

		//Selection Frame
		for (int n = 0; n < gridSel.length; n++) {
			float pYY = gridY;

			//move the selection frame below the last card of the column
			if (gameState.grid[n].size() >= 1) {
				int numReverse = gameState.grid[n].CountCards(true);
				int numPlay = gameState.grid[n].CountCards(false);
				// The selection frame follows the bottom of the stack, with face-down cards at
				// half overlap. For example, 2 face-down and 3 face-up cards with overlap 0.25
				// move it down 2*0.125 + 3*0.25 = 1.0 cardY.
				pYY -= numReverse * CARD_OVERLAP_REV * cardY + numPlay * CARD_OVERLAP_FAC * cardY;
			}

			// It then drops another half card height so a drop just below the last card still
			// lands in the column.
			gridSel[n].y = pYY - cardY * SELECTOR_OVERFLOW;
		}

	}

	/* Send num>0 after discard a card or more (and resize)
	* Send num=0 after a jump in cards
	*/
	private void updateDrawCards(int num) {
		// The newest num cards are left out. The offsets still count from the full pile size.
		for (int k = 0; k < gameState.draws.size() - num; k++) {
			Card card = gameState.draws.get(k);
			float offsetX;

			if (NUMCARDSDRAW == 3) {
				if (k == gameState.draws.size() - 2)
					offsetX = cardX * cardOverlapXDraw;
				else if (k > gameState.draws.size() - 3)
					offsetX = 0;
				else
					offsetX = cardX * 2 * cardOverlapXDraw;
			} else {
				offsetX = 0;
			}

			ActorCard ac = (ActorCard) cardsLayer.findActor("DRAWS_" + card.toString());
			if (ac != null) {

				float destinationX =  drawsX + cardOverlapXY * k - offsetX;
				float destinationY =  drawsY  + cardOverlapXY * k;
				// Only cards that are not already at their target are animated.
				if (ac.getX() != destinationX || ac.getY() != destinationY) {
					ac.addAction(Actions.moveTo(destinationX, destinationY, 0.2f, Interpolation.sine));
					ac.SetCurrentPositions(destinationX, destinationY);
				}
			}
		}
	}

	private void selClear() {
	}



	//Click on the recycle button
	private void DeckRecycle() {
		if (gameState.IsFinished())
			return;
		// Recycling only happens once the deck is empty. The whole stage is then rebuilt instead
		// of animated.
		if (gameState.deckAll.size() == 0) {// solo cuando el mazo esta vacio

			GameState_SolKlondikeClassic.Command_SolKlondikeClassic command = new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(true);
			if (gameState.Move(command)) {
				GetAppGlobal().Sound(6);
				gameScreen.RebuildStage();
			}
		}
	}

}
