/*
 * Drives the on-screen table of an Escoba card game with libGDX scene2d. Create reads the shared
 * GameState and GameDataEscoba and builds actors for every hand, the table cards, the remaining
 * deck, its counter and a tinted table frame, and animates the initial deal when one is pending.
 * Drag and touch callbacks let the local player select table cards, and IsMoveValid judges the
 * selection. Drops and moves from DoMove both pass through DoMovePlay, which applies the move to
 * GameState first and then queues scene2d actions that carry captured cards to the winner's
 * off-screen point. Create must run before every other method, because they all read players,
 * rectangleTable, tablePositions and the card size it sets, and all timings are multiples of
 * TIME_CARDS_DEAL added onto a running delay.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.utils.RectangleUtils;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.projects.cards.ActorCard;
import com.lorvera.projects.cards.ActorCardsHand;
import com.lorvera.projects.cards.ActorCardsHand.Place;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.ControlGame;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.MyAssets;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.GameMove;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Overrides the ControlGame hooks that GameScreen calls for building the stage, handling drag and
 * touch, applying moves and showing the won cards at the end.
 */
public class ControlGameEscoba extends ControlGame  {


	/**
	 * The frame image takes the dark fountain color when the configured background is light, and
	 * the light one otherwise.
	 */
	private static final Color COLOR_FOUNTAIN_LIGHT = new Color (0xFFFFFF80);
	private static final Color COLOR_FOUNTAIN_DARK = new Color (0x20202080);
	private static final Color COLOR_LAYER_GROUPED = new Color (0x00000070);
	private static final Color COLOR_BORDER_NEUTRAL = new Color(0xFFFFFF80);
	/**
	 * Border colors show whether a move is valid: red for an invalid selection, blue for a throw
	 * and green for a capture; the red and green overlays tint the selected table cards the same
	 * way.
	 */
	private static final Color COLOR_BORDER_GREEN = new Color(0x20CC20FF);
	private static final Color COLOR_BORDER_BLUE = new Color(0x2020CCFF);
	private static final Color COLOR_BORDER_RED = new Color(0xCC0000FF);
	private static final Color COLOR_OVERLAY_GREEN = new Color(0x20CC2020);
	private static final Color COLOR_OVERLAY_BLUE = new Color(0x2020CC20);
	private static final Color COLOR_OVERLAY_RED = new Color(0xCC000020);
	/**
	 * ShowCards uses these three borders for the suit-1 seven, other suit-1 cards and other
	 * sevens; every card without a border gets the gray overlay instead.
	 */
	private static final Color COLOR_BORDER_SEVEN_OROS =new Color(0xA7FF3DFF);
	private static final Color COLOR_BORDER_SEVEN = new Color(0x007CFFFF);
	private static final Color COLOR_BORDER_OROS = new Color(0xEDD400FF);
	private static final Color COLOR_OVERLAY_GRAY = new Color(0x00000090);

	/**
	 * IsCardInTable needs more than this fraction of the card's area inside rectangleTable; a
	 * 100x150 card (area 15000) must overlap by more than 13500.
	 */
	private static final float FACTOR_CARD_IN_TABLE = 0.90f;
	private static final boolean SHOW_AI_CARDS = false;
	
	
	/**
	 * Copied from the game constants in Create; every animation time and delay in this class is a
	 * multiple of it.
	 */
	private float TIME_CARDS_DEAL;

	GameScreen gameScreen;
	Stage stage;
	Table layer;
	/**
	 * The area passed to Create, used to size cards, to center the deck vertically and to lay out
	 * the shown won cards.
	 */
	Rectangle position;

	Table layerUI;

	/**
	 * Index 0 is the local seat, drawn at the bottom; the other indexes follow the game-state
	 * seats in order, wrapping around past the last one.
	 */
	Player[] players;
	float deckPosX; //hasta donde se reparten las cartas
	float deckPosY; //hasta donde se reparten las cartas

	RulesDataEscoba rulesData;
	GameDataEscoba gameData;
	GameState gameState;
	AppGlobal appGlobal;
	MyAssets assets;

	/**
	 * Built in Create between the bottom hand and the second player's hand; it is used both to
	 * decide drops and to place table cards.
	 */
	Rectangle rectangleTable; //rectangulo de la mesa central
	/**
	 * PrepareTablePositions allocates 20 slots and fills only the first 11 (horizontal) or 13
	 * (vertical); GetBestTablePosition turns each null slot into a random point.
	 */
	Vector2[] tablePositions = null; //posibles posiciones en la mesa. Si no hay, se coloca dentro del rectangleTable
	/**
	 * The offset between stacked deck cards, 0.14% of the card width; with cardW 100 each card
	 * sits 0.14 units further left and higher than the one before.
	 */
	float cardOverlapXY; //cantidad de overlap de las cartas dentro del deck

	//el alto y el ancho de las cartas, que son las mismas para todos los jugadores
	private float cardW = 0.0f;
	private float cardH = 0.0f;

	/**
	 * Set from GetCardsSize; it changes the deck position, the table slots, the label offset and
	 * the rule for minimum table height.
	 */
	private boolean isHorizontalLayout; //Más ancho que alto
	
	Image imageTable;				//borde de color sobre la tapeteria
	
	float labelDeckRemainingX;				//label mostrando las cartas del deck
	float labelDeckRemainingY;				//label mostrando las cartas del deck

	/**
	 * Total length of the animated deal, computed at the end of Create and returned by
	 * GetDealingTime; it stays 0 when nothing is dealt.
	 */
	float delayDealing = 0.0f; //hasta donde dura el reparto inicial

	ControlGameEscobaRenuncio controlGameEscobaRenuncio;
	ControlGameEscobaEnMano controlGameEscobaEnMano;
	
	/**
	 * Table cards the local player has toggled on; SelectedCardsUpdate colors them, and
	 * GetTableCardsSelected turns them into the cardsTable of a capture move.
	 */
	ArrayList<ActorCard> selectedCards = new ArrayList<>();
	
	/**
	 * Created lazily for two players and returned when a hand lookup finds no Player, so callers
	 * never receive null.
	 */
	ActorCardsHand dummyActorCardsHand = null;

	Label labelDeckRemaining;
	
	/**
	 * Set while a drag is in progress and cleared on drop; IsCardDraggingInMove uses it to cancel
	 * a drag whose card another move is about to animate.
	 */
	ActorCard actorCardDragging = null;

	/**
	 * Created on first use, for the random candidates GetBestTablePosition makes from null slots.
	 */
	Random randomPos = null;

	
	
	/**
	 * Links a game-state seat to its hand actor and to the off-screen point where its captured
	 * cards fly.
	 */
	public class Player {
		final int posGameState;
		ActorCardsHand actorCardsHand;
		Vector2 winPositions;
		
		Player(final int posGameState) {
			this.posGameState = posGameState;
			// Reads players.length, so the players array must already be allocated before any
			// Player is built, as Create does.
			this.actorCardsHand = new ActorCardsHand(ControlGameEscoba.this, stage, layer, players.length);
		}
	}
	
	@Override
	public AppGlobal GetAppGlobal() {
		return this.appGlobal;
	}

	@Override
	public float GetDealingTime() {
		return this.delayDealing;
	}

	@Override
	public boolean IsHorizontalLayout() {
		return this.isHorizontalLayout;
	}
	        
	
	/**
	 * Linear search over players by seat; returns null when no Player has that seat, for example
	 * before Create has filled the array.
	 */
	private Player GetPlayerFromPosGS(final int posGameState) {
		for (Player p : players) {
			if (p.posGameState == posGameState) return p;
		}
		return null;
	}
	
	/**
	 * Returns -1 when players was never built, as in the online waiting screen, and IsHumanCard
	 * then reports false.
	 */
	public int GetMYPlayerPosGS() {
		if (players != null && players.length > 0) {
			return players[0].posGameState;
		}
		else {
			return -1;
		}
	}
	/**
	 * Gives the local hand, or the shared dummy hand when players is empty or unset.
	 */
	private ActorCardsHand GetMyActorCardsHand() {
		if (players != null && players.length > 0) {
			return players[0].actorCardsHand;
		}
		else {
			if (dummyActorCardsHand == null) dummyActorCardsHand = new ActorCardsHand(this, stage, layer, 2);
			return dummyActorCardsHand;
		}
	}
	/**
	 * turnCurrent is 1-based while seats are 0-based, hence the -1; seat 0 plays when turnCurrent
	 * is 1.
	 */
	private ActorCardsHand GetActorCardsHandCurrent() {
		return GetActorCardsHand(gameData.turnCurrent-1);
	}
	
	
	private ActorCardsHand GetActorCardsHand(final int playerGSPos) {
		Player p =GetPlayerFromPosGS(playerGSPos);
		if (p != null) {
			return p.actorCardsHand;
		}
		else {
			if (dummyActorCardsHand == null) dummyActorCardsHand = new ActorCardsHand(this, stage, layer, 2);
			return dummyActorCardsHand;
		}
	}
	
