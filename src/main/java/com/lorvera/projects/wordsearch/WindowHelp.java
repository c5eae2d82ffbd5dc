/*
 * Modal help window: a scrolling column with an animated picture above the help text, and a close
 * button below it. The constructor also records in preferences that help has been shown.
 * InitializeControls builds a layout sized from the stage and starts a timed action that swaps the
 * picture's atlas region.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.WindowModal;

public class WindowHelp extends WindowModal {

    AppGlobal appGlobal;
    String langSufix;

    public WindowHelp(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("window_help_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        langSufix = appGlobal.GetGameConfig().GetLangSufix();

        // The flag is written and flushed only on the first showing, so later openings write
        // nothing to storage.
        Preferences prefs = appGlobal.GetPreferences();
        boolean bShown = prefs.getBoolean("shown_help", false);
        if (!bShown) {
            prefs.putBoolean("shown_help", true).flush();
        }
    }

    @Override
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        // Minimum size is 160 by 160; maximum is 99% of the stage in each direction.
        return new WindowMinMaxSize(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }

    @Override
    public void InitializeControls(Stage stage) {
        String strText = appGlobal.GetHelpString();

        // The name and version lines are appended to the help text, and the [TITLE] and [BOLD]
        // tags are then swapped for color markup tags.
        strText += "\"" + appGlobal.LANG_GET("NAME") + "\" v." + appGlobal.LANG_GET("VERSION") + "\n";
        strText += "Sample Studio \u00a9 2017-2024";

        strText = strText.replace("[TITLE]", "[#00AEFF]");
        strText = strText.replace("[BOLD]", "[#73D2D5]");

        float widthappGlobal = stage.getWidth();
        float heightappGlobal = stage.getHeight();
        // Landscape uses 65% of the width and portrait 85%: a 1000 by 600 stage gives a 650-wide
        // label, from which one pad is subtracted when the label is added.
        float labelWidth = Math.round((widthappGlobal > heightappGlobal ? 0.65f : 0.85f) * widthappGlobal);

        float pad = appGlobal.pad;
        pad(pad);
        padTop(pad*3);

        Skin skin = this.getSkin();
        Table tableText = new Table(skin);
        Table tableButton = new Table(skin);
        this.add(tableText).expand().fill();
        this.row();
        this.add(tableButton);
        TextureAtlas.AtlasRegion atlasTexture = appGlobal.GetAssets().helpAtlas.findRegion("help1");
        
        float padImg = pad * 0.5f;
        Table tableImage = new Table();
        // Landscape divides 90% of the width by 2.5 and portrait by 1.2. For a landscape width of
        // 1000 this gives 360, and a height of round(360 × 0.95) × 0.55 = 342 × 0.55 = 188.1.
        float imgWidth = (Math.round(widthappGlobal * 0.9f / (widthappGlobal > heightappGlobal ? 2.5f : 1.2f)));
        float imgHeight = (Math.round(imgWidth * 0.95f)) * 0.55f; 
        Image imgQuien = new Image(new TextureRegionDrawable(atlasTexture));
        imgQuien.setScaling(Scaling.fit);
        imgQuien.setName("image2");
        tableImage.add(imgQuien).size(imgWidth, imgHeight).pad(padImg/2).padBottom(padImg * 2);
        // Every 0.8 s the frame counter steps 2, 3 and so on up to 7, then wraps to 1. Counters 5
        // to 7 all show region help5, so that picture stays for three ticks (2.4 s) before help1
        // returns.
        imgQuien.addAction(Actions.repeat(9999,  Actions.sequence(
            Actions.delay(0.8f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    numimage++;
                    if (numimage>7) numimage=1;

                    TextureAtlas.AtlasRegion atlasTexture2 =  appGlobal.GetAssets().helpAtlas.findRegion("help"+(numimage<5 ? numimage : 5));
                    imgQuien.setDrawable(new TextureRegionDrawable(atlasTexture2));
                    
                }
            })
        )));

        Label label = new Label(strText, skin);
        label.setWrap(true);

        Table tableTextAndImages = new Table(skin);
        tableTextAndImages.add(tableImage);
        tableTextAndImages.row().pad(appGlobal.pad / 2);
        tableTextAndImages.add(label).pad(appGlobal.pad / 2).width(labelWidth - appGlobal.pad);

        ScrollPane scroller = new ScrollPane(tableTextAndImages, skin);
        scroller.setScrollbarsOnTop(true);
        tableText.add(scroller);

        TextButton butOk = new TextButton(appGlobal.LANG_GET("but_label_close"), skin,
                "button_big");
        butOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        // The close button is enlarged from its packed size by 1.5 in width and 1.3 in height.
        tableButton.add(butOk).size(butOk.getWidth()*1.5f,  butOk.getHeight()*1.3f).padTop(appGlobal.pad);

    }

    Image image;
    int numimage = 1;
}
