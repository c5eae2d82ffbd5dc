/*
 * Builds and runs the main menu screen. The screen is a full-screen stage with a solid
 * theme-colour background under a layer of controls: play, level select, the wheel button,
 * settings, help and stats icons, and sometimes an in-house promotion banner. RebuildStage, which
 * runs on every resize, replaces the stage, stacks both layers, registers input again and sets
 * mustPostInitialize. The next render then calls PostInitializeControls, which decorates the wheel
 * button it finds by name and starts a half-second loop that keeps that button in step with wheel
 * availability. Layout rectangles are fractions of the stage, with separate sets for portrait and
 * landscape.
 */
package com.lorvera.projects.wordsfind;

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
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;

public class MenuScreen extends AbstractScreen {
	/**
	 * Set by RebuildStage and consumed by the next render, so post-initialization runs after the
	 * new stage has acted and drawn once. render clears it before calling PostInitializeControls,
	 * so the work runs once per rebuild.
	 */
	boolean mustPostInitialize;

	/**
	 * Wheel button fill colours: col4no while the wheel is unavailable, col4yes while it is
	 * available. In the available state, hover and pressed use col4yes darkened by 0.80.
	 */
	Color col4no = new Color(0xA0A0A0DF);
	Color col4yes = new Color(0x00BA42DF);

	public MenuScreen(final MainGame game) {
		super(game, MainGame.SCREEN_MENU, 0);
		this.mustPostInitialize = false;
		// Input goes to the stage that exists at construction; RebuildStage replaces the stage and
		// has to register the new one again.
		Gdx.input.setInputProcessor(this.stage);

        // Roughly one time in twenty, send the current settings
        if((System.currentTimeMillis()%20)==0) {
            GameConfig gc = this.GetAppGlobal().GetGameConfig();
            // Each report is the app code plus a suffix, a pipe and the value; the sound flag is
            // sent as "1" or "0".
            game.ExecuteOption(6,this.GetAppGlobal().GetAppCode() +"_sound|"+(gc.sounds ? "1" : "0"));
            game.ExecuteOption(6,this.GetAppGlobal().GetAppCode() + "_lang|" + gc.GetLang());
            game.ExecuteOption(6,this.GetAppGlobal().GetAppCode() +"_orientation|"+gc.orientation);
            game.ExecuteOption(6,this.GetAppGlobal().GetAppCode() +"_theme|"+gc.theme);
        }
	}

	public Skin GetSkin() {
		return (this.mainGame.appGlobal.GetSkin());
	}

	@Override
	public void render(final float delta) {
		// The clear comes before act and draw so each frame starts from an empty buffer, which the
		// background layer then covers.
		ScreenUtils.clear(0, 0.7f, 0.7f, 1);
		final float dt = Gdx.graphics.getDeltaTime();
		this.stage.act(dt); // update

		this.stage.draw(); // draw
		if (this.toast != null) {
			// The toast is rendered after the stage, so it appears on top of the menu.
			this.toast.render(Gdx.graphics.getDeltaTime());
		}
		if (this.mustPostInitialize) {
			this.mustPostInitialize = false;
			this.PostInitializeControls();
		} // MustPost del RebuildStage
	}

	@Override
	public void resize(final int width, final int height) {
		// The whole UI is rebuilt for any new size, so every position computed from stage width
		// and height matches the current size.
		this.RebuildStage();
	}

	@Override
	public void RebuildStage() {
		// 1) Crear stage nuevo y limpio
		this.NewStage();

		// 2) Construir capas
		final Stack stack = new Stack();
		stack.setFillParent(true);
		// Capa 1: fondo
		stack.add(this.buildBackgroundLayer());
		// Capa 2: UI
		stack.add(this.buildUILayer());

		// 3) Añadir al stage
		this.stage.addActor(stack);

		// 4) IMPORTANTE: re-asignar el InputProcessor al stage nuevo
		Gdx.input.setInputProcessor(this.stage);

		// 5) Listeners siempre después de setInputProcessor
		this.helper_AddStageBackListener(this.stage);

		// 6) Postproceso (si necesitas acceder a actores por name, etc.)
		this.mustPostInitialize = true;
		// The privacy dialog opens here only when the platform asks for consent on first run and
		// LegalUtils still reports it as needed.
		this.ShowLog(true);
		if ((this.mainGame.platformParameters.FIRST_TIME_SHOW_COOKIES_CONSENT)
				&& (LegalUtils.isDialogNeeded(this.mainGame.appGlobal))) {
			this.ShowPrivacy(false);
		}
	}

