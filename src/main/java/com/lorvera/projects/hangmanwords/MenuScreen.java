/*
 * Builds and runs the main menu of a word-guessing game on a libGDX scene2d stage. RebuildStage
 * creates a new stage holding a full-screen background layer under a UI layer of absolutely
 * positioned actors, then sets a flag. On the next frame, render reads that flag and calls
 * PostInitializeControls, which finds the buttons by their actor names, adds icon and text
 * overlays, and starts updateUI. updateUI refreshes the wheel button and schedules itself again
 * every half second through a stage action. Button listeners either switch screens through
 * mainGame.ChangeScreen or open windows, and the character window's change listener rebuilds the
 * whole stage.
 */
package com.lorvera.projects.hangmanwords;

import com.ZaldaNo.Utils.Apps;
import com.ZaldaNo.Utils.InHouseAds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.PromotePremium;
import com.lorvera.libs.framework.FirstRun;
import com.lorvera.libs.framework.LegalUtils;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.ColorsRandom;
import com.lorvera.libs.utils.RectangleUtils;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;

/**
 * Extends AbstractScreen, which supplies the stage, mainGame, toast and whatScreen fields and
 * helpers such as NewStage, ShowSettings and ButtonCoins that are used here.
 */
public class MenuScreen extends AbstractScreen {
	
	/**
	 * RebuildStage sets this and render clears it, so PostInitializeControls runs exactly once,
	 * one frame after each rebuild.
	 */
	boolean mustPostInitialize = false;
	
	/**
	 * Tint colours for the menu buttons; col4yes and col4no are chosen by wheel availability, and
	 * colb is passed as the third style colour of the other buttons.
	 */
	Color col1, col2, col3, col4no, col4yes, col5, colb;
	
	public MenuScreen(MainGame context) {
		super(context, MainGame.SCREEN_MENU, 0);

		// libGDX reads each packed int as RGBA8888, so these colours share the same last byte and
		// therefore the same alpha.
		col1 = new Color(0x439D91DF);
		col2 = new Color(0x007789DF);	//1 vs C.
		col3 = new Color(0x005A66DF);	//2 playes
		col4no = new Color(0xA0A0A0DF);
		col4yes = new Color(0x00BA42DF);
		col5 = new Color(0x00BADDDF);
		colb = new Color(0x202020DF);

		// Sends input to the stage that exists at construction; RebuildStage repeats this for each
		// stage it creates.
		Gdx.input.setInputProcessor(stage);

		//De vez en cuando, registrar los valores actuales de configuración
		int stime = (int) (System.currentTimeMillis() % 20);
		// The millisecond clock modulo 20 is 0 about once in twenty constructions, so the six
		// configuration reports below are sent only occasionally.
		if (stime == 0) {
			GameConfig config = GetAppGlobal().GetGameConfig();
			context.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config_sound|" + (config.sounds ? "1" : "0"));
			context.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config_lang|" + config.GetLang());
			context.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config_orientation|" + config.orientation);
			context.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config_character|" + config.character);
			context.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config_notifications|" + (config.notifications ? "1" : "0"));
			// Volume is sent as a whole percentage; for example, 0.75f becomes Math.round(75.0f) =
			// 75.
			context.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config_soundvolume|" + ( Math.round(config.sounds_volume * 100f)));
		}

	}

	/**
	 * The skin comes from the shared app global, so every screen that uses it sees the same
	 * styles.
	 */
	public Skin GetSkin() {
		return mainGame.appGlobal.GetSkin();
	}

	/**
	 * Clears to a fixed teal, then advances and draws the stage; the toast is rendered after the
	 * stage so it appears on top.
	 */
	@Override
	public void render(float delta) {
		// Limpiar pantalla
		ScreenUtils.clear(0f, 0.7f, 0.7f, 1);

		// Rendear
		float measure = Gdx.graphics.getDeltaTime();
		stage.act(measure);
		stage.draw();

		if (toast != null) {
			toast.render(Gdx.graphics.getDeltaTime());
		}

		//Completar la inicialización de los controles en un frame posterior a la construcción del stage
		if (this.mustPostInitialize) {
			// The flag is cleared before the call so that later frames skip post-initialisation
			// until the next rebuild.
			this.mustPostInitialize = false;
			this.PostInitializeControls();
		}

	}

