/*
 * Keeps preferences in a HashMap so that game state can be saved and loaded without files. Each
 * put stores the boxed value, and each getter casts it back to its own type.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

// Preferences en memoria para las pruebas
public class MapPreferences implements Preferences {
    private final HashMap<String, Object> map = new HashMap<>();

    /**
     * A stored null counts as missing and yields the default, although contains still reports the
     * key.
     */
    private Object Get(String key, Object def) {
        Object v = map.get(key);
        return v == null ? def : v;
    }

    @Override public Preferences putBoolean(String key, boolean val) { map.put(key, val); return this; }
    @Override public Preferences putInteger(String key, int val) { map.put(key, val); return this; }
    @Override public Preferences putLong(String key, long val) { map.put(key, val); return this; }
    @Override public Preferences putFloat(String key, float val) { map.put(key, val); return this; }
    @Override public Preferences putString(String key, String val) { map.put(key, val); return this; }
    @Override public Preferences put(Map<String, ?> vals) { map.putAll(vals); return this; }
    @Override public boolean getBoolean(String key) { return getBoolean(key, false); }
    @Override public int getInteger(String key) { return getInteger(key, 0); }
    @Override public long getLong(String key) { return getLong(key, 0); }
    @Override public float getFloat(String key) { return getFloat(key, 0); }
    @Override public String getString(String key) { return getString(key, ""); }
    /**
     * Getters cast without checks. Reading a key stored as another type, such as an Integer read
     * with getLong, throws ClassCastException.
     */
    @Override public boolean getBoolean(String key, boolean def) { return (Boolean) Get(key, def); }
    @Override public int getInteger(String key, int def) { return (Integer) Get(key, def); }
    @Override public long getLong(String key, long def) { return (Long) Get(key, def); }
    @Override public float getFloat(String key, float def) { return (Float) Get(key, def); }
    @Override public String getString(String key, String def) { return (String) Get(key, def); }
    /**
     * Returns the live map, so changes made through it show up in later gets.
     */
    @Override public Map<String, ?> get() { return map; }
    @Override public boolean contains(String key) { return map.containsKey(key); }
    @Override public void clear() { map.clear(); }
    @Override public void remove(String key) { map.remove(key); }
    /**
     * There is nothing to write, since the values exist only in memory.
     */
    @Override public void flush() { }
}
