/*
 * Lets the player pick a puzzle in two steps on one screen: first a list of packs with their
 * completed counts, then a grid of the chosen pack's levels and sublevels. The showPacks flag
 * selects which view RebuildStage draws. Pack clicks and ScreenPrevious flip that flag and rebuild
 * the whole stage, and resize rebuilds it as well. A LevelNavigation, loaded in the constructor,
 * holds the chosen pack, level and sublevel. A sublevel click copies it into the app's current
 * level and opens the game screen, with this screen recorded as the one to return to.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

// Elegir nivel: primero el pack (con su progreso), luego sus niveles (filas 1..10, subniveles 1..10; los acabados, en verde)
public class LevelsScreen extends AbstractScreen {
    /**
     * Keeps the selection across stage rebuilds; its current pack decides both the header title
     * and which pack's grid is drawn.
     */
    private final LevelNavigation navigation;
    /**
     * The screen opens on the pack list; false means the level grid of the navigation's current
     * pack is shown.
     */
    private boolean showPacks = true;

    public LevelsScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_LEVELS1, previousScreen);
        navigation = new LevelNavigation(GetAppGlobal());
        // Loaded before any RebuildStage call, which reads GetCurrentPack.
        navigation.Load();
    }

    @Override
    public void render(float delta) {
        // The background colour is read from the theme on every frame, so a theme change shows
        // without a rebuild.
        Color back = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        ScreenUtils.clear(back.r, back.g, back.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        // Every bound below is derived from screen-relative rectangles, so a size change needs a
        // full rebuild to recompute them.
        RebuildStage();
    }

    /** Volver: de los niveles a los packs; de los packs, a la pantalla anterior */
    @Override
    public void ScreenPrevious() {
        if (showPacks) super.ScreenPrevious();
        else {
            showPacks = true;
            RebuildStage();
        }
    }

    @Override
    public void RebuildStage() {
        // NewStage replaces the stage, so every actor and listener of the previous view is
        // recreated from scratch below.
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        final int pack = navigation.GetCurrentPack();
        // The header takes the top 7% of the screen; its title is the localized pack-list label or
        // the current pack's name.
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f),
                showPacks ? appGlobal.LANG_GET("menu_but2") : Levels.GetPackName(appGlobal, pack));
        // The content area spans 5%–95% of the width and 5%–90% of the height, leaving the header
        // clear.
        Rectangle r = UIScreenUtils.GetScreenRect(stage, .05f, .95f, .05f, .9f);
        // The denominator of each pack's progress text; for example, 10 levels of 10 sublevels
        // gives 100.
        int perPack = Levels.LEVELS_SIZE * Levels.SUBLEVELS_SIZE;

        if (showPacks) {
            // Each pack gets an equal band, with pack 1 at the top. For example, with r.y = 0,
            // r.height = 900 and 3 packs, h = 300, so pack 1's button sits at y = 630 with a
            // height of 240.
            float h = r.height / Levels.PACKS_SIZE;
            for (int p = 1; p <= Levels.PACKS_SIZE; p++) {
                // Copied into a final local so that each listener keeps its own pack number.
                final int packChosen = p;
                LevelCurrent.Progress progress = new LevelCurrent(appGlobal, p).GetPackProgress();
                TextButton button = new TextButton(Levels.GetPackName(appGlobal, p) + "   " + progress.puzzles_completed + "/" + perPack,
                        appGlobal.GetSkin(), "button_big");
                button.setName("pack" + p);
                button.setBounds(r.x, r.y + r.height - p * h + h * 0.1f, r.width, h * 0.8f);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        navigation.SetPack(packChosen);
                        showPacks = false;
                        // Rebuilding with showPacks false draws the grid for the pack just stored
                        // in navigation.
                        RebuildStage();
                    }
                });
                layer.addActor(button);
            }
        } else {
            // The width is split into SUBLEVELS_SIZE + 1 columns, with column 0 holding the row
            // label. The row height is capped at 1.3 column widths; for example, with a width of
            // 1000 and 10 sublevels, w ≈ 90.9 and h ≤ 118.2.
            float w = r.width / (Levels.SUBLEVELS_SIZE + 1), h = Math.min(r.height / Levels.LEVELS_SIZE, w * 1.3f);
            for (int l = 1; l <= Levels.LEVELS_SIZE; l++) {
                float y = r.y + r.height - l * h;
                Label name = new Label(appGlobal.LANG_GET("level_label") + " " + l, appGlobal.GetSkin(), "label_tiny");
                name.setPosition(r.x, y + h / 2f, Align.left);
                layer.addActor(name);
                for (int s = 1; s <= Levels.SUBLEVELS_SIZE; s++) {
                    final int levelChosen = l, sublevelChosen = s;
                    // A sublevel counts as done when its progress reports at least one completed
                    // puzzle, and it then gets the grey button style.
                    boolean done = new LevelCurrent(appGlobal, pack, l, s).GetSubLevelProgress().puzzles_completed > 0;
                    TextButton button = new TextButton(String.valueOf(s), appGlobal.GetSkin(), done ? "button_grey" : "button_normal");
                    button.setName("level_" + l + "_" + s);
                    // Sublevel s sits in column s, with a 5% margin on each side inside its cell.
                    button.setBounds(r.x + s * w + w * 0.05f, y + h * 0.05f, w * 0.9f, h * 0.9f);
                    button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            navigation.SetLevel(levelChosen);
                            navigation.SetSublevel(sublevelChosen);
                            // Level and sublevel are stored in navigation first, so the current
                            // level receives the full selection.
                            appGlobal.GetLevelCurrent().Set(navigation);
                            GameScreen.CheckCurrentGameNoCOTD(appGlobal);
                            mainGame.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_LEVELS1);
                        }
                    });
                    layer.addActor(button);
                }
            }
        }
        // Input must point at the newly created stage, and the back listener is attached to it
        // again, because the old stage was replaced.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }
}
