/*
 * Rule tests for the games where cards are put on fixed slots or removed in sets, reusing
 * CountCards and Up from KlondikeFamilyTest. Each test writes cards straight into a state's public
 * grid, freecard or piles, then checks IsMoveValid, the selection checks or Move. It also checks
 * the scores and the end flags IsFinished and IsWon.
 */
package com.lorvera.projects.solitarios;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.projects.solitarios.games.*;
import org.junit.Test;

import java.util.HashSet;

import static com.lorvera.projects.solitarios.KlondikeFamilyTest.CountCards;
import static com.lorvera.projects.solitarios.KlondikeFamilyTest.Up;
import static org.junit.Assert.*;

// Reglas de 4Kings, Clock, Add8, MakePairs, BlackJackDiamond, PokerSquares, FaceCardsDance y Dimaryp
public class PlacementGamesTest {

    @Test
    public void DealsHoldEveryCardOnce() throws Exception {
        GameState[] states = {new GameState_Sol4Kings(), new GameState_SolClock(), new GameState_SolAdd8(), new GameState_SolMakePairs(),
                new GameState_SolBlackJackDiamond(), new GameState_SolPokerSquares(), new GameState_SolFaceCardsDance(), new GameState_SolDimaryp()};
        // sizes[i] is the deal size of states[i]: Clock holds 48, the full-deck games 52 and the
        // rest 40.
        int[] sizes = {40, 48, 40, 40, 52, 52, 40, 52};
        for (int i = 0; i < states.length; i++) {
            HashSet<String> names = new HashSet<>();
            assertEquals(sizes[i], CountCards(states[i], names));
            assertEquals(sizes[i], names.size());
        }
    }

    @Test
    public void FourKingsSwapsTheFreeCardAndEndsWhenEveryCardIsRevealed() {
        GameState_Sol4Kings s = new GameState_Sol4Kings();
        assertFalse(s.Move(new GameState_Sol4Kings.Command_Sol4Kings(s.suits[0].get(0)))); // no es la libre
        // Places whatever card is free until none is left; each card placed must end face up.
        while (s.freecard != null) {
            Card free = s.freecard;
            assertTrue(s.Move(new GameState_Sol4Kings.Command_Sol4Kings(free)));
            assertFalse(free.isReverse);
        }
        for (CardsDeck row : s.suits) assertEquals(10, row.size()); // los 4 reyes en su hueco
        // Then each card still face down is touched, one per move. IsFinished is checked first so
        // that no move follows the end.
        for (CardsDeck row : s.suits)
            for (Card c : row)
                if (c.isReverse && !s.IsFinished()) assertTrue(s.Move(new GameState_Sol4Kings.Command_Sol4Kings(c)));
        assertTrue(s.IsFinished());
    }

    @Test
    public void ClockPutsTheFreeCardUnderItsHour() {
        GameState_SolClock s = new GameState_SolClock();
        // Hour 12, at index 11, starts with 3 cards.
        assertEquals(3, s.hours[11].size());
        Card free = s.freecard;
        // A card that is not the free one is refused.
        assertFalse(s.Move(new GameState_SolClock.Command_SolClock(s.hours[0].get(0))));
        assertTrue(s.Move(new GameState_SolClock.Command_SolClock(free)));
        // The placed card goes to the bottom (index 0) of hours[number - 1]: a 5 goes under
        // hours[4].
        assertSame(free, s.hours[free.number - 1].get(0));
        while (s.freecard != null) assertTrue(s.Move(new GameState_SolClock.Command_SolClock(s.freecard)));
        // With n cards in hours[11] the expression equals 4 exactly when CountCards(false) returns
        // n.
        assertEquals(4, s.hours[11].CountCards(false) - (s.hours[11].size() - 4)); // los 4 reyes boca arriba en las 12
        // Rescans every hour and touches face-down cards until the game reports finished.
        while (!s.IsFinished())
            for (CardsDeck h : s.hours)
                for (Card c : h) if (c.isReverse && !s.IsFinished()) s.Move(new GameState_SolClock.Command_SolClock(c));
        assertTrue(s.IsFinished());
    }