	/**
	 * NewStage replaces the stage, and all actors are built fresh. The input processor must be set
	 * again because the previous stage object no longer receives events.
	 */
	@Override
	public void RebuildStage() {
		NewStage();
		Stack stack = new Stack();
		stack.setFillParent(true);
		// Stack draws children in the order they are added, so the background goes first and stays
		// beneath the UI layer.
		stack.add(buildBackgroundLayer());
		stack.add(buildUILayer());
		stage.addActor(stack);
		Gdx.input.setInputProcessor(stage);
		helper_AddStageBackListener(stage);
		this.mustPostInitialize = true;

		ShowLog(true);

		// The consent dialog opens only when the platform flag is set and LegalUtils reports that
		// it is still needed.
		if (this.mainGame.platformParameters.FIRST_TIME_SHOW_COOKIES_CONSENT) {
			if (LegalUtils.isDialogNeeded(this.mainGame.appGlobal))
				this.ShowPrivacy(false);
		}
	}

	/**
	 * Converts bounds given as 0..1 values (min x, max x, min y, max y) into a stage-space
	 * rectangle.
	 */
	private Rectangle getScreenRect(float minx, float maxx, float miny, float maxy) {
		return UIScreenUtils.GetScreenRect(stage, minx, maxx, miny, maxy);
	}

	private Table  buildBackgroundLayer () {
		Table layer = new Table();
		
		Image background;
		
		// A square stage counts as landscape because the test is strict, so it uses the "h"
		// background.
		boolean isportrait = (stage.getWidth() < stage.getHeight());
		String imgName = "back4" + ((isportrait) ? "v" : "h");
		background = new Image();
		background.setDrawable(new TextureRegionDrawable(GetAppGlobal().GetAssets().GetBackground(imgName)));

		background.setName("IMA_background");
		background.setSize(stage.getWidth(),stage.getHeight());
		background.setPosition(0,0);

		// The image is added as a raw actor rather than a table cell, so its explicit full-stage
		// size and position are kept.
		layer.addActor(background);
		
		return  layer;
	}

	//Balancea al ahorcado de lado a lado, con una oscilación que va decreciendo
	public void CharacterMove(boolean isloop) {
		float newang;
		if (GetAppGlobal().GetRandom().nextInt(2) == 0)
			newang = -8f;
		else
			newang = 8f;

		float ang1 = (newang) * 0.75f;
		float ang2 = (ang1) * 0.75f;
		float ang3 = (ang2) * 0.75f;
		float ang4 = (ang3) * 0.75f;
		float ang5 = (ang4) * 0.75f;
		float ang6 = (ang5) * 0.75f;

		// The pivot is the top centre, so the image swings from its top edge like a hanging
		// figure.
		characterImage.setOrigin(characterImage.getWidth() * 0.5f, characterImage.getHeight());
		// Calls made by taps add new actions next to the looping one; because each sequence nets
		// to zero, the image returns to its base angle once the extra actions finish.
		characterImage.addAction(
				Actions.repeat(isloop ? 9999 : 1,
						Actions.sequence(
								Actions.rotateBy(newang, 1f, Interpolation.sine),
								Actions.rotateBy(-newang-ang1, 1f, Interpolation.sine),
								Actions.rotateBy(ang1+ang2, 1f, Interpolation.sine),
								Actions.rotateBy(-ang2-ang3, 1f, Interpolation.sine),
								Actions.rotateBy(ang3+ang4, 1f, Interpolation.sine),
								Actions.rotateBy(-ang4-ang5, 1f, Interpolation.sine),
								Actions.rotateBy(ang5+ang6, 1f, Interpolation.sine),
								Actions.rotateBy(-ang6, 1f, Interpolation.sine)
						)
				)
		);
	}

	/**
	 * buildUILayer sets this to the title image, and CharacterMove requires it to be set before it
	 * runs.
	 */
	Image characterImage;

