/*
 * Draws and drives an interactive word-search board in a libGDX scene2d layer: Create builds a
 * rotatable cell grid from the game state and lays out a background panel, optional grid lines,
 * one image per cell and a full-stage touch table, then redraws the words already found. Touch
 * turns pointer down, drag and up into a selection that starts on the touched cell and snaps its
 * end to the nearest precomputed straight or diagonal run, repainting a selector bar, tinting
 * letters and showing the selected text above the board. On release the run is mapped back to
 * unrotated coordinates and scored against the game state as bad, repeated or found, with a
 * matching animation and listener callback. Rotate turns the logical grid and animates the letter,
 * line and found-word images around the board's centre. Create must run before any touch or
 * rotation, because the later methods read the layout, cell size and selector array it prepares.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.MathUtils;
import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.Log;
import com.lorvera.libs.utils.GridPoints2;
import com.lorvera.libs.utils.MoreActions;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;

import java.util.ArrayList;

public class ControlWordSearch {

    AppGlobal appGlobal;
    MyAssets assets;
    Theme theme;
    GameConfig gameConfig;
    GameState gameState;

    /**
     * Cells addressed in current rotated coordinates; Create fills it and Rotate changes its
     * orientation.
     */
    CellsGrid cells = null; //GRID COMPLETO

    /**
     * Receives the panel, grid lines, letter images and touch table, and later the selected-word
     * button.
     */
    Table layer;
    /**
     * Receives selection, found-word and particle callbacks; when null, Touch ignores every event
     * and returns false.
     */
    ControlWordSearchListener listener;

    public interface ControlWordSearchListener {
        /**
         * Asked on touch down with stage coordinates; returning true opens the words control and
         * consumes the touch without starting a selection.
         */
        boolean ControlWordsIsPointerInside(float x, float y);
        void ControlWordsShow();
        void ControlWordsHide();
        /**
         * Called on every repaint with the endpoints in current grid coordinates and the run's
         * letters, and with all -1 and an empty string when the selection clears.
         */
        int WordSelected(int x1, int y1, int x2, int y2, String word);
        /**
         * Called after a word is accepted, with the endpoints stored for it in the game state
         * rather than the on-screen rotated ones.
         */
        void WordFoundFinished(int x1, int y1, int x2, int y2, String word);
        /**
         * Given a letter image and the current selection color when the pointer passes over that
         * letter, at most once per PARTICLES_LETTER_TIME per cell.
         */
        void LetterSwipe(Actor act, Color color);
    }

    /**
     * Outcome of releasing a selection, chosen in Touch and passed to FinishWordSelected to pick
     * the button tint and exit animation.
     */
    public enum WordFound {BAD, REPEATED, FOUND };


    private static final float MARGINX = 0.02f;
    private static final float MARGINY = 0.02f;

    /**
     * Computed in Create so the whole grid fits inside position; every cell-to-stage conversion
     * multiplies by it.
     */
    float cuadxy = 0;                           //tamaño de los cuadrados
    /**
     * Create sets it to twice the thin-line thickness and uses it for the four border lines.
     */
    float sizeThick = 1;                        //grosor de las lineas gruesas del grid

    Table tableTouch;
    ArrayList<Image> gridLinesImages = null;    //imagenes para las lineas del grid
    ArrayList<Image> foundWordsImages = null;   //imagenes para las palabras que se han ido acertando

    /**
     * Selection start (X1,Y1) and current end (X2,Y2) in rotated grid coordinates; -1 means no
     * selection, which Touch checks before handling drags and releases.
     */
    int selectionX1 = -1;
    int selectionY1 = -1;
    int selectionX2 = -1;
    int selectionY2 = -1;
    /**
     * Bar drawn over the current selection; rebuilt on every repaint and removed by
     * SelectionClear.
     */
    Image imaSelector = null;

    /**
     * Candidate selection ends built by CellsInit for the touched cell: entry 0 is that cell, the
     * rest are the cells reachable along eight directions, and numCellsSels counts valid entries.
     * The objects are allocated at the end of Create and reused on each touch.
     */
    private CellSelectorsPos[] cellsSels = new CellSelectorsPos[200];
    private int numCellsSels = 0;
    /**
     * Random color picked on each touch down, shared by the selector bar and letter particles; set
     * in place rather than replaced.
     */
    Color colorSelection = new Color();

    /**
     * Stage-space rectangle covered by the cells, centred in position; touch mapping and drawing
     * are relative to it.
     */
    Rectangle recWordSearch;

    Rectangle position;

    /**
     * Minimum gap in milliseconds between two particle bursts on the same cell.
     */
    private static final int PARTICLES_LETTER_TIME = 500;

    /**
     * Tints for the selected-word button: default while selecting, then one per WordFound outcome.
     */
    private static final Color COLOR_DEFAULT = new Color(0x604c66df);
    private static final Color COLOR_FOUND = new Color(0x00a800df);
    private static final Color COLOR_REPEATED = new Color(0xedd400df);
    private static final Color COLOR_BAD = new Color(0x7f0015df);
    /**
     * Letter image size as a fraction of cuadxy; empty-cell tiles use 0.85 instead.
     */
    private static float fontSize = 0.8f;


    //opacidades
    private static float COLOR_TRANSPARENCY = 0.85f;    //del seleccionado de palabras

    /**
     * Grid size from the game state parameters; static, so each Create call overwrites them for
     * every instance.
     */
    private static int SIZEW = 1;
    private static int SIZEH = 1;

    /**
     * Ordering matters here: cells are filled and optionally rotated before cuadxy and
     * recWordSearch are derived from their size, tableTouch exists before empty-cell tiles and
     * found-word bars are added to it, and the selector objects are allocated last, before any
     * touch can arrive.
     */
    public void Create(final AppGlobal appGlobal, Stage stage, Table layer, final Rectangle position, GameState gameState, ControlWordSearchListener listener) {
        this.appGlobal = appGlobal;
        this.assets = appGlobal.GetAssets();

        this.position = position;
        this.layer = layer;
        this.listener = listener;
        theme= appGlobal.GetGameConfig().GetTheme();
        this.gameConfig = appGlobal.GetGameConfig();
        this.gameState = gameState;

        float posx = position.width;
        float posy = position.height;
        Vector2 center = position.getCenter(new Vector2());
        float grosor, grosorx, grosory, recx1, recy1, recx, recy, totpadx, totpady;

        // letterScale only scales line thickness below; font values 0, 3 and any unlisted value
        // give 1.
        int letterFont = gameConfig.letterFont;
        float letterScale;
        switch (letterFont) {
            default:
            case 0:
                letterScale = 1;
                break;
            case 1:
                letterScale = 0.5f;
                break;
            case 2:
                letterScale = 0.8f;
                break;
            case 3:
                letterScale = 1f;
                break;
            case 4:
                letterScale = 1.3f;
                break;
        }


        // Never below one unit; for example charsizex 30 with font 2 gives 30*0.1*0.8 = 2.4, so
        // borders are 4.8 thick.
        grosor = Math.max(1f, appGlobal.charsizex * 0.1f * letterScale);
        sizeThick = grosor * 2;

        // Gap between grid and background panel: half the app padding on each side.
        recx = appGlobal.pad / 2; //distancia entre cuadricula y el recuadro
        recy =  appGlobal.pad / 2;


      SIZEW = gameState.wordSearchData.params.sizex;
      SIZEH = gameState.wordSearchData.params.sizey;

        cells = new CellsGrid();
        cells.Create(SIZEW, SIZEH);

        for (int i = 0; i < SIZEW; i++) {
            for (int j = 0; j < SIZEH; j++) {
                // The game state grid is indexed [x][y], and cells are stored by those original
                // coordinates before any rotation.
                char letra = gameState.wordSearchData.grid[i][j];
                CellData cella = new CellData(i,j,letra);
                cells.Add(cella);
            }
        }

        // In landscape the grid is turned once before layout, so the width and height read next
        // already reflect the rotation.
        if (UIScreenUtils.IsHorizontal()) {
            cells.Rotate(false);
        }
        int maxx = cells.GetWidth();
        int maxy = cells.GetHeight();

        totpadx = recx * 2;
        totpady = recy * 2;
        // Largest square cell that fits both ways, with both axes' padding subtracted from each
        // side. Example: a 600 by 800 area, pad 20 and an 8 by 10 grid give min(560/8, 760/10) =
        // 70.
        cuadxy = Math.min((posx - totpadx - totpady) / maxx, (posy - totpadx - totpady) / maxy); //el grid tiene que estar dentro
        recWordSearch = new Rectangle();
        recWordSearch.width = cuadxy * maxx;
        recWordSearch.height = cuadxy * maxy;
        recWordSearch.x = center.x - recWordSearch.width / 2;
        recWordSearch.y = center.y - recWordSearch.height / 2;

        // Panel reaches recx and recy beyond the grid on every side; both sizes add totpady, which
        // equals totpadx because recx and recy are both pad/2.
        Rectangle recpanel =new Rectangle(recWordSearch.x - recx, recWordSearch.y - recy, recWordSearch.width + totpady, recWordSearch.height + totpady);
        layer.addActor(appGlobal.GetAssets().GetPanels().PanelCreate(recpanel, theme.wordsearch.colorBack));

        int idx;

        // showGridLines is the number of drawing passes: pass 0 draws only interior thin lines and
        // pass 1 only border lines, so 1 gives thin lines alone and 2 adds the thick frame; any
        // later pass draws both kinds again.
        int mode = gameConfig.showGridLines;

        if (mode > 0) {
            gridLinesImages = new ArrayList<>();
            Image ima;
            for (int j = 0; j < mode; j++) {
                grosorx = recWordSearch.height;
                grosory = recWordSearch.width;
                // From pass 1 on, lines are lengthened by sizeThick so the thick frame overlaps at
                // the corners.
                if (j != 0) {
                    grosorx += sizeThick;
                    grosory += sizeThick;
                }
                // Vertical lines, one per column boundary including both edges, so a width of W
                // gives W+1 positions; each is centred on the grid's vertical middle with length
                // grosorx.
                for (int i = 0; i <= cells.GetWidth(); i++) {

                    boolean blockLetter = true;

                    //los extremos usan la linea gruesa
                    if (i != 0 && i != cells.GetWidth()) {
                        blockLetter = false;
                    }
                    if (blockLetter){
                        if(j==0) continue;
                    }
                    else {
                        if(j==1) continue;
                    }

                    recx1 = recWordSearch.x + i * cuadxy;
                    recy1 = recWordSearch.y + recWordSearch.height / 2;

                    ima = UIActorCreator.RectangleCentered(blockLetter ? theme.wordsearch.colorLinesThick : theme.wordsearch.colorLinesThin, recx1, recy1, (blockLetter ? sizeThick : grosor), grosorx);
                    ima.setTouchable(Touchable.disabled);
                    layer.addActor(ima);

                    gridLinesImages.add(ima);
                }
                // Horizontal lines mirror the vertical pass, spanning the grid width with length
                // grosory.
                for (int i = 0; i <= cells.GetHeight(); i++) {

                    boolean blockLetter = true;

                    //los extremos usan la linea gruesa
                    if (i != 0 && i != cells.GetHeight()) {
                        blockLetter = false;
                    }
                    if (blockLetter){
                        if(j==0) continue;
                    }
                    else {
                        if(j==1) continue;
                    }

                    recx1 = recWordSearch.x + recWordSearch.width / 2;
                    recy1 = recWordSearch.y + i * cuadxy;

                    ima = UIActorCreator.RectangleCentered(blockLetter ? theme.wordsearch.colorLinesThick : theme.wordsearch.colorLinesThin, recx1, recy1, grosory, (blockLetter ? sizeThick : grosor));
                    ima.setTouchable(Touchable.disabled);
                    layer.addActor(ima);
                    gridLinesImages.add(ima);
                }
            }
        }

        // Covers the whole stage so drags leaving the board are still tracked; Touch clamps them
        // back onto edge cells.
        tableTouch = new Table();
        tableTouch.setTouchable(Touchable.enabled);

        tableTouch.setPosition(0, 0);
        tableTouch.setSize(stage.getWidth(), stage.getHeight());

        tableTouch.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Codes passed to Touch are 1 down, 2 drag and 3 up; the down result decides
                // whether scene2d keeps sending this touch's drags and release here.
                return ControlWordSearch.this.Touch(event, x, y, 1);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                ControlWordSearch.this.Touch(event, x, y, 2);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ControlWordSearch.this.Touch(event, x, y, 3);
            }
        });

        layer.addActor(tableTouch);

        //añadir las letras del grid

        TextureRegion atlasRegion;
        TextureAtlas.AtlasRegion regionEmpty;
        Image imaLetter;
        float cx, cy;
        idx = gameConfig.letterFont;
        // Screen rows count from the bottom while grid row 0 is the top, so j is flipped: with
        // height 10, screen row 0 reads grid row 9.
        for (int i = 0; i < cells.GetWidth(); i++) {
            for (int j = 0; j < cells.GetHeight(); j++) {
                cx = recWordSearch.x + i * cuadxy;
                cy = recWordSearch.y + j * cuadxy;
                int y = j;
                y = cells.GetHeight() - y - 1;
                CellData cell = cells.Get(i,y);
                // Empty cells get a dimmed panel tile placed behind other actors on the touch
                // table instead of a letter; letters go on the layer.
                if (cell.letter==0) {
                    regionEmpty = assets.panelsAtlas.findRegion("panel1s180");

                    imaLetter = new Image(regionEmpty);

                    imaLetter.setSize(
                            cuadxy * 0.85f,
                            cuadxy * 0.85f);
                    imaLetter.setOrigin(imaLetter.getWidth() / 2f, imaLetter.getHeight() / 2f);
                    imaLetter.setPosition(cx + cuadxy / 2, cy + cuadxy / 2, Align.center);
                    imaLetter.setColor(theme.ui.colorBack);
                    imaLetter.toBack();
                    imaLetter.setTouchable(Touchable.disabled);
                    tableTouch.addActor(imaLetter);
                }
                else {
                    atlasRegion=assets.GetLetterTextureRegion(Tiles.CharToTileCode(cell.letter), idx);
                    imaLetter = new Image(atlasRegion);
                    imaLetter.setSize(
                            cuadxy * fontSize,
                            cuadxy * fontSize);
                    imaLetter.setOrigin(imaLetter.getWidth() / 2f, imaLetter.getHeight() / 2f);
                    imaLetter.setPosition(cx + cuadxy / 2, cy + cuadxy / 2, Align.center);
                    imaLetter.setColor(theme.wordsearch.colorLetterGiven);
                    imaLetter.setTouchable(Touchable.disabled);
                    layer.addActor(imaLetter);
                }
                // Each cell keeps its image so rotation, tinting and particles can reach it.
                cell.imaLetter =imaLetter;
            }
        }

        gameState.IsNewGame();

        // Redraws words already found in the loaded state, which needs recWordSearch, cuadxy and
        // tableTouch set above.
        CreateFoundWords();

        SelectionClear();

        // Allocated only now; SelectionClear above passes -1 to LettersColor, which then never
        // reads this array.
        for(int i=0;i<cellsSels.length;i++) cellsSels[i]=new CellSelectorsPos();
    }

    /**
     * Precomputes every possible selection end for a touch at (x,y). Entry 0 is the start cell
     * with direction 0 and length 1; then for directions 1 to 8 it steps by
     * WordSearchData.DIRDELTAS, adding one entry per cell with the letters so far, the length and
     * the cell's stage centre. A walk stops at the grid edge, or at an empty cell once text
     * exists; from an empty start, leading empty cells add no text but still get entries.
     */
    private void CellsInit(int x, int y) {
        int px, py;

        Color colorPuzzle;

        colorPuzzle = new Color(Colors.GetColorRandom(appGlobal));
        colorPuzzle.a = COLOR_TRANSPARENCY;

        colorSelection.set(colorPuzzle);
        px = x; py = y;
        int W = cells.GetWidth();
        int H = cells.GetHeight();

        numCellsSels = 0;

        char letra = cells.Get(px,py).letter;
        String texto = "" + (letra==0 ? "" : letra);

        cellsSels[numCellsSels].subword =texto;
        cellsSels[numCellsSels].x = px;
        cellsSels[numCellsSels].y = py;
        cellsSels[numCellsSels].dir = 0;
        cellsSels[numCellsSels].len = 1;

        cellsSels[numCellsSels].px = recWordSearch.x + px * cuadxy + cuadxy/2;
        // Stage y is flipped because grid row 0 is on top: with cuadxy 50 and grid height 500, row
        // 0 sits 475 above recWordSearch.y.
        cellsSels[numCellsSels].py = recWordSearch.y + recWordSearch.height -  (py * cuadxy + cuadxy / 2);

        numCellsSels++;

        // No straight run is longer than the larger side, so this bounds each walk before the edge
        // check ends it.
        int maxd = Math.max(W,H);

        int dx, dy;
        for (int dir = 1; dir <= 8; dir++) {
            dx = WordSearchData.DIRDELTAS[dir].x;
            dy =  WordSearchData.DIRDELTAS[dir].y;

            letra = cells.Get(px,py).letter;
            texto = "" + (letra==0 ? "" : letra);

            int cx=px, cy=py;

            for(int i=0;i<maxd;i++){
                cx+=dx;
                cy+=dy;
                if(cx<0 || cx >= W || cy<0 || cy >= H) {
                    break;
                }
                letra = cells.Get(cx,cy).letter;
                if(letra==0 && texto.length() > 0) {
                    break;
                }
                texto += (letra==0 ? "" : letra);

                cellsSels[numCellsSels].subword =texto;
                cellsSels[numCellsSels].x = cx;
                cellsSels[numCellsSels].y = cy;
                cellsSels[numCellsSels].dir = dir;
                // Length counts the start cell, so the first step gives 2.
                cellsSels[numCellsSels].len = i+2;

                cellsSels[numCellsSels].px = recWordSearch.x + cx * cuadxy + cuadxy/2;
                cellsSels[numCellsSels].py = recWordSearch.y + recWordSearch.height - (cy * cuadxy + cuadxy / 2);

                numCellsSels++;
            }
        }
    }

    /**
     * Converts the start cell and direction from rotated coordinates back to the game state's
     * original ones, copying letters and length unchanged. Returns null when no selection is
     * active or idx is negative.
     */
    private CellSelectorsPos GetWordSelected(int idx) {
        CellSelectorsPos data = null;

        if (selectionX1>=0 && selectionY1>=0 && idx >=0) {
            CellSelectorsPos neww = cellsSels[idx];
            data = new CellSelectorsPos();
            data.subword = neww.subword;
            data.x = cells.CoordXToOriginalX(selectionX1,selectionY1);
            data.y = cells.CoordYToOriginalY(selectionX1,selectionY1);
            data.dir = cells.DirToOriginalDir(neww.dir);
            data.len = neww.len;
        }
        return data;
    }

    /**
     * Resets the selection to the -1 state, removes the bar, restores normal and found letter
     * colors and tells the listener nothing is selected.
     */
    private void SelectionClear() {
        selectionX1 = -1;
        selectionY1 = -1;
        selectionX2 = -1;
        selectionY2 = -1;
        if (imaSelector !=null) {
            tableTouch.removeActor(imaSelector);
            imaSelector = null;
        }
        LettersColor(-1);
        if (listener !=null) {
            listener.WordSelected(-1,-1,-1,-1,"");
        }
    }

    /**
     * idx must index a valid cellsSels entry from the last CellsInit. The bar always redraws, but
     * the word button and its sound only update when a listener is set.
     */
    private void SelectionPaint(int idx) {
        if (imaSelector !=null) {
            tableTouch.removeActor(imaSelector);
            imaSelector = null;
        }
        imaSelector = CreateWord(new GridPoints2(selectionX1,selectionY1,  selectionX2,selectionY2), colorSelection);
        tableTouch.addActor(imaSelector);

        LettersColor(idx);

        if (listener !=null) {
            String word = cellsSels[idx].subword;
            listener.WordSelected(selectionX1,selectionY1,selectionX2,selectionY2,word);
            DrawSelectedWord(word);
        }
    }

    /**
     * Steps one cell per axis toward the end, in current rotated coordinates. For (2,5) to (4,3)
     * the steps are +1 and -1, marking (2,5), (3,4) and (4,3); the 999 cap ends the loop if the
     * end is never hit exactly.
     */
    private void UpdateLettersColorFound(GridPoints2 gp) {
        int dx, dy;

        dx = gp.x1 == gp.x2 ? 0 : (gp.x1 < gp.x2 ? 1 : -1);
        dy = gp.y1 == gp.y2 ? 0 : (gp.y1 < gp.y2 ? 1 : -1);

        int cx = gp.x1, cy = gp.y1;
        CellData cell;
        for(int i=0;i<999;i++) {
            cell = cells.Get(cx, cy);
            if (cell!=null) {
                cell.isLetterFound = true;
            }

            if (cx==gp.x2 && cy == gp.y2) break;
            cx += dx;
            cy += dy;
        }
    }

    /**
     * gp starts in the game state's original coordinates; FoundWordAdd converts it to the current
     * rotation in place.
     */
    public static class FoundWord {
        GridPoints2 gp;      //por si se gira el grid
        int colorIndex;     //el color indice

        FoundWord(WordSearchData.WordPos wordpos){
            this.gp = new GridPoints2(wordpos.x1,wordpos.y1,wordpos.x2,wordpos.y2);
            this.colorIndex = wordpos.found_color;
        }
    }

        //devuelve el array de palbras encontradas que habrá que dibujar para el gameState
    private ArrayList<FoundWord> FoundWordsGet() {

        // Keeps the game state's word order and never returns null.
        ArrayList<FoundWord> data = new ArrayList<>();

        for (int i=0;i<gameState.wordSearchData.words.size();i++) {
            WordSearchData.WordPos w = gameState.wordSearchData.words.get(i);
            if (w.found) {
                FoundWord okword=new FoundWord(w);
                data.add(okword);
            }
        }

        return data;
    }


    //devuelve todas las palabras del gameState, cada una con un indice de color distinto
    private ArrayList<FoundWord> DEBUG_TEST_GET_FOUNDWORDS() {

        // Includes every word regardless of its found flag, giving word i palette index i+1
        // instead of the stored color.
        ArrayList<FoundWord> data = new ArrayList<>();

        for (int i=0;i<gameState.wordSearchData.words.size();i++) {
            WordSearchData.WordPos w = gameState.wordSearchData.words.get(i);

            FoundWord okword=new FoundWord(w);
            okword.colorIndex = i+1;
            data.add(okword);
        }

        return data;
    }

    /**
     * Starts a fresh list so Rotate animates exactly the bars created from here on.
     */
    private void CreateFoundWords() {
        foundWordsImages = new ArrayList<>();
        ArrayList<FoundWord> foundWords = FoundWordsGet();

        if (foundWords != null) {
            for (FoundWord foundword : foundWords) {
                FoundWordAdd(foundword);
            }
        }
    }

    /** Añadir un selector de palabra (color transparente), y poner los colores a las letras del grid
     * @param foundword palabra encontrada, con sus coordenadas y su indice de color de la paleta
     */
    private void FoundWordAdd(FoundWord foundword) {
        Image imaSelector;
        // Palette chosen by gameConfig.colorPaletteFounds and indexed by the word's stored color,
        // then made translucent like the live selector.
        Color colorPuzzle=new Color( Colors.GetColor(gameConfig.colorPaletteFounds, foundword.colorIndex));

        colorPuzzle.a = COLOR_TRANSPARENCY;
        //si ha cambiado la posicion del puzzle, cambiar coordenadas del dibujo
        cells.TranslateToRot(foundword.gp);
        imaSelector = CreateWord(foundword.gp, colorPuzzle);
        tableTouch.addActor(imaSelector);

        // Marked in the same rotated coordinates as the bar, so the next LettersColor pass gives
        // these letters the found color.
        UpdateLettersColorFound(foundword.gp);

        // Kept so Rotate turns this bar with the grid.
        foundWordsImages.add(imaSelector);
    }


    //Dibuja palabra desde coordenadas
    private Image CreateWord(GridPoints2 coordinates, Color color){
        Image ima;

        // Converts both endpoint cells to stage centres with the row flipped, then stretches a
        // selector tile between them and turns it to the run's direction; coordinates are in
        // current rotated grid units.
        int maxy = cells.GetHeight();
        //coordenadas en la pantalla del grid horizontal
        float cx1 = recWordSearch.x + coordinates.x1  *cuadxy+cuadxy/2;
        // Same flip as CellsInit: with maxy 10, cuadxy 50 and row 0 this gives 500 - 25 = 475.
        float cy1 = recWordSearch.y + (maxy - coordinates.y1)*cuadxy-cuadxy/2;
        float cx2 = recWordSearch.x + coordinates.x2  *cuadxy+cuadxy/2;
        float cy2 = recWordSearch.y + (maxy - coordinates.y2)*cuadxy-cuadxy/2;

        // Only a run changing both x and y counts as diagonal; a single cell is drawn as straight.
        boolean diagonal = coordinates.x1 != coordinates.x2 && coordinates.y1 != coordinates.y2;
        float dist = 1;     //longitud en casillas
        int numbox=1;
        if (!diagonal) {
            float d = MathUtils.Distance(coordinates.x1,coordinates.x2,coordinates.y1,coordinates.y2);
            // Adding one turns the endpoint distance into a cell count covering both end cells; a
            // single cell gives 1.
            d = d <= 0 ? 1 : d + 1;
            dist = d;
            if (d<=1) d = 1;
            numbox = Math.round(d);
        }
        else {
            // Diagonal runs take the column span as their cell count, and their length from
            // MathUtils.Distance of that count on both axes.
            numbox = Math.abs(coordinates.x2-coordinates.x1)+1;
            float d = MathUtils.Distance(numbox, numbox);
            if (d > 0) dist = d;
        }

        dist *= cuadxy;
        float dcuadxy = cuadxy;

        if (diagonal) {
            dist = dist - cuadxy * 0.3f;
            dcuadxy -= cuadxy * 0.1f;
        }

        float centerx = (cx2-cx1)/2+cx1;
        float centery = (cy2-cy1)/2+cy1;

        // Region depends on cell count and orientation; the image is then sized dist by one cell
        // and centred between the endpoints.
        TextureRegion atlasRegion = assets.GetRegionSelector(numbox,diagonal);
        ima = new Image(atlasRegion);

        ima.setSize(dist, dcuadxy);
        ima.setOrigin(ima.getWidth()/2, ima.getHeight()/2);
        ima.setPosition(centerx,centery,Align.center);
        ima.setColor(color);
        ima.setTouchable(Touchable.disabled);

        // Horizontal runs keep angle 0 and vertical ones turn 90; a diagonal turns 45 when both
        // stage coordinates change the same way (up-right or down-left) and -45 otherwise.
        if (coordinates.y1 != coordinates.y2) {
            if (coordinates.x1 == coordinates.x2) {
                ima.rotateBy(90);
            } else {
                ima.rotateBy((cx1 > cx2 && cy1 > cy2) || (cx1 < cx2 && cy1 < cy2) ? 45 : -45);
            }
        }

        return ima;
    }

    /**
     * Down either hands the touch to the words control or starts a selection; drag and up move the
     * end to the nearest CellsInit candidate, and up also scores and clears it. Returns false only
     * without a listener, so scene2d then stops sending that touch.
     */
    private boolean Touch(InputEvent event, float x, float y, int updown) {
        if (listener==null) return false;

        boolean insideup = false;

        // A down inside the listener's area opens that control and returns before any selection
        // begins.
        if (updown ==1) {
            insideup = listener.ControlWordsIsPointerInside(x, y);
            if (insideup) {
                listener.ControlWordsShow();
                return true;
            } else {
                listener.ControlWordsHide();
            }
        }
        // Every release closes the words control, whether or not a selection was active.
        if (updown ==3){
            listener.ControlWordsHide();
        }

        float gx = x - recWordSearch.x;
        float gy = y - recWordSearch.y;

        int W = cells.GetWidth();
        int H = cells.GetHeight();

        event.getRelatedActor();

        int px, py;
        // The pointer is clamped into the grid so positions outside snap to the nearest edge cell,
        // and the row flipped since row 0 is on top. With cuadxy 50, H 10 and a pointer 480 above
        // the grid bottom, 480/50 = 9 becomes row 0.
        px = (int)(gx/cuadxy);
        if (px<0) px=0;
        else if (px>=W) px = W-1;

        py = (int)(gy/cuadxy);
        py = H - py - 1;
        if (py<0) py=0;
        else if (py>=H) py =H-1;

        if(updown== 1) { //down
            // A new selection starts with start and end on the touched cell and candidate 0
            // painted.
            SelectionClear();
            selectionX2 = px;
            selectionX1 = px;
            selectionY2 = py;
            selectionY1 = py;

            CellsInit(px,py);

            SelectionPaint(0);          //idx es la palabra que estás seleccionando

            ParticlesLetter(px,py);
        }
        else if ((updown == 2 || updown == 3) && selectionX1>=0 && selectionY1>=0) { //move o up, hay touch anterior
            // Snaps the end to the candidate whose stage centre is closest to the pointer, so the
            // selection stays on a straight or diagonal run even when the finger drifts off it.
            int Pal = -1;
            float ex, ey;
            float mine = 9999f;
            for (int i = 0; i < numCellsSels; i++) {
                ex = x - cellsSels[i].px;
                ey = y - cellsSels[i].py;
                float len = (float) Math.sqrt(ex * ex + ey * ey);
                if (len < mine) {
                    mine = len;
                    Pal = i;
                }
            }

            if (Pal >= 0) {
                int ox2 = cellsSels[Pal].x;
                int oy2 = cellsSels[Pal].y;

                // Repaints only when the snapped end changes, so the bar, callback and sound are
                // not repeated on every drag event.
                if (ox2 != selectionX2 || oy2 != selectionY2) {

                    selectionX2 = ox2;
                    selectionY2 = oy2;

                    SelectionPaint(Pal);
                }

                // Particles fire only within two thirds of a cell of that candidate's centre, and
                // never on release.
                float mx = this.cuadxy * 0.66f;
                if (mine <= mx) {
                    if (updown != 3) ParticlesLetter(ox2, oy2);
                }
                //3: up
                if (updown == 3) {
                    // Already-found words are caught before DoMove so they are not submitted
                    // again; anything DoMove rejects stays BAD.
                    CellSelectorsPos wordselected = GetWordSelected(Pal);
                    WordFound wf = WordFound.BAD;
                    if (wordselected != null) {
                        if (gameState.wordSearchData.IsWordAlreadyFound(wordselected.subword, wordselected.x, wordselected.y, wordselected.dir, wordselected.len)) {
                            wf = WordFound.REPEATED;
                        } else {
                            if (gameState.DoMove(wordselected.subword, wordselected.x, wordselected.y, wordselected.dir, wordselected.len)) { //añadir palabra
                                wf = WordFound.FOUND;
                            }
                        }
                    }
                    // Clearing first removes the bar, while the word button, still held in
                    // textButton, is animated out next.
                    SelectionClear();           //borra casilla de donde se ha quedado

                    //efecto huh?/ok (Bad, Repeated, Ok)
                    FinishWordSelected(wf);

                    if (wf == WordFound.FOUND) {
                        appGlobal.Sound(11);

                        // The stored word supplies original endpoints and color index;
                        // FoundWordAdd converts the endpoints to the current rotation before
                        // drawing.
                        WordSearchData.WordPos wordfound = gameState.wordSearchData.FindWord( wordselected.subword, wordselected.x, wordselected.y, wordselected.dir, wordselected.len);
                        FoundWord wordnew = new FoundWord(wordfound);
                        FoundWordAdd(wordnew);
                        // Runs after FoundWordAdd marked the cells, so the new word's letters take
                        // the found color immediately.
                        LettersColor(-1);           //para quitarles el color normal

                        listener.WordFoundFinished(wordfound.x1, wordfound.y1, wordfound.x2, wordfound.y2, wordfound.word.toString());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Throttled per cell by lastTimeParticles, so dragging back and forth over one letter fires at
     * most once per 500 ms for it.
     */
    private void ParticlesLetter(int ox, int oy) {
        if (gameConfig.showParticlesLetters > 0) {
            CellData cell = cells.Get(ox,oy);
            long tm = System.currentTimeMillis();
            if (tm - cell.lastTimeParticles > PARTICLES_LETTER_TIME) { //solo generar cada cierto tiempo por letra
                cell.lastTimeParticles = tm;
                listener.LetterSwipe(cell.imaLetter, colorSelection);
            }
        }
    }

    /**
     * Only showLettersWhite 1 recolors. Every letter is reset to given or found color; then, for
     * idx 0 or more, word.len cells from the selection start are walked in that candidate's
     * direction and the non-empty ones tinted; idx -1 leaves only the reset.
     */
    private void LettersColor(int idx) {
        if (gameConfig.showLettersWhite > 0) {
            if (gameConfig.showLettersWhite == 1) {
                Color colorNormal = theme.wordsearch.colorLetterGiven;
                Color colorFound = theme.wordsearch.colorLetterFound;
                Color colorSelecting = theme.wordsearch.colorLetterSelecting;
                cells.UpdateLettersColor(colorNormal, colorFound);   //volver a poner los colores normales, porque si no los acertados no los devuelve a su estado anterior

                CellSelectorsPos word;
                GridPoint2 dirskip = null;
                int dir;
                if (idx >= 0) {
                    word = cellsSels[idx];
                    dir = word.dir;
                    if (dir >= 0) {
                        dirskip = WordSearchData.DIRDELTAS[dir];
                    }
                    int cx1 = selectionX1;
                    int cy1 = selectionY1;
                    for (int i=0;i<word.len;i++) {
                        CellData cell = cells.Get(cx1,cy1);
                        if (cell!=null && cell.letter != (char)0) {
                            cell.imaLetter.setColor(colorSelecting);
                        }

                        if (dirskip!=null) {
                            cx1 += dirskip.x;
                            cy1 += dirskip.y;
                        }
                    }
                }
            }
        }
    }

    //pintar la palabra seleccionada
    private TextButton textButton;
    /**
     * Creates the button on the first non-empty word of a selection and reuses it while the
     * selection lasts; empty words change nothing. The sound id rises with word length, the width
     * is three pads plus the text width scaled by 1.15 to match the style scale, and the height is
     * at least 72.
     */
    private void DrawSelectedWord(String word) {
        if (!TextUtils.isEmpty(word)) {

            appGlobal.Sound(20 + word.length());

            if (textButton!= null) {
                textButton.setText(word);
            }
            else {

                textButton = new TextButton(word, appGlobal.GetSkin(), "button_big");
                UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, COLOR_DEFAULT);
                textButton.setDisabled(true);
                UIStyles.ApplyStyle(textButton, 1.15f);
                layer.addActor(textButton);
            }

            float neww = appGlobal.pad * 3 + UIUtils.GetTextWidth(textButton.getStyle().font, word)*1.15f;
            textButton.setSize(neww, Math.max(72, appGlobal.charsizey * 3));
            // Centred over the grid, with its centre 0.85 of its own height above the grid's top
            // edge.
            textButton.setPosition(recWordSearch.x + recWordSearch.width * 0.5f,recWordSearch.y + recWordSearch.height + textButton.getHeight() * 0.85f, Align.center);
        }
    }

    /**
     * Always drops the reference after queuing the exit, so the next selection builds a new button
     * while this one finishes. BAD leaves after 0.25 s; REPEATED waits 0.2 s and shakes four times
     * by half a character width, each -p, +p, +p, -p cycle ending where it began, then fades;
     * FOUND waits 1 s, slides to 1.25 screen widths and fades. Does nothing without a button.
     */
    private void FinishWordSelected(WordFound mode) {
        if (textButton!= null){
            TextButton slabel = textButton;
            if (mode== WordFound.BAD) {
                UIStyles.ApplyStyle(slabel, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas,  COLOR_BAD);
                slabel.addAction(Actions.sequence(Actions.delay(0.25f),Actions.removeActor()));
            }
            else if (mode== WordFound.REPEATED) {
                UIStyles.ApplyStyle(slabel, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, COLOR_REPEATED);

                float param = appGlobal.charsizex * 0.5f;

                slabel.addAction(
                        Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.repeat(4,
                                        Actions.sequence(
                                                Actions.moveBy(-param, 0f, 0.025f, Interpolation.sine),
                                                Actions.moveBy(param, 0f, 0.025f, Interpolation.sine),
                                                Actions.moveBy(param, 0f, 0.025f, Interpolation.sine),
                                                Actions.moveBy(-param, 0f, 0.025f, Interpolation.sine)
                                        )
                                ),
                                Actions.fadeOut(0.05f, Interpolation.sine),
                                Actions.removeActor()
                        )
                );
            }
            else if (mode== WordFound.FOUND) {
                UIStyles.ApplyStyle(slabel, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, COLOR_FOUND);

                float destx = UIScreenUtils.GetWidth() * 1.25f;
                slabel.addAction(
                        Actions.sequence(
                                Actions.delay(1f),
                                Actions.moveTo(destx,slabel.getY(), 0.75f, Interpolation.swing),
                                Actions.fadeOut(0.05f, Interpolation.sine),
                                Actions.removeActor()
                        )
                );
            }
            textButton = null;
        }
    }

    /**
     * Turns the board clockwise: a square grid a quarter turn, any other a half turn, which keeps
     * its width and height so it still fits recWordSearch. The cell mapping changes at once, then
     * the images are animated to their new places; selection state is left as it is.
     */
    public void Rotate() {

        // True for a non-square grid, which gets two quarter turns and twice the animation steps.
        boolean allRotated = gameState.wordSearchData.params.sizex != gameState.wordSearchData.params.sizey;
        cells.Rotate(allRotated);


        ArrayList<Actor> cellsImages = new ArrayList<>();
        cells.GetAllImages(cellsImages);

        ArrayList<Actor> rotableImages;

        rotableImages = new ArrayList<>();
        if (gridLinesImages!=null) {
            rotableImages.addAll(gridLinesImages);
        }
        if (foundWordsImages!=null) {
            rotableImages.addAll(foundWordsImages);
        }

        // Letters pass true so they move without spinning and stay upright; lines and bars spin
        // with the board.
        Rotate(cellsImages,allRotated, true);
        Rotate(rotableImages, allRotated, false);
    }

    /**
     * Moves each actor around the grid centre in 45 degree steps: two of 0.25 s for a square grid,
     * four of 0.125 s for a half turn, both 0.5 s in all. Middle steps use 0.75 of the centre
     * distance while the actor shrinks to endscale; the last uses the exact position and restores
     * scale 1. For a square grid, an actor 100 right of centre passes about (53, -53) and ends at
     * (0, -100).
     */
    private void Rotate(ArrayList<Actor> rotableImages, boolean allRotated, boolean letra){
        Vector2 center = new Vector2();
        recWordSearch.getCenter(center);

        float duration = allRotated ? 0.125f : 0.25f;
        Vector2 oldpos = new Vector2();
        Vector2 newpos = new Vector2();

        for (Actor actor : rotableImages) {
            oldpos.set(actor.getX(Align.center), actor.getY(Align.center));
            newpos.set(oldpos).sub(center).scl(0.75f).rotateDeg(-45).add(center);

            float endscale = letra ? 0.5f : 0.75f;

            ParallelAction action1;
            TemporalAction ray1;

            // A fresh rotation action is built for every step; letters get MoreActions.NullAction
            // in that slot so they never spin.
            ray1 = letra ? new MoreActions.NullAction() : Actions.rotateBy(-45f, duration, Interpolation.linear);

            action1 =Actions.parallel(
                        Actions.scaleTo(endscale,endscale, duration, Interpolation.linear),
                        Actions.moveToAligned(newpos.x, newpos.y, Align.center, duration, Interpolation.linear),
                        ray1
            );

            ParallelAction action2 = null;
            ParallelAction action3 = null;
            if (allRotated) {
                ray1 = letra ? new MoreActions.NullAction() : Actions.rotateBy(-45f, duration, Interpolation.linear);
                newpos.set(oldpos).sub(center).scl(0.75f).rotateDeg(-90).add(center);
                action2 =Actions.parallel(
                            Actions.moveToAligned(newpos.x, newpos.y, Align.center, duration, Interpolation.linear),
                            ray1
                );


                ray1 = letra ? new MoreActions.NullAction() : Actions.rotateBy(-45f, duration, Interpolation.linear);
                newpos.set(oldpos).sub(center).scl(0.75f).rotateDeg(-90 - 45).add(center);
                action3 = Actions.parallel(
                            Actions.moveToAligned(newpos.x, newpos.y, Align.center, duration, Interpolation.linear),
                            ray1
                );
            }

            ray1 = letra ? new MoreActions.NullAction() : Actions.rotateBy(-45f, duration, Interpolation.linear);

            // Rotated from the original position without scaling, so the actor lands exactly where
            // the turned grid places it.
            newpos.set(oldpos).sub(center).rotateDeg(-90 * (allRotated ? 2 : 1)).add(center);
            ParallelAction action4 = Actions.parallel(
                    Actions.scaleTo(1, 1, duration, Interpolation.linear),
                    Actions.moveToAligned(newpos.x, newpos.y, Align.center, duration, Interpolation.linear),
                    ray1
            );


            if (allRotated) {
                actor.addAction(Actions.sequence(action1, action2, action3, action4));
            }
            else {
                actor.addAction(Actions.sequence(action1, action4));
            }
        }
    }

    /**
     * One candidate end for the current selection, filled by CellsInit.
     */
    private class CellSelectorsPos {
        int dir;  //0 no hay dirección
        /**
         * x and y are current rotated grid coordinates, px and py the cell's stage centre, subword
         * the letters from the start cell through this one.
         */
        int x;
        int y;
        int len; //longitud del tramo
        float px;
        float py;
        String subword;
    }


    /**
     * Cells sit in a flat array indexed by original coordinates; lookups take rotated coordinates
     * and convert them through Grid first.
     */
    private class CellsGrid extends Grid {
        private CellData[] data;

        @Override
        public void Create(int width, int height) {
            super.Create(width, height);

            data = new CellData[width * height];
        }
        public void Add(CellData cell) {
            // Row-major index from original coordinates: in a width 2 grid, (1,2) goes to 5.
            int idx = this.width * cell.y + cell.x;
            data[idx]=cell;
        }

        //igual que get pero para rotación, el orden entre x e y se altera si hay rotación
        //verifica que el índice esté dentro de los límites
        public CellData Get(int rotx, int roty) {
            // Null when the converted flat index falls outside the array or before Create
            // allocated it.
            CellData ret = null;
            int x = CoordXToOriginalX(rotx, roty);
            int y = CoordYToOriginalY(rotx, roty);

            int idx = this.width * y + x;
            if (data != null && idx >= 0 && idx < data.length) {
                ret = data[idx];
            }
            return ret;
        }

        /**
         * Adds each cell's image in storage order for Rotate to animate.
         */
        public void GetAllImages( ArrayList<Actor> images){
            for(CellData cell:data) {
                images.add(cell.imaLetter);
            }
        }

        /**
         * Empty cells are skipped; the rest take the found color once UpdateLettersColorFound has
         * marked them.
         */
        public void UpdateLettersColor(Color colorFree, Color colorFound) {
            for(CellData cell:data) {
                if (cell.imaLetter!=null && cell.letter != (char)0) {
                    cell.imaLetter.setColor(cell.isLetterFound ? colorFound : colorFree);
                }
            }
        }

        /**
         * Text dump in the current rotation, top row first, with '*' for a missing cell and '.'
         * for an empty one.
         */
        public String DEBUG_PRINT() {
            StringBuilder ret= new StringBuilder();
            int maxx, maxy;

            maxx = GetWidth();
            maxy = GetHeight();

            ret.append("GRID(" + maxx + "," + maxy + ") " + currentRotation.toString() + "\n");
            for (int y = 0; y < maxy; y++) {
                for (int x = 0; x < maxx; x++) {
                    CellData cell = Get(x, y);
                    ret.append(cell==null ? "*" : (cell.letter == (char)0 ? "." : cell.letter)).append(" ");
                }
                ret.append("\n");
            }
            return ret.toString();
        }
    }

    /**
     * Original coordinates and letter (0 for empty) stay fixed; isLetterFound and
     * lastTimeParticles change during play.
     */
    private class CellData {
        long lastTimeParticles = 0L;
        final int x;
        final int y;
        final char letter;
        Image imaLetter;
        boolean isLetterFound;

        CellData (int x, int y, char letter) {
            this.isLetterFound = false;
            this.x = x;
            this.y = y;
            this.letter = letter;
        }
    }

    /**
     * Logs a 2 by 3 grid lettered A to F row by row, then after each of four single rotations, to
     * inspect the coordinate mapping.
     */
    private void DEBUG_TEST_GRID () {
        //crear y rotar grid
        CellsGrid grid = new CellsGrid();
        grid.Create(2, 3);

        int num = 0;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 2; x++) {
                grid.Add(new CellData(x,y, (char)( 'A'+num)));
                num += 1;
            }
        }
        Log.d("@@@MAIN", "Test1 GRID");
        Log.d("@@@MAIN", "Original:\n" + grid.DEBUG_PRINT());
        grid.Rotate(false); Log.d("@@@MAIN", "Rotated 1:\n" + grid.DEBUG_PRINT());
        grid.Rotate(false); Log.d("@@@MAIN", "Rotated 2:\n" + grid.DEBUG_PRINT());
        grid.Rotate(false); Log.d("@@@MAIN", "Rotated 3:\n" + grid.DEBUG_PRINT());
        grid.Rotate(false); Log.d("@@@MAIN", "Rotated 4:\n" + grid.DEBUG_PRINT());

    }

    /**
     * Returns the live rectangle, so a caller changing it would shift every later touch mapping
     * and drawing step.
     */
    public Rectangle GetGridRectangle() {
        return this.recWordSearch;
    }


}