	/**
	 * Asks CardsUtils.CalcMaxCardSize for a card width for two arrangements, passing 3.7 and
	 * 3.7*extra for the vertical one and 7.0 and 2.6*extra for the horizontal one, and keeps the
	 * larger width; a tie picks vertical. Without game data it returns a default CardSize.
	 */
	private CardSize GetCardsSize() {
		if (gameData != null && gameData.players != null ) {
			final int numPlayers = gameData.players.length;
			float extra=1.0f;
			CardSize retCardSize = new CardSize();
			
			// More players give a larger extra factor: with 4 players the vertical call receives
			// 3.7*1.1 = 4.07 and the horizontal one 2.6*1.1 = 2.86.
			if (numPlayers == 3) extra=1.05f;
			else if (numPlayers == 4) extra=1.1f;
			
			float cardSizeVert = CardsUtils.CalcMaxCardSize(position.width, position.height, 3.7f, 3.7f * extra);
			float cardSizeHor = CardsUtils.CalcMaxCardSize(position.width, position.height, 7.0f, 2.6f * extra);
			
			if (cardSizeVert >= cardSizeHor) {
				retCardSize.width = cardSizeVert; 
				retCardSize.isHorizontal = false;
			}
			else {
				retCardSize.width = cardSizeHor; 
				retCardSize.isHorizontal = true;
			}
			
			return retCardSize;
		}
		return new CardSize();
	}
	
	
	/**
	 * Everything later relies on the fields assigned here, so it must run once before CreateUI,
	 * the drag handlers and DoMove.
	 */
	@Override
	public void Create(GameScreen gameScreen, Stage stage, Table layer, Rectangle position) {
		this.gameScreen = gameScreen;
		this.appGlobal = gameScreen.GetAppGlobal();
		this.assets = appGlobal.GetAssets();
		this.stage = stage;
		this.layer = layer;
		this.position = position;
		this.gameState = gameScreen.GetGameState();
		this.gameData = (GameDataEscoba) gameState.gameData;
		this.rulesData = (RulesDataEscoba) gameState.rules;
		
		this.TIME_CARDS_DEAL = gameScreen.GetAppGlobal().GetGameConstants().TIME_CARDS_DEAL;
		
		this.controlGameEscobaRenuncio = new ControlGameEscobaRenuncio(this);
		this.controlGameEscobaEnMano = new ControlGameEscobaEnMano(this);

		
		delayDealing = 0.0f;
		
		// Online with no seated players, only a centered "preparing" label is shown and the method
		// returns early, leaving players, rectangleTable, tablePositions and the card size unset.
		if (gameState.gameMode.IsOnline() && gameState.players.IsEmptyPlayers() ) {
			//online y sin players: mostrar cartel de preparar juego
			final String text = Messages.GET(appGlobal, MessagesOnline.Preparing_game);
			Label l = new Label(text, appGlobal.GetSkin(), "label_outline");
			l.setPosition(position.x+position.width/2, position.y+position.height/2, Align.center);
			layer.addActor(l);
			return;
		}
		
		final float stageWidth = stage.getWidth();
		final float stageHeight = stage.getHeight();
		
		CardSize cardSize = GetCardsSize();
		this.cardW = cardSize.width;
		this.isHorizontalLayout = cardSize.isHorizontal;
		
		final float cardSizeFactor = appGlobal.GetGameConfig().cardSizeFactor;
		this.cardW *= cardSizeFactor;
		// Height is derived from the width with CardsUtils.CARD_FACTOR, after the width has been
		// scaled by the user's cardSizeFactor.
		this.cardH = this.cardW / CardsUtils.CARD_FACTOR;
		
		// Keeps both sizes positive when the area or the size factor yields zero or less, since
		// later divisions and layouts use them.
		if (this.cardW<=0 || this.cardH <= 0)
		{	//error, por si acaso
			this.cardW = 1;
			this.cardH = 1;
		}
		
		final float pad = appGlobal.pad;

		int numPlayers = rulesData.numPlayers;
		ActorCard actorCard;
		
		
		// The deal is animated only when no move exists yet and GameState does not record this
		// deal as done; a rebuilt stage in the middle of a game is therefore laid out statically.
		boolean is_dealing = (!gameState.gameData.ExistsMoves() && !gameState.IsDealt(appGlobal)); 		//se va a repartir el juego
		boolean is_finished = gameState.gameData.IsFinished();

		
		// Seats rotate from the local one: with 4 players and local seat 2, players[0..3] hold
		// seats 2, 3, 0, 1.
		int pos = gameState.GetMyPosPlayer();
		this.players = new Player[numPlayers];
		for (int i = 0; i < players.length; i++) {
			players[i] = new Player(pos);

			//el jugador 0 se queda abajo, el resto arriba o a los lados
			pos++;
			if (pos>=players.length) pos = 0;
			// Index 0 sits at the bottom and, with 2 players, index 1 at the top; with 3 players
			// index 1 goes right and 2 left; with 4 players index 1 goes right, 2 top and 3 left,
			// all in the small variants.
			if (i == 0 || (i == 1 && numPlayers == 2)) {
				players[i].actorCardsHand.Init(i==0?Place.BOTTOM:Place.TOP,numPlayers, 1, 3, cardW, cardH);
			}
			else {
				if (players.length == 3) {
					players[i].actorCardsHand.Init(i==1?Place.RIGHT_SMALL:Place.LEFT_SMALL,numPlayers, 1, 3, cardW, cardH);
				}
				else if (players.length == 4) {
					players[i].actorCardsHand.Init(i==1?Place.RIGHT_SMALL:(i==2?Place.TOP_SMALL:Place.LEFT_SMALL),numPlayers, 1, 3, cardW, cardH);
				}
			}
		}

		//update ganadas
		for (int i=0; i<numPlayers; i++) {
			// Each seat gets a point 1.5 card heights beyond the screen edge: below the bottom
			// center for index 0, above the top for the others, and also past the right or left
			// edge for side seats. With stage 800x480 and cardH 150, index 0 is (400, -225).
			float posX = 0, posY = 0;
			if (i == 0) {
				posX = stageWidth/2;
				posY = 0 - cardH*1.5f;
			}
			else {
				posY = stageHeight + cardH*1.5f;
				if (numPlayers==2){
					if (i==1) posX = stageWidth/2;
				}
				else if (numPlayers==3) {
					if (i==1) posX = stageWidth + cardH*1.5f;
					if (i==2) posX = 0 - cardH*1.5f;
				}
				else if (numPlayers==4) {
					if (i==1) posX = stageWidth + cardH*1.5f;
					if (i==2) posX = stageWidth/2;
					if (i==3) posX = 0 - cardH*1.5f;
				}
			}
			players[i].winPositions = new Vector2(posX, posY); 
		}
		
		
		// In the vertical layout the deck is pushed 30% of a card width off the left edge; in the
		// horizontal layout its left edge is a sixth of the stage width minus half a card.
		deckPosX = -(cardW)*0.30f; //hasta donde se reparten las cartas
		deckPosY = position.y + (position.height*0.5f) - (cardH/2);
		if (isHorizontalLayout) {
			deckPosX = (stageWidth / 6 -(cardW / 2));
		}
		
		// fCard (a third of the deal time) and TIME_TAPE (half of it) pace the deal; delay keeps
		// growing as actions are queued and ends up in delayDealing.
		float delay = 0;
		float fCard = TIME_CARDS_DEAL*0.33f;
		float TIME_TAPE = TIME_CARDS_DEAL * 0.5f;
		
		//repartir del deck sin hojas
		ArrayList<ActorCard> actorCardsToEnable = new ArrayList<ActorCard>();

		
		// Hands are placed at once unless a deal is pending; the turnCurrent 0 case is also placed
		// statically, since the animated branch reads seats from turnCurrent.
		if (!is_dealing || gameData.turnCurrent == 0) {
			//POSITION
			for (Player player: players) {
				// A hand is face up when it belongs to the local seat or the mode is
				// MODE_2PLAYERS; a finished game shows every card.
				boolean visibleIsMine = ((gameState.GetMyPosPlayer() == player.posGameState) || gameState.gameMode == GameState.GameMode.MODE_2PLAYERS);

				if (gameData.players != null) {
					ArrayList<Card> cardsHand = new ArrayList<Card>();
					ArrayList<Card> cardsExtra = null;
					for (int c=0; c<gameData.players[player.posGameState].hand.size(); c++) {
						Card card = gameData.players[player.posGameState].hand.get(c);
						if (card != null) {
							card.isReverse = !visibleIsMine && !is_finished;

							int sizeHand = gameData.players[player.posGameState].hand.size();
							boolean isExtraCard = false;
							if (visibleIsMine && !isHorizontalLayout) {	//solo en el layout vertical
								if (c >= sizeHand) {
									isExtraCard = true;
								}
							}

							if (!isExtraCard) {
								cardsHand.add(card);
							}
							else {
								if (cardsExtra == null) cardsExtra = new ArrayList<Card>();
								cardsExtra.add(card);
							}
						}
					}
					// Hand cards and the optional extra cards, which may be null, go to the hand
					// actor in one call.
					player.actorCardsHand.AddCards(cardsHand, cardsExtra);
				}
			}
		}
		else {
			//DECK EN MANO (3 CARTAS CADA JUGADOR)
			final float reparto_posX = 0 -(cardW * 2.1f); //pos X desde donde salen las cartas
			float reparto_posY = deckPosY;		//pos Y desde donde salen las cartas

			// Three rounds, one card per seat each, starting with turnCurrent and advancing by
			// NextTurn; every card starts 0.35*fCard later than the one before. With
			// TIME_CARDS_DEAL 1.0 the step is 0.1155 s, so 2 players (6 cards) add about 0.69 s.
			int turnCurrent = gameData.turnCurrent;
			for (int c=0; c<3; c++)
			{
				for (int p=0; p<rulesData.numPlayers; p++)
				{
					int posGS = turnCurrent-1;
					Player player = GetPlayerFromPosGS(posGS);

					// Reads positions 0 to 2 of each seat's hand; a null card is still dealt, just
					// without being reversed.
					Card card = gameData.players[posGS].hand.get(c);
					if (card != null) card.isReverse = true;	//por defecto las cartas al repartir, la primera vez son reverse

					boolean visibleIsMine = ((gameState.GetMyPosPlayer() == player.posGameState) || gameState.gameMode == GameState.GameMode.MODE_2PLAYERS); 

					int sizeHand = gameData.players[posGS].hand.size(); 
					boolean isExtraCard = false;
					if (visibleIsMine && !isHorizontalLayout) {	//solo en el layout vertical
						if (c >= sizeHand) { //no hay pile externo
							isExtraCard = true;
						}
					}
					
					// The card flies from the left of the screen; the last argument keeps it face
					// down for hands not visible to the local player.
					final ActorCard actorCardDealt = player.actorCardsHand.DealCard(reparto_posX, reparto_posY, card, isExtraCard, delay, !visibleIsMine && !is_finished);
					
					if (visibleIsMine) {
						actorCardsToEnable.add(actorCardDealt); //no puedo activar arrastrar ahora, se puede repartir sin permitir eso 
					}
					
					delay += fCard*0.35f;

					turnCurrent = gameData.NextTurn(turnCurrent); 

				}
			}
		}
		
	
		//DECK RESTANTE
		final float reparto_posX = 0 -(cardW * 1.25f);
		// Start point for the table cards and deck pile: 1.25 card widths left of the screen,
		// centered vertically in the area.
		final float reparto_posY = position.y + (position.height / 2) -(cardH / 2);

		// The table starts right of the deck and spans from half a card plus pad above the bottom
		// hand's limit up to half a card plus pad below players[1]'s limit, so at least two
		// players are needed.
		rectangleTable = new Rectangle(0,0,10,10);
		rectangleTable.x  = deckPosX + cardW + 0.25f * pad;
		rectangleTable.y = players[0].actorCardsHand.GetLimitTopY() + cardH/2 + pad; 
		rectangleTable.width = stageWidth - rectangleTable.x - 0.25f*pad;
		rectangleTable.height = players[1].actorCardsHand.GetLimitTopY() - (cardH/2) -  pad - rectangleTable.y; 
		// In the horizontal layout, or when the space is shorter than a card, the height is raised
		// to 1.75 card heights if it is below that, so a dropped card can satisfy IsCardInTable.
		if (isHorizontalLayout || rectangleTable.height < cardH) { // a card must fit in the table to be dropped there
			if (rectangleTable.height < cardH*1.75f)
				RectangleUtils.RectangleSetNewHeight(rectangleTable, cardH * 1.75f);
		}
		
		// Needs the final rectangleTable, since the slots are taken from its center and edges.
		PrepareTablePositions();
		
		if (is_dealing)	{
			ArrayList<Card> cardsToDeal = gameData.GetCardsToDeal();
			// Only an initial deal of exactly four table cards is animated; tablePositions[c] for
			// c 0 to 3 are their targets.
			if (cardsToDeal.size() == 4) {
				ActorCard actorCardTable;

				// A positive result means an escoba was made on the deal; the value goes to
				// LabelShow unchanged as its mode.
				int typeEscoba = gameData.IsDoneEscobaInTable();
				boolean showEscobaWin = typeEscoba > 0;

				for (int c=0; c<cardsToDeal.size(); c++)
				{
					// Table cards are spaced by 0.75*TIME_TAPE, after the hand cards dealt above.
					delay += TIME_TAPE*0.75f;
					Card card = cardsToDeal.get(c);
					card.isReverse = true;

					float width_card = cardW;
					float height_card = cardH;

					// Slots hold card centers, so half the card size is taken off to get the
					// actor's lower-left corner.
					actorCardTable = new ActorCard(this, card, tablePositions[c].x-width_card/2, tablePositions[c].y-height_card/2, width_card, height_card);
					final ActorCard actorCardT = actorCardTable;

					float posX=actorCardTable.getX(), posY=actorCardTable.getY();
					// The actor starts at the deck origin; SetCurrentPositions gets the slot
					// before moveTo slides the card there over TIME_TAPE and the run flips it face
					// up.
					actorCardTable.setPosition(reparto_posX, reparto_posY);

					actorCardTable.SetCurrentPositions(posX, posY);
					actorCardTable.addAction(Actions.sequence(Actions.delay(delay),Actions.moveTo(posX, posY, TIME_TAPE, Interpolation.sine),
							Actions.run(new Runnable() {
								@Override
								public void run(){
									if (IsCardSevenOros(actorCardT)) {
										GetAppGlobal().Sound("coinadd.wav");
									}
									actorCardT.SetReverse(false);
									GetAppGlobal().Sound("CARD");
								}
							})
							));

					actorCardTable.SetShowShadow(true);
					actorCardTable.setOrigin(width_card/2, height_card/2);
					actorCardTable.ConfirmCardReverseDelayed(false, delay+1.0f);
					actorCardTable.toFront();
					actorCardTable.showShadowWhenTouchMode = 1;

					// Disabled actors are skipped by FindCard, so these cards, which already count
					// as won, are never matched again.
					if (showEscobaWin) {
						actorCardTable.SetDisabled();
					}

					layer.addActor(actorCardTable);

					//animacion final
					if (showEscobaWin) {
						// turnDealer is 1-based; the dealer's cards leave the table 3.5 deal times
						// after their own delay.
						Player p = GetPlayerFromPosGS(gameData.turnDealer-1);
						actorCardT.addAction(Actions.sequence(Actions.delay(delay+(TIME_CARDS_DEAL*3.5f)), Actions.run(new Runnable() {
									@Override
									public void run(){
										actorCardT.toFront();
									}
								}),
								Actions.moveTo(p.winPositions.x, p.winPositions.y, TIME_TAPE, Interpolation.sine),
								Actions.run(new Runnable() {
									@Override
									public void run(){
										GetAppGlobal().Sound("CARD");
									}
								})
								));
					}

				}

				if (showEscobaWin) {
					// The label appears one deal time after the last table card is queued, and the
					// running delay grows by two deal times so the deck and the enabling timer
					// come after it.
					float delayWin = delay+TIME_CARDS_DEAL;
					
					final Player p = GetPlayerFromPosGS(gameData.turnDealer-1);
					LabelShow(delayWin, p.winPositions, typeEscoba);
					GetAppGlobal().Sound_delayed(layer, "applause.wav", delayWin);
					delay += TIME_CARDS_DEAL*2;

					// The achievement is saved only when the dealer seat is human.
					if (gameState.IsDealerHuman(gameData.turnDealer)) {
						Achievements.SaveDone(appGlobal, "escobareparto");
					}
				}
			}
		}
		else {
			//posicion estatica
			for (int c=0; c<gameData.table.size(); c++) {

				ActorCard actorCardTable;

				Card card = gameData.table.get(c);
				card.isReverse = false;

				float width_card = cardW;
				float height_card = cardH;

				// Each card is added to the layer before the next search, so GetBestTablePosition
				// sees the cards already placed and avoids overlapping them.
				Vector2 posTablePosition = GetBestTablePosition(); 
				actorCardTable = new ActorCard(this, card, posTablePosition.x-width_card/2, posTablePosition.y-height_card/2, width_card, height_card);

				actorCardTable.SetCurrentPositions();

				actorCardTable.SetShowShadow(true);
				actorCardTable.setOrigin(width_card/2, height_card/2);
				actorCardTable.toFront();
				actorCardTable.showShadowWhenTouchMode = 1;
				layer.addActor(actorCardTable);
			}			
		}

		// A finished game gets no deck, counter or table frame and leaves delayDealing at 0.
		if (!is_finished) {
			// During a deal, the deal is marked done and the local cards become draggable only
			// once the whole animation delay has passed.
			if (is_dealing) {
				//repartir del deck sin hojas
				gameScreen.timers.Add(delay, new Runnable() {
					@Override
					public void run() {
						gameState.SetDealt(appGlobal);
						for (ActorCard ac: actorCardsToEnable) {
							ac.SetCanDrag(true);
							ac.card.isReverse = false;
						}
					}
				});
			}
			else {
				// Without a deal the state is marked dealt at once.
				gameState.SetDealt(appGlobal);
			}
			
			
			// Each deck card is shifted by c times the overlap from the deck corner, so the pile
			// climbs up and to the left.
			cardOverlapXY = (cardW * 0.004f) * 0.35f;
			for (int c=0; c<gameData.deck.size(); c++) {
				Card card = gameData.deck.get(c);
				actorCard = new ActorCard(this, card, deckPosX - (c * cardOverlapXY), deckPosY + (c* cardOverlapXY), cardW, cardH);

				if (is_dealing) {
					float posX=actorCard.getX(), posY=actorCard.getY();
					actorCard.setPosition(reparto_posX, reparto_posY);

					actorCard.SetCurrentPositions(posX, posY);
					actorCard.addAction(Actions.sequence(Actions.delay(delay),Actions.moveTo(posX, posY, fCard, Interpolation.sine)));
				}
				
				// Only the bottom card of the pile casts a shadow.
				if (c == 0) {
					actorCard.SetShowShadow(true);
				}
				actorCard.setOrigin(cardW / 2, cardH / 2);
			   	layer.addActor(actorCard);
			}
			
			if (is_dealing) {
				delay += fCard;
			}

			final boolean visible = IsDeckRemainingVisible();
			// An empty deck shows an empty string rather than 0.
			final String isString = gameData.deck.size()>0?""+gameData.deck.size():"";
			
			labelDeckRemainingX = deckPosX + cardW*0.65f;
			labelDeckRemainingY = deckPosY + cardH*(isHorizontalLayout?0.55f:0.85f);
			labelDeckRemaining = new Label(isString, appGlobal.GetSkin(), "label_outline");
			labelDeckRemaining.setFontScale(0.75f);
			labelDeckRemaining.pack();
			labelDeckRemaining.setPosition(labelDeckRemainingX, labelDeckRemainingY, Align.center);
			labelDeckRemaining.setVisible(visible);
			
			labelDeckRemaining.setTouchable(Touchable.disabled);
			layer.addActor(labelDeckRemaining);
			// When dealing, the counter stays hidden until the running delay ends.
			if (is_dealing && visible) {
				labelDeckRemaining.setVisible(false); //lo muestra al acabar la animación
				labelDeckRemaining.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true)));
			}
			
			
			//A POR TAPETE
			
			final boolean isBackLightColor = appGlobal.GetGameConfig().IsBackLightColor(); 
			// The frame color is picked to contrast with the configured background.
			final Color changeColor = isBackLightColor?COLOR_FOUNTAIN_DARK:COLOR_FOUNTAIN_LIGHT;
			
			TextureAtlas.AtlasRegion arRegion = appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("table4");
			// A 30-unit nine-patch border keeps the corners unscaled while the image is stretched
			// to rectangleTable.
			int borderWidth = 30;
			NinePatchDrawable drawable = new NinePatchDrawable(new NinePatch(arRegion, borderWidth, borderWidth, borderWidth, borderWidth));
			Image img = new Image(drawable);
			img.setSize(rectangleTable.width, rectangleTable.height);
				
			img.setPosition(rectangleTable.x, rectangleTable.y);
			img.toBack();
			img.setColor(changeColor);
			img.setTouchable(Touchable.disabled);
			layer.addActor(img);
			this.imageTable = img;
			// Stays hidden until ShowTableFrame shows it during a drag.
			this.imageTable.setVisible(false);
			
			if (is_dealing) {
				delay += fCard; //separacion del deck sin hojas
			}
			// GetDealingTime returns this total, including the final deck gap.
			this.delayDealing = delay;
		}
		
		// Table cards become touchable after the deal delay, or at once when nothing was dealt.
		UpdateCardsTouch(true, is_dealing?delay:0);

	}

	
	/**
	 * Re-deals three cards per seat during the game: clears the hand containers, finds the deck
	 * actors for the new hand cards with FindCard and queues each to join its hand in turn order.
	 * Returns the delay after the last card.
	 */
	private float DealCards(float delay) {

		for (Player player: this.players) {
			player.actorCardsHand.RemoveAll();
		}

		ArrayList<ActorCard> actorCardsToEnable = new ArrayList<ActorCard>();


		float fCard=TIME_CARDS_DEAL*0.33f;
		final float fDelayCard= fCard*0.35f; //separacion entre cartas

		final float stageWidth = stage.getWidth();

		int turnCurrent = gameData.turnCurrent;
		// The counter goes down from this reference: with 28 cards in the deck and 2 players it is
		// 34, so the six cards show 33 down to 28, the deck size.
		int referenceCountCards = gameData.deck.size() + rulesData.numPlayers * 3;
		int countCardsDone = 0;

		for (int c=0; c<3; c++)
		{
			for (int p=0; p<rulesData.numPlayers; p++)
			{
				Player player = GetPlayerFromPosGS(turnCurrent-1);

				ActorCard actorCard = FindCard(gameData.players[turnCurrent-1].hand.get(c));


				boolean visibleIsMine = ((gameState.GetMyPosPlayer()== player.posGameState) || gameState.gameMode== GameState.GameMode.MODE_2PLAYERS);

				// Passed to SetCanTouchDrag, so cards land without dragging; the timer below turns
				// dragging back on for the local ones.
				boolean doNotTouch = false;
				if (actorCard != null) {
					actorCard.card.isReverse = true; //por defecto las cartas al repartir, la primera vez son reverse

					//DEAL CARD
					final ActorCard actorCardT = actorCard;
					final Player playerT = player;
					final int countCardsDoneT = countCardsDone+1;

					actorCard.addAction(Actions.sequence(Actions.delay(delay),
							Actions.run(new Runnable() {
								@Override
								public void run(){
									if (visibleIsMine) {
										actorCardT.SetReverse(false);
									}
									actorCardT.SetCanTouchDrag(doNotTouch);
									actorCardT.SetShowShadow(true);
									actorCardT.setOrigin(cardW/2, cardH/2);
									actorCardT.SetRotateXScreen(stageWidth, visibleIsMine?1:2);

									actorCardT.toFront();
									actorCardT.changeZIndexWhenTouchingMode = 1;
									actorCardT.changeZIndexWhenDraggingMode = 1;
									playerT.actorCardsHand.AddCardToHand(actorCardT);
									GetAppGlobal().Sound("CARD");
									UpdateCardsRemaining(referenceCountCards-countCardsDoneT);
								}
							})
							));

					countCardsDone++;

				}
	
				if (visibleIsMine) {
					actorCardsToEnable.add(actorCard); //no puedo activar arrastrar ahora, se puede repartir sin permitir eso 
				}
				
				delay += fDelayCard;

				// Advances from seat to seat the same way as the initial deal, so cards reach the
				// hands in turn order.
				turnCurrent = gameData.NextTurn(turnCurrent); 

			}


		}

		//repartir del deck sin hojas
		gameScreen.timers.Add(delay, new Runnable() {
			@Override
			public void run() {
				gameState.SetDealt(appGlobal);
				for (ActorCard ac: actorCardsToEnable) {
					ac.SetCanDrag(true);
					ac.card.isReverse = false;
				}
			}
		});
		
		

		return delay;
	}
	
	/**
	 * Runs after Create and refreshes the renuncio and escoba-en-mano buttons and the dealer
	 * marker with a 0.1 s delay.
	 */
	@Override
	public void CreateUI(Table layerUI) {
		this.layerUI = layerUI;
		
		this.controlGameEscobaRenuncio.Update(0.1f);
		this.controlGameEscobaEnMano.Update(0.1f);
		
		gameScreen.GetControlPlayers().ShowDealer(gameData.turnDealer, !gameData.IsFinished());

	}
	
	//------------------DRAG & DROP -------------------
	
	private boolean IsHumanTurn() {
		return gameState.IsHumanTurn();
	}
	/**
	 * The overlap is measured against cardW*cardH rather than the actor's current size; null
	 * counts as off the table.
	 */
	private boolean IsCardInTable(ActorCard actorCard) {
		boolean retIsBoard = false;
		if (actorCard == null) return false; 
		float pArea = cardW*cardH;
		float iArea = RectangleUtils.GetOverlappingIntersectArea(this.rectangleTable, actorCard.getX(), actorCard.getY(), actorCard.getWidth(), actorCard.getHeight());
		float percent = iArea/pArea;
		if (percent > FACTOR_CARD_IN_TABLE) retIsBoard = true;
		return retIsBoard;
	}
	/**
	 * True when the dragged card is the move's played card or one of its table cards, compared
	 * with Card.Equals.
	 */
	private boolean IsCardDraggingInMove(GameMoveEscoba move) {
		boolean retIsCardDraggingInMove = false;
		if (actorCardDragging == null) return false;
		if (actorCardDragging.card.Equals(move.card)) return true;
		if (move.cardsTable != null) {
			for (Card card: move.cardsTable) {
				if (actorCardDragging.card.Equals(card)) return true;
			}
		}
		return retIsCardDraggingInMove;
	}
	/**
	 * Sends the dragged card back and ends its drag, but leaves actorCardDragging as it is.
	 */
	private void DragCancel() {
		if (actorCardDragging != null) {
			MoveBack(actorCardDragging);
			actorCardDragging.DragCancel();
		}
	}

	/**
	 * Looks up the local seat's hand in game data, so a card counts as human only while that hand
	 * holds it.
	 */
	private boolean IsHumanCard(Card card) {
		int myPos= GetMYPlayerPosGS(); 
		if (myPos >= 0 && myPos < gameData.players.length) {
			return gameData.players[myPos].hand.ExistCard(card);
		}
		else {
			return false;
		}
	}
	
	/**
	 * Pointer value 2 is handled as a drag in progress and 3 as the drop; disabled cards are
	 * ignored.
	 */
	@Override
	public void CardDragging(ActorCard actorCard, float x, float y, int pointer) {
		if (actorCard.IsDisabled()) return;
		
		this.actorCardDragging = actorCard;
		
		boolean isHumanCard = IsHumanCard(actorCard.card);
		
		
		// During the human turn a drag over the table recolors the dragged card, the frame and the
		// selected cards, all three judged with the dragged card included.
		if (pointer == 2) {
			if (isHumanCard) {
				ActorCardsHand actorCardsHand = actorCard.GetActorCardsHand();
				if (actorCardsHand == null) actorCardsHand = GetMyActorCardsHand(); 
				actorCardsHand.CardDragging(actorCard, x, y, pointer);
	
				
				boolean isBoard = IsCardInTable(actorCard);
				
				if (IsHumanTurn()){
					SelectedCardsDraggingUpdate(isBoard, actorCard);
					
					ShowTableFrame(isBoard, actorCard);
					if (isBoard) {
						SelectedCardsUpdate(actorCard);
					}
				}
			}
			else {
				//no es mi carta
				ShowTableFrame(IsCardInTable(actorCard), null);
				actorCard.setZIndex(9999);
			}
		}
		else if (pointer == 3) {
			//carta droppeada
			this.actorCardDragging = null;
			// The frame is hidden before the drop is judged, and HideTableFrame also recolors the
			// selection without the dragged card.
			HideTableFrame();
	
			boolean isBoard = IsCardInTable(actorCard); 
	
			if (isHumanCard) {
				ActorCardsHand actorCardsHand = actorCard.GetActorCardsHand();
				if (actorCardsHand == null) actorCardsHand = GetMyActorCardsHand(); 
				// When the hand's handler returns true and the card is off the table, it is
				// re-added to the hand, so it is only repositioned there.
				if (actorCardsHand.CardDragging(actorCard, x, y, pointer) && !isBoard) {
					//si no se mueve nada, solo se reposiciona
					actorCardsHand.AddActorCard(actorCard); 
				}
				else {
					// Short-circuit order matters: DoMovePlay is tried only when the card is over
					// the table and no other card outside this hand has running actions; any
					// failure sends it back with a tick.
					if (!isBoard || ExistsCardsMoving(actorCard, actorCardsHand) || !DoMovePlay(actorCard, 0.0f)) {
						//tiene que volver a mano
						//NO SE PUEDE LANZAR
						actorCard.SetColorBorder(null);
						actorCardsHand.MoveBack(actorCard);
						appGlobal.Sound("tick.wav");
					}
					else {
						// The card is played, so its actor is detached from the hand.
						actorCardsHand.RemoveActorCard(actorCard, true);
					}
				}
			}
			else {
				//no es mi carta
				if (isBoard) {
					// Another seat's card dropped on the table keeps its new position; elsewhere
					// it slides back in a third of the deal time.
					actorCard.SetCurrentPositions();
				}
				else {
					actorCard.MoveBack(TIME_CARDS_DEAL*0.33f, Interpolation.sine);
					appGlobal.Sound("tick.wav");
				}
			}
		}

	}
	
	/**
	 * During the human turn, releasing on a card that is in the table data toggles its selection;
	 * the frame is hidden on every release and the call returns true unless the card is disabled.
	 */
	@Override
	public boolean CardTouching(ActorCard actorCard, float x, float y, int pointer) {
		if (actorCard.IsDisabled()) return false;
		
		if (IsHumanTurn()) {
			if (this.gameData.table.ExistCard(actorCard.card)) {
				if (pointer == 3) SelectedCardsToggle(actorCard);
			}
		}
		if (pointer == 3) {
			HideTableFrame();
		}
	
		return true;
	}
	//------------------POSICIONES DE LA MESA
	private void PrepareTablePositions() {		//Se prepara la lista de posiciones donde se ponen las cartas, en caso de cartas fijas
		
		// Slots are card centers spaced by cardW/2 plus a quarter pad. Example: center (400,240),
		// cardW 100, pad 20 gives pad2 5, slot 0 at x 345 and slot 1 at x 455.
		float pad2 = appGlobal.pad/4;
		float cardW2 = cardW/2;
		float cardH2 = cardH/2;
		
		Vector2 center = new Vector2();
		rectangleTable.getCenter(center); 
		
		Rectangle rctable = rectangleTable;
		
		// Twenty entries leave the unused tail null; GetBestTablePosition treats each null as a
		// random candidate.
		tablePositions = new Vector2[20];
		// The horizontal layout uses one row: the two middle slots, the next pair out, the two
		// edge slots, then a centered set of slots in between.
		if (isHorizontalLayout) {
			tablePositions[0] = new Vector2(center.x-(cardW2+pad2),center.y);
			tablePositions[1] = new Vector2(center.x+(cardW2+pad2),center.y);
			tablePositions[2] = new Vector2(center.x-(cardW+cardW2+3*pad2),center.y);
			tablePositions[3] = new Vector2(center.x+(cardW+cardW2+3*pad2),center.y);
			tablePositions[4] = new Vector2(rctable.x-pad2+(cardW2),center.y);
			tablePositions[5] = new Vector2(rctable.x+rctable.width+pad2-(cardW2),center.y);
			//Center
			tablePositions[6] = new Vector2(center.x,center.y);
			tablePositions[7] = new Vector2(center.x-(cardW2+cardW2+2*pad2),center.y);
			tablePositions[8] = new Vector2(center.x+(cardW2+cardW2+2*pad2),center.y);
			tablePositions[9] = new Vector2(center.x-(cardW+cardW2+cardW2+3*pad2),center.y);
			tablePositions[10] = new Vector2(center.x+(cardW2+cardW2+cardW+3*pad2),center.y);
		}
		else {
			// The vertical layout starts with a 2x2 block around the center, then the side edges,
			// the center, top and bottom, and the four corners.
			tablePositions[0] = new Vector2(center.x-(cardW2+pad2),center.y+(cardH2+pad2));
			tablePositions[1] = new Vector2(center.x+(cardW2+pad2),center.y+(cardH2+pad2));
			tablePositions[2] = new Vector2(center.x-(cardW2+pad2),center.y-(cardH2+pad2));
			tablePositions[3] = new Vector2(center.x+(cardW2+pad2),center.y-(cardH2+pad2));
			tablePositions[4] = new Vector2(rctable.x-pad2+(cardW2),center.y);
			tablePositions[5] = new Vector2(rctable.x+rctable.width+pad2-(cardW2),center.y);
			//Center
			tablePositions[6] = new Vector2(center.x,center.y);
			//Head
			tablePositions[7] = new Vector2(center.x,rctable.y+rctable.height+pad2-(cardH2));
			tablePositions[8] = new Vector2(center.x,rctable.y-pad2+(cardH2));
			//Corners
			tablePositions[9] = new Vector2(rctable.x-pad2+(cardW2),rctable.y+rctable.height+pad2-(cardH2));
			tablePositions[10] = new Vector2(rctable.x+rctable.width+pad2-(cardW2),rctable.y+rctable.height+pad2-(cardH2));
			tablePositions[11] = new Vector2(rctable.x-pad2+(cardW2),rctable.y-pad2+(cardH2));
			tablePositions[12] = new Vector2(rctable.x+rctable.width+pad2-(cardW2),rctable.y-pad2+(cardH2));
		}
		
	}
	
	/**
	 * Tries each slot in order and adds up the overlap area between a card at that center and
	 * every table card's actor. The first candidate is kept, and a later one replaces it only if
	 * its sum times 1.1 is below the best so far: with a best of 1000, a sum of 950 (1045) is
	 * rejected and 900 (990) accepted. The first slot with no overlap is therefore kept.
	 */
	private Vector2 GetBestTablePosition() {

		float cardW2 = cardW/2;
		float cardH2 = cardH/2;

		float centerX, centerY, overlapSum;
		Vector2 retVector2 = null;

		Rectangle rcCard = new Rectangle();
		rcCard.width = cardW;
		rcCard.height = cardH;

		float overlapMinimum = 0;

		for (Vector2 pos: tablePositions) {
			overlapSum = 0;
			if (pos != null) {
				centerX = pos.x;
				centerY = pos.y;
			}
			else {
				//posicion aleatoria dentro de la mesa
				if (randomPos == null) randomPos = new Random();
				// A random center inside rectangleTable, keeping the whole card within it as long
				// as the table is larger than a card.
				float nr = (rectangleTable.width-cardW);
				float nr2 = (rectangleTable.height-cardH);
				centerX = rectangleTable.x + (randomPos.nextFloat())*nr + cardW2;
				centerY = rectangleTable.y + (randomPos.nextFloat())*nr2 + cardH2;
			}
			rcCard.x = centerX-cardW2;
			rcCard.y = centerY-cardH2;
			//Buscar el menor overlapSum
			for (Card card: gameData.table) {
				ActorCard ac = FindCard(card);
				if (ac != null) {
					overlapSum += RectangleUtils.GetOverlappingIntersectArea(rcCard, ac);
				}
			}
			if (retVector2 == null || overlapSum * 1.1f < overlapMinimum) {
				retVector2 = new Vector2();
				retVector2.x = centerX;
				retVector2.y = centerY;
				overlapMinimum = overlapSum;
			}
		}
		
		return retVector2;
	}

	private enum MoveValid {
		  NO_INVALID_SELECTION,
		  YES_THROW,
		  YES_GET;
		boolean IsValid() {
			return (this == MoveValid.YES_THROW || this == MoveValid.YES_GET);
		}
	}

	/**
	 * With no selection, dropping a card that is not on the table is a throw, and a null card or a
	 * table card is invalid. With a selection, the dragged card's value plus the selected values
	 * must pass GameDataEscoba.IsValidSelection for a capture.
	 */
	private MoveValid IsMoveValid(ActorCard actorCard) {
		if (selectedCards.size() == 0) {
			if (actorCard == null || gameData.table.ExistCard(actorCard.card)) {
				return MoveValid.NO_INVALID_SELECTION;
			}
			return MoveValid.YES_THROW;
		}
		else {
			
			if (actorCard != null) {
				int ptsTable = GameDataEscoba.CardValue(actorCard.card);
				for (ActorCard ac: selectedCards) {
					ptsTable += GameDataEscoba.CardValue(ac.card);
				}
				if (GameDataEscoba.IsValidSelection(ptsTable)) {
					return MoveValid.YES_GET;
					
				}
				else {
					return MoveValid.NO_INVALID_SELECTION;
				}
			}
			else {
				//no siguiente carta arrastrada
				int ptsTable = 0;
				// Without a dragged card, such as while recoloring after a toggle, a selection
				// totalling under 15 counts as a capture: 3+4 = 7 is green and 9+7 = 16 red.
				for (ActorCard ac: selectedCards) {
					ptsTable += GameDataEscoba.CardValue(ac.card);
				}
				if (ptsTable < 15) {
					return MoveValid.YES_GET;
				}
				else {
					return MoveValid.NO_INVALID_SELECTION;
				}
			}
			
		}
	}

	
	//true si las cartas son las mismas
	private boolean CheckPlayerCards(ActorCardsHand actorCardsHand, final int posGS) {
		// True when the hand actor's cards match the seat's hand in game data; null inputs or an
		// out-of-range seat give false.
		if (actorCardsHand == null || gameData == null || gameData.players == null) return false;
		ArrayList<Card> cardsHead = actorCardsHand.GetCardsCopy();
		
		if (posGS >= 0 && posGS < gameData.players.length) {
			return gameData.players[posGS].hand.IsEqual(new CardsHand(cardsHead));
		}
		else {
			return false;
		}
	}
	/**
	 * Scans the layer's children in order and returns the first enabled ActorCard whose card
	 * Equals the argument; captured actors are disabled, so they are not returned.
	 */
	public ActorCard FindCard(final Card card) {
		
		if (card == null) return null;
		SnapshotArray<Actor> arActor = layer.getChildren();
		if (arActor != null) {
			Actor actor;
			Iterator<Actor> it = arActor.iterator();
			while (it.hasNext()) {
				actor = it.next();
				if (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;
					if (ac.card.Equals(card) && !ac.IsDisabled()) {
						return ac;
					}
				}
			}
		}
		return null;

	}
	/**
	 * Reports whether any card actor other than the excepted card, and not held in the excepted
	 * hand, still has scene2d actions running; CardDragging uses it to refuse drops while
	 * animations play.
	 */
	private boolean ExistsCardsMoving(ActorCard exceptionActorCard, ActorCardsHand exceptActorCardsHand) {
		
		SnapshotArray<Actor> arActor = layer.getChildren();
		if (arActor != null) {
			Actor actor;
			Iterator<Actor> it = arActor.iterator();
			boolean isException;
			while (it.hasNext()) {
				actor = it.next();
				if (actor instanceof ActorCard) {
					ActorCard ac = (ActorCard) actor;
					isException = false;
					if (exceptionActorCard != null && exceptionActorCard.card.Equals(ac.card)) isException = true;
					if (!isException) {
						if (exceptActorCardsHand == null || !exceptActorCardsHand.ExistsCard(ac.card)) {
							if (!isException) {
								boolean hasActions = ac.hasActions();
								if (hasActions) return true;
							}
						}
					}
				}
			}
		}
		return false;

	}
	
	//-------------------MOVIMIENTOS--------------------
	@Override
	public boolean DoMove(GameMove gMove, float delay) {
		
		// Moves made outside a drop enter here and are sent on by verb; any false result rebuilds
		// the whole stage from GameState.
		GameMoveEscoba move = (GameMoveEscoba)gMove;
		
		if (move == null) return false;

		boolean ret=false;

		ActorCard actorCard = FindCard(move.card);
		
		ActorCardsHand currentHand = GetActorCardsHandCurrent();
		
		// A local drag of a card this move uses is cancelled before its actor is animated
		// elsewhere.
		if (IsCardDraggingInMove(move)) {
			DragCancel();
		}
		
		if (move.verb == GameMoveEscoba.Verb.PLAY_CARD) {
			// The selection is rebuilt from move.cardsTable so that DoMovePlay's IsMoveValid and
			// GetTableCardsSelected see the same table cards as the move.
			SelectedCardsClear();		//antes de dar las cartas resetea las seleccionadas
			if (move.cardsTable != null && move.cardsTable.size() > 0) {
				ActorCard ac;
				for (Card card:move.cardsTable) {
					ac = FindCard(card);
					if (ac != null) SelectedCardsToggle(ac);
				}
			}

			// The chosen slot center is turned into the actor's lower-left corner.
			Vector2 targetPos = GetBestTablePosition(); 
			targetPos.x = targetPos.x - cardW/2;
			targetPos.y = targetPos.y - cardH/2;
			
		
			float tconst = TIME_CARDS_DEAL*0.60f;
		
			//animar movimiento en la mesa
			actorCard.SetCanTouchDrag(false);
			actorCard.setZIndex(9999);

			actorCard.SetCurrentPositions(targetPos.x, targetPos.y);
	
			// After the delay the card leaves its hand, turns face up and gets a blue border for a
			// throw or green for a capture, then slides to the slot in 0.6 deal times.
			actorCard.addAction(Actions.sequence(Actions.delay(delay),				
				Actions.run(new Runnable() {
					@Override
					public void run() {
						currentHand.RemoveActorCard(actorCard, true);
						actorCard.setZIndex(9999);
						actorCard.SetReverse(false);
						actorCard.ConfirmCardReverseDelayed(false, 1f);
						
						GetAppGlobal().Sound("CARD");	
						
						Color color = move.IsThrowMove()?COLOR_BORDER_BLUE : COLOR_BORDER_GREEN;
						actorCard.SetColorBorder(color);
						
						
					}
				}),			
				Actions.moveTo(targetPos.x, targetPos.y, tconst, Interpolation.sine)
				)
			);

			// DoMovePlay's own animations start after the slide plus 5%: with TIME_CARDS_DEAL 1.0
			// that adds 0.63 s.
			delay+=tconst*1.05f;
			ret = DoMovePlay(actorCard, delay);
		}
		else if (move.verb == GameMoveEscoba.Verb.CLAIM_RENUNCIO) {
			ret = DoMoveRenuncio(move, delay);
		}
		else if (move.verb == GameMoveEscoba.Verb.CLAIM_ESCOBAMANO) {
			ret = DoMoveEscobaMano(move, delay);
		}
		else if (move.verb == GameMoveEscoba.Verb.PASS_TURN) {
			ret = DoMovePassTurn(move, delay);
		}
		
		if (!ret) {
			gameScreen.RebuildStage();
		}
		return ret;
	}
	
	/**
	 * Compares raw fields: suit value 1 and number 7.
	 */
	private boolean IsCardSevenOros(ActorCard actorCard) {
		return actorCard.card.suit == 1 && actorCard.card.number == 7;
	}
	
	/**
	 * Shared by drops and DoMove: it checks the move, builds a GameMoveEscoba from the actor and
	 * the selection, applies it to GameState and queues the animations, the next deal, the turn
	 * update and the finish check. Returns false when the move is rejected.
	 */
	private boolean DoMovePlay(final ActorCard actorCard, float delay) {
		
		MoveValid moveValid = IsMoveValid(actorCard);
		
		if (!moveValid.IsValid()) {
			return false;
		}
		
		GameMoveEscoba move = new GameMoveEscoba(GameMoveEscoba.Verb.PLAY_CARD, 
				actorCard.card,
				moveValid == MoveValid.YES_GET?GetTableCardsSelected():null);

		
		
		// In tutorial mode, only moves made while turnCurrent is 1 are vetted by the tutorial
		// control; a rejected move sends the card back.
		boolean fromTutorial = false;
		if (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) {
			if (gameData.turnCurrent == 1) {
				if (!gameScreen.GetControlTutorial().IsMoveValid(move)) {
					MoveBack(actorCard);
					return false;
				}
				fromTutorial = true;
			}
		}
		
		
		float fHold=0.1f;

		boolean human_move= IsHumanTurn();
		final ControlGameEscoba.Player player = GetPlayerFromPosGS(gameData.turnCurrent-1);

		// Game state changes first; the animations below run only when it accepts the move.
		boolean ret = gameState.DoMove(appGlobal, move);
		float newDelay = 0;
		if (ret) {
			
			MoveDone(move, delay);
			newDelay = delay+fHold;

			if (moveValid == MoveValid.YES_THROW) {

				// A throw is finished on the table after 0.01 s for a human move and after the
				// passed delay otherwise: the card leaves the hand and becomes touchable again as
				// a table card.
				actorCard.addAction(Actions.sequence(Actions.delay(human_move?0.010f:delay),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								player.actorCardsHand.RemoveActorCard(actorCard, false);
								actorCard.SetCanTouchDrag(true);
								actorCard.changeZIndexWhenTouchingMode = 0;
								actorCard.changeZIndexWhenDraggingMode = 0;
								actorCard.showShadowWhenTouchMode = 1;
								actorCard.SetShowShadow(true);
								actorCard.SetRotateXScreen(0);
								actorCard.SetCurrentPositions();
								
								SelectedCardsClear(actorCard);
								
								if (IsCardSevenOros(actorCard)) {
									GetAppGlobal().Sound("coinadd.wav");
								}	
							}
						})
						));				
			}
			else if (moveValid == MoveValid.YES_GET) {
				//animacion de pillar cartas

				final boolean escobaDone = move.escobasDoneCount>=1;

				// Off-screen fallback point when no Player has the current seat.
				Vector2 winPosition;
				if (player != null) {
					winPosition = player.winPositions;
				}
				else {
					winPosition = new Vector2(-1000, 500);
				}
				
				// Selected table cards plus the played card, which comes last.
				ArrayList<ActorCard> actorsCardsWon = new ArrayList<ActorCard>();
				actorsCardsWon.addAll(selectedCards);
				actorsCardsWon.add(actorCard);
				
				if (IsCardDraggingInMove(move)) {
					DragCancel();
				}
				
				float fCard = TIME_CARDS_DEAL*0.10f;

				if (escobaDone) {
					LabelShow(newDelay, winPosition, 0);
				}

				float timeCards = 0;
				// Card k (from 1) waits delay plus k*fCard and then moves for k*fCard: with
				// TIME_CARDS_DEAL 1.0 the waits past delay are 0.1, 0.2 and 0.3 s. Each is
				// disabled at once so FindCard no longer returns it.
				for (final ActorCard actorCardWin: actorsCardsWon) {

					timeCards+=fCard;
					actorCardWin.SetCanTouchDrag(false);
					actorCardWin.SetDisabled();

					if (IsCardSevenOros(actorCardWin)) {
						GetAppGlobal().Sound_delayed(actorCardWin, "coinadd.wav", delay);
					}

					actorCardWin.SetCurrentPositions(winPosition.x, winPosition.y);
					actorCardWin.addAction(Actions.sequence(Actions.delay(delay+timeCards),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									player.actorCardsHand.RemoveActorCard(actorCardWin, false);
									actorCardWin.setZIndex(9999);
									actorCardWin.SetReverse(false);
									actorCardWin.ConfirmCardReverseDelayed(false, 1.0f);
									
									GetAppGlobal().Sound("CARD");

								}
							}),
							Actions.moveTo(winPosition.x, winPosition.y, timeCards, Interpolation.sine),
							Actions.run(new Runnable() {
								@Override
								public void run() {
									// Every arriving card clears the selection and the played
									// card's border; after the first one this changes nothing
									// more.
									SelectedCardsClear(actorCard);
								}
							})

							));
				}


			}

			// The pause before the next turn is half of TIME_CARDS_IAMOVE for a throw and 1.1
			// times it for a capture.
			float time_ia_move =0;
			if (move.verb== GameMoveEscoba.Verb.PLAY_CARD)
			{
				if (move.IsThrowMove())
				{
					time_ia_move = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*0.5f;
				}
				else{
					time_ia_move = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*1.1f;
				}
			}

			newDelay+=time_ia_move;

			// New hands are dealt after that pause, and the turn update waits one more full deal
			// time.
			if (move.dealCards) {
				DealCards(newDelay);
				newDelay+=appGlobal.GetGameConstants().TIME_CARDS_DEAL;
			}
			
			gameScreen.UpdateTurn(false, newDelay);
		}
		else
		{
			MoveBack(actorCard);
		}
		
		if (ret && gameScreen.GetControlTutorial() != null) {
			gameScreen.GetControlTutorial().MoveDone(fromTutorial);
		}


		// Runs on rejected moves as well, with newDelay still 0.
		CheckFinish(move, newDelay);


		return ret;
	}
	
	
	/**
	 * When the game data is finished, the drag is cancelled, the last table cards move a quarter
	 * deal time later, and the finish screen follows.
	 */
	private void CheckFinish(GameMoveEscoba move, float delay) {
		float fNewDelay = delay;
		
		if (gameData.IsFinished()) {
			DragCancel();
			MoveLastCardsToPlayer(move, fNewDelay + TIME_CARDS_DEAL*0.25f);

			// The wait is tripled: 0.25*T becomes 0.75*T, so with T 1.0 ShowFinished is called at
			// delay plus 1.65 s.
			float wait_time_fin = TIME_CARDS_DEAL*0.25f;
			wait_time_fin+=wait_time_fin*2; //espera 
			
			gameScreen.ShowFinished(false, delay+wait_time_fin+0.9f);
		}
		
	}

	/**
	 * Plays a tick; a card that belongs to a hand goes back through that hand, any other slides
	 * back on its own in a third of the deal time.
	 */
	private void MoveBack(ActorCard actorCard) {
		appGlobal.Sound("tick.wav");
		if (actorCard.GetActorCardsHand() != null) {
			ActorCardsHand actorCardsHand = actorCard.GetActorCardsHand();
			if (actorCardsHand == null) actorCardsHand = GetMyActorCardsHand();  
			actorCardsHand.MoveBack(actorCard);
		}
		else {
			actorCard.MoveBack(TIME_CARDS_DEAL*0.33f, Interpolation.sine);
		}
	}

	/**
	 * Applies a renuncio claim: records the achievement for a human, disables the button, shows
	 * label mode 10 and flies move.cardsTable to the claimant's point. A missing actor rebuilds
	 * the stage and returns false; otherwise the turn update is scheduled whatever the result.
	 */
	public boolean DoMoveRenuncio(GameMoveEscoba move, float delay) {

		boolean human_move= IsHumanTurn();
		final int turnCurrent = gameData.turnCurrent;
		final ControlGameEscoba.Player player = GetPlayerFromPosGS(turnCurrent-1);

		// Turn and player are read before DoMove, so the animation targets the claimant.
		boolean ret = gameState.DoMove(appGlobal, move);
		float newDelay = 0;
		if (ret) {
			if (human_move) {
				Achievements.SaveDone(appGlobal, "renuncio");
			}
			controlGameEscobaRenuncio.ButtonDisable();
			
			MoveDone(move, delay);

			float sound_delay = 0.1f;
			final boolean escobaDone = move.escobasDoneCount>=1;

			Vector2 winPosition;
			if (player != null) {
				winPosition = player.winPositions;
			}
			else {
				winPosition = new Vector2(-1000, 500);
			}

			// The renuncio label starts at once after delay; an escoba label may follow 0.1 s
			// later.
			LabelShow(delay, winPosition, 10);

			newDelay = delay+sound_delay;
			Card cardWon;

			if (IsCardDraggingInMove(move)) {
				DragCancel();
			}

			float fCard = TIME_CARDS_DEAL*0.10f;

			if (escobaDone) {
				LabelShow(newDelay, winPosition, 0);
			}

			float timeCards = 0;
			// move.cardsTable must be non-null here; each card uses the same growing stagger as a
			// capture.
			for (int c=0; c<move.cardsTable.size(); c++) {
				cardWon = move.cardsTable.get(c); 

				final ActorCard actorCardWin = FindCard(cardWon);

				if (actorCardWin == null) {
					gameScreen.RebuildStage();
					return false;
				}

				timeCards+=fCard;
				actorCardWin.SetCanTouchDrag(false);
				actorCardWin.SetDisabled();

				if (IsCardSevenOros(actorCardWin)) {
					GetAppGlobal().Sound_delayed(actorCardWin, "coinadd.wav", delay);
				}	

				actorCardWin.SetCurrentPositions(winPosition.x, winPosition.y);
				actorCardWin.addAction(Actions.sequence(Actions.delay(delay+timeCards),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								player.actorCardsHand.RemoveActorCard(actorCardWin, false);
								actorCardWin.setZIndex(9999);
								actorCardWin.SetReverse(false);
								actorCardWin.ConfirmCardReverseDelayed(false, 1.0f);

								GetAppGlobal().Sound("CARD");

							}
						}),
						Actions.moveTo(winPosition.x, winPosition.y, timeCards, Interpolation.sine),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								controlGameEscobaRenuncio.ButtonHide();
							}
						})

						));
			}
		}
		else
		{
			gameScreen.RebuildStage();
		}

		float time_ia_move = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*1.1f;

		newDelay+=time_ia_move;
		gameScreen.UpdateTurn(false, newDelay);

		return ret;
	}

	/**
	 * Applies an escoba-en-mano claim: every card of the claimant's hand flies to its point, under
	 * label mode 11, followed by a possible new deal and the finish check.
	 */
	public boolean DoMoveEscobaMano(GameMoveEscoba move, float delay) {

		boolean human_move= IsHumanTurn();
		final ControlGameEscoba.Player player = GetPlayerFromPosGS(gameData.turnCurrent-1);

		CardsHand cardList = gameData.players[gameData.turnCurrent-1].hand;
		// The hand is copied before DoMove, so the loop below works on the cards held before the
		// move.
		CardsHand cardListCopy = new CardsHand(cardList);

		boolean ret = gameState.DoMove(appGlobal, move);
		float newDelay = 0;
		if (ret) {
			if (human_move) {
				Achievements.SaveDone(appGlobal, "escobaenmano");
			}
			controlGameEscobaEnMano.ButtonDisable();
			MoveDone(move, delay);

			float sound_delay = 0.1f;

			Vector2 winPosition;
			if (player != null) {
				winPosition = player.winPositions;
			}
			else {
				winPosition = new Vector2(-1000, 500);
			}

			LabelShow(delay, winPosition, 11);

			newDelay = delay+sound_delay;
			Card cardWon;

			if (IsCardDraggingInMove(move)) {
				DragCancel();
			}

			float fCard = TIME_CARDS_DEAL*0.10f;

			float timeCards = 0;
			// Each card turns green, leaves the hand and waits a full deal time before moving.
			float delayByCard = TIME_CARDS_DEAL;
			for (int c=0; c<cardListCopy.size(); c++) {

				cardWon = cardListCopy.get(c);

				final ActorCard actorCardWin = FindCard(cardWon);

				if (actorCardWin == null) {
					gameScreen.RebuildStage();
					return false;
				}

				timeCards+=fCard;
				actorCardWin.SetCanTouchDrag(false);
				actorCardWin.SetDisabled();

				if (IsCardSevenOros(actorCardWin)) {
					GetAppGlobal().Sound_delayed(actorCardWin, "coinadd.wav", delay);
				}

				final ActorCard actorCardWin2 = actorCardWin;
				final ControlGameEscoba.Player player2 = player;
				actorCardWin.SetCurrentPositions(winPosition.x, winPosition.y);
				actorCardWin.addAction(Actions.sequence(Actions.delay(delay+timeCards),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								actorCardWin2.SetColorBorder(COLOR_BORDER_GREEN);
								player2.actorCardsHand.RemoveActorCard(actorCardWin2, false);
								actorCardWin2.setZIndex(9999);
								actorCardWin2.SetReverse(false);
								actorCardWin2.ConfirmCardReverseDelayed(false, 1.0f);

								GetAppGlobal().Sound("CARD");
							}
						}),
						Actions.delay(delayByCard),
						Actions.moveTo(winPosition.x, winPosition.y, timeCards, Interpolation.sine),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								controlGameEscobaRenuncio.ButtonHide();
							}
						})

						));
			}

		}
		else
		{
			gameScreen.RebuildStage();
		}

		// After a human move the pause is 2 times TIME_CARDS_IAMOVE, otherwise 1.1 times.
		float time_ia_move = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*(human_move?2:1.1f);
		newDelay+=time_ia_move;

		if (move.dealCards) {
			DealCards(newDelay);
			newDelay+=appGlobal.GetGameConstants().TIME_CARDS_DEAL;
		}

		gameScreen.UpdateTurn(false, newDelay);

		CheckFinish(move, newDelay);


		return ret;
	}

	/**
	 * Applies a pass-turn move and shows label mode 12 at the passing hand's center, then
	 * schedules the turn update and the finish check.
	 */
	public boolean DoMovePassTurn(GameMoveEscoba move, float delay) {

		boolean human_move= IsHumanTurn();
		final ControlGameEscoba.Player player = GetPlayerFromPosGS(gameData.turnCurrent-1);
		
		CardsHand cardList = gameData.players[gameData.turnCurrent-1].hand;
		CardsHand cardListCopy = new CardsHand(cardList);

		boolean ret = gameState.DoMove(appGlobal, move);
		float newDelay = 0;
		if (ret) {
			controlGameEscobaEnMano.ButtonDisable();

			
			MoveDone(move, delay);

			float sound_delay = 0.1f;

			Vector2 winPosition;
			if (player != null) {
				// A new vector is made so that the clamping below does not write into a position
				// held by the hand.
				winPosition = new Vector2(player.actorCardsHand.GetCenter());
			}
			else {
				winPosition = new Vector2(500, 500);
			}
			// UIScreenUtils.BoundsInScreen adjusts the point with 0.25 margins before the label is
			// shown there.
			UIScreenUtils.BoundsInScreen(stage, 0.25f, 0.25f, winPosition);
			LabelShow(delay, winPosition, 12);

			newDelay = delay+sound_delay;
		}
		else
		{
			gameScreen.RebuildStage();
		}

		float time_ia_move = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*(human_move?2:1.1f);
		newDelay+=time_ia_move;

		gameScreen.UpdateTurn(false, newDelay);

		CheckFinish(move, newDelay);


		return ret;
	}


	/**
	 * Passes the move to the screen, then refreshes the claim buttons and the dealer marker.
	 */
	private void MoveDone(GameMoveEscoba move, float delay) {

		gameScreen.MoveDone(move);
		
		// When the move deals cards, the button refresh waits 1.5 more deal times.
		if (move.dealCards) {
			delay+=TIME_CARDS_DEAL*1.5f;
		}
		
		controlGameEscobaRenuncio.Update(delay);
		controlGameEscobaEnMano.Update(delay);
		
		gameScreen.GetControlPlayers().ShowDealer(gameData.turnDealer, !gameData.IsFinished());
	}
	
	/**
	 * Only the rule value 1 shows the counter; 0 and any other value hide it.
	 */
	private boolean IsDeckRemainingVisible() {
		if (rulesData.showRemainingCards== 0 ) return false;
		else if (rulesData.showRemainingCards==1) return true;
		return false;
	}

	/**
	 * Ignored until Create has built the label; 0 shows an empty text, and pack changes the label
	 * size, so it is centered again.
	 */
	private void UpdateCardsRemaining(int countRemaining) {
		
		if (labelDeckRemaining == null) return;
		
		if (gameState.gameData.IsFinished()) labelDeckRemaining.setVisible(false);
		
		// The visibility set below overrides the hiding on finish whenever the rule shows the
		// counter.
		final String isString = countRemaining==0?"":(""+countRemaining);
		labelDeckRemaining.setText(isString);
		labelDeckRemaining.pack();
		labelDeckRemaining.setPosition(labelDeckRemainingX, labelDeckRemainingY, Align.center);
		final boolean visible = IsDeckRemainingVisible();
		labelDeckRemaining.setVisible(visible);
		labelDeckRemaining.setZIndex(99999);

	}
	
	/**
	 * Only the local seat's hand can be touched and dragged, and none once the game is finished;
	 * every enabled table card is made touchable, after the delay when one is given.
	 */
	private void UpdateCardsTouch(boolean animation, float delay) {
		
		final boolean isFinished = gameData.IsFinished(); 
		
		int nMyPos= GetMYPlayerPosGS();
		for (Player player: players) {
			// Other seats get false for both flags.
			boolean isMyCard=player.posGameState==nMyPos && !isFinished; 
			player.actorCardsHand.UpdateCanTouchDrag(isMyCard, isMyCard);			
		}
		
		//marcar cartas de mesa
		ArrayList<ActorCard> arActorTableCards = new ArrayList<ActorCard>();
		for (Card card: gameData.table) {
			ActorCard actorCard = FindCard(card);
			if (actorCard != null) {
				arActorTableCards.add(actorCard);
			}
		}
		// Table actors are collected first with FindCard, so disabled cards are left out.
		for (final ActorCard actorCard: arActorTableCards) {
			final boolean canDrag = true; 
			if (delay > 0) {
				actorCard.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
								@Override
								public void run() {
									actorCard.SetCanTouchDrag(canDrag);
								}
					})));
			}
			else
			{
				actorCard.SetCanTouchDrag(canDrag);
			}
		}		
	}
	

	/**
	 * Returns without effect before Create has built the frame image.
	 */
	private void ShowTableFrame(boolean visible, ActorCard actorCard) {
		
		if (this.imageTable == null) return;		
		
		Color backColor = COLOR_BORDER_NEUTRAL;
		// During the human turn with no selection the frame is neutral; otherwise its color
		// follows IsMoveValid for the dragged card.
		if (!IsHumanTurn() || selectedCards.size() != 0)
		{
			MoveValid moveValid = IsMoveValid(actorCard);
			
			if (moveValid == MoveValid.NO_INVALID_SELECTION) backColor = COLOR_BORDER_RED;
			else if  (moveValid == MoveValid.YES_THROW) backColor = COLOR_BORDER_BLUE;
			else  if  (moveValid == MoveValid.YES_GET) backColor = COLOR_BORDER_GREEN;
			
		}
		
		this.imageTable.setColor(backColor);
		this.imageTable.setVisible(visible);
		
	}
	//oculta el marco de la mesa
	private void HideTableFrame() {
		// Besides hiding the frame, recolors the selection without any dragged card.
		if (this.imageTable == null) return;
		this.imageTable.setVisible(false);	
		SelectedCardsUpdate();
	}

	//-----------------------------------GET CARDS------------------
	
	public void SelectedCardsClear() {
		// Removes the border and overlay from every selected card before emptying the list.
		for (ActorCard ac: selectedCards) {
			ac.SetColorBorder(null);
			ac.SetColorOverLayer(null);
			
		}
		selectedCards.clear();
	}
	/**
	 * The given card, which may not be selected (the played card), loses its border too.
	 */
	private void SelectedCardsClear(ActorCard exceptCard) {
		
			exceptCard.SetColorBorder(null);
			SelectedCardsClear();
			
	}


	/**
	 * Cards are matched with Card.Equals rather than by actor reference; a match is uncolored and
	 * removed, otherwise the actor is added, and then all selected cards are recolored.
	 */
	private void SelectedCardsToggle(final ActorCard actorCard) {
		if (actorCard == null) return;
		
		appGlobal.Sound("button.wav");
		
		// A button sound is played on every toggle, selecting or deselecting.
		boolean found=false;
		int i=0;
		while (i<selectedCards.size()) {
			if (selectedCards.get(i).card.Equals(actorCard.card )) {
				found = true;
				actorCard.SetColorBorder(null);
				actorCard.SetColorOverLayer(null);
				
				selectedCards.remove(i);
				break;
			}
			i++;
		}
		if (!found) {
			selectedCards.add(actorCard);
		}

		SelectedCardsUpdate();
		
	}
	
	private void SelectedCardsUpdate() {
		SelectedCardsUpdate(null);
	}
	
	/**
	 * All selected cards share one color: green unless IsMoveValid, counting the optional dragged
	 * card, reports an invalid selection.
	 */
	private void SelectedCardsUpdate(ActorCard exceptCard) {
		
		Color ptsBorder = COLOR_BORDER_GREEN;
		Color ptsOverlay = COLOR_OVERLAY_GREEN;
		// With no dragged card this is the under-15 sum rule of IsMoveValid.
		if (IsMoveValid(exceptCard) == MoveValid.NO_INVALID_SELECTION) {
			ptsBorder = COLOR_BORDER_RED;
			ptsOverlay = COLOR_OVERLAY_RED;
		}

		for (ActorCard ac: selectedCards) {
			ac.SetColorBorder(ptsBorder);
			ac.SetColorOverLayer(ptsOverlay);
		}
		
	}

	/**
	 * Colors only the dragged card: no border off the table, and red, blue or green over it.
	 */
	private void SelectedCardsDraggingUpdate(boolean isBoard, ActorCard actorCard) {
		
		Color colorBorder = null; 

		if (!isBoard) {
			actorCard.SetColorBorder(null);
		}
		else {
			
			MoveValid moveValid = IsMoveValid(actorCard);
			if (moveValid == MoveValid.NO_INVALID_SELECTION) colorBorder = COLOR_BORDER_RED;
			else if  (moveValid == MoveValid.YES_THROW) colorBorder = COLOR_BORDER_BLUE;
			else  if  (moveValid == MoveValid.YES_GET) colorBorder = COLOR_BORDER_GREEN;
				
			actorCard.SetColorBorder(colorBorder);
		}
	}

	
	/**
	 * Null when nothing is selected, which makes the built move a throw with no cardsTable.
	 */
	private CardsHand GetTableCardsSelected()
	{
		if (selectedCards == null || selectedCards.size()==0){
			return null;
		}
		else
		{
			CardsHand tableCardsSelected = new CardsHand(false);
			for (ActorCard ac: selectedCards) {
				tableCardsSelected.add(ac.card);
			}
			return tableCardsSelected;
		}
	}
	
	//se mueven las cartas de la mesa al ultimo jugador que lo hayan pillado expresamente
	private void MoveLastCardsToPlayer(GameMoveEscoba move, float delay)
	{

		// finalCardsToPlayer is a 1-based seat; 0 or less means no table cards go to anyone at the
		// end.
		if (move == null || move.finalCardsToPlayer <= 0) return;
		
		final float cardAnimTime = TIME_CARDS_DEAL*0.1f;		//separacion entre cartas
		
		GameDataEscoba.Player playerCardsWon =gameData.players[move.finalCardsToPlayer-1];  
		Player playerWon = GetPlayerFromPosGS(move.finalCardsToPlayer-1);
		
		Vector2 winPosition;
		if (playerWon != null) {
			winPosition = playerWon.winPositions;
		}
		else {
			winPosition = new Vector2(-1000, 500);
		}
		
		ArrayList<ActorCard> tableWonActorCards = new ArrayList<ActorCard>();
		ActorCard actorCard;
		// Takes the last finalCardsToPlayerCount entries of that seat's cardsWon from the end:
		// with count 3 and 20 won cards, indexes 19, 18 and 17.
		for (int i=0; i < move.finalCardsToPlayerCount; i++) {
			actorCard = FindCard(playerCardsWon.cardsWon.get(playerCardsWon.cardsWon.size()-1-i));
			if (actorCard != null) {
				tableWonActorCards.add(actorCard);
			}
		}

		float timeCards = 0;
		for (final ActorCard actorCardWin: tableWonActorCards) {
			
			timeCards+=cardAnimTime;
			
			actorCardWin.SetCanTouchDrag(false);
			
			actorCardWin.setZIndex(9999);			
			actorCardWin.SetCurrentPositions(winPosition.x, winPosition.y);
			actorCardWin.addAction(Actions.sequence(Actions.delay(delay+timeCards),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							actorCardWin.setZIndex(9999);
							actorCardWin.SetReverse(false);
							actorCardWin.ConfirmCardReverseDelayed(false, 1.0f);
							GetAppGlobal().Sound("CARD");
						}
					}),
					Actions.moveTo(winPosition.x, winPosition.y, timeCards, Interpolation.sine)
					)
					);
		}
		
	}

	
	//-------------------------LABELS DE ESCOBA-----------------------
	
	private void LabelShow(float delay, Vector2 winPosition, 
			final int mode) { //mode: 0 escoba, 1 escoba en reparto, 2 escoba doble en reparto, 10 renuncio, 11 escoba en mano, 12 pasa turno
		
		// Modes map to text keys: 0 escoba, 1 and 2 escoba on the deal, 10 renuncio, 11 escoba en
		// mano, 12 pass turn; any other mode leaves the text empty.
		String text = "";
		if (mode == 0) {
			text = appGlobal.LANG_GET("game_label_winEscoba");
		}
		else if (mode == 1) {
			text = appGlobal.LANG_GET("game_label_winEscobaReparto");
		}
		else if (mode == 2) {
			text = appGlobal.LANG_GET("game_label_winEscobaRepartoX2");	
		}
		else if (mode == 10) {
			text = appGlobal.LANG_GET("game_label_renuncio");	
		}
		else if (mode == 11) {
			text = appGlobal.LANG_GET("game_label_escobaEnMano");	
		}
		else if (mode == 12) {
			text = appGlobal.LANG_GET("game_label_passTurn");	
		}
		
		Label labMsg = new Label(text, appGlobal.GetSkin(), "label_outline");
		if (mode == 0) labMsg.setFontScale(1.5f);
		
		// The label sits at half of the table's height, or two thirds for renuncio.
		float labelPosY = rectangleTable.y + (rectangleTable.height*(mode == 10?0.66f:0.50f));
		labMsg.pack();
		labMsg.setPosition(stage.getWidth()/2, labelPosY, Align.center);
		labMsg.setColor(mode == 10?Color.VIOLET:Color.GOLD);
		labMsg.setVisible(false);

		// The UI layer is used once CreateUI has set it, otherwise the game layer.
		if (layerUI != null)
			layerUI.addActor(labMsg);
		else
			layer.addActor(labMsg);
		
		// Pass turn starts at the given point instead of the center of the screen.
		if (mode == 12) {
			labMsg.setPosition(winPosition.x, winPosition.y, Align.center);
		}
		
		
		// After the delay the label appears with a sound, stays one deal time, slides to the point
		// in a quarter of that time and removes itself.
		float timeCard = TIME_CARDS_DEAL;
		labMsg.addAction(Actions.sequence(Actions.delay(delay),
				Actions.run(new Runnable() {
					@Override
					public void run(){
						GetAppGlobal().Sound((mode == 10 || mode == 12)?"bad2.wav":"applause.wav");
						
						labMsg.setVisible(true);
						labMsg.setZIndex(9999);
					}
				}),
				Actions.delay(timeCard),
				Actions.moveToAligned(winPosition.x, winPosition.y, Align.center, timeCard/4, Interpolation.sine),			
				Actions.removeActor()
				));
		
		
	}
	
	/**
	 * Schedules a change sound half a deal time after the delay, unless instant, and reads a copy
	 * of the local hand's cards.
	 */
	private void UpdateMyCardsColorBordersTutorial(final boolean instant, float delay) {

		final Color colorChange = new Color(0x00C1FFFF);
		final Color colorChange2 = new Color(0x0093FFFF);
		
		delay+=TIME_CARDS_DEAL*0.5f;
		gameScreen.timers.Add(delay, new Runnable() {
			@Override
			public void run() {
				if (!instant) {
					GetAppGlobal().Sound("change01.wav");
				}
			}
		});			

				
		ActorCardsHand actorCardsHand = GetMyActorCardsHand();
		
		ArrayList<Card> cardsHead = actorCardsHand.GetCardsCopy();

	}
	

	/**
	 * Applies the border and overlay only after the delay, through an action on the card.
	 */
	private void UpdateCardsColorBorders(final ActorCard actorCard, final Color colorBorder, final Color colorOverLayer, float delay) {
		actorCard.addAction(Actions.sequence(
				Actions.delay(delay),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						actorCard.SetColorBorder(colorBorder);
						actorCard.SetColorOverLayer(colorOverLayer);
					}
				})
				));
	}





	
	//esconde las cartas de la mesa
	private float HideTableCards(float delay) {
		// Calls CardsHide with an empty list, which returns its start time plus a third of the
		// deal time: with delay 0.5 and T 1.0 the start is 1.5, CardsHide returns 1.83 and the
		// result is 2.33.
		float fCard = TIME_CARDS_DEAL;
		float delayNew = delay + fCard;
		float delayElapsed =0.0f;
		
		delayElapsed = CardsHide(new ArrayList<Card>(), delayElapsed+delayNew);

		return delay+delayElapsed;

	}

	/**
	 * A null actor is ignored; otherwise it becomes invisible after the delay.
	 */
	private void ActorHide(Actor actor, float delay) {
		if (actor != null) actor.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(false)));
	}
	//esconder las cartas del array
	private float CardsHide(ArrayList<Card> arPlayerCards, float delay) {

		// Each card found slides to the deck origin, 0.033*T after the one before, and the return
		// value is the last start plus the slide time: with 3 cards, T 1.0 and delay 0 that is
		// 0.099+0.33 = 0.429.
		float fCard = TIME_CARDS_DEAL*0.33f;
		float fCardHide = fCard;

		float fDelayCard= fCardHide*0.10f; //separacion entre cartas

		float cardHideX = 0 -(cardW * 1.25f);
		float cardHideY = position.y + (position.height / 2) -(cardH / 2);

		float delayCard = delay;
		
		ActorCard actorCard;
		for (Card card: arPlayerCards) {
			delayCard += fDelayCard;
			actorCard = FindCard(card);
			if (actorCard != null) {
				actorCard.SetCurrentPositions(cardHideX, cardHideY);
				actorCard.addAction(Actions.sequence(Actions.delay(delayCard),
						Actions.moveTo(cardHideX, cardHideY, fCardHide, Interpolation.sine)));
			}
		}

		return delayCard+fCardHide;
	}

	//---------------------ENSEÑAR BORDES PARA TUTORIAL
	public void TutorialShowMyGroups() {
		// Runs the tutorial highlight with sound after 0.1 s.
		UpdateMyCardsColorBordersTutorial(false, 0.1f);
	}


	
	//-----------------------------------
	private boolean finishedCardsShowing = false;
	/**
	 * Actors made by ShowCards, which HideCards takes back; paired with the flag above so
	 * FinishedShowHideCards alternates.
	 */
	private ArrayList<ActorCard> cardsShowing = null; 
	
	/**
	 * The first call lays out the local seat's won cards, the next one hides them, and so on;
	 * returns true right after showing.
	 */
	@Override
	public boolean FinishedShowHideCards() {
		if (finishedCardsShowing == false) {
			int nHumanPos = gameState.GetMyPosPlayer();
			CardsHand cardsWon = gameData.players[nHumanPos].cardsWon;
			ArrayList<Card> cards = new ArrayList<Card>();
			for (int c=0; c < cardsWon.size(); c++) {
				cards.add(cardsWon.get(c));
			}
			ShowCards(cards);
			finishedCardsShowing = true;
		}
		else{
			HideCards();
			finishedCardsShowing = false;
		}
		return finishedCardsShowing;
	}

	/**
	 * Lays the given cards out in rows across the area with a column count chosen by aspect ratio;
	 * each new disabled actor starts below the screen and slides to its spot.
	 */
	private void ShowCards(ArrayList<Card> aCards) {
		float cardOrderWidth;
		float pad = appGlobal.pad;
		
		float cardAnimTime = TIME_CARDS_DEAL*0.40f;
		float cardAnimDelay = cardAnimTime*0.25f;

		float aspectRatio = position.width/position.height;
		
		// Wider areas take more columns: an aspect ratio of 1.6 gives 12.
		if (aspectRatio<=0.50) {
			cardOrderWidth=5;
		}
		else if (aspectRatio<=0.70) {
			cardOrderWidth=6;
		}
		else if (aspectRatio<=1.0) {
			cardOrderWidth=8;
		}
		else if (aspectRatio<=1.5) {
			cardOrderWidth=9;
		}
		else if (aspectRatio<=1.8) {
			cardOrderWidth=12;
		}
		else {
			cardOrderWidth=13;
		}

		// All cards start below the bottom edge, a quarter of the width in from the area's left
		// side.
		float cardOneWidth = position.x + position.width*0.25f;
		float cardOneHeight =0-cardH*1.1f;

		cardOrderWidth = cardOrderWidth - 1; //resta para el ultimo
		float delayCards = 0;

		// Step between columns: with width 1000, pad 10, cardW 100 and 12 columns,
		// (1000-20-100)/11 = 80.
		float cardPercentage = (position.width- pad -  pad -(cardW)) / cardOrderWidth;
		float cardPositionsVert = cardH/40;

		int colCrd = 0;
		float posx, posy;
		posx = position.x + pad;
		posy = position.y + position.height*0.9f - cardH;
		
		cardsShowing = new ArrayList<ActorCard>();
		
		ActorCard actorCard;
		for (int c = 0; c < aCards.size(); c++) {
			Card card = aCards.get(c);
			card.isReverse = false;
			actorCard = new ActorCard(this, card, cardOneWidth, cardOneHeight, cardW, cardH);

			actorCard.SetCanTouchDrag(true);		
			actorCard.SetShowShadow(true);
			actorCard.SetDisabled();		
			
			Color overlayColor = null;
			Color colorBorder = null;

			// Suit value 1 and number 7 gets the first border, other suit-1 cards and other sevens
			// their own; the rest are grayed.
			if (card.suit == 1 && card.number == 7) {
				colorBorder=COLOR_BORDER_SEVEN_OROS;
			}
			else if (card.suit == 1) {
				colorBorder=COLOR_BORDER_OROS;
			}
			else if (card.number == 7) {
				colorBorder=COLOR_BORDER_SEVEN;
			}
			
			if (colorBorder != null) {
				actorCard.SetColorBorder(colorBorder);
			}
			else {
				overlayColor = COLOR_OVERLAY_GRAY;
				actorCard.SetColorOverLayer(overlayColor);
			}
			
			
			layer.addActor(actorCard);

			cardsShowing.add(actorCard);
			
			// Cards start 0.1*T apart; with T 1.0 the tenth card starts after 0.9 s.
			delayCards = c*cardAnimDelay;
			
			actorCard.SetCurrentPositions(posx, posy);
			actorCard.addAction(Actions.sequence(Actions.delay(delayCards), Actions.moveTo(posx, posy, cardAnimTime, Interpolation.sine)));

			// A card sound plays on even indexes and on the last card, halfway through each slide.
			if (c % 2 == 0 || c == aCards.size()-1){
				appGlobal.Sound_delayed(actorCard, "CARD", delayCards+0.5f*cardAnimTime);
			}

			posx += cardPercentage;
			posy -= cardPositionsVert;
			colCrd++;
			// After a full row, x goes back to the left pad and y drops a further quarter card;
			// within a row each card is cardH/40 lower than the last.
			if (colCrd == cardOrderWidth+1) {
				colCrd = 0;
				posy = posy - cardH/4;
				posx =position.x+pad;
			}
				

		}
	}

	/**
	 * Sends the shown cards back below the screen, last shown first, each removing itself when it
	 * arrives.
	 */
	private void HideCards() {

		float cardAnimTime = TIME_CARDS_DEAL*0.20f;
		float cardAnimDelay = cardAnimTime*0.20f;

		float posx = position.x + position.width*0.25f;
		float posy = 0 - cardH * 1.1f;
			
		if (cardsShowing != null && cardsShowing.size() > 0) {
			float delayCards=0;
			for (int i=0; i<cardsShowing.size(); i++) {
				
				// Walks the list from the end, so the most recently laid out card leaves first.
				ActorCard actorCard = cardsShowing.get(cardsShowing.size()-i-1);

				actorCard.SetCurrentPositions(posx, posy);
				delayCards = i*cardAnimDelay;
				actorCard.addAction(Actions.sequence(Actions.delay(delayCards),
						Actions.moveTo(posx, posy, cardAnimTime, Interpolation.sine), Actions.removeActor()));

				// A card sound plays on every third card.
				if (i % 3 == 0){
					appGlobal.Sound_delayed(actorCard, "CARD", delayCards+0.5f*cardAnimTime);
				}
			}
		}
	}

}
