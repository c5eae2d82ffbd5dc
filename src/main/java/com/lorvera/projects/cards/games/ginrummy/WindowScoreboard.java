/*
 * Shows a modal scoreboard of the match. InitializeControls orders the columns starting from the
 * local seat and builds, inside a vertically scrolling table: a header with avatars, names and
 * colour strips; one score row and one separator per recorded round; a winner row once the match
 * is finished; and a points graph. Column widths come from PERCENTAGES, indexed by the number of
 * seats. The inner widgets read the window's pads, the column order and the match data, so they
 * must be created after those are set in InitializeControls.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;

public class WindowScoreboard extends WindowModal {
	
	private static final boolean _DEBUG_UI = false;

	//Consts
	private static  final float FONT_SCALE_NAME = 0.85f; 
	private static  final float FONT_SCALE_POINTS1 = 0.75f;
	//hay que tener prevista una columna a la izquierda, una para separador, y las manejo iguales
	// 4 columnas para 3 jugadores 
	// 5 columnas para 4 jugadores 
	// { left col, player width}	
	private static  final float[][] PERCENTAGES = { {}, {}, {0.16f, 0.32f}, {0.14f,1f/4f}, {0.08f,0.225f}}; //1.0 es el ancho total
	private static  final Color COLOR_BACK = new Color(538976464);
	private static  final Color COLOR_FONT_CLOSE = new Color(1291780351);

	AppGlobal appGlobal;
	GameState gameState;
	RulesDataGinRummy rulesDataGinRummy;
	MatchDataGinRummy matchDataGinRummy;
	GameDataGinRummy gameDataGinRummy;
    GinRummyStats ginRummyStats;

	/**
	 * Set in InitializeControls from appGlobal.pad; the inner widgets read pad2 and pad4 from
	 * here.
	 */
	float pad, pad2, pad4;
	Table scrollTable;
	/**
	 * Width of every row: 85% of the stage width, capped at 50 character widths and rounded.
	 */
	float cellx;
 
    /**
     * Column order of the table; entry x holds the seat shown in column x.
     */
    Player[] players = null;

	private static class Player
	{
		final int pos;
		
		Player(int pos)
		{
			this.pos = pos;
		}
	}
	
	@Override
	public WindowMinMaxSize GetMinMaxSize(Stage stage) {
		// The window may grow to 99% of the stage in each direction.
		return new WindowMinMaxSize(160f,160f, stage.getWidth()*0.99f, stage.getHeight()*0.99f); //tamaño largo
	}
		    
    //constructor
    public WindowScoreboard(AppGlobal appGlobal, GameState gameState) {

    	super(appGlobal.LANG_GET("window_scoreboard_title"), appGlobal.GetSkin(), "dialog");
    	
    	this.appGlobal = appGlobal;
    	this.gameState = gameState;
		rulesDataGinRummy = (RulesDataGinRummy) gameState.rules;
		matchDataGinRummy = (MatchDataGinRummy) this.gameState.match;
		gameDataGinRummy = (GameDataGinRummy) this.gameState.gameData;
        // Built once with the window, so it reflects the match state at the moment the window is
        // created.
        ginRummyStats = new GinRummyStats(gameState);
    }
 
	@Override
	public void InitializeControls(Stage stage) {

		float w = stage.getWidth();
		float h = stage.getHeight();
		
		this.pad = appGlobal.pad;
		this.pad2 = appGlobal.pad/2;
		this.pad4 = appGlobal.pad/4;

		this.pad(this.pad2);
		this.padTop(this.pad * 3);

		Skin skin = this.getSkin();

		Table tableauxMain = new Table(skin);
		add(tableauxMain).expand().fill();
		
		row();

		Table tableTimetext = new Table(skin);
		add(tableTimetext);

		
		// A 1x1 pixmap filled with COLOR_BACK becomes a drawable that stretches to fill the
		// background of each row.
		Pixmap backgroundPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		backgroundPixmap.setColor(COLOR_BACK);
		backgroundPixmap.fill();
		Drawable background = new SpriteDrawable(new Sprite(new Texture(backgroundPixmap)));

		
		scrollTable = new Table(skin);



		// Example: a stage width of 1000 and charsizex of 20 give min(850, 1000) = 850.
		cellx = (float) Math.round(Math.min(w*0.85f,  appGlobal.charsizex * 50f));

		int numPlayers = gameState.players.Size();
		this.players = new Player[numPlayers];
		int currentPos = this.gameState.GetMyPosPlayer();
		// Columns start at the local seat and wrap around; with 3 seats and local seat 1 the order
		// is 1, 2, 0.
		for (int x = 0; x < numPlayers; x++) {					
			this.players[x] = new Player( currentPos);
			currentPos++;
			if (currentPos>=numPlayers) {
				currentPos = 0;
			}
		}
	
		float pad = appGlobal.pad;
		float pad2 = appGlobal.pad / 2;
		float pad4 = appGlobal.pad / 4;

		
		Image imgRect = UIActorCreator.Rectangle(COLOR_BACK,0,0,this.getWidth(), this.getHeight());
		scrollTable.add(imgRect);
		scrollTable.row();

		PlayersWidget playersWidget = new PlayersWidget(skin);
		playersWidget.Create(cellx, background);
		scrollTable.row();
		scrollTable.add(playersWidget).width(cellx).padLeft(pad4).padRight(pad4);
		scrollTable.row();
		
		
		// Every seat has one row per finished round, so seat 0's row count is the number of lines.
		int numLines =  matchDataGinRummy.players[0].points.size();
		for(int i = 0; i < numLines; i++) {
			
			LineWidget lineWidget = new LineWidget(skin);
			lineWidget.Create(cellx, i, background);
			scrollTable.add(lineWidget).width(cellx).padLeft(pad4).padRight(pad4);
			scrollTable.row();
			
			float extraPadBottom = 0;
			// The last separator gets extra bottom space only when no winner row will follow it.
			if ((i == numLines - 1) &&  (!matchDataGinRummy.IsFinishedAll(gameState)) ) extraPadBottom = pad;
			
			SeparatorWidget separatorWidget = new SeparatorWidget(skin);
			separatorWidget.Create(cellx, background, extraPadBottom);
			scrollTable.add(separatorWidget).width(cellx).padLeft(pad4).padRight(pad4);
			scrollTable.row();			
		}	
		
		if (matchDataGinRummy.IsFinishedAll(gameState)) {
			LineWinnerWidget lineWinWidget = new LineWinnerWidget(skin);
			lineWinWidget.Create(cellx, background);
			scrollTable.add(lineWinWidget).width(cellx).padLeft(pad4).padRight(pad4);
			scrollTable.row();
		}
		
		
		// GRAPH
		float w1 = cellx;
		if ( numLines >= 1) {
			// Indexed by seat rather than by column, so the graph draws each seat in the same
			// colour as its header strip.
			Color[] colorsPlayers = new Color[numPlayers];
			for(int x = 0; x < this.players.length; x++) {
				colorsPlayers[this.players[x].pos] = FinishWidgetGinRummy.COLORS_PLAYERS[x];
			}
			
	    	float h1 = appGlobal.charsizey *9f;
	    	GraphWidgetGinRummy graphWidget = new GraphWidgetGinRummy();
			graphWidget.setSize(w1, h1);
			
			graphWidget.Create(appGlobal, ginRummyStats, colorsPlayers, COLOR_BACK);
			scrollTable.add(graphWidget).width(graphWidget.getWidth()).height(graphWidget.getHeight()).padLeft(pad4).padRight(pad4);
			scrollTable.row();
		}
	    //endGraph
	
		ScrollPane scrollPane = new ScrollPane(scrollTable, skin, "scrollpane_transparent");
		// Only vertical scrolling is allowed, because rows have a fixed width of cellx.
		scrollPane.setScrollingDisabled(true, false);
		tableauxMain.add(scrollPane);
		

		TextButton btn_Close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
		
		btn_Close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});


		tableTimetext.add(btn_Close).size(btn_Close.getWidth() * 1.5f, btn_Close.getHeight() * 1.2f).padTop(pad2);
		
		
		
	}

	
	public class PlayersWidget extends Table {
		
		Skin skin;

		//constructor
		public PlayersWidget(Skin skin) {
			super(skin);
			this.skin = skin;
		}
		
		/**
		 * PERCENTAGES gives {left column, each seat column} as fractions of w1, and only 2 to 4
		 * seats have entries. With 3 seats that is 0.14 + 3 × 0.25 = 0.89 of the width.
		 */
		public void Create(float w1, Drawable background) {

			if (background != null) setBackground(background);

			// vars globales pads

			float pad2 = WindowScoreboard.this.pad2;


			// columnas:
			// cabecera sin espacio
			// 4 columnas para 3 jugadores 
			// 5 columnas para 4 jugadores
			float wleft0 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][0]; //cabecera
			float wleft1 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][1];


	
			Actor spaceCell = new Actor ();
			Image img = null ;

			// avatar player1	avatar player2		avatar player3	M
			// name player1		name player2		name player3	N
			// green		blue	yellow
			add(spaceCell).width(wleft0);
			for(Player p : WindowScoreboard.this.players) {

				String avatar = WindowScoreboard.this.gameState.players.GetPlayerByPos(p.pos).avatar;
				float w = WindowScoreboard.this.appGlobal.charsizey * 2f;
				img = new Image(WindowScoreboard.this.appGlobal.GetAssets().GetAvatarTextureRegion(avatar)); img.setSize(w, w); 
				add(img).width(w).height(w).padTop(WindowScoreboard.this.pad2);
			}		
			row();			

			add(spaceCell).width(wleft0);	
			for(Player p : WindowScoreboard.this.players) {

				// The name is shrunk to fit the column width minus padding on both sides.
				final float minwidth = wleft1 - pad2*2f; 

				String name = WindowScoreboard.this.gameState.players.GetPlayerByPos(p.pos).name;
				Label lblPlayer = new Label(name, WindowScoreboard.this.appGlobal.GetSkin(), "label_outline");
				lblPlayer.setFontScale(FONT_SCALE_NAME);
				lblPlayer.setAlignment(Align.center);

				UIUtils.LabelScaleToFitW(lblPlayer, minwidth);
				lblPlayer.pack();
				add(lblPlayer).width(wleft1).align(Align.center);
			}
			row();

			add(spaceCell).width(wleft0);	
			float colorhigh = WindowScoreboard.this.appGlobal.charsizey * 0.5f;
			for(int i = 0; i < WindowScoreboard.this.players.length; i++) {
				// The colour strip for column i uses COLORS_PLAYERS[i], matching colorsPlayers in
				// InitializeControls.
				img = UIActorCreator.Rectangle(FinishWidgetGinRummy.COLORS_PLAYERS[i]);
				add(img).width(wleft1).height(colorhigh - WindowScoreboard.this.pad4);
			}		
			row();			
		
		}

			
	}
	
	
	public class LineWidget extends Table {
		
		Skin skin;
	
		//constructor
		public LineWidget(Skin skin) {
			super(skin);
			this.skin = skin;
		}
		
		public void Create(float w1, int lineNum, Drawable background) {

			if (background != null) setBackground(background);

				// columna aviso borrar 	 N
				// columna de lineas	r1	 N	 labels grises (add ron color gris)
				// columna vertical de separacion GRIS
				// columna de labels players con separacion blanca  	  N  r111 r112
							
			//vars globales pads
			float masSeparationLineVertical = Math.min(1f, appGlobal.charsizex/10f); //puede ser un 1px o 2px dependiendo de la resolucion


			// columnas:
			// 4 columnas para 3 jugadores ( + 1 vertical gris)
			// 5 columnas para 4 jugadores ( + 1 vertical gris)
			float wleft1 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][0] - masSeparationLineVertical;
			// Each seat column is split into two halves, one for the round's points and one for
			// the running total, each narrowed by the divider thickness.
			float wleft2 = (w1 * PERCENTAGES[WindowScoreboard.this.players.length][1] - masSeparationLineVertical) * 0.5f;
			
			Label lblLine = new Label("" + (lineNum+1), skin, "label_tiny");
			lblLine.setColor(Color.GRAY);
			lblLine.setAlignment(Align.center);
			add(lblLine).width(wleft1);


			Image img;
			img = UIActorCreator.Rectangle(Color.LIGHT_GRAY); //separadora
			add(img).width(masSeparationLineVertical).fill();
			
		
			for(int i = 0; i < WindowScoreboard.this.players.length; i++) {
				
				int playerPos = WindowScoreboard.this.players[i].pos;
				
				int puntosJugada = WindowScoreboard.this.matchDataGinRummy.players[playerPos].points.get(lineNum).points;
				// The running total covers rounds 0 to lineNum, so each row shows the total as it
				// was after that round.
				int puntosAcumulados = WindowScoreboard.this.matchDataGinRummy.players[playerPos].GetTotalPoints(lineNum + 1);
				boolean bHemosCerrado = WindowScoreboard.this.matchDataGinRummy.players[playerPos].points.get(lineNum).closed; 
				// A closed round scored -101 shows a single localized label across both halves
				// instead of numbers.
				if (bHemosCerrado && puntosJugada==-101) {
					Label lbl;
					//lblPuntosJugada
					lbl = new Label(WindowScoreboard.this.appGlobal.LANG_GET("finish_label_ginrummypoints"), skin, "label_tiny");
					lbl.setColor(COLOR_FONT_CLOSE);
					lbl.setAlignment(Align.center);
					add(lbl).width(wleft2+wleft2).padTop(pad4).padBottom(pad4);					
					
				} else {
					Label lbl;
					//lblPuntosJugada
					lbl = new Label("("+(puntosJugada>=0?"+":"")+puntosJugada+")", skin, "label_tiny");
					// The round's points appear in brackets with a sign, so 7 shows as "(+7)", 0
					// as "(+0)" and -3 as "(-3)". The text uses the closing colour when the seat
					// closed that round.
					lbl.setFontScale(FONT_SCALE_POINTS1);
					lbl.setColor( bHemosCerrado? COLOR_FONT_CLOSE: Color.WHITE);
					lbl.setAlignment(Align.center);
					add(lbl).width(wleft2);
					
					//lblPuntosAcumulados
					lbl = new Label( puntosAcumulados +"", skin);
					
					// With 4 seats the columns are narrower, so the total uses a smaller font.
					if (WindowScoreboard.this.players.length==4) {
						lbl.setFontScale(0.8f);
					} 
					
					lbl.setColor(Color.WHITE);
					lbl.setAlignment(Align.center);
					add(lbl).width(wleft2).padTop(pad4).padBottom(pad4);					
				}
				
				img = UIActorCreator.Rectangle(Color.LIGHT_GRAY); //separadora
				add(img).width(masSeparationLineVertical).fill();
				
			}
			
		}

			
	}


	public class SeparatorWidget extends Table {
		
		Skin skin;

		//constructor
		public SeparatorWidget(Skin skin) {
			super(skin);
			this.skin = skin;
		}
	

		public void Create(float w1, Drawable background, float padBottom) {

			if (background != null) setBackground(background);

			//vars globales pads
			float masSeparationLineVertical = Math.min(1f, appGlobal.charsizex/10f); //puede ser un 1px o 2px dependiendo de la resolucion

			// columnas:
			// horizontal grey line   4 columnas
			// cabecera sin espacio
			// 4 columnas para 3 jugadores ( + 1 vertical gris)
			// 5 columnas para 4 jugadores ( + 1 vertical gris)
			float wleft1 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][0];
			// The line spans all seat columns; with 3 seats it is 3 × 0.25 = 0.75 of w1.
			float wleft2 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][1] * WindowScoreboard.this.players.length;

		    Image img;
    			
            Actor spaceCell = new Actor ();
            add(spaceCell).width(wleft1);
        	// horizontal grey line   4 columnas
			img = UIActorCreator.Rectangle(Color.LIGHT_GRAY); //separadora;
			add(img).width(wleft2).height(masSeparationLineVertical).fill().padBottom(padBottom); ; //super table separadora

		}


		
	}

		
	public class LineWinnerWidget extends Table {
		
		Skin skin;
	
		//constructor
		public LineWinnerWidget(Skin skin) {
			super(skin);
			this.skin = skin;
		}
		
		public void Create(float w1, Drawable background) {

			if (background != null) setBackground(background);

				// columna aviso borrar 	 N
				// columna de lineas	r1	 N	 labels grises (add ron color gris)
				// columna vertical de separacion GRIS
				// columna de labels players con separacion blanca  	  N  r111 r112


			// columnas:
			// 4 columnas para 3 jugadores ( + 1 vertical gris)
			// 5 columnas para 4 jugadores ( + 1 vertical gris)
			float wleft1 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][0];
			float wleft2 = w1 * PERCENTAGES[WindowScoreboard.this.players.length][1];
			
			Label lblLine = new Label(""  , skin, "label_tiny");
			lblLine.setColor(Color.GRAY);
			lblLine.setAlignment(Align.center);
			add(lblLine).width(wleft1);


			
		
			for(int i = 0; i < WindowScoreboard.this.players.length; i++) {
				
				int playerPos = WindowScoreboard.this.players[i].pos;
								
				Label lbl;
				// GetMatchIsWinner is true for every seat when all counted totals tie, so then
				// every column shows the wins label.
				String strWins = WindowScoreboard.this.matchDataGinRummy.GetMatchIsWinner(gameState, playerPos)? WindowScoreboard.this.appGlobal.LANG_GET("window_scoreboard_wins") : "";
				//lblPuntosJugada
				lbl = new Label(strWins, skin, "label_tiny");
				lbl.setColor(COLOR_FONT_CLOSE);
				lbl.setAlignment(Align.center);
				add(lbl).width(wleft2).padTop(pad4).padBottom(pad4);						
				
			}
			
		}

			
	}
	

}
