/*
 * Shows the month calendar for the daily puzzle and lets the player start the selected day's game.
 * RebuildStage builds a fresh stage from a background layer and a UI layer. The UI layer holds a
 * header, a calendar widget, a spinning rays image, the month's trophy, a completed count, a
 * trophies button and a Play button. Per-day finished states read from preferences decide which
 * days are marked and how many are counted, and that count picks the trophy. Picking a month or
 * day in the widget stores the date in the game config and rebuilds the whole stage.
 */
package com.lorvera.projects.sudoku;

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
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowCabinet;

import java.util.ArrayList;

public class CalendarScreen extends AbstractScreen {
    final private float GRADIENT_SPEED_SLOW = 10;
    final private float GRADIENT_SPEED_FAST = 0.5f;

    ControlHeader controlHeader = null;

    Table uiLayer;
    Image imageRays;

    Color backColor = new Color(0x3FDFEFFF);
    Color labelColor = new Color(0x007B87FF);

    public Skin GetSkin() {
        return mainGame.appGlobal.GetSkin();
    }

    boolean mustPostInitialize = false;

    FPSLogger fpsLogger;

    /**
     * Registers the stage for input at once, so touches reach it before the first rebuild.
     */
    public CalendarScreen(MainGame game, int previousScreen) {
        super(game, MainGame.SCREEN_CALENDAR, previousScreen);
        Gdx.input.setInputProcessor(stage);

        fpsLogger = new FPSLogger();

    }

