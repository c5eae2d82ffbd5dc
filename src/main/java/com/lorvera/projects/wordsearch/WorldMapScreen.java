/*
 * Shows the adventure world map as a vertically scrolling grid of level tiles joined by lines,
 * with a button below to play the current level. RebuildStage, run on resize and resume, makes a
 * new stage from an empty background layer and a UI layer whose CreateItems loads the WorldMap, so
 * worldMap is set only once a rebuild has run. RebuildStage also raises mustPostInitialize, and
 * the next render scrolls the pane to the current level's tile. Taps on solved or current tiles
 * and the play button all go through PlayLevel, which resumes a matching unfinished saved
 * adventure game or generates a new one before switching to the game screen.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;

import java.util.ArrayList;

public class WorldMapScreen extends AbstractScreen {
    /**
     * Replaced by the theme's background colour on each RebuildStage; render clears the screen
     * with it at full alpha.
     */
    Color backColor = Color.LIGHT_GRAY;
    /**
     * Set at the end of RebuildStage and cleared by the next render, so the scroll to the current
     * level runs once per rebuild, after the new stage has acted and drawn once.
     */
    boolean mustPostInitialize = false;
    /**
     * Null until CreateItems loads it; PostInitializeControls checks for null, while the play
     * button label and click handler read it after CreateItems has run.
     */
    WorldMap worldMap = null;

    FPSLogger fpsLogger;
    GameConfig gameConfig;

    public WorldMapScreen(MainGame mainGame, int sourceScreenId) {

        super(mainGame, MainGame.SCREEN_WORLDMAP, sourceScreenId);

        Gdx.input.setInputProcessor(stage);

        fpsLogger = new FPSLogger();

        gameConfig = GetAppGlobal().GetGameConfig();
    }

    public Skin GetSkin() {
        return mainGame.appGlobal.GetSkin();
    }

    ControlHeader controlHeader = null;

    /**
     * Filled in RebuildStage from the app's pad: pad2 is half and pad4 a quarter, so a pad of 16
     * gives 8 and 4.
     */
    float pad, pad2, pad4;

    @Override
    public void render(float delta) {

        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        float deltaTime = Gdx.graphics.getDeltaTime();
        // Advances actions, such as the blinking current-level panel, by the frame time from
        // Gdx.graphics rather than the delta argument.
        stage.act(deltaTime);
        stage.draw();

        // Drawn after the stage so the toast sits on top of it.
        if (toast != null)
            toast.render(Gdx.graphics.getDeltaTime());

        // Runs after act and draw, so the tiles and scroll pane built by the last rebuild exist on
        // the stage before scrollTo reads the tile's coordinates.
        if (mustPostInitialize) {
            mustPostInitialize = false;

            PostInitializeControls();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Every size change rebuilds the whole UI, because all positions and sizes are taken from
        // the stage size at build time.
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

        Theme theme = GetAppGlobal().GetGameConfig().GetTheme();

        backColor = theme.ui.colorBack;

        this.pad = GetAppGlobal().pad;
        this.pad2 = GetAppGlobal().pad / 2;
        this.pad4 = GetAppGlobal().pad / 4;

        // Called before the builders because they read stage.getWidth and getHeight.
        NewStage();

        Stack baseStack = new Stack();

        // Stack children paint in order, so the background layer goes first and the UI layer
        // covers it.
        baseStack.add(buildBackgroundLayer());

        baseStack.add(buildUILayer());

        stage.addActor(baseStack);

        // Set again here because the rebuild has just created a new stage.
        Gdx.input.setInputProcessor(stage);

        helper_AddStageBackListener(stage);

        mustPostInitialize = true;
    }


    /**
     * Turns fractions of the stage size into a pixel rectangle, with y measured up from the
     * bottom; on a 1080x1920 stage, (0, 1, 0.93, 1) gives x 0, y 1785.6, width 1080, height 134.4.
     */
    private Rectangle getScreenRect(float xMinPerc, float xMaxPerc,
                                    float yMinPerc, float yMaxPerc) {
        float scrW = stage.getWidth();
        float scrH = stage.getHeight();

        float x = scrW * xMinPerc;
        float y = scrH * yMinPerc;
        float w = scrW * xMaxPerc - x;
        float h = scrH * yMaxPerc - y;
        return new Rectangle(x, y, w, h);
    }

    // ===================== UI COMPONENTS =====================

    private String GetTitle() {
        String title = GetAppGlobal().LANG_GET("worldmap_title");
        return title;
    }

    /**
     * Returns an empty Table that fills the lower slot of the base stack.
     */
    private Table buildBackgroundLayer() {
        Table root = new Table();

        float width = stage.getWidth();
        float height = stage.getHeight();

        return root;
    }

    private String GetSizeLabel() {
        // For a set_size of 12 this gives "12 x 12".
        String size = gameConfig.set_size + " x " + gameConfig.set_size;
        return size;
    }

    private String GetLevelLabel() {
        String level = GetAppGlobal().LANG_GET("level" + gameConfig.set_level);
        return level;
    }

    private Table buildUILayer() {

        AppGlobal appGlobal = GetAppGlobal();

        Table root = new Table();

        controlHeader = new ControlHeader(this);
        // The header takes the top 7% of the stage.
        controlHeader.Create(appGlobal, root, getScreenRect(0, 1f, 0.930f, 1f), GetTitle(), false);

        // The map panel starts 15% up the stage in portrait and 20% in landscape, leaving room for
        // the play button below, and ends at 92.5%, just under the header.
        float perc_h = UIScreenUtils.IsVertical() ? 0.15f : 0.2f;
        Rectangle rt = getScreenRect(0f, 1f, perc_h, 0.925f);

        float headers_w = pad2;
        // Insets the panel by pad2 on each side.
        rt.x = headers_w;
        rt.width -= headers_w * 2;

        Skin skin = GetSkin();

        itemsTable = new Table();

        Image panel = appGlobal.GetAssets().GetPanels().PanelCreate(rt, new Color(64), Panels.RESOLUTION.LOW);
        root.addActor(panel);

        // Tiles are laid out for the width left inside the panel after the same inset on both
        // sides, which matches the scroll pane's width.
        Rectangle rtItems = CreateItems(itemsTable, rt.getWidth() - headers_w * 2);

        // Tiles are placed with addActor at absolute positions, which Table layout does not
        // measure; this clear, untouchable cell gives the table the map's full size, so the scroll
        // pane knows how far it can scroll.
        Image imgDummy = UIActorCreator.Rectangle(Color.CLEAR, 0, 0, rtItems.width, rtItems.height);
        imgDummy.setTouchable(Touchable.disabled);

        itemsTable.add(imgDummy).size(imgDummy.getWidth(), imgDummy.getHeight());

        scrollPane = new ScrollPane2(this, itemsTable);
        // Only vertical scrolling is allowed.
        scrollPane.setScrollingDisabled(true, false);

        scrollPane.setSize(panel.getWidth() - headers_w * 2, panel.getHeight() - pad4 * 2);
        scrollPane.setPosition(panel.getX() + headers_w, panel.getY() + pad4);
        scrollPane.layout();

        root.addActor(scrollPane);

        float w = appGlobal.charsizex * 22;
        float h = appGlobal.charsizey * 3.75f;

        float x = stage.getWidth() * 0.50f;
        // Centres the button horizontally, with its centre half its height plus pad below the
        // pane, so its top edge sits pad below the pane.
        float y = scrollPane.getY() - h * 0.5f - pad;

        Color colBack = new Color(0x73D216FF);
        Color colBorder = new Color(0x202020E5);

        String msg = appGlobal.LANG_GET("worldmap_play") + " " + worldMap.GetCurrentLevel();

        TextButton but = new TextButton(msg, skin, "button_big");
        but.setName("but1");
        but.setSize(w, h);
        but.setPosition(x, y, Align.center);
        UIStyles.ApplyStyle(but, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, colBack, ColorUtils.ColorDarken(colBack, 0.6f), colBorder);
        but.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Plays the current level whatever state its tile shows.
                PlayLevel(worldMap.GetCurrentLevel());

            }

        });

        root.addActor(but);

        return root;
    }

    ScrollPane2 scrollPane;
    Table itemsTable;

    /**
     * ScrollPane that passes each vertical scroll amount on to OnScrolled after the normal scroll.
     */
    static private class ScrollPane2 extends ScrollPane {
        final WorldMapScreen worldMapScreen;

        public ScrollPane2(WorldMapScreen worldMapScreen, Actor widget) {
            super(widget);
            this.worldMapScreen = worldMapScreen;
        }

        @Override
        protected void scrollY(float pixelsY) {
            super.scrollY(pixelsY);

            worldMapScreen.OnScrolled(pixelsY);
        }
    }

    private void OnScrolled(float pixelsY) {
    }


    /**
     * Finds the tile named "itemLvl" plus the current level, the name CreateItems gives it, and
     * scrolls to a region moved down by one tile height, or two in portrait, so the tile sits away
     * from the bottom edge.
     */
    private void PostInitializeControls() {


        if (worldMap != null) {
            String sItemName = "itemLvl" + worldMap.GetCurrentLevel();
            Actor item = itemsTable.findActor(sItemName);
            if (item != null) {
                float positioncorrection = (UIScreenUtils.IsVertical() ? item.getHeight() * 2 : item.getHeight());
                scrollPane.scrollTo(item.getX(), item.getY() - positioncorrection, item.getWidth(), item.getHeight());
            }
        }

    }

    /**
     * Builds the tiles, links, icons and progress bar onto surface and returns the map's size.
     * Tile width is the smaller of ten character widths and w / (columns x 1.33), and tile height
     * is three quarters of that; with w 1000, 4 columns and charsizex 30 a tile is about 188 x 141
     * inside a 250-wide cell.
     */
    private Rectangle CreateItems(Table surface, float w) {

        AppGlobal appGlobal = GetAppGlobal();

        Skin skin = GetSkin();

        worldMap = WorldMap.Load(mainGame.appGlobal);

        float wm_cols = worldMap.GetColumns();
        float wm_rows = worldMap.GetRows();

        ArrayList<WorldMap.Level> list = worldMap.GetLevels();

        float wm_levelw = Math.min(appGlobal.charsizex * 10f, w / (wm_cols * 1.33f));
        float wm_levelh = wm_levelw * 0.75f;

        Panels.RESOLUTION resolution = Panels.RESOLUTION.LOW;

        float node_width = w / wm_cols;
        float node_height = wm_levelh + pad;
        // Size comes from the column and row counts, not from where tiles actually fall.
        float width = wm_cols * node_width;
        float height = wm_rows * node_height + pad;

        Color lineColor = Color.WHITE;
        float lineWidth = pad4;

        TextureAtlas levelsAtlas = GetAppGlobal().GetAssets().levelsAtlas;

        Array<TextureAtlas.AtlasRegion> arr = levelsAtlas.getRegions();

        TextureAtlas.AtlasRegion texFinished = levelsAtlas.findRegion("_finished");
        TextureAtlas.AtlasRegion texLocked = levelsAtlas.findRegion("_locked");
        TextureAtlas.AtlasRegion texBonus = levelsAtlas.findRegion("_special");

        Color backLockedColor = new Color(0x000000BB);

        int n = 0;
        float centerx, centery;
        float minx = 999999, maxx = 0, miny = 999999, maxy = 0;

        // One listener is shared by all tiles; it finds the level through the actor's user object.
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Touched(event.getListenerActor());
            }
        };

        for (WorldMap.Level level : list) {

            centerx = level.x * node_width + node_width / 2;
            // Flips the row index so row 0 is at the top, with pad of margin above it, since stage
            // y grows upward.
            centery = height - pad - level.y * node_height - node_height / 2;

            // Joins each level to the next one in list order: a horizontal line when both centres
            // share a y, otherwise a vertical line at this level's x starting from the lower
            // centre.
            if (n < list.size() - 1) {
                WorldMap.Level levelToright = list.get(n + 1);
                float centerxTo = levelToright.x * node_width + node_width / 2;
                float centeryTo = height - pad - levelToright.y * node_height - node_height / 2;

                if (centery == centeryTo) {
                    Image ActualLine = UIActorCreator.Line(lineColor, Math.min(centerx, centerxTo), centery, Math.abs(centerxTo - centerx), true, lineWidth);
                    surface.addActor(ActualLine);
                } else {
                    Image ActualLine = UIActorCreator.Line(lineColor, centerx, Math.min(centery, centeryTo), Math.abs(centeryTo - centery), false, lineWidth);
                    surface.addActor(ActualLine);
                }
            }

            // The current level gets a yellow panel pad2 larger behind its tile, also clickable,
            // which fades between green and yellow for one second each, repeated 99999 times.
            if (level.isCurrent) {
                //Los actuales de primeros con un color
                Color colActualKey = Color.YELLOW;
                Image panelHint = appGlobal.GetAssets().GetPanels().PanelCreate(resolution);
                panelHint.setColor(colActualKey);
                panelHint.setSize(wm_levelw + pad2, wm_levelh + pad2);
                panelHint.setPosition(centerx, centery, Align.center);
                panelHint.setUserObject(level);
                panelHint.setTouchable(Touchable.enabled);
                panelHint.addListener(listener);

                surface.addActor(panelHint);

                //ANIMACION PARPADEO DEL RECTANGULO ACTUAL AMARILLO
                panelHint.addAction(Actions.repeat(99999,
                        Actions.sequence(

                                Actions.color(Color.GREEN, 1),
                                Actions.color(Color.YELLOW, 1)
                        )));

            }

            // Local colour from the level data; it hides the screen's backColor field inside the
            // loop.
            Color backColor = new Color(level.color);
            Image panel = appGlobal.GetAssets().GetPanels().PanelCreate(resolution);
            panel.setColor(backColor);
            panel.setSize(wm_levelw, wm_levelh);
            panel.setPosition(centerx, centery, Align.center);
            panel.setUserObject(level);
            panel.setTouchable(Touchable.enabled);
            panel.addListener(listener);
            // PostInitializeControls looks the tile up by this name.
            panel.setName("itemLvl" + level.levelNumber);

            surface.addActor(panel);

            // Takes the atlas region at the same position as the level in the list, not by level
            // number.
            TextureAtlas.AtlasRegion backTexture = arr.get(n);
            if (backTexture != null) {
                Image imgImage = null;
                imgImage = new Image(backTexture);
                imgImage.setSize(wm_levelh, wm_levelh);
                imgImage.setPosition(centerx, centery, Align.center);
                imgImage.setTouchable(Touchable.disabled);
                surface.addActor(imgImage);
            }

            String str = level.levelNumber + "";
            Label lblTitle = new Label(str, skin, "label_outline");
            // Places the number near the tile's top-left corner, pad4 x 1.5 in from the left edge.
            lblTitle.setPosition(centerx - wm_levelw * 0.5f + pad4 * 1.5f, centery + wm_levelh * 0.5f - lblTitle.getHeight() * 0.95f);
            lblTitle.pack();

            if (level.type == WorldMap.Level.Type.SPECIAL) {

                Image imgImage = new Image(texBonus);
                float sz_img = pad * 1.5f + Math.max(lblTitle.getWidth(), lblTitle.getHeight());
                imgImage.setSize(sz_img, sz_img);
                UIUtils.ActorCenter(imgImage, lblTitle, 0.45f, 0.55f);
                // Special levels that are neither current nor solved get a faint, mostly
                // transparent yellow.
                Color colActualKey = (!level.isCurrent && !level.isSolved) ? new Color(0xFFFF0030) : Color.YELLOW;
                imgImage.setColor(colActualKey);
                imgImage.setTouchable(Touchable.disabled);
                surface.addActor(imgImage);

            }
            lblTitle.setTouchable(Touchable.disabled);
            surface.addActor(lblTitle);

            // Solved levels get a finished mark in the top-right corner, the current level a
            // progress bar along the bottom, and any other level a dark overlay with a lock.
            if (level.isSolved) {
                Image imgImage = new Image(texFinished);
                imgImage.setSize(pad, pad);
                imgImage.setPosition(centerx + wm_levelw * 0.5f - pad, centery + wm_levelh * 0.5f - pad);
                imgImage.setTouchable(Touchable.disabled);
                surface.addActor(imgImage);
            } else if (level.isCurrent) {
                float progress_w = wm_levelw * 0.85f;
                float progress_h = wm_levelh * 0.15f;
                float progress_x = centerx - progress_w * 0.5f;
                float progress_y = centery - wm_levelh * 0.5f;
                DrawProgressBar(surface, progress_x, progress_y, progress_w, progress_h, level.percentage);
            } else {
                Image backImage = appGlobal.GetAssets().GetPanels().PanelCreate(resolution);
                backImage.setColor(backLockedColor);
                backImage.setSize(wm_levelw, wm_levelh);
                backImage.setPosition(centerx, centery, Align.center);
                backImage.setTouchable(Touchable.disabled);
                surface.addActor(backImage);

                Image imgImage = new Image(texLocked);
                imgImage.setSize(pad * 2, pad * 2);
                imgImage.setPosition(centerx, centery, Align.center);
                imgImage.setColor(Color.LIGHT_GRAY);
                imgImage.setTouchable(Touchable.disabled);
                surface.addActor(imgImage);
            }

            minx = Math.min(minx, centerx);
            maxx = Math.max(maxx, centerx);
            miny = Math.min(miny, centery);
            maxy = Math.max(maxy, centery);

            n++;
        }

        return new Rectangle(0, 0, width, height);
    }

    /**
     * percentage is a fraction from 0 to 1. The fill is inset by at least one pixel on each side;
     * with w 100 and pad4 4 the inset is 1.32 and 50% fills about 48.7 pixels.
     */
    private void DrawProgressBar(Table surface, float x, float y, float w, float h, float percentage) {

        Color progressBackColor = new Color(0x202020FF);
        Color progressForwColor = new Color(0x00D500FF);
        Color fontColor = new Color(0xBFFFBFFF);
        float progress_pad = Math.max(1, pad4 * 0.33f);

        Image backImage = UIActorCreator.Rectangle(progressBackColor, x, y, w, h);
        backImage.setTouchable(Touchable.disabled);

        surface.addActor(backImage);
        if (percentage > 0) {
            Image forwImage = UIActorCreator.Rectangle(progressForwColor,
                    x + progress_pad, y + progress_pad, (w - progress_pad - progress_pad) * percentage, h - progress_pad - progress_pad);
            forwImage.setTouchable(Touchable.disabled);
            surface.addActor(forwImage);
        }

        String txt = TextUtils.percFormat(percentage * 100, 0, true);

        Label lblTitle = new Label(txt, GetSkin(), "label_outline");
        UIUtils.LabelScaleToFitH(lblTitle, h * 1.15f);
        lblTitle.setColor(fontColor);
        lblTitle.setTouchable(Touchable.disabled);
        lblTitle.setPosition(x + w * 0.5f, y + h * 0.66f, Align.center);
        surface.addActor(lblTitle);
    }

    private void Touched(Actor actor) {
        Object tag = actor.getUserObject();

        // Every tile carries its Level as user object, so the cast holds; taps on locked levels do
        // nothing.
        WorldMap.Level level = (WorldMap.Level) tag;
        if (level.isSolved || level.isCurrent) PlayLevel(level.levelNumber);
    }

    /** Sigue la partida guardada del nivel, o crea la del nivel en la ranura de aventura */
    private void PlayLevel(int levelNumber) {
        final AppGlobal appGlobal = GetAppGlobal();
        GameState saved = new GameState();
        // If the saved adventure game is this level and is unfinished, it is marked as the last
        // mode and resumed instead of making a new puzzle.
        if (WorldMap.GetSavedLevel(appGlobal, saved) == levelNumber && !saved.IsStateFinished()) {
            appGlobal.GetPreferences().putString("lastcode", GameState.GAMEMODE_ADVENTURE_CODE).flush();
            ChangeScreenGameWithAd();
            return;
        }
        // Otherwise a new puzzle is generated from the level's parameters in a window that cannot
        // be cancelled; when it finishes, a new adventure game is saved and the game screen opens.
        new WindowCreatingWordsearch(mainGame, WorldMap.GetLevelParameters(appGlobal, levelNumber), new WindowCreatingWordsearch.Listener() {
            @Override
            public void Finished(WordSearchData data) {
                GameScreen.SaveGameStateToPlay(appGlobal, GameState.NewGame(data, GameState.GAMEMODE_ADVENTURE), GameState.GAMEMODE_ADVENTURE_CODE);
                ChangeScreenGameWithAd();
            }
        }).setNoCancellable().show(GetStage());
    }

}