    @Test
    public void Add8AndMakePairsRemoveTheirSetsAndRefill() {
        GameState_SolAdd8 a = new GameState_SolAdd8();
        a.grid.set(0, Up(1, 3));
        a.grid.set(1, Up(2, 5));
        a.grid.set(2, Up(3, 4));
        a.grid.set(3, Up(1, 10));
        a.grid.set(4, Up(1, 11));
        a.grid.set(5, Up(1, 12));
        // 3 and 4 make 7, not 8, so slots 0 and 2 fail as a pair; -1 fills the unused third slot.
        assertFalse(a.IsSelectionValid(0, 2, -1));
        // The three cards 10, 11 and 12 form a valid set of three.
        assertTrue(a.IsSelectionValid(3, 4, 5));
        // The command names each slot with its card. 3 + 5 = 8 removes both cards, and the two
        // slots are refilled from the stock, which is left with 29 cards.
        assertTrue(a.Move(new GameState_SolAdd8.Command_SolAdd8(0, new Card(1, 3), 1, new Card(2, 5), -1, null)));
        assertEquals(29, a.deckAll.size());
        // Tests use new Card() for an empty slot; after the refill slot 0 holds a real card again.
        assertFalse(a.grid.get(0).isNull());

        GameState_SolMakePairs m = new GameState_SolMakePairs();
        m.grid.set(0, Up(1, 3));
        m.grid.set(1, Up(2, 3));
        m.grid.set(2, Up(3, 4));
        // MakePairs needs two cards of equal number: 3 and 4 fail, and three cards fail even with
        // a pair among them.
        assertFalse(m.IsSelectionValid(0, 2, -1));
        assertFalse(m.IsSelectionValid(0, 1, 2));
        assertTrue(m.Move(new GameState_SolMakePairs.Command_SolMakePairs(0, new Card(1, 3), 1, new Card(2, 3), -1, null)));
        // Empties the stock and eight of the nine slots, leaving a lone 5 in slot 4. Nothing can
        // be paired, so the game is over but lost.
        m.deckAll.clear();
        for (int i = 0; i < 9; i++) m.grid.set(i, new Card());
        m.grid.set(4, Up(1, 5));
        assertTrue(m.IsFinished());
        assertFalse(m.IsWon());
    }

    @Test
    public void BlackJackDiamondScoresCompleteLines() {
        GameState_SolBlackJackDiamond s = new GameState_SolBlackJackDiamond();
        // An ace and a king in slots 0 and 1; the free 5 placed in slot 2 completes row 0.
        s.grid[0] = Up(1, 1);
        s.grid[1] = Up(2, 13);
        s.freecard = Up(3, 5);
        // Slot 0 is already taken.
        assertFalse(s.IsMoveValid(s.freecard, 0));
        GameState_SolBlackJackDiamond.Command_SolBlackJackDiamond cmd = new GameState_SolBlackJackDiamond.Command_SolBlackJackDiamond(s.freecard, 2);
        assertTrue(s.Move(cmd));
        assertEquals(16, cmd.CALC_last_points.rows[0]); // A(1) + K(10) + 5
        // A row that is not yet complete reports -1.
        assertEquals(-1, cmd.CALC_last_points.rows[1]);
        // points adds up the row scores, 16 after this first line.
        assertEquals(16, s.points);
        assertEquals(1, s.FindCol(0));
        assertEquals(0, s.FindCol(3));
        // Fills every remaining slot of the 16, after which the game is finished.
        for (int i = 0; i < 16; i++) if (s.grid[i] == null) s.grid[i] = Up(4, 10);
        assertTrue(s.IsFinished());
    }

