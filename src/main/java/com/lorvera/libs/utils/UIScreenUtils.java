package com.lorvera.libs.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.zip.Deflater;

public class UIScreenUtils {

    /** Unidades por pixel del ScreenViewport: en pantallas densas se agrupan los pixeles */
    public static float GetPixelsScale() {
        float density = Gdx.graphics.getDensity();
        return density > 2f ? 2f / density : 1f;
    }

    /** Alto de la muesca superior de la pantalla (zona segura), en unidades del stage */
    public static float GetTopNotchSize() {
        return Gdx.graphics.getSafeInsetTop() * GetPixelsScale();
    }

    /** F12 guarda una captura de pantalla en PNG (escritorio) */
    public static void AddScreenshotF12(InputEvent event) {
        if (event.getKeyCode() != Input.Keys.F12) return;
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        PixmapIO.writePNG(Gdx.files.local("screenshot_" + System.currentTimeMillis() + ".png"), pixmap, Deflater.BEST_SPEED, true);
        pixmap.dispose();
    }

    /** Rectangulo en fracciones (x1, x2, y1, y2) del stage */
    public static Rectangle GetScreenRect(Stage stage, float x1, float x2, float y1, float y2) {
        return RectangleUtils.GetScreenRect(stage, x1, x2, y1, y2);
    }

    /** Mete el punto en la pantalla, a una fraccion (fx, fy) del ancho y el alto de los bordes */
    public static void BoundsInScreen(Stage stage, float fx, float fy, Vector2 pos) {
        float w = stage.getWidth(), h = stage.getHeight();
        pos.x = Math.max(w * fx, Math.min(w * (1 - fx), pos.x));
        pos.y = Math.max(h * fy, Math.min(h * (1 - fy), pos.y));
    }

    /** Ancho y alto de la pantalla en unidades del stage */
    public static float GetWidth() {
        return Gdx.graphics.getWidth() * GetPixelsScale();
    }

    public static float GetHeight() {
        return Gdx.graphics.getHeight() * GetPixelsScale();
    }

    public static boolean IsHorizontal() {
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
    }

    public static boolean IsVertical() {
        return !IsHorizontal();
    }
}