	/**
	 * Arguments are fractions of the stage (left, right, top, bottom); UIScreenUtils turns them
	 * into a stage-space rectangle.
	 */
	private Rectangle getScreenRect(final float left, final float right, final float top, final float bottom) {
		return (UIScreenUtils.GetScreenRect(this.stage, left, right, top, bottom));
	}

	private Table buildBackgroundLayer() {
		final Table table = new Table();
		table.setFillParent(true);

		// -- create simple background --
		final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(GetAppGlobal().GetGameConfig().GetColorThemeBack());
		pixmap.fill();
		final SpriteDrawable backgroundDrawable = new SpriteDrawable(new Sprite(new Texture(pixmap)));
		final Image image = new Image(backgroundDrawable);
		image.setSize(this.stage.getWidth(), this.stage.getHeight());
		image.setPosition(0, 0);
		table.addActor(image);

		return (table);
	}

	private Table buildUILayer() {
		final Skin skin = GetSkin();
		final AppGlobal appGlobal = GetAppGlobal();
		final MyAssets myAssets2 = appGlobal.GetAssets();

		Rectangle rRo;
		final Rectangle rRo2;
		final Rectangle rRo3;
		final Rectangle rRo4;
		final Rectangle rRo5;
		final float inayw = this.stage.getWidth();
		final float inayh = this.stage.getHeight();

		// The banner is 92% of stage width and centred; for a stage 1080 wide it is 993.6 wide at
		// x = (1080 - 993.6) / 2 = 43.2.
		final float shortGame_w = inayw * 0.92f;
		final float shortGame_h = Math.round(Math.round(shortGame_w) * 0.69f);

		final float outw = appGlobal.pad;

		final Table tableMainMenu = new Table();

		String sLang = appGlobal.GetGameConfig().GetLangSufix();

		// A stage that is wider than it is tall, or square, takes the landscape branch. Portrait
		// stacks full-width rows; landscape keeps the title in the left 45% and the buttons in a
		// right-hand column.
		if (inayw < inayh) {
			rRo2 = getScreenRect(0.00f, 1f, 0.64f, 1f); // Title
			rRo = getScreenRect(0.05f, 0.95f, 0.49f, 0.63f); // Big button
			rRo3 = getScreenRect(0.05f, 0.95f, 0.38f, 0.48f); // normal Button
			rRo4 = getScreenRect(0.05f, 0.95f, 0.27f, 0.37f); // wheel button
			rRo5 = getScreenRect(0.05f, 0.95f, 0.15f, 0.25f); // credits
		} else {
			rRo2 = getScreenRect(0f, 0.45f, 0.22f, 1f); // Title
			rRo = getScreenRect(0.46f, 0.99f, 0.73f, 0.94f); // big button
			rRo3 = getScreenRect(0.46f, 0.99f, 0.55f, 0.7f); // normal Button
			rRo4 = getScreenRect(0.46f, 0.99f, 0.39f, 0.52f); // wheel button
			rRo5 = getScreenRect(0.46f, 0.99f, 0.2f, 0.35f); // credits
		}

		// Title
		final Image imgTitle = new Image(myAssets2.GetUIMenuTextureRegion("title" + sLang));
		UIUtils.ActorPosition(imgTitle, rRo2, 0.01f);
		tableMainMenu.addActor(imgTitle);

		// Big button
		final Button butPlay = new Button(new TextureRegionDrawable(myAssets2.GetUIMenuTextureRegion("butplay" + sLang + "1")),
				new TextureRegionDrawable(myAssets2.GetUIMenuTextureRegion("butplay" + sLang + "2")));
		UIUtils.ActorPosition(butPlay, rRo);
		butPlay.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				// The current level is loaded before the switch so the game screen starts from it.
				appGlobal.GetLevelCurrent().Load();
				MenuScreen.this.mainGame.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_MENU);
			}
		});

		tableMainMenu.addActor(butPlay);

		// normal Button
		final Button butSelect = new Button(new TextureRegionDrawable(myAssets2.GetUIMenuTextureRegion("butselect" + sLang + "1")),
				new TextureRegionDrawable(myAssets2.GetUIMenuTextureRegion("butselect" + sLang + "2")));
		UIUtils.ActorPosition(butSelect, rRo3);
		butSelect.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				MenuScreen.this.mainGame.ChangeScreen(MainGame.SCREEN_LEVELS1, MainGame.SCREEN_MENU);
			}
		});

		tableMainMenu.addActor(butSelect);

		final Color labelColor = appGlobal.GetGameConfig().GetColorThemeFore();
		// The text is wrapped in colour markup built from the theme foreground colour, so it
		// follows the theme.
		final Label labelFooter = new Label("[#" + labelColor.toString() + "]Sample Games " + " \u00A9 2024[]", skin,
				"label_tiny");
		labelFooter.setAlignment(Align.left);
		// The footer lines up with the left edge of the select button, at the vertical middle of
		// the credits rectangle.
		labelFooter.setPosition(butSelect.getX(), rRo5.y + (rRo5.height / 2));

		tableMainMenu.addActor(labelFooter);

		// Buttons right down
		final float buS = this.mainGame.appGlobal.charsizex * 4;
		final float but4y = (rRo5.y + (rRo5.height / 2)) - (this.mainGame.appGlobal.charsizey / 2);

		// Icons are placed right to left from the select button's right edge, each one step of buS
		// + pad/6 further left: settings, then help, then trophy.
		final float butSettingsx = butSelect.getX() + butSelect.getWidth() - buS;
		final Image imageSettings = new Image(
				GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butsettings2"));
		imageSettings.setSize(buS, buS);
		imageSettings.setPosition(butSettingsx, but4y);
		imageSettings.setColor(labelColor);
		imageSettings.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				MenuScreen.this.ShowSettings();
			}
		});

		tableMainMenu.addActor(imageSettings);

		final float butHelpx = butSettingsx - (buS + appGlobal.pad / 6);
		final Image imageHelp = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buthelp2"));
		imageHelp.setSize(buS, buS);
		imageHelp.setPosition(butHelpx, but4y);
		imageHelp.setColor(labelColor);
		imageHelp.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				MenuScreen.this.ShowHelp();
			}
		});

		tableMainMenu.addActor(imageHelp);

		final float butAchivementsx = butHelpx - (buS + appGlobal.pad / 6);
		final Image imageAchivements = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buttrophy"));
		imageAchivements.setSize(buS, buS);
		imageAchivements.setPosition(butAchivementsx, but4y);
		imageAchivements.setColor(labelColor);
		imageAchivements.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				MenuScreen.this.ShowStats();
			}
		});

		tableMainMenu.addActor(imageAchivements);

		// wheel button, from the left of the small icons to the right edge
		final float but4x = butAchivementsx - (buS + appGlobal.pad / 6);
		final float but4w = butSelect.getX() + butSelect.getWidth() - but4x;

		final boolean wheelEnabled2 = appGlobal.GetWheel().IsAvailable();

		final Color color = wheelEnabled2 ?this.col4yes :col4no;
		final Color colorOver = wheelEnabled2 ?ColorUtils.ColorDarken(this.col4yes, 0.80f) :this.col4no;
		final TextButton but4 = new TextButton("   " + appGlobal.LANG_GET("menu_but4"), skin, "button_normal");
		but4.setName("but4"); // intro
		but4.setPosition(but4x, rRo4.y);
		but4.setSize(but4w, butSelect.getHeight() * 0.85f);

		UIStyles.ApplyStyle(but4, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color,
				colorOver, colorOver);
		// A ClickListener added to a Button still receives clicks while the button is disabled, so
		// the listener checks availability again at click time.
		but4.setDisabled(!wheelEnabled2);

		but4.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				if (GetAppGlobal().GetWheel().IsAvailable()) {
					MenuScreen.this.mainGame.ChangeScreen(MainGame.SCREEN_WHEEL, MainGame.SCREEN_MENU);
				}
			}
		});
		tableMainMenu.addActor(but4);

		// ad banner small
		final InHouseAds.AppData ad = InHouseAds.GetAppData(Apps.APP.wordsfind,appGlobal.GetLangCurrentLocale(), appGlobal.isIOS);

		// offerPremium selects both the banner icon and what a click does.
		final boolean offerPremium = PromotePremium.Check(ad, appGlobal.GetPreferences(), appGlobal.GetLangCurrentLocale(), appGlobal.GetIsNoAds());

		if (ad != null && !appGlobal.GetIsNoAds() && FirstRun.GetRunsCount(appGlobal.GetPreferences()) >= 10) {

			final Pixmap pixmap1 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap1.setColor(Color.WHITE);
			pixmap1.fill();

			final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(new Color(0x20202090));

			pixmap.fill();
			final SpriteDrawable spr = new SpriteDrawable(new Sprite(new Texture(pixmap)));

			final Drawable d2 = spr;
			final TextureAtlas.AtlasRegion iadt0 = appGlobal.GetAssets().quarzoappsAtlas.findRegion(ad.strIcon);
			final TextureAtlas.AtlasRegion iadt = offerPremium
										? appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium")
										: iadt0;
			// Icon fallback: the premium icon when offering premium, otherwise the ad's own atlas
			// region, and the launcher icon if the chosen region is missing.
			final TextureAtlas.AtlasRegion iadt2 = iadt != null ? iadt : appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
			final String btn2Title= ad.strTitle;
			final String btn2Content= ad.strText;
			final float iconSize = appGlobal.charsizex*5;
			final ButtonImageTextTextWidget2 buttonIad = new ButtonImageTextTextWidget2(skin);
			// Create returns the content height. It returns 0 when the icon, title or text is
			// null, which leaves the banner at only 2*outw high.
			final float hButton = buttonIad.Create(shortGame_w
					, 0
					, iadt2, btn2Title, btn2Content
					, d2
					, iconSize
					);

			final Table lastTable = tableMainMenu;
			buttonIad.addListener(new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					// The click is reported in the same key|value form as the constructor. It then
					// either opens ButtonCoins on the current stage for premium, or passes the
					// package or store id to option 10.
					appGlobal.ExecuteOption(6,
                            GetAppGlobal().GetAppCode() + "_InHouseAd|" + ad.strIcon);
					if(offerPremium) {
						ButtonCoins(lastTable.getStage());
					}
					else {
						appGlobal.ExecuteOption(10, ad.strPackageOrAppleId);
					}
				}
			});

			// The banner height is the content height plus outw above and below.
			final float hButtonPad = hButton + outw * 2;

			// move the banner down when it would overlap the credits row
			float buty = outw + hButtonPad;
			// The banner normally sits at y = outw. If its top would pass rRo5.y it is lowered:
			// with outw 10, hButtonPad 150 and rRo5.y 120, buty is 160, y becomes 10 - (160 - 120
			// - 10) = -20, and the top lands at 130.
			buttonIad.setPosition((inayw - shortGame_w) / 2, buty > rRo5.y ? (outw - (buty - rRo5.y - outw)) : outw);
			buttonIad.setSize(shortGame_w, hButtonPad);

			tableMainMenu.addActor(buttonIad);

			// LegalUtils places the ad badge relative to the banner just added.
			LegalUtils.AddAdBadge(appGlobal, this.stage, tableMainMenu, buttonIad);

		}

		return (tableMainMenu);
	}

	private void SoundClick() {
		// Every menu sound goes through AppGlobal, here with sound id 7.
		this.GetAppGlobal().Sound(7);
	}

	/**
	 * Updates the wheel button, then schedules itself 0.5 s later on the stage. This makes a loop
	 * that runs for as long as that stage acts, started once per rebuild by
	 * PostInitializeControls.
	 */
	private void updateUI() {
		this.WheelButtonUpdate();

		if (this.stage != null)
			this.stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

				@Override
				public void run() {
					MenuScreen.this.updateUI(); // reschedule itself
				}
			})
			));

	}

	private void PostInitializeControls() {
		// UpdateButWheel must run first because it creates the overlays that WheelButtonUpdate
		// updates or removes.
		this.UpdateButWheel();
		this.updateUI();
	}

	/**
	 * Overlays attached to the wheel button by UpdateButWheel. currentWheelAvailable records the
	 * availability they were built for, so WheelButtonUpdate can detect a change.
	 */
	private Image but4Image;
	private Label but4SubText;
	private boolean currentWheelAvailable =false;
	private void UpdateButWheel() {
		
		final AppGlobal global = GetAppGlobal();
		this.currentWheelAvailable = GetAppGlobal().GetWheel().IsAvailable();
		
		// A colour coin image is used when the wheel is available and a black-and-white one
		// otherwise.
		final TextureRegion textureCoins = global.GetAssets().GetUIControlsTextureRegion(currentWheelAvailable ? "coinswheel" : "coinswheelbw");
		
		// Found by the name set in buildUILayer; when it is null, nothing is overlaid or restyled.
		final TextButton b4 = (TextButton)this.stage.getRoot().findActor("but4");

		
		if (b4 != null) {
			// Imagen superpuesta
			this.but4Image = UIOverlays.OverlayImage(b4, textureCoins, 0.55f * (currentWheelAvailable ? 1.5f : 0.84f)
					, currentWheelAvailable ? 0.16f
							: 0.14f,
					0.5f);

			// Texto superpuesto
			this.but4SubText = UIOverlays.OverlayText(b4, "", global.GetSkin(), "label_tiny",
					0.55f, 0.2f, Align.center);
			
			final Color color = currentWheelAvailable ?this.col4yes : this.col4no;
			final Color colorOver = currentWheelAvailable ?ColorUtils.ColorDarken(this.col4yes, 0.80f) : this.col4no;
			UIStyles.ApplyStyle(b4, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color,
					colorOver, colorOver);

			// Restyling and the disabled flag are redone here so a change in availability, handled
			// by WheelButtonUpdate, updates the whole button.
			b4.setDisabled(!currentWheelAvailable);

			if (currentWheelAvailable) {
				this.but4Image.setOrigin(this.but4Image.getWidth() / 2, this.but4Image.getHeight() / 2);
				// Only the available coin image spins: three turns of -900 degrees over 10, 9 and
				// 8 seconds with sine easing, repeated.
				this.but4Image.addAction(Actions.repeat(9999,
						Actions.sequence(Actions.rotateBy(-900, 10, Interpolation.sine),
								Actions.rotateBy(-900, 9, Interpolation.sine),
								Actions.rotateBy(-900, 8, Interpolation.sine))));
			}
		}
	}

	private void WheelButtonUpdate() {
		final boolean isAvailable = (GetAppGlobal().GetWheel().IsAvailable());
		// When availability has flipped since the overlays were built, they are removed and
		// rebuilt along with the style; otherwise only the subtitle text changes.
		if (currentWheelAvailable != isAvailable) {
			this.but4Image.remove();
			this.but4SubText.remove();
			UpdateButWheel();
		} else {
			if (this.but4SubText != null) {
				if (isAvailable)
					this.but4SubText.setText("[#" + ((((System.currentTimeMillis() / 1000) % 2) == 0) ? "66FF66"
							: "CCFFCC") + "]" + GetAppGlobal().LANG_GET("wheel_play") + "[]");
				else
					this.but4SubText.setText(("[#EEEEEE]" + GetAppGlobal().LANG_GET("wheel_unavailable") + " "
							+ GetAppGlobal().GetWheel().GetTimeForAvailable() + "[]"));
			}
		}
	}
	/**
	 * A touchable table with an icon on the left and a column holding a title and wrapped body
	 * text on the right; the menu uses it for the promotion banner.
	 */
	private class ButtonImageTextTextWidget2 extends Table {
		Skin skin;

		public ButtonImageTextTextWidget2(final Skin skin) {
			super(skin);
			this.skin = skin;
		}

		public float Create(final float width, final float padHor, final TextureRegion iadt, final String btn2Title, final String btn2Content
				, final Drawable background
				, final float imageSize
				) {
			// With any missing input it builds nothing and reports a height of 0.
			if ((iadt == null) || (btn2Title ==null) || (btn2Content == null)) return (0);

			if (background != null)
				this.setBackground(background);

			final float pad = GetAppGlobal().pad;

			this.setTouchable(Touchable.enabled);

			// Icon image
			final Image image = new Image(new TextureRegionDrawable(iadt));
			image.setSize(imageSize, imageSize);
			image.setScaling(Scaling.fillX);
			image.setName("image2");

			final Table tabLabels = new Table();

			final Label label1 = new Label(btn2Title, this.skin, "label_small");
			label1.setColor(Color.WHITE);
			label1.setName("label1");
			label1.setAlignment(Align.left);

			tabLabels.add(label1).align(Align.left);

			final float hTitle = UIUtils.GetTextHeight(label1, 0);
			tabLabels.row();

			// Crear label2
			final Label label2 = new Label(btn2Content, this.skin, "label_tiny");
			label2.setColor(Color.WHITE);
			label2.setName("label2");
			label2.setWrap(true);
			label2.setAlignment(Align.left);

			// The text column is the width minus the icon, and the wrapped body is 2*pad narrower.
			// For width 900, icon 100 and pad 10 that gives 800 and 780. The body height is
			// measured at that same width, so it matches the wrapped lines.
			final float wlabels = width - imageSize;

			tabLabels.add(label2).align(Align.left).width(wlabels - 2 * pad);
			final float hLast = UIUtils.GetTextHeight(label2, wlabels - 2 * pad);

			// The icon is pinned to the top with 2*pad on its left, and the whole table is padded
			// by pad/2.
			this.add(image).width(imageSize).height(imageSize).align(Align.top).padLeft(2 * pad);
			this.add(tabLabels).width(wlabels);
			this.pad(pad / 2f);

			// Height is the larger of the two text heights combined and the icon size: a 30 title
			// with 60 of body text next to a 100 icon gives 100.
			return (Math.max(hTitle + hLast, imageSize));
		}
	}

}
