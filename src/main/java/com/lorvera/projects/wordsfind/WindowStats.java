/*
 * Builds a modal statistics window showing a trophy picture, the count of finished puzzles against
 * the number of levels with a percentage, and the count of words found. The counts are read from
 * the current-level progress when the controls are built. They sit in a transparent scroll pane
 * above a close button, and the window may grow to almost the whole stage.
 */
package com.lorvera.projects.wordsfind;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.WindowModal;

public class WindowStats extends WindowModal {
    AppGlobal appGlobal=null;
    String langSufix=null;
    Image image=null;

    public WindowStats(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("window_stats_title"), appGlobal.GetSkin(), "dialog");

        this.appGlobal=appGlobal;
        this.langSufix=appGlobal.GetGameConfig().GetLangSufix();
    }

    //region WINDOWMIDSIZE
    @Override
    public WindowModal.WindowMinMaxSize GetMinMaxSize(Stage stage) {
        // The window is kept between 160x160 and 99% of the stage in each direction.
        return new WindowModal.WindowMinMaxSize(160f, 160f, stage.getWidth() * .99f, stage.getHeight() * .99f);
    }

    @Override
    public void InitializeControls(Stage stage) {
        float stageW = stage.getWidth();
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);

        Skin skin= getSkin();

        Table content = new Table(skin);
        // content takes the spare space, and the close button sits in its own table in the row
        // below.
        add(content).expand().fill().row();
        Table buttons = new Table(skin);
        add(buttons);

        final float pad=appGlobal.pad;

        //region TROPHY
        Table tabTrophy = new Table();

        // The trophy is six character widths square and scaled to fit.
        float trophysize=  appGlobal.charsizex*6;
        Image imageTrophy = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("trophy3"));
        imageTrophy.setScaling(Scaling.fit);
        tabTrophy.add(imageTrophy).size(trophysize, trophysize).pad(pad/2).padBottom(pad);

        // Progress is read once here, so the numbers do not change while the window stays open.
        LevelCurrent.Progress progress = appGlobal.GetLevelCurrent().GetProgress();

        Table tab2 = new Table(skin);
        tab2.add(tabTrophy);
        tab2.row().pad(pad/2);

        tab2.add(new Label(appGlobal.LANG_GET("window_stats_label1"), skin, "label_outline")).pad(pad/4).row();
        // The total comes from Levels.GetLevelsCount, which is the number of lines in the level
        // file.
        tab2.add(new Label(format(progress.puzzles_completed, Levels.GetLevelsCount()), skin, "label_big")).pad(pad/4).padBottom(pad).row();

        tab2.add(new Label(appGlobal.LANG_GET("window_stats_label2"), skin, "label_outline")).pad(pad/4).row();
        tab2.add(new Label(format(progress.words_found), skin, "label_big")).pad(pad/4).padBottom(pad).row();


        // The scroll pane lets the stats scroll when the window is kept smaller than they are.
        content.add(new ScrollPane(tab2, skin, "scrollpane_transparent"));

        //endregion

        //region BUTTONS
        TextButton button;

        button = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        buttons.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(pad);

        //endregion

    }


    /**
     * Single counts only go through intFormat, with no total or percentage.
     */
    String format(int used) {
        return TextUtils.intFormat(used);

    }
    /**
     * Joins the intFormat text of used and total with " / ", then adds the TextUtils.percFormat
     * text in parentheses after two spaces, giving the form "A / B  ( P )".
     */
    String format(int used, int total) {
        String ret="";
        ret += TextUtils.intFormat(used);
        ret +=" / ";
        ret += TextUtils.intFormat(total);
        ret +="  ( "+ TextUtils.percFormat(total, used,0, true)+" )";
        return ret;
    }


}
