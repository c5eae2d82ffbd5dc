/*
 * Lists saved paintings as a scrolling grid of thumbnails, showing either all of them or only
 * those of the template in "current_template"; the second view adds a button to start a new one.
 * Each thumbnail is the painting rendered over its template and uploaded as a texture, which stays
 * in textures until hide releases it. Tapping a thumbnail or the new button stores the id for
 * GameScreen and switches to it, with this screen as the one to return to.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

// Mis dibujos: todos, o los de la plantilla elegida (con uno nuevo); tocar un dibujo lo abre para seguir pintando
public class MyArtScreen extends AbstractScreen {
    private final boolean all;
    private final String template;
    private final ArrayList<Texture> textures = new ArrayList<>();

    public MyArtScreen(MainGame mainGame, boolean all) {
        // When listing all, back goes to the menu. Otherwise it goes to a template screen: a
        // "current_template" starting with "2_" returns to set 2, anything else to set 1.
        super(mainGame, all ? MainGame.SCREEN_MYART_ALL : MainGame.SCREEN_MYART_TEMPLATE, all ? MainGame.SCREEN_MENU
                : mainGame.appGlobal.GetPreferences().getString("current_template", "1_1").startsWith("2_") ? MainGame.SCREEN_TEMPLATES2 : MainGame.SCREEN_TEMPLATES1);
        this.all = all;
        // A null template makes Painting.LoadAll return every saved painting.
        this.template = all ? null : GetAppGlobal().GetPreferences().getString("current_template", Painting.TemplateId(1, 1));
    }

    @Override
    public void RebuildStage() {
        NewStage();
        // Releases the textures of the previous build before new ones are made, because
        // RebuildStage can run again on the same screen.
        hide();
        final AppGlobal appGlobal = GetAppGlobal();
        Preferences prefs = appGlobal.GetPreferences();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f),
                appGlobal.LANG_GET("menu_but3") + (all ? "" : " " + template.replace('_', '.')));

        float size = Math.min(stage.getWidth(), stage.getHeight()) * 0.28f;
        // Thumbnails are 28% of the smaller stage side. The column count is how many thumbnails
        // plus pad fit in 90% of the width, at least one: a 1000 x 600 stage with pad 10 gives
        // size 168 and 900 / 178 = 5 columns.
        int cols = Math.max(1, (int) (stage.getWidth() * 0.9f / (size + appGlobal.pad)));
        Table table = new Table();
        if (!all) {
            TextButton newWork = new TextButton(appGlobal.LANG_GET("paint_new"), appGlobal.GetSkin(), "button_big");
            newWork.setName("new");
            newWork.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameScreen.SetCurrentNew(appGlobal, template);
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
                }
            });
            // Spans every column, so the thumbnails start on the row below it.
            table.add(newWork).colspan(cols).size(stage.getWidth() * 0.6f, appGlobal.charsizey * 3).pad(appGlobal.pad / 2f).row();
        }
        ArrayList<Painting> works = Painting.LoadAll(prefs, template);
        if (works.isEmpty())
            table.add(new Label(appGlobal.LANG_GET("myart_empty"), appGlobal.GetSkin(), "label_small")).colspan(cols);
        // Each template image is loaded once and shared by all paintings of that template. All of
        // them are released after the loop, so only the rendered textures outlive this method.
        HashMap<String, Pixmap> templates = new HashMap<>();
        for (int i = 0; i < works.size(); i++) {
            final Painting work = works.get(i);
            Pixmap t = templates.get(work.template);
            if (t == null) {
                t = new Pixmap(Gdx.files.internal(Painting.TemplatePath(work.template)));
                templates.put(work.template, t);
            }
            Pixmap p = work.Render(t);
            Texture texture = new Texture(p);
            // Once the pixels are uploaded to the texture, the rendered pixmap is no longer
            // needed.
            p.dispose();
            textures.add(texture);
            Image image = new Image(texture);
            image.setName("work_" + work.id);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameScreen.SetCurrentWork(appGlobal, work.id);
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
                }
            });
            Table cell = new Table();
            cell.add(image).size(size).row();
            // A daily painting shows day/month taken from its yyyymmdd number: % 100 is the day
            // and / 100 % 100 is the month. Others show the template with a dot.
            cell.add(new Label(work.potd != 0 ? work.potd % 100 + "/" + work.potd / 100 % 100 : work.template.replace('_', '.'), appGlobal.GetSkin(), "label_small"));
            table.add(cell).pad(appGlobal.pad / 2f);
            // Closes a row after every cols cells; with 3 columns that is after indices 2, 5 and
            // 8.
            if (i % cols == cols - 1) table.row();
        }
        for (Pixmap t : templates.values()) t.dispose();
        table.align(Align.top);
        ScrollPane scroll = new ScrollPane(table, appGlobal.GetSkin());
        // The scroll area covers the stage from the bottom up to 92% of its height, leaving the
        // top band to the header.
        scroll.setBounds(0, 0, stage.getWidth(), stage.getHeight() * 0.92f);
        layer.addActor(scroll);

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    @Override
    public void hide() {
        for (Texture t : textures) t.dispose();
        textures.clear();
    }
}
