/*
 * Shows a prize wheel that pays coins when spun. Every rebuild, also run on resize and resume,
 * recreates the wheel and its labels and reads from the app's wheel state whether a spin is still
 * available. The wheel's listener calls SpinStart when a spin begins, which marks the wheel as
 * used, and SpinFinish with the sector index when it stops. Sector 0 lets the player spin again;
 * any other sector pays its coins, animates that many coins, and shows the close button and, if
 * available, the second-chance button. Each frame paints a moving gradient under the stage with a
 * ShapeRenderer.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.ActorWheel;
import com.lorvera.libs.utils.GradientColors;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;

import java.util.Arrays;
import java.util.Random;

public class WheelScreen extends AbstractScreen {

	/**
	 * Ten sectors: index 0 is the spin-again sector, the others hold coin amounts that SpinFinish
	 * parses, and the last one, 100, also plays an extra sound.
	 */
	private final String[] WHEEL_SECTORS = new String[] { "R", "10", "30", "10", "35", "25", "10", "20", "15", "100" };

	/**
	 * Draws the full-screen gradient each frame before the stage.
	 */
	ShapeRenderer shapeRenderer;

	ControlHeader controlHeader;
	Rectangle rectangleWheel;

	Table uiLayer; // la capa del texto

	Color backColor;
	/**
	 * RebuildStage sets this and render clears it after the next frame is drawn, which is when
	 * PostInitializeControls runs.
	 */
	boolean mustPostInitialize;

	ActorWheel actorWheel;
	ActorWheel.ActorWheelListener actorWheelListener;
	Vector2 labelCenter;
	Label label;
	TextButton button;

	TextButton buttonVideo;
	/**
	 * Tag sent with the request made by the second-chance button.
	 */
	public static final String REWARDED_WHEEL = "rewarded_wheel";
	Image imageVideo;

	GradientColors gradientColors;
	/**
	 * Gradient speed while idle; SpinStart switches to the fast value and SpinFinish restores this
	 * one.
	 */
	private final float GRADIENT_SPEED_SLOW = 6;
	private final float GRADIENT_SPEED_FAST = .5f;

	FPSLogger fpsLogger;

	/** Constructor, establişe el color, precarga parámetros */
	public WheelScreen(MainGame game, int nScreen) {
		super(game, MainGame.SCREEN_WHEEL, nScreen);

		controlHeader = null;

		backColor = new Color(0xe180c3ff); // pon el color, sin transparencia
		mustPostInitialize = false;
		actorWheel = null;

		actorWheelListener = new ActorWheel.ActorWheelListener() {
			@Override
			public void SoundSectorChanged() {
				GetAppGlobal().Sound(30);
			}

			@Override
			public void SpinStart() {
				WheelScreen.this.SpinStart();
			}

			@Override
			public void SpinFinish(int sectorIndex) {
				WheelScreen.this.SpinFinish(sectorIndex);
			}
		};

		Gdx.input.setInputProcessor(stage);
		shapeRenderer = new ShapeRenderer();

		Color colors[] = {
				new Color(0xdd74ddff),
				new Color(0xeb92a6ff),
				new Color(0xfce065ff)
		};
		// The three colors that the gradient moves between; render advances them with Act every
		// frame before reading them.
		gradientColors = new GradientColors(colors);
		gradientColors.SetSpeed(GRADIENT_SPEED_SLOW);

		fpsLogger = new FPSLogger();
	}

	public Skin GetSkin() {
		return mainGame.appGlobal.GetSkin();
	}

	/** Fuerza un render **/
	@Override
	public void render(float delta1) {
		ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1.0f); // borra pantalla

		// The frame time is read from Gdx.graphics instead of the delta parameter.
		float delta = Gdx.graphics.getDeltaTime();

		gradientColors.Act(delta);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// Fills the whole stage with one color per corner, drawn before the stage so the actors
		// cover it.
		shapeRenderer.rect(0, 0, stage.getWidth(), stage.getHeight(),
				gradientColors.GetColor(0),
				gradientColors.GetColor(0),
				gradientColors.GetColor(2),
				gradientColors.GetColor(3));
		shapeRenderer.end();

		stage.act(delta);
		stage.draw();

		if (toast != null)
			toast.render(Gdx.graphics.getDeltaTime());

		// Runs after this frame's act and draw, so the stage built by the last RebuildStage has
		// been processed once.
		if (mustPostInitialize) {
			mustPostInitialize = false;
			PostInitializeControls();
		}
	}

	/** Cuando cambia el tamańo, la pantalla se RebuildStage() de nuevo */
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// All positions come from the stage size, so a new size needs a full rebuild, and the
		// wheel is recreated rather than kept.
		RebuildStage();
	}

	/** Pausa el juego, al salir o cambiar a otra pantalla */
	@Override
	public void pause() {
		super.pause();
	}

	/** Al reanudar, la pantalla se RebuildStage() de nuevo */
	@Override
	public void resume() {
		super.resume();
		// Resuming also recreates every actor, and the wheel's availability is read again from the
		// app's wheel state.
		RebuildStage();
	}

	/** Función que crea todos los actores */
	@Override
	public void RebuildStage() {
		NewStage(); // crear el nuevo STAGE en la superclase
		Stack stack = new Stack();
		stack.add(buildBackgroundLayer());
		// uiLayer is kept so that SpinFinish can add the win labels to it later.
		stack.add(uiLayer = buildUILayer());

		stage.addActor(stack); // pon el STACK dentro del STAGE

		Gdx.input.setInputProcessor(stage);
		helper_AddStageBackListener(stage);

		mustPostInitialize = true; // hay que hacer unas operaciones después
	}

	/** Devuelve un rectángulo de la pantalla, en proporciones del STAGE */
	private Rectangle getScreenRect(float x1, float x2, float y1, float y2) {
		return UIScreenUtils.GetScreenRect(stage, x1, x2, y1, y2);
	}

	/** Pone la imagen de monedas del vídeo sobre el botón de segunda oportunidad */
	private void PostInitializeControls() {
		AppGlobal appGlobal = GetAppGlobal();

		// Only the second-chance button gets the coin picture, which starts hidden and is shown by
		// SpinFinish together with the button.
		if (buttonVideo != null) {
			TextureRegion videoCoins = appGlobal.GetAssets().GetUIControlsTextureRegion("coinsvid");
			imageVideo = UIOverlays.OverlayImage(buttonVideo, videoCoins, .7f, .1f, .5f);
			imageVideo.setVisible(false);
		}
	}

	/** Construye la capa de fondo */
	private Table buildBackgroundLayer() {
		Table table = new Table();

		float stageWidth = stage.getWidth();
		float stageHeight = stage.getHeight();

		Image img = new Image(GetAppGlobal().GetAssets().wheelAtlas.findRegion("rays"));
		img.setName("IMA_background");
		// The rays image is stretched to the stage size whatever its aspect ratio.
		img.setSize(stage.getWidth(), stage.getHeight());
		img.setPosition(0, 0);
		table.addActor(img);

		return table;
	}

	private String formatWithCoins(String id, String msg) {
		AppGlobal appGlobal = GetAppGlobal();
		return appGlobal.GetCoins().FormatWithCoins(id, msg);
	}

	/**
	 * Construye la capa de los UI: texto, etc. (normalmente con controles UI de
	 * Scene2d)
	 */
	private Table buildUILayer() {
		AppGlobal appGlobal = GetAppGlobal();
		Rectangle rHeader, rChoosers, rInfo;

		// Portrait puts the wheel in the middle and the message area at the bottom, overlapping
		// between .35 and .4; landscape puts the wheel in the left 60% and the message in the
		// right 40%.
		if (stage.getWidth() < stage.getHeight()) {
			rHeader = getScreenRect(0f, 1f, .93f, 1f);
			rInfo = getScreenRect(0f, 1f, 0f, .4f);
			rChoosers = getScreenRect(0f, 1f, .35f, .85f);
		} else {
			rHeader = getScreenRect(0f, 1f, .9f, 1f);
			rInfo = getScreenRect(.6f, 1f, 0f, .9f);
			rChoosers = getScreenRect(0f, .6f, 0f, .9f);
		}

		Table table = new Table(); // crea la tabla base

		controlHeader = new ControlHeader(this);
		controlHeader.Create(appGlobal, table, rHeader, appGlobal.LANG_GET("wheel_title"));
		controlHeader.CoinsDisable();

		// Kept for SpinFinish, which starts the coin animation around this rectangle's center.
		rectangleWheel = rChoosers;

		actorWheel = new ActorWheel(appGlobal.GetAssets().wheelAtlas, WHEEL_SECTORS.length, actorWheelListener);
		actorWheel.Create(rectangleWheel);
		actorWheel.SetCanDrag(true);
		table.addActor(actorWheel);

		labelCenter = new Vector2(); // coordenadas centrales
		rInfo.getCenter(labelCenter);

		label = new Label(appGlobal.LANG_GET("wheel_msg1"), appGlobal.GetSkin(), "label_outline");
		label.setOrigin(label.getWidth() / 2f, label.getHeight() / 2f);
		label.setPosition(labelCenter.x, labelCenter.y, Align.center);
		table.addActor(label);

		float buttonWidth = Math.round(appGlobal.charsizex * 22);
		float buttonHeight = Math.round(appGlobal.charsizey * 3.5f);
		button = new TextButton(appGlobal.LANG_GET("but_label_close"), appGlobal.GetSkin(), "button_big");
		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ScreenPrevious();
			}
		});
		UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT,
				appGlobal.GetAssets().uiControlsAtlas);
		button.setSize(buttonWidth, buttonHeight);
		// The close button sits below the message center by its own height plus padding, and the
		// second-chance button sits at the center itself; both stay hidden until a spin ends.
		button.setPosition(labelCenter.x, labelCenter.y - buttonHeight - appGlobal.pad, Align.center);
		button.setVisible(false);
		table.addActor(button);

		String strButtonVideo = appGlobal.LANG_GET("wheel_second_chance");
		TextButton buttonVideoLocal = new TextButton(strButtonVideo, appGlobal.GetSkin(), "button_big");
		buttonVideoLocal.getLabel().setFontScale(.6f);
		buttonVideoLocal.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				mainGame.ExecuteOption(14, REWARDED_WHEEL);
			}
		});
		UIStyles.ApplyStyle(buttonVideoLocal, UIStyles.Styles.STYLE_TRANSPARENT,
				appGlobal.GetAssets().uiControlsAtlas);
		buttonVideoLocal.setSize(buttonWidth, buttonHeight);
		buttonVideoLocal.setPosition(labelCenter.x, labelCenter.y, Align.center);
		buttonVideoLocal.setVisible(false);
		table.addActor(buttonVideoLocal);
		// Stored in the field only once it is fully set up, and PostInitializeControls and
		// SpinFinish check it for null.
		buttonVideo = buttonVideoLocal;

		// An already used wheel cannot be dragged, hides the prompt and shows only the close
		// button.
		if (!appGlobal.GetWheel().IsAvailable()) {
			actorWheel.SetCanDrag(false);
			label.setVisible(false);
			button.setVisible(true);
		} else {
			// On an available wheel, option 13 is requested only while a second chance is
			// available.
			if (appGlobal.GetWheel().IsSecondChanceAvailable())
				mainGame.ExecuteOption(13);
		}

		return table;
	}

	private void SpinStart() {
		label.setVisible(false);
		gradientColors.SetSpeed(GRADIENT_SPEED_FAST);
		// The wheel is marked used when the spin starts, so leaving during the spin still counts
		// it.
		GetAppGlobal().GetWheel().SetUsedWheel();
	}

	private void SpinFinish(int sectorIndex) {
		AppGlobal appGlobal = GetAppGlobal();
		gradientColors.SetSpeed(GRADIENT_SPEED_SLOW);

		// Sector 0 pays nothing and turns dragging back on so the player can spin again, and the
		// close button stays hidden.
		if (sectorIndex == 0) {
			appGlobal.Sound(4); // sonido
			actorWheel.SetCanDrag(true);
			label.setText(appGlobal.LANG_GET("wheel_msg2"));
			label.setVisible(true);
		} else {
			appGlobal.Sound(31);
			if (sectorIndex == WHEEL_SECTORS.length - 1)
				appGlobal.Sound(1);

			// The close button appears 1.1 s after the stop, which is 0.2 s after a second-chance
			// button.
			button.addAction(
				Actions.sequence(
					Actions.delay(1.1f),
					Actions.visible(true)
				)
			);

			if (appGlobal.GetWheel().IsSecondChanceAvailable()) {
				if (buttonVideo != null && imageVideo != null) {
					buttonVideo.addAction(Actions.sequence(Actions.delay(.9f), Actions.visible(true)));
					imageVideo.addAction(Actions.sequence(Actions.delay(.9f), Actions.visible(true)));
				}
			} else {
				// Without a second chance, the close button takes the second-chance button's place
				// at the message center.
				button.setY(buttonVideo.getY());
			}

			// saca las monedas
			int nWin = 10;
			try {
				nWin = Integer.parseInt(WHEEL_SECTORS[sectorIndex]);
			} catch (Exception e) {
			}
			// Fires only when the millisecond clock ends in 0.
			if ((System.currentTimeMillis() % 10) == 0) {
				mainGame.ExecuteOption(6,
						GetAppGlobal().GetAppCode() + "_Wheel|" + String.valueOf(nWin));
			}

			// label2 is the dark gray copy and label1 the same text drawn over it, shifted up and
			// right by at least 1, so the gray copy shows below and to the left.
			Label label2 = new Label(formatWithCoins("wheel_win", Coins.GetCoinString(nWin)), appGlobal.GetSkin());
			label2.setOrigin(label2.getWidth() / 2f, label2.getHeight() / 2f);
			label2.setPosition(labelCenter.x - label2.getWidth() / 2, labelCenter.y + appGlobal.charsizey * 4f);
			label2.setColor(Color.DARK_GRAY);
			uiLayer.addActor(label2);

			float offset = Math.max(1f, appGlobal.charsizex / 6f);
			Label label1 = new Label(formatWithCoins("wheel_win", Coins.GetCoinString(nWin)), appGlobal.GetSkin());
			label1.setOrigin(label1.getWidth() / 2f, label1.getHeight() / 2f);
			label1.setPosition(label2.getX() + offset, label2.getY() + offset);
			uiLayer.addActor(label1);

			// The total is read before adding so that each animated coin can carry a running
			// count: with 50 coins and a 10 win, the coins carry 51 to 60.
			int coinsAct = appGlobal.GetCoins().GetCurrent();
			appGlobal.GetCoins().AddCoins(nWin);

			float sizeCoin = appGlobal.charsizex * 3;
			Vector2 centralWheel = new Vector2();
			rectangleWheel.getCenter(centralWheel);

			// Coins start at random points in a square whose side is a quarter of the wheel's
			// shorter side, centered on the wheel.
			float sizeAreaCoins = Math.min(rectangleWheel.getWidth(), rectangleWheel.getHeight()) * .25f; // la rueda es squared

			Random random = new Random();
			float[] durations = new float[nWin];
			for (int i = 0; i < nWin; i++) {
				durations[i] = random.nextFloat() * 2.5f + 0.5f; // Valores entre 0.5 y 3.0
			}
			// After sorting, coin i, which carries total coinsAct + i + 1, gets the i-th shortest
			// duration, so larger totals get longer durations.
			Arrays.sort(durations);

			// Starts one animation per coin won, so the 100 sector starts 100 of them.
			for (int i = 0; i < nWin; i++) {
				controlHeader.CoinAnimate(
					centralWheel.x - sizeAreaCoins / 2 + random.nextFloat() * sizeAreaCoins,
					centralWheel.y - sizeAreaCoins / 2 + random.nextFloat() * sizeAreaCoins,
					sizeCoin, sizeCoin, durations[i], coinsAct + i + 1);
			}
		}
	}

}
