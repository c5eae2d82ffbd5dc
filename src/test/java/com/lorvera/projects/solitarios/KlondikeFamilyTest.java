/*
 * Rule tests for the Klondike-like games, driving each GameState subclass directly through
 * IsMoveValid and Move with Command objects and reading its public piles. CountCards walks the
 * public fields by reflection, so a deal can be checked to hold each card exactly once whatever
 * the game calls its piles. Deck and Up let a test overwrite a pile with face-up cards to set up a
 * position. The other rule test classes import these three helpers statically.
 */
package com.lorvera.projects.solitarios;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.projects.solitarios.games.*;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;

import static org.junit.Assert.*;

// Reglas de Klondike, Canfield, Cuarenta ladrones, FreeCell, Spider y Diez montones
public class KlondikeFamilyTest {

    // todas las cartas de la partida (mazos, columnas, fuentes, celdas), por su nombre
    static int CountCards(GameState s, HashSet<String> names) throws Exception {
        // Counts the non-null cards in public fields holding a CardsDeck[], a CardsDeck, a Card[]
        // or a Card, and adds each card's toString to names. Comparing the count with names.size
        // then catches a card dealt twice.
        int n = 0;
        for (Field f : s.getClass().getFields()) {
            Object v = f.get(s);
            // Each value becomes an array of candidates: a CardsDeck[] as it is, anything else
            // wrapped alone, so every kind of field goes through the same loop.
            Object[] decks = v instanceof CardsDeck[] ? (Object[]) v : v instanceof Card[] ? new Object[]{v} : new Object[]{v};
            for (Object d : decks) {
                Iterable<?> cards = d instanceof CardsDeck ? (CardsDeck) d : d instanceof Card[] ? java.util.Arrays.asList((Card[]) d) : null;
                // A lone Card becomes a one-element list. A value that is no deck, card array or
                // card, null included, leaves cards null and is skipped.
                if (d instanceof Card) cards = java.util.Collections.singletonList(d);
                if (cards == null) continue;
                for (Object c : cards)
                    if (c != null) {
                        n++;
                        // For the 104-card deals the names must still be 104 distinct strings, so
                        // toString has to tell the two copies of a card apart.
                        names.add(c.toString());
                    }
            }
        }
        return n;
    }

    /**
     * Cards are added in argument order; the last argument is the top card that GetLastCard
     * returns, and the first is get(0).
     */
    static CardsDeck Deck(Card... cards) {
        CardsDeck d = new CardsDeck();
        for (Card c : cards) d.add(c);
        return d;
    }

    /**
     * The tests treat a new Card as face up and set isReverse by hand when they need a face-down
     * card.
     */
    static Card Up(int suit, int number) {
        return new Card(suit, number);
    }

    @Test
    public void DealsHoldEveryCardOnce() throws Exception {
        // Parallel arrays: sizes[i] is the number of cards expected in the deal of states[i].
        GameState[] states = {new GameState_SolKlondike(), new GameState_SolKlondikeClassic(3), new GameState_SolCanfield(),
                new GameState_Sol40Thieves(false), new GameState_SolFreecell(false), new GameState_SolSpider(1),
                new GameState_SolSpider(4), new GameState_SolTenPiles()};
        int[] sizes = {52, 52, 52, 104, 52, 104, 104, 52};
        for (int i = 0; i < states.length; i++) {
            HashSet<String> names = new HashSet<>();
            // Both the count and the number of distinct names must match, so a missing card and a
            // duplicated one each fail.
            assertEquals(sizes[i], CountCards(states[i], names));
            assertEquals(sizes[i], names.size());
        }
    }

