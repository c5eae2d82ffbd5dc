/*
 * Shows the templates of one set as a grid, each labeled with its number and, when it has saved
 * paintings, their count. Tapping a template stores it as "current_template". The screen then
 * starts a new painting straight away if the template has none, or else opens its saved paintings.
 * Template textures are kept in textures and released by hide, which RebuildStage also calls
 * first.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIScreenUtils;

import java.util.ArrayList;

// Las plantillas de un juego: una sin dibujos se abre para pintar; una con dibujos abre sus dibujos
public class TemplatesScreen extends AbstractScreen {
    private final int set;
    private final ArrayList<Texture> textures = new ArrayList<>();

    public TemplatesScreen(MainGame mainGame, int set) {
        super(mainGame, set == 1 ? MainGame.SCREEN_TEMPLATES1 : MainGame.SCREEN_TEMPLATES2, MainGame.SCREEN_MENU);
        this.set = set;
    }

    private void Open(String template) {
        AppGlobal appGlobal = GetAppGlobal();
        // Stored before either branch because GameScreen and MyArtScreen both read
        // "current_template" to learn the template.
        appGlobal.GetPreferences().putString("current_template", template).flush();
        if (Painting.LoadAll(appGlobal.GetPreferences(), template).isEmpty()) {
            GameScreen.SetCurrentNew(appGlobal, template);
            mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
        } else {
            mainGame.ChangeScreen(MainGame.SCREEN_MYART_TEMPLATE, whatScreen);
        }
    }

    @Override
    public void RebuildStage() {
        NewStage();
        hide();
        AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f), appGlobal.LANG_GET("templates_title") + " " + set);

        Rectangle r = UIScreenUtils.GetScreenRect(stage, .05f, .95f, .05f, .9f);
        // A portrait area uses 2 columns and a landscape one 3. Rows round up, so 6 templates give
        // 3 rows or 2.
        int cols = r.width < r.height ? 2 : 3, rows = (Painting.TEMPLATES_SIZE + cols - 1) / cols;
        // Each image is a square 80% of the smaller cell side, centered in its cell.
        float w = r.width / cols, h = r.height / rows, s = Math.min(w, h) * 0.8f;
        for (int n = 1; n <= Painting.TEMPLATES_SIZE; n++) {
            final String template = Painting.TemplateId(set, n);
            Texture texture = new Texture(Gdx.files.internal(Painting.TemplatePath(template)));
            textures.add(texture);
            Image image = new Image(texture);
            image.setName("template" + n);
            // Cells fill left to right, then top to bottom: with 3 columns, template 4 lands in
            // column 3 % 3 = 0 of row 3 / 3 + 1 = 2 counted from the top.
            float x = r.x + ((n - 1) % cols) * w + (w - s) / 2f, y = r.y + r.height - ((n - 1) / cols + 1) * h + (h - s) / 2f;
            image.setBounds(x, y, s, s);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Open(template);
                }
            });
            layer.addActor(image);
            // Loads every saved painting on each rebuild just to count those of this template.
            int works = Painting.LoadAll(appGlobal.GetPreferences(), template).size();
            Label label = new Label(set + "." + n + (works > 0 ? "  (" + works + ")" : ""), appGlobal.GetSkin(), "label_small");
            // The label's top edge sits at the image's bottom edge, centered under it.
            label.setPosition(x + s / 2f, y, Align.top);
            layer.addActor(label);
        }
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    @Override
    public void hide() {
        for (Texture t : textures) t.dispose();
        textures.clear();
    }
}