	/**
	 * Positions every control by hand from orientation-dependent rectangles. When a promotion is
	 * shown, a promoted-app widget is added at the bottom of the screen.
	 */
	private Table buildUILayer() {

		Skin skin = GetSkin();
		AppGlobal appGlobal = GetAppGlobal();

		MyAssets assets = appGlobal.GetAssets();
		float maxWidth = stage.getWidth();
		float maxHeight = stage.getHeight();
		float buttonWidth = Math.round(Math.round(maxWidth*0.92f) * 0.69f);
		float my_pad = appGlobal.pad;

		Table layer = new Table();

		Button button;

		String suffix = appGlobal.GetGameConfig().GetLangSufix();

		// The promotion appears only when the no-ads flag is off and the app has been launched at
		// least 10 times.
		boolean isPromotionVisible = false;
		if (!GetAppGlobal().GetIsNoAds()) {
			int appRunsCount = FirstRun.GetRunsCount(GetAppGlobal().GetPreferences());
			if (appRunsCount >= 10) { 		//Solo mostrar a partir del 10º lanzamiento
				isPromotionVisible = true;
			}
		}

		//crear rectangulos y expandir si no hay promo app
		Rectangle rectTitle, rect1, rect2, rect3, rect4, rect5, rectFooter;
		float moveLeft, minx, maxx;
		// Portrait layout: the title sits on top, three full-width rows follow, then rect4 and
		// rect5 share one row split at 0.49 and 0.51, and the footer sits below them.
		if (maxWidth < maxHeight) {
			rectTitle = getScreenRect(0f,1f,0.69f,1f);
			moveLeft=0.05f; minx=moveLeft; maxx=1f-moveLeft;
			rect1 = getScreenRect(minx,maxx,0.57f,0.68f);
			rect2 = getScreenRect(minx,maxx,0.47f,0.56f);
			rect3 = getScreenRect(minx,maxx,0.37f,0.46f);
			minx=moveLeft; maxx=0.49f;
			rect4 = getScreenRect(minx,maxx,0.27f,0.36f);
			minx=0.51f; maxx=0.95f;
			rect5 = getScreenRect(minx,maxx,0.27f,0.36f);
			minx=moveLeft; maxx=1f-moveLeft;
			rectFooter = getScreenRect(minx,maxx,0.15f,0.25f);
			if (!isPromotionVisible) {
				RectangleUtils.RectangleExpand(stage, 0.15f, 1f,
					0.01f, 1f,
					rectTitle, rect1, rect2, rect3, rect4, rect5, rectFooter);
			}
		}
		else {
			// Landscape layout: the title and footer take the left 45% of the screen, and the
			// buttons fill a right column that starts at 0.46.
			rectTitle = getScreenRect(0f,0.45f,0.35f,1f);
			moveLeft=0.46f; minx=moveLeft; maxx=0.99f;
			rect1 = getScreenRect(minx,maxx,0.81f,0.99f);
			rect2 = getScreenRect(minx,maxx,0.62f,0.79f);
			rect3 = getScreenRect(minx,maxx,0.43f,0.60f);
			minx=moveLeft; maxx=0.71f;
			rect4 = getScreenRect(minx,maxx,0.26f,0.41f);
			minx=0.74f; maxx=0.99f;
			rect5 = getScreenRect(minx,maxx,0.26f,0.41f);
			minx=0.02f; maxx=0.45f;
			rectFooter = getScreenRect(minx,maxx,0.2f,0.35f);
			if (!isPromotionVisible) {
				RectangleUtils.RectangleExpand(stage, 0.2f, 1f,
					0.00f, 1f,
					rectTitle, rect1, rect2, rect3, rect4, rect5, rectFooter);
			}
		}

		Image textImage;

		float topNotch = UIScreenUtils.GetTopNotchSize();


		textImage = new Image(assets.GetUIMenuTextureRegion("hangman0"));
		UIUtils.ActorPosition(textImage, rectTitle, 0.3f);
		// Aligns the title image so its top sits at the top of rectTitle, then raises it by the
		// notch height so it clears the notch.
		textImage.setY(rectTitle.y+ rectTitle.getHeight() - textImage.getHeight()*0.99f + topNotch);
		// Tapping the title image plays a single swing; the looping swing started below continues
		// alongside it.
		textImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				CharacterMove(false);
			}
		});

		float textY;
		{
			String text = appGlobal.LANG_GET("menu_title");

			// Splits the title width among the characters plus 1.5 slots of margin, and makes
			// tiles 1.25 times taller than they are wide. For example, a 13-character title in a
			// 500-wide rect gives 500/14.5 ≈ 34.5 wide and about 43.1 tall.
			float textSizeX = rectTitle.getWidth()  / (text.length()+1.5f);
			float textSizeY = textSizeX / 0.8f;

			// The tile row starts below the title image, offset by three quarters of a tile
			// height.
			textY = textImage.getY()  - textSizeY*0.75f;


			characterImage = textImage;
			CharacterMove(true);

			// All title tiles share this handler: it blinks the tile with a random pastel colour,
			// swings the character once, and returns true.
			ActorTile.ActorTileEvent event = new ActorTile.ActorTileEvent() {
				@Override
				public boolean LetterTouched(ActorTile actor, char character) {
					actor.SetBlink(ColorsRandom.GetRandomColorPastel(appGlobal.GetRandom()), 0.05f, 0.01f);
					CharacterMove(false);
					return true;
				}
			};

			MyAssets assets2 = appGlobal.GetAssets();
			for (int i=0;i<text.length();i++) {
				// Centres the row by adding half the unused width. With the numbers above, (500 −
				// 13 × 34.5) / 2 ≈ 25.8 is added to rectTitle.x before the i-th slot.
				float posx = rectTitle.x + i* textSizeX + (rectTitle.getWidth() - text.length()*textSizeX)/2f;
				char chAt =  text.charAt(i);
				// Spaces create no tile, but they still take a slot, so the gaps between words are
				// kept.
				if (chAt != ' ') {

					ActorTile actor = new ActorTile(event, chAt,
							assets2.GetTileTextureRegion(Tiles.CharToTileCode(chAt), false));
					actor.setSize(textSizeX, textSizeY);
					actor.setPosition(posx, textY);
					actor.SetCanTouch(true);

					layer.addActor(actor);

					Image glow,glow2;

					glow = new Image(assets2.textureSelectedGlow1);
					glow.setSize(textSizeX, textSizeY);
					glow.setOrigin(glow.getWidth()/2f, glow.getHeight()/2f);
					glow.setPosition(posx + textSizeX/2f, textY+ textSizeY/2f, Align.center);
					// Both glows start fully transparent and ignore touches, so taps pass through
					// to the tile beneath.
					glow.setColor(glow.getColor().r, glow.getColor().g, glow.getColor().b, 0f);
					glow.setTouchable(Touchable.disabled);

					glow2 = new Image(assets2.textureSelectedGlow2);
					glow2.setSize(textSizeX, textSizeY);
					glow2.setOrigin(glow2.getWidth()/2f, glow2.getHeight()/2f);
					glow2.setPosition(posx + textSizeX/2f, textY+ textSizeY/2f, Align.center);
					glow2.setColor(glow2.getColor().r, glow2.getColor().g, glow2.getColor().b, 0f);
					glow2.setTouchable(Touchable.disabled);
					// Only glow2 is handed to the tile, as its second selector image.
					actor.SetImageSelectors(null, glow2);

					layer.addActor(actor);
					layer.addActor(glow);
					layer.addActor(glow2);
				}
			}
		}

		{
			// The title image is added after the tiles, so it is drawn over them.
			layer.addActor(textImage);
		}

		{
			button = new TextButton(appGlobal.LANG_GET("menu_but1"),skin, "button_big");
			((TextButton)button).getLabel().setFontScale(1.25f);

			// PostInitializeControls finds this button again by the name "but1", so the name must
			// match that lookup.
			button.setName("but1");
			button.setPosition(rect1.x,rect1.y);
			button.setSize(rect1.width, rect1.height);

			UIStyles.ApplyStyle((TextButton)button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
					col1, ColorUtils.ColorDarken(col1, 0.6f),colb);

			// whatScreen is passed along with the target screen id in each ChangeScreen call.
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
				}
			});
			layer.addActor(button);
		}
		{
			button = new TextButton(appGlobal.LANG_GET("menu_but2"),skin, "button_big");

			button.setName("but2");
			button.setPosition(rect2.x,rect2.y);
			button.setSize(rect2.width,rect2.height);
			UIStyles.ApplyStyle((TextButton)button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
					col2, ColorUtils.ColorDarken(col2, 0.7f),colb);

			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					mainGame.ChangeScreen(MainGame.SCREEN_SET1PLAYER, whatScreen);
				}
			});
			layer.addActor(button);
		}
		{
			button = new TextButton(appGlobal.LANG_GET("menu_but3"),skin, "button_big");

			button.setName("but3");
			button.setPosition(rect3.x,rect3.y);
			button.setSize(rect3.width,rect3.height);
			UIStyles.ApplyStyle((TextButton)button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
					col3, ColorUtils.ColorDarken(col3, 0.8f),colb);

			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					mainGame.ChangeScreen(MainGame.SCREEN_SET2PLAYERS, whatScreen);
				}
			});
			layer.addActor(button);
		}
		{
			// The initial colours and disabled state follow wheel availability at build time;
			// UpdateButWheel restyles the button later when availability changes.
			boolean currentWheelAvailable = appGlobal.GetWheel().IsAvailable();

			Color color, colorDis;
			if (currentWheelAvailable) {
				color = col4yes;
				colorDis = ColorUtils.ColorDarken(col4yes, 0.8f);
			}
			else {
				color = col4no;
				colorDis = col4no;
			}

			button = new TextButton("   "+appGlobal.LANG_GET("menu_but4"),skin, "button_big");
			((TextButton)button).getLabel().setFontScale(0.65f);

			button.setName("but4");
			button.setPosition(rect4.x,rect4.y);
			button.setSize(rect4.width,rect4.height);
			UIStyles.ApplyStyle((TextButton)button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
					color, colorDis,colorDis);
			button.setDisabled((!currentWheelAvailable));

			// Availability is checked again at click time, because it can change after the button
			// was styled.
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (GetAppGlobal().GetWheel().IsAvailable())
						mainGame.ChangeScreen(MainGame.SCREEN_WHEEL, whatScreen);
				}
			});
			layer.addActor(button);
		}
		{
			button = new TextButton("   "+appGlobal.LANG_GET("menu_but5"),skin, "button_big");
			((TextButton)button).getLabel().setFontScale(0.65f);

			button.setName("but5");
			button.setPosition(rect5.x,rect5.y);
			button.setSize(rect5.width,rect5.height);
			UIStyles.ApplyStyle((TextButton)button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
					col5, ColorUtils.ColorDarken(col5, 0.8f),colb);
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Any change reported by the character window rebuilds the whole stage, which
					// recreates every actor and runs post-initialisation again.
					WindowSelectCharacters windowsetup = new WindowSelectCharacters(appGlobal, new SettingsChangedListener() {
						@Override
						public void HasChanged(String key) {
							RebuildStage();
						}
					});
					windowsetup.show(stage);
				}
			});
			layer.addActor(button);
		}

		float butx;
		{
			com.badlogic.gdx.graphics.Color gameClientColor = new com.badlogic.gdx.graphics.Color(0x00606DFF);
			// The text uses colour markup tags; Color.toString gives the colour as an RRGGBBAA hex
			// string for the tag.
			Label button1 = new Label("[#"+gameClientColor.toString()+"]Sample Studio  © 2024[]", skin,  "label_tiny");
			button1.setAlignment(Align.left);
			button1.setPosition(rectFooter.x,rectFooter.y+ rectFooter.height/2f);
			layer.addActor(button1);

			float fontx, fonty, buty;
			fontx = appGlobal.charsizex;
			fonty = appGlobal.charsizey;
			// Footer icons are squares four character widths wide. They are placed right to left
			// from the footer's right edge, each one pad/6 + butx further left. For example, with
			// butx 40 and pad 30, the icons land at right−40, right−85 and right−130.
			butx = fontx * 4f;
			buty = butx;
			float posy = rectFooter.y+rectFooter.height/2f - fonty/2f;
			float posx = rectFooter.x + rectFooter.getWidth() - butx;


			Image button2 = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butsettings2"));
			button2.setSize(butx, buty);
			button2.setPosition(posx, posy);
			button2.setColor(gameClientColor);
			button2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ShowSettings();
				}
			});
			layer.addActor(button2);

			posx -= (appGlobal.pad/6f + butx);
			button2 = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buthelp2"));
			button2.setSize(butx, buty);
			button2.setPosition(posx, posy);
			button2.setColor(gameClientColor);
			button2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ShowHelp();
				}
			});
			layer.addActor(button2);

			posx -= (appGlobal.pad/6f + butx);
			button2 = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butplus"));
			button2.setSize(butx, buty);
			button2.setPosition(posx, posy);
			button2.setColor(gameClientColor);
			button2.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Reads the stage from the layer at click time rather than using a value
					// captured when the layer was built.
					Stage stage = layer.getStage();
					ButtonCoins(stage);
				}
			});
			layer.addActor(button2);
		}

		float buttonHeight2 = my_pad;
		// The quit icon is added only when not on iOS. It is half the size of a footer icon and
		// sits in the top-left corner in landscape or the top-right corner in portrait.
		if (!appGlobal.isIOS) {
			{
				float butsize = butx / 2f;
				float posx, posy;
				posx = my_pad / 2f;
				if (maxWidth > maxHeight) { posx = my_pad / 2f; } else { posx = maxWidth - butsize - my_pad / 2f; }
				posy = maxHeight - butsize - my_pad / 2f;
				Image imButton = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butquit"));
				imButton.setSize(butsize, butsize);
				imButton.setPosition(posx, posy);
				imButton.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				layer.addActor(imButton);
				imButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						ScreenPrevious();
					}
				});
			}
		}


		if (isPromotionVisible) {

			InHouseAds.AppData promoteApp = InHouseAds.GetAppData(Apps.APP.hangmanwords, appGlobal.GetLangCurrentLocale(), appGlobal.isIOS);
			// Decides whether the promotion slot advertises the premium option instead of the
			// promoted app, which changes both the icon and the click action below.
			final boolean promotePremium = PromotePremium.Check(promoteApp, appGlobal.GetPreferences(), appGlobal.GetLangCurrentLocale(), GetAppGlobal().GetIsNoAds());


			if (promoteApp != null) {

				Pixmap pixmap;
				pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				pixmap.fill();

				// A 1×1 pixmap filled with a translucent dark colour becomes the texture for the
				// promo widget's background drawable.
				Pixmap pPixmap1 = new Pixmap(1,1, Pixmap.Format.RGBA8888);
				pPixmap1.setColor(new Color(0x20202090));
				pPixmap1.fill();
				SpriteDrawable spriteDrawableBlack = new SpriteDrawable(new Sprite(new Texture(pPixmap1)));
				// The widget spans the stage width minus 4% of the shorter side on each edge; for
				// example, 1080×1920 gives 1080 − 2 × 43.2 = 993.6.
				final float butx2 = maxWidth - (Math.min(maxWidth,maxHeight))*0.04f * 2f;
				final float buty2 = appGlobal.charsizex * 5f;

				final String strIcon;

				TextureAtlas.AtlasRegion textureAtlasRegion;
				// Icon fallback order: the promoted app's icon, replaced by the premium icon when
				// premium is promoted, then the launcher icon if the chosen lookup returned null.
				textureAtlasRegion = appGlobal.GetAssets().quarzoappsAtlas.findRegion(promoteApp.strIcon);

				if (promotePremium)
					textureAtlasRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium");
				if (textureAtlasRegion == null) textureAtlasRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
				strIcon = promoteApp.strTitle;


				final String strDescription;
				strDescription = promoteApp.strText;

				{
					ButtonImageTextTextWidget2 er = null; er =
							new ButtonImageTextTextWidget2(skin);
					// Create returns the content height, or 0 without building anything if the
					// icon, title or description is null.
					float alturabtn = er.Create(butx2, 0f, textureAtlasRegion, strIcon, strDescription, spriteDrawableBlack, buty2);


					// The click is reported through option 6 first; then it either opens the coins
					// view for premium or passes the app's package or store id to option 10.
					er.addListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							appGlobal.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_InHouseAd|" + promoteApp.strIcon);

							if (promotePremium) {
								Stage stage = layer.getStage();
								MenuScreen.this.ButtonCoins(stage);
							}
							else {
								appGlobal.ExecuteOption(10, promoteApp.strPackageOrAppleId);
							}
						}
					});

					// buttonHeight2 starts at my_pad and grows by the content height plus two
					// pads, so the widget's own height is alturabtn + 2·my_pad.
					final float finalButtonHeight = buttonHeight2;
					buttonHeight2 += alturabtn + my_pad*2;
					float ypromo;
					// Worked example: with pad 20 and content 120, buttonHeight2 is 180. If
					// rectFooter.y is 150, then ypromo = 20 − (180 − 150 − 20) = 10, which pushes
					// the widget down by the overlap beyond one pad.
					if (buttonHeight2 > rectFooter.y) {
						ypromo = my_pad - (buttonHeight2-rectFooter.y - my_pad);	//se solapan y lo bajo un poco, dejando un padding
					}
					else {
						ypromo = my_pad;
					}
					er.setPosition((maxWidth - butx2) / 2f, ypromo);
					er.setSize(butx2, buttonHeight2 - finalButtonHeight);

					layer.addActor(er);

					// The ad badge is added after the widget is on the layer.
					LegalUtils.AddAdBadge(appGlobal, stage, layer, er);
				}
			}
		}

		return layer;
	}


	/**
	 * Runs one frame after a rebuild. It finds the buttons by their actor names and skips any that
	 * are missing, adds icon overlays, adds the current world text to the play button, then starts
	 * the wheel and update loop.
	 */
	private void PostInitializeControls() {

		AppGlobal appGlobal = GetAppGlobal();

		//BUTTON1
		TextureRegion texRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_play");
		TextButton butModal = (TextButton) stage.getRoot().findActor("but1");
		if (butModal != null) {
			UIOverlays.OverlayImage(butModal, texRegion, 0.55f, 0.08f, 0.5f);

			// Adds a yellow markup label to the play button that reads the localised world label
			// followed by the adventure's current world number, in parentheses.
			UIOverlays.OverlayText(butModal, "[#FFFF84]( " + GetAppGlobal().LANG_GET("menu_label_world") + " " + GetAppGlobal().GetAdventure().GetCurrentWorld() + " )[]",
					GetAppGlobal().GetSkin(), "label_tiny", 0.5f, 0.200f, Align.center);
		}

		//BUTTON2
		texRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_player1");
		butModal = (TextButton) stage.getRoot().findActor("but2");
		if (butModal != null) {
			UIOverlays.OverlayImage(butModal, texRegion, 0.55f, 0.08f, 0.5f);
		}

		//BUTTON3
		texRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_player2");
		butModal = (TextButton) stage.getRoot().findActor("but3");
		if (butModal != null) {
			UIOverlays.OverlayImage(butModal, texRegion, 0.55f, 0.08f, 0.5f);
		}

		//BUTTON4
		UpdateButWheel();

		//BUTTON5
		TextureAtlas characterAtlas = appGlobal.GetAssets().GetCharacterTextureAtlas();
		// The character button shows region "e1" from the character atlas, with a larger overlay
		// scale than the other buttons.
		texRegion = characterAtlas.findRegion("e1");
		butModal = (TextButton) stage.getRoot().findActor("but5");
		if (butModal != null) {
			UIOverlays.OverlayImage(butModal, texRegion, 0.7975f, 0.14f, 0.50f);
		}


		// Each call starts a new half-second update chain, so it runs once per rebuild, driven by
		// render's flag.
		updateUI();
	}



	/**
	 * Overlay image on "but4", set by UpdateButWheel; WheelButtonUpdate removes it when the wheel
	 * state changes.
	 */
	private Image but4Image;
	/**
	 * Overlay label on "but4" that WheelButtonUpdate rewrites on each update pass.
	 */
	private Label but4SubText;
	/**
	 * The availability that the current overlays were built for; WheelButtonUpdate compares it
	 * with live availability to decide whether to rebuild them.
	 */
	private boolean currentWheelAvailable = false;
	/**
	 * Rebuilds the wheel button's overlays and style for the current availability. The icon scale
	 * is 0.825 when available and 0.462 when not, with matching vertical offsets, and the label
	 * starts empty until WheelButtonUpdate fills it.
	 */
	private void UpdateButWheel() {
		AppGlobal appGlobal = GetAppGlobal();

		currentWheelAvailable = GetAppGlobal().GetWheel().IsAvailable();

		String nameImage = (currentWheelAvailable) ? "coinswheel" : "coinswheelbw";
		TextureRegion texRegion = appGlobal.GetAssets().GetUIControlsTextureRegion(nameImage);
		TextButton butModal = (TextButton) stage.getRoot().findActor("but4");
		if (butModal != null) {
			this.but4Image = UIOverlays.OverlayImage(butModal, texRegion, (currentWheelAvailable) ? 1.5f*0.55f : 0.84f*0.55f, (currentWheelAvailable) ? 0.16f : 0.14f, 0.50f);
			this.but4SubText = UIOverlays.OverlayText(butModal, "",  GetAppGlobal().GetSkin(), "label_tiny", 0.55f, 0.200f, Align.center);

			Color color, colorDis;
			if (currentWheelAvailable) {
				color = col4yes;
				colorDis = ColorUtils.ColorDarken(col4yes, 0.8f);
			}
			else {
				color = col4no;
				colorDis = col4no;
			}


			UIStyles.ApplyStyle(butModal, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
					color, colorDis,colorDis);

			butModal.setDisabled((!currentWheelAvailable));

			if (currentWheelAvailable) {
				this.but4Image.setOrigin(this.but4Image.getWidth()/2f, this.but4Image.getHeight()/2f);
				// Spins the icon about its centre: three turns of 900 degrees each over 10, 9 and
				// 8 seconds, so each 27-second cycle turns 2700 degrees, repeated 9999 times.
				this.but4Image.addAction(
						Actions.repeat(
								9999,
								Actions.sequence(
										Actions.rotateBy(-360f*2.5f, 10f, Interpolation.sine),
										Actions.rotateBy(-360f*2.5f, 9f, Interpolation.sine),
										Actions.rotateBy(-360f*2.5f, 8f, Interpolation.sine)
								)
						)
				);
			}


		}
	}



	/**
	 * Relies on UpdateButWheel having already created both overlays.
	 */
	private void WheelButtonUpdate() {
		boolean isAvailable = GetAppGlobal().GetWheel().IsAvailable();
		// On a state change, the old overlays are removed before new ones are built, so they do
		// not stack on the button.
		if (this.currentWheelAvailable != isAvailable) {
			this.but4Image.remove();
			this.but4SubText.remove();
			UpdateButWheel();
		}
		else {
			if (this.but4SubText != null) {
				if (isAvailable) {
					// Whole seconds modulo 2 alternate between the two greens once per second,
					// which makes the "play" text blink.
					long seconds = (System.currentTimeMillis() / 1000) % 2;
					String color,strText;
					color = ((seconds == 0) ? "66FF66" : "CCFFCC");
					strText = GetAppGlobal().LANG_GET("wheel_play");
					this.but4SubText.setText("[#" + color + "]"+strText +"[]");
				} else {
					// While unavailable, the label shows the localised text followed by the
					// wheel's remaining time, and it is refreshed on every pass.
					this.but4SubText.setText("[#EEEEEE]" + GetAppGlobal().LANG_GET("wheel_unavailable") + " "+GetAppGlobal().GetWheel().GetTimeForAvailable()+"[]");
				}
			}
		}
	}


	/**
	 * Updates the wheel button now, then queues itself to run 0.5 seconds later as a stage action,
	 * so the refresh repeats for as long as that stage is acted in render.
	 */
	private void updateUI() {
		WheelButtonUpdate();

		if (stage != null) {
			stage.addAction(Actions.sequence(
					Actions.delay(0.5f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							updateUI();
						}
					})
			));
		}
	}