    @Test
    public void KlondikeDrawsRecyclesAndBuildsAlternateColours() {
        GameState_SolKlondikeClassic s = new GameState_SolKlondikeClassic(3);
        // The command built with true is a stock draw; the state was built with 3, and the first
        // draw takes 3 cards.
        GameState_SolKlondikeClassic.Command_SolKlondikeClassic draw = new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(true);
        assertTrue(s.Move(draw));
        assertEquals(3, draw.numCardsDrawn);
        assertFalse(s.draws.GetLastCard().isReverse);
        while (!s.deckAll.isEmpty()) s.Move(new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(true));
        assertTrue(s.Move(new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(true)));
        assertEquals(24, s.deckAll.size());
        assertTrue(s.deckAll.GetLastCard().isReverse);

        Card hidden = new Card(1, 2);
        hidden.isReverse = true;
        s.grid[0] = Deck(hidden, Up(2, 8));
        s.grid[1] = Deck(Up(3, 7));
        s.grid[2] = Deck(Up(4, 9));
        // Here columns are numbered from 1 and the arguments are (from, count, to), so this moves
        // grid[1]'s top card onto grid[0].
        assertTrue(s.IsMoveValid(2, 1, 1)); // 7 negro sobre 8 rojo
        // The reverse move fails because the 8 is higher than the 7.
        assertFalse(s.IsMoveValid(1, 1, 2));
        // Suits 1 and 2 count as the same colour, so the 8 of suit 2 may not go on this 9 of suit
        // 1.
        s.grid[2] = Deck(Up(1, 9));
        assertFalse(s.Move(new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(1, 1, 3))); // mismo color
        s.grid[2] = Deck(Up(4, 9));
        assertTrue(s.Move(new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(2, 1, 1)));
        // Moves the two-card run 8,7 from column 1 onto the 9 of suit 4, which leaves the
        // face-down card on top of column 1.
        GameState_SolKlondikeClassic.Command_SolKlondikeClassic         block = new GameState_SolKlondikeClassic.Command_SolKlondikeClassic(1, 2, 3);
        assertTrue(s.Move(block));
        // The command records that a card was uncovered, and that card is turned face up.
        assertTrue(block.hasDiscoverdNewCard);
        assertFalse(hidden.isReverse || s.grid[0].get(0).isReverse);
        s.grid[4] = Deck();
        // Column 3 now holds 9,8,7. A two-card move starts at the 8, which is no king, so the
        // empty column 5 refuses it.
        assertFalse(s.IsMoveValid(3, 2, 5)); // solo el Rey a una columna vacía
    }

    @Test
    public void KlondikeUndoRestoresTheState() {
        GameState_SolKlondike s = new GameState_SolKlondike();
        s.state = 0;
        // Save writes the game as a string, so equal strings after Move and Undo show that
        // everything Save covers was restored.
        String before = s.Save();
        assertTrue(s.Move(new GameState_SolKlondike.Command_SolKlondike(true)));
        assertTrue(s.Undo());
        assertEquals(before, s.Save());
        // With its only move undone the history is empty, so a second Undo reports false.
        assertFalse(s.Undo());
    }

    @Test
    public void CanfieldFoundationsStartAtTheBaseAndWrap() {
        GameState_SolCanfield s = new GameState_SolCanfield();
        // Each foundation starts the deal with one card in it.
        assertEquals(1, s.fountains[0].size());
        // fountainGoal is set to 12, matching the first card of the foundation built just below.
        s.fountainGoal = 12;
        s.fountains[1] = Deck(Up(2, 12), Up(2, 13));
        s.grid[0] = Deck(Up(2, 1));
        s.grid[1] = Deck(Up(3, 2));
        s.grid[2] = Deck(Up(2, 2));
        assertTrue(s.IsMoveValid(1, 1, 91)); // K -> A
        // After the king only the ace may follow, so the 2 of the same suit is refused.
        assertFalse(s.IsMoveValid(2, 1, 91));
        assertTrue(s.IsMoveValid(1, 1, 2)); // A rojo sobre 2 negro
        // The 2 of suit 2 is red like the ace, so this move is refused.
        assertFalse(s.IsMoveValid(1, 1, 3));
        s.grid[3] = Deck();
        // Unlike Klondike in the test above, an empty column here accepts a card of any rank.
        assertTrue(s.IsMoveValid(3, 1, 4)); // columna vacía: cualquier carta
    }

    @Test
    public void FortyThievesMovesBlocksOnlyInItsBlockMode() {
        // Each position is tried with block moves off and then on. The run 6,5 of suit 1 onto the
        // 7 of suit 1 is valid only with blocks on.
        for (boolean blocks : new boolean[]{false, true}) {
            GameState_Sol40Thieves s = new GameState_Sol40Thieves(blocks);
            s.grid[0] = Deck(Up(1, 6), Up(1, 5));
            s.grid[1] = Deck(Up(1, 7));
            s.grid[2] = Deck(Up(2, 6));
            assertEquals(blocks, s.IsMoveValid(1, 2, 2));
            assertFalse(s.IsMoveValid(3, 1, 2)); // otro palo
            assertFalse(s.Move(new GameState_Sol40Thieves.Command_Sol40Thieves(3, 1, 2)));
        }
        GameState_Sol40Thieves s = new GameState_Sol40Thieves(false);
        while (s.Move(new GameState_Sol40Thieves.Command_Sol40Thieves(true))) ;
        assertEquals(64, s.draws.size());
        assertFalse(s.Move(new GameState_Sol40Thieves.Command_Sol40Thieves(true))); // sin segunda vuelta
    }