    @Test
    public void PokerSquaresScoresHands() {
        GameState_SolPokerSquares s = new GameState_SolPokerSquares();
        // Ace, 10, jack and queen of suit 1; the free king in slot 4 completes row 0.
        int[][] row = {{1, 1}, {1, 10}, {1, 11}, {1, 12}};
        for (int i = 0; i < 4; i++) s.grid[i] = Up(row[i][0], row[i][1]);
        s.freecard = Up(1, 13);
        assertFalse(s.IsMoveValid(s.freecard, 0));
        GameState_SolPokerSquares.Command_SolPokerSquares cmd = new GameState_SolPokerSquares.Command_SolPokerSquares(s.freecard, 4);
        assertTrue(s.Move(cmd));
        // Ace to king of one suit scores 100.
        assertEquals(100, cmd.CALC_last_points.rows[0]);
        // Slots 5 to 9, which form row 1, get four 7s in suits 2 and 1 and a 3 in slot 9: four of
        // a kind scores 50.
        for (int i = 5; i < 10; i++) s.grid[i] = Up(1 + i % 2, i == 9 ? 3 : 7);
        assertEquals(50, s.GetPoints().rows[1]);
        // The other slots are still empty, so the game is not finished.
        assertFalse(s.IsFinished());
    }

    @Test
    public void FaceCardsDancePutsFiguresOnTheirSlotsAndRemovesPairs() {
        GameState_SolFaceCardsDance s = new GameState_SolFaceCardsDance();
        s.freecard = Up(1, 12);
        assertFalse(s.IsMoveValidPut(s.freecard, 0)); // el rey solo en las esquinas
        // Slot 4 accepts the card of number 12.
        assertTrue(s.Move(new GameState_SolFaceCardsDance.Command_SolFaceCardsDance(s.freecard, 4)));
        // Fills the other empty slots of the 16 with 5s of suit 2, except slot 12, which gets a 3.
        for (int i = 0; i < 16; i++) if (s.grid[i] == null) s.grid[i] = Up(2, i == 12 ? 3 : 5);
        s.phase = 2;
        // The two 5s in slots 13 and 14 are refused as a pair, while the 3 in slot 12 with the 5
        // in slot 13 is taken below.
        assertFalse(s.IsSelectionValidGet(13, 14));
        assertTrue(s.Move(new GameState_SolFaceCardsDance.Command_SolFaceCardsDance(12, s.grid[12], 13, s.grid[13])));
        // Taking the pair returns the phase to 1 and deals a new free card.
        assertEquals(1, s.phase);
        assertNotNull(s.freecard);
    }

    @Test
    public void DimarypNeedsBothParentsAndANeighbourValue() {
        GameState_SolDimaryp s = new GameState_SolDimaryp();
        // Slot 7 rests on slots 0 and 1, and slot 27 on slots 25 and 26.
        assertArrayEquals(new int[]{0, 1}, GameState_SolDimaryp.PARENTS[7]);
        assertArrayEquals(new int[]{25, 26}, GameState_SolDimaryp.PARENTS[27]);
        s.grid[0] = Up(1, 5);
        s.grid[1] = Up(2, 9);
        s.freecard = Up(3, 7);
        // 7 is one away from neither 5 nor 9, the values in slot 7's parents, so it is refused.
        assertFalse(s.Move(new GameState_SolDimaryp.Command_SolDimaryp(s.freecard, 90, 7)));
        s.freecard = Up(3, 6);
        // 6 is one away from the 5 in parent slot 0.
        assertTrue(s.Move(new GameState_SolDimaryp.Command_SolDimaryp(s.freecard, 90, 7)));
        // Sending the next free card to 91 puts it in discards.
        assertTrue(s.Move(new GameState_SolDimaryp.Command_SolDimaryp(s.freecard, 90, 91)));
        assertEquals(1, s.discards.size());
        // With the stock, free card and discards empty and the grid incomplete, the game ends
        // lost.
        s.deckAll.clear();
        s.freecard = null;
        s.discards.clear();
        assertTrue(s.IsFinished());
        assertFalse(s.IsWon());
    }
}
