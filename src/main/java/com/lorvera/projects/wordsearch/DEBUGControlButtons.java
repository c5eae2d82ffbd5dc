/*
 * Builds a debug control strip inside a given rectangle on a scene2d Table layer: a tinted
 * background, an undo image button on the right, five +/- rows that edit the word-search
 * generation parameters in place, a copy button and two arrows. Create must run first, since it
 * stores the shared state (game state, theme, layer, listener) that every handler reads. The undo
 * image has an InputListener that gives press feedback and reports id 40. The other buttons share
 * one ClickListener that clamps and writes a parameter, then reports 100, 101 or 102 with an
 * option string.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIUtils;

public class DEBUGControlButtons {

    /**
     * Area the strip occupies; the background uses its x and y, while all sizes below come from
     * its width and height.
     */
    Rectangle position;
    int screenHeight;
    Theme theme;
    AppGlobal appGlobal;
    MyAssets assets;
    GameState gameState;
    /**
     * Spacing taken from appGlobal.pad in Create: pad2 is half of it and pad4 a quarter, e.g. pad
     * 8 gives 4 and 2.
     */
    float pad;
    float pad2;
    float pad4;
    private static final float MARGINX = 0.02f;
    private static final float MARGINY = 0.02f;


    /**
     * Set to the current time on every touch-down of the undo frame, before the null checks run.
     */
    long timeClickStart = 0l;

    // LAYERS
    Table layer;


    /**
     * Must be called once before any touch arrives. Actors are added to the layer in drawing
     * order, so the background added first sits behind everything added later.
     */
    public void Create(AppGlobal appGlobal, Stage stage, Table layer, Rectangle position,
                       GameState gameState, ControlButtonsListener listener) {
        this.appGlobal = appGlobal;
        this.assets = appGlobal.GetAssets();
        this.position = position;
        this.layer = layer;
        this.listener = listener;
        this.theme = appGlobal.GetGameConfig().GetTheme();
        this.gameState = gameState;

        screenHeight = (int)stage.getHeight();

        float realWidth = position.width;
        float realHeight = position.height;

        pad = appGlobal.pad;
        pad2 = appGlobal.pad / 2f;
        pad4 = appGlobal.pad / 4f;

        // BACKGROUND
        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // A 1x1 pixmap filled with one colour becomes a texture that the Image stretches over the
        // whole area, giving a flat tinted background with no asset.
        pix.setColor(new Color(0x80802060));
        pix.fill();
        Texture txt = new Texture(pix);
        Image imgShadow = new Image(txt);
        imgShadow.setPosition(position.x, position.y);
        imgShadow.setSize(position.width, position.height);
        layer.addActor(imgShadow);

        // Press feedback and click dispatch for the image buttons
        InputListener listenerX = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The listener actor is the undo frame, whose user object is the Button holding
                // the icon. Returning true even when the checks fail still claims the touch, so
                // scene2d keeps sending drag and up events here.
                Actor actor = event.getListenerActor();
                timeClickStart = System.currentTimeMillis();
                if (actor == null) return true;
                if (actor.getUserObject() == null) return true;

                // Highlight the frame and enlarge the icon by 20%; the icon's origin is its
                // centre, so it grows in place.
                actor.setColor(theme.buttons.colorSel);
                Image actorImage = ((Button) actor.getUserObject()).image;
                if (actorImage != null) actorImage.setScale(1.2f);

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                Actor actor = event.getListenerActor();
                if (actor == null) return;
                if (actor.getUserObject() == null) return;

                Image actorImage = ((Button) actor.getUserObject()).image;
                // While dragging, the icon stays enlarged only while UIUtils reports the pointer
                // inside the actor bounds (with a 0.2 argument), so sliding off shows that the
                // press will not fire.
                if (actorImage != null) actorImage.setScale(UIUtils.IsPositionInActorBounds(x, y, actor, 0.2f) ? 1.2f : 1f);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Actor actor = event.getListenerActor();
                if (actor == null) return;
                if (actor.getUserObject() == null) return;

                // Restore the idle colour and scale first, then fire only if the finger lifts
                // inside the same bounds test used while dragging; releasing outside cancels.
                actor.setColor(theme.buttons.colorBack);    //  RETORNO
                Image actorImage = ((Button) actor.getUserObject()).image;
                if (actorImage != null) actorImage.setScale(1f);

                if (UIUtils.IsPositionInActorBounds(x, y, actor, 0.2f)) {
                    ButtonClicked((Button)actor.getUserObject());
                }
            }
        };


        // All three sizes equal 2.5 character heights, so the undo button is square, e.g.
        // charsizey 20 gives 50 by 50.
        float minSizeButton = Math.min(appGlobal.charsizey * 2.5f,  appGlobal.charsizey*2.5f);
        float realMinButtonX = appGlobal.charsizey * 2.5f;
        float realMinButtonY = appGlobal.charsizey * 2.5f;

        /* UNDO */
        // MARCO X Y BOTON
        Image imgBackGame = UIActorCreator.RectangleCentered(
                Color.WHITE,
                position.width - realMinButtonX - pad2 + realMinButtonX/2f,
                position.height / 2f - realMinButtonY / 2f + realMinButtonY/2f - pad2,
                realMinButtonX,
                realMinButtonY);
        imgBackGame.setColor(theme.buttons.colorBack);
        // Only this frame takes touches; the icon is set untouchable below, so presses on the icon
        // fall through to the frame and its listener.
        imgBackGame.setTouchable(Touchable.enabled);

        imgBackGame.addListener(listenerX);
        imgBackGame.setName("button40");
        layer.addActor(imgBackGame);


        // ICONO
        TextureAtlas.AtlasRegion regionUndo = assets.uiControlsAtlas.findRegion("ui_undo");
        Image imgUndo = new Image(regionUndo);
        // Icon side is 65% of the button side, and its origin is centred so the listener's 1.2
        // scale grows it about its middle.
        imgUndo.setSize(minSizeButton*0.65f, minSizeButton*0.65f);
        imgUndo.setOrigin(imgUndo.getWidth() / 2f, imgUndo.getHeight() / 2f);
        // The point simplifies to (width - size/2 - pad2, height/2 - pad2), the same point the
        // frame is built from, so the icon sits over the frame at the right edge. E.g. width 400,
        // size 50, pad2 4 gives x 371.
        imgUndo.setPosition(
                position.width - realMinButtonX - pad2 + realMinButtonX/2f,
                position.height / 2f - realMinButtonY / 2f + realMinButtonY*0.5f - pad2, Align.center);
        imgUndo.setColor(theme.buttons.colorFore);
        imgUndo.setTouchable(Touchable.disabled);
        layer.addActor(imgUndo);

        // The frame carries this Button as its user object; that is how the touch handlers find
        // the icon to scale and the id 40 that ButtonClicked reports.
        Button button = new Button(40, imgUndo, null);
        imgBackGame.setUserObject(button);

        // Two columns of three rows to the left of the undo button
        float barWidth = (realWidth - imgBackGame.getWidth() - pad * 2f) / 2f;
        float barHeight = (realHeight - pad4 * 4f) / 3f;

        float x1 = pad2;
        float x2 = x1 + barWidth + pad2;
        // Rows go top-down: the first touches the top edge and each next one sits one row height
        // plus pad4 lower.
        float y1 = position.height - barHeight, y2 = y1 - barHeight-pad4, y3 = y2 - barHeight-pad4;
        // Column one holds width, height and word count, and column two the two seeds. The copy
        // button takes column two's last row, and the arrows go right of column two on the top
        // row.
        DrawParameter(x1, y1, barWidth, barHeight, 1);
        DrawParameter(x1, y2, barWidth, barHeight, 2);
        DrawParameter(x1, y3, barWidth, barHeight, 3);
        DrawParameter(x2, y1, barWidth, barHeight, 4);
        DrawParameter(x2, y2, barWidth, barHeight, 5);

        DrawButtonCopy(x2, y3, barWidth, barHeight);
        DrawButtonsNav(x2+barWidth+pad2, y1, barWidth, barHeight);
    }



    /**
     * Receives every button report; when null, presses still change parameters but nothing is
     * reported.
     */
    ControlButtonsListener listener;

    /**
     * Payload on the undo frame: whatButton is the id reported, and image is scaled for press
     * feedback; label may be null, as it is for undo.
     */
    private class Button {
        int whatButton;
        Image image;
        Label label;

        Button(int whatButton, Image image, Label label) {
            this.whatButton = whatButton;
            this.image = image;
            this.label = label;
        }
    }


    /**
     * Payload of each TextButton: what selects the parameter or action (1 to 5 parameters, 20
     * copy, 30 and 31 arrows), delta is the step, and min/max bound the result.
     */
    static class ButChange {
        int what, delta, minValue, maxValue;


        ButChange(int what, int delta, int minValue, int maxValue) {
            this.what = what;
            this.delta = delta;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        /**
         * Adds delta, then clamps to [minValue, maxValue]; e.g. with range 4..17, 17 + 1 gives 18
         * and then 17, and 4 - 1 gives 3 and then 4.
         */
        int Result(int val) {
            int res = val+delta;
            if (res<minValue) res = minValue;
            else if (res>maxValue) res = maxValue;
            return res;
        }


    }

    /**
     * Shared by every TextButton; the parameter object is edited in place, so later reads of
     * gameState.wordSearchData.params see the new value.
     */
    ClickListener butListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            ButChange changes = (ButChange)event.getListenerActor().getUserObject();
            if (changes!=null) {
                WordSearchParameters params = gameState.wordSearchData.params;
                // Ids 20, 30 and 31 match no case, so their clicks leave the parameters untouched.
                switch (changes.what)
                {
                    case 1:
                        params.sizex = changes.Result(params.sizex);
                        break;
                    case 2:
                        params.sizey = changes.Result(params.sizey);
                        break;
                    case 3:
                        params.numwords = changes.Result(params.numwords);
                        break;
                    case 4:
                        params.random_seed_words = changes.Result(params.random_seed_words);
                        break;
                    case 5:
                        params.random_seed_grid = changes.Result(params.random_seed_grid);
                        break;
                }
                if (listener!=null){
                    // Report code is 101 for what 30, 102 for 31 and 100 for all else; the option
                    // is "COPY" only for what 20 and empty otherwise, e.g. a seed + press reports
                    // (100, "").
                    listener.ButtonPressed(changes.what==30 || changes.what==31 ? (changes.what==30 ? 101  : 102) : 100,
                            changes.what==30 ? "" : (changes.what==20? "COPY" : "") );
                }
            }
        }
    };

    /**
     * Undo path: reports the stored id with a null option, while the TextButtons always pass a
     * string.
     */
    private void ButtonClicked(Button button) {
        if (listener!=null) listener.ButtonPressed(button.whatButton, null);
    }


    /**
     * Any whatButton outside 1..5 leaves the text empty and the range 0..0.
     */
    private void DrawParameter(float x, float y, float w, float h, int whatButton) {
        float fs = 0.95f;
        int minV = 0, maxV = 0;
        String text = "";

        WordSearchParameters params = gameState.wordSearchData.params;
        switch (whatButton)
        {
            case 1:
                text = "X=" + params.sizex;
                minV = 4;
                maxV = 17;
                break;
            case 2:
                text = "Y=" + params.sizey;
                minV = 4;
                maxV = 17;
                break;
            case 3:
                text = "N.pal=" + params.numwords;
                minV = 4;
                maxV = 25;
                break;
            case 4:
                text = "seed.pal=" + params.random_seed_words;
                minV = 1;
                maxV = 9999;
                break;
            case 5:
                text = "seed.puz=" + params.random_seed_grid;
                minV = 1;
                maxV = 9999;
                break;
        }
        Image imgBack1 = UIActorCreator.Rectangle(theme.buttons.colorBack, x, y, w,  h);
        layer.addActor(imgBack1);
        Label titleLabel = new Label(text, appGlobal.GetSkin(), "label_small");
        titleLabel.setPosition(x + pad4, y + h / 2f, Align.left | Align.center);
        layer.addActor(titleLabel);

        // Both buttons are squares 95% of the row height, right-aligned with a pad4 margin; minus
        // sits one width plus pad4 further left, both centred vertically on the row.
        float wid = h * fs;
        TextButton buttonP = new TextButton("+",appGlobal.GetSkin());
        buttonP.setSize(wid, wid);
        buttonP.setPosition(x+w-pad4-wid, y + h/2f, Align.left | Align.center);
        buttonP.setUserObject(new ButChange(whatButton, 1, minV, maxV));
        buttonP.addListener(butListener);
        layer.addActor(buttonP);

        TextButton buttonM = new TextButton("-",appGlobal.GetSkin());
        buttonM.setSize(wid, wid);
        buttonM.setPosition(x+w-pad4-wid-wid-pad4, y + h/2f, Align.left | Align.center);
        buttonM.setUserObject(new ButChange(whatButton, -1, minV, maxV));
        buttonM.addListener(butListener);
        layer.addActor(buttonM);
    }

    /**
     * Id 20 with zero delta and bounds matches no parameter, so a click only reports 100 with
     * option COPY.
     */
    private void DrawButtonCopy(float x, float y, float w, float h) {
        TextButton button = new TextButton("Copiar...",appGlobal.GetSkin());
        button.setSize(w, h);
        button.setPosition(x, y);
        button.setUserObject(new ButChange(20, 0, 0, 0));
        button.addListener(butListener);
        layer.addActor(button);
    }
    /**
     * Two square arrows side by side, pad4 apart, from the given x; ids 30 and 31 become report
     * codes 101 and 102.
     */
    private void DrawButtonsNav(float x, float y, float w, float h) {
        float fs = 0.95f;
        float wid = h * fs;
        TextButton button = new TextButton("<",appGlobal.GetSkin());
        button.setSize(wid, wid);
        button.setPosition(x, y);
        button.setUserObject(new ButChange(30, 0, 0, 0));
        button.addListener(butListener);
        layer.addActor(button);
        button = new TextButton(">",appGlobal.GetSkin());
        button.setSize(wid, wid);
        button.setPosition(x+wid+pad4, y);
        button.setUserObject(new ButChange(31, 0, 0, 0));
        button.addListener(butListener);
        layer.addActor(button);
    }

    /**
     * Codes are 40 from undo with a null option, and 100, 101 or 102 from the shared click
     * listener; this class ignores the returned int.
     */
    public interface ControlButtonsListener {
        int ButtonPressed(int button, String button_option);
    }

}
