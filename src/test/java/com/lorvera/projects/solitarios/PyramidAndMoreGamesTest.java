/*
 * Rule tests for the pyramid, peak, stock-and-pile and grid games, reusing CountCards, Deck and Up
 * from KlondikeFamilyTest. Tests put cards at grid positions and check which cards are free to
 * take (IsCardAvailable) and which selections are removable (IsSelectionValid). They also check
 * what Move, stock draws and the end flags do. Memory and Puzzle are checked by layout size and
 * distinct numbers instead of CountCards.
 */
package com.lorvera.projects.solitarios;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.projects.solitarios.games.*;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;

import static com.lorvera.projects.solitarios.KlondikeFamilyTest.CountCards;
import static com.lorvera.projects.solitarios.KlondikeFamilyTest.Deck;
import static com.lorvera.projects.solitarios.KlondikeFamilyTest.Up;
import static org.junit.Assert.*;

// Reglas de Giza, Pyramid, TheEgg, TriPeaks, Golf, Grandma, Memory, MonteCarlo, Puzzle y ReturnHome
public class PyramidAndMoreGamesTest {

    @Test
    public void DealsHoldEveryCardOnce() throws Exception {
        GameState[] states = {new GameState_SolGiza(), new GameState_SolPyramid(true), new GameState_SolPyramid(false), new GameState_SolTheEgg(),
                new GameState_SolTriPeaks(1), new GameState_SolGolf(2), new GameState_SolGrandma(), new GameState_SolMonteCarlo(),
                new GameState_SolReturnHome()};
        int[] sizes = {52, 52, 40, 52, 52, 52, 40, 52, 52};
        for (int i = 0; i < states.length; i++) {
            HashSet<String> names = new HashSet<>();
            int n = CountCards(states[i], names);
            if (states[i] instanceof GameState_SolReturnHome) n = ((GameState_SolReturnHome) states[i]).deckAll.size() + 1;
            assertEquals(sizes[i], n);
        }
        GameState_SolMemory memory = new GameState_SolMemory(10);
        // Memory built with 10 lays out 20 cards.
        assertEquals(20, memory.grid.size());
        GameState_SolPuzzle puzzle = new GameState_SolPuzzle();
        HashSet<Integer> numbers = new HashSet<>();
        for (Card c : puzzle.grid) numbers.add(c.number);
        assertEquals(12, numbers.size()); // 11 cartas distintas y el hueco
    }

    @Test
    public void PyramidRemovesFreePairsToItsTarget() {
        GameState_SolPyramid s = new GameState_SolPyramid(true);
        // Positions in these calls are 1-based: position 7 is grid index 6, the first card of row
        // 3 when rows 0 to 3 hold 1, 2, 3 and 4 cards.
        assertEquals(3, s.GetRowFromPos(7));
        assertEquals(0, s.GetColFromPos(7));
        s.grid.set(21, Up(1, 6));
        s.grid.set(22, Up(2, 7));
        s.grid.set(15, Up(3, 13));
        // Positions 22 and 23 are grid indices 21 and 22, and 6 + 7 = 13 makes a removable pair.
        assertTrue(s.IsSelectionValid(22, 23));
        assertFalse(s.IsSelectionValid(16, -1)); // rey tapado
        assertTrue(s.Move(new GameState_SolPyramid.Command_SolPyramid(22, s.grid.get(21), 23, s.grid.get(22))));
        // Row 5, column 0 is index 15; with indices 21 and 22 gone nothing covers it, so the king
        // may be taken alone.
        assertTrue(s.IsCardAvailable(5, 0));
        assertTrue(s.IsSelectionValid(16, -1));
        GameState_SolPyramid spanish = new GameState_SolPyramid(false);
        // This layout has 21 slots (1 + 2 + ... + 6), so index 15 lies in its bottom row and is
        // free from the start.
        assertEquals(21, spanish.grid.size());
        spanish.grid.set(15, Up(1, 12));
        assertTrue(spanish.IsSelectionValid(16, -1)); // rey = 10
        // A draw puts one card on the waste.
        assertTrue(spanish.Move(new GameState_SolPyramid.Command_SolPyramid(true)));
        assertEquals(1, spanish.draws.size());
    }

    @Test
    public void GizaAndTheEggFollowTheirLayouts() {
        GameState_SolGiza g = new GameState_SolGiza();
        g.grid.set(51, Up(1, 13));
        g.grid.set(28, Up(1, 13));
        assertTrue(g.IsSelectionValid(29, -1)); // toda la reserva está libre
        // A pair of kings is refused even though each king alone is accepted.
        assertFalse(g.IsSelectionValid(29, 52));
        // Card 1 of the layout is not free after the deal, while in TheEgg card 19 is.
        assertFalse(g.IsCardAvailable(1));
        GameState_SolTheEgg e = new GameState_SolTheEgg();
        assertFalse(e.IsCardAvailable(1));
        assertTrue(e.IsCardAvailable(19));
        e.draws.add(Up(1, 13));
        // Selecting 0 takes the waste's top card, here a king that needs no partner.
        assertTrue(e.IsSelectionValid(0, -1));
        // A grid of empty cards counts as a won game.
        for (int i = 0; i < e.grid.size(); i++) e.grid.set(i, new Card());
        assertTrue(e.IsWon());
    }

