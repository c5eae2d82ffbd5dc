/*
 * Shows a prize wheel screen. Each frame paints an animated gradient, then draws a scene2d stage
 * that holds a rays image under a UI layer with a header, a draggable wheel, a message label and a
 * hidden close button. Resizing or resuming rebuilds the whole stage from the current size and
 * re-checks whether the wheel is available. Wheel callbacks lead to SpinStart, which hides the
 * label, speeds up the gradient and calls SetUsedWheel. They then lead to SpinFinish, which either
 * allows another spin or awards the sector's coins with a shadowed message, animated coins and a
 * close button shown after a delay.
 */
package com.lorvera.projects.fidgetspinner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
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
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;

import java.util.Arrays;
import java.util.Random;

public class WheelScreen extends AbstractScreen {

	Vector2 labelCenter;
	Rectangle rectangleWheel;
	Table uiLayer;

	/**
	 * The wheel is built with one sector per entry, and the index passed to SpinFinish selects the
	 * entry. Index 0 is not numeric and means "spin again". The last index, 9, plays an extra
	 * sound.
	 */
	private final String[] WHEEL_SECTORS = new String[] { "R", "10", "30", "10", "35", "25", "10", "20", "15", "100" };

	/**
	 * These are passed to gradientColors.SetSpeed: 6 while the wheel is idle and 0.5 while it
	 * spins.
	 */
	private final float GRADIENT_SPEED_SLOW=6f;
	private final float GRADIENT_SPEED_FAST=0.5f;
	ShapeRenderer shapeRenderer = new ShapeRenderer();
	ControlHeader controlHeader = null;
	Color backColor = new Color(0xe180c3ff);
	/**
	 * RebuildStage sets this flag, and render clears it after the first act and draw of the new
	 * stage, so PostInitializeControls runs once per rebuild.
	 */
	boolean mustPostInitialize = false;

	ActorWheel actorWheel = null;
	ActorWheel.ActorWheelListener actorWheelListener;
	Label label;
	TextButton button;
	GradientColors gradientColors;

	public WheelScreen(final MainGame mainGame, final int callerScreen) {
		super(mainGame, MainGame.SCREEN_WHEEL, callerScreen);

		// The listener is created once and handed to every ActorWheel that a rebuild creates, so
		// callbacks always reach the current screen state.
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
			public void SpinFinish(final int sector) {
				WheelScreen.this.SpinFinish(sector);
			}

		};

		Gdx.input.setInputProcessor(stage);

		Color[] rgbColors = { new Color(0xdd759dff), new Color(0xeb92a6ff), new Color(0xfce065ff) };

