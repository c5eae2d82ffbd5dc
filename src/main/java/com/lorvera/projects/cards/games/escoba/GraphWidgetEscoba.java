/*
 * Draws a line chart of each side's points across the rounds of a match, built from scene2d
 * actors. Create reads the stats and works out a vertical scale. It then paints the lines into a
 * pixmap through Draw and adds the framed background, axes, tick labels, a points-limit line, a
 * zero line when needed, and round labels. Draw uses colorPlayers, colorPlayersT and is2vs2, so
 * Create must set them before calling it. The table must already have its size, because all layout
 * comes from getWidth and getHeight.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.projects.cards.AppGlobal;

import java.util.ArrayList;

public class GraphWidgetEscoba extends Table {

	private static final float FONT_SCALE_LAB = 0.85F;
	private static final Color COLOR_BACK = new Color(208); //Dark
	private static final Color COLOR_B1 = new Color(68101119);
	private static final Color COLOR_B2 = new Color(269488383);
	private static final Color COLOR_L1 = new Color(70279423);
	private static final Color COLOR_LAB = new Color(547549439);

	public Color [] colorPlayers;
	/**
	 * Holds the same colors as colorPlayers with alpha 0.55, used for the one-pixel border drawn
	 * on each side of a line.
	 */
	public Color [] colorPlayersT;

	/**
	 * In a team game only the first two values of each points row are drawn, one per side.
	 */
	boolean is2vs2 = false;

	public GraphWidgetEscoba() {
	}

	public void Create(final AppGlobal app, EscobaStats stats, Color[] colorPlayers, Color colorFirstPlayer) {
		this.colorPlayers = colorPlayers;
		this.is2vs2 = stats.gameData.rules.GetIsTeamGame();
		

		//con transparencia
		colorPlayersT = new Color[colorPlayers.length];
		for (int i = 0; i < colorPlayersT.length; i++){
			colorPlayersT[i] = new Color(colorPlayers[i].r, colorPlayers[i].g, colorPlayers[i].b, 0.55f);
		}

		EscobaStats.Graph graph = stats.GetGraph();

		final int pointsLimit = stats.gameData.rules.pointsLimit;
		final int roundsLimit = stats.gameData.rules.roundsLimit;
		final int numPlayer = stats.gameData.players.length;
		
		int pointWonMin = graph.FindMin();
		// The top of the scale is the graph maximum rounded up to the next multiple of ten, but
		// never below the points limit; a maximum of 37 gives 40, and exactly 40 gives 50.
		final int pointWonMax = Math.max(pointsLimit, ((graph.FindMax() / 10) + 1)*10);
		
		final int pointWonRange = pointWonMax - pointWonMin;
		final float pointWonRangeF = (float)pointWonRange;
		

		
		
		Image iBack = UIActorCreator.Rectangle(colorFirstPlayer, 0, 0, getWidth(), getHeight());
		addActor(iBack);
		
		float pad = app.pad;
		float pad2 = pad / 2f;
		float pad2_2 = pad2 / 2f;

		Image iLabel = UIActorCreator.Rectangle(COLOR_B1, pad2_2, pad2_2, getWidth() - (pad2_2 * 2f), getHeight() - (pad2_2 * 2f));
		addActor(iLabel);
		
		float posXBounds = 2.5f * app.charsizex;
		float posYBounds = 2f * app.charsizex;
	
		float width = iLabel.getWidth() - posXBounds - pad2;
		float height = iLabel.getHeight() - posYBounds - pad2;
		
		// The pixmap is half the plot size in each direction and its image is shown at double
		// size, so the lines are painted at half resolution.
		Pixmap pixmapBack = new Pixmap((int)(width / 2f), (int)(height / 2f), Pixmap.Format.RGBA8888);
		pixmapBack.setFilter(Pixmap.Filter.BiLinear);
		pixmapBack.setColor(COLOR_B2);
		pixmapBack.fill();
		
		Draw(pixmapBack, graph.points, roundsLimit, pointWonMin, pointWonMax);
		Image iGraph = UIActorCreator.Rectangle(pixmapBack, iLabel.getX() + posXBounds, iLabel.getY() + posYBounds, pixmapBack.getWidth() * 2f, pixmapBack.getHeight() * 2f);
		addActor(iGraph);

		float lineWidth = Math.max(2f, pad2_2 / 8f);
		Color boundColor = COLOR_L1;
		addActor(UIActorCreator.Line(boundColor, iGraph.getX() - lineWidth / 2f, iGraph.getY() - lineWidth / 2f, iGraph.getWidth() + lineWidth, true, lineWidth));
		addActor(UIActorCreator.Line(boundColor, iGraph.getX() - lineWidth / 2f, iGraph.getY() - lineWidth / 2f, iGraph.getHeight() + lineWidth, false, lineWidth));

		float tickPoint = pad * 0.5f;
		int numTicks = 5;
		for (int i = 0; i < numTicks; i++) {
			addActor(UIActorCreator.Line(COLOR_L1, iGraph.getX() - tickPoint / 2f,
					iGraph.getY() + i * (height / (numTicks - 1)) - lineWidth, tickPoint, true, lineWidth));
			// Label i runs from the minimum at i = 0 to the maximum at i = 4 in equal steps; with
			// a scale from 0 to 40 the labels read 0, 10, 20, 30 and 40.
			String labText = "" + (pointWonMin + Math.round(pointWonRangeF - ((numTicks-1) - i) * (pointWonRangeF / (numTicks-1))));
			Label lab = new Label(labText,  app.GetSkin(), "label_tiny");
			lab.setFontScale(FONT_SCALE_LAB);
			lab.pack();
			lab.setPosition(iGraph.getX() - tickPoint / 2f - tickPoint / 2f, iGraph.getY() + i * (height / (numTicks - 1)) - lineWidth, Align.right);
			lab.setColor(COLOR_LAB);
			addActor(lab);
		}

		//Line limit
		addActor(UIActorCreator.Line(new Color(553590912), iGraph.getX() - tickPoint / 2f,
				iGraph.getY() + height - (pointWonRange - pointsLimit + pointWonMin) * height / pointWonRangeF - lineWidth, iGraph.getWidth() + tickPoint / 2f, true, lineWidth));

		//Line zero if negatives
		if (pointWonMin < 0)
			addActor(UIActorCreator.Line(new Color(547549232), iGraph.getX() - tickPoint / 2f,
					iGraph.getY() + height - (pointWonRange + pointWonMin) * height / pointWonRangeF - lineWidth, iGraph.getWidth() + tickPoint / 2f, true, lineWidth));

		int ptevery =  1;
		// Round labels thin out as the round count grows: 30 or more rounds label every fifth, 24
		// to 29 every fourth, and 12 to 23 every second.
		if (roundsLimit >= 30) ptevery = 5;
		else if (roundsLimit >= 24) ptevery = 4;
		else if (roundsLimit >= 12) ptevery = 2;
		
		//verticales
		for (int i = 0; i < roundsLimit; i++) {
			float px = iGraph.getX() + (i+1) * (width / roundsLimit) - lineWidth;
			float py = iGraph.getY() - tickPoint / 2f;
			addActor(UIActorCreator.Line(COLOR_L1, px, py, tickPoint, false, lineWidth));

			// The last round is always labeled even off the step, so 25 rounds with a step of 4
			// show 4, 8, up to 24 and then 25.
			if (((i+1) % ptevery == 0) || (i == roundsLimit - 1)) {
				String labText = "" + (i+1);

				Label lab = new Label(labText,  app.GetSkin(), "label_tiny");
				lab.setFontScale(FONT_SCALE_LAB);
				lab.pack();
				lab.setPosition(px, py - tickPoint, Align.center);
				lab.setColor(COLOR_LAB);
				addActor(lab);
			}
		}

	}

	/** 
	 * Draws each player's points line, round by round, with a translucent border
	 */
	private void Draw(Pixmap pixmap, ArrayList<int[]> points, int roundsLimit, int pointWonMin, int pointWonMax) {

		// One is taken off each size so that coordinates computed over the full range stay inside
		// the pixmap.
		int width = pixmap.getWidth() - 1;
		int height = pixmap.getHeight() - 1;
		float heightF = (float) height;
		
		float range = (float) pointWonMax - pointWonMin;
		float rangeF = (float) width / roundsLimit;
		for (int i = 0; i < points.size(); i++) {
			int[] arrPoint = points.get(i);
			int point_1 = 0;
			// Each entry of points is one round; the segment runs from the previous entry's value
			// (0 for the first round) at x = i * rangeF to this entry's value at x = (i + 1) *
			// rangeF, with y scaled as (value - min) / range * height.
			for (int p = 0; p < (is2vs2?2:arrPoint.length); p++) {
				point_1 = (i > 0 ? points.get(i - 1)[p] : 0);
				int point = points.get(i)[p];
				int y1 = Math.round((point_1 - pointWonMin) / range * heightF);
				int y = Math.round((point - pointWonMin) / range * heightF);
				int x1 = Math.round(i * rangeF );
				int x = Math.round((i + 1) * rangeF);
				pixmap.setColor(colorPlayersT[p]);
				// Pixmap rows grow downward, so y is subtracted from height; the translucent lines
				// one row above and below widen the stroke before the solid line is drawn over the
				// middle.
				pixmap.drawLine(x1, height - y1 - 1, x , height - y  - 1);
				pixmap.drawLine(x1, height - y1 + 1, x , height - y  + 1);
				pixmap.setColor(colorPlayers[p]);
				pixmap.drawLine(x1, height - y1, x , height - y);
			}
		}

	}


}
