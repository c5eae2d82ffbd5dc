/*
 * A prize wheel screen. Each frame paints an animated gradient, then draws the stage. Resize and
 * resume call RebuildStage, which stacks a background layer under a UI layer holding the header,
 * the wheel, a message label and a hidden close button. The wheel listener forwards spin start and
 * spin end to SpinStart and SpinFinish. On sector 0 the player may spin again; any other sector is
 * parsed into a coin prize that is added to the balance and animated as coins flying from the
 * wheel into the header.
 */
package com.lorvera.projects.anagramwords;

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

public class WheelScreen extends AbstractScreen {

    public WheelScreen(MainGame mainGame, int idScreen) {
        super(mainGame, MainGame.SCREEN_WHEEL, idScreen );
        // The input processor is set here and again in RebuildStage, because each rebuild replaces
        // the stage.
        Gdx.input.setInputProcessor(stage);
        Color[] colors = { new Color( 0xDD74DDFF ), new Color( 0xEB92A6FF ), new Color( 0xFCE065FF )};
        gradientColors = new GradientColors( colors );
        gradientColors.SetSpeed( GRADIENT_SPEED_SLOW );

        fpsLogger = new FPSLogger();
    }

    /**
     * Sector labels, one per wheel slot; the length (10) is passed to ActorWheel as its sector
     * count. Index 0 ("R") is handled by SpinFinish as a free respin, index 9 ("100") also plays
     * an extra sound, and every other entry is parsed as a coin amount.
     */
    final private String[] WHEEL_SECTORS = {"R","10","30","10","35","25","10","20","15","100"};