		gradientColors = new GradientColors(rgbColors);
		gradientColors.SetSpeed(GRADIENT_SPEED_SLOW);

		
		fpsLogger = new FPSLogger();
	}

	public Skin GetSkin() {
		return this.mainGame.appGlobal.GetSkin();
	}

	FPSLogger fpsLogger;
	@Override
	public void render(final float delta) {

		ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1f);

		final float dt = Gdx.graphics.getDeltaTime();
		
		gradientColors.Act(dt);

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		// The gradient fills the whole stage and is drawn before the stage, so every actor,
		// including the rays image, covers it.
		shapeRenderer.rect(0, 0, stage.getWidth(), stage.getHeight(), gradientColors.GetColor(0),
				gradientColors.GetColor(0), gradientColors.GetColor(2),
				gradientColors.GetColor(3));
		shapeRenderer.end();

		// The stage must act before it draws so that running actions, such as the close button's
		// delayed visibility, advance each frame.
		stage.act(dt);
		stage.draw();

		if (toast != null) {
			toast.render(Gdx.graphics.getDeltaTime());
		}

		// Runs once after each stage rebuild
		if (mustPostInitialize) {
			mustPostInitialize = false;
			PostInitializeControls();
		}

	}

	@Override
	public void resize(final int width, final int height) {
		super.resize(width, height);
		// Every rectangle and size in the layout comes from the stage size at build time, so a
		// resize has to rebuild the actors.
		RebuildStage();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
		RebuildStage();
	}

	@Override
	public void RebuildStage() {
		// The Stack places the background layer under the UI layer. A rebuild creates a new
		// header, wheel, label and button and replaces the fields that point to them.
		NewStage();

		// Contine background y ui
		Stack stack = new Stack();
		stack.add(buildBackgroundLayer());
		stack.add(uiLayer = buildUILayer());
		stage.addActor(stack); 

		// The stage was just replaced, so it has to be registered for input again.
		Gdx.input.setInputProcessor(stage);
		helper_AddStageBackListener(stage);

		mustPostInitialize = true;
	}


	private Rectangle getScreenRect(final float horiz1, final float horiz2, final float vert1, final float vert2) {
		return UIScreenUtils.GetScreenRect(stage, horiz1, horiz2, vert1, vert2);
	}

	private void PostInitializeControls() {
		GetAppGlobal();
	}
	
	private Table buildBackgroundLayer() {
		Table layer = new Table();
		final float width = stage.getWidth();
		final float height = stage.getHeight();
		Image img;

		AppGlobal global = GetAppGlobal();
		
		img = new Image(global.GetAssets().wheelAtlas.findRegion("rays"));
		img.setName("IMA_background");
		img.setSize(stage.getWidth(), stage.getHeight());
		img.setPosition(0f, 0f);
		layer.addActor(img);
		
		return layer;
	}

	private String formatWithCoins(final String langString, final String coins) {
		return GetAppGlobal().GetCoins().FormatWithCoins(langString, coins);
	}

	private Table buildUILayer() {
		Rectangle scrControls;
		Rectangle scrWheel;
		Rectangle scrEnd; // para poner labels etc
		// The layout is portrait when width is less than height. For example, at 480x800 the
		// header gets the top 7%, the wheel the band from 30% to 80% of the height, and the end
		// zone the bottom 30%. In landscape the wheel takes the left 60% and the end zone the
		// right 40%.
		boolean portrait = stage.getWidth() < stage.getHeight();
		AppGlobal global = GetAppGlobal();
		if (portrait) {
			scrControls = getScreenRect(0, 1, .93f, 1f);
			scrWheel = getScreenRect(0, 1, .30f, .80f);
			scrEnd = getScreenRect(0, 1, 0, .30f);

		} else {
			scrControls = getScreenRect(0, 1, .90f, 1f);
			scrWheel = getScreenRect(0, .60f, 0, .90f);
			scrEnd = getScreenRect(.60f, 1f, 0, .90f);
		}

		Table layer = new Table();

		controlHeader = new ControlHeader(this, false);
		controlHeader.Create(global, layer, scrControls, global.LANG_GET("wheel_title"));
		controlHeader.CoinsDisable();

		rectangleWheel = scrWheel;
		actorWheel = new ActorWheel(global.GetAssets().wheelAtlas, WHEEL_SECTORS.length, actorWheelListener);
		actorWheel.Create(scrWheel);

		actorWheel.SetCanDrag(true);
		layer.addActor(actorWheel);

		// labelCenter is kept as a field because SpinFinish later places the win message relative
		// to it.
		scrEnd.getCenter(labelCenter = new Vector2());
		
		
		label = new Label(global.LANG_GET("wheel_msg1"), global.GetSkin(), "label_outline");
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setPosition(labelCenter.x, labelCenter.y, Align.center);
		layer.addActor(label);
		
		// The button is 13 character widths by 4 character heights, rounded to whole pixels, and
		// sits on the same center as the label.
		final float buttonSizeX = Math.round(13 * global.charsizex);
		final float buttonSizeY = Math.round(4 * global.charsizey);

		button = new TextButton(global.LANG_GET("but_label_close"),
				global.GetSkin(), "button_big");
		button.addListener(new ClickListener() {

			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				ScreenPrevious();
			}
		});
		UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, global.GetAssets().uiControlsAtlas);
		button.setSize(buttonSizeX, buttonSizeY);
		button.setPosition(labelCenter.x, labelCenter.y, Align.center);
		button.setVisible(false);
		
		layer.addActor(button);
		
		// When the wheel is not available, the screen opens in its finished state: dragging is
		// off, the label is hidden and the close button is shown.
		if(!global.GetWheel().IsAvailable()) {
			actorWheel.SetCanDrag(false);
			label.setVisible(false);
			button.setVisible(true);
		}

		return layer;

	}

	private void SpinStart() {
		label.setVisible(false);
		gradientColors.SetSpeed(GRADIENT_SPEED_FAST);
		
		AppGlobal global = GetAppGlobal();
		global.GetWheel().SetUsedWheel();
	}

	private void SpinFinish(final int sectorIndex) {
		AppGlobal global = GetAppGlobal();
		
		gradientColors.SetSpeed(GRADIENT_SPEED_SLOW);
		// Sector 0 lets the user spin again. Dragging is re-enabled and the label shows the second
		// message, and no coins are given.
		if(sectorIndex==0) {
			global.Sound(4);
			actorWheel.SetCanDrag(true);
			label.setText(global.LANG_GET("wheel_msg2"));
			
			label.setVisible(true);
		}
		else {
			// Poner boton oculto y aparecer cuando haya acabado esto
	
			global.Sound(31);
			if(sectorIndex==WHEEL_SECTORS.length-1) {
				global.Sound(1);
			}
			
			// The close button becomes visible one second after the stage starts running this
			// action.
			button.addAction(
					Actions.sequence(
						Actions.delay(1f),
						Actions.visible(true)
					)
			);

			
			// The default of 10 is kept if the sector text cannot be parsed as an integer.
			int coins = 10;
			try {
				coins = Integer.parseInt(WHEEL_SECTORS[sectorIndex]);
			}
			catch(Exception ex) {	}
		
			// This runs only when the current millisecond count ends in 0, which is roughly one
			// finish in ten. It sends option 6 with the app code and the coin amount.
			if(System.currentTimeMillis()%10 == 0) {
				mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode()+"_Wheel_10|" + coins);
			}

			// Create Text
			Label msg1 = new Label(formatWithCoins("wheel_win", Coins.GetCoinString(coins)), global.GetSkin());
			// Two labels carry the same text. The dark gray msg1 sits centered four character
			// heights above labelCenter. msg2 is added later and offset up and right by
			// shadowSize, so it draws on top and msg1 shows as its shadow.
			msg1.setOrigin(msg1.getWidth() / 2, msg1.getHeight() / 2);
			msg1.setPosition(labelCenter.x - msg1.getWidth() / 2, labelCenter.y + 4 * global.charsizey);
			msg1.setColor(Color.DARK_GRAY);
			uiLayer.addActor(msg1);
	
			// The shadow offset is at least 1 pixel. For example, charsizex 12 gives an offset of
			// 2.
			float shadowSize = Math.max(1f, global.charsizex / 6f);
			Label msg2 = new Label(formatWithCoins("wheel_win", Coins.GetCoinString(coins)), global.GetSkin());
			msg2.setOrigin(msg2.getWidth() / 2, msg2.getHeight() / 2);
			msg2.setPosition(msg1.getX() + shadowSize, msg1.getY() + shadowSize);
			uiLayer.addActor(msg2);
	
			// The total is read before AddCoins so that each animated coin can carry a running
			// total. For example, 50 before a win of 10 gives coins with totals 51 through 60.
			int originalCoins = global.GetCoins().GetCurrent();	// antes de añadir los nuevos
			global.GetCoins().AddCoins(coins);
			
			float coinsWidth = global.charsizex * 3f;
			Vector2 coinsCenter = new Vector2();
			rectangleWheel.getCenter(coinsCenter);
	
			// Coins
			float realHeigth = Math.min(rectangleWheel.getWidth(), rectangleWheel.getHeight())*0.25f;
			float realWidth = realHeigth;		
			float draS = coinsWidth;
			
			Random random = new Random();
			// Each coin gets a random time between 0.5 and 3.0. The times are sorted ascending so
			// the coin with total originalCoins+i+1 receives the i-th smallest time.
			float timesCoins[] = new float[coins];
			for(int i=0; i<coins; ++i) {
				timesCoins[i] = 0.5f + 2.5f*random.nextFloat();
			}
			Arrays.sort(timesCoins);
			for(int i=0; i<coins; ++i) {
				float dX = random.nextFloat()*realWidth;
				float dY = random.nextFloat()*realHeigth;
				controlHeader.CoinAnimate(dX + coinsCenter.x-realWidth/2, dY + coinsCenter.y-realHeigth/2, draS, draS, timesCoins[i], originalCoins+i+1);
			}
		}
	}
}
