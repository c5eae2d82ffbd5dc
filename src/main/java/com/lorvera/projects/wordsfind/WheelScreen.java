/*
 * Shows a prize wheel screen whose sectors are read from WHEEL_SECTORS, then pays out the sector a
 * spin lands on as coins with a coin animation. RebuildStage builds the stage from two stacked
 * layers: a background image, and a UI layer holding the header, wheel, message label and close
 * button. The ActorWheel calls back through the listener: SpinStart marks the wheel as used and
 * speeds up the gradient, and SpinFinish either allows another spin or credits the win. render
 * draws the gradient, then the stage, then any toast, in that order each frame.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.ActorWheel;
import com.lorvera.libs.utils.GradientColors;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;

import java.util.Arrays;
import java.util.Random;

public class WheelScreen extends AbstractScreen  {

    /**
     * Index 0 holds the non-numeric "R", which SpinFinish treats as a re-spin; the other entries
     * are coin amounts parsed as base 10. The array length also sets how many sectors the
     * ActorWheel draws.
     */
    private final String [] WHEEL_SECTORS = {"R", "10", "30", "10", "35", "25", "10", "20", "15", "100"};

    /**
     * Values passed to GradientColors.SetSpeed: SLOW while idle and FAST while a spin runs,
     * switched by SpinStart and SpinFinish.
     */
    private final float GRADIENT_SPEED_SLOW = 6;
    private final float GRADIENT_SPEED_FAST = 0.5f;

    ShapeRenderer shapeRenderer;
    ControlHeader controlHeader = null;

    Color backColor;

    /**
     * Set by RebuildStage so that PostInitializeControls runs once, at the end of the next render
     * after the stage is rebuilt.
     */
    boolean mustPostInitialize;

    ActorWheel actorWheel = null;
    /**
     * Relays the wheel's events to this screen, playing a sound on each sector change.
     */
    ActorWheel.ActorWheelListener actorWheelListener = new ActorWheel.ActorWheelListener() {
        @Override
        public void SoundSectorChanged() {
            GetAppGlobal().Sound(30);
        }

        @Override
        public void SpinStart(){
            WheelScreen.this.SpinStart();
        }
        @Override
        public void SpinFinish(int sector){
            WheelScreen.this.SpinFinish(sector);
        }
    };
    Rectangle rectangleWheel;
    Label label;
    Vector2 labelCenter;
    TextButton button;
    Table uiLayer;
    GradientColors gradientColors;

    FPSLogger fpsLogger;

    public WheelScreen(final MainGame mainGame, int ctxId) {
        super(mainGame, MainGame.SCREEN_WHEEL, ctxId);

        shapeRenderer = new ShapeRenderer();

        backColor = new Color(0xe180c3ff);

        mustPostInitialize = false;

        // RebuildStage sets this again, so input follows the stage that is current after NewStage.
        Gdx.input.setInputProcessor(stage);

        Color[] colorList = {
                new Color(0xdd74ddff),
                new Color(0xeb92a6ff),
                new Color(0xfc8065ff),
        };
        gradientColors = new GradientColors(colorList);
        gradientColors.SetSpeed(GRADIENT_SPEED_SLOW);

        fpsLogger = new FPSLogger();

    }

    public Skin GetSkin() {
        return mainGame.appGlobal.GetSkin();
    }

    @Override
    public void render (float delta) {

        // Clears with the background colour, but the full-screen filled rect below covers the
        // whole stage area each frame.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        float delta1 = Gdx.graphics.getDeltaTime();
        // The gradient advances by the frame time, at whatever speed SpinStart or SpinFinish last
        // set.
        gradientColors.Act(delta1);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.rect(0, 0, stage.getWidth(), stage.getHeight(),
                gradientColors.GetColor(0), gradientColors.GetColor(0),
                gradientColors.GetColor(2), gradientColors.GetColor(3));
        shapeRenderer.end();

        stage.act(delta1);
        stage.draw();
        if(toast != null) toast.render(Gdx.graphics.getDeltaTime());

        // The flag is cleared before the call, so the post-initialisation runs once per rebuild
        // even if it fails to complete.
        if(mustPostInitialize) {
            mustPostInitialize = false;
            PostInitializeControls();
        }
    }

    @Override
    public void resize( int width, int height) {
        super.resize(width, height);
        // Each resize rebuilds every actor, so layout rectangles and the wheel are recomputed for
        // the new size.
        RebuildStage();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // Like resize, resume rebuilds the stage, and buildUILayer checks wheel availability
        // again.
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        NewStage();

        Stack stack = new Stack();
        stack.add(buildBackgroundLayer());
        // The UI layer is kept in uiLayer so SpinFinish can add the win labels to it later.
        stack.add(uiLayer = buildUILayer());

        stage.addActor(stack);

        Gdx.input.setInputProcessor(stage);

        helper_AddStageBackListener(stage);

        mustPostInitialize = true;
    }

    private Rectangle getScreenRect(float xMinP, float xMaxP, float yMinP, float yMaxP) {
        return UIScreenUtils.GetScreenRect(stage, xMinP, xMaxP, yMinP, yMaxP);
    }

    private void PostInitializeControls() {
        GetAppGlobal();

    }
    private Table buildBackgroundLayer() {
        Table layer = new Table();

        Image image;
        image = new Image(GetAppGlobal().GetAssets().wheelAtlas.findRegion("rays"));
        image.setName("IMA_background");
        image.setSize(stage.getWidth(), stage.getHeight());
        image.setPosition(0, 0);

        layer.addActor(image);
        return layer;
    }

    private String formatWithCoins(String property, String param) {
        AppGlobal appGlobal = GetAppGlobal();
        return appGlobal.GetCoins().FormatWithCoins(property, param);
    }

    private Table buildUILayer() {
        AppGlobal appGlobal = GetAppGlobal();

        Rectangle rectGdle = null;
        Rectangle rectWheel = null;
        Rectangle rectMsg = null;
        float gdleT = 0.10f;

        // In portrait the header takes the top 7%, the wheel 30–80% of the height and the message
        // the bottom 30%. In landscape the header takes the top gdleT (10%), the wheel the left
        // 60% and the message the right 40% below it.
        boolean isVertical = stage.getWidth() < stage.getHeight();
        if(isVertical) {
            rectGdle = getScreenRect(0f, 1f, 0.93f, 1f);
            rectWheel = getScreenRect(0f, 1f, 0.3f, 0.8f);
            rectMsg = getScreenRect(0f, 1f, 0.0f, 0.3f);
        }else {
            rectGdle = getScreenRect(0f, 1f, 1f - gdleT, 1f);
            rectWheel = getScreenRect(0f, 0.6f, 0f, 1 - gdleT);
            rectMsg = getScreenRect(0.6f, 1.0f, 0f, 1 - gdleT);
        }

        Table layer = new Table();

        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, layer, rectGdle, appGlobal.LANG_GET("wheel_title"));
        controlHeader.CoinsDisable();

        // Kept for SpinFinish, which centres the coin burst on this rectangle.
        rectangleWheel = rectWheel;

        actorWheel = new ActorWheel(appGlobal.GetAssets().wheelAtlas, WHEEL_SECTORS.length, actorWheelListener);
        actorWheel.Create(rectangleWheel);

        actorWheel.SetCanDrag(true);
        layer.addActor(actorWheel);


        labelCenter = new Vector2();
        rectMsg.getCenter(labelCenter);

        label = new Label(appGlobal.LANG_GET("wheel_msg1"), appGlobal.GetSkin(), "label_outline");
        label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
        // The label and the close button share the message area's centre, and only one of them is
        // meant to be visible at a time.
        label.setPosition(labelCenter.x, labelCenter.y, Align.center);
        layer.addActor(label);


        // Size is measured in character cells (13 × 4) so it scales with the font, rounded to
        // whole pixels.
        float but_width = Math.round(appGlobal.charsizex * 13);
        float but_height = Math.round(appGlobal.charsizey * 4);
        button = new TextButton(appGlobal.LANG_GET("but_label_close"), appGlobal.GetSkin(), "button_big");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenPrevious();
            }
        });

        UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        button.setSize(but_width, but_height);
        button.setPosition(labelCenter.x, labelCenter.y, Align.center);
        button.setVisible(false);
        layer.addActor(button);

        // If the wheel was already used, dragging is blocked and the close button replaces the
        // prompt. Because SpinStart marks it used, a rebuild after a spin lands here too.
        if(!appGlobal.GetWheel().IsAvailable()) {
            actorWheel.SetCanDrag(false);
            label.setVisible(false);
            button.setVisible(true);

        }

        return layer;
    }

    private void SpinStart() {
        label.setVisible(false);
        gradientColors.SetSpeed(GRADIENT_SPEED_FAST);

        AppGlobal appGlobal = GetAppGlobal();

        // Use is recorded when the spin starts, not when it ends, so leaving mid-spin still
        // consumes it.
        appGlobal.GetWheel().SetUsedWheel();
    }

    private void SpinFinish(int iSector) {
        AppGlobal appGlobal = GetAppGlobal();

        gradientColors.SetSpeed(GRADIENT_SPEED_SLOW);
        // Sector 0 ("R") pays nothing: dragging is re-enabled and a second message invites another
        // spin.
        if (iSector == 0) {
            appGlobal.Sound(6);
            actorWheel.SetCanDrag(true);

            label.setText(appGlobal.LANG_GET("wheel_msg2"));
            label.setVisible(true);
        } else {
            appGlobal.Sound(31);
            // The last sector ("100") gets an extra sound on top of the normal win sound.
            if (iSector == WHEEL_SECTORS.length-1) {
                appGlobal.Sound(4);
            }

            // The close button appears only after a one-second delay, leaving time for the win to
            // show.
            button.addAction(Actions.sequence(Actions.delay(1), Actions.visible(true)));

            // This stays 10 only if parsing throws; every numeric entry replaces it, e.g. index 4
            // gives 35.
            int coinsWin = 10;
            try {
                coinsWin = Integer.parseInt(WHEEL_SECTORS[iSector], 10);
            } catch (Exception e) {
            }

            // roughly one time in ten, report the prize to the game
            if(System.currentTimeMillis() % 10 == 0) {
                this.mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode()+"_Wheel|"+coinsWin);
            }

            Label totalCoinsLabel = new Label(formatWithCoins("wheel_win", Coins.GetCoinString(coinsWin)), appGlobal.GetSkin());
            totalCoinsLabel.setOrigin(totalCoinsLabel.getWidth() / 2, totalCoinsLabel.getHeight() / 2);
            // Placed four character rows above the message centre and centred horizontally by its
            // own width.
            totalCoinsLabel.setPosition(labelCenter.x - (totalCoinsLabel.getWidth() / 2), labelCenter.y + appGlobal.charsizey * 4);
            totalCoinsLabel.setColor(Color.DARK_GRAY);
            uiLayer.addActor(totalCoinsLabel);
            float dif = Math.max(1, appGlobal.charsizex / 6);
            Label totalCoinsLabelShadow = new Label(formatWithCoins("wheel_win", Coins.GetCoinString(coinsWin)), appGlobal.GetSkin());
            totalCoinsLabelShadow.setOrigin(totalCoinsLabelShadow.getWidth() / 2, totalCoinsLabelShadow.getHeight() / 2);
            // The default-coloured copy is added later, so it draws over the dark-grey label,
            // which shows through dif pixels below-left. For example, charsizex 12 gives dif 2,
            // and charsizex 3 is floored to 1.
            totalCoinsLabelShadow.setPosition(totalCoinsLabel.getX() + dif, totalCoinsLabel.getY() + dif);
            uiLayer.addActor(totalCoinsLabelShadow);

            // The balance is read before AddCoins so the animation can count up from the old
            // value.
            int currentCoins = appGlobal.GetCoins().GetCurrent();
            appGlobal.GetCoins().AddCoins(coinsWin);

            float coinsDelta = appGlobal.charsizex * 3;
            int iniCoins = currentCoins;
            Vector2 vWheel = new Vector2();
            rectangleWheel.getCenter(vWheel);
            // Coins start at random points inside a square a quarter of the wheel's smaller side,
            // centred on the wheel.
            float wCircle = Math.min(rectangleWheel.getWidth(), rectangleWheel.getHeight()) * 0.25f;
            Random rnd = new Random();
            float[] rndTimes = new float[coinsWin];
            // Delays fall in [0.5, 3.0) seconds. Sorting them makes coins with lower counter
            // values land first, so the header total rises in order.
            for (int i = 0; i < coinsWin; i++) rndTimes[i] = rnd.nextFloat() * 2.5f + .5f;
            Arrays.sort(rndTimes);

            for(int i=0;i<coinsWin;i++) {
                controlHeader.CoinAnimate(
                        vWheel.x - wCircle/2f + rnd.nextFloat() * wCircle,
                        (vWheel.y - wCircle/2f) + rnd.nextFloat() * wCircle,
                        coinsDelta,
                        coinsDelta,
                        rndTimes[i],
                        (iniCoins +(i+1))
                );
            }
        }

    }

}
