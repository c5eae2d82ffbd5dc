/*
 * Builds and maintains a scene2d panel listing the words of a word search, either as a grid of
 * words or, in mode 3, as wrapped phrase text where '@'-marked words are highlighted. Create
 * measures the area, picks the column count, font and row height, and places a background
 * rectangle (backRect). WordsUpdate then turns the shared Word list into label, box and strike
 * actors inside layerWords. Later, UpdateNewWordFound reloads found flags from gameState and
 * rebuilds those actors, while UpdateSelecting recolors the selected prefix on the labels already
 * built. Create must run first because every other method reads the fields it sets.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.MyFonts;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class ControlWords {
    AppGlobal appGlobal;
    MyAssets assets;
    /**
     * pad comes from appGlobal; pad2 and pad4 are its half and quarter, used as insets around the
     * panels.
     */
    float pad;
    float pad2, pad4;
    Table layer, layerWords;
    /**
     * These three actors exist only when canBeTouched is true and stay null otherwise, which is
     * why ShowHide checks each one before use.
     */
    Image imageViewFull = null, imageViewBorder = null, imageViewCover = null;
    /**
     * position is the caller's rectangle, and Create reduces its height in place for the title.
     * backRect is the word area below the title.
     */
    Rectangle position, backRect;
    /**
     * Set when the panel reaches down to the top of secondPosition (plus margin). It enables
     * IsPointerInside and the extra scroll, cover and border actors.
     */
    boolean canBeTouched = false;
    GameState gameState;
    int numcols;
    float wordHeight, margin = 0;
    float sizeCol;
    float titleHeight;
    String font = "default";
    String wordsTitle = "";
    /**
     * Multiplies text height to get a line pitch and enters the width estimates used to choose the
     * font and column count.
     */
    static private final float FACTOR_INTERLINE = 1.5f;

    ArrayList<Word> words;
    /**
     * Records the state ShowHide last applied. It starts false, so a first WordsHide call does
     * nothing.
     */
    boolean showing = false;

    private final static Color colorHighlight = new Color(0x73d21660);


    /**
     * secondPosition is the region below this panel; its top edge decides whether the panel
     * overflows and needs the touch toggle.
     */
    public void Create(AppGlobal appGlobal, Stage stage, Table layer, Rectangle position, Rectangle secondPosition,GameState gameState) {
        this.appGlobal = appGlobal;
        this.assets = appGlobal.GetAssets();
        this.position = position;
        this.layer = layer;
        this.gameState = gameState;

        pad = appGlobal.pad;
        pad2 = pad / 2f;
        pad4 = pad / 4f;

        // Portrait is taken as width smaller than height; only then is the tiny font forced for
        // very long lists, and the spare-space nudge is skipped.
        boolean showGallows = false; //if is portrait
        if (stage.getWidth() < stage.getHeight()) {
            showGallows = true;
        }

        titleHeight = appGlobal.charsizey * 2.1f;
        // This shrinks the caller's rectangle, so IsPointerInside and the scroll button later use
        // the reduced area.
        position.height -= titleHeight; //reduce to leave space for title

        Theme theme = appGlobal.GetGameConfig().GetTheme();

        this.layerWords = new Table();

        this.words = GetRandomWords();
        // Sorting puts unfound words before found ones. Every Word gets sortPosition 0 from
        // GetRandomWords, so within each group the order is plain String order.
        Collections.sort(this.words);
        int numwords = this.words.size();
        //choose number columns
        this.numcols = 3;
        if (numwords <= 14) {
            this.numcols = 2;
        }
        if (gameState.wordSearchData.params.mode == 4) this.numcols = 1; // preguntas: una por fila

        //calculate largest word
        int len = GetLargerSizeWord(words);
        //if not showing gallows, reduce columns when the words don't fit
        if (!showGallows && this.numcols == 3) {
            // In landscape the estimated width with the tiny font is checked. With len 8 it is (8
            // + 1.5) × 3 × tiny factor × charsizex, and if that exceeds position.width only two
            // columns are used.
            MyFonts myFonts = appGlobal.GetAssets().myFonts;
            float needTotalTextSize = (len + FACTOR_INTERLINE) * numcols * MyFonts.GetFactorTiny() * appGlobal.charsizex;
            if (needTotalTextSize > position.width) {
                this.numcols = 2;
            }
        }

        //add label for each word (width needed 3x may be width)
        int numrows = (numwords + this.numcols - 1) / this.numcols; //+1 to round


        float factorSizeY = 1.3f;
        // Fewer words get taller rows: up to 9 words use 2.5, 10–18 use 2, 19–30 use 1.5, and more
        // use 1.3.
        if (numwords <= 9) {
            factorSizeY = 2.5f;
        } else if (numwords <=18) {
            factorSizeY = 2f;
        } else if (numwords <=30) {
            factorSizeY = 1.5f;
        } else {
            factorSizeY = 1.3f;
        }


        this.margin = appGlobal.charsizex;
        //choose font (to fit width)
        this.font = "default";
        // Tries default, then small, then tiny, stopping at the first font whose estimated width
        // fits. If none fits, the last pass leaves tiny selected. With 40 or more words default is
        // skipped, and in portrait with 50 or more only tiny is tried.
        for (int tryFont = 1; tryFont <= 3; tryFont++) {
            if ((numwords >= 40) && (tryFont == 1)) {
                //with a lot of rows,is ok (is portrait) to use font small
                continue;
            }
            if (showGallows && (numwords >= 50) && (tryFont <= 2)) {
                //with a lot of rows,is ok (is portrait) to use font tiny
                continue;
            }
            float factor;
            switch (tryFont) {
                default:
                case 1: {
                    factor = 1.00f;
                    this.font = "default";
                    break;
                }
                case 2: {
                    factor = MyFonts.GetFactorSmall();
                    this.font = "label_small";
                    break;
                }
                case 3: {
                    factor = MyFonts.GetFactorTiny();
                    this.font = "label_tiny";
                    break;
                }
            }
            // Estimated width is columns × font factor × charsizex × 1.15 × (longest length + 1).
            // With 2 columns, factor 1 and a 9-letter word that is 23 char widths, compared with
            // the width inside the margins.
            if (((this.numcols) * factor * appGlobal.charsizex * (FACTOR_INTERLINE-0.35f) * (len + 1)) < (position.width - this.margin * 2)) {
                break;
            }
        }

        this.wordHeight = UIUtils.GetTextHeight(appGlobal.GetSkin(), this.font) * (factorSizeY);
        sizeCol = (position.width - this.margin * 2) / this.numcols;

        // Rectangle height is rows × wordHeight plus a margin top and bottom. It starts at
        // position.x + pad2 and is narrowed by pad2 on each side.
        backRect = new Rectangle(position.x + pad2, position.y, position.width - pad2 * 2, wordHeight * numrows + margin * 2);

        if (gameState.wordSearchData.params.mode != 3) { //not phrase mode
            // Up to 10 passes. If the block fits it is centered vertically. If it overflows into
            // secondPosition, the row factor shrinks by 5% while it is above 1.3 and the layout is
            // retried, for example 2 → 1.9 → 1.805. Otherwise the loop stops with the current
            // rectangle.
            for (int iterations=1;iterations<=10;iterations++) {
                backRect = new Rectangle(position.x + pad2, position.y, position.width - pad2 * 2, wordHeight * numrows + margin * 2);
                if (position.height > backRect.height) {
                    //sobra hueco, centrar verticalmente
                    backRect.y = backRect.y + (position.height - backRect.height) / 2f;
                    canBeTouched = false;
                    break;
                } else {
                    //no cabe, centrar arriba
                    backRect.y -= (backRect.height - position.height);
                    // Overflow counts as touchable only when the bottom reaches the top of
                    // secondPosition plus margin.
                    this.canBeTouched = (backRect.y <= (secondPosition.y + secondPosition.height + margin));

                    if (this.canBeTouched) {
                        if (factorSizeY > 1.3f) {
                            factorSizeY *= 0.95f;
                            this.wordHeight = UIUtils.GetTextHeight(appGlobal.GetSkin(), this.font) * (factorSizeY);
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        else
        {
            // Phrase mode measures the wrapped text height in a single pass and does not retry.
            // Shrinking wordHeight here does not change backRect.
            float moreHeightNeeded =this.WordUpdateCalcHeight();
            backRect = new Rectangle(position.x + pad2, position.y, position.width - pad2 * 2, moreHeightNeeded + margin * 2);
            if (position.height > backRect.height) {
                //sobra hueco, centrar verticalmente
                backRect.y = backRect.y + (position.height - backRect.height) / 2f;
                canBeTouched = false;
            } else {
                //no cabe, centrar arriba
                backRect.y -= (backRect.height - position.height);
                this.canBeTouched = (backRect.y <= (secondPosition.y + secondPosition.height + margin));

                if (this.canBeTouched) {
                    if (factorSizeY > 1.3f) {
                        factorSizeY *= 0.95f;
                        this.wordHeight = UIUtils.GetTextHeight(appGlobal.GetSkin(), this.font) * (factorSizeY);
                    }
                }
            }
        }

        if (!showGallows) {
            // In landscape, when more than 10 units are spare, the block moves up a further
            // quarter of the gap. For example, position 300 and block 200 give 50 from centering
            // plus 25 more.
            if (position.height > backRect.height) {
                float diff = position.height - backRect.height;   //si sobra un poco de hueco
                if (diff> 10) {
                    backRect.y += diff * 0.25f;
                }
            }
        }

        // WordsUpdate needs backRect, font, margin, sizeCol and wordHeight, which are all final by
        // this point.
        WordsUpdate();

        Color cborder = new Color(theme.wordsearch.colorLetterGiven);
        cborder.a = 0.66f;

        Rectangle back = new Rectangle(backRect);
        // The background panel covers backRect plus the title strip on top, which fits in the
        // height removed from position earlier.
        back.height += titleHeight;
        Image actorBack = this.appGlobal.GetAssets().GetPanels().PanelCreate(back, theme.wordsearch.colorBack);

        if (this.canBeTouched) {        //borde
            // The border panel extends pad4 left, right and above and pad2 below. It is added
            // before actorBack so it draws behind it, and it stays hidden until WordsShow.
            Rectangle backTouchable = new Rectangle(back);
            backTouchable.x -= pad4;
            backTouchable.width += 2 * pad4;
            backTouchable.y -= pad2;
            backTouchable.height += pad4 + pad2;

            Image actorTouchable = this.appGlobal.GetAssets().GetPanels().PanelCreate(backTouchable, cborder);
            layer.addActor(actorTouchable);
            imageViewBorder = actorTouchable;
            imageViewBorder.setVisible(false);
        }
        layer.addActor(actorBack);

        //title
        Image actorTitleBack = this.appGlobal.GetAssets().GetPanels().TitleCreate(back, titleHeight, cborder);
        layer.addActor(actorTitleBack);

        float midx = actorTitleBack.getX() + actorTitleBack.getWidth() / 2;
        float midy = actorTitleBack.getY() + actorTitleBack.getHeight() / 2;
        Label labelPhrase = new Label(wordsTitle, appGlobal.GetSkin());
        // The title is scaled to fit the strip minus pad on each side, then centered on the strip.
        UIUtils.LabelScaleToFitW(labelPhrase, actorTitleBack.getWidth() - pad * 2);
        labelPhrase.setPosition(midx, midy, Align.center);
        labelPhrase.setColor(theme.wordsearch.colorBack);
        layer.addActor(labelPhrase);

        // Added after the panels so the word actors draw on top of them.
        layer.addActor(layerWords);

        if (this.canBeTouched) {
            float butsize = appGlobal.charsizex * 2.5f;
            imageViewFull = new Image(this.assets.GetUIControlsTextureRegion("butscroll"));
            // The scroll button sits at the bottom right of backRect, at the bottom of the visible
            // area, and ignores touches itself.
            imageViewFull.setPosition(backRect.x + backRect.width - butsize, position.y);
            imageViewFull.setSize(butsize, butsize);
            imageViewFull.setTouchable(Touchable.disabled);
            layer.addActor(imageViewFull);

            // The cover fills from the bottom of the background up to position.y with the UI
            // background color, hiding the overflowing part while the list is collapsed.
            imageViewCover = UIActorCreator.Rectangle(theme.ui.colorBack, this.backRect.x, actorBack.getY(), this.backRect.width, position.y - actorBack.getY());
            layer.addActor(imageViewCover);
        }
    }


    /**
     * Returns true only when the list overflows and the point lies in position, whose height was
     * reduced by the title.
     */
    public boolean IsPointerInside(float x, float y) {
        if (this.canBeTouched && position.contains(x, y)) return true;
        return false;
    }

    public void WordsShow() {
        ShowHide(true);
    }

    public void WordsHide() {
        ShowHide(false);
    }

    /**
     * Does nothing if the requested state is already applied. Showing raises the layer to the
     * front, hides the button and cover and shows the border. Hiding does the reverse with z-index
     * 0.
     */
    private void ShowHide(boolean onOff) {
        if (onOff != this.showing) {
            this.showing = onOff;
            if (this.showing) {
                //show
                layer.setZIndex(9999); //layer de palabras delante
                if (imageViewFull != null) imageViewFull.setVisible(false);
                if (imageViewCover != null) imageViewCover.setVisible(false);
                if (imageViewBorder != null) imageViewBorder.setVisible(true);
            } else {
                //hide
                layer.setZIndex(0); //layer de palabras detrás
                if (imageViewFull != null) imageViewFull.setVisible(true);
                if (imageViewCover != null) imageViewCover.setVisible(true);
                if (imageViewBorder != null) imageViewBorder.setVisible(false);
            }
        }
    }

    private ArrayList<String> SplitTokenWords(String frase)
    {
        ArrayList<String> elements = new ArrayList<>();
        String actualword = "";
        for (int i = 0; i < frase.length(); i++) {
            final char actualchar = frase.charAt(i);

            if ((Character.isLetterOrDigit(actualchar)) ||(actualchar=='@')){
                actualword += actualchar;
            }
            else
            {
                if (actualword.length() > 0) {
                    elements.add(actualword);
                }
                elements.add(""+actualchar);
                actualword = "";
            }
        }
        if (actualword.length() > 0)
        {
            elements.add(actualword);
        }
        return elements;
    }

    /**
     * Runs the same wrapping as the phrase branch of WordsUpdate but creates no actors. It reads
     * backRect.width, so backRect must already be assigned. With two phrases where one wraps once,
     * the result is h + 1.25h + 1.25h − 0.5h = 3h, where h is the line pitch.
     */
    private float WordUpdateCalcHeight()
    {
        float fontheight = UIUtils.GetTextHeight(appGlobal.GetSkin(), this.font, "Wj") *FACTOR_INTERLINE;
        final float widthSpaceChar = UIUtils.GetTextWidth(appGlobal.GetSkin(), this.font, " ");

        float sizeremaining =backRect.width-  2 * margin;
        float fila=0;

        ArrayList<String>elements;
        for (String frase:gameState.wordSearchData.phrases) {
            float x = 0;
            elements = SplitTokenWords(frase);
            for (String elem:elements)
            {
                boolean isHighlight = (elem.charAt(0)=='@');
                if (isHighlight) elem = elem.substring(1);

                if (TextUtils.isEmpty(elem))
                {
                    //espacio
                    if (x > 0) x += widthSpaceChar;
                }
                else
                {
                    final float boxesize = UIUtils.GetTextWidth(appGlobal.GetSkin(), font, elem);
                    // Only tokens longer than one character wrap, so single punctuation stays on
                    // the current line even if it runs past the edge.
                    if (((x + boxesize) > sizeremaining) && elem.length()>1)
                    {
                        //no cabe en el espacio restante, es más de 1 elemento, break a línea siguiente
                        fila += fontheight;
                        x = 0;
                    }
                    x = x + boxesize;
                }
            }
            // Each phrase ends with 1.25 lines, and the final return removes half a line of
            // trailing space.
            fila += fontheight* 1.25f;
        }
        return fila - (fontheight*0.5f);
    }

    /**
     * Adds actors to layerWords without clearing it first. Callers other than Create must clear it
     * beforehand, as UpdateNewWordFound does.
     */
    private void WordsUpdate() {
        Theme theme = appGlobal.GetGameConfig().GetTheme();

        float x0 = backRect.x + margin;
        float y0 = backRect.y;

        float x = x0;
        float y;
        int cols = 0;
        int rows = 0;

        // A 1×1 texture filled with the found color, used to draw the strike-through lines.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(theme.wordsearch.colorFound); //color tachado
        pixmap.fill();

        // The strike line is 10% of the text height, but never thinner than 1.
        float tickness = Math.max(1f, UIUtils.GetTextHeight(appGlobal.GetSkin(), this.font) * 0.1f);

        // Builds a markup color tag from the first six hex digits of the color's string form,
        // which is its RGB part.
        String labelfound ="[#"+theme.wordsearch.colorLetterGiven.toString().substring(0,6)+"]";

        float fontheight = UIUtils.GetTextHeight(appGlobal.GetSkin(), this.font, "Wj") * FACTOR_INTERLINE;
        float highlighyHeight = fontheight * 0.95f;

        if (gameState.wordSearchData.params.mode == 3) //phrase mode
        {
            final float widthSpaceChar = UIUtils.GetTextWidth(appGlobal.GetSkin(), this.font, " ");

            float sizeremaining =backRect.width-  2 * margin;
            float fila=0;

            ArrayList<String>elements;
            for (String frase:gameState.wordSearchData.phrases) {
                // Phrases start at x = 0 relative to x0, and each new phrase begins on a new line
                // through the fila increment at its end.
                x = 0;
                elements = SplitTokenWords(frase);
                for (String elem:elements)
                {
                    boolean isHighlight = (elem.charAt(0)=='@');
                    if (isHighlight) elem = elem.substring(1);

                    if (TextUtils.isEmpty(elem))
                    {
                        //espacio
                        if (x > 0) x += widthSpaceChar;
                    }
                    else
                    {
                        //ajustar a la caja
                        Label label = new Label(elem, appGlobal.GetSkin(), this.font);
                        final float boxesize = UIUtils.GetTextWidth(label);
                        if (((x + boxesize) > sizeremaining) && elem.length()>1)
                        {
                            //no cabe en el espacio restante, es más de 1 elemento, break a línea siguiente
                            fila += fontheight;
                            x = 0;
                        }

                        // y is measured down from the top of backRect: the first line sits one
                        // line pitch plus half a margin below the top.
                        label.setPosition(x0 + x,  backRect.y + backRect.height - fontheight - fila - margin * 0.5f);

                        label.setTouchable(Touchable.disabled);

                        if (isHighlight)
                        {
                            Word word=null;
                            // The match ignores case. If several words match, the last one wins.
                            for (Word w:words) {
                                if (w.word.toUpperCase(Locale.ROOT).equals(elem.toUpperCase(Locale.ROOT)))
                                {
                                    word=w;
                                }
                            }
                            if (word!=null) {
                                final float textlen = UIUtils.GetTextWidth(appGlobal.GetSkin(), this.font, elem);
                                // Storing the phrase spelling lets UpdateSelecting recolor the
                                // label with the text as it appears in the phrase.
                                word.wordOriginal = elem;
                                word.labelActor = label;
                                if (word.isFound) {
                                    //tachar la palabra (entera)
                                    final Image imageStrike = UIActorCreator.Line(pixmap, label.getX(), label.getY() + highlighyHeight * 0.7f, textlen, true, tickness);
                                    layerWords.addActor(imageStrike);
                                    word.strikeActor = imageStrike;
                                    label.setColor(theme.wordsearch.colorFound);
                                }
                                else {
                                    // The box is added before the label, so the label draws over
                                    // it.
                                    Image actorBox = UIActorCreator.Rectangle(colorHighlight, 0, 0, textlen, highlighyHeight);
                                    actorBox.setPosition(label.getX(), label.getY());
                                    actorBox.setTouchable(Touchable.disabled);

                                    layerWords.addActor(actorBox);
                                    label.setText(labelfound + elem);
                                }
                            }
                            else
                            {
                                label.setText(labelfound + elem);
                            }
                        }
                        else
                        {
                            label.setText(labelfound + elem);
                        }

                        layerWords.addActor(label);

                        x = x + boxesize;
                    }
                }
                fila += fontheight* 1.25f;
            }
        }
        else {
            //tabla
            for (Word word : words) {
                // Words fill rows left to right and wrap after numcols. With 3 columns the fifth
                // word lands in column 1 of row 1, counted from the top.
                x = x0 + cols * sizeCol;
                y = y0 + backRect.height - wordHeight - margin - rows * wordHeight;

                Label label = new Label(word.word, appGlobal.GetSkin(), this.font);
                label.setPosition(x, y);

                label.setTouchable(Touchable.disabled);

                // Found words get a plain color. Unfound words get the markup tag, which
                // UpdateSelecting later replaces.
                if (word.isFound) {
                    label.setColor(theme.wordsearch.colorFound);
                } else {
                    label.setText(labelfound + word.word);
                }

                layerWords.addActor(label);
                word.labelActor = label;
                if (word.isFound) {
                    //tachar la palabra (entera)
                    float textlen = UIUtils.GetTextWidth(appGlobal.GetSkin(), this.font, word.word);
                    final Image imageStrike = UIActorCreator.Line(pixmap, x, y + highlighyHeight * 0.7f, textlen, true, tickness);
                    layerWords.addActor(imageStrike);
                    word.strikeActor = imageStrike;
                }

                cols++;
                if (cols >= this.numcols) {
                    rows++;
                    cols = 0;
                }
            }
        }

    }

    public void UpdateNewWordFound() {
        // Clearing also removes the old strike and highlight actors, so WordsUpdate can rebuild
        // everything from scratch.
        this.layerWords.clearChildren();
        for (Word word : words) {
            // wordPosIndex ties each Word back to its entry in gameState. After re-sorting, newly
            // found words move to the end of the list.
            word.isFound = gameState.wordSearchData.words.get(word.wordPosIndex).found;
        }

        Collections.sort(words);

        this.WordsUpdate();
    }

    /**
     * For each unfound word whose start matches the selection, ignoring case, the matched part
     * gets the selection color and the rest the normal color. For example, "CA" on "casa" shows
     * "CA" and then "sa". Words without a label are skipped; in phrase mode these are words with
     * no matching '@' token.
     */
    public void UpdateSelecting(String selection) {
        Theme theme = appGlobal.GetGameConfig().GetTheme();

        String labelselect ="[#"+theme.wordsearch.colorSelection.toString().substring(0,6)+"]";
        String labelfound ="[#"+theme.wordsearch.colorLetterGiven.toString().substring(0,6)+"]";

        String texto = "";
        final int slen = selection.length();

        for (Word word : words) {
            if (word.isFound) continue;

            if (word.labelActor != null) {
                // The length check keeps substring(0, slen) in range for words shorter than the
                // selection.
                if ((slen <= word.word.length()) && (selection.toUpperCase(Locale.ROOT).equals(word.word.substring(0,slen).toUpperCase(Locale.ROOT)))) {
                    word.isSelected=true;
                    // With a phrase spelling the colored prefix uses that spelling's case, while
                    // otherwise the typed selection text itself is shown.
                    if (word.wordOriginal!=null) {
                        final int selectionlen = selection.length();
                        String selectmayusoriginal = word.wordOriginal.substring(0,selectionlen);
                        String findmayusoriginal = word.wordOriginal.substring(selectionlen);

                        texto = labelselect + selectmayusoriginal;
                        texto += labelfound + findmayusoriginal;

                        word.labelActor.setText(texto);
                    }
                    else {
                        String subpalseleccionada = selection;
                        String subpalrestante = word.word.substring(slen);
                        texto = labelselect + subpalseleccionada;
                        texto += labelfound + subpalrestante;
                        word.labelActor.setText(texto);
                    }
                } else {
                    // A word that matched earlier but no longer does gets its label restored to
                    // the plain colored text.
                    if (word.isSelected) {
                        word.labelActor.setText(labelfound + (word.wordOriginal!=null? word.wordOriginal:word.word));
                    }
                }
            }
        }
    }

    /**
     * Pairs one display entry with its actors. word is the shown text, which is the question in
     * mode 4, and wordPosIndex is its position in gameState's word list.
     */
    private class Word implements Comparable<Word> {
        int sortPosition;
        String word;
        String wordOriginal=null;
        boolean isFound;
        Label labelActor = null;
        Image strikeActor = null;
        boolean isSelected = false;
        int wordPosIndex;

        Word(int pos, String word, boolean isfound, int wordPosIndex) {
            this.sortPosition = pos;
            this.word = word;
            this.isFound = isfound;
            this.wordPosIndex = wordPosIndex;
        }

        @Override
        public int compareTo(Word other) {
            if (this.isFound == other.isFound) {
                if (other.sortPosition > 0) {
                    return Integer.compare(this.sortPosition, other.sortPosition);
                } else {
                    return (this.word.compareTo(other.word));
                }
            } else {
                return (this.isFound ? 1 : -1);
            }
        }
    }

    /**
     * Returns the length of the longest display text, or 0 for a null or empty list. In mode 4
     * that is the longest question.
     */
    private int GetLargerSizeWord(ArrayList<Word> words) {
        if (words == null) return 0;
        if (words.size() == 0) return 0;

        int largerwordsize = 0;

        Iterator<Word> it = words.iterator();
        while (it.hasNext()) {
            final Word word = it.next();
            largerwordsize = Math.max(largerwordsize, word.word.length());

        }
        return largerwordsize;
    }

    private ArrayList<Word> GetRandomWords() {
        final int numwords = this.gameState.wordSearchData.words.size();
        // The title is the configured title followed by the count in parentheses, for example
        // "Animals(12)".
        wordsTitle = gameState.wordSearchData.params.title + "(" + numwords + ")";

        ArrayList<Word> words = new ArrayList<>();

        for (int i=0;i<numwords;i++)
        {
            WordSearchData.WordPos word = gameState.wordSearchData.words.get(i);
            // Words are created in gameState order with sortPosition 0. In mode 4 the displayed
            // text is replaced by the question found for the answer.
            words.add(new Word(0, gameState.wordSearchData.params.mode == 4 ? Question(word.word.toString()) : word.word.toString(), word.found, i));
        }

        return words;
    }

    /** Modo preguntas: en la lista se muestra la pregunta de cada respuesta */
    private String Question(String answer) {
        // Uses the first phrase whose text after its first '@' equals the answer exactly and
        // returns the part before '@'. For example, "Red fruit?@apple" yields "Red fruit?" for
        // "apple". A phrase starting with '@' is skipped because pos must be above 0, and if
        // nothing matches the answer itself is returned.
        for (String phrase : gameState.wordSearchData.phrases) {
            int pos = phrase.indexOf('@');
            if (pos > 0 && phrase.substring(pos + 1).equals(answer)) return phrase.substring(0, pos);
        }
        return answer;
    }
}
