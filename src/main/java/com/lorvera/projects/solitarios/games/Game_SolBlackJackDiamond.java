/*
 * Builds the table for a card solitaire on a 4 x 5 grid with the four corners left out, plus four
 * draw slots, a stacked deck and one free card, and sends the player's moves to
 * GameState_SolBlackJackDiamond. PrepareRebuild must run first to measure the screen and size the
 * cards. PrepareCardsLayer then computes the shared grid rectangles, creates the click targets,
 * score labels and card actors, and plays an intro when the state asks for one. A move comes
 * either from dropping the draggable free card (CardDragging) or from clicking a target
 * (fountainClick). Both check the move with the game state and go through doMove, which applies
 * it, animates the card, refreshes the score labels and deals the next free card. Actors are found
 * again by name, so the prefixes CARDPOS_, DECK_, CARD_, label_row_ and label_col_ link the
 * methods together.
 */
package com.lorvera.projects.solitarios.games;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.MoreActions;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountainN;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

public class Game_SolBlackJackDiamond extends Game {

	private GameScreen gameScreen;
	private Stage stage;

	/**
	 * Created once in the constructor and kept across rebuilds, so PrepareCardsLayer redraws the
	 * board from it after any orientation change.
	 */
	private GameState_SolBlackJackDiamond gameState;

	public Game_SolBlackJackDiamond(GameScreen gameScreen, Stage stage) {
		this.gameScreen = gameScreen;
		this.stage = stage;

		// Inicializar variables
		gameState = new GameState_SolBlackJackDiamond();
	}

	@Override
	public AppGlobal GetAppGlobal() {
		return this.gameScreen.GetAppGlobal();
	}

	/**
	 * Fractions of the leftover space, after the cards are placed, that go to each outer margin;
	 * whatever is left is spread across the gaps between cards. In landscape, 40% + 40% leaves 20%
	 * for the gaps.
	 */
	private static final float LAYOUT_HOR_MARGIN_X1 = 0.4f; // margen Left % de sobrante horizontal
	private static final float LAYOUT_HOR_MARGIN_X2 = 0.4f; // margen Right % de sobrante horizontal
	private static final float LAYOUT_HOR_MARGIN_Y1 = 0.4f; // margen Top % de sobrante vertical
	private static final float LAYOUT_HOR_MARGIN_Y2 = 0.4f; // margen Bottom % de sobrante vertical

	/**
	 * In portrait the left and right margins take 30% and 60%, leaving 10% for the horizontal
	 * gaps. The top and bottom take 15% and 80%, leaving 5% for the vertical gaps.
	 */
	private static final float LAYOUT_VER_MARGIN_X1 = 0.3f; // margen Left % de sobrante horizontal
	private static final float LAYOUT_VER_MARGIN_X2 = 0.6f; // margen Right % de sobrante horizontal
	private static final float LAYOUT_VER_MARGIN_Y1 = 0.15f; // margen Top % de sobrante vertical
	private static final float LAYOUT_VER_MARGIN_Y2 = 0.8f; // margen Bottom % de sobrante vertical

	private static final int NUMCOLS = 5;
	/**
	 * Four rows of five cells minus the four corners gives 16 playing cells.
	 */
	private static final int NUMROWS = 4;

	private float screenX = 0f;
	private float screenY = 0f;
	private float notchX = 0;
	private float cardX = 0f;
	private float cardY = 0f;
	/**
	 * 1 when the screen is wider than it is tall, 2 otherwise, including a square screen.
	 */
	private int layout;
	private float freecardX, freecardY;
	private float deckX, deckY;
	/**
	 * Diagonal step between stacked deck cards; it also positions the free card during the intro.
	 */
	private float cardOverlapXY;
	private Table cardsLayer;

	/**
	 * Twenty rectangles: 0 to 15 are the playing cells row by row without corners, and 16 to 19
	 * are the draw slots. Drag hit-testing, fountain clicks and gameState positions all use these
	 * indices.
	 */
	private Rectangle grid[];
	/**
	 * True between the start and the drop of a drag; fountainClick ignores clicks while it is set.
	 */
	private boolean isCardDragging = false;

