/*
 * Draws a line chart of each player's accumulated points per round into this table, from the graph
 * returned by BriscaStats. One value scale, max, is shared by all lines and the limit line, and
 * the horizontal step comes from the longest series. Sizes come from getWidth and getHeight when
 * Create runs, so the widget must be sized before the call.
 */
package com.lorvera.projects.cards.games.brisca;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.projects.cards.AppGlobal;

// Grafica de los puntos acumulados por ronda de cada jugador, con la linea del limite de puntos
public class GraphWidgetBrisca extends Table {
    private static final Color COLOR_BACK = new Color(0x202020D0);
    private static final Color COLOR_AXIS = new Color(0x909090FF);
    private static final Color COLOR_LIMIT = new Color(0xFF4C20FF);

    public void Create(AppGlobal appGlobal, BriscaStats stats, Color[] colorsByGamePos) {
        addActor(UIActorCreator.Rectangle(COLOR_BACK, 0, 0, getWidth(), getHeight()));
        int[][] graph = stats.GetGraph();
        int pointsLimit = stats.rulesData.pointsLimit;
        // max starts at the points limit, at least 1 to avoid a division by zero, and grows to the
        // highest value, so the limit line and every point stay inside the plot. With h = 100 and
        // max = 120, a limit of 61 sits 50.8 above y0.
        int max = Math.max(1, pointsLimit);
        int rounds = 1;
        for (int[] g : graph) {
            // A series of n values has n - 1 segments; rounds stays at least 1.
            rounds = Math.max(rounds, g.length - 1);
            for (int v : g) max = Math.max(max, v);
        }
        float pad = appGlobal.pad / 2;
        float x0 = pad * 2, y0 = pad, w = getWidth() - pad * 3, h = getHeight() - pad * 2;
        float thick = Math.max(2f, appGlobal.pad / 8);
        addActor(UIActorCreator.Line(COLOR_AXIS, x0, y0, w, true, thick / 2));
        addActor(UIActorCreator.Line(COLOR_AXIS, x0, y0, h, false, thick / 2));
        if (pointsLimit > 0) {
            float yl = y0 + h * pointsLimit / max;
            addActor(UIActorCreator.Line(COLOR_LIMIT, x0, yl, w, true, thick / 2));
            Label label = new Label(String.valueOf(pointsLimit), appGlobal.GetSkin(), "label_tiny");
            label.setFontScale(0.7f);
            label.pack();
            label.setPosition(x0, yl, Align.bottomLeft);
            addActor(label);
        }
        for (int p = 0; p < graph.length; p++) {
            Color color = colorsByGamePos[p];
            for (int r = 1; r < graph[p].length; r++) {
                float xa = x0 + w * (r - 1) / rounds, ya = y0 + h * graph[p][r - 1] / max;
                float xb = x0 + w * r / rounds, yb = y0 + h * graph[p][r] / max;
                // Each segment is a rectangle of the segment's length, rotated about its left
                // middle point by the angle from (xa, ya) to (xb, yb), so it lies centered on the
                // line between the two points.
                float len = (float) Math.hypot(xb - xa, yb - ya);
                Image segment = UIActorCreator.Rectangle(color, xa, ya - thick / 2, len, thick);
                segment.setOrigin(0, thick / 2);
                segment.setRotation((float) Math.toDegrees(Math.atan2(yb - ya, xb - xa)));
                addActor(segment);
                // A square of side 2 × thick marks each point after the first.
                addActor(UIActorCreator.Rectangle(color, xb - thick, yb - thick, thick * 2, thick * 2));
            }
        }
    }
}