    float rotation = 0;
    /**
     * render relies on RebuildStage having already run through resize or resume, since imageRays
     * is only assigned in buildUILayer.
     */
    @Override
    public void render(float delta) {


        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        // Spins the rays at -2.5 degrees per second; after 2 seconds the rotation is -5, and the
        // value keeps accumulating without wrapping.
        float mySpeed = -2.5f;
        float deltaTime = Gdx.graphics.getDeltaTime();
        float deltaRot = mySpeed * deltaTime;
        rotation += deltaRot;
        imageRays.setRotation(rotation);

        stage.act(deltaTime);	//cause a UI refresh, which causes a redraw
        stage.draw();	//DRAWS the UI (the frame buffer)

        // The toast is drawn after the stage, so it appears on top of the UI.
        if(toast != null) toast.render(Gdx.graphics.getDeltaTime());

        // The trophies icon overlay runs once, after the first draw that follows a rebuild, and
        // the flag is cleared first so it is not repeated.
        if(mustPostInitialize) {
            mustPostInitialize = false;
            PostInitializeControls();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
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


    /**
     * Every rebuild recreates all actors, so the layout is recomputed from the current stage size
     * and from the calendar date in the config.
     */
    @Override
    public void RebuildStage() {
        NewStage();

        Stack stack = new Stack();
        stack.add(buildBackgroundLayer());
        stack.add(uiLayer = buildUILayer());

        stage.addActor(stack);
        // Input is pointed at the stage again here because NewStage ran before the actors were
        // added.
        Gdx.input.setInputProcessor(stage);

        helper_AddStageBackListener(stage);

        // Defers the overlay on butTrophies to the next render call.
        mustPostInitialize = true;
    }
    /**
     * Converts fractions of the stage into a rectangle, which the layout code uses for every
     * region.
     */
    private Rectangle getScreenRect(float xLeft, float xRight, float yUp, float yDown){
        return UIScreenUtils.GetScreenRect(stage, xLeft, xRight, yUp, yDown);
    }

    TextButton butTrophies = null;

    private void PostInitializeControls(){

        AppGlobal appGlobal = GetAppGlobal();

        // The overlay is skipped when this month earned no trophy button.
        TextureAtlas.AtlasRegion regTrophy = appGlobal.GetAssets().calendarAtlas.findRegion("trophies");

        if(butTrophies != null) {
            UIOverlays.OverlayImage(butTrophies, regTrophy, 0.85f, 0.5f, 0.5f).setColor(labelColor);
        }


    }

    private Table buildBackgroundLayer() {
        Table layer = new Table();

        float screenW = stage.getWidth();
        float screenH = stage.getHeight();

        return layer;
    }

    /**
     * The widget callbacks only write to the config; the screen then rebuilds itself so that
     * marks, count and trophy all match the new month.
     */
    private void MonthChanged(int newMonth){
        GetAppGlobal().GetGameConfig().CalendarMonthChange(newMonth);
        RebuildStage();
    }
    private void DayChanged(int newDay){
        GetAppGlobal().GetGameConfig().CalendarDayChange(newDay);
        RebuildStage();
    }

    /**
     * The key for calendar_date N is "game_modeCotd_N". With no stored value the day is marked
     * started and a new game is saved; otherwise the key is stored under "lastcode". Both paths
     * then switch to the game screen.
     */
    private void Play(){
        AppGlobal appGlobal = GetAppGlobal();

        int calendar_date = appGlobal.GetGameConfig().calendar_date;

        String accessCode = "game_modeCotd_" + calendar_date;
        String lastAccess = mainGame.appGlobal.GetPreferences().getString(accessCode);
        if(TextUtils.isEmpty(lastAccess)) {
            COTD.PutStarted(appGlobal.GetPreferences(), calendar_date);
            GameState.SaveNewGameCOTD(mainGame.appGlobal, calendar_date);
        } else{
            mainGame.appGlobal.GetPreferences().putString("lastcode", accessCode).flush();
        }

        ChangeScreenGameWithAd();
    }

    /**
     * Converts each month result from Trophies.Calc into a cabinet item labelled with its short
     * month and year, reports the item count, then shows the window over the current stage.
     */
    private void ShowTrophies(){
        AppGlobal appGlobal = GetAppGlobal();

        ArrayList<WindowCabinet.TrophiesData> items = new ArrayList<WindowCabinet.TrophiesData>();

        ArrayList<Trophies.MonthData> trophies = Trophies.Calc(appGlobal.GetPreferences(), "cotd_", "2");
        for(Trophies.MonthData trophy: trophies){
            items.add(new WindowCabinet.TrophiesData(trophy.trophy , DateTimeUtils.dateFormatMYshort(trophy.date)));
        }

        mainGame.ExecuteOption(15, "POST_SCORE|trophies|" + items.size());
        WindowCabinet windowTrophies = new WindowCabinet(appGlobal.GetSkin(),
                appGlobal.LANG_GET("calendar_trophies"),
                appGlobal.LANG_GET("but_label_close"),
                appGlobal.GetAssets().calendarAtlas, items );

        windowTrophies.show(stage);
    }


    private Table buildUILayer() {
        AppGlobal appGlobal = GetAppGlobal();

        float screenW = stage.getWidth();
        float screenH = stage.getHeight();

        Rectangle rectHeader;
        Rectangle rectCalendar;
        Rectangle rectInfo;

        // A 1x1 texture filled with the calendar background color, stretched later to cover an
        // area.
        Pixmap pmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pmap.setColor(CalendarWidget.COLOR_BACK);
        pmap.fill();

        Table layer = new Table();

        // In portrait the header, info band and calendar are stacked: header from 0.93 to 1.0,
        // info from 0.6 to 0.93, calendar from 0.02 to 0.6. In landscape the info area takes the
        // left 40% and the calendar the right 60%, both below a header that starts at 0.9.
        boolean orientationPortrait = stage.getWidth() < stage.getHeight();
        if (orientationPortrait) { //portrait
            rectHeader = getScreenRect(0.0f, 1.0f, 0.93f, 1.0f);
            rectCalendar = getScreenRect(0.03f, 0.97f, 0.02f, 0.6f);
            rectInfo = getScreenRect(0.0f, 1.0f, 0.6f, 0.93f);

        } else{ //landscape
            rectHeader = getScreenRect(0.0f, 1.0f, 0.90f, 1.0f);

            rectCalendar = getScreenRect(0.4f, 1.0f, 0.00f,  0.9f);

            rectInfo = getScreenRect(0.0f, 0.4f, 0.00f, 0.9f);
        }


        //IMAGE
        float ray_size = Math.max(rectInfo.height, rectInfo.width) * 1.1f;
        // The rays are a square 1.1 times the larger side of the info area, so they still cover it
        // while rotating. An info area of 400x300 gives a 440 square with its origin at the
        // centre, so it spins in place.
        Image image = new Image(appGlobal.GetAssets().calendarAtlas.findRegion("rays"));
        image.setName("IMA_background");
        image.setSize(ray_size, ray_size);
        image.setOrigin(ray_size / 2, ray_size / 2);
        image.setPosition(rectInfo.x + rectInfo.width/2, rectInfo.y + rectInfo.height/2, Align.center);
        layer.addActor(image);
        imageRays = image;

        // This backing is added after the rays, so it hides the part of the rays that reaches down
        // into the calendar area.
        if (orientationPortrait) { //portrait
            Image imageBack = new Image(new Texture(pmap));
            imageBack.setPosition(0, 0);
            imageBack.setSize(screenW, rectCalendar.y + rectCalendar.height);
            layer.addActor(imageBack);
        }

        //------------  Info

        //HEADER
        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, layer, rectHeader, appGlobal.LANG_GET("calendar_title"), false);

        int calendar_date = appGlobal.GetGameConfig().calendar_date;
        DateTimeUtils.YMD ymd = DateTimeUtils.date2YMD(calendar_date);

        CalendarUtils.CalendarData calendarData = CalendarUtils.GetMonthCalendar(calendar_date);
        // Fixes the range of days the widget offers: from a constant first date up to today.
        calendarData.dateAvailableFirst = 20180501;
        calendarData.dateAvailableLast = DateTimeUtils.dateToday();

        // state 2 marks the day as 1 and is counted, state 1 marks it as 2
        int timesPlayed = 0;
        // datesCompleted is indexed by day number starting at 1, so it must have room for index
        // lastDayInMonth. Days with any other state are left unmarked.
        for(int day=1; day<= calendarData.lastDayInMonth; day++){
            int state = COTD.GetStateFinished(appGlobal.GetPreferences(), DateTimeUtils.dateSet(ymd.year, ymd.month, day));
            if(state == 2) {
                calendarData.datesCompleted[day] = 1;
                timesPlayed++;
            } else if(state == 1) {
                calendarData.datesCompleted[day] = 2;
            }
        }

        //CALENDAR
        CalendarWidget calendarWidget = new CalendarWidget(GetSkin());
        calendarWidget.setSize(rectCalendar.width, rectCalendar.height);
        calendarWidget.setPosition(rectCalendar.x, rectCalendar.y);
        CalendarWidget.CalendarWidgetListener calendarWidgetListener = new CalendarWidget.CalendarWidgetListener() {
            @Override
            public void MonthChanged(int newMonth) {
                CalendarScreen.this.MonthChanged(newMonth);
            }

            @Override
            public void DayChanged(int newDay) {
                CalendarScreen.this.DayChanged(newDay);
            }
        };
        calendarWidget.Create(calendarData, appGlobal.GetAssets().calendarAtlas, calendarWidgetListener );
        layer.addActor(calendarWidget);

        // The count is only reported when the millisecond clock ends in 0, so only some rebuilds
        // send it.
        if(System.currentTimeMillis() % 10 == 0) {
            if(timesPlayed >= 1) {
                mainGame.ExecuteOption(15, "POST_SCORE|cotd" + DateTimeUtils.date2YearMonthShort(calendar_date) + "|" + timesPlayed);
            }
        }



        // The trophy depends on how many days were finished out of the days in the month.
        int idTrophy = Trophies.AssignTrophy( timesPlayed, calendarData.lastDayInMonth);
        //--------------- TROPHY
        float trophy_size = Math.min(rectInfo.height, rectInfo.width) * 0.75f;
        Image imageTrophy = new Image(appGlobal.GetAssets().calendarAtlas.findRegion("trophy" + idTrophy));
        imageTrophy.setSize(trophy_size, trophy_size);
        imageTrophy.setOrigin(trophy_size / 2, trophy_size / 2);
        imageTrophy.setPosition(rectInfo.x + rectInfo.width/2, rectInfo.y + rectInfo.height/2, Align.center);
        layer.addActor(imageTrophy);

        //--- BUT hall of fame
        if(idTrophy>0) {
            // At least 72 units square, placed in the info area's bottom-right corner with an
            // inset of 30% of the pad. It is kept in the field so PostInitializeControls can draw
            // the icon on it.
            float but_trophies_size = Math.max(72, appGlobal.charsizex * 3);
            float but_trophies_pad = appGlobal.pad * 0.30f;
            TextButton butTrophies = new TextButton("", appGlobal.GetSkin(), "button_normal");
            butTrophies.setSize(but_trophies_size, but_trophies_size);
            butTrophies.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    ShowTrophies();
                }
            });

