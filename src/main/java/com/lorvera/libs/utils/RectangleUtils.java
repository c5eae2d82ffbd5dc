package com.lorvera.libs.utils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class RectangleUtils {

    /** Rectangulo en fracciones (x1, x2, y1, y2) del stage */
    public static Rectangle GetScreenRect(Stage stage, float x1, float x2, float y1, float y2) {
        float w = stage.getWidth(), h = stage.getHeight();
        return new Rectangle(x1 * w, y1 * h, (x2 - x1) * w, (y2 - y1) * h);
    }

    /** Pasa la franja vertical [fromY1, fromY2] a [toY1, toY2]; admite rectangulos null */
    public static void RectangleExpand(Stage stage, float fromY1, float fromY2, float toY1, float toY2, Rectangle... rects) {
        float h = stage.getHeight();
        float k = (toY2 - toY1) / (fromY2 - fromY1);
        for (Rectangle r : rects) {
            if (r == null) continue;
            float y1 = toY1 + (r.y / h - fromY1) * k;
            float y2 = toY1 + ((r.y + r.height) / h - fromY1) * k;
            r.y = y1 * h;
            r.height = (y2 - y1) * h;
        }
    }

    /** Area comun del rectangulo r y el (x, y, w, h) */
    public static float GetOverlappingIntersectArea(Rectangle r, float x, float y, float w, float h) {
        float dx = Math.min(r.x + r.width, x + w) - Math.max(r.x, x);
        float dy = Math.min(r.y + r.height, y + h) - Math.max(r.y, y);
        return dx > 0 && dy > 0 ? dx * dy : 0;
    }

    public static Rectangle RectangleScale(Rectangle r, float factor) {
        float w = r.width * factor, h = r.height * factor;
        return new Rectangle(r.x + (r.width - w) / 2f, r.y + (r.height - h) / 2f, w, h);
    }

    public static float GetOverlappingIntersectArea(Rectangle r, Actor actor) {
        return GetOverlappingIntersectArea(r, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
    }

    /** Cambia el alto del rectangulo sin mover su centro */
    public static void RectangleSetNewHeight(Rectangle r, float height) {
        r.y -= (height - r.height) / 2f;
        r.height = height;
    }
}
