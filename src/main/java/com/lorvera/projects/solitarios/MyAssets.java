/*
 * Loads the UI and card texture atlases and the fonts, and hands out regions and sounds from them.
 * Sounds are opened on first request and cached by file name, so each file is created once. Region
 * lookups go by atlas name, and a card back falls back to reverso1 when the requested name is
 * absent.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.MyFonts;

import java.util.HashMap;

public class MyAssets {
    private final AppGlobal appGlobal;
    public TextureAtlas uiControlsAtlas;
    public TextureAtlas cardsAtlas;
    public MyFonts myFonts;
    private final HashMap<String, Sound> sounds = new HashMap<>();

    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void load() {
        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
        cardsAtlas = new TextureAtlas(Gdx.files.internal("images/cards.atlas"));
        myFonts = new MyFonts();
        myFonts.Load(appGlobal);
    }

    public Sound GetSound(String name) {
        Sound sound = sounds.get(name);
        if (sound == null) {
            FileHandle fh = Gdx.files.internal("sounds/" + name);
            // A missing file yields null and is not cached, so it is checked again on every
            // request.
            if (!fh.exists()) return null;
            sound = Gdx.audio.newSound(fh);
            sounds.put(name, sound);
        }
        return sound;
    }

    public TextureRegion GetCardFront(DeckType deckType) {
        // The region name is the deck type's enum name in lower case.
        return cardsAtlas.findRegion(deckType.name().toLowerCase());
    }

    public TextureRegion GetCardBack(String reverseCardName) {
        TextureRegion region = cardsAtlas.findRegion(reverseCardName);
        return region != null ? region : cardsAtlas.findRegion("reverso1");
    }

    // kind: -1 imagen de volver a dar el mazo, -2 hueco de descartes, 0..4 hueco de una fuente (o de su palo)
    public TextureRegion GetFountainTextureRegion(DeckType deckType, int kind) {
        // Deck type and any kind other than -1 are ignored, so every other call returns the same
        // fountain region.
        return cardsAtlas.findRegion(kind == -1 ? "fountain_recycle" : "fountain");
    }
}