    @Test
    public void TriPeaksAndGolfPlayOneUpOrDown() {
        GameState_SolTriPeaks t = new GameState_SolTriPeaks(2);
        t.draws.add(Up(1, 13));
        for (int i = 0; i < t.grid.size(); i++) t.grid.set(i, new Card());
        // Two face-down cards: index 9, covered by indices 18 and 19, and index 0.
        Card hidden = Up(3, 3), top = Up(4, 4);
        hidden.isReverse = top.isReverse = true;
        t.grid.set(9, hidden);
        t.grid.set(0, top);
        t.grid.set(18, Up(2, 1));
        t.grid.set(19, Up(2, 12));
        // An ace on the waste's king would need the wrap from king to ace; the queen at 19 is one
        // below the king and plays.
        assertFalse(t.IsMoveValid(t.grid.get(18))); // nivel 2: sin K-A
        assertTrue(t.IsMoveValid(t.grid.get(19)));
        assertFalse(t.IsMoveValid(t.grid.get(0))); // boca abajo
        t.grid.set(18, new Card());
        // With false the command plays grid index 19 instead of drawing from the stock.
        GameState_SolTriPeaks.Command_SolTriPeaks cmd = new GameState_SolTriPeaks.Command_SolTriPeaks(false, 19);
        assertTrue(t.Move(cmd));
        // GetNewCards lists the cards turned face up by the move; with 18 and 19 both gone, index
        // 9 is uncovered.
        assertTrue(cmd.GetNewCards().contains(hidden)); // se destapa la carta de encima
        assertFalse(t.grid.get(9).isReverse);

        GameState_SolGolf g = new GameState_SolGolf(1);
        g.draws.add(Up(1, 13));
        g.stacks[0].add(Up(3, 1));
        g.stacks[1].add(Up(3, 5));
        // At level 1 the ace goes on the king. The 5 is then refused because the waste's top card
        // is now the ace.
        assertTrue(g.Move(new GameState_SolGolf.Command_SolGolf(false, 0)));
        assertFalse(g.Move(new GameState_SolGolf.Command_SolGolf(false, 1)));
        g.deckAll.clear();
        for (CardsDeck s : g.stacks) s.clear();
        // An empty stock and empty stacks make a finished, won game.
        assertTrue(g.IsFinished() && g.IsWon());
    }

    @Test
    public void GrandmaTurnsTwoAndRecycles() {
        GameState_SolGrandma s = new GameState_SolGrandma();
        // true with 2 turns two cards from the stock onto the waste.
        assertTrue(s.Move(new GameState_SolGrandma.Command_SolGrandma(true, 2)));
        assertEquals(2, s.draws.size());
        assertFalse(s.IsMoveValid(s.draws.GetLastCard(), -1));
        s.draws.add(Up(2, 1));
        assertTrue(s.Move(new GameState_SolGrandma.Command_SolGrandma(1)));
        assertFalse(s.Move(new GameState_SolGrandma.Command_SolGrandma(true, 0))); // el mazo no está vacío
        while (!s.deckAll.isEmpty()) s.Move(new GameState_SolGrandma.Command_SolGrandma(true, 2));
        assertTrue(s.Move(new GameState_SolGrandma.Command_SolGrandma(true, 0)));
        assertTrue(s.draws.isEmpty());
        // The game counts as finished and lost with two cards still in the stock and the
        // foundations empty.
        s.deckAll = Deck(Up(3, 5), Up(3, 6));
        for (CardsDeck f : s.fountains) f.clear();
        assertTrue(s.IsFinished());
        assertFalse(s.IsWon());
    }

