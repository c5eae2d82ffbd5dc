/*
 * Shows either the list of puzzle packs or the puzzles in one pack, depending on the field pack.
 * The chosen pack is kept in preferences under "puzzles_pack", so reopening the screen returns to
 * the same view. Every change of view or size rebuilds the whole stage through RebuildStage.
 * Choosing a puzzle resets the game state for it and switches to the game screen.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;

// Puzles: la lista de paquetes y, dentro de uno, sus puzles (los resueltos marcados)
public class PuzzlesScreen extends AbstractScreen {
    private Color backColor;
    /**
     * 0 shows the pack list; 1 to PuzzlesCurrent.PACKS shows that pack.
     */
    private int pack = 0;

    public PuzzlesScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_PUZZLES1, MainGame.SCREEN_MENU);
        pack = GetAppGlobal().GetPreferences().getInteger("puzzles_pack", 0);
    }

    @Override
    public void render(float delta) {
        // backColor is set only in RebuildStage; libGDX calls resize right after show, so the
        // first render finds it set.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // The toast is dropped once its render reports that it has finished.
        if (toast != null && !toast.render(Gdx.graphics.getDeltaTime())) toast = null;
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }

    // dentro de un paquete, volver lleva a la lista de paquetes
    @Override
    public void ScreenPrevious() {
        // From the pack list, back leaves through the base class; from inside a pack, it returns
        // to the list.
        if (pack == 0) {
            super.ScreenPrevious();
            return;
        }
        SetPack(0);
    }

    private void SetPack(int p) {
        pack = p;
        // Flushed before the rebuild so the chosen view survives a restart.
        GetAppGlobal().GetPreferences().putInteger("puzzles_pack", p).flush();
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        final AppGlobal appGlobal = GetAppGlobal();
        backColor = appGlobal.GetGameConfig().GetColorThemeBack();
        NewStage();
        Table layer = new Table();
        Stack st = new Stack();
        st.setFillParent(true);
        st.add(layer);
        stage.addActor(st);
        Rectangle rectHeader = ControlHeader.GetSize(appGlobal, stage);
        // Inside a pack the title gets the pack number added, e.g. pack 3 gives the menu label
        // followed by " 3".
        new ControlHeader(this).Create(appGlobal, layer, rectHeader, appGlobal.LANG_GET("menu_but5") + (pack > 0 ? " " + pack : ""), false, false);

        Table body = new Table();
        float w = stage.getWidth() * 0.8f, h = appGlobal.charsizey * 3f, pad = appGlobal.pad;
        if (pack == 0) {
            for (int p = 1; p <= PuzzlesCurrent.PACKS; p++) {
                final int np = p;
                // Each rebuild reads every pack file and its flags again to show progress such as
                // "(4/20)".
                PuzzlesCurrent.Progress pr = new PuzzlesCurrent(appGlobal, p).GetPackProgress();
                AddButton(body, "pack" + p, appGlobal.LANG_GET("puzzles_pack") + " " + p + "   (" + pr.puzzles_completed + "/" + pr.puzzles_count + ")", w, h, pad, new Runnable() {
                    @Override
                    public void run() {
                        SetPack(np);
                    }
                });
            }
        } else {
            PuzzlesCurrent pc = new PuzzlesCurrent(appGlobal, pack);
            for (int n = 1; n <= pc.GetCount(); n++) {
                final int num = n;
                // Solved puzzles get a color markup tag; markup is turned on for the button font
                // just below, or the tag would print as plain text.
                TextButton b = AddButton(body, "puzzle" + n, appGlobal.LANG_GET("puzzles_puzzle") + " " + n + (pc.IsCompleted(n) ? "   [#7CFC00]OK[]" : ""), w, h, pad, new Runnable() {
                    @Override
                    public void run() {
                        // The game state is reset before the switch so GameScreen opens this
                        // puzzle; whatScreen as the previous screen makes back return here.
                        GameScreen.ResetPuzzleGame(appGlobal, pack, num);
                        mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
                    }
                });
                b.getLabel().getStyle().font.getData().markupEnabled = true;
            }
        }
        body.top();
        ScrollPane scroll = new ScrollPane(body, appGlobal.GetSkin(), "scrollpane_transparent");
        // The scroll area fills the stage from the bottom up to where the header begins.
        scroll.setBounds(0, 0, stage.getWidth(), rectHeader.y);
        layer.addActor(scroll);
        // Set again on every rebuild because NewStage replaces the stage that received input.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private TextButton AddButton(Table body, String name, String text, float w, float h, float padTop, final Runnable action) {
        TextButton b = new TextButton(text, GetAppGlobal().GetSkin(), "button_big");
        b.setName(name);
        b.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        body.add(b).size(w, h).padTop(padTop);
        body.row();
        return b;
    }
}
