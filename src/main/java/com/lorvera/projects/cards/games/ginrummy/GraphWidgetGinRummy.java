/*
 * Builds a line chart of each player's running match points as a scene2d Table. It layers
 * background rectangles, a half-resolution Pixmap with one trace per player, axis lines, five
 * labelled point ticks, a marker at the rules' points limit, a zero line when totals go negative,
 * and one tick per allowed round. Create reads the table's current width and height for every
 * position, so the size has to be set first. Draw uses colorPlayers and colorPlayersT, which
 * Create fills before calling it.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.projects.cards.AppGlobal;

import java.util.ArrayList;

public class GraphWidgetGinRummy extends Table {

    public Color [] colorPlayers;
    public Color [] colorPlayersT;

    private static final Color COLOR_BACK = new Color(0x000000d0);
    private static final Color COLOR_B1 = new Color(0x040f23ff);
    private static final Color COLOR_B2 = new Color(0x101010ff);
    private static final Color COLOR_L1 = new Color(0x043060ff);
    private static final Color COLOR_LAB = new Color(0x20a2f0ff);
    private static final float FONT_SCALE_LAB = 0.85f;

    public void Create(AppGlobal global, GinRummyStats stats, Color [] colorPlayers, Color colorBack)
    {
        this.colorPlayers = colorPlayers;
        this.colorPlayersT = new Color[colorPlayers.length];
        // These are the same colours at 0.55 alpha, drawn as a halo on each side of the opaque
        // line in Draw.
        for(int i=0; i<colorPlayersT.length; i++)
            this.colorPlayersT[i] = new Color(colorPlayers[i].r, colorPlayers[i].g, colorPlayers[i].b, 0.55f);

        GinRummyStats.Graph graphData = stats.GetGraph();
        int rules_pointsLimit = stats.gameData.rules.pointsLimit;
        int rules_roundsLimit = stats.gameData.rules.roundsLimit;

        // Rounds the highest total up past the next multiple of ten, so 47 gives 50 and 50 gives
        // 60. Since FindMax is at least 0, this is at least 10, so range below is never zero.
        int data_pointsLimit = ((graphData.FindMax()/10)+1)*10;
        int data_pointsBottom = graphData.FindMin();

        int min, max, range;
        min = data_pointsBottom;
        // The vertical scale runs from the lowest total (0 or below) up to whichever is higher:
        // the rules' points limit or the rounded data maximum.
        max = Math.max(rules_pointsLimit, data_pointsLimit);
        range = max-min;

        float rangeFlt = range;

        Image back = UIActorCreator.Rectangle(colorBack, 0,0, getWidth(), getHeight());
        this.addActor(back);

        float pad = global.pad;
        float padMed = pad/2;
        float padMini = padMed/2;
        Image imageBack = UIActorCreator.Rectangle(COLOR_B1, padMini,padMini,  this.getWidth()-(padMini*2), this.getHeight()-(padMini*2));
        this.addActor(imageBack);

        float spaceLateral  = global.charsizex*2.5f;
        float spaceBottom = global.charsizex*2.0f;

        float imageBluish_width = imageBack.getWidth()-spaceLateral-padMed;
        float imageBluish_height = imageBack.getHeight()-spaceBottom-padMed;

        // The plot is drawn at half its on-screen size and stretched back by 2 when shown, with
        // the BiLinear filter set on the pixmap.
        Pixmap pixmapInside = new Pixmap((int)(imageBluish_width/2), (int)(imageBluish_height/2), Pixmap.Format.RGBA8888);
        pixmapInside.setFilter(Pixmap.Filter.BiLinear);
        pixmapInside.setColor(COLOR_B2);
        pixmapInside.fill();

        Draw(pixmapInside, graphData.points, rules_roundsLimit, min, max);

        Image imageInside = UIActorCreator.Rectangle(pixmapInside,
                imageBack.getX()+spaceLateral, imageBack.getY()+spaceBottom,
                pixmapInside.getWidth()*2, pixmapInside.getHeight()*2);
        this.addActor(imageInside);

        // Axis thickness is at least 2 units; both axis lines start half a thickness outside the
        // plot's lower-left corner.
        float space = Math.max(2, padMini/8);

        this.addActor(UIActorCreator.Line(COLOR_L1,
                imageInside.getX()-(space/2), imageInside.getY()-(space/2),
                imageInside.getWidth()+space,true, space));
        this.addActor(UIActorCreator.Line(COLOR_L1,
                imageInside.getX()-(space/2), imageInside.getY()-(space/2),
                imageInside.getHeight()+space,false,space));

        float spaceTick = pad*0.5f;

        //points
        for (int i=0; i<5; i++)
        {
            this.addActor(UIActorCreator.Line(COLOR_L1,
                    imageInside.getX()-(spaceTick/2), imageInside.getY() + (i*(imageBluish_height/4)) -space,
                    spaceTick,true, space));

            // Tick values split the range into quarters starting from min. For example, min -20
            // and max 100 give range 120 and labels -20, 10, 40, 70, 100 for i=0..4, each a
            // quarter of the plot height apart.
            int val = Math.round(rangeFlt - (((rangeFlt/4))*(4-i)))+min; //problemas con el redondeo?
            String strVal = ""+val;

            Label label = new Label(strVal, global.GetSkin(), "label_tiny");
            label.setFontScale(FONT_SCALE_LAB);
            label.pack();
            label.setPosition(imageInside.getX() - spaceTick/2 - spaceTick/2, imageInside.getY() + (i*(imageBluish_height/4))-(space), Align.right);
            label.setColor(COLOR_LAB);
            this.addActor(label);
        }

        // pointsLimit
        this.addActor(UIActorCreator.Line(new Color(0x20ff2080),
                imageInside.getX()-(spaceTick/2), imageInside.getY()+ imageBluish_height-((range-rules_pointsLimit+min)*imageBluish_height/rangeFlt) -space,
                imageInside.getWidth()+(spaceTick/2) ,true, space));

        // 0 points
        if (min<0)
        {
            // The green points-limit line above sits imageBluish_height*(pointsLimit-min)/range
            // from the plot bottom, and this zero line sits imageBluish_height*(-min)/range from
            // it. The zero line is skipped when min is 0, because zero is then the bottom axis.
            this.addActor(UIActorCreator.Line(new Color(0x20a2f030),
                    imageInside.getX()-(spaceTick/2), imageInside.getY()+ imageBluish_height-(imageBluish_height*(range+min)/rangeFlt) -space,
                    imageInside.getWidth()+(spaceTick/2) ,true, space));
        }

        int delta_rounds;

        // Round labels appear every delta_rounds rounds: 1 below 12 rounds, 2 below 24, 4 below
        // 30, otherwise 5. For example, a 20-round limit labels 2, 4, ..., 20.
        if (rules_roundsLimit<10) delta_rounds = 1;
        else if (rules_roundsLimit<12) delta_rounds = 1;
        else if (rules_roundsLimit<24) delta_rounds = 2;
        else if (rules_roundsLimit<30) delta_rounds = 4;
        else delta_rounds = 5;

        //rounds
        String str;
        // Ticks are spaced by the rules' round limit, not by the rounds played, so the traces fill
        // from left to right as the match goes on.
        for (int i=0; i<rules_roundsLimit; i++) {
            this.addActor(UIActorCreator.Line(COLOR_L1,
                    imageInside.getX() + (imageBluish_width / rules_roundsLimit * (i + 1)) - space, imageInside.getY() - (spaceTick/2),
                    spaceTick, false, space));

            // The last round is always labelled, even when it is not a multiple of delta_rounds,
            // such as 25 with a step of 4.
            if ( (i+1)%delta_rounds==0 || i==rules_roundsLimit-1)
            {
                str = ""+(i+1);

                Label label = new Label(str, global.GetSkin(), "label_tiny");
                label.setFontScale(FONT_SCALE_LAB);
                label.pack();
                label.setPosition(imageInside.getX() + (imageBluish_width / rules_roundsLimit * (i + 1)) - space, imageInside.getY() - (spaceTick/2)-spaceTick, Align.center);
                label.setColor(COLOR_LAB);
                this.addActor(label);
            }
        }
    }


    /**
     * Plots each round as one segment per player, from the previous running total (0 before the
     * first round) to the current one. x is scaled by x_max/nRounds, and y by y_max over the
     * points range, then flipped because pixmap y grows downward.
     */
    private void Draw(Pixmap pixmap, ArrayList<int []> points,  int nRounds, int range_min, int range_max) {

        int nIniX, nFinX, nIniY, nFinY;
        float xratio;

        int x_max = (pixmap.getWidth()-1);
        int y_max = (pixmap.getHeight()-1);
        float yratio_points = (float)(range_max-range_min);
        xratio = ((float)(x_max)/nRounds);

        for (int nRound=0; nRound<points.size(); nRound++) {
            for (int nPlayer=0;  nPlayer<points.get(nRound).length; nPlayer++)
            {
                int pointsIni = nRound>0 ? (points.get(nRound-1)[nPlayer]) : 0;
                int pointsFin = points.get(nRound)[nPlayer];

                nIniX = Math.round(nRound*xratio);
                nFinX = Math.round((nRound+1)*xratio);
                // For example, with range_min -20, range_max 100 and y_max 99, a total of 40 maps
                // to round(60/120*99)=50 and is drawn at row 99-50=49.
                nIniY = Math.round((pointsIni-range_min)/yratio_points*(y_max));
                nFinY = Math.round((pointsFin-range_min)/yratio_points*(y_max));

                // Two translucent lines one pixel above and below, then the opaque line on top,
                // give each player a trace three pixels thick.
                pixmap.setColor(colorPlayersT[nPlayer]);
                pixmap.drawLine(nIniX, y_max-nIniY-1, nFinX, y_max-nFinY-1);
                pixmap.drawLine(nIniX, y_max-nIniY+1, nFinX, y_max-nFinY+1);

                pixmap.setColor(colorPlayers[nPlayer]);
                pixmap.drawLine(nIniX, y_max-nIniY, nFinX, y_max-nFinY);
            }
        }
    }


}