            Color butTrophieslabelColor = new Color(0xFFFFFF50);
            UIStyles.ApplyStyle(butTrophies, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, butTrophieslabelColor, butTrophieslabelColor, butTrophieslabelColor);

            butTrophies.setPosition(rectInfo.x + rectInfo.width  - but_trophies_size - but_trophies_pad, rectInfo.y + but_trophies_pad);
            layer.addActor(butTrophies);

            this.butTrophies = butTrophies;
        }


        //--- Completed
        float y_label = trophy_size;
        Label label = new Label("(" + " " + timesPlayed + " / " + calendarData.lastDayInMonth + " )", appGlobal.GetSkin(), "label_tiny"); //calendar label
        label.setPosition(rectInfo.x + rectInfo.width / 2, rectInfo.y + rectInfo.height/2 - y_label/2 - appGlobal.charsizey*0.33f, Align.center);
        label.setAlignment(Align.center);
        label.setColor(labelColor);
        layer.addActor(label);

        //-----  Play


        float but_play_width = appGlobal.charsizex * 15;
        float but_play_height = Math.max(72, appGlobal.charsizey * 2.8f);

        // Puts the Play button's centre near the bottom of the calendar area: a height of 950
        // gives 950/9.5*1.25/2 = 62.5 above its bottom, centred horizontally.
        float but_play_posy = rectCalendar.height / 9.5f * 1.25f / 2;

        Color labelTextColor = labelColor;
        TextButton butPlay = new TextButton(appGlobal.LANG_GET("calendar_play"), appGlobal.GetSkin(), "button_normal");
        butPlay.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Play();
            }
        });
        UIStyles.ApplyStyle(butPlay, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas,
                labelTextColor, ColorUtils.ColorDarken(labelTextColor, 0.6f), CalendarWidget.COLOR_DAY_DISABLED);

        butPlay.setSize(but_play_width, but_play_height);
        butPlay.setOrigin(but_play_width / 2, but_play_height / 2);
        butPlay.setPosition(rectCalendar.x + rectCalendar.width/2, rectCalendar.y + but_play_posy  , Align.center);
        layer.addActor(butPlay);

        return layer;
    }
}
