/*
 * Builds a score chart for a Chinchon match as a scene2d Table. Create reads the per-round points
 * graph from ChinchonStats and sets the vertical range. That range runs from the lowest value up
 * to the points limit or to the next multiple of ten above the highest value, whichever is larger.
 * Draw rasterises the player curves into a half-size Pixmap, which is shown scaled by two inside a
 * bordered plot area. Axes, ticks, labels, the points-limit line and an optional zero line are
 * added as separate actors over the same coordinates. The Table must already have its size before
 * Create runs, because every position is derived from getWidth and getHeight.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.projects.cards.AppGlobal;

import java.util.ArrayList;

public class GraphWidgetChinchon extends Table {

    private final static float FONT_SCALE_LAB = 0.85f;
    private final static Color COLOR_BACK = new Color(0x000000d0);
    private final static Color COLOR_B1 = new Color(0x040f23ff);
    private final static Color COLOR_B2 = new Color(0x101010ff);
    private final static Color COLOR_L1 = new Color(0x043060ff);
    private final static Color COLOR_LAB = new Color(0x20a2f0ff);
    /**
     * Indexed by the player column of each graph row, so it needs one colour for every value in a
     * row.
     */
    public Color[] colorPlayers;
    public Color[] colorPlayersT;

    public void Create(AppGlobal app, ChinchonStats stats, Color[] colorPlayers, Color colorBack) {
        this.colorPlayers = colorPlayers;
        // Translucent copies at alpha 0.55, used by Draw for the lines drawn one pixel above and
        // below each curve.
        this.colorPlayersT = new Color[colorPlayers.length];
        for (int i = 0; i < colorPlayersT.length; i++) {
            this.colorPlayersT[i] = new Color(colorPlayers[i].r, colorPlayers[i].g, colorPlayers[i].b, 0.55f);
        }

        ChinchonStats.Graph g = stats.GetGraph();

        int nLimPoints = stats.gameData.rules.pointsLimit;
        int nLimRounds = stats.gameData.rules.roundsLimit;
        int n89 = stats.gameData.rules.use89deck;
        int numPlayers = stats.gameData.players.length;

        int nMinP = g.FindMin();
        // The top is FindMax rounded up to the multiple of ten strictly above it (73 gives 80, 70
        // also gives 80), but never below the points limit, so the limit line stays inside the
        // chart.
        int nMaxP = Math.max( nLimPoints, (g.FindMax()/10 + 1) * 10) ;
        int dif = (nMaxP - nMinP);
        float difF = (float) dif;

        addActor(UIActorCreator.Rectangle(colorBack, 0, 0, getWidth(), getHeight()));

        float pad = app.pad;

        //pongo un border
        Image img = UIActorCreator.Rectangle(COLOR_B1, pad/4f, pad/4f, getWidth() - pad/2, getHeight() - pad/2);
        addActor(img);

        // Left and bottom margins inside the border, which leave room for the value and round
        // labels.
        float pGX = 2.5f * app.charsizex;
        float pGY = 2.0f * app.charsizex;
        float wGr = img.getWidth() - pGX - pad/2;
        float hGr = img.getHeight() - pGY - pad/2;

        // the pixmap is drawn at half size and scaled up x2
        Pixmap pixmap = new Pixmap((int)(wGr/2), (int)(hGr/2), Pixmap.Format.RGBA8888);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        pixmap.setColor(COLOR_B2);
        pixmap.fill();

        Draw(pixmap, g.points, nLimRounds, nMinP, nMaxP);

        // The pixmap is shown at twice its size, so img2 covers about wGr by hGr; the int
        // truncation of the half size can lose one pixel on odd sizes.
        Image img2 = UIActorCreator.Rectangle(pixmap, img.getX() + pGX, img.getY() + pGY, pixmap.getWidth() * 2f, pixmap.getHeight() * 2f);
        addActor(img2);

        //lines
        float width = Math.max(2, pad/4/8);
        addActor(UIActorCreator.Line(COLOR_L1, img2.getX() - width/2, img2.getY() - width/2, img2.getWidth() + width, true, width));
        addActor(UIActorCreator.Line(COLOR_L1, img2.getX() - width/2, img2.getY() - width/2, img2.getHeight() + width , false, width));

        //ticks
        float tickLenght =  pad *0.5f;
        for (int i=0;i<5;i++) {
            addActor(UIActorCreator.Line(COLOR_L1, img2.getX() - tickLenght / 2, img2.getY()+ (hGr / 4f) * i - width, tickLenght, true, width));
            // Label i is nMinP + round(dif * i / 4); with a minimum of -10 and a maximum of 90 the
            // labels are -10, 15, 40, 65 and 90.
            String tts = (nMinP + Math.round( (difF - (difF/4f)*(4-i)))) + "";
            Label ttlabel = new Label(tts, app.GetSkin(), "label_tiny");
            ttlabel.setFontScale(FONT_SCALE_LAB);
            ttlabel.pack();
            ttlabel.setPosition(img2.getX() - tickLenght / 2 - tickLenght / 2, img2.getY()+  (hGr / 4f) * i - width, Align.right);
            ttlabel.setColor(COLOR_LAB);
            addActor(ttlabel);
        }

        //we draw the limit
        float yp = img2.getY()+hGr - (dif - nLimPoints + nMinP ) * hGr / difF - width;
        addActor(UIActorCreator.Line(new Color(0x20ff2080), img2.getX() - tickLenght / 2, yp, img2.getWidth()+tickLenght / 2, true, width));
        if (nMinP < 0) {
            //we draw the 0 if not draw on top
            float zy = img2.getY() + hGr - hGr * (dif + nMinP) / difF - width;
            addActor(UIActorCreator.Line(new Color(0x20a2f030), img2.getX() - tickLenght / 2, zy, img2.getWidth() + tickLenght / 2, true, width));
        }

        //tsticks round
        int nsep = 5;
        // Label spacing by round count: under 12 rounds every round gets a label, 12 to 23 every
        // second, 24 to 29 every fourth, and 30 or more every fifth; the last round is always
        // labelled.
        if (nLimRounds < 30) {
            if (nLimRounds < 24) {
                if (nLimRounds < 12) {
                    nsep = 1;
                } else {
                    nsep = 2;
                }
            } else nsep = 4;
        }
        for (int i=0;i<nLimRounds;i++) {
            addActor(UIActorCreator.Line(COLOR_L1, img2.getX()+ ((wGr / nLimRounds)) * (i+1) - width, img2.getY() - tickLenght / 2, tickLenght, false, width));
            if ((i+1) % nsep == 0 || i == nLimRounds - 1) {
                String tts = "" + (i + 1);
                Label ttlabel = new Label(tts, app.GetSkin(), "label_tiny");
                ttlabel.setFontScale(FONT_SCALE_LAB);
                ttlabel.pack();
                ttlabel.setPosition(img2.getX() + ((wGr / nLimRounds)) * (i + 1) - width, img2.getY() - tickLenght / 2 - tickLenght, Align.center);
                ttlabel.setColor(COLOR_LAB);
                addActor(ttlabel);
            }
        }
    }

    /**
     * Each row of pg holds one value per player for a round. For round r, a segment is drawn from
     * the previous row's value (0 for the first round) to this row's value, spanning x from r to
     * r+1 round widths. The y value is inverted because pixmap row 0 is the top. Translucent lines
     * one pixel above and below are drawn first, and the opaque line goes over them, giving a
     * three-pixel stroke.
     */
    private void Draw(Pixmap pixmap, ArrayList<int[]> pg, int nLimRounds, int nMinP, int nMaxP) {

        int w = pixmap.getWidth()-1;
        int h = pixmap.getHeight()-1;
        float wf = (float) w;
        float hf = (float) h;

        float dif = (float)(nMaxP - nMinP);
        // Example: a drawable width of 99 with 10 rounds gives 9.9 pixels per round, and each x
        // endpoint is rounded to a whole pixel.
        float roundw = wf / (float)nLimRounds;

        float x1 , x2, y1, y2;
        int pa = 0;

        for (int r=0;r<pg.size();r++){
            for (int i=0; i<pg.get(r).length;i++){
                pa= (r==0 ? 0 : pg.get(r - 1)[i]);
                    x1 = Math.round(r * roundw);
                    x2 = Math.round((r + 1) * roundw);

                    y1 = Math.round( (float)(pa - nMinP) / dif * hf );
                    y2 = Math.round( (float)(pg.get(r)[i] - nMinP) / dif * hf);

                    //fondo
                    pixmap.setColor(colorPlayersT[i]);
                    pixmap.drawLine((int)x1, h - (int)y1 - 1, (int)x2, h - (int)y2 - 1 );
                    pixmap.drawLine((int)x1, h - (int)y1 + 1, (int)x2, h - (int)y2 + 1 );

                    //linea
                    pixmap.setColor(colorPlayers[i]);
                    pixmap.drawLine((int)x1, h - (int)y1, (int)x2, h - (int)y2 );
            }
        }

    }

}
