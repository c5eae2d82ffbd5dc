/*
 * Lays out and runs a four-suit solitaire board on a scene2d stage, with a GameState_Sol4Kings
 * holding the card data. PrepareRebuild must run first: it picks a row-per-suit or a
 * column-per-suit layout and fixes the card size. PrepareSelectionLayer and PrepareCardsLayer then
 * build their actors at that size. PrepareCardsLayer fills the grid of slot rectangles and names
 * actors after their slots. CardDragging and CardTouching later look those names up to show each
 * move on screen and pass it to the state's Move, while a selector image marks the target slot
 * during a drag.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountain12;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

public class Game_Sol4Kings extends Game {

	//layout 1 répartición encuadre (ancho de pantalla estándar)
	private static final float LAYOUT_HOR_MARGIN_X1=0.20f; //los marenes son relativos a los no expandidos 
	private static final float LAYOUT_HOR_MARGIN_X2=0.50f;

	/**
	 * Top (Y1) and bottom (Y2) shares of the leftover height in layout 1; the last 30% becomes the
	 * three gaps between the four suit rows.
	 */
	private static final float LAYOUT_HOR_MARGIN_Y1=0.20f;
	private static final float LAYOUT_HOR_MARGIN_Y2=0.50f; //los marenes son relativos a los no expandidos 
	
	//layout anchura amplia
	private static final float LAYOUT_VER_MARGIN_X1=0.20f; //los marenes son relativos a los no expandidos 
	private static final float LAYOUT_VER_MARGIN_X2=0.50f;

	private static final float LAYOUT_VER_MARGIN_Y1=0.20f;
	private static final float LAYOUT_VER_MARGIN_Y2=0.50f; //los marenes son relativos a los no expandidos 
	
	/**
	 * Stage size and horizontal notch offset, read in PrepareRebuild.
	 */
	private float screenX=0f, screenY=0f, notchX=0f;
	
	/**
	 * Card width and height chosen in PrepareRebuild; the slots, the selector and the card actors
	 * built in this class all use this size.
	 */
	private float cardX=0f, cardY=0f; 

	/**
	 * Slot rectangles indexed [suit row][position]; the last position of each suit also holds that
	 * suit's fountain actor.
	 */
	private Rectangle[][] grid;
	
	
	private Image selectorActor; 
	/**
	 * Offsets that centre the enlarged selector over a card slot.
	 */
	private float 	selectorActorDx, selectorActorDy;

	/**
	 * 1 means one row per suit, 2 means one column per suit.
	 */
	private int layout=1;
	
	private GameScreen gameScreen;
	private Stage stage;
	private Table cardsLayer;
	
	private GameState_Sol4Kings gameState;

	public Game_Sol4Kings (GameScreen pMainScreen, Stage stage) {
		gameScreen=pMainScreen; 
		this.stage=stage;
		
		gameState=new GameState_Sol4Kings();
	}

	@Override
	public AppGlobal GetAppGlobal() {
		return gameScreen.GetAppGlobal();
	}
	
	@Override
	public void PrepareRebuild(Stage pStage) {
		stage=pStage;		
		DeckType deckType=gameState.deckType;
		int numCardsPerSuit=deckType.GetNumCardsPerSuit();

		screenX=GameScreen.GetWidth(stage);
		screenY=GameScreen.GetHeight(stage);
		notchX=GameScreen.GetNotchX();
	    
	    //layout 1: vertical más anchura de evolución
	    float cardSize1=CardsUtils.CalcMaxCardSize(screenX, screenY, 1.0f+0.5f+numCardsPerSuit, 4.1f);
	     
	    //layout 2: horizontal más anchura de evolución
	    float cardSize2=CardsUtils.CalcMaxCardSize(screenX, screenY, 5.25f, 0.5f+numCardsPerSuit);
	    
	    // Layout 1 needs room for the suit length plus 1.5 cards across and 4.1 cards down; layout
	    // 2 needs 5.25 cards across and the suit length plus half a card down. The layout giving
	    // the bigger card wins, and a tie falls to layout 2.
	    if(cardSize1>cardSize2) {
	    	layout=1;
	    	cardX=cardSize1;
	    }
	    else {
	    	layout=2;
	    	cardX=cardSize2;
	    }

		// Height follows from the width through the fixed card aspect factor.
		cardY=cardX/CardsUtils.CARD_FACTOR;

	}
	
	@Override
	public Table PrepareSelectionLayer() {
		Table selectionLayer=new Table();
		//selector
		selectorActor=new Image(gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("cardborderg"));
		selectorActor.setSize(cardX, cardY);
		selectorActor.setPosition(0,0);
		selectorActor.setScale(1.2f);
		selectorActor.setVisible(false);
		selectionLayer.addActor(selectorActor);
		// With the image sized to the card and scaled by 1.2, each offset is a tenth of the card
		// size, e.g. a 100-wide card gives selectorActorDx=10, so the border overhangs the slot
		// evenly on both sides.
		selectorActorDx=(selectorActor.getWidth()*selectorActor.getScaleX()-cardX)/2;
		selectorActorDy=(selectorActor.getHeight()*selectorActor.getScaleY()-cardY)/2;
		return selectionLayer;
	}
	
	
	@Override
	public Table PrepareCardsLayer() {
		float deckX, deckY;
		
		DeckType deckType=gameState.deckType;
		
		cardsLayer=new Table();
		
		int maxNumCardRow=deckType.GetNumCardsPerSuit();
		float maxNumCardRowF=maxNumCardRow;

		//calcular matrix
		
		grid=new Rectangle[4][gameState.deckType.GetNumCardsPerSuit()];
		

		// Worked example for layout 1: screenY=1000 and cardY=200 leave sobaY=200, so marginY1=40,
		// marginY2=100 and gapY=20; row 0 sits at y=760 and row 3 at y=100, leaving exactly
		// marginY2 below it.
		if(layout==1) {
			//calcular gaps
			float sobaY=(screenY-4*cardY);
			float marginY1= sobaY*LAYOUT_HOR_MARGIN_Y1;
			float marginY2=sobaY*LAYOUT_HOR_MARGIN_Y2;
			
			float gapY=(sobaY-marginY1-marginY2)/3;
	
	
			//layout 1: vertical más anchura de evolución
			float soba=(screenX-cardX*(1+maxNumCardRowF));
			float marginX1= soba*LAYOUT_HOR_MARGIN_X1;
			float marginX2=soba*LAYOUT_HOR_MARGIN_X2;		
			
			// The horizontal leftover keeps one extra card width for the pile, and its 30% is
			// split into one gap per card, so one gap also separates the last column from the pile
			// area.
			float gapX=(soba-marginX1-marginX2)/maxNumCardRowF;
			
			// The grid is shifted right by the notch width.
			float gridInitX= notchX+marginX1;
	
		    float currX;
		    float currY;
		    for(int suitIndex=0; suitIndex<gameState.suits.length; suitIndex++) {
		    	currY=screenY-marginY1-cardY*(suitIndex+1)-suitIndex*gapY;
		    	for(int i=0;i<maxNumCardRow; i++) {
		    		currX=gridInitX+cardX*i+gapX*i;
		    		grid[suitIndex][i]=new Rectangle(currX, currY, cardX, cardY);
		    	}
		    }
			//los dos montones
			deckX=grid[0][maxNumCardRow-1].x+cardX+(screenX+notchX-(grid[0][maxNumCardRow-1].x+cardX))/2-cardX/2-cardX*CARD_SEPARDOWN*2;
			deckY=(screenY-cardY)/2;
	
		}
		else {
			//calcular gaps
			float sobaX=(screenX-cardX*(1+4));
			float marginX1= sobaX*LAYOUT_VER_MARGIN_X1;
			float marginX2=sobaX*LAYOUT_VER_MARGIN_X2;		
			
			float gapX=(sobaX-marginX1-marginX2)/(3);
			
			float gridInitX=marginX1;
	
	
			float sobaY=(screenY-cardY*(maxNumCardRowF));
			float marginY1= sobaY*LAYOUT_VER_MARGIN_Y1;
			float marginY2=sobaY*LAYOUT_VER_MARGIN_Y2;
			
			// Vertical gaps only fall between cards, hence one fewer than the suit length.
			float gapY=(sobaY-marginY1-marginY2)/(maxNumCardRowF-1);
			
		    float currX, currY;
		    for(int suitIndex=0; suitIndex<gameState.suits.length; suitIndex++) {
		    	currX=gridInitX+cardX*suitIndex+gapX*suitIndex;
		    	for(int i=0;i<maxNumCardRow; i++) {
					currY=screenY-marginY1-cardY*(i+1)-i*gapY;
					grid[suitIndex][i]=new Rectangle(currX, currY, cardX, cardY);
		    	}
		    }
			//los dos montones
			deckX=grid[3][0].x+cardX+(screenX-(grid[3][0].x+cardX))/2-cardX/2-cardX*CARD_SEPARDOWN*2;
			deckY=(screenY-cardY)/2;
		}

	    
	    
		
		// State 10 is the intro deal: actors start below the bottom edge at the horizontal centre
		// and slide to their slots.
		boolean introPlay=gameState.state==10; //estado de introducción
		
		float initialX=screenX/2-cardX/2;
		float initialY=0-cardY*1.5f;
		
		// Face-down grid cards become touchable only once the pile is empty and no free card is
		// waiting.
		boolean canTouch=!gameState.IsFinished() && ((gameState.deckAll==null || gameState.deckAll.size()==0) && gameState.freecard==null);
		
	    //cartas ordinarias
	    for(int suitIndex=0; suitIndex<gameState.suits.length; suitIndex++) {
	    	CardsDeck deck=gameState.suits[suitIndex];

			// Each suit's last slot gets a fountain actor named like a slot; during the intro it
			// starts at zero size and grows to card size after a per-suit delay, e.g. suit 3 waits
			// 1.80+3*0.02*4=2.04s.
			ActorFountain12 fountain=new ActorFountain12(this,gameState.deckType, suitIndex+1, grid[suitIndex][maxNumCardRow-1].x, grid[suitIndex][maxNumCardRow-1].y, introPlay?0:cardX, introPlay?0:cardY, suitIndex+"."+(maxNumCardRow-1));
			if(introPlay) {
				float timeInicial=1.80f+suitIndex*CARD_INITIALDELAY_CARD*4;
				fountain.addAction(Actions.sequence(Actions.delay(timeInicial), Actions.sizeTo(cardX, cardY, 0.08f, Interpolation.sine)));
			}
			cardsLayer.addActor(fountain);
			
		    // Cards beyond the number of slots in a row are not given actors.
		    for(int i=0;i<Math.min(deck.size(),maxNumCardRow); i++) {
				// Face-down cards are named by slot, e.g. "2.5", so CardDragging can find the card
				// lying at a slot; face-up cards use the card's own text and so never match a slot
				// name.
				String actorName=(deck.get(i).isReverse?suitIndex+"."+i:deck.get(i).toString());

				//crear
				ActorCard actor=new ActorCard(this,deck.get(i), grid[suitIndex][i].x, grid[suitIndex][i].y, cardX, cardY, actorName);
				if(introPlay) {
					// The deal delay grows 0.26s per suit and 0.02s per card, so suit 1 card 3
					// starts at 0.32s; a deal sound plays for every fifth card, 0.4s after its
					// start.
					float timeInicial=suitIndex*CARD_INITIALDELAY_SUIT+i*CARD_INITIALDELAY_CARD;

			    	float toposX=actor.getX(), toposY=actor.getY();
			    	actor.setPosition(initialX, initialY);
			    	actor.addAction(Actions.sequence(Actions.delay(timeInicial),Actions.moveTo(toposX, toposY, CARD_INITIALTIME, Interpolation.sine)));
			    	if(i%5==0) actor.PlaySoundDelayed(1,timeInicial+CARD_INITIALDELAY_SOUND);
				}

				if(canTouch && actor.card.isReverse)actor.SetCanTouch(true);
					
				// Position goes first and suit row second; CardTouching compares these with the
				// card's own suit and number.
				actor.SetDataPos(i, suitIndex);
		    	cardsLayer.addActor(actor);
		    }
	    }


	    // Each stacked card is offset by 3% of the card width in both x and y from the one below.
	    float paddingW=cardX*CARD_SEPARDOWN;
	    float paddingH=cardX*CARD_SEPARDOWN;
	    
	    //Montón
	    CardsDeck deck=gameState.deckAll;
	    for(int i=0;i<gameState.deckAll.size(); i++) {
			float dx=paddingW*1*i, dy=paddingH*1*i;
			// Names run upward from DECK1, so the top of the pile is DECK plus the pile size, the
			// name CardDragging looks up.
			ActorCard actor=new ActorCard(this,deck.get(i), deckX+dx, deckY+dy, cardX, cardY, "DECK"+(i+1));
			if(introPlay) {
				float timeInicial=1.8f+i*CARD_INITIALDELAY_CARD*4;
		    	float toposX=actor.getX(), toposY=actor.getY();
		    	actor.setPosition(initialX, initialY);
		    	actor.addAction(Actions.sequence(Actions.delay(timeInicial),Actions.moveTo(toposX, toposY, CARD_INITIALTIME, Interpolation.sine)));
		    	actor.PlaySoundDelayed(1,timeInicial+0.45f);
			}
	    	cardsLayer.addActor(actor);
	    }

	    //Carta libre 
	    if(gameState.freecard!=null && !gameState.freecard.isNull()) {
            // The free card takes the next stacking offset, so it lies on top of the pile, and it
            // is made draggable.
            int iPos=gameState.deckAll.size();

            float dx=paddingW*1.0f*iPos, dy=paddingH*1.0f*iPos;
			ActorCard actor=new ActorCard(this, gameState.freecard, deckX+dx, deckY+dy, cardX, cardY, "");
			if(introPlay) {
				float timeInicial=1.8f+iPos*CARD_INITIALDELAY_CARD*4;
		    	float toposX=actor.getX(), toposY=actor.getY();
		    	actor.setPosition(initialX, initialY);
		    	actor.addAction(Actions.sequence(Actions.delay(timeInicial),Actions.moveTo(toposX, toposY, CARD_INITIALTIME, Interpolation.sine)));
		    	actor.PlaySoundDelayed(1,timeInicial+0.45f);
			}
			actor.SetCanDrag(true);
	    	cardsLayer.addActor(actor);
	    }
	    
		return cardsLayer;
	}

	@Override
	public boolean IsDeckCompatible(DeckType deckTypeFrom, DeckType deckTypetarget) { 
		//el tipo de baraja tiene que ser compatible, mismo número de cartas
		return DeckType.GetNumCardsPerSuit(deckTypeFrom)==DeckType.GetNumCardsPerSuit(deckTypetarget);
	}

	@Override
	public void CardDragging(ActorCard actorCard, float x, float y, int pointer) {
		// Pointer 2 only moves the selector onto the matching slot; pointer 3 also carries out the
		// drop. Any other value just hides the selector.
		if(pointer == 2 || pointer == 3) {
			if(actorCard.card.isNull()) {
				selectorActor.setVisible(false);
				return;
			}
			// A card can only go to the slot for its own suit (suits are 1-based, rows 0-based)
			// and number; releasing it anywhere else hides the selector and changes nothing.
			int iPos=gameState.deckType.NumberToPos(actorCard.card.number);
			Rectangle rect=grid[actorCard.card.suit-1][iPos]; 
			if (rect.contains(x, y)) {
				selectorActor.setPosition(rect.x-selectorActorDx, rect.y-selectorActorDy);
				selectorActor.setVisible(true);
				
				if(pointer == 2)
					return;

				ActorCard nextActorAnimateMove=null;
				float nextActorMoveFactor=0;
				
				// Dropping on the last slot replaces the fountain: it is hidden, the card snaps
				// into the slot, and the top pile card, if any, is chosen to be turned up next.
				if(iPos>=grid[0].length-1) {
					ActorFountain12 af12=(ActorFountain12)cardsLayer.findActor((actorCard.card.suit-1)+"."+iPos);
					if(af12!=null) {
						af12.setVisible(false); 
						
						actorCard.SetCanDrag(false);
						
						actorCard.setPosition(rect.x, rect.y);
						
						if(gameState.deckAll.size()>0)nextActorAnimateMove=(ActorCard)cardsLayer.findActor("DECK"+gameState.deckAll.size());
					}
				}
				else {
					// Otherwise the face-down card named for that slot is displaced; the dropped
					// card takes its place and the displaced card becomes the one to play next.
					Actor nextActor=cardsLayer.findActor((actorCard.card.suit-1)+"."+(iPos));
					if(nextActor!=null) {
						nextActorAnimateMove=(ActorCard)nextActor;
						nextActorMoveFactor=GetNextCardMoveFactor();
						
						actorCard.SetCanDrag(false);
						
						actorCard.setPosition(nextActor.getX(),  nextActor.getY());
	
						
					}
				}
					

				// The next card loses its slot name so later lookups skip it, goes to the front,
				// turns face up and becomes draggable. A displaced grid card shifts diagonally by
				// 6% of the card width so it shows above the card now in its slot, while a pile
				// card stays put.
				if(nextActorAnimateMove!=null) {
					
					nextActorAnimateMove.setName("");
					nextActorAnimateMove.setZIndex(99);
					
					nextActorAnimateMove.SetCanDrag(true);
					nextActorAnimateMove.SetReverse(false);
					
					nextActorAnimateMove.moveBy(nextActorMoveFactor, nextActorMoveFactor);
				}
				
				
				// The state is asked to apply the move only after the actors have been rearranged.
				GameState_Sol4Kings.Command_Sol4Kings cmd=new GameState_Sol4Kings.Command_Sol4Kings(actorCard.card);
				boolean canMove=gameState.Move(cmd);
				if(canMove) {

					gameScreen.GetAppGlobal().Sound(1);

					//Particulas
					if (GetAppGlobal().GetGameConfig().particles)	Particles.CardCreate(gameScreen, rect, 1f);
					
					if(gameState.IsFinished()) {
						gameScreen.GameFinished();
					}

					// Once the pile and the free card are both gone, every face-down grid card
					// still named for its slot becomes touchable, the same rule PrepareCardsLayer
					// applies.
					if(!gameState.IsFinished() && ((gameState.deckAll==null || gameState.deckAll.size()==0) && gameState.freecard==null)) {
	                    for(int i=0; i<this.gameState.suits.length; i++) {
	                        for(int j=0;j<gameState.suits[i].size(); j++) {
	                            Actor act=cardsLayer.findActor(i+"."+j);
	                                                
	                            if(act!=null && act instanceof ActorCard) {
	                                ActorCard actCard=(ActorCard)act;
	                                
	                                if(actCard.card.isReverse) {
	                                    actCard.SetCanTouch(true);
	                                }
	                            }
	                        }
	                    }
	                }
				
				}
			}
		}
		// Hides the selector after a drop, or when the card is not over its own slot.
		selectorActor.setVisible(false);
	}

	@Override
	public boolean CardTouching(ActorCard actorCard, float x, float y, int pointer) {
		// Returns true only for pointer 1 on a face-down card; every other case returns false.
		if(gameState.IsFinished()) return false;

		{
	        if((pointer == 1)) {
	            if(actorCard.card.isReverse) {
	                return true;
	            }
	        }
			// Pointer 3 turns the card face up and plays it through the state's Move.
			if((pointer == 3)){
				
				actorCard.SetReverse(false);
				
				gameScreen.GetAppGlobal().Sound(1);
	            GameState_Sol4Kings.Command_Sol4Kings cmd=new GameState_Sol4Kings.Command_Sol4Kings(actorCard.card);
	            boolean canMove=gameState.Move(cmd);
            	if(canMove){
					// Particles appear only when the card already lies in its home slot: data_posy
					// is the 0-based suit row, hence the +1, and data_posx must equal the slot for
					// its number.
					if(actorCard.data_posy+1==actorCard.card.suit && actorCard.data_posx==gameState.deckType.NumberToPos(actorCard.card.number)) { //si está en su posición
						if (GetAppGlobal().GetGameConfig().particles)	Particles.CardCreate(gameScreen, grid[actorCard.data_posy][actorCard.data_posx], 1f);
					}

					if(gameState.IsFinished()) {
						gameScreen.GameFinished();
					}
            	}
          }
		}

		return false;
	}

	

	
	@Override
	public int GetPointsTimePosition() { return 2;}

	@Override
	public GameState GetState() {
		return gameState;
	}

	@Override
	public boolean UndoAdmitted() {
		return true;
	}



	
	/**
	 * Stacking offset as a fraction of card width, used for the pile fan, the pile position and
	 * the shift of a displaced card.
	 */
	private static final float CARD_SEPARDOWN=0.03f;
	/**
	 * Intro timings in seconds: delay per suit, delay per card, sound lag after a card starts and
	 * the slide duration.
	 */
	private static final float CARD_INITIALDELAY_SUIT=0.26f;
	private static final float CARD_INITIALDELAY_CARD=0.02f;
	private static final float CARD_INITIALDELAY_SOUND=0.4f;
	private static final float CARD_INITIALTIME=1f;
	/**
	 * Twice the stacking offset, e.g. 0.03*2*100=6 units for a 100-wide card.
	 */
	private float GetNextCardMoveFactor() { return cardX*CARD_SEPARDOWN*2f;}


}
