package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Cuatro reyes (solitario de la suerte): una fila por palo con n-1 cartas boca abajo y el hueco del rey al final;
// 4 cartas al mazo, la primera es la carta libre. La carta libre va a su sitio (fila de su palo, columna de su
// número) y la que estaba allí pasa a ser la libre; un rey va a su hueco y la libre sale del mazo. Con el mazo y la
// carta libre agotados se destapan las que quedan: se gana si todas están en su sitio.
public class GameState_Sol4Kings extends GameState {
    public CardsDeck[] suits = NewDecks(4);
    public CardsDeck deckAll;
    public Card freecard;

    public static class Command_Sol4Kings {
        public Card card;

        public Command_Sol4Kings(Card card) {
            this.card = card;
        }
    }

    public GameState_Sol4Kings() {
        deckType = DeckType.SPANISH40;
        deckAll = NewShuffledDeck(1);
        for (CardsDeck row : suits)
            for (int i = 0; i < deckType.GetNumCardsPerSuit() - 1; i++) row.add(deckAll.remove(deckAll.size() - 1));
        NextFromDeck();
    }

    private void NextFromDeck() {
        freecard = deckAll.isEmpty() ? null : deckAll.remove(deckAll.size() - 1);
        if (freecard != null) freecard.isReverse = false;
    }

    private boolean IsEndPhase() {
        return freecard == null && deckAll.isEmpty();
    }

    public boolean Move(Command_Sol4Kings cmd) {
        Card c = cmd.card;
        if (c == null) return false;
        if (freecard != null && c.EqualsWithDeckId(freecard)) {
            CardsDeck row = suits[c.suit - 1];
            int pos = deckType.NumberToPos(c.number);
            if (pos < 0 || pos > row.size() || (pos == row.size() && pos != deckType.GetNumCardsPerSuit() - 1)) return false;
            // la pantalla destapa la carta siguiente antes de la jugada: se guarda boca abajo
            Card uncovered = pos == row.size() ? deckAll.GetLastCard() : row.get(pos);
            if (uncovered != null) uncovered.isReverse = true;
            SaveUndo();
            c.isReverse = false;
            if (pos == row.size()) {
                row.add(c);
                NextFromDeck();
            } else {
                freecard = row.set(pos, c);
                freecard.isReverse = false;
            }
            return true;
        }
        if (!IsEndPhase()) return false;
        for (CardsDeck row : suits)
            for (Card r : row)
                if (r.EqualsWithDeckId(c)) {
                    r.isReverse = true; // la pantalla le da la vuelta antes de la jugada
                    if (IsFinished()) return false;
                    SaveUndo();
                    r.isReverse = false;
                    return true;
                }
        return false;
    }

    private boolean InPlace(Card c, int row, int pos) {
        return !c.isReverse && c.suit == row + 1 && deckType.NumberToPos(c.number) == pos;
    }

    @Override
    public boolean IsFinished() {
        if (!IsEndPhase()) return false;
        boolean hidden = false;
        for (int r = 0; r < suits.length; r++)
            for (int i = 0; i < suits[r].size(); i++) {
                Card c = suits[r].get(i);
                if (c.isReverse) hidden = true;
                else if (!InPlace(c, r, i)) return true;
            }
        return !hidden;
    }

    @Override
    public boolean IsWon() {
        for (int r = 0; r < suits.length; r++)
            for (int i = 0; i < suits[r].size(); i++)
                if (!InPlace(suits[r].get(i), r, i)) return false;
        return IsFinished();
    }
}
