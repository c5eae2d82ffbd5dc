package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.Collections;

// Memoria: NUMPAIRS parejas (mismo número y mismo color) boca abajo; se dan la vuelta dos por turno; una pareja
// se queda boca arriba; un fallo cuesta una vida. Vidas = número de parejas. Se gana con todas las parejas; se
// pierde sin vidas.
public class GameState_SolMemory extends GameState {
    public int NUMPAIRS;
    public CardsDeck grid = new CardsDeck();
    public int sel1 = -1, sel2 = -1;
    public int[] founds;
    public int lifes;

    public static class Command_SolMemory {
        public int pos, prevSel1, prevSel2;

        public Command_SolMemory(int pos, int prevSel1, int prevSel2) {
            this.pos = pos;
            this.prevSel1 = prevSel1;
            this.prevSel2 = prevSel2;
        }
    }

    public GameState_SolMemory(int numPairs) {
        NUMPAIRS = numPairs;
        lifes = numPairs;
        deckType = DeckType.POKER_A;
        CardsDeck deck = NewShuffledDeck(1);
        for (Card c : deck) {
            if (grid.size() == 2 * numPairs) break;
            if (c.suit == 1 || c.suit == 3) {
                grid.add(c);
                grid.add(new Card(c.suit + 1, c.number));
            }
        }
        for (Card c : grid) c.isReverse = true;
        Collections.shuffle(grid, random);
        founds = new int[grid.size()];
    }

    public boolean SelIsComplete() {
        return sel1 >= 0 && sel2 >= 0;
    }

    public boolean SelPairsOk() {
        return SelIsComplete() && grid.get(sel1).number == grid.get(sel2).number && IsRed(grid.get(sel1)) == IsRed(grid.get(sel2));
    }

    // da la vuelta a una pareja fallida
    public void SelReset() {
        for (int s : new int[]{sel1, sel2}) if (s >= 0 && founds[s] == 0) grid.get(s).isReverse = true;
        sel1 = -1;
        sel2 = -1;
    }

    public boolean Move(Command_SolMemory cmd) {
        int p = cmd.pos;
        if (IsFinished() || p < 0 || p >= grid.size() || founds[p] == 1 || p == sel1 || SelIsComplete()) return false;
        SaveUndo();
        grid.get(p).isReverse = false;
        if (sel1 < 0) sel1 = p;
        else {
            sel2 = p;
            if (SelPairsOk()) founds[sel1] = founds[sel2] = 1;
            else lifes--;
        }
        return true;
    }

    @Override
    public boolean IsWon() {
        for (int f : founds) if (f == 0) return false;
        return true;
    }

    @Override
    public boolean IsFinished() {
        return IsWon() || lifes <= 0;
    }
}
