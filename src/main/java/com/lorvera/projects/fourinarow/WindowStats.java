/*
 * Shows a modal table of results against each of ten AI levels: a trophy icon, a header row, then
 * one row per level with won, lost and tied counts. For each level i, a Stats record keyed "ia"
 * plus i is loaded, and its totals are turned into text by format, which appends a percentage.
 * Rows are LineWidget tables stacked in a vertically scrolling pane, and a close button hides the
 * window.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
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
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.WindowModal;

public class WindowStats extends WindowModal {
    Image image;
    AppGlobal appGlobal;

    public WindowStats(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("window_stats_title"), appGlobal.GetSkin(), "dialog");

        this.appGlobal=appGlobal;
    }

    @Override
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        // The window may shrink to 160 by 160 and grow to 99% of the stage in each direction.
        return new WindowMinMaxSize(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }

    @Override
    public void InitializeControls(Stage stage) {

        //Calculo ancho del panel
        float tw = stage.getWidth();
        float th = stage.getHeight();

        float w = (tw > th) ? Math.round(tw * 0.8f) : Math.round(tw * 0.92f);

        final Skin skin = this.getSkin();
        float pad=appGlobal.pad*0.5f;

        this.pad(pad);
        this.padTop(pad*5);

        Table tblWhere = new Table(skin);
        this.add(tblWhere).expand().fill();
        this.row();

        Table tblButtons = new Table(skin);
        this.add(tblButtons);

        Table tblContent = new Table();

        // The trophy is four character widths square; Scaling.fit keeps its aspect ratio inside
        // that box.
        float trophysize = appGlobal.charsizex*4;
        Image imageStat;
        imageStat=new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("trophy3"));
        imageStat.setScaling(Scaling.fit);
        tblContent.add(imageStat).size(trophysize, trophysize).pad(pad/2).padBottom(pad);

        Pixmap pixmap;
        float wl;

        // The white one-pixel texture draws the divider under the header; the tinted one becomes
        // the background of each level row.
        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        Pixmap pixmapBlanco=pixmap;

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0x20202040));
        pixmap.fill();
        SpriteDrawable drawableSemiTransp = new SpriteDrawable(new Sprite(new Texture(pixmap)));

        Table tblContent2 = new Table(skin);
        tblContent2.add(tblContent);

        tblContent2.row().pad(pad/2);
        // Header and every level row share this width of 26 character widths, so their columns
        // line up.
        wl = appGlobal.charsizex*26;
        LineWidget lineWidget = new LineWidget(skin);
        // title=true gives the header larger value labels, and the null background leaves it
        // unshaded.
        lineWidget.Create(wl, appGlobal.LANG_GET("window_stats_label1"),appGlobal.LANG_GET("window_stats_label2"),appGlobal.LANG_GET("window_stats_label3"),appGlobal.LANG_GET("window_stats_label4"), null, true);
        tblContent2.row();
        tblContent2.add(lineWidget).width(wl).padLeft(pad/4).padRight(pad/4).padTop(pad/4);

        tblContent2.row();
        // The divider is a tenth of a character height tall but never under 1.
        tblContent2.add(new Image(new Texture(pixmapBlanco))).size(wl, Math.max(1, appGlobal.charsizey/10)).pad(pad/4);

        for(int i=1;i<=10;i++) {

            // Each level has its own stored record, and Load must run before its totals are read.
            Stats stats = new Stats(appGlobal,"ia"+i);
            stats.Load();

            String won,loss,tie;
            // All three cells use GetTotalFinished as the total, e.g. 3 wins out of 12 finished
            // games.
            won=format(stats.totalWon, stats.GetTotalFinished());
            loss=format(stats.totalLost, stats.GetTotalFinished());
            tie=format(stats.totalTie, stats.GetTotalFinished());

            lineWidget = new LineWidget(skin);
            lineWidget.Create(wl, appGlobal.LANG_GET("ia_label") + " " + i, won, loss, tie,  drawableSemiTransp, false);
            tblContent2.row();
            tblContent2.row();
            tblContent2.add(lineWidget).width(wl).padLeft(pad/4).padRight(pad/4).padTop(pad);


        }

        ScrollPane scrollPaneRef = new ScrollPane(tblContent2, skin, "scrollpane_transparent");
        // Horizontal scrolling is disabled and vertical is allowed, so the list only scrolls up
        // and down.
        scrollPaneRef.setScrollingDisabled(true, false);

        tblWhere.add(scrollPaneRef);

        final TextButton textButton;
        textButton = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
                }
        });

        tblButtons.add(textButton).size(textButton.getWidth()*1.5f, textButton.getHeight()*1.3f).padTop(pad);

    }

    String format(int v) {
        return TextUtils.intFormat(v);
    }

    /**
     * Returns an empty string when the count or the total is zero, so an unplayed level shows
     * blank cells instead of zeros. Otherwise it returns the formatted count followed by
     * TextUtils.percFormat(total, v, 0, true) in parentheses, wrapped in gray color markup that a
     * label shows as color only when its font has markup enabled.
     */
    String format(int v, int total) {
        String txt="";

        if (v==0||total==0) return "";

        txt+= TextUtils.intFormat(v);
        txt+= " [#AAAAAA](" + TextUtils.percFormat(total, v, 0, true) +")[]";
        return txt;
    }

    /**
     * One four-column row: a left-aligned name column at 18% of w and three centered value columns
     * at 27% each, 99% of w in all.
     */
    public class LineWidget extends Table
    {
        Skin skin;

        public LineWidget(Skin skin)
        {
            super(skin);
            this.skin=skin;
        }

        public void Create(float w, String txt1, String txt2, String txt3, String txt4, Drawable background, boolean title) {

            if (background!=null) this.setBackground(background);

            // The padding applied at the end is w/200 (w/50 cut by four), e.g. 2.6 for a width of
            // 520.
            float pad = w/50;
            Label label;

            float widthLabelTextPerc=0.18f;
            float widthLabelValuesPerc=0.27f;

            // Value columns use label_small in the header and label_tiny in data rows; the first
            // column is always label_small.
            String LabelStyleValues = (title==true) ? "label_small" : "label_tiny";

            // TITULO
            String txt;

            // Null texts become empty labels, so each cell still takes its width.
            txt = (txt1==null) ? "" : txt1;
            label = new Label(txt, skin, "label_small");
            label.setColor(Color.WHITE);
            label.setAlignment(Align.left);
            this.add(label).width(w*widthLabelTextPerc);

            txt = (txt2==null) ? "" : txt2;
            label = new Label(txt, skin, LabelStyleValues);
            label.setColor(Color.WHITE);
            label.setAlignment(Align.center);
            this.add(label).width(w*widthLabelValuesPerc);

            txt = (txt3==null) ? "" : txt3;
            label = new Label(txt, skin, LabelStyleValues);
            label.setColor(Color.WHITE);
            label.setAlignment(Align.center);
            this.add(label).width(w*widthLabelValuesPerc);

            txt = (txt4==null) ? "" : txt4;
            label = new Label(txt, skin, LabelStyleValues);
            label.setColor(Color.WHITE);
            label.setAlignment(Align.center);
            this.add(label).width(w*widthLabelValuesPerc);

            this.pad(pad/4);
        }


    }


}
