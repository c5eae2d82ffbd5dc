/*
 * Shows the month calendar of daily puzzles with a trophy panel and a play button. All layout
 * comes from RebuildStage, which replaces the stage and builds a background layer and a UI layer.
 * Resize, resume and any month or day change in the calendar widget call it again, while the
 * selected date is kept in the game config rather than on this screen. Per-day progress is read
 * from the preferences keys written by COTD, and the count of finished days picks the trophy; that
 * count is posted as a score only when the current millisecond value ends in 0, roughly one build
 * in ten. Play either reopens a saved game for the selected date or generates one from COTD's
 * date-seeded parameters, marks the day started and switches to the game screen.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.CalendarUtils;
import com.ZaldaNo.Utils.DateTimeUtils;
import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.CalendarWidget;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowCabinet;

import java.util.ArrayList;

public class CalendarScreen extends AbstractScreen {

	Table uiLayer; // capa sobre el background layer
	private final float GRADIENT_SPEED_SLOW = 10;
	private final float GRADIENT_SPEED_FAST = 0.5f;

    ControlHeader controlHeader = null;
    /**
     * Set by buildUILayer on each rebuild and rotated every frame by render, so a rebuild must
     * precede the first rendered frame.
     */
    Image imageRays;
    Color backColor=new Color(0x3FDFEFFF);
    Color labelColor=new Color(0x007B87FF);
    /**
     * Raised at the end of each rebuild and cleared by the next render, so PostInitializeControls
     * runs once per rebuild, after that frame is drawn.
     */
    boolean mustPostInitialize = false;
    /**
     * Accumulated rays angle in degrees; it is kept across rebuilds, so the spin carries on from
     * the same angle.
     */
    float rotation=0;

    /**
     * Holds the trophies button from the latest build that created one; PostInitializeControls
     * decorates it.
     */
    TextButton butTrophies=null;


	FPSLogger fpsLogger;
    public CalendarScreen (MainGame game, int options_new) {
		super(game, MainGame.SCREEN_CALENDAR, options_new);

		fpsLogger = new FPSLogger();

		// Routes input to the stage; RebuildStage repeats this after it builds a new stage.
		Gdx.input.setInputProcessor(stage);
	}

	public Skin GetSkin(){
		return mainGame.appGlobal.GetSkin();
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

		float delta_real = Gdx.graphics.getDeltaTime();

		// Negative rotation turns the rays clockwise at 2.5 degrees per second, using the real
		// frame time rather than the delta argument.
		rotation-=2.5f*delta_real;
		imageRays.setRotation(rotation);

		stage.act(delta_real);
		stage.draw();


		if (toast!=null) toast.render(Gdx.graphics.getDeltaTime());

		if (mustPostInitialize) {
			mustPostInitialize = false;
			PostInitializeControls();
		}

	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
		// The layout reads the stage size and today's date, so it is rebuilt in full on resume.
		RebuildStage();
	}

	@Override
	public void resize (int width, int height) {
		super.resize(width, height);
		RebuildStage();
	}


	@Override
	public void RebuildStage() {
		// After NewStage, the input processor and back listener are attached again below so they
		// point at the stage that receives the new layers.
		NewStage();

		Stack stack= new Stack();

		stack.add(buildBackgroundLayer());
		stack.add(uiLayer = buildUILayer());

		stage.addActor(stack);

		Gdx.input.setInputProcessor(stage);

		helper_AddStageBackListener(stage);

		mustPostInitialize = true;

	}

	/**
	 * Converts fractions of the stage size into a rectangle with a bottom-left origin, as scene2d
	 * uses: on a 1080x1920 stage, (0, 1, 0.93, 1) gives x 0, y 1785.6, width 1080, height 134.4,
	 * the top strip.
	 */
	private Rectangle getScreenRect( float xa, float xb, float ya, float yb) {
		float width = stage.getWidth();
		float height = stage.getHeight();
		float xxa = xa*width;
		float yya = ya*height;
		float xxb = xb*width;
		float yyb = yb*height;
		return new Rectangle(xxa, yya, xxb-xxa, yyb-yya);
	}


	/**
	 * Overlays the trophies atlas region on the button and tints it with labelColor; it does
	 * nothing when no button has been created.
	 */
	private void PostInitializeControls( ){
		TextureAtlas.AtlasRegion region = GetAppGlobal().GetAssets().calendarAtlas.findRegion("trophies");

		if (butTrophies!=null)UIOverlays.OverlayImage(butTrophies, region, 0.85f,0.5f,0.5f).setColor(labelColor);
	}

	/**
	 * Returns an empty table that only fills the stack's first slot; the visible background comes
	 * from the clear colour in render.
	 */
	private Table buildBackgroundLayer() {
		Table layer = new Table();


		float width= stage.getWidth();
		float height= stage.getHeight();

		return layer;
	}

	private Table buildUILayer() {
		AppGlobal appGlobal= GetAppGlobal();
		float width= stage.getWidth();
		float height= stage.getHeight();

		// A 1x1 texture in the calendar back colour; in portrait it is stretched across the full
		// width, from the bottom edge up to the calendar's top.
		Pixmap pixmapCalendar = new Pixmap(1,1, Pixmap.Format.RGBA8888);
		pixmapCalendar.setColor(CalendarWidget.COLOR_BACK);
		pixmapCalendar.fill();

		Table table = new Table();

		// cabecera

		Rectangle rectHeader;
		Rectangle rectCalendar;
		Rectangle rectTrophy;
		boolean bVertical=width<height;
		// Portrait puts the header on the top 7%, the trophy panel from 60% to 93% and the
		// calendar from 2% to 60% with 3% side margins. Landscape puts the header on the top 10%,
		// with the trophy on the left 40% and the calendar on the right 60% below it.
		if (width<height) { //vertical
			rectHeader = getScreenRect(0f, 1f, 0.93f, 1f);
			rectCalendar = getScreenRect(0.03f, 0.97f, 0.02f, 0.6f);
			rectTrophy = getScreenRect(0f, 1f, 0.6f, 0.93f);
		} else { //horizontal
			rectHeader = getScreenRect(0f, 1f, 0.9f, 1f);
			rectCalendar = getScreenRect(0.4f, 1f, 0f, 0.9f);
			rectTrophy = getScreenRect(0f, 0.4f, 0f, 0.9f);
		}

		// The rays cover 1.1 times the larger side of the trophy area and rotate about their own
		// centre, so they spill past that area as they spin.
		float trophyBaseSize = Math.max(rectTrophy.height, rectTrophy.width) * 1.1f;
		Image imageRays = new Image(appGlobal.GetAssets().calendarAtlas.findRegion("rays"));
		imageRays.setName("IMA_background");
		imageRays.setSize(trophyBaseSize, trophyBaseSize);
		imageRays.setOrigin(trophyBaseSize / 2, trophyBaseSize / 2);
		imageRays.setPosition(rectTrophy.x + rectTrophy.width / 2, rectTrophy.y + rectTrophy.height / 2, Align.center);
		table.addActor(imageRays);
		this.imageRays = imageRays;

		if (bVertical) {
			Image image = new Image(new Texture(pixmapCalendar));
			image.setPosition(0,0);
			image.setSize(width, rectCalendar.y + rectCalendar.height);
			table.addActor( image);
		}

		controlHeader = new ControlHeader(this);
		controlHeader.Create(appGlobal, table, rectHeader, appGlobal.LANG_GET("calendar_title"), false);

		// widget calendar
		int date_ymd = appGlobal.GetGameConfig().calendar_date;
		// The month shown is the one that holds the date stored in the game config; MonthChanged
		// and DayChanged update that date and then rebuild.
		DateTimeUtils.YMD date_config = DateTimeUtils.date2YMD(date_ymd);
		CalendarUtils.CalendarData calendarData = CalendarUtils.GetMonthCalendar(date_ymd);

		// Days before the first puzzle or after today fall outside the range given to the widget.
		calendarData.dateAvailableFirst = COTD.FIRST_DATE_AVAILABLE;
		calendarData.dateAvailableLast = DateTimeUtils.dateToday();

		int trophy_days=0;
		// The widget codes differ from the stored ones: stored 2 (finished) becomes 1 and counts
		// towards the trophy, stored 1 (started) becomes 2, and 0 leaves the day unmarked.
		// datesCompleted is indexed by day of month from 1, so it needs more slots than
		// lastDayInMonth.
		for(int day=1; day<=calendarData.lastDayInMonth;day++){
			int day_ymd = DateTimeUtils.dateSet(date_config.year, date_config.month, day);
			int state_day = COTD.GetStateFinished(appGlobal.GetPreferences(), day_ymd);
			if (state_day == 2) {
				calendarData.datesCompleted[day] = 1; //finished
				trophy_days++;
			}
			else if (state_day == 1)
				calendarData.datesCompleted[day] = 2; //in progress
		}

		CalendarWidget calendarWidget = new CalendarWidget(GetSkin());
		calendarWidget.setSize(rectCalendar.width, rectCalendar.height);
		calendarWidget.setPosition(rectCalendar.x, rectCalendar.y);
		// Both callbacks forward to this screen, which writes the change to the config and
		// rebuilds everything.
		calendarWidget.Create(calendarData, appGlobal.GetAssets().calendarAtlas, new CalendarWidget.CalendarWidgetListener() {
			@Override
			public void MonthChanged(int newMonth_YMD) {
				CalendarScreen.this.MonthChanged(newMonth_YMD);
			}

			@Override
			public void DayChanged(int newDay_YMD) {
				CalendarScreen.this.DayChanged(newDay_YMD);
			}
		});
		table.addActor(calendarWidget);

		// record score
		if (System.currentTimeMillis() % 10L == 0 && trophy_days>=1)
			mainGame.ExecuteOption(15, "POST_SCORE|cotd" + DateTimeUtils.date2YearMonthShort(date_ymd) + "|" + trophy_days);

		// trophy
		int trophyN = Trophies.AssignTrophy(trophy_days, calendarData.lastDayInMonth);

		// The trophy is 75% of the smaller side of its area and centred on it; for example, a
		// 1080x634 area gives a size of 475.5.
		float trophyAreaHeight = rectTrophy.height;
		float trophyAreaWidth = rectTrophy.width;
		float trophyAreaSize = Math.min(trophyAreaHeight,trophyAreaWidth);

		float trophySize = trophyAreaSize*0.75f;
		Image imageTrophy = new Image(appGlobal.GetAssets().calendarAtlas.findRegion("trophy" + trophyN));
		imageTrophy.setSize(trophySize, trophySize);
		imageTrophy.setOrigin(trophySize / 2, trophySize / 2);
		imageTrophy.setPosition(rectTrophy.x + rectTrophy.width / 2, rectTrophy.y + rectTrophy.height / 2, Align.center);
		table.addActor(imageTrophy);

		// Only a nonzero trophy index gets the cabinet button, sized at 72 units or three
		// character widths, whichever is larger, and placed in the area's bottom-right corner with
		// a pad of 30% of appGlobal.pad.
		if (trophyN > 0) {
			float butSize = Math.max(72, appGlobal.charsizex * 3);
			float butPad = appGlobal.pad * 0.30f;
			TextButton butTrophies = new TextButton("", appGlobal.GetSkin(), "button_normal");
			butTrophies.setSize(butSize, butSize);
			butTrophies.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					ShowTrophies();
				}
			});
			Color styleColor = new Color(0xFFFFFF50);
			UIStyles.ApplyStyle(butTrophies, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, styleColor, styleColor, styleColor);
			butTrophies.setPosition(rectTrophy.x + rectTrophy.width - butSize - butPad, rectTrophy.y + butPad);

			table.addActor(butTrophies);
			this.butTrophies=butTrophies;
		}

		// Shows finished days over days in the month, centred a third of a character height below
		// the trophy's bottom edge.
		Label labelScore = new Label("(" + " " + trophy_days + " / " + calendarData.lastDayInMonth + " )", appGlobal.GetSkin(), "label_tiny");
		labelScore.setPosition(rectTrophy.x + rectTrophy.width / 2, rectTrophy.y + rectTrophy.height / 2 - trophySize / 2- appGlobal.charsizey*0.33f, Align.center);
		labelScore.setAlignment(Align.center);
		labelScore.setColor(labelColor);
		table.addActor(labelScore);


		float buttonPlayWidth = appGlobal.charsizex * 15;
		float buttonPlayHeight = Math.max(72, appGlobal.charsizey * 2.8f);

		// Lifts the play button's centre above the calendar's bottom edge; with a calendar 950
		// high the offset is 950 / 9.5 * 1.25 / 2 = 62.5.
		float buttonPlayYOffset = (rectCalendar.height / 9.5f) * 1.25f / 2;

		final Color buttonPlayColor = labelColor;
		TextButton buttonPlay = new TextButton(appGlobal.LANG_GET("calendar_play"), appGlobal.GetSkin(), "button_normal");

		buttonPlay.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Play();
			}
		});
        UIStyles.ApplyStyle(buttonPlay, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, buttonPlayColor, ColorUtils.ColorDarken(buttonPlayColor, 0.6f), CalendarWidget.COLOR_DAY_DISABLED);
        buttonPlay.setSize(buttonPlayWidth, buttonPlayHeight);

		buttonPlay.setOrigin(buttonPlayWidth / 2, buttonPlayHeight / 2);
		buttonPlay.setPosition(rectCalendar.x + rectCalendar.width / 2, rectCalendar.y + buttonPlayYOffset, Align.center);
		table.addActor(buttonPlay);


		return table;
	}

	/**
	 * Stores the new month in the game config before rebuilding, because buildUILayer and Play
	 * read the date from there.
	 */
	private void MonthChanged(int newMonth_YMD) {
		AppGlobal appGlobal=GetAppGlobal();
		appGlobal.GetGameConfig().CalendarMonthChange(newMonth_YMD);
		RebuildStage();
	}

	/**
	 * Follows the same path for a picked day, which then becomes the date that Play uses.
	 */
	private void DayChanged(int newDay_YMD){
		AppGlobal appGlobal=GetAppGlobal();
		appGlobal.GetGameConfig().CalendarDayChange(newDay_YMD);
		RebuildStage();
	}

	private void Play(){
        AppGlobal appGlobal=GetAppGlobal();
		int date_ymd = appGlobal.GetGameConfig().calendar_date;
		final String gamecode = "game_modeCotd_" + date_ymd;
		// A saved state under this key means the day was started before, so it is reopened through
		// lastcode and the player's progress is kept instead of a new grid being generated.
		if (!TextUtils.isEmpty(mainGame.appGlobal.GetPreferences().getString(gamecode))) {
			mainGame.appGlobal.GetPreferences().putString("lastcode", gamecode).flush();
			ChangeScreenGameWithAd();
			return;
		}
		// The parameters depend on the date and the configured language, so generating a day again
		// gives the same choices.
		WordSearchParameters parameters = COTD.GetWordSearchParameters(appGlobal, date_ymd);

		// The creation window cannot be cancelled; when it finishes, the game is saved under
		// gamecode, then the day is stored as started (1) so the calendar shows it in progress,
		// and only then does the screen change.
		new WindowCreatingWordsearch(mainGame, parameters, new WindowCreatingWordsearch.Listener() {
			@Override
			public void Finished(final WordSearchData wordSearchData) {

				GameState gameState = GameState.NewGame(wordSearchData, 3);
				GameScreen.SaveGameStateToPlay(appGlobal, gameState, gamecode);

				COTD.PutStarted(appGlobal.GetPreferences(), date_ymd);
				ChangeScreenGameWithAd();

			}
		}).setNoCancellable().show(GetStage());

	}

	private void ShowTrophies() {

		AppGlobal appGlobal=GetAppGlobal();

		// Trophies.Calc scans the preferences with the same cotd_ prefix and finished value 2 that
		// COTD writes, and returns entries that each carry a trophy and a date.
		ArrayList<Trophies.MonthData> calScore = Trophies.Calc(appGlobal.GetPreferences(), "cotd_", "2");

		ArrayList<WindowCabinet.TrophiesData> list = new ArrayList<>();
		for(Trophies.MonthData data : calScore)
			list.add(new WindowCabinet.TrophiesData(data.trophy, DateTimeUtils.dateFormatMYshort(data.date)));

		// The number of cabinet entries is posted as a score each time the cabinet opens.
		mainGame.ExecuteOption(15, "POST_SCORE|trophies|" + list.size() );

		WindowCabinet window = new WindowCabinet(appGlobal.GetSkin(), appGlobal.LANG_GET("calendar_trophies"), appGlobal.LANG_GET("but_label_close"), appGlobal.GetAssets().calendarAtlas, list);
		window.show(stage);
	}
}