    @Test
    public void MemoryKeepsPairsAndCostsLives() {
        GameState_SolMemory s = new GameState_SolMemory(6);
        int a = 0, b = -1, other = -1;
        // b is a slot matching slot 0 in number and suit pair, since (suit+1)/2 maps suits 1 and 2
        // to 1 and suits 3 and 4 to 2; other is the first slot that does not match.
        for (int i = 1; i < s.grid.size(); i++)
            if (s.grid.get(i).number == s.grid.get(0).number && (s.grid.get(i).suit + 1) / 2 == (s.grid.get(0).suit + 1) / 2) b = i;
            else if (other < 0) other = i;
        assertTrue(s.Move(new GameState_SolMemory.Command_SolMemory(a, -1, -1)));
        // The slot just turned can't be chosen again as the second card.
        assertFalse(s.Move(new GameState_SolMemory.Command_SolMemory(a, a, -1)));
        assertTrue(s.Move(new GameState_SolMemory.Command_SolMemory(other, a, -1)));
        // The mismatch costs one of the 6 lives, leaving 5, and SelReset turns the wrong card face
        // down again.
        assertEquals(5, s.lifes);
        s.SelReset();
        assertTrue(s.grid.get(other).isReverse);
        s.Move(new GameState_SolMemory.Command_SolMemory(a, -1, -1));
        s.Move(new GameState_SolMemory.Command_SolMemory(b, a, -1));
        assertTrue(s.SelPairsOk());
        // founds marks slot b as found.
        assertEquals(1, s.founds[b]);
        // With no lives left the game is finished and lost.
        s.lifes = 0;
        assertTrue(s.IsFinished());
        assertFalse(s.IsWon());
    }

    @Test
    public void MonteCarloRemovesTouchingPairsAndConsolidates() {
        GameState_SolMonteCarlo s = new GameState_SolMonteCarlo();
        // Slots 0 and 6 count as touching; slots 0 and 2 do not.
        s.grid.set(0, Up(1, 4));
        s.grid.set(6, Up(2, 4));
        s.grid.set(2, Up(3, 4));
        assertFalse(s.IsSelectionValid(0, 2)); // no se tocan
        // Nothing can be consolidated until a removed pair has left a gap.
        assertFalse(s.CanConsolidate());
        assertTrue(s.Move(new GameState_SolMonteCarlo.Command_SolMonteCarlo(0, s.grid.get(0), 6, s.grid.get(6))));
        assertTrue(s.CanConsolidate());
        Card second = s.grid.get(1);
        // Consolidating shifts the remaining cards toward the start, so the card from slot 1 moves
        // to slot 0. It also refills the layout up to slot 24.
        assertTrue(s.Move(new GameState_SolMonteCarlo.Command_SolMonteCarlo(true)));
        assertSame(second, s.grid.get(0));
        assertFalse(s.grid.get(24).isNull());
    }

    @Test
    public void PuzzleSlidesIntoTheHoleUntilOrdered() {
        GameState_SolPuzzle s = new GameState_SolPuzzle();
        int hole = s.GetHolePosition();
        ArrayList<Card> active = new ArrayList<>();
        s.GetActiveCards(active);
        assertTrue(active.size() >= 2);
        // A slot at the far end of the 12 is not next to the hole, so sliding it is refused.
        int far = hole < 6 ? 11 : 0;
        assertFalse(s.Move(new GameState_SolPuzzle.Command_SolPuzzle(far, hole)));
        // Takes the slot left of the hole, or the one right of it when the hole starts a row of 4;
        // it is adjacent, slides in, and the hole takes its place.
        int next = hole % 4 == 0 ? hole + 1 : hole - 1;
        assertTrue(s.Move(new GameState_SolPuzzle.Command_SolPuzzle(next, hole)));
        assertEquals(next, s.GetHolePosition());
        CardsDeck sorted = new CardsDeck();
        // Cards 1 to 11 in order with the empty card last count as solved.
        for (int n = 1; n <= 11; n++) sorted.add(Up(1, n));
        sorted.add(new Card());
        s.grid = sorted;
        assertTrue(s.IsFinished());
    }

    @Test
    public void ReturnHomeMovesPilesOneOrThreeToTheLeft() {
        GameState_SolReturnHome s = new GameState_SolReturnHome();
        while (s.grid.size() < 4) assertTrue(s.Move(new GameState_SolReturnHome.Command_SolReturnHome(true)));
        s.grid.get(0).set(0, Up(1, 5));
        s.grid.get(1).set(0, Up(2, 9));
        s.grid.get(2).set(0, Up(3, 8));
        s.grid.get(3).set(0, Up(4, 5));
        // Piles two apart can't be joined, and 5 and 8 of suits 1 and 3 share neither number nor
        // suit.
        assertFalse(s.IsSelectionValid(0, 2));
        // Pile 3 is three to the right of pile 0 and both tops are 5s, so pile 3 goes onto pile 0.
        // That leaves 3 piles, with 2 cards in pile 0.
        assertTrue(s.Move(new GameState_SolReturnHome.Command_SolReturnHome(0, 3)));
        assertEquals(3, s.grid.size());
        assertEquals(2, s.grid.get(0).size());
        s.deckAll.clear();
        while (s.grid.size() > 1) s.grid.remove(1);
        // One pile left and an empty stock make a finished, won game.
        assertTrue(s.IsFinished() && s.IsWon());
    }
}