/**
 * A Table with an icon cell on the left and a title above a wrapped description on the right, used
 * for the promotion. As an inner class it reads GetAppGlobal from the enclosing screen.
 */
private class ButtonImageTextTextWidget2 extends Table {
Skin skin;

public ButtonImageTextTextWidget2(Skin skin) {
	super(skin);

	this.skin = skin;
}

/**
 * Returns the larger of the measured text height and the icon size; the caller adds the padding
 * and sets the final size.
 */
public float Create(float buttonWidth,
					float buttonHeight,
					TextureRegion regionImage,  String title, String desc,
					Drawable background,
					float sizeImageButton) {

	if (regionImage==null || title==null || desc==null)
		return 0f;
	// The background is optional; with null, the table keeps its default empty background.
	if (background != null)
		setBackground(background);

	float my_pad = GetAppGlobal().pad;
	setTouchable(Touchable.enabled);

	Image image2 = new Image(new TextureRegionDrawable(regionImage));
	image2.setSize(sizeImageButton, sizeImageButton);
	image2.setScaling(Scaling.fillX);

	image2.setName("image2");
	Label label1, label2;
	//#####   TITULO
	float heightTitle = 0;
	Table group = new Table();
	{

		label1 = new Label(title, skin, "label_small");
		label1.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		label1.setName("label1");
		label1.setAlignment(Align.left);
		group.add(label1).align(Align.left);

		heightTitle = UIUtils.GetTextHeight(label1, 0);
		group.row();
	}

	//#####   DESCRIPCIÓN
	float height2 = 0;
	{
		label2 = new Label(desc, skin, "label_tiny");
		label2.setColor(com.badlogic.gdx.graphics.Color.WHITE);
		label2.setName("label2");
		label2.setWrap(true);
		label2.setAlignment(Align.left);
		// The description width is the button width minus the icon and two pads, and the same
		// width is used to measure the wrapped height; for example, 993.6 − 50 − 40 = 903.6.
		group.add(label2).align(Align.left).width(buttonWidth - sizeImageButton - my_pad*2f);
		height2 = UIUtils.GetTextHeight(label2, buttonWidth - sizeImageButton - my_pad*2f);
	}

		// The icon is aligned to the top of its cell with a left pad of two pads, and the text
		// group gets the rest of the width.
		add(image2).width(sizeImageButton).height(sizeImageButton).align(Align.top).padLeft(my_pad * 2f);
		add(group).width(buttonWidth - sizeImageButton );

		float padmini = my_pad / 2f;
		// Half a pad is applied on all four sides of the table.
		pad(padmini);

		float heighthit = heightTitle + height2;
		// For example, a title of 30 plus a description of 60 gives 90, which beats a 50-pixel
		// icon, so 90 is returned.
		return (Math.max(heighthit, sizeImageButton));

}

}

}