	@Override
	public void PrepareRebuild(Stage stage) {
		this.stage = stage;

		// Resetear a sus valores iniciales los objetos globales y los parámetros, etc...
		screenX = GameScreen.GetWidth(stage);
		screenY = GameScreen.GetHeight(stage);
		this.notchX = GameScreen.GetNotchX();

		layout = screenX > screenY ? 1 : 2;

		// Card width comes from CardsUtils.CalcMaxCardSize with one pair of factors per
		// orientation; the height then follows from CARD_FACTOR.
		if (layout == 1) {
			cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 10.8f, 4.6f);
		} else {
			cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 5.75f, 7.44f);
		}
		cardY = cardX / CardsUtils.CARD_FACTOR;
		// For example, a card 100 wide gives a 0.2 step per deck card.
		cardOverlapXY = cardX / 500;

		// A rebuild drops any drag that was in progress.
		this.isCardDragging = false;
	}

	@Override
	public Table PrepareSelectionLayer() {
		Table selectionLayer = new Table();

		return selectionLayer;
	}

	@Override
	public Table PrepareCardsLayer() {

		cardsLayer = new Table();

		// Landscape reserves four extra card widths for the deck and draw slots to the right of
		// the grid. Portrait reserves half a card height of extra rows below it.
		float numScreenCols = NUMCOLS + (layout == 1 ? 4 : 0f); // corrección de anchura de pantalla
		float numScreenRows = NUMROWS + (layout == 1 ? 0f : 0.5f); // corrección de altura de pantalla

		float correccionY = cardY * numScreenRows; // corrección Y para la altura de la carta

		// separación en vertical
		float firstYMargin = (screenY - correccionY) * (layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);
		float lastYMargin = (screenY - correccionY) * (layout == 1 ? LAYOUT_HOR_MARGIN_Y2 : LAYOUT_VER_MARGIN_Y2);
		float sobranteY = screenY - correccionY - firstYMargin - lastYMargin;
		// Example in landscape: screenY 1000 and cardY 200 leave 200 spare. The top and bottom
		// margins take 80 each, so 40 is split over 3 gaps, about 13.3 each.
		float verseparation = sobranteY / (numScreenRows - 1);

		// separación en horizontal
		float firstXMargin = (screenX - cardX * numScreenCols) * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
		float lastXMargin = (screenX - cardX * numScreenCols) * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);
		float sobranteX = screenX - (cardX * numScreenCols) - firstXMargin - lastXMargin;
		// Example in landscape: screenX 1800 and cardX 150 over 9 columns leave 450. Each margin
		// takes 180, so 90 is split over 8 gaps, 11.25 each.
		float horseparation = sobranteX / (numScreenCols - 1);

		// notchX pushes the whole grid right.
		float startX = firstXMargin + notchX;

		int pos = 0;

		// posiciones en la rejilla (las esquinas se omiten)
		this.grid = new Rectangle[NUMROWS * NUMCOLS];
		// Cells are numbered in reading order with the corners skipped. Row 0 holds 0 to 2, row 1
		// holds 3 to 7, row 2 holds 8 to 12 and row 3 holds 13 to 15, so pos ends at 16.
		for (int row = 0; row < NUMROWS; row++) {
			for (int col = 0; col < NUMCOLS; col++) {
				if (row == 0 || row == (NUMROWS - 1)) {
					if (col == 0 || col == (NUMCOLS - 1))
						continue;
				}
				float ix = cardX * col + startX + col * horseparation;
				// libGDX y grows upward, so rows are placed downward from the top margin.
				float iy = screenY - firstYMargin - cardY - row * (cardY + verseparation);
				this.grid[pos++] = new Rectangle(ix, iy, cardX, cardY);
			}
		}

		// Offsets measured in font character sizes, used to leave room for the score labels.
		float y = GetAppGlobal().charsizey * 1.5f;
		float x = GetAppGlobal().charsizex * 7f;

		// posiciones del deck y de la carta libre
		if (layout == 1) {
			// In landscape the deck sits right of column 4 (grid[7]), past the row score labels.
			// deckX takes the smaller of that spot and a midpoint toward the right edge.
			float cx = grid[7].x + x + horseparation;
			float mx = cardX * 0.4f + cx;
			float mdx = (screenX - (cardX * 2) - horseparation + mx) / 2;
			deckX = Math.min(mdx, mx);
			deckY = screenY / 2 - cardX * 2.5f - verseparation;
			freecardX = deckX;
			freecardY = deckY + cardY * 1.5f;
		} else {
			// In portrait, cz is a y below the grid and the deck takes the lower of cz and the
			// midpoint between cz and one card-plus-gap.
			float cz = screenY - firstYMargin - cardY - verseparation - (cardY + verseparation) * 5 - cardOverlapXY * 10 - y;
			deckX = screenX / 2 - (cardX * 2) - horseparation;
			float deckDY = Math.min((cardY + verseparation + cz) / 2, cz);
			deckY = deckDY;
			freecardX = deckX;
			freecardY = deckDY + cardY * 1.2f;
		}

		// etiquetas y posiciones de los destinos
		if (layout == 1) {
			// Draw slots copy cells 10, 11, 14 and 15, a 2 x 2 block, shifted right by an offset
			// derived from the deck position.
			float offsetX = (deckX - grid[10].x) + (deckX - grid[11].x - cardX);
			int gridPos[] = { 10, 11, 14, 15 };
			for (int i = 0; i < gridPos.length; i++) {
				int pos2 = gridPos[i];
				float ix = grid[pos2].x + offsetX, iy = grid[pos2].y;
				// pos continues from 16, so these four rectangles fill indices 16 to 19.
				grid[pos++] = new Rectangle(ix, iy, cardX, cardY);
			}
			Label l = new Label(GetAppGlobal().LANG_GET("label_draws"), gameScreen.GetSkin(), "label_outline");
			// Centred over the gap between slots 16 and 17, one character height above their top
			// edge.
			l.setPosition(grid[16].x + cardX + horseparation / 2, grid[16].y + cardY + GetAppGlobal().charsizey, Align.center);
			cardsLayer.addActor(l);
		} else {
			float offsetX = horseparation * 2;
			// In portrait the copies of cells 6, 7, 11 and 12 move two gaps right and down toward
			// the deck.
			float offsetY = (grid[6].y - cardY) - deckY + verseparation * 2;
			int gridPos[] = { 6, 7, 11, 12 };
			for (int i = 0; i < gridPos.length; i++) {
				int pos2 = gridPos[i];
				float ix = grid[pos2].x + offsetX, iy = grid[pos2].y - offsetY;
				grid[pos++] = new Rectangle(ix, iy, cardX, cardY);
			}
			Label l = new Label(GetAppGlobal().LANG_GET("label_draws"), gameScreen.GetSkin(), "label_outline");
			l.setPosition(grid[16].x + cardX + horseparation / 2, grid[16].y + cardY + GetAppGlobal().charsizey, Align.center);
			cardsLayer.addActor(l);
		}

		// posiciones de las cimas
		boolean comesFromBox = (this.gameState.state == 10);
		// When gameState.state is 10, the intro runs: targets grow from zero size and the deck
		// slides in from below the bottom centre of the screen.
		float originPointFromX = screenX / 2 - cardX / 2;
		float originPointFromY = 0 - cardY * 1.5f;
		// One click target per rectangle, including the draw slots, so fountainClick receives
		// indices 0 to 19.
		for (int i = 0; i < grid.length; i++) {
			float ix = grid[i].x;
			float iy = grid[i].y;

			float aniSizeX = comesFromBox ? 0 : cardX;
			float aniSizeY = comesFromBox ? 0 : cardY;
			String name = "fountain." + (i + 1);

			final int posF = i;
			final ActorFountainN af = new ActorFountainN(this, 0, ix, iy, aniSizeX, aniSizeY, name);
			af.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Green tint while pressed, reset to white on release.
					af.setColor(Color.GREEN);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					af.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}

				@Override
				public void clicked(InputEvent event, float x, float y) {
					fountainClick(posF);
				}
			});
			cardsLayer.addActor(af);
			if (comesFromBox) {
				// Growth is staggered 0.03 s per target, so with 20 targets the last one starts at
				// 0.57 s.
				float delay = i * 0.03f;

				af.addAction(
						sequence(delay(delay), sizeTo(this.cardX, this.cardY, 0.03f, Interpolation.sine)));

			}
		}

		// etiquetas de los puntos

		// puntos filas
		for (int y2 = 0; y2 < 4; y2++) {
			// Row labels sit right of column 4, centred on rows 0, 1, 2 and 3 using cells 0, 5, 10
			// and 15.
			Label l = new Label("", gameScreen.GetSkin(), "label_outline");
			l.setName("label_row_" + y2);
			l.setPosition(grid[7].x + cardX + GetAppGlobal().pad * 0.25f,
					grid[y2 * 5].y + (cardY / 2) + GetAppGlobal().charsizey * 0.25f);
			cardsLayer.addActor(l);
		}
		// puntos columnas
		for (int x2 = 0; x2 < 5; x2++) {
			Label l = new Label("", gameScreen.GetSkin(), "label_outline");
			l.setName("label_col_" + x2);
			// Column labels centre on cells 3 to 7, which are row 1 columns 0 to 4, and sit above
			// row 0.
			l.setPosition(grid[x2 + NUMCOLS - 2].x + (cardX / 2), grid[0].y + cardY + GetAppGlobal().charsizey * 0.75f, Align.center);
			cardsLayer.addActor(l);
		}

		// Length of the intro; the free card's three steps (0.5 + 1.0 + 0.5 s) add up to it.
		float animationDelay = 2.0f;

		// cartas en la rejilla
		for (int i = 0; i < gameState.grid.length; i++)
			if (gameState.grid[i] != null) {
				// Each filled position i of the state is drawn at grid[i] and named CARDPOS_i.
				Card card = gameState.grid[i];
				String nameGrid = "CARDPOS_" + i;
				float ix = grid[i].x;
				float iy = grid[i].y;
				float iX = cardX;
				float iY = cardY;
				ActorCard ac = new ActorCard(this, card, ix, iy, iX, iY, nameGrid);
				cardsLayer.addActor(ac);
			}

		// deck
		for (int i = 0; i < gameState.deckAll.size(); i++) {
			Card card = gameState.deckAll.get(i);
			// Each deck card is offset diagonally by its index, so the last card drawn is on top.
			float idx = deckX + (i * cardOverlapXY);
			float idy = deckY + (i * cardOverlapXY);
			float idX = cardX;
			float idY = cardY;
			String nameDeck = "DECK_" + card.toString();
			ActorCard ac = new ActorCard(this, card, idx, idy, idX, idY, nameDeck);

			if (comesFromBox) {
				float idxt = ac.getX();
				float idyt = ac.getY();
				// The card starts off-screen, then after 0.5 s slides for 1 s to its stacked spot.
				ac.setPosition(originPointFromX, originPointFromY);
				ac.addAction(sequence(delay(0.5f), moveTo(idxt, idyt, 1.0f, Interpolation.sine)));
			}

			cardsLayer.addActor(ac);
		}

		// carta libre
		if (gameState.freecard != null) {
			Card card = gameState.freecard;
			float idx = freecardX;
			float idy = freecardY;
			float idX = cardX;
			float idY = cardY;
			final ActorCard ac = new ActorCard(this, card, idx, idy, idX, idY, "CARD_" + gameState.freecard.toString());
			ac.SetCanDrag(true);

			if (comesFromBox) {
				// The free card is dealt face down to deck size + 1 steps past the deck origin,
				// turned face up, and then moved to its own spot.
				float moveTimes = gameState.deckAll.size() + 1;
				ac.card.isReverse = true;
				float idxt = ac.getX();
				float idyt = ac.getY();
				float idxX = deckX + (moveTimes * cardOverlapXY);
				float idyY = deckY + (moveTimes * cardOverlapXY);
				ac.setPosition(originPointFromX, originPointFromY);
				ac.addAction(sequence(delay(0.5f), moveTo(idxX, idyY, 1.0f, Interpolation.sine), run(new Runnable() {

					@Override
					public void run() {
						ac.SetReverse(false);
					}
				}), moveTo(idxt, idyt, 0.5f, Interpolation.sine)));
				// Called with 2.0 - 0.45 = 1.55 s.
				ac.ConfirmCardReverseDelayed(false, animationDelay - 0.45f);
			}

			cardsLayer.addActor(ac);
		}

		// etiquetas de los puntos
		updatePoints(gameState.GetPoints());

		// Until this time elapses, fountainClick ignores clicks.
		this.gameScreen.SetTimeToStart(comesFromBox ? animationDelay : 0.2f);

		return cardsLayer;
	}

	@Override
	public boolean IsDeckCompatible(DeckType deckType, DeckType deckTypePrev) {
		// A deck change is accepted only when both decks have the same number of cards per suit.
		return (DeckType.GetNumCardsPerSuit(deckType) == DeckType.GetNumCardsPerSuit(deckTypePrev));
	}

	@Override
	public boolean CardTouching(ActorCard ac, float x, float y, int pointer) {
		// Always false, so touching a card triggers nothing here; only drags and target clicks
		// act.
		return false;
	}

	@Override
	public void CardDragging(ActorCard ac, float x, float y, int stage) {
		// Ignored once the game is finished or while the card is still animating.
		if (gameState.IsFinished())
			return;
		if (ac.hasActions())
			return;

		// Stage 1 starts a drag and stage 3 drops the card; other stages do nothing here.
		if (stage == 1) {
			ac.clearActions();
			isCardDragging = true;
		} else if (stage == 3) {
			isCardDragging = false;
			Rectangle destRect = null;
			int posRect = -1;
			// Takes the first rectangle that contains the drop point, scanning in index order.
			for (int i = 0; i < grid.length; i++) {
				Rectangle rect = grid[i];
				if (rect.contains(x, y)) {
					destRect = grid[i];
					posRect = i;
					break;
				}
			}
			// An invalid move or a drop outside every rectangle sends the card back over 0.2 s.
			if (destRect != null && gameState.IsMoveValid(ac.card, posRect)) {
				doMove(ac, posRect, false);
			} else {
				ac.MoveBack(0.2f, Interpolation.sine);
			}
		}
	}

	private void doMove(ActorCard ac, int posRect, boolean animation) {
		// Saved so that particles and sound play only when the score actually changes.
		int pointsBefore = gameState.points;

		GameState_SolBlackJackDiamond.Command_SolBlackJackDiamond command = new GameState_SolBlackJackDiamond.Command_SolBlackJackDiamond(ac.card, posRect);

		// Nothing changes on screen unless the state accepts the command.
		if (this.gameState.Move(command)) {
			float startAnimation = 0.2f;
			// Holds off further clicks for 0.2 s while the card moves.
			this.gameScreen.SetTimeToStart(startAnimation);
			ac.SetCanDrag(false);
			float x = grid[posRect].x, y = grid[posRect].y;
			// Takes 0.1 s after a drag or 0.3 s after a click, since a clicked card travels from
			// the free spot.
			float totalTime = 0.1f * (animation ? 3f : 1f);
			ac.addAction(moveTo(x, y, totalTime, Interpolation.sine));
			// Records the new home position and renames the card, so updateFreeCard and
			// fountainClick stop treating it as the free card.
			ac.SetCurrentPositions(x, y);
			ac.setName("CARDPOS_" + posRect);
			if (this.gameState.IsFinished()) {
				this.gameScreen.GameFinished();
			}

			// Labels and effects update only when the command carries freshly computed points.
			if (command.CALC_last_points != null) {
				updatePoints(command.CALC_last_points);

				// partículas y sonido si han cambiado los puntos
				if (pointsBefore != gameState.points) {
					Particles.CardCreate(gameScreen, new Rectangle(x, y, this.cardX, this.cardY), 0.4f, 0.1f);
					GetAppGlobal().Sound(7);
				}

				// etiquetas cuando está completa una fila o columna
				int row = gameState.FindRow(command.pos);
				int col = gameState.FindCol(command.pos);
				// Slot 0 holds the row label and slot 1 the column label; each stays null unless
				// that line is complete.
				Label label[] = new Label[2];
				if (gameState.IsCompleteRow(row))
					label[0] = cardsLayer.findActor("label_row_" + row);
				if (gameState.IsCompleteCol(col))
					label[1] = cardsLayer.findActor("label_col_" + col);
				for (int j = 0; j < 2; j++) {
					if (label[j] != null) {
						// Pulses the font to 125% of the outline font scale in 0.05 s, holds for
						// 0.2 s, then shrinks back over 0.8 s.
						float scaleX = GetAppGlobal().GetAssets().myFonts.fontOutline.getScaleX();
						label[j].addAction(sequence(
								new MoreActions.FontScaleToAction(scaleX * 1.25f, 0.05f, Interpolation.sine),
								delay(0.2f),
								new MoreActions.FontScaleToAction(scaleX, 0.8f, Interpolation.sine)));
					}
				}
			}

			// Runs after every accepted move so the state's next free card is brought out of the
			// deck.
			updateFreeCard();
		}
	}

	private void updatePoints(GameState_SolBlackJackDiamond.Points points) {
		// A negative score shows an empty label. Otherwise the number is wrapped in a libGDX
		// colour tag chosen by points2color and closed with [].
		if (points == null)
			return;
		for (int posy = 0; posy < 4; posy++) {
			Label label = (Label) cardsLayer.findActor("label_row_" + posy);
			int point = points.rows[posy];
			String texto = "";
			if (point >= 0)
				texto = points2color(point) + point + "[]";
			label.setText(texto);
		}
		for (int posx = 0; posx < 5; posx++) {
			Label label = (Label) cardsLayer.findActor("label_col_" + posx);
			int point = points.columns[posx];
			String texto = "";
			if (point >= 0)
				texto = points2color(point) + point + "[]";
			label.setText(texto);
			label.setAlignment(Align.center, Align.center); // hay que resetear el alineamiento
			// Setting new text changes the label's width, so it is centred again on its column,
			// keeping its y.
			label.setPosition(grid[posx + NUMCOLS - 2].x + (cardX / 2), label.getY(), Align.center);
		}
	}

	private void updateFreeCard() {
		if (gameState.freecard != null) {
			// The deck actor is looked up under two name forms; nothing happens if neither exists.
			ActorCard ac = (ActorCard) this.cardsLayer.findActor("DECK_" + gameState.freecard.toString());
			if (ac == null)
				ac = (ActorCard) this.cardsLayer.findActor("DECK_R" + gameState.freecard.toString());
			if (ac != null) {
				ac.SetReverse(false);
				ac.addAction(moveTo(freecardX, freecardY, 0.5f, Interpolation.sine));
				ac.SetCurrentPositions(freecardX, freecardY);
				ac.PlaySoundDelayed(1, 0.1f);
				ac.SetCanDrag(true);
				// The CARD_ name is how fountainClick finds the free card.
				ac.setName("CARD_" + ac.card.toString());
			}
		}
	}

	private void fountainClick(int posRect) {
		// Clicks are ignored while the start timer runs, unless the game is finished, and during a
		// drag.
		if (gameScreen.GetTimeToStart() > 0 && !gameState.IsFinished())
			return;
		if (isCardDragging)
			return;

		if (this.gameState.freecard != null) {
			// The free card is the only card that can be placed by a click.
			ActorCard ac = (ActorCard) this.cardsLayer.findActor("CARD_" + this.gameState.freecard.toString());
			if (ac != null) {
				if (!ac.hasActions() && posRect >= 0 && posRect < this.grid.length) {

					if (this.gameState.IsMoveValid(ac.card, posRect)) {
						// Brings the card above the other actors so it stays visible while it
						// flies to the cell.
						ac.setZIndex(9999);
						doMove(ac, posRect, true);
					}
				}
			}
		}
	}

	private String points2color(int points) {
		// Six colour bands: 0 or less, 1 to 2, 3 to 6, 7 to 19, exactly 20, and 21 or more.
		if (points <= 0) {
			return "[#808080]";
		} else if (points <= 2) {
			return "[#D04040]";
		} else if (points <= 6) {
			return "[#EDD400]";
		} else if (points <= 19) {
			return "[#48DBF2]";
		} else if (points <= 20) {
			return "[#00C200]";
		} else {
			return "[#5EFF5E]";
		}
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
	public int GetPointsTimePosition() {
		// Returns 2 in landscape and 1 in portrait.
		return layout == 1 ? 2 : 1;
	}

}