    @Test
    public void FreecellAndBakersGameBuildDifferently() {
        for (boolean baker : new boolean[]{false, true}) {
            GameState_SolFreecell s = new GameState_SolFreecell(baker);
            s.grid[0] = Deck(Up(1, 9));
            s.grid[1] = Deck(Up(3, 8));
            s.grid[2] = Deck(Up(1, 8));
            // Column indices start at 0 here. In FreeCell the 8 of suit 3 goes on the 9 of suit 1
            // because the colours differ; in Baker's Game only the 8 of suit 1 does, because the
            // suits match.
            assertEquals(!baker, s.IsMoveValid(1, 1, 0));
            assertEquals(baker, s.IsMoveValid(2, 1, 0));
            assertTrue(s.Move(new GameState_SolFreecell.Command_SolFreecell(1, 1, 80)));
            // Target 80 refuses a second card once the first card sent there occupies it.
            assertFalse(s.Move(new GameState_SolFreecell.Command_SolFreecell(2, 1, 80)));
        }
        GameState_SolFreecell s = new GameState_SolFreecell(false);
        // A three-card run 9,8,7 in suits 3, 1, 4 alternates colours and may go on the 10 of suit
        // 2.
        s.grid[0] = Deck(Up(3, 9), Up(1, 8), Up(4, 7));
        s.grid[1] = Deck(Up(2, 10));
        // With three of the four cells filled, the limit in the next comment allows 2 cards, fewer
        // than the 3 of the run.
        s.auxcards = new Card[]{Up(4, 1), Up(4, 2), Up(4, 3), null};
        assertFalse(s.IsMoveValid(0, 3, 1)); // (1 celda + 1) * 2^0 = 2
        // With all four cells empty the limit is (4+1)*1 = 5, enough for the run.
        s.auxcards = new Card[4];
        assertTrue(s.IsMoveValid(0, 3, 1));
    }

    @Test
    public void SpiderRemovesACompletedSuitAndTurnsTheNextCard() {
        GameState_SolSpider s = new GameState_SolSpider(1);
        CardsDeck col = new CardsDeck();
        Card hidden = new Card(3, 5);
        hidden.isReverse = true;
        col.add(hidden);
        // Column 0 gets a face-down card under a king-to-2 run of suit 3, so a single ace
        // completes it.
        for (int n = 13; n >= 2; n--) col.add(Up(3, n));
        s.grid[0] = col;
        s.grid[1] = Deck(Up(3, 1));
        // Moves the ace from column 1 onto the 2, which completes king to ace in column 0.
        GameState_SolSpider.Command_SolSpider cmd = new GameState_SolSpider.Command_SolSpider(1, 1, 0);
        assertTrue(s.Move(cmd));
        // completeSuits lists the columns a finished run was removed from, here only column 0, and
        // its 13 cards go to sequencesFinished.
        assertArrayEquals(new int[]{0}, cmd.completeSuits);
        assertEquals(13, s.sequencesFinished.size());
        assertFalse(hidden.isReverse);
        // Column 1 is empty now that its only card, the ace, has moved.
        assertFalse(s.IsMoveValid(0, 1, 1, 1)); // a columna vacía solo con modo 0
        assertFalse(s.Move(new GameState_SolSpider.Command_SolSpider(true))); // columna vacía: no se reparte
    }

    @Test
    public void TenPilesPlaysTheLeftoverStock() {
        GameState_SolTenPiles s = new GameState_SolTenPiles();
        // The first draw leaves 2 cards in the stock, and a second draw is refused.
        assertTrue(s.Move(new GameState_SolTenPiles.Command_SolTenPiles(true)));
        assertEquals(2, s.deckAll.size());
        assertFalse(s.Move(new GameState_SolTenPiles.Command_SolTenPiles(true)));
        Card left = s.deckAll.GetLastCard();
        assertFalse(left.isReverse);
        s.grid[0] = Deck(Up(1, left.number + 1));
        // Source 99 is the stock in these calls. The stock card may go onto a card one higher, so
        // a king has nothing it can go on.
        assertEquals(left.number < 13, s.IsMoveValid(99, 1, 0, 1));
        s.grid[1] = Deck();
        // The stock card may go to the empty column 1, and the card left on top of the stock is
        // shown face up.
        assertTrue(s.Move(new GameState_SolTenPiles.Command_SolTenPiles(99, 1, 1)));
        assertFalse(s.deckAll.GetLastCard().isReverse);
    }
}
