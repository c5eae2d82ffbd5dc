/*
 * Modal window that lists the current game's statistics and achievements in a two-column
 * scrollable table. Rows come from the game's Achievements.GetAll. TITLE rows span both columns as
 * colored headings. Every other row shows the localized name on the left and a formatted value on
 * the right, and achievement types also get a check or an empty box. A close button below the list
 * hides the window.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.Achievements;

import java.util.ArrayList;

// Estadisticas y logros del juego; el valor de cada fila es la etiqueta "stat_<nombre>"
public class WindowStats extends WindowModal {
    private static final Color COLOR_TITLE = new Color(0x00AEFFff);
    private static final Color COLOR_DONE = new Color(0x4FD05Aff);

    AppGlobal appGlobal;

    public WindowStats(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("window_stats_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
    }

    @Override
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        // The window may range from 160x160 up to 99% of the stage in each direction.
        return new WindowMinMaxSize(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }

    @Override
    public void InitializeControls(Stage stage) {
        float tw = stage.getWidth(), th = stage.getHeight();
        // Content width is 60% of the stage in landscape and 90% in portrait. On a 1280x720 stage
        // w is 768, which gives 537.6 for the name column and 230.4 for the value column.
        float w = (tw > th) ? Math.round(tw * 0.6f) : Math.round(tw * 0.9f);
        final Skin skin = getSkin();
        float pad = appGlobal.pad * 0.5f;
        pad(pad);
        padTop(pad * 5);

        Table tblContent = new Table(skin);
        // A new Achievements instance for the current game supplies the rows, which are drawn in
        // the order returned.
        ArrayList<Achievements.Achievement> all = appGlobal.GetGameID().NewAchievements(appGlobal).GetAll();
        float iconSize = appGlobal.charsizey * 1.2f;
        for (Achievements.Achievement a : all) {
            tblContent.row();
            Label name = new Label(appGlobal.LANG_GET("ach_" + a.name), skin, a.type == Achievements.Type.TITLE ? "default" : "label_small");
            name.setWrap(true);
            if (a.type == Achievements.Type.TITLE) {
                name.setColor(COLOR_TITLE);
                tblContent.add(name).colspan(2).width(w).padTop(pad * 2).padBottom(pad / 2);
                // Title rows have no value column, so the rest of the loop is skipped for them.
                continue;
            }
            tblContent.add(name).width(w * 0.7f).left().padTop(pad / 4);

            String value;
            // Both achievement kinds get a checkbox; they differ only in how the value text is
            // chosen below.
            boolean achievement = a.type == Achievements.Type.ACHIEVEMENT || a.type == Achievements.Type.ACHIEVEMENT_LVL;
            // STATS_WITH_PERC shows the value followed by a grey percentage against total. A level
            // achievement, or any achievement with a positive total, shows progress capped at
            // total, so value 12 with total 10 reads 10/10. An achievement with no total shows no
            // text, and plain stats show the value alone.
            if (a.type == Achievements.Type.STATS_WITH_PERC)
                value = TextUtils.longFormat(a.value) + " [#AAAAAA](" + TextUtils.percFormatLong(a.total, a.value, 0, true) + ")[]";
            else if (a.type == Achievements.Type.ACHIEVEMENT_LVL || (achievement && a.total > 0))
                value = TextUtils.longFormat(Math.min(a.value, a.total)) + "/" + TextUtils.longFormat(a.total);
            else if (achievement)
                value = "";
            else
                value = TextUtils.longFormat(a.value);

            Table right = new Table(skin);
            Label label = new Label(value, skin, "label_small");
            // Named stat_<name> so the label can be found by its achievement name.
            label.setName("stat_" + a.name);
            label.setAlignment(Align.right);
            right.add(label).expandX().right();
            if (achievement) {
                Image check = new Image(appGlobal.GetAssets().uiControlsAtlas.findRegion(a.done ? "blue_boxCheckmark" : "grey_box"));
                check.setScaling(Scaling.fit);
                check.setColor(a.done ? COLOR_DONE : Color.DARK_GRAY);
                right.add(check).size(iconSize).padLeft(pad / 2);
                // An unfinished achievement gets a grey name next to a grey empty box.
                if (!a.done) name.setColor(Color.LIGHT_GRAY);
            }
            tblContent.add(right).width(w * 0.3f).right().padTop(pad / 4);
        }

        ScrollPane scroll = new ScrollPane(tblContent, skin, "scrollpane_transparent");
        scroll.setScrollingDisabled(true, false);
        // The list is capped at 75% of the stage height and scrolls vertically beyond that.
        add(scroll).expand().fill().maxHeight(th * 0.75f);
        row();

        final TextButton textButton = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        add(textButton).size(textButton.getWidth() * 1.5f, textButton.getHeight() * 1.3f).padTop(pad);
    }
}
