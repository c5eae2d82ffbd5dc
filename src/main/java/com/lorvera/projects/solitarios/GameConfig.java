/*
 * Game settings backed by a Preferences store: Load reads back only sounds and particles, the
 * other fields keep their defaults, and each game's deck design is kept under its own deck_<id>
 * key.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Preferences;
import com.lorvera.libs.cards.DeckType;

public class GameConfig {
    private final Preferences prefs;

    public boolean sounds = true;
    public float sounds_volume = 1f;
    public boolean particles = true;
    public int fontSize = 3;
    public String reverseCardName = "reverso1";
    public DeckType deckDesign = null; // diseño de la partida en curso

    public GameConfig(Preferences prefs) {
        this.prefs = prefs;
    }

    public void Load() {
        sounds = prefs.getBoolean("sounds", sounds);
        particles = prefs.getBoolean("particles", particles);
    }

    public boolean IsBackLightColor() {
        return true;
    }

    // diseño de baraja elegido para un juego; def si no hay otro
    public DeckType GetDeck(int gameId, DeckType def) {
        // An unset key reads as 0; if toType yields null for the stored number, def is returned.
        DeckType t = DeckType.toType(prefs.getInteger("deck_" + gameId, 0));
        return t != null ? t : def;
    }

    public void SetDeck(int gameId, DeckType deckType) {
        // flush writes the choice out at once instead of waiting for a later save.
        prefs.putInteger("deck_" + gameId, deckType.toNumber()).flush();
    }
}
