/*
 * Builds the main menu: a scrollable column with the title, one button per ITEMS entry and,
 * optionally, a promoted-app card. Every click goes through Clicked, which plays a sound and then
 * changes screen or opens a dialog. render rebuilds the daily-challenge button's text on every
 * frame from the COTD state. RebuildStage runs on each resize, and shownStart limits the start log
 * and the privacy dialog to the first build of this screen instance.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.Apps;
import com.ZaldaNo.Utils.InHouseAds;
import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.framework.LegalUtils;
import com.lorvera.libs.utils.ButtonImageTextTextWidget2;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIStyles;

// Menu principal: jugar o continuar, mapa, partida personalizada, reto diario, ajustes, ayuda, estadisticas, premium, salir
public class MenuScreen extends AbstractScreen {
    private static final String[] ITEMS = {"menu_play", "menu_worldmap", "menu_custom", "menu_cotd", "menu_settings",
            "menu_help", "menu_stats", "menu_premium", "menu_quit"};
    /**
     * The colour render clears with; it is refreshed from the theme on each rebuild and is light
     * grey until the first one.
     */
    private Color backColor = Color.LIGHT_GRAY;
    /**
     * Kept so render can refresh the challenge text; it is null before the first rebuild.
     */
    private TextButton butCOTD = null;
    private COTD cotd;
    private boolean shownStart = false;

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
        cotd = new COTD(mainGame.appGlobal);
    }

    @Override
    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        Theme theme = appGlobal.GetGameConfig().GetTheme();
        backColor = theme.ui.colorBack;
        NewStage();
        float w = stage.getWidth(), h = stage.getHeight();
        // The button width is 85% of the screen, capped at 30 character widths. The height is at
        // least 48, or 2.4 character heights if that is larger.
        float butw = Math.min(w * 0.85f, appGlobal.charsizex * 30), buth = Math.max(48, appGlobal.charsizey * 2.4f);

        Table table = new Table(appGlobal.GetSkin());
        Label title = new Label(appGlobal.LANG_GET("NAME"), appGlobal.GetSkin(), "label_big");
        title.setColor(theme.wordsearch.colorLetterGiven);
        table.add(title).padBottom(appGlobal.pad).row();

        Color color = new Color(0x4A90D9FF);
        for (final String id : ITEMS) {
            TextButton but = new TextButton(Text(id), appGlobal.GetSkin(), "button_normal");
            but.setName(id);
            UIStyles.ApplyStyle(but, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, color,
                    ColorUtils.ColorDarken(color, 0.6f), new Color(0x202020DF));
            but.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Clicked(id);
                }
            });
            if (id.equals("menu_cotd")) butCOTD = but;
            // The challenge button is 1.5 times taller so its two text lines fit.
            table.add(but).size(butw, id.equals("menu_cotd") ? buth * 1.5f : buth).pad(appGlobal.pad / 5).row();
        }

        // The promotion card appears only when app data exists for the current locale and
        // platform.
        InHouseAds.AppData promoteApp = InHouseAds.GetAppData(Apps.APP.wordsearch, appGlobal.GetLangCurrentLocale(), appGlobal.isIOS);
        if (promoteApp != null) {
            TextureRegion icon = appGlobal.GetAssets().quarzoappsAtlas.findRegion(promoteApp.strIcon);
            // Falls back to the launcher icon when the atlas has no region with the promoted
            // icon's name.
            if (icon == null) icon = appGlobal.GetAssets().GetUIControlsTextureRegion("ic_launcher");
            ButtonImageTextTextWidget2 promo = new ButtonImageTextTextWidget2(appGlobal.GetSkin());
            promo.Create(appGlobal, butw, 0f, icon, promoteApp.strTitle, promoteApp.strText,
                    UIActorCreator.Background(new Color(0x20202090)), buth * 1.5f);
            promo.setName("menu_inhouse");
            final String id = promoteApp.strPackageOrAppleId;
            promo.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mainGame.ExecuteOption(10, id);
                }
            });
            table.add(promo).width(butw).padTop(appGlobal.pad / 2).row();
        }

        // The table sits in a full-screen scroll pane, so the menu still fits on short screens.
        ScrollPane scroll = new ScrollPane(table, appGlobal.GetSkin(), "scrollpane_transparent");
        scroll.setBounds(0, 0, w, h);
        stage.addActor(scroll);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        // The flag belongs to the screen instance, so later rebuilds on resize skip the log and
        // privacy checks.
        if (!shownStart) {
            shownStart = true;
            ShowLog(true);
            if (LegalUtils.isDialogNeeded(appGlobal)) ShowPrivacy(false);
        }
    }

    private String Text(String id) {
        if (!id.equals("menu_cotd")) {
            // Play becomes "continue" whenever the "lastcode" preference is non-empty.
            if (id.equals("menu_play") && !TextUtils.isEmpty(GetAppGlobal().GetPreferences().getString("lastcode")))
                return GetAppGlobal().LANG_GET("menu_continue");
            return GetAppGlobal().LANG_GET(id);
        }
        int state = cotd.GetState();
        // The second line shows the done text plus the remaining value when the challenge is
        // finished, the started text when it is saved, and the ready text otherwise.
        String line2 = state == COTD.STATE_FINISHED ? GetAppGlobal().LANG_GET("menu_cotd_done") + " " + cotd.GetRemaining()
                : GetAppGlobal().LANG_GET(state == COTD.STATE_SAVED ? "menu_cotd_started" : "menu_cotd_ready");
        return GetAppGlobal().LANG_GET(id) + " " + cotd.GetToday() + "\n" + line2;
    }

    private void Clicked(String id) {
        GetAppGlobal().Sound(MyAssets.SOUND_BUTTON);
        // Ids not listed in this chain do nothing beyond the sound.
        if (id.equals("menu_play")) ChangeScreenGameWithAd();
        else if (id.equals("menu_worldmap")) mainGame.ChangeScreen(MainGame.SCREEN_WORLDMAP, MainGame.SCREEN_MENU);
        else if (id.equals("menu_custom")) mainGame.ChangeScreen(MainGame.SCREEN_SETCUSTOM, MainGame.SCREEN_MENU);
        else if (id.equals("menu_cotd")) mainGame.ChangeScreen(MainGame.SCREEN_CALENDAR, MainGame.SCREEN_MENU);
        else if (id.equals("menu_settings")) ShowSettings();
        else if (id.equals("menu_help")) ShowHelp();
        else if (id.equals("menu_stats")) ShowStats();
        else if (id.equals("menu_premium")) ShowPremium();
        else if (id.equals("menu_quit")) ScreenPrevious();
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        // Set on every frame, so the challenge state and remaining value stay current without a
        // rebuild.
        if (butCOTD != null) butCOTD.setText(Text("menu_cotd"));
        stage.act(delta);
        stage.draw();
        if (toast != null) toast.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }
}
