/*
 * Builds a modal options menu of large text buttons, each of which calls an action on the owning
 * screen and then closes the window. InitializeControls creates the buttons in a nested table and
 * names each after its language key. PosInitializeControls later looks those names up on the stage
 * to overlay an icon at each button's left edge. The screen and app globals are captured at
 * construction and used by both steps.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowMenuOptions extends WindowModal {

    final AppGlobal appGlobal;
    final AbstractScreen screen;

    public WindowMenuOptions(AbstractScreen screen) {
        super(screen.GetAppGlobal().LANG_GET("optionsmenu_title"), screen.GetAppGlobal().GetSkin(), "dialog");
        this.appGlobal = screen.GetAppGlobal();
        this.screen = screen;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 2.5f);
        Skin skin = getSkin();
        Table hija = new Table(skin);

        add(hija).expand().fill();


        // Index 1 is skipped, so buttons are made for keys optionsmenu_but2 through
        // optionsmenu_but7, one per table row.
        for (int i = 1; i <= 7; i++)
        {
            if (i == 1)
                continue;

            String textKey = "optionsmenu_but" + i;
            // Four spaces on each side widen the button beyond its text.
            TextButton textButton = new TextButton("    " + appGlobal.LANG_GET(textKey) + "    ", skin, "button_big");
            // SetImageButton finds this button again by this name.
            textButton.setName(textKey);
            // The listener needs a final copy of the loop index to capture.
            final int butid = i;
            textButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {



                    {
                        {
                            // An id with no case, such as 7, does nothing before hide.
                            switch (butid) {
                                case 1: ((GameScreen)screen).GameRestart(); break;
                                case 2: screen.ScreenHome(); break;
                                case 3: screen.ShowHelp(); break;
                                case 4: screen.ShowSettings(); break;
                                case 5: screen.ShowStats(); break;
                                case 6: screen.Share(); break;
                            }
                        }
                    }
                    // hide runs after the action, whichever button was clicked.
                    hide();
                }
            });

            hija.row();

            hija.add(textButton).padTop(appGlobal.pad / 2f).expand().fill();
        }
    }

    @Override
    public void PosInitializeControls(Stage stage){
        // SetImageButton skips any name that has no matching actor.
        SetImageButton("optionsmenu_but1", appGlobal.GetAssets().uiControlsAtlas.findRegion("butgame")      );
        SetImageButton("optionsmenu_but2", appGlobal.GetAssets().uiControlsAtlas.findRegion("buthome")      );
        SetImageButton("optionsmenu_but3", appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp")      );
        SetImageButton("optionsmenu_but4", appGlobal.GetAssets().uiControlsAtlas.findRegion("butsettings")  );
        SetImageButton("optionsmenu_but5", appGlobal.GetAssets().uiControlsAtlas.findRegion("buttrophy2")  );
        SetImageButton("optionsmenu_but6", appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare")     );
    }

    private void SetImageButton(String ButtonName, TextureRegion imageRegion){
        if (TextUtils.isEmpty(ButtonName))
            return;

        if (imageRegion == null)
            return;

        // findActor searches the whole stage tree by name.
        TextButton but1 = getStage().getRoot().findActor(ButtonName);

        if (but1 == null)
            return;

        // The icon is three quarters of the button height and centered slightly above its middle.
        // A height of 80 gives size 60 and a Y offset of 41.6 - 30 = 11.6 above the button's
        // bottom.
        float imageSize = but1.getHeight()*0.75f;

        CharSequence text = but1.getText();
        GlyphLayout glyphLayout = new GlyphLayout(but1.getStyle().font, text);
        // Position comes from the button's current bounds, so this must run after the table has
        // laid it out.
        float imageX =  but1.getX() + appGlobal.charsizex * 0.25f;
        float imageY =  but1.getY() + but1.getHeight()*0.52f - imageSize/2f;

        Image auxImage = new Image(imageRegion);
        auxImage.setPosition(imageX, imageY);
        auxImage.setSize(imageSize, imageSize);
        // Disabled touch lets clicks on the icon fall through to the button beneath.
        auxImage.setTouchable(Touchable.disabled);
        // The icon is added to the button's parent, so the X and Y above are in the parent's
        // coordinates.
        but1.getParent().addActor(auxImage);
    }

}
