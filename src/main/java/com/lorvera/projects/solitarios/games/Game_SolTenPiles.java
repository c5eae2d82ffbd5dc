/*
 * Lays out a solitaire with one pile per entry of the game state's grid, a dealing stock and a row
 * of finished suit sequences, mapping GameState_SolTenPiles onto scene2d card actors.
 * PrepareRebuild must run before PrepareCardsLayer, because it sets the card size and overlaps the
 * layout reads. Each pile actor carries a data position of column plus one and row, and the code
 * treats column zero as the stock. Drags and taps become commands passed to gameState.Move, and
 * actors are animated only when Move accepts them. updateCardsCanTouchMove then re-derives which
 * cards respond and where drops land.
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
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Game_SolTenPiles extends Game {


	/**
	 * Margins as fractions of the free space left after the cards. The VER set is used in portrait
	 * (layout 2) and the HOR set in landscape (layout 1).
	 */
	final private static float LAYOUT_VER_MARGIN_X1 = 0.15f;
	final private static float LAYOUT_VER_MARGIN_X2 = 0.15f;
	final private static float LAYOUT_VER_MARGIN_Y1 = 0.05f;
	final private static float LAYOUT_VER_MARGIN_Y2 = 0.10f;

	final private static float LAYOUT_HOR_MARGIN_X1 = 0.25f;
	final private static float LAYOUT_HOR_MARGIN_X2 = 0.25f;
	final private static float LAYOUT_HOR_MARGIN_Y1 = 0.04f;
	final private static float LAYOUT_HOR_MARGIN_Y2 = 0.05f;

	/**
	 * Face-down cards in a pile overlap twice as tightly as face-up ones.
	 */
	final private static float FACTOR_OVERLAP_REVERSE = 0.5f;

	private GameScreen gameScreen;
	private Table cardsLayer;
	private int layout;

	/**
	 * Fraction of a card height counted for the last card of a pile when measuring the vertical
	 * space left free.
	 */
	private static final float OVERLAPPED_COMPLETED = 0.75f;
	
	/**
	 * Drop zones reach half a card height below the next free slot of each pile.
	 */
	private static final float SELECTOR_OVERFLOW = 0.5f;
	private Image selectorActorR;
	private Image selectorActorG;
	private float selectorActorDx;
	private float selectorActorDy;

	
	/**
	 * Vertical step between face-up pile cards, as a fraction of cardY; CARD_OVERLAP_REV is the
	 * step for face-down cards.
	 */
	private float CARD_OVERLAP_FAC = 0f;
	private float CARD_OVERLAP_REV = 0f;
	
	private float screenX = 0;
	private float screenY = 0;
	private float notchX = 0;
	private float cardX = 0f;
	private float cardY = 0f;
	
	 /**
	  * grid holds one rectangle per column, at the top of its pile; gridSel is the wider drop zone
	  * for each column.
	  */
	 Rectangle[] grid = null;
	 Rectangle[] gridSel = null;
	
	private float gridY;
	private float deckX;
	private float deckY;
	private float cardOverlapXY;
	
	/**
	 * Source of the block picked up by the current drag: a column index, or 99 for the stock's top
	 * card. last_sizeBlock is how many cards that block holds.
	 */
	private int last_posFrom = -1;
	private int last_sizeBlock = 0;
	
	private Stage stage;
	
	private GameState_SolTenPiles gameState; 

	public Game_SolTenPiles (GameScreen gameScreen, Stage stage) {
		this.gameScreen = gameScreen;
		this.stage = stage;
		
		this.grid = null;
		this.gridSel = null;
		gameState = new GameState_SolTenPiles();
	}
	@Override
	public AppGlobal GetAppGlobal() {
		return gameScreen.GetAppGlobal();
	}
	
	@Override
	public void PrepareRebuild(Stage stage) {
		// Landscape (width greater than height) selects layout 1 and portrait layout 2. Portrait
		// reserves more spare rows for longer piles.
		this.stage = stage;
		screenX = gameScreen.GetWidth(this.stage);
		screenY = gameScreen.GetHeight(this.stage);
		notchX = GameScreen.GetNotchX();
		
		
		if (this.screenX > this.screenY)
			this.layout = 1;
		else
			this.layout = 2;
		
		float totalHeightRows = gameState.deckType.GetNumCardsPerSuit() + (this.layout==1?3:7); 
		float totalWidthCols = gameState.grid.length; 

		CardsSize cs = new CardsSize(this.stage,  totalWidthCols, 0, 3, totalHeightRows);
		

		cardX = cs.cardX;
		cardY = cs.cardY;
		// The face-down step is set to half the face-up step.
		CARD_OVERLAP_REV = CARD_OVERLAP_FAC = cs.cardOverlapY;
		CARD_OVERLAP_REV *= FACTOR_OVERLAP_REVERSE;
		// A tiny offset used to fan stacked stock and finished cards so their edges show.
		cardOverlapXY = cardX * 0.004f;

		


		
	}
	@Override
	public Table PrepareSelectionLayer() {
		Table selectionLayer = new Table();
	
		return selectionLayer;
	}

	@Override
	public Table PrepareCardsLayer() {
		cardsLayer = new Table();

		float totalHeightRows = gameState.deckType.GetNumCardsPerSuit() + (this.layout==1?4:7);
		int totalWidthCols = gameState.grid.length; 

		this.grid = new Rectangle[totalWidthCols];
		this.gridSel = new Rectangle[totalWidthCols];

		// space left free once the cards are laid out; the margins are fractions of it
		float freeHor = this.screenX - (cardX * totalWidthCols);
		// Height left after the tallest pile is laid out. For example, with 13 cards per suit and
		// landscape, 16 rows give cardY*(FAC*15 + 0.75) used.
		float freeVer = this.screenY - cardY * (CARD_OVERLAP_FAC * (totalHeightRows - 1) + OVERLAPPED_COMPLETED);

		float x1 = freeHor  * (this.layout==1?LAYOUT_HOR_MARGIN_X1:LAYOUT_VER_MARGIN_X1)   ;
		float y1 = freeVer  * (this.layout==1?LAYOUT_HOR_MARGIN_Y1:LAYOUT_VER_MARGIN_Y1)  ;
		float x2 = freeHor  * (this.layout==1?LAYOUT_HOR_MARGIN_X2:LAYOUT_VER_MARGIN_X2);
		float y2 = freeVer  * (this.layout==1?LAYOUT_HOR_MARGIN_Y2:LAYOUT_VER_MARGIN_Y2);
		// Even gap between columns. Example: width 1000, ten cards 80 wide, margins of 50 each:
		// (1000-50-50-800)/9 ≈ 11.1.
		float stacksMargin = (this.screenX - x1 - x2 - (this.cardX * totalWidthCols) )/ (totalWidthCols - 1) ;

		// The notch offset is added after the gap is computed, so every column shifts right
		// without changing the spacing.
		x1 += this.notchX; 


		float ini_x_animation = -cardX*1.25f;
		float ini_y_animation = 0-cardY*1.5f;
		float ini_x_animation_center = this.screenX/2-cardX/2;

		// When the state equals 10, the actors are built at their final places and then moved
		// there with delayed animations.
		boolean isAnimated = gameState.state==10;
		
		for (int i=0; i< this.grid.length; i++) {
			
			// Every column top shares the same y, which is also stored in gridY. Each column's x
			// steps by one card width plus one gap.
			this.grid[i] = new Rectangle( x1 + (cardX* (float)i) + (stacksMargin * (float) i), screenY - y1 - cardY*(this.layout==1?1.06f:1.30f)  , cardX, cardY * 1.5f);
			
			gridY =  this.grid[i].y;
			
			// The drop zone widens by half a gap on each side, so the zones of neighbouring
			// columns meet.
			this.gridSel[i] = new Rectangle( this.grid[i]);
			this.gridSel[i].setX(this.gridSel[i].getX() - stacksMargin/2f);
			this.gridSel[i].setWidth(this.gridSel[i].getWidth() + stacksMargin);

		}
		deckX = this.notchX + cardX * 0.2f;
		deckY = y2;

		for (int i=0; i< gameState.deckAll.size(); i++) {
			Card c = gameState.deckAll.get(i);
			// Every grid.length cards, the stock rises one step 50 times larger. For example, with
			// ten columns, cards 20 to 29 sit two steps up, which shows how many deals remain.
			int levelYPlus = i / this.grid.length;
			ActorCard ac = new ActorCard(this, c, deckX + cardOverlapXY * i, deckY + cardOverlapXY * i + (levelYPlus * cardOverlapXY*50), cardX, cardY , "DECK_" + i);
			// A face-up stock card is draggable and raised by 0.15 cardY. Among face-down stock
			// cards, only the last one, the top of the stock, can be tapped to deal.
			if (!c.isReverse) {
				ac.SetCanDrag(true);
				ac.setY(ac.getY()+cardY*0.15f);
				ac.SetCurrentPositions(ac.getX(), ac.getY()); 
			}
			else {
				ac.SetCanTouch( i==gameState.deckAll.size() - 1 );
				ac.changeZIndexWhenTouchingMode = 1;
				ac.changeZIndexWhenDraggingMode = 1;
			}
			
			
			if (isAnimated) {
				float xTo = ac.getX(); float yTo = ac.getY();
				ac.setPosition(ini_x_animation, deckY);
				ac.addAction(Actions.sequence( Actions.delay(1.28f), Actions.moveTo(xTo, yTo, 1f, Interpolation.sine)));
				
			}
			
			cardsLayer.addActor(ac);
			
		}
		// Finished cards are drawn in blocks of one suit's length. The block index moves x by 0.75
		// cardX, and the position within a block fans the cards slightly.
		int sizeBlock = gameState.deckType.GetNumCardsPerSuit();
		for (int i=0; i< gameState.sequencesFinished.size(); i++) {
			int xPos =  (i / sizeBlock);
			int yPos =  (i % sizeBlock);

			float xPos2 = deckX + cardX*1.35f + (xPos * cardX*0.75f) +(yPos * cardOverlapXY *2);
			float yPos2 = deckY ;

			Card c = gameState.sequencesFinished.get(i); 
			ActorCard ac = new ActorCard(this, c, xPos2, yPos2, cardX, cardY , "CARD_" + c.toString());

			cardsLayer.addActor(ac);
			
		}
		

		for (int xPos = 0; xPos < gameState.grid.length; xPos++) {
			CardsDeck deck = gameState.grid[xPos];
			
			float x = grid[xPos].x;
			float y = grid[xPos].y; 

			for(int yPos = 0; yPos< deck.size(); yPos++) {
				Card c = deck.get(yPos);
				ActorCard ac = new ActorCard(this, c, x, y, cardX, cardY,"CARD_" + c.toString());
				// The column is stored plus one, so column zero stays free for stock cards.
				ac.SetDataPos(xPos + 1, yPos );
				
				ac.changeZIndexWhenTouchingMode = 1;
				ac.changeZIndexWhenDraggingMode = 1;
				
				
				if (isAnimated) {
					// Columns start 0.12 s apart and rows 0.06 s apart. A sound plays on every
					// fifth card, 0.4 s after its move starts.
					float delaySecs = (xPos * 0.12f) + (yPos * 0.02f * 3);
					ac.setPosition(ini_x_animation_center, ini_y_animation);
					ac.addAction(Actions.sequence( Actions.delay(delaySecs ), Actions.moveTo(x, y, 1f, Interpolation.sine)));
					if (yPos % 5 == 0)
						ac.PlaySoundDelayed(1, delaySecs+0.4f);
				}
				
				cardsLayer.addActor(ac);
	
				
				// The next card sits one step lower, and the step depends on whether the current
				// card is face down.
				y -= cardY * (c.isReverse?CARD_OVERLAP_REV:CARD_OVERLAP_FAC);
			}
		}
		
		
		updateCardsCanTouchMove();

		return cardsLayer;
	}
	@Override
	public boolean IsDeckCompatible(DeckType dtTest, DeckType dtTabel) {
		// Compatible only when both deck types have the same number of cards per suit.
		if (DeckType.GetNumCardsPerSuit(dtTest) == DeckType.GetNumCardsPerSuit(dtTabel) )
			return true;
		else
			return false;
	}
	@Override
	public void CardDragging( ActorCard ac, float x, float y, int touchMode) {
		boolean isValid = false;
		if (gameState.IsFinished())
			return;
		
		// Actors with a negative column are ignored.
		if (ac.data_posx < 0) 
			return;
		
		// touchMode: 1 = pressed, 2 = dragged by hand, 3 = released
		if (touchMode==1) {
			// A stock card is picked up alone and marked with the 99 sentinel.
			if (ac.data_posx == 0) {
				last_sizeBlock = 1;
				last_posFrom = 99;
				linkedCards.clear();
			}
			else {
				ac.clearActions();
				last_posFrom = ac.data_posx - 1;
				int sizeDeck = gameState.grid[last_posFrom].size();
				// The block runs from the pressed card to the pile's end. For example, pressing
				// row 5 of an 8-card pile gives a block of 3, and rows 6 and 7 become linked cards
				// that follow it.
				last_sizeBlock = sizeDeck - ac.data_posy;
				
				linkedCards.clear(); 
				if (last_sizeBlock>1) {
					findCardsFromPos(last_posFrom, sizeDeck - last_sizeBlock + 1, sizeDeck - 1, linkedCards);
				}
					
				// These indexes exceed the child count, which scene2d treats as moving the actor
				// to the front. The calls run in order, so the linked cards end up above the
				// pressed card.
				ac.setZIndex(9997+2);
				for (int j = 0; j < linkedCards.size(); j++) {
					ActorCard acLinked = linkedCards.get(j);
					acLinked.setZIndex(9999+j);
				}
			}
		}
		
		else if (touchMode == 3 || touchMode == 2
				 ) {
			
			
			// Linked cards are restacked under the dragged card at the face-up step on every move
			// and on release.
			if (linkedCards.size()>0) {
				float yAux = ac.getY();
				for (int j = 0; j < linkedCards.size(); j++) {
					ActorCard acLinked = linkedCards.get(j);
					yAux -= CARD_OVERLAP_FAC*cardY;
					acLinked.setPosition(ac.getX(), yAux);
					acLinked.isDraggingManually = touchMode == 2;
				}
			}

			int xPos = -1;
			Rectangle rNearestDest = null;
			for (int i=0; i<gridSel.length; i++) {

				// The last drop zone containing the pointer wins, and validity is checked with
				// mode 0.
				if (gridSel[i].contains(x,y)) {
					rNearestDest = gridSel[i];
					
					isValid = gameState.IsMoveValid(last_posFrom, last_sizeBlock, i, 0) ;
					xPos = i;
				}
			}
			if (touchMode == 3) {
				// Dropping on the source column, outside every zone or on an invalid target sends
				// the whole block back.
				if (rNearestDest != null && isValid && last_posFrom != xPos) {
					doMove(last_posFrom, last_sizeBlock, xPos, false);
				} else {
					ac.MoveBack(0.2f, Interpolation.sine);
					if (linkedCards.size()>0) {
						for (int j = 0; j < linkedCards.size(); j++) {
							ActorCard acLinked = linkedCards.get(j);
							acLinked.MoveBack(0.2f, Interpolation.sine);
						}
					}
				}
				
			}
			// While a card is hovering over a zone, the method returns before selClear is called.
			if (rNearestDest != null && touchMode != 3) {
				return ;
			}
			selClear();
			
		}
	}
	@Override
	public boolean CardTouching(ActorCard ac, float x, float y, int touchMode) {

		if (touchMode==1) {
			if (gameState.IsFinished())
				return false;
			// A press is refused while the actor is still animating, so cards cannot be grabbed
			// mid-move.
			return !ac.hasActions();
			
		} else if (touchMode==3) {
			// Tapping the face-down stock deals one card per column, but only while the stock
			// holds more cards than there are columns. Pile sizes are recorded before the move so
			// each dealt card can be placed under the old last card.
			if (ac.card.isReverse && ac.data_posx == 0 && gameState.deckAll.size() > gameState.grid.length) {
				int[] sizes = new int[gameState.grid.length];
				for (int f=0; f< gameState.grid.length; f++)
					sizes[f] = gameState.grid[f].size();
				GameState_SolTenPiles.Command_SolTenPiles cmd = new GameState_SolTenPiles.Command_SolTenPiles(true);
				if (gameState.Move(cmd)) {
				
				
					int szDeck = gameState.deckAll.size();
					for (int xCol = 0; xCol < gameState.grid.length; xCol++) {
						
						 // After Move the stock has shrunk by grid.length. The dealt actors still
						 // carry their old DECK_ names, and column 0 gets the highest one.
						 // Example: a stock of 50 over ten columns leaves 40, so column 0 gets
						 // DECK_49 and column 9 gets DECK_40.
						 ActorCard acLast = (ActorCard) cardsLayer.findActor("DECK_"+ (szDeck+gameState.grid.length-xCol-1));
						if (acLast!=null) {
							int poszIndex = 9999 + xCol;

							// Columns are dealt 0.2 s apart, and each card is turned face up just
							// before it moves.
							float segundos = 0.19999999f * xCol;
							float dstX = grid[xCol].x;
							float dstY = gridY;
							if (sizes[xCol] > 0) {
								ActorCard acXCol = findCardFromPos(xCol, sizes[xCol]-1);
								if (acXCol != null)
									dstY = acXCol.getY() - CARD_OVERLAP_FAC*cardY ;
							}


							// Renaming keeps later DECK_ lookups from finding cards that are
							// already in a pile.
							acLast.setName("CARD_" + acLast.card.toString());

							acLast.addAction(Actions.sequence (Actions.delay(segundos),
									Actions.run(new Runnable() {
										@Override
										public void run() {
											acLast.setZIndex(poszIndex);
											acLast.SetReverse(false);
										}
									}),
									Actions.moveTo(dstX, dstY, 0.5f, Interpolation.sine
											 )));

							acLast.SetCurrentPositions(dstX, dstY);
							acLast.SetDataPos(xCol+1, sizes[xCol] );
							acLast.PlaySoundDelayed(1, segundos-0.02f);
							acLast.ConfirmCardReverseDelayed(false, segundos * 1.1f);
						}
					}
					// When too few cards remain for another deal, the top stock card is instead
					// turned face up as a draggable card, after the deal animation.
					if (gameState.deckAll.size() > gameState.grid.length) {
						ActorCard acTouchNext = (ActorCard) cardsLayer.findActor("DECK_"+ (gameState.deckAll.size()-1));
						if (acTouchNext!=null) {
							acTouchNext.SetCanTouch(true);
						}
						
					} else {
						if (gameState.deckAll.size()>0) {
							DeckLastCardSetReverse(1.9999999f);
						}
					}
					if (cmd.completeSuits != null)
						processFinishedSequences(cmd);

					if (cmd.discoverdNewCards != null)
						processDisoveredNewCards(cmd);

					updateCardsCanTouchMove();
				}
				
				
			}
			else if (ac.data_posx >0) {
				// A tap moves the block from the tapped card to the end of its pile to the first
				// other column accepted with mode 1. Mode 0 is tried only if no column accepts
				// mode 1.
				int xPosFrom = ac.data_posx - 1;
				int numCardsMove = gameState.grid[xPosFrom].size() - ac.data_posy;

				int xPosDest = -1;
				    
				for (int i=0; i<grid.length; i++) {
					if (xPosFrom == i) 
						continue;
					if (gameState.IsMoveValid(ac.data_posx - 1, numCardsMove, i, 1)) {
						xPosDest = i;
						break;
					}
				}
				if (xPosDest == -1) {
					for (int i=0; i<grid.length; i++) {
						if (xPosFrom == i) 
							continue;
						if (gameState.IsMoveValid(ac.data_posx - 1, numCardsMove, i, 0)) {
							xPosDest = i;
							break;
						}
					}
				}
				
				if (xPosFrom >= 0 && xPosDest >= 0) {
					doMove(xPosFrom, numCardsMove, xPosDest, true);
				} else {
					ac.Shake();
					if (numCardsMove>1) {
						if (linkedCards.size()>0) {
							for (int j = 0; j < linkedCards.size(); j++) {
								ActorCard acLinked = linkedCards.get(j);
								acLinked.MoveBack(0.1f, Interpolation.sine);
								acLinked.isDraggingManually = false;
							}
						}
					}
				 
				}
			}
			selClear();
			return true;
		}
		return false;
	}
	
	
	/**
	 * Turns the top stock card face up after the delay and raises it 0.15 cardY. From then on it
	 * is draggable rather than tappable, and it no longer changes z-order on touch or drag.
	 */
	private void DeckLastCardSetReverse(float secondsDelay) {
		ActorCard aclast = (ActorCard) cardsLayer.findActor("DECK_"+ (gameState.deckAll.size()-1));
		if (aclast!=null) {
			
			aclast.addAction(Actions.sequence (Actions.delay(secondsDelay),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							aclast.SetReverse(false);
						}
					}),
					Actions.moveBy(0, cardY*.15f, 0.5f, Interpolation.sine)));
			
			aclast.PlaySoundDelayed(1, secondsDelay-0.02f);
			aclast.ConfirmCardReverseDelayed(false, secondsDelay * 1.1f);
			aclast.SetCanTouch(false);
			aclast.SetCanDrag(true);
			aclast.SetCurrentPositions(aclast.getX(), aclast.getY()+cardY*.15f);
			
			aclast.changeZIndexWhenTouchingMode = 0;
			aclast.changeZIndexWhenDraggingMode = 0;

		}
	}
	/**
	 * Linear scan of the layer for the actor at a column and row, or null when no actor matches.
	 */
	private ActorCard findCardFromPos(int xPos, int yPos) {
		ActorCard ac;
		Array<Actor> children = cardsLayer.getChildren();
		if (children!=null) {
			for (Actor a : children) {
				if (a instanceof ActorCard) {
					ac = (ActorCard) a;
					if (ac.data_posx -1 == xPos && ac.data_posy == yPos) {
						return ac;
					}
				}
			}
		}
		return null;
		
	}
	
	/**
	 * Orders actors by row, top of the pile first.
	 */
	private Comparator<ActorCard> comparatorActorCards = new Comparator<ActorCard>() {
		public int compare(ActorCard a1, ActorCard a2) {
			if (a1.data_posy < a2.data_posy) {
				return -1;
			} else
				return 1;
		}
	};
	private ArrayList<ActorCard> linkedCards = new ArrayList<ActorCard>();
	/**
	 * Reused buffer that GetActiveCards fills with one count per column.
	 */
	private int[]cardsActive = new int[1];


	/**
	 * Fills linked with the actors of one column whose rows lie in the inclusive range, sorted by
	 * row. For the 99 sentinel, only the top stock actor is added.
	 */
	private void findCardsFromPos(int xPos, int yPosFrom, int yPosTo, ArrayList<ActorCard> linked) { 
		
		ActorCard ac;
		linked.clear();
		
		if (xPos == 99) {
			ac = (ActorCard) cardsLayer.findActor("DECK_"+ (gameState.deckAll.size()-1));
			if (ac!=null) {
				linked.add(ac);
			}
			return;
		}

		Array<Actor> children = cardsLayer.getChildren(); 
		if (children!=null) {
			for (Actor a : children) {
				if (a instanceof ActorCard) {
					ac = (ActorCard) a;
					if (ac.data_posx -1 == xPos && ac.data_posy >=yPosFrom && ac.data_posy<=yPosTo) {
						linked.add(ac);
					}
				}
			}
		}
		if (linked.size()>0) {
			Collections.sort(linked, comparatorActorCards);
		}
	}
	private void updateCardsCanTouchMove() {

		if (cardsActive==null || cardsActive.length!=grid.length)
			cardsActive = new int[grid.length];

		gameState.GetActiveCards(cardsActive);
		
		Array<Actor> children = cardsLayer.getChildren();

		if (children!=null) {
			for (Actor a : children) {
				if (a instanceof ActorCard) {
					ActorCard acTop = (ActorCard) a;
					
					if (acTop.data_posx>0) {
						int i = acTop.data_posx-1;
						boolean canTouch = false;
						
						if ( i >= 0) {
							int nCardsTotal = gameState.grid[i].size();
							int nCardsActive = cardsActive[i];
							
							// Only the last nCardsActive cards of a pile respond. For example,
							// with 7 cards and 3 active, rows 4 to 6 can be touched and dragged.
							if (acTop.data_posy >= nCardsTotal - nCardsActive) {
								canTouch = true;
							}
						}
						acTop.SetCanTouch(canTouch);
						acTop.SetCanDrag(canTouch);
					}
				}
			}
		}
		
		for (int i=0; i<gridSel.length; i++) {
			float yPos = gridY;
			
			if (gameState.grid[i].size() >= 1) {
				int nCardsReverse = gameState.grid[i].CountCards(true);
				int nCardsNonReverse = gameState.grid[i].CountCards(false);
				// Subtracting one step per card lands yPos on the slot where the next card would
				// go, not on the last card.
				yPos -= ((float)nCardsReverse * CARD_OVERLAP_REV * cardY) + ((float) nCardsNonReverse * CARD_OVERLAP_FAC * cardY) ;
			}
			gridSel[i].setY(yPos - (cardY * SELECTOR_OVERFLOW));
		}
	}
	private void doMove(int xPosOri,int sizeBlock, int xPosDest, boolean sound) {
		int sizeDeckOri;
		if (xPosOri==99)
			sizeDeckOri = 1;
		else
			sizeDeckOri = gameState.grid[xPosOri].size();
		int sizeDeckDest = gameState.grid[xPosDest].size();

		// The block's actors are collected before Move changes the pile sizes that their rows are
		// compared against.
		findCardsFromPos(xPosOri, sizeDeckOri - sizeBlock, sizeDeckOri - 1, acl);

		GameState_SolTenPiles.Command_SolTenPiles piles = new GameState_SolTenPiles.Command_SolTenPiles(xPosOri, sizeBlock, xPosDest);
		
		if (gameState.Move(piles)) {
			
			
			if (sound)
				gameScreen.GetAppGlobal().Sound(1);
			
			if (acl.size()>0 ) {
				if (xPosDest>=0 && xPosDest < gameState.grid.length) {
					
					float block_dstX = grid[xPosDest].x;
					float block_dstY = gridY;
					
					for (int k = 0; k < sizeDeckDest; k++) {
						Card cDest = gameState.grid[xPosDest].get(k);
						// The block's landing y is found by stepping down over the cards already
						// in the destination, each with its own face-up or face-down step.
						block_dstY -= cardY * (cDest.isReverse?CARD_OVERLAP_REV:CARD_OVERLAP_FAC);
					}
					
					for(int j = 0; j<sizeBlock; j++) {
						ActorCard ac = acl.get(j);
	
						// A tapped move animates in 0.3 s and a dropped move in 0.1 s.
						ac.addAction(Actions.moveTo(block_dstX, block_dstY, 1.0f*(sound?0.3f:0.1f), Interpolation.sine));
						ac.SetCurrentPositions(block_dstX, block_dstY);
						ac.SetDataPos(xPosDest + 1, sizeDeckDest + j );
						// Each index exceeds the child count, so every card moves to the front in
						// loop order and later rows stay on top.
						ac.setZIndex(9999 - j);
						block_dstY -= CARD_OVERLAP_FAC * cardY;
						
						if (xPosOri == 99)
							ac.setName("CARD_" + ac.card.toString());
		            } 
		     
				}
			} 
			
			if (gameState.IsFinished()) {
				gameScreen.GameFinished();
			}
			
			if (xPosOri == 99) {
				if (gameState.deckAll.size()>0) {
					DeckLastCardSetReverse(0.1f); 
				}
			}
			
			if (piles.completeSuits != null)
				processFinishedSequences(piles);

			if (piles.discoverdNewCards != null)
				processDisoveredNewCards(piles);

			updateCardsCanTouchMove();

		}
	
	}
	private void processFinishedSequences(GameState_SolTenPiles.Command_SolTenPiles piles) {
		if (piles == null || piles.completeSuits == null || piles.completeSuits.length == 0)
			return ;
		
		
		int sizeBlock = gameState.deckType.GetNumCardsPerSuit();
		// sequencesFinished already includes the new suits, so subtracting them gives the number
		// of blocks drawn before. Example: 39 finished cards, 13 per suit and one new suit give 2,
		// so the new block starts 1.5 cardX along.
		int cntCompleteSuits = gameState.sequencesFinished.size() / sizeBlock - piles.completeSuits.length;  
		float xPos1 = deckX + cardX*1.35f + (cntCompleteSuits * cardX*0.75f);
		
		for (int paloComp=0; paloComp<piles.completeSuits.length ; paloComp++)  {
			int x = piles.completeSuits[paloComp];
			CardsDeck mcd = gameState.grid[x];
			for (int i=0; i<sizeBlock ; i++) {
				
				float xPos2 = paloComp*cardX*0.75f;
				float xPos3  = xPos1 + xPos2 + (i*cardOverlapXY*2);
				float yPos3  = deckY ;
				
				int poszIndex = 100 + i;

				// The removed cards had rows from the pile's new size up to that plus sizeBlock
				// minus one. They are taken from the last row upward.
				ActorCard ac = findCardFromPos(x,mcd.size() + sizeBlock -1 - i);
				
				if (ac!=null) {
					ac.clearActions();
					
					// Suits leave 1.6 s apart and the cards within one suit leave 0.08 s apart. A
					// sound plays on every third card.
					float segundos = 1.5999999f*paloComp + 0.08f * i;
					if (i % 3 == 0)
						ac.PlaySoundDelayed(1, segundos);

					ac.addAction(Actions.sequence (Actions.delay(segundos),
										 Actions.run(new Runnable() {
													@Override
													public void run() {
														ac.setZIndex(poszIndex);
														ac.SetReverse(false);
													}
											}),
										Actions.moveTo(xPos3, yPos3, 0.5f, Interpolation.sine
												 )));

					ac.SetCurrentPositions(xPos3, yPos3);
					// Finished cards are given column zero and can no longer be touched or
					// dragged.
					ac.SetDataPos(0, 0);
					
					ac.SetCanTouch(false);
					ac.SetCanDrag(false);
					
					ac.ConfirmCardReverseDelayed(false, segundos * 1.1f);
					if (this.GetAppGlobal().GetGameConfig().particles)
						Particles.CardCreate(this.gameScreen, new Rectangle(xPos3, yPos3, this.cardX, this.cardY), 0.1f, segundos+0.5f);

				}
			}
		}
	}
	private ArrayList<ActorCard> acl = new ArrayList<>();
	
	private void processDisoveredNewCards(GameState_SolTenPiles.Command_SolTenPiles piles) {
		if (piles == null || piles.discoverdNewCards == null || piles.discoverdNewCards.length == 0)
			return ;

		float delaySeconds;
		// When suits were completed, the flip waits 1.2 s per suit so it follows their animation.
		if (piles.completeSuits !=null && piles.completeSuits.length > 0)
			delaySeconds = piles.completeSuits.length * 1.2f;
		else
			delaySeconds = 0.1f;
		

		for (int i = 0; i<piles.discoverdNewCards.length; i++) {
			int xCol = piles.discoverdNewCards[i];
			if (xCol >= 0 && xCol < gameState.grid.length) {
				CardsDeck deck = gameState.grid[xCol];
				int sizeDeck = deck.size();
				if (sizeDeck>0) {
					ActorCard ac = findCardFromPos(xCol,sizeDeck-1);
					// Only a face-down card left at the end of the pile is turned face up.
					if (ac!=null && ac.card.isReverse) {
						
						ac.PlaySoundDelayed(1, delaySeconds);
						ac.addAction(Actions.sequence (Actions.delay(delaySeconds),
								Actions.run(new Runnable() {
										@Override
										public void run() {
											ac.SetReverse(false);
										}
									})));
						ac.ConfirmCardReverseDelayed(false, delaySeconds * 1.1f);
						
						
					}
				}
			}
		}
		
		
		
	}
	
	
	
	private void selClear() {
		
	}
	@Override
	public int GetPointsTimePosition() {
		// Returns the fixed value 1 for the points/time position.
		return 1;
	}
	@Override
	public GameState GetState() {
		return this.gameState;
	}
	@Override
	public boolean UndoAdmitted() {
		return true;
	}

}
