/*
 * Logs through libGDX when an application exists, otherwise to standard output, e.g. before the
 * app is created.
 */
package com.lorvera.libs;

import com.badlogic.gdx.Gdx;

public class Log {
    public static void d(String tag, String msg) {
        if (Gdx.app != null) Gdx.app.log(tag, msg);
        else System.out.println(tag + ": " + msg);
    }
}
