/*
 * Draws a four-in-a-row board into a given table layer and turns column taps into callbacks.
 * Create fits a square cell to the rectangle and centres the grid. It adds the coloured board, a
 * dark hole per cell and a piece for every occupied cell of gameData. When GetFinished() is 1 or 2
 * it marks the line, and when interactive it adds an invisible tap target per column. AddPiece and
 * ShowWin can be called later for new moves, but they rely on layer, cell, x0 and y0, which Create
 * sets, so Create must run first.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// El tablero dibujado: huecos, fichas (con caida animada), la linea ganadora y las columnas que se pueden tocar
public class ControlBoard {

    public interface ColumnListener {
        void ColumnClicked(int col);
    }

    /**
     * The board colour comes from boardset and cycles: boardset 1 uses index 0, and boardset 4
     * wraps back to index 0.
     */
    private static final Color[] BOARD_COLORS = {new Color(0x1F5FBFff), new Color(0x6B3FA0ff), new Color(0x2E8B57ff)};
    /**
     * Indexed by player-1, so only players 1 and 2 map to a colour.
     */
    private static final Color[] PIECE_COLORS = {new Color(0xE53935ff), new Color(0xFDD835ff)};
    private static final Color HOLE_COLOR = new Color(0x0D1B2Aff);

    private AppGlobal appGlobal;
    private Table layer;
    /**
     * cell is the side of one square cell in stage units, and x0,y0 is the grid's bottom-left
     * corner; all three are written by Create.
     */
    private float cell, x0, y0;
    private boolean sound = true;
    /**
     * Image of each placed piece by column and row, stored by AddPiece.
     */
    private final Image[][] pieces = new Image[BoardData.COLS][BoardData.ROWS];

    public void SetNoSound() {
        sound = false;
    }

    public static Color GetPieceColor(int player) {
        return PIECE_COLORS[player - 1];
    }

    public void Create(AppGlobal appGlobal, Stage stage, Table layer, Rectangle rect, GameData gameData, boolean interactive, final ColumnListener listener) {
        this.appGlobal = appGlobal;
        this.layer = layer;
        // Taking the smaller of width/7 and height/6 keeps cells square; e.g. a 700x900 rect gives
        // min(100, 150) = 100, a 700x600 grid and y0 raised by (900-600)/2 = 150.
        cell = Math.min(rect.width / BoardData.COLS, rect.height / BoardData.ROWS);
        x0 = rect.x + (rect.width - cell * BoardData.COLS) / 2;
        y0 = rect.y + (rect.height - cell * BoardData.ROWS) / 2;

        Image board = new Image(appGlobal.GetSkin().newDrawable("white", BOARD_COLORS[(appGlobal.GetGameConfig().boardset - 1) % BOARD_COLORS.length]));
        // The board background reaches 0.1 cell past the grid on every side.
        board.setBounds(x0 - cell * 0.1f, y0 - cell * 0.1f, cell * (BoardData.COLS + 0.2f), cell * (BoardData.ROWS + 0.2f));
        board.setTouchable(Touchable.disabled);
        layer.addActor(board);
        TextureRegion circle = appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle");
        for (int c = 0; c < BoardData.COLS; c++)
            for (int r = 0; r < BoardData.ROWS; r++) {
                Image hole = new Image(circle);
                hole.setColor(HOLE_COLOR);
                // Holes and pieces are 0.84 cell wide and offset by 0.08 cell, leaving an equal
                // 0.08 margin on each side of the cell.
                hole.setBounds(CellX(c), CellY(r), cell * 0.84f, cell * 0.84f);
                hole.setTouchable(Touchable.disabled);
                layer.addActor(hole);
                if (gameData.boardData.Get(c, r) > 0) AddPiece(c, r, gameData.boardData.Get(c, r), false);
            }
        if (gameData.GetFinished() == 1 || gameData.GetFinished() == 2) ShowWin(gameData, false);
        // Non-interactive boards get no column actors, so taps never reach the listener.
        if (!interactive) return;
        for (int c = 0; c < BoardData.COLS; c++) {
            final int col = c;
            Actor column = new Actor();
            column.setName("col" + c);
            // Each target spans the whole column height, so a tap anywhere in the column reports
            // that column.
            column.setBounds(x0 + c * cell, y0, cell, cell * BoardData.ROWS);
            column.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) listener.ColumnClicked(col);
                }
            });
            layer.addActor(column);
        }
    }

    private float CellX(int col) {
        return x0 + col * cell + cell * 0.08f;
    }

    private float CellY(int row) {
        return y0 + row * cell + cell * 0.08f;
    }

    public void AddPiece(int col, int row, int player, boolean animate) {
        Image piece = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle"));
        piece.setName("piece" + col + "_" + row);
        piece.setColor(GetPieceColor(player));
        piece.setTouchable(Touchable.disabled);
        piece.setBounds(CellX(col), CellY(row), cell * 0.84f, cell * 0.84f);
        pieces[col][row] = piece;
        layer.addActor(piece);
        if (!animate) return;
        // An animated piece starts just above the top row and drops with a bounce over
        // 0.08*(ROWS-row+1) s, so row 0 takes 0.56 s and row 5 takes 0.16 s.
        piece.setY(y0 + cell * BoardData.ROWS);
        piece.addAction(Actions.sequence(Actions.moveTo(CellX(col), CellY(row), 0.08f * (BoardData.ROWS - row + 1), Interpolation.bounceOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The landing sound plays after the drop unless SetNoSound has been
                        // called.
                        if (sound) appGlobal.Sound(6);
                    }
                })));
    }

    // las 4 fichas de la linea ganadora parpadean y quedan marcadas
    public void ShowWin(GameData gameData, boolean animate) {
        // Nothing is marked when there is no winLine.
        if (gameData.winLine == null) return;
        for (int[] p : gameData.winLine) {
            Image ring = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle"));
            ring.setName("win" + p[0] + "_" + p[1]);
            ring.setColor(1, 1, 1, 0.6f);
            ring.setTouchable(Touchable.disabled);
            // A ring 0.4 cell wide, offset 0.22 cell, shares the piece's centre at 0.42 cell.
            ring.setBounds(CellX(p[0]) + cell * 0.22f, CellY(p[1]) + cell * 0.22f, cell * 0.4f, cell * 0.4f);
            layer.addActor(ring);
            // Animated rings wait 0.6 s, then fade out and back four times (1.6 s in total);
            // non-animated rings stay at alpha 0.6.
            if (animate) ring.addAction(Actions.sequence(Actions.delay(0.6f), Actions.repeat(4, Actions.sequence(Actions.alpha(0, 0.2f), Actions.alpha(0.6f, 0.2f)))));
        }
    }
}
