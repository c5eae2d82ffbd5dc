/*
 * Builds a modal list of six hint toggles, each a button with an icon, title and first message,
 * followed by a wrapped second message and a thin separator. InitializeControls creates and names
 * the rows "helpmode1" to "helpmode6", then calls updateAll. updateAll reads the six game-config
 * flags and sets each row's background and icon. A click on a row calls ToggleHint, which flips
 * the matching config flag and runs updateAll again, so the config object is the only state shared
 * between rows. Closing the window through hide reports HINTS_CLOSE to the optional listener.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.lorvera.libs.utils.ButtonImageTextTextWidget;
import com.lorvera.libs.utils.WindowModal;

public class WindowHints extends WindowModal {
    /**
     * The only value this class passes to the listener; hide() sends it on every close, whether
     * from the close button or any other caller.
     */
    public static final String HINTS_CLOSE = "*CLOSE*";

    /**
     * Background colour for rows whose hint is enabled; updateAll fills a 1x1 pixmap with it.
     */
    private final static Color greenColor = new Color(0x003F1680);

    final AppGlobal appGlobal;
    final MainGame mainGame;
    final WindowHintsChangedListener windowHintsChangedListener;

    public WindowHints(MainGame mainGame, WindowHintsChangedListener windowHintsChangedListener)
    {
        super(mainGame.appGlobal.LANG_GET("window_hints_title"), mainGame.appGlobal.GetSkin(), "dialog");

        this.mainGame=mainGame;
        this.appGlobal =mainGame.appGlobal;

        this.windowHintsChangedListener = windowHintsChangedListener;
    }

    /**
     * Callback for whoever opened the window; in this class it only ever receives HINTS_CLOSE.
     */
    public interface WindowHintsChangedListener
    {
        void HasChanged(String result);
    }

    @Override
    public void hide() {
        super.hide();
        // The listener is optional, so a null listener closes the window silently.
        if (windowHintsChangedListener != null)
            windowHintsChangedListener.HasChanged(HINTS_CLOSE);
    }


    /**
     * Restyles every hint row from the current config: enabled rows get the greenColor background
     * and the "icook1" icon, disabled rows a clear background and "icook0". It must run after
     * InitializeControls has added the named rows.
     */
    private void updateAll()
    {
        int i;

        // Single-pixel pixmaps are enough because the table stretches the background drawable over
        // the whole row.
        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pix.setColor(Color.CLEAR);
        pix.fill();

        Pixmap pixGreen = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixGreen.setColor(greenColor);
        pixGreen.fill();

        SpriteDrawable backTransparent = new SpriteDrawable(new Sprite(new Texture(pix)));
        SpriteDrawable backGreen = new SpriteDrawable(new Sprite(new Texture(pixGreen)));

        TextureAtlas.AtlasRegion imagenorRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("icook0");
        TextureAtlas.AtlasRegion imagesiRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("icook1");

        //helpmode1 ... helpmode6
        for (i = 1; i <= 6; i++)
        {
            boolean active;
            // Row index to config flag: 1 goal values, 2 error values, 3 same-value highlight, 4
            // related highlight, 5 correct animation, 6 time. ToggleHint has to use the same
            // order.
            switch ( i )
            {
                case 1: active = appGlobal.GetGameConfig().showGoalValues; break;
                case 2: active = appGlobal.GetGameConfig().showErrorValues; break;
                case 3: active = appGlobal.GetGameConfig().highlightSameValue; break;
                case 4: active = appGlobal.GetGameConfig().highlightRelated; break;
                case 5: active = appGlobal.GetGameConfig().animateCorrect; break;
                case 6: active = appGlobal.GetGameConfig().showTime; break;
                default: active=false; break;
            }

            // Finds the row by the name set in InitializeControls; a missing name yields null and
            // this line then throws.
            Table table = ((Table)findActor("helpmode" + i));
            table.setBackground(active ? backGreen : backTransparent);
            ((ButtonImageTextTextWidget)table).SetImage(active ? imagesiRegion : imagenorRegion );
        }

    }

    /**
     * Lays out the window as a scrollable hint list above a close button, then syncs the rows with
     * the config.
     */
    @Override
    public void InitializeControls(Stage stage)
    {
        final WindowHints window = this;

        pad(appGlobal.pad);    //Internal padding for the window
        padTop(appGlobal.pad * 3f);

        Skin skin = getSkin();

        Table table = new Table(skin);
        this.add(table).expand().fill();
        this.row();
        Table table_buttons = new Table(skin);
        this.add(table_buttons);

        Table table_scrollPane = new Table(skin);

        Pixmap pixgray = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixgray.setColor(Color.WHITE);
        pixgray.fill();

        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pix.setColor(Color.CLEAR);
        pix.fill();

        // The width is capped at 80% of the stage: a 1000-wide stage with charsizex 20 gives
        // min(800, 600) = 600.
        float buttonsWidth = Math.round(Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30f));
        float buttonsHeight = Math.round(appGlobal.charsizey * 4f);

        int i;
        ScrollPane scrollPane = new ScrollPane( table_scrollPane, skin, "scrollpane_transparent");
        for (i = 1; i <= 6; i++) {
            ButtonImageTextTextWidget but = new ButtonImageTextTextWidget(skin);
            // A final per-iteration copy, so each click listener toggles its own hint rather than
            // the loop's last value.
            final int help_mode = i;
            but.Create(buttonsWidth,
                        buttonsHeight,
                            appGlobal.GetAssets().uiControlsAtlas.findRegion("icook1"),
                                appGlobal.LANG_GET("window_hints"+help_mode+"_title"),
                                    appGlobal.LANG_GET("window_hints"+help_mode+"_msg1"),
                                        null);

            // This name is how updateAll later finds the row.
            but.setName("helpmode" + help_mode);
            but.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    ToggleHint(help_mode);
                }
            });
            table_scrollPane.row();
            table_scrollPane.add(but).width(buttonsWidth).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/4f);

            // Indents the second message by 14% of the button width, for example 84 of 600, and
            // narrows it by the same amount so the row stays 600 wide.
            float padit = 0.14f * buttonsWidth;

            Label it = new Label(appGlobal.LANG_GET("window_hints"+help_mode+"_msg2"), skin, "label_tiny");
            it.setWrap(true);
            table_scrollPane.row();

            table_scrollPane.add(it).width(buttonsWidth-padit).padLeft(padit+appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(0f);

            Image imgsep2 = new Image( new Texture(pixgray) );
            table_scrollPane.row();
            // The separator is one hundredth of the button height but at least 1: charsizey 25
            // gives a height of 100, so the line is 1 high.
            table_scrollPane.add(imgsep2).size(buttonsWidth, Math.max(1f,(buttonsHeight) / 100f)).pad(appGlobal.pad/4f);
        }

        table.add(scrollPane);

        TextButton closeButton = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big" );
        closeButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                window.hide();
            }
        });
        table_buttons.add(closeButton)
                .size(closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f)
                .padTop(appGlobal.pad);

        // Replaces the "icook1" icon placed on every row above with the icon and background
        // matching the saved config.
        updateAll();
        return;
    }

    /**
     * Flips one config flag by row number and restyles all rows; numbers outside 1 to 6 change
     * nothing but still trigger the restyle.
     */
    public void ToggleHint(int help_mode)
    {
        switch ( help_mode )
        {
            case 1:
                appGlobal.GetGameConfig().ToggleShowGoalValues();
                break;
            case 2:
                appGlobal.GetGameConfig().ToggleShowErrorValues();
                break;
            case 3:
                appGlobal.GetGameConfig().ToggleHighlightSameValue();
                break;
            case 4:
                appGlobal.GetGameConfig().ToggleHighlightRelated();
                break;
            case 5:
                appGlobal.GetGameConfig().ToggleAnimateCorrect();
                break;
            case 6:
                appGlobal.GetGameConfig().ToggleShowTime();
                break;
        }
        updateAll();
    }


}
