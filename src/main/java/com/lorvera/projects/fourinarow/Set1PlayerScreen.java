/*
 * Builds and runs the one-player setup screen, where the player edits their name and avatar, picks
 * an AI level, a number of wins and who starts, then continues a saved game or starts a new one.
 * RebuildStage rebuilds the whole stage from the current game config on resize, on resume and
 * after every setting change. It stacks a background table under a scrolling UI table and raises a
 * flag. render draws the stage and, on the first frame after each rebuild, calls
 * PostInitializeControls, which finds the avatar and AI-level buttons by name and lays images and
 * captions over them. All buttons share one click listener that dispatches on actor name, so the
 * names set in buildUILayer must match the strings it checks.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;

public class Set1PlayerScreen extends AbstractScreen {

	/**
	 * The stored AI level is one of these values; the picker window reports an index into this
	 * array, which is mapped back to the value before saving.
	 */
	public static final int[] OPTIONS_IALEVELS = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	/**
	 * Selectable win counts; picker index i maps to OPTIONS_NUMWINS[i], and each value is appended
	 * to "setplayers_numwins" to form its label key, e.g. 5 gives "setplayers_numwins5".
	 */
	public static final int[] OPTIONS_NUMWINS = new int[] { 1, 2, 3, 5, 10 };
	/**
	 * Codes for who moves first; as with the win counts, each code is appended to
	 * "setplayers_whostarts" to form its label key.
	 */
	public static final int[] OPTIONS_WHOSTARTS = new int[] { 1, 2, 3, 4, 5 };
	
	// Scene2D
	
	ControlHeader controlHeader=null;
	/**
	 * Overwritten with the theme's back color on every RebuildStage; render clears the screen with
	 * it at full alpha.
	 */
	Color backColor = Color.LIGHT_GRAY;
	/**
	 * Set by RebuildStage and cleared by render, so PostInitializeControls runs exactly once per
	 * rebuild, after the new stage has acted and drawn once.
	 */
	boolean mustPostInitialize=false;
	
	FPSLogger fpsLogger;
	int depth;
	
	public Set1PlayerScreen(MainGame mainGame ) {
		super(mainGame, MainGame.SCREEN_SET1PLAYER, MainGame.SCREEN_MENU);
		
		// RebuildStage registers the stage again after calling NewStage, so input keeps going to
		// the current stage.
		Gdx.input.setInputProcessor(stage);
        
        this.fpsLogger = new FPSLogger();
        this.depth = this.depth;

	}
	
	public Skin GetSkin() {
		return this.mainGame.appGlobal.GetSkin();
	}
	
	@Override
	public void render(float delta) {
		// Clears with the theme color before drawing, so areas not covered by the background layer
		// take that color.
		ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1f);
	
 		float deltaTime = Gdx.graphics.getDeltaTime();
		
		// Actualizamos y pintamos el stage
		this.stage.act(deltaTime);
		this.stage.draw();

		// The toast is rendered after the stage so it appears on top of the UI.
		if(this.toast!=null)
			this.toast.render(Gdx.graphics.getDeltaTime());
		
		// Overlays are added here rather than in RebuildStage, so they run after the stage's first
		// act and draw of the new actors.
		if(this.mustPostInitialize){
			this.mustPostInitialize=false;
			PostInitializeControls(); //post initialize, una vez tras cada RebuildStage()
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Button sizes and the scroll pane rectangle are computed from stage dimensions, so a
		// resize needs a full rebuild.
		RebuildStage();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
		// Resuming rebuilds the stage, picking up any config or theme change made while paused.
		RebuildStage();
	}
	
	@Override
	public void RebuildStage() {

		// Read before NewStage so the next render already clears with the new theme color.
		backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();
		
		NewStage();
		
		// Later children of a Stack are drawn on top, so the background must be added first.
		Stack stack = new Stack(); //para apilar los diferentes layers
		
		stack.add(buildBackgroundLayer()); //background
		stack.add(buildUILayer()); //UI
		
		this.stage.addActor(stack);
		
		// Points input at the stage built just above; the constructor's registration referred to
		// the stage that existed then.
		Gdx.input.setInputProcessor(this.stage);
		
		helper_AddStageBackListener(this.stage);
		
		// Deferred: render consumes this flag on its next frame.
		this.mustPostInitialize=true; //para que se ejecute el PostInitializeControls() desde RENDER()

	}
	
	/**
	 * Converts fractions of the stage into a rectangle through UIScreenUtils.
	 */
	private Rectangle getScreenRect(float xperc, float yperc, float wperc, float hperc) { return UIScreenUtils.GetScreenRect(this.stage, xperc, yperc, wperc, hperc); }

	private String GetTitle() {
		return GetAppGlobal().LANG_GET("set1player_title");
	}

	private Table buildBackgroundLayer() {
		Table backgroundTable = new Table();
		GetAppGlobal().GetGameConfig().SetImageBackground(this.stage, backgroundTable);
		return backgroundTable;
	}

	/**
	 * Builds the language key from the option value, not from the picker index.
	 */
	private String GetNumWinsLabel(int idx) {
		return GetAppGlobal().LANG_GET("setplayers_numwins" + idx);
	}

	/**
	 * Label for the currently configured win count.
	 */
	private String GetNumWinsLabel() {
		return GetNumWinsLabel(GetAppGlobal().GetGameConfig().game_numwins);
	}
	
	private String GetWhoStartsLabel(int idx) {
		return GetAppGlobal().LANG_GET("setplayers_whostarts" + idx);
	}

	/**
	 * Label for the currently configured starting player.
	 */
	private String GetWhoStartsLabel() {
		return GetWhoStartsLabel(GetAppGlobal().GetGameConfig().game_whostarts);
	}

	/**
	 * Creates the header and a scrollable column of buttons, each named for the listener's
	 * dispatch: an optional continue button, a row with the avatar and name, the AI level, the win
	 * count, who starts, and play. Labels are read from the config at build time, so they only
	 * change when the stage is rebuilt.
	 */
	private Table buildUILayer() {
		final AppGlobal appGlobal = GetAppGlobal();
		final float stageWidth = this.stage.getWidth();
		final float stageHeight = this.stage.getHeight();

		Table mainTable = new Table();
		
		controlHeader = new ControlHeader(this);
		controlHeader.Create(appGlobal, mainTable, ControlHeader.GetSize(GetAppGlobal(), this.stage), GetTitle(), false, false);
		
		Rectangle scrollPaneGameModeRect = getScreenRect(0.0F, 1.0F, 0.005F, 0.925F);
		
		Skin skin = GetSkin();

		Table scrollPaneTable = new Table(skin);

		// Landscape halves the width. For example, an 800x480 stage gives 800*0.9/2 = 360, while a
		// 480x800 stage gives 480*0.9 = 432.
		float buttonWidth =   Math.round(stageWidth * 0.90F / ((stageWidth > stageHeight) ? 2: 1));  //el screen en horizontal es más ancho y los controles menores
		// Height follows the character size; with charsizey 20 this is 80, and buttonHeightBig is
		// 100.
		float buttonHeight =  Math.round(appGlobal.charsizey * 4F);
		float buttonHeightBig = buttonHeight * 1.25F;


		
		//******************************************************************************************************************************
		//******************************************************************************************************************************
		//Eventos
		//******************************************************************************************************************************
		//******************************************************************************************************************************

		final SettingsChangedListener scl = new SettingsChangedListener() {
			// Every setting change rebuilds the whole screen, which is how button labels and
			// overlays pick up the new config.
			public void HasChanged(String field) {
				RebuildStage(); //hay que rehacer el screen para que aplique la configuración
			}
		};

		// One listener serves every button and branches on getListenerActor().getName().
		ClickListener buttonClickListener = new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	Actor actor = event.getListenerActor();
            	final String actorName = actor.getName();
            	
				if (actorName.equals("name0")){
					Input.TextInputListener listener = new Input.TextInputListener() {
						@Override
						public void input (final String text) {
							// Stores the typed text, passed through TextUtils.FilterChars with a
							// limit of 20, as the name of player slot 0.
							appGlobal.GetGameConfig().SetGameName(TextUtils.FilterChars(text, 20),0);
							// postRunnable runs the rebuild on the rendering thread, on which
							// libGDX expects scene changes.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run(){
									if (scl != null)
										scl.HasChanged("name0");
								}
							});
						}
						@Override
						public void canceled () {
						}
					};
	    			String title = appGlobal.LANG_GET("window_name_title");
					String val = appGlobal.GetGameConfig().game_name0;
					String placeholder = "";
					appGlobal.UIGetTextInput(listener, GetStage(), title, val, placeholder);
				}
				else if (actorName.equals("avatar0")){
					// The avatar window gets the same change listener, so choosing an avatar also
					// rebuilds the stage.
					WindowSelectAvatar wsp = new WindowSelectAvatar(appGlobal, scl, 0);
					wsp.show(stage);
				}else if (actorName.equals("ialevel")){
					String options[]=null;
					int currentIdx=-1;
					final int len = OPTIONS_IALEVELS.length;
					// Finds the position of the configured level in OPTIONS_IALEVELS; currentIdx
					// stays -1 if the stored level is not listed.
					options = new String[len]; for (int i=0; i<len; i++) { options[i]=IA.GetAIName(OPTIONS_IALEVELS[i],  appGlobal);  if (OPTIONS_IALEVELS[i]==appGlobal.GetGameConfig().game_ialevel) currentIdx=i;  }

					WindowSelectAIOption ws = new WindowSelectAIOption(mainGame.appGlobal, new WindowSelectAIOption.WindowSelectOptionsListener() {

						// An out-of-range index leaves the config unchanged, but the stage is
						// still rebuilt.
						public void HasChanged(int idx) {
							if ((idx >=0) && (idx < OPTIONS_IALEVELS.length)) {
								appGlobal.GetGameConfig().SetGameIALevel(OPTIONS_IALEVELS[idx]);
							}
							if (scl != null)
								scl.HasChanged("ialevel");
						}
					}, 
					currentIdx);
					ws.show(GetStage());
				}
				else if (actorName.equals("numwins")){
					String options[]=null;
					int currentIdx=-1;
					final int len = OPTIONS_NUMWINS.length;
					// Builds labels for every win count and finds the configured one, leaving
					// currentIdx at -1 when none match.
					options = new String[len]; for (int i=0; i<len; i++) { options[i]=GetNumWinsLabel(OPTIONS_NUMWINS[i]);  if (OPTIONS_NUMWINS[i]==appGlobal.GetGameConfig().game_numwins) currentIdx=i;  }
					
					WindowSelectOptions ws = new WindowSelectOptions(mainGame.appGlobal, new WindowSelectOptions.WindowSelectOptionsListener() {

		    			public void HasChanged(int idx) {
		    				if ((idx >=0) && (idx < OPTIONS_NUMWINS.length)) {
		    					appGlobal.GetGameConfig().SetGameNumWins(OPTIONS_NUMWINS[idx]);
		    				}
		    				if (scl != null)
		    					scl.HasChanged("numwins");
		    			}
		    		}, 
		    		appGlobal.LANG_GET("setplayers_numwins"), 
		    		options, 
		    		currentIdx);
					ws.show(GetStage());
					
				}
				else if (actorName.equals("whostarts")){
					String options[]=null;
					int currentIdx=-1;
					final int len = OPTIONS_WHOSTARTS.length;
					// Same lookup as for the win counts, applied to the who-starts codes.
					options = new String[len]; for (int i=0; i<len; i++) { options[i]=GetWhoStartsLabel(OPTIONS_WHOSTARTS[i]);  if (OPTIONS_WHOSTARTS[i]==appGlobal.GetGameConfig().game_whostarts) currentIdx=i;  }
					
		    		WindowSelectOptions ws = new WindowSelectOptions(mainGame.appGlobal, new WindowSelectOptions.WindowSelectOptionsListener() {

		    			public void HasChanged(int idx) {
		    				if ((idx >=0) && (idx < OPTIONS_WHOSTARTS.length)) {
		    					appGlobal.GetGameConfig().SetGameWhoStarts(OPTIONS_WHOSTARTS[idx]);
		    				}
		    				if (scl != null)
		    					scl.HasChanged("whostarts");
		    			}
		    		}, 
		    		appGlobal.LANG_GET("setplayers_whostarts"), 
		    		options, 
		    		currentIdx);
					ws.show(GetStage());

				}else if (actorName.equals("continue")){
		    		// Records the last mode in preferences and flushes it before switching to the
		    		// game screen.
		    		mainGame.appGlobal.GetPreferences().putString("lastcode", "game_mode1pl").flush();
		    		mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
				}
				else if (actorName.equals("play")){
					// Resets the stored one-player game first, so the game screen starts fresh
					// instead of resuming.
					GameScreen.Reset1PlayerGame(appGlobal);
		    		mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
				}
            }
        };
		
		MyAssets assets = appGlobal.GetAssets();
		
		
		// Also selects the play label key: "setplayers_play2" when a saved game exists, otherwise
		// "setplayers_play1".
		boolean showContinue = GameScreen.Exists1PlayerGame(appGlobal);
		if (showContinue) {
			TextButton continueButton = new TextButton(appGlobal.LANG_GET("setplayers_continue"), skin, "button_normal");
			continueButton.setName("continue");
			continueButton.addListener(buttonClickListener);
			UIStyles.ApplyStyle(continueButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
			scrollPaneTable.row();
			scrollPaneTable.add(continueButton).size(buttonWidth, buttonHeight).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/2f).padBottom(appGlobal.pad/2f);
		}
		
		
		
		// Avatar and name share one button width. With buttonWidth 360 and pad 10, the avatar gets
		// 79.2 and the name gets 360 - 79.2 - 5 = 275.8.
		float avatarWidth = buttonWidth * 0.22F;
		float name0Width = buttonWidth - avatarWidth-appGlobal.pad*0.5F;
		
		//avatar y nombre jugador1 en la misma linea
			Table tableAux = new Table();
		
			// Left without text because PostInitializeControls draws the avatar image and caption
			// over it.
			TextButton player1Row = new TextButton("", skin, "button_normal");
			player1Row.setName("avatar0");
			player1Row.addListener(buttonClickListener);
			UIStyles.ApplyStyle(player1Row, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
			
			tableAux.add(player1Row).size(avatarWidth, buttonHeight*1.3F).padLeft(appGlobal.pad/4f).padTop(appGlobal.pad/2f);

			String name0 = appGlobal.GetGameConfig().game_name0;
			// An empty stored name falls back to the generic language label.
			name0 = TextUtils.isEmpty(name0)? appGlobal.LANG_GET("setplayers_player"):name0;
			
			// Two leading spaces keep the left-aligned name off the button's edge.
			TextButton name0Button = new TextButton("  "+name0, skin, "button_big");
			name0Button.getLabel().setAlignment(Align.left);
			name0Button.setName("name0");
			name0Button.addListener(buttonClickListener);
			UIStyles.ApplyStyle(name0Button, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
			tableAux.add(name0Button).size(name0Width, buttonHeight*1.3F).padLeft(appGlobal.pad/2f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/2f);
		
		scrollPaneTable.row();
		scrollPaneTable.add(tableAux);

		float separacion = appGlobal.pad;
				
		float iaLevelWidth = buttonWidth;
		// The button text is the AI name for the stored level; PostInitializeControls adds the
		// avatar overlay.
		String iaLevelStr = IA.GetAIName(appGlobal.GetGameConfig().game_ialevel,appGlobal);
		
		Table iaLevelTable = new Table();
			TextButton iaLevelButton = new TextButton(iaLevelStr, skin, "button_big");
			iaLevelButton.setName("ialevel");
			iaLevelButton.addListener(buttonClickListener);
			UIStyles.ApplyStyle(iaLevelButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
			iaLevelTable.add(iaLevelButton).size(iaLevelWidth, buttonHeight * 1.3F).padLeft(appGlobal.pad/4f).padTop(appGlobal.pad/2f);
		
		scrollPaneTable.row();
		scrollPaneTable.add(iaLevelTable);
		
		TextButton numWinsButton = new TextButton(appGlobal.LANG_GET("setplayers_numwins") + " : " + GetNumWinsLabel(), skin, "button_normal");
		numWinsButton.setName("numwins");
		numWinsButton.addListener(buttonClickListener);
		UIStyles.ApplyStyle(numWinsButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
		scrollPaneTable.row();
		scrollPaneTable.add(numWinsButton).size(buttonWidth, buttonHeight).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/2f);
		
		TextButton whoStartsButton = new TextButton(appGlobal.LANG_GET("setplayers_whostarts") + " : " + GetWhoStartsLabel(), skin, "button_normal");
		whoStartsButton.setName("whostarts");
		whoStartsButton.addListener(buttonClickListener);
		UIStyles.ApplyStyle(whoStartsButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
		scrollPaneTable.row();
		scrollPaneTable.add(whoStartsButton).size(buttonWidth, buttonHeight).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/2f);
		
		TextButton playButton = new TextButton(appGlobal.LANG_GET("setplayers_" + 
				(showContinue?"play2":"play1")), skin, "button_big");
		playButton.setName("play");
		playButton.addListener(buttonClickListener);
		UIStyles.ApplyStyle(playButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
		scrollPaneTable.row();
		scrollPaneTable.add(playButton).size(buttonWidth, buttonHeightBig).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/2f);
		
		

		// Added with addActor rather than as a table cell, so it keeps the explicit size and
		// position taken from the screen rectangle.
		ScrollPane scrollPane = new ScrollPane(scrollPaneTable, skin, "scrollpane_transparent"); 
		scrollPane.setSize(scrollPaneGameModeRect.width, scrollPaneGameModeRect.height);
		scrollPane.setPosition(scrollPaneGameModeRect.x, scrollPaneGameModeRect.y); 
		mainTable.addActor(scrollPane);

		
		return mainTable;
	}

	
	/**
	 * Decorates the two player buttons once the stage has been drawn: avatar0 gets the chosen
	 * avatar image, and ialevel gets the avatar the config derives from the AI level, each with a
	 * small player caption.
	 */
	private void PostInitializeControls() {
		AppGlobal appGlobal = GetAppGlobal();
		
		float separacion = appGlobal.pad / 2f;

		// The region is looked up by the avatar name stored in the config.
		TextureAtlas.AtlasRegion playerButtonRegion = appGlobal.GetAssets().avatarsAtlas.findRegion(appGlobal.GetGameConfig().game_avatar0);
		// findActor searches by the names set in buildUILayer; the null check skips the overlay if
		// the button is absent.
		TextButton player1Button = (TextButton)this.stage.getRoot().findActor("avatar0");
		if(player1Button != null) {
			UIOverlays.OverlayImage(player1Button, playerButtonRegion, 0.6F, 0.5F,  0.45F);
			UIOverlays.OverlayText(player1Button, appGlobal.LANG_GET("setplayers_player1"), GetSkin(), "label_tiny", separacion, 0.9F, Align.left);
		}

		// The AI side's image comes from GetAvatarFromIA, not from a stored player avatar.
		TextureAtlas.AtlasRegion iALevelButtonRegion = appGlobal.GetAssets().avatarsAtlas.findRegion(appGlobal.GetGameConfig().GetAvatarFromIA());
		TextButton ialevelButton = (TextButton)this.stage.getRoot().findActor("ialevel");
		if(ialevelButton != null) {
			UIOverlays.OverlayImage(ialevelButton, iALevelButtonRegion, 0.6F, 0.1F,  0.45F);
			UIOverlays.OverlayText(ialevelButton, appGlobal.LANG_GET("setplayers_player2"), GetSkin(), "label_tiny", separacion, 0.9F, Align.left);
		}

	}


}
