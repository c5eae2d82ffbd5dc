/*
 * Plays the ten-pile game on one shuffled deck, with the Spider run rules taken from
 * GameState_SolSpider.IsRun and ToArray. Stock cards reach the table in two ways: a deal of one
 * card per column while more cards remain than columns, and, once the stock is down to ten or
 * fewer, single face-up cards played from it as position 99. Move validates, saves undo and
 * performs the change. It then turns up the stock's top card when needed and lets AfterMove remove
 * finished runs and report them in the command.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.ArrayList;

// Diez montones: una baraja, 10 columnas de 4 (la última boca arriba); el mazo reparte una fila mientras le queden
// más cartas que columnas; las que sobran se juegan de una en una (la de arriba boca arriba, posición 99).
// Reglas de Spider: se construye descendiendo, se mueven escaleras del mismo palo, las completas salen.
public class GameState_SolTenPiles extends GameState {
    public CardsDeck[] grid = NewDecks(10);
    public CardsDeck deckAll = new CardsDeck();
    public CardsDeck sequencesFinished = new CardsDeck();

    public static class Command_SolTenPiles {
        public boolean deal;
        public int posFrom, sizeBlock, posTo;
        public int[] completeSuits = null;
        public int[] discoverdNewCards = null;

        public Command_SolTenPiles(boolean deal) {
            this.deal = deal;
        }

        public Command_SolTenPiles(int posFrom, int sizeBlock, int posTo) {
            this.posFrom = posFrom;
            this.sizeBlock = sizeBlock;
            this.posTo = posTo;
        }
    }

    public GameState_SolTenPiles() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        // 40 cards dealt round-robin give four to each column.
        for (int i = 0; i < 40; i++) grid[i % grid.length].add(deckAll.remove(deckAll.size() - 1));
        for (CardsDeck d : grid) d.GetLastCard().isReverse = false;
    }

    // mode 2: sigue la escalera del mismo palo; 1: una más alta de cualquier palo; 0: también columna vacía
    public boolean IsMoveValid(int posFrom, int sizeBlock, int posTo, int mode) {
        // posFrom is checked further down because 99, meaning the stock, is allowed.
        if (posTo < 0 || posTo >= grid.length || posFrom == posTo) return false;
        Card first, top = grid[posTo].GetLastCard();
        if (posFrom == 99) {
            first = deckAll.GetLastCard();
            // Only the stock's single face-up top card can be played, so sizeBlock must be 1.
            if (sizeBlock != 1 || first == null || first.isReverse) return false;
        } else {
            if (posFrom < 0 || posFrom >= grid.length || !GameState_SolSpider.IsRun(deckType, grid[posFrom], sizeBlock)) return false;
            first = grid[posFrom].get(grid[posFrom].size() - sizeBlock);
        }
        // An empty column accepts a card only in mode 0.
        if (top == null) return mode == 0;
        return deckType.GetNextCard(first.number) == top.number && (mode < 2 || top.suit == first.suit);
    }

    public void GetActiveCards(int[] perColumn) {
        for (int c = 0; c < grid.length && c < perColumn.length; c++) {
            int n = 0;
            while (n < grid[c].size() && GameState_SolSpider.IsRun(deckType, grid[c], n + 1)) n++;
            perColumn[c] = n;
        }
    }

    public boolean Move(Command_SolTenPiles cmd) {
        if (cmd.deal) {
            // Strictly more cards than columns are needed: if 12 remain, a deal runs and leaves 2;
            // if 10 remain, no deal is possible and those cards are played one by one.
            if (deckAll.size() <= grid.length) return false;
            SaveUndo();
            for (CardsDeck d : grid) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                d.add(c);
            }
        } else {
            if (!IsMoveValid(cmd.posFrom, cmd.sizeBlock, cmd.posTo, 0)) return false;
            SaveUndo();
            // Position 99 takes the card from the stock instead of from a column.
            CardsDeck from = cmd.posFrom == 99 ? deckAll : grid[cmd.posFrom];
            for (int i = from.size() - cmd.sizeBlock; i < from.size(); ) grid[cmd.posTo].add(from.remove(i));
        }
        // Once the stock holds no more than one card per column, its top is turned face up after
        // every move so it can be played; this covers the deal that brings it down and each card
        // played from it.
        if (deckAll.size() <= grid.length && deckAll.GetLastCard() != null) deckAll.GetLastCard().isReverse = false;
        // For a stock play posFrom is 99, which matches no column, so only columns that lost a run
        // can turn up a card.
        AfterMove(cmd.deal ? -1 : cmd.posFrom, cmd);
        return true;
    }

    // saca las escaleras completas y da la vuelta a las nuevas últimas cartas
    private void AfterMove(int posFrom, Command_SolTenPiles cmd) {
        ArrayList<Integer> complete = new ArrayList<>(), discovered = new ArrayList<>();
        int n = deckType.GetNumCardsPerSuit();
        for (int c = 0; c < grid.length; c++) {
            CardsDeck d = grid[c];
            if (d.size() >= n && GameState_SolSpider.IsRun(deckType, d, n) && deckType.NumberToPos(d.GetLastCard().number) == 0) {
                for (int i = d.size() - n; i < d.size(); ) sequencesFinished.add(d.remove(i));
                complete.add(c);
            }
            // Only the source column or a column just cleared of a run can expose a face-down
            // card.
            if (d.GetLastCard() != null && d.GetLastCard().isReverse && (c == posFrom || complete.contains(c))) {
                d.GetLastCard().isReverse = false;
                discovered.add(c);
            }
        }
        cmd.completeSuits = GameState_SolSpider.ToArray(complete);
        cmd.discoverdNewCards = GameState_SolSpider.ToArray(discovered);
    }

    @Override
    public boolean IsFinished() {
        // Four finished whole-suit runs and an empty stock end the game.
        return deckAll.isEmpty() && sequencesFinished.size() == 4 * deckType.GetNumCardsPerSuit();
    }
}
