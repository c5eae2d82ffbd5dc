/*
 * Single shared map from a key to an already loaded Pixmap, created on the first GetCache call.
 * Exists returns null for an unknown key, and Add replaces any pixmap stored under the same key.
 */
package com.lorvera.libs.pixmapUtils;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.HashMap;

// Pixmaps ya cargados, por clave
public class PixmapCache {
    private static PixmapCache cache = null;
    private final HashMap<String, Pixmap> map = new HashMap<>();

    public static PixmapCache GetCache() {
        if (cache == null) cache = new PixmapCache();
        return cache;
    }

    public Pixmap Exists(String key) {
        return map.get(key);
    }

    public void Add(String key, Pixmap pixmap) {
        map.put(key, pixmap);
    }
}
