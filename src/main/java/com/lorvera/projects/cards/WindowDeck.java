/*
 * A modal window for choosing the card front design, the card back and the card size. Each click
 * writes straight to the game config, marks the window changed and refreshes the highlights. The
 * designs are kept in one table and the backs in another, with actors named after their value, and
 * UpdateMarks finds them by those names. Closing tells the listener to rebuild the stage, but only
 * if something changed.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.Games;

// Baraja: diseño de las cartas, reverso y tamaño; al cerrar, si algo cambió, se reconstruye la pantalla
public class WindowDeck extends WindowModal {
    /**
     * This grey tints the choices that are not selected, while the current choice stays white.
     */
    private static final Color COLOR_UNSELECTED = new Color(0.45f, 0.45f, 0.45f, 1f);

    final AppGlobal appGlobal;
    final SettingsChangedListener settingsChangedListener;
    /**
     * The flag is set by any click, even one that picks the value already chosen; hide reads it
     * and then clears it.
     */
    boolean hasChanged = false;
    /**
     * Both tables are kept so UpdateMarks can find the card images again after the window is
     * built.
     */
    Table tableDesigns, tableBacks;
    Label labelSize;

    public WindowDeck(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener) {
        super(appGlobal.LANG_GET("window_deck_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.settingsChangedListener = settingsChangedListener;
    }

    // diseños con todas las cartas del juego: españolas, o de poker en el Gin Rummy
    private DeckType[] GetDesigns() {
        // Gin Rummy gets the two poker designs, and every other game gets the two Spanish 48-card
        // designs.
        if (appGlobal.GetGameID() == Games.GINRUMMY) return new DeckType[]{DeckType.POKER_A, DeckType.POKER_G};
        return new DeckType[]{DeckType.SPANISH48, DeckType.SPANISH48_SOL};
    }

    @Override
    public void InitializeControls(Stage stage) {
        final GameConfig gc = appGlobal.GetGameConfig();
        final MyAssets assets = appGlobal.GetAssets();
        Skin skin = getSkin();
        float pad = appGlobal.pad;
        pad(pad);
        padTop(pad * 3);
        // The card width comes from the shorter side of the stage: on 1280x720 it is
        // round(720*0.16) = 115, and the height divides that by the card ratio.
        float cardW = Math.round(Math.min(stage.getWidth(), stage.getHeight()) * 0.16f);
        float cardH = cardW / CardsUtils.CARD_FACTOR;

        add(new Label(appGlobal.LANG_GET("window_deck_design"), skin)).padBottom(pad / 2);
        row();
        tableDesigns = new Table(skin);
        for (final DeckType deckType : GetDesigns()) {
            Table item = new Table(skin);
            // The image is named after the deck type, since UpdateMarks finds it by that name with
            // findActor.
            item.add(NewCardImage(assets.GetCardFront(deckType), deckType.name())).size(cardW, cardH);
            item.row();
            item.add(new Label(appGlobal.LANG_GET("deck_" + deckType.name().toLowerCase()), skin, "label_tiny"));
            // The listener sits on the whole item, so tapping either the image or its caption
            // selects the design.
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    gc.SetDeckType(deckType);
                    // Each pick also records an achievement as done.
                    Achievements.SaveDone(appGlobal, "cnfcardfor");
                    Changed();
                }
            });
            tableDesigns.add(item).pad(pad / 2);
        }
        add(tableDesigns);
        row();

        add(new Label(appGlobal.LANG_GET("window_deck_back"), skin)).padTop(pad).padBottom(pad / 2);
        row();
        tableBacks = new Table(skin);
        // Only atlas regions whose names start with "reverso" are listed, one image per region, in
        // atlas order.
        for (TextureAtlas.AtlasRegion region : assets.cardsAtlas.getRegions()) {
            if (!region.name.startsWith("reverso")) continue;
            // The region name is used both as the actor name and as the saved back name, and
            // UpdateMarks relies on the two being equal.
            final String name = region.name;
            Image image = NewCardImage(region, name);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    gc.SetReverseCardName(name);
                    Achievements.SaveDone(appGlobal, "cnfcardrev");
                    Changed();
                }
            });
            tableBacks.add(image).size(cardW, cardH).pad(pad / 2);
        }
        add(tableBacks);
        row();

        Table tableSize = new Table(skin);
        tableSize.add(new Label(appGlobal.LANG_GET("window_deck_size"), skin)).padRight(pad);
        // The button passes a step of -1 or +1 to the config, not an absolute size.
        tableSize.add(NewSizeButton("-", "size_smaller", -1)).size(pad * 2.5f);
        labelSize = new Label("", skin);
        labelSize.setName("size_value");
        // The size label starts empty and UpdateMarks fills it.
        tableSize.add(labelSize).width(pad * 4).center().padLeft(pad / 2);
        tableSize.add(NewSizeButton("+", "size_bigger", 1)).size(pad * 2.5f);
        add(tableSize).padTop(pad);
        row();

        TextButton close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        add(close).size(close.getWidth() * 1.5f, close.getHeight() * 1.3f).padTop(pad);
        // The marks are set once after building, so the saved choices are highlighted when the
        // window opens.
        UpdateMarks();
    }

    private Image NewCardImage(TextureRegion region, String name) {
        Image image = new Image(region);
        image.setScaling(Scaling.stretch);
        image.setName(name);
        return image;
    }

    private TextButton NewSizeButton(String text, String name, final int upDown) {
        TextButton button = new TextButton(text, getSkin(), "button_normal");
        button.setName(name);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The config applies the step itself; the resulting factor is read back in
                // UpdateMarks.
                appGlobal.GetGameConfig().SetCardSizeFactor(upDown);
                Changed();
            }
        });
        return button;
    }

    private void Changed() {
        hasChanged = true;
        // A card sound confirms every change.
        appGlobal.Sound("CARD");
        UpdateMarks();
    }

    // el diseño y el reverso elegidos, en su color; los demas, oscurecidos
    private void UpdateMarks() {
        GameConfig gc = appGlobal.GetGameConfig();
        for (DeckType deckType : GetDesigns()) {
            Actor a = tableDesigns.findActor(deckType.name());
            // Every design from GetDesigns must have an actor in tableDesigns, or findActor
            // returns null here.
            a.setColor(deckType == gc.deckType ? Color.WHITE : COLOR_UNSELECTED);
        }
        for (Actor a : tableBacks.getChildren())
            a.setColor(a.getName().equals(gc.reverseCardName) ? Color.WHITE : COLOR_UNSELECTED);
        // The size factor is shown as a rounded percentage, e.g. 1.1 shows as "110%".
        labelSize.setText(Math.round(gc.cardSizeFactor * 100) + "%");
    }

    @Override
    public void hide() {
        super.hide();
        if (hasChanged && settingsChangedListener != null) {
            // Clearing the flag first means a second hide does not ask for another rebuild.
            hasChanged = false;
            settingsChangedListener.HasChanged(WindowSettings.SETTING_REBUILDSTAGE);
        }
    }
}
