package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Golf: 7 montones de 5 boca arriba; la de arriba de un montón va a los descartes si es una más o una menos que la
// de arriba de los descartes; el mazo da de una en una, sin segunda vuelta. Nivel 1: de K se pasa a A; nivel 2: sin
// vuelta. Se gana vaciando los montones.
public class GameState_SolGolf extends GameState {
    public int level;
    public int NUMCARDS = 5;
    public CardsDeck[] stacks = NewDecks(7);
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();

    public static class Command_SolGolf {
        public boolean draw;
        public int stack;

        public Command_SolGolf(boolean draw, int stack) {
            this.draw = draw;
            this.stack = stack;
        }
    }

    public GameState_SolGolf(int level) {
        this.level = level;
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        for (CardsDeck s : stacks)
            for (int i = 0; i < NUMCARDS; i++) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                s.add(c);
            }
        Card first = deckAll.remove(deckAll.size() - 1);
        first.isReverse = false;
        draws.add(first);
    }

    public int FindCardStack(Card card) {
        for (int i = 0; i < stacks.length; i++)
            if (stacks[i].GetLastCard() != null && stacks[i].GetLastCard().EqualsWithDeckId(card)) return i;
        return -1;
    }

    public boolean IsMoveValid(Card card) {
        int i = FindCardStack(card);
        return i >= 0 && GameState_SolTriPeaks.IsNeighbour(deckType, stacks[i].GetLastCard(), draws.GetLastCard(), level == 1);
    }

    public boolean Move(Command_SolGolf cmd) {
        if (cmd.draw) {
            if (deckAll.isEmpty()) return false;
            SaveUndo();
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            draws.add(c);
            return true;
        }
        if (cmd.stack < 0 || cmd.stack >= stacks.length || stacks[cmd.stack].isEmpty() || !IsMoveValid(stacks[cmd.stack].GetLastCard()))
            return false;
        SaveUndo();
        draws.add(stacks[cmd.stack].remove(stacks[cmd.stack].size() - 1));
        return true;
    }

    @Override
    public boolean IsWon() {
        for (CardsDeck s : stacks) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public boolean IsFinished() {
        if (IsWon()) return true;
        if (!deckAll.isEmpty()) return false;
        for (CardsDeck s : stacks) if (!s.isEmpty() && IsMoveValid(s.GetLastCard())) return false;
        return true;
    }
}
