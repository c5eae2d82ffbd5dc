/*
 * Builds a modal menu of large text buttons in a vertically scrolling list, each forwarding to one
 * action of the calling screen before closing. InitializeControls creates buttons named
 * "optionsmenu_but2" to "optionsmenu_but7". PosInitializeControls then lays an icon over the left
 * edge of each button, reading the positions the buttons have after layout.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowMenuOptions extends WindowModal {
    final AppGlobal appGlobal;
    final AbstractScreen screen;   //pantalla que llama al menu

    public WindowMenuOptions(AbstractScreen screen )
    {
        super (screen.GetAppGlobal().LANG_GET("optionsmenu_title"), screen.GetAppGlobal().GetSkin(), "dialog");
        this.appGlobal = screen.GetAppGlobal();
        this.screen=screen;
    }

    @Override
    public void InitializeControls(Stage stage)
    {
        this.pad(appGlobal.pad);
        this.padTop(appGlobal.pad*2.5f);

        Skin skin = this.getSkin();

        Table table = new Table(skin);
        this.add(table).expand().fill();

        Table table_buttons = new Table(skin);
        ScrollPane scrollPane = new ScrollPane( table_buttons, skin, "scrollpane_transparent" );

        final WindowModal thisnow = this;

        // Button ids run from 2 to 7; id 7 has no case in the switch, so clicking it only closes
        // the menu.
        for (int i = 1; i<= 7; i++)
        {
            // Id 1 is never created, so SetImageButton finds no actor for "optionsmenu_but1" and
            // does nothing.
            if (i==1) continue;
            String id = "optionsmenu_but" + i;

            TextButton but = new TextButton("    " + appGlobal.LANG_GET(id)+"    ", skin, "button_big");
            but.setName(id);
            final int idbut = i;
            but.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    switch( idbut )
                    {
                        case 2:
                            screen.ScreenHome();
                            break;
                        case 3:
                            screen.ShowHelp();
                            break;
                        case 4:
                            screen.ShowSettings();
                            break;
                        case 5:
                            screen.ShowStats();
                            break;
                        case 6:
                            screen.Share();
                            break;
                    }
                    // Runs after every action, so the menu always closes even when the screen
                    // opens another window.
                    thisnow.hide();
                }
            });

            table_buttons.row();
            table_buttons.add(but).padTop(appGlobal.pad/4f).expand().fill();
        }
        table.add(scrollPane);
        // Only vertical scrolling is allowed; the buttons fill the width.
        scrollPane.setScrollingDisabled(true, false);

        return;
    }

    /**
     * Runs after InitializeControls, when the buttons have been positioned and can be found
     * through the stage root.
     */
    @Override
    public void PosInitializeControls(Stage stage)
    {
        //imagen de los botones
        SetImageButton("optionsmenu_but1", appGlobal.GetAssets().uiControlsAtlas.findRegion("butgame"));
        SetImageButton("optionsmenu_but2", appGlobal.GetAssets().uiControlsAtlas.findRegion("buthome"));
        SetImageButton("optionsmenu_but3", appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp"));
        SetImageButton("optionsmenu_but4", appGlobal.GetAssets().uiControlsAtlas.findRegion("butsettings"));
        SetImageButton("optionsmenu_but5", appGlobal.GetAssets().uiControlsAtlas.findRegion("buttrophy2"));
        SetImageButton("optionsmenu_but6", appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare"));
    }

    /**
     * Places an icon over a named button, sized to 75% of its height, near its left edge and
     * centred slightly above middle. It is skipped for an empty id, a null region or a missing
     * actor.
     */
    private void SetImageButton(String id, TextureRegion imageRegion )
    {
        if (TextUtils.isEmpty(id) || imageRegion==null) return;
        TextButton butStore = (TextButton) getStage().getRoot().findActor(id);
        if (butStore != null) {
            // For an 80-high button the icon is 60, and imagey = y + 41.6 - 30, so the icon sits
            // 11.6 above the button's bottom.
            float image_size = butStore.getHeight()*0.75f;

            CharSequence charSequence = butStore.getText();
            new GlyphLayout(butStore.getStyle().font, charSequence);

            float imagex = butStore.getX() + appGlobal.charsizex*0.25f;

            float imagey = butStore.getY() + butStore.getHeight()*0.52f - image_size/2;

            Image imgad = new Image(imageRegion);
            imgad.setPosition(imagex, imagey);
            imgad.setSize(image_size, image_size);
            imgad.setTouchable(Touchable.disabled); //para que no intercepte clicks

            // The icon goes into the button's parent because imagex and imagey are in the parent's
            // coordinates, taken from getX and getY.
            butStore.getParent().addActor(imgad);
        }
    }
}
