/*
 * Base class for the rules and state of one solitaire game. Every field from the concrete class up
 * to GameState that is neither static, transient nor synthetic is written by reflection as
 * "name=value" lines, and Load parses those lines back into the matching fields of the same
 * object. SaveUndo keeps a full Save snapshot before each move, and Undo reloads the latest one
 * while keeping the elapsed time. enc and dec handle primitives, String, DeckType, Card, int[],
 * Card[], CardsDeck[] and lists of cards or of decks, with "~" marking null.
 */
package com.lorvera.projects.solitarios;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Base de las reglas de cada solitario: reparto (en el constructor), jugadas con deshacer, tiempo, guardar y cargar.
// Se guarda cada campo de la partida (no static ni transient) como texto; cargar cambia el mismo objeto.
public abstract class GameState {
    /**
     * Undo and GameScreen set it to 0 after undoing, loading or a first build.
     */
    public int state = 10; // 10 = recién repartido
    public DeckType deckType;
    public float time = 0;
    public int moves = 0;
    /**
     * These fields are transient, so they are neither saved nor touched by Load; the undo history
     * exists only in memory and is not kept with a saved game.
     */
    protected transient Random random = new Random();
    private transient boolean autoFinishing = false;
    private final transient ArrayList<String> undo = new ArrayList<>();

    public abstract boolean IsFinished();

    public boolean IsWon() {
        return IsFinished();
    }

    // puntos que enseña la pantalla; -1 = el juego no tiene puntos
    public int GetScore() {
        return -1;
    }

    public boolean IsAutoFinishing() {
        return autoFinishing;
    }

    public void SetAutoFinishing(boolean autoFinishing) {
        this.autoFinishing = autoFinishing;
    }

    // la partida se puede terminar sola (juegos con auto-finish)
    public boolean CanAutoFinish() {
        return false;
    }

    // antes de cambiar la partida en una jugada válida
    protected void SaveUndo() {
        // The snapshot is taken before the change. The moves increase is what tells GameScreen to
        // save.
        undo.add(Save());
        moves++;
    }

    public boolean CanUndo() {
        return !undo.isEmpty();
    }

    public boolean Undo() {
        if (undo.isEmpty()) return false;
        // The clock is kept so that undo does not turn back the time; moves comes from the
        // snapshot, so it goes back.
        float t = time;
        Load(undo.remove(undo.size() - 1));
        time = t;
        state = 0;
        return true;
    }

    protected static boolean IsRed(Card c) {
        return c.suit == 1 || c.suit == 2;
    }

    protected static CardsDeck[] NewDecks(int n) {
        CardsDeck[] decks = new CardsDeck[n];
        for (int i = 0; i < n; i++) decks[i] = new CardsDeck();
        return decks;
    }

    // baraja(s) barajada(s), todas las cartas boca abajo
    protected CardsDeck NewShuffledDeck(int numDecks) {
        CardsDeck deck = new CardsDeck();
        // Each copy's cards get deckId d and lie face down; with numDecks 2 the ids are 0 and 1,
        // and then all cards are shuffled together.
        for (int d = 0; d < numDecks; d++) {
            CardsDeck one = new CardsDeck();
            one.CreateAll(deckType);
            for (Card c : one) {
                c.deckId = d;
                c.isReverse = true;
            }
            deck.addAll(one);
        }
        deck.Shuffle(random);
        return deck;
    }