    public Skin GetSkin( ){
        return  mainGame.appGlobal.GetSkin();
    }
    //Se ejecuta cada frame
    @Override
    public void render(float delta) {
        //limpia stage
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        final float delta_time = Gdx.graphics.getDeltaTime();
        // The gradient advances by the frame time before its colours are read for the background
        // rectangle.
        gradientColors.Act( delta_time );

        shapeRenderer.begin( ShapeRenderer.ShapeType.Filled );
        // The rectangle fills the whole stage, with corner colours taken from gradient indices in
        // ShapeRenderer order: bottom-left, bottom-right, top-right, top-left.
        shapeRenderer.rect(0, 0, stage.getWidth(), stage.getHeight(),
                gradientColors.GetColor(0), gradientColors.GetColor(0), gradientColors.GetColor(2), gradientColors.GetColor(3) );
        shapeRenderer.end();


        stage.act(delta_time);
        stage.draw();
        if(toast != null) {
            toast.render(Gdx.graphics.getDeltaTime());
        }

        // RebuildStage raises this flag, so PostInitializeControls runs once, after the first act
        // and draw of each new stage.
        if( mustPostInitialize) {
            mustPostInitialize = false;
            PostInitializeControls();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Rebuilding recomputes every layout rectangle from the new stage size, which also picks
        // portrait or landscape again.
        RebuildStage();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        RebuildStage();
    }

    /** ******************************************************************************************
     * Reconstruir Stage
     ****************************************************************************************** */
    @Override
    public void RebuildStage(){
        NewStage();

        Stack stack = new Stack();
        stack.add( buildBackgroundLayer() );
        // The UI layer is kept in a field so SpinFinish can add the win labels to it later.
        stack.add( uiLayer = buildUILayer() );

        // A Stack draws children in the order added, so the rays image stays behind the UI.
        stage.addActor(stack);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener( stage );
        mustPostInitialize = true;
    }

    private Rectangle getScreenRect(float aIn, float aFn, float bIn, float bFn) {
        return UIScreenUtils.GetScreenRect( stage, aIn, aFn, bIn, bFn);
    }

    /** ******************************************************************************************
     * Inicializar cosas
     ****************************************************************************************** */
    private void PostInitializeControls() {
        final AppGlobal globals = GetAppGlobal();
    }

    /** ******************************************************************************************
     * Background
     ****************************************************************************************** */
    private Table buildBackgroundLayer() {
        final Table layer = new Table();
        final float width = stage.getWidth();
        final float height = stage.getHeight();

        // The rays image is stretched to the full stage size, so it is not kept to its aspect
        // ratio.
        final Image imageBack = new Image( GetAppGlobal().GetAssets().wheelAtlas.findRegion("rays") );
        imageBack.setName("IMA_background");
        imageBack.setSize( width, height);
        imageBack.setPosition(0, 0 );
        layer.addActor( imageBack );

        return layer;
    }


    private String formatWithCoins( final String text, final String coins ) {
        return GetAppGlobal().GetCoins().FormatWithCoins( text, coins );
    }

    Table uiLayer;
    ActorWheel actorWheel;

    ActorWheel.ActorWheelListener actorWheelListener = new ActorWheel. ActorWheelListener() {
        @Override
        public void SoundSectorChanged() {
            // Plays sound 30 each time the wheel passes into another sector.
            GetAppGlobal().Sound(30);
        }
        @Override
        public void SpinStart() {
            WheelScreen.this.SpinStart();
        }
        @Override
        public void SpinFinish(int iSector) {
            WheelScreen.this.SpinFinish(iSector);
        }
    };

    TextButton button;
    Label label;
    Vector2 labelCenter;
    Rectangle rectangleWheel;

    /** ******************************************************************************************
     * Interfaz
     ****************************************************************************************** */
    private Table buildUILayer() {
        final AppGlobal globals = GetAppGlobal();
        final Assets assets = globals.GetAssets();

        Rectangle screenRectangleHeader;
        Rectangle screenRectangleWheel;
        Rectangle screenRectangleText;

        // Going by the fractions, portrait stacks the areas vertically: header in the top 7%,
        // wheel from 30% to 80% of the height, text in the bottom 30%. Landscape puts the wheel in
        // the left 60% and the text in the right 40%, both under a header covering the top 10%.
        if( stage.getWidth() < stage.getHeight() ) {
            screenRectangleHeader = getScreenRect( 0.0f, 1.00f, 0.93f, 1.0f );
            screenRectangleWheel = getScreenRect( 0.0f, 1.00f, 0.3f, 0.80f );
            screenRectangleText = getScreenRect( 0.0f, 1.00f, 0.0f, 0.30f );
        }
        else {
            screenRectangleHeader = getScreenRect( 0.0f, 1.0f, 0.9f, 1.0f );
            screenRectangleWheel = getScreenRect( 0.0f, 0.6f, 0.0f, 0.9f );
            screenRectangleText = getScreenRect( 0.6f, 1.00f, 0.0f, 0.9f );
        }
        final Table layer = new Table();


        controlHeader = new ControlHeader(this);
        controlHeader.Create( globals, layer, screenRectangleHeader, globals.LANG_GET( "wheel_title" ) );
        controlHeader.CoinsDisable();

        //WHEEL
        rectangleWheel = screenRectangleWheel;
        // The wheel is built with one sector per WHEEL_SECTORS entry, so indices reported to
        // SpinFinish index that array directly.
        actorWheel = new ActorWheel( assets.wheelAtlas, WHEEL_SECTORS.length, actorWheelListener );
        actorWheel.Create( rectangleWheel );
        actorWheel.SetCanDrag( true );  //de momento siempre se puede mover
        layer.addActor( actorWheel );

        // LABEL MESSAGE
        screenRectangleText.getCenter( labelCenter = new Vector2() );
        label = new Label( globals.LANG_GET("wheel_msg1"), globals.GetSkin(), "label_outline");
        label.setOrigin( label.getWidth()/2, label.getHeight()/2);
        label.setPosition(labelCenter.x, labelCenter.y, Align.center );
        layer.addActor( label );



        // The button measures 13 by 4 character cells, rounded to whole pixels.
        final float width2 = Math.round( globals.charsizex * 13 );
        final float height2 =Math.round( globals.charsizey * 4 );
        //BOTÓN PARA SALIR
        button = new TextButton(globals.LANG_GET("but_label_close"), globals.GetSkin(), "button_big");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenPrevious();
            }
        });
        UIStyles.ApplyStyle( button, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas );
        button.setSize( width2, height2 );
        button.setPosition(labelCenter.x, labelCenter.y, Align.center );
        button.setVisible( false );
        layer.addActor( button );


        // If the wheel cannot be used now, dragging is blocked, the prompt is hidden and the close
        // button shows at once.
        if( !globals.GetWheel().IsAvailable() ) {
            actorWheel.SetCanDrag(false);
            label.setVisible(false);
            button.setVisible(true);
        }

        return layer;
    }


    //empezado el spin
    private void SpinStart(){
        // Hides the prompt and switches the gradient to the fast speed value for the length of the
        // spin.
        label.setVisible( false );
        gradientColors.SetSpeed( GRADIENT_SPEED_FAST );

        //marcar que se ha usado
        GetAppGlobal().GetWheel().SetUsedWheel();
    }

    //acabado el spin
    private void SpinFinish(int iSector){
        AppGlobal globals = GetAppGlobal();
        gradientColors.SetSpeed( GRADIENT_SPEED_SLOW );
        // Sector 0 is the "R" slot. It gives no coins, re-enables dragging and shows a prompt to
        // spin again.
        if( iSector == 0 ) {
            globals.Sound(4);
            actorWheel.SetCanDrag( true );  //se puede volver a mover
            label.setText( globals.LANG_GET("wheel_msg2") ); //texto para informar que se puede volver a mover
            label.setVisible( true );
        }
        else {
            //---------------------------------------------------------------------------------------------------------
            //si ha caido algo
            globals.Sound(31);
            // The last index is the "100" slot, which gets an extra sound on top of the normal win
            // sound.
            if(iSector == WHEEL_SECTORS.length - 1) globals.Sound(1); //si es el último

            //Botón para salir. Mostrarlo al poco tiempo
            button.addAction( Actions.sequence( Actions.delay(1f), Actions.visible(true)) );

            //calcular ganancia
            int coinsIncrease = 10;
            // For example, iSector 4 parses "35" into 35 coins. If parsing throws, the prize stays
            // at the default of 10.
            try {
                coinsIncrease = Integer.parseInt( WHEEL_SECTORS[ iSector ] );
            }
            catch( Exception ignored) {}

            //aproximadamente una de cada 10 veces
            if((System.currentTimeMillis() % 10) == 0)
                mainGame.ExecuteOption( 6, GetAppGlobal().GetAppCode() + "_Wheel|" + coinsIncrease );

            //sombra del mensaje
            Label label = new Label( formatWithCoins( "wheel_win", Coins.GetCoinString(coinsIncrease) ), globals.GetSkin() );
            // This local label shadows the field label. It is a dark grey copy drawn first; its
            // left edge is set so the text is centred on labelCenter.x, four character heights
            // above the message spot.
            label.setOrigin( label.getWidth()/2, label.getHeight()/2);
            label.setPosition( labelCenter.x - label.getWidth()/2, labelCenter.y + globals.charsizey * 4 );
            label.setColor( Color.DARK_GRAY);
            uiLayer.addActor( label );

            //mensaje
            float dx = Math.max( 1f, globals.charsizex / 6f );
            // The dx offset is at least one pixel (charsizex 12 gives 2). The white text sits up
            // and right of the shadow and is added later, so it draws on top.
            Label labelText = new Label( formatWithCoins( "wheel_win", Coins.GetCoinString(coinsIncrease) ), globals.GetSkin() );
            labelText.setOrigin( labelText.getWidth()/2, labelText.getHeight()/2);
            labelText.setPosition( label.getX() + dx, label.getY() + dx);
            uiLayer.addActor( labelText );


            //Actualizar monedas
            int  coinsIni = globals.GetCoins().GetCurrent();
            globals.GetCoins().AddCoins( coinsIncrease );
            float coinsSize = globals.charsizex * 3;
            Vector2 center = new Vector2();
            rectangleWheel.getCenter( center );
            final float epsilon = 0.25f;
            // Coins start in a square a quarter of the wheel's shorter side, centred on the wheel.
            // A 400x300 wheel gives 75, so start points lie within 37.5 pixels of the centre on
            // each axis.
            final float errorX = Math.min( rectangleWheel.getWidth(), rectangleWheel.getHeight() ) * epsilon;
            final float errorY = Math.min( rectangleWheel.getWidth(), rectangleWheel.getHeight() ) * epsilon;
            Random rand = new Random();
            // One animation is made per coin won, so the 100 sector starts 100 coin animations.
            float[] delays = new float[coinsIncrease];
            final float minDelay = 0.5f;
            final float maxDelay = 3.0f;
            for( int iDelay = 0; iDelay < coinsIncrease; iDelay++ ){
                // Each delay is uniform in [0.5, 3.0) seconds.
                delays[iDelay] = rand.nextFloat() * (maxDelay - minDelay) + minDelay;
            }
            // Sorting pairs the earliest delay with the lowest running total, so the coins arrive
            // in counting order.
            Arrays.sort(delays);      //so the order is sorted
            for( int iCoin = 0; iCoin < coinsIncrease; iCoin++ ) {
                final float randX = rand.nextFloat() * errorX;
                final float randY = rand.nextFloat() * errorY;
                controlHeader.CoinAnimate(  center.x - errorX / 2 + randX, center.y - errorY / 2 + randY, coinsSize, coinsSize, delays[iCoin], coinsIni + iCoin + 1 );
            }
        }
    }

    FPSLogger fpsLogger;

    /**
     * Set by RebuildStage and cleared in render after PostInitializeControls runs.
     */
    boolean mustPostInitialize;

    ShapeRenderer shapeRenderer = new ShapeRenderer();
    ControlHeader controlHeader = null;

    /**
     * The speed values passed to GradientColors.SetSpeed: slow while idle, fast during a spin.
     */
    private final float GRADIENT_SPEED_SLOW = 6.0f;
    private final float GRADIENT_SPEED_FAST = 0.5f;
    GradientColors gradientColors;

    /**
     * Clear colour used at the start of each frame, before the gradient rectangle is drawn.
     */
    Color backColor = new Color( 0xE180C3FF );

 }