    private List<Field> fields() {
        ArrayList<Field> res = new ArrayList<>();
        // Walks from the concrete class upward, so subclass fields come before state, deckType,
        // time and moves.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                // Makes private and protected fields readable and writable by Save and Load.
                f.setAccessible(true);
                res.add(f);
            }
        return res;
    }

    public String Save() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Field f : fields()) sb.append(f.getName()).append('=').append(enc(f.get(this))).append('\n');
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    public void Load(String data) {
        try {
            for (String line : data.split("\n")) {
                int i = line.indexOf('=');
                // Lines without '=', or starting with it, are skipped. Names with no matching
                // field are ignored, and fields missing from the data keep their current values.
                if (i <= 0) continue;
                for (Field f : fields())
                    if (f.getName().equals(line.substring(0, i))) f.set(this, dec(line.substring(i + 1), f.getType(), f.getGenericType()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String enc(Object v) {
        if (v == null) return "~";
        if (v instanceof Card) {
            Card c = (Card) v;
            // Face-down cards get an "R" before the Card text, which decCard strips again.
            return (c.isReverse ? "R" : "") + c;
        }
        if (v instanceof DeckType) return ((DeckType) v).name();
        StringBuilder sb = new StringBuilder();
        if (v instanceof int[]) {
            for (int x : (int[]) v) sb.append(x).append(',');
        } else if (v instanceof Card[]) {
            for (Card x : (Card[]) v) sb.append(enc(x)).append(',');
        } else if (v instanceof CardsDeck[]) {
            // Decks in an array are separated by '|'; each deck's own cards go through the List
            // branch and are separated by commas.
            for (CardsDeck x : (CardsDeck[]) v) sb.append(enc(x)).append('|');
        } else if (v instanceof List) {
            boolean decks = false;
            // A list counts as a list of decks if any element is a CardsDeck, and then it uses
            // '|'.
            for (Object x : (List<?>) v) decks |= x instanceof CardsDeck;
            for (Object x : (List<?>) v) sb.append(enc(x)).append(decks ? '|' : ',');
        } else return v.toString();
        return sb.toString();
    }

    private static Card decCard(String s) {
        if (s.equals("~")) return null;
        boolean r = s.startsWith("R");
        Card c = new Card(r ? s.substring(1) : s);
        c.isReverse = r;
        return c;
    }

    private static String[] split(String s, String sep) {
        // An empty string yields no elements, so the collection comes back empty; the -1 limit
        // keeps empty items inside.
        return s.isEmpty() ? new String[0] : s.split(sep, -1);
    }

    private static Object dec(String s, Class<?> t, Type g) {
        // "~" restores null, but only for object types.
        if (s.equals("~") && !t.isPrimitive()) return null;
        if (t == int.class) return Integer.parseInt(s);
        if (t == float.class) return Float.parseFloat(s);
        if (t == boolean.class) return Boolean.parseBoolean(s);
        if (t == long.class) return Long.parseLong(s);
        if (t == String.class) return s;
        if (t == DeckType.class) return DeckType.valueOf(s);
        if (t == Card.class) return decCard(s);
        // One trailing separator is dropped, then the text is split on '|' for deck arrays and
        // deck lists, on ',' otherwise; for example "3,0,5," becomes 3, 0, 5.
        String[] p = split(s.endsWith(",") || s.endsWith("|") ? s.substring(0, s.length() - 1) : s, t == CardsDeck[].class || isDeckList(t, g) ? "\\|" : ",");
        // A lone separator stands for a single empty element, such as an array holding one empty
        // deck, which would otherwise come back with no elements.
        if (s.equals(",") || s.equals("|")) p = new String[]{""};
        if (t == int[].class) {
            int[] a = new int[p.length];
            for (int i = 0; i < p.length; i++) a[i] = Integer.parseInt(p[i]);
            return a;
        }
        if (t == Card[].class) {
            Card[] a = new Card[p.length];
            for (int i = 0; i < p.length; i++) a[i] = decCard(p[i]);
            return a;
        }
        if (t == CardsDeck[].class) {
            CardsDeck[] a = new CardsDeck[p.length];
            for (int i = 0; i < p.length; i++) a[i] = (CardsDeck) dec(p[i], CardsDeck.class, null);
            return a;
        }
        if (isDeckList(t, g)) {
            ArrayList<CardsDeck> a = new ArrayList<>();
            for (String x : p) a.add((CardsDeck) dec(x, CardsDeck.class, null));
            return a;
        }
        // Whatever is left is a card list, built as a CardsDeck when the field is one.
        ArrayList<Card> a = t == CardsDeck.class ? new CardsDeck() : new ArrayList<>();
        for (String x : p) a.add(decCard(x));
        return a;
    }

    private static boolean isDeckList(Class<?> t, Type g) {
        // Only fields declared with a generic type of List<CardsDeck> count as deck lists.
        return List.class.isAssignableFrom(t) && g instanceof ParameterizedType
                && ((ParameterizedType) g).getActualTypeArguments()[0] == CardsDeck.class;
    }
}
