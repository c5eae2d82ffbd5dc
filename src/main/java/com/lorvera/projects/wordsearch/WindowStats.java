/*
 * Builds a modal statistics dialog. It loads saved play statistics from Stats once, then lays them
 * out as striped rows inside a pane that scrolls only vertically, with a close button below. The
 * rows show a trophy, finished-game counts by mode, counts by level with their share of the total,
 * cells found and time played. InitializeControls does all the layout in one pass and takes its
 * sizes from the stage and from AG. The row widgets are inner Table subclasses whose Create splits
 * a given width into fixed column fractions, and every row shares one background drawable and a
 * width of 26 character widths.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.DateTimeUtils;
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
    /**
     * AG supplies the translations, skin, assets, padding and character size used in every layout
     * step.
     */
    AppGlobal AG;

    public WindowStats(AppGlobal AG) {
        // super runs before AG is stored, so the title and skin are read from the parameter rather
        // than the field.
        super(AG.LANG_GET("window_stats_title"), AG.GetSkin(), "dialog");
        this.AG = AG;
    }

    /**
     * The window may shrink to 160 by 160 and grow to 99% of the stage in each direction.
     */
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        return new WindowMinMaxSize(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }

    public void InitializeControls(Stage stage) {

        float widthWindow = stage.getWidth();

        float padding = widthWindow * (widthWindow > stage.getHeight() ? 0.8f : 0.92f);
        // Padding is half the app-wide pad, with five times that on top; for AG.pad 20 the sides
        // get 10 and the top gets 50.
        padding = AG.pad * 0.5f;
        this.pad(padding);
        this.padTop(padding * 5);

        Skin skin = this.getSkin();


        Table tableContent = new Table(skin);
        // The content cell expands and fills the window, and the button table sits in its own row
        // underneath it.
        this.add(tableContent).expand().fill();
        this.row();

        Table tableButtons = new Table(skin);
        this.add(tableButtons);


        // The trophy image is scaled to fit a square four character widths across, with extra
        // padding below it.
        float sizeTrophy = AG.charsizex * 4;
        Table tabTrohpy = new Table();
        Image imgTrophy = new Image(AG.GetAssets().GetUIControlsTextureRegion("trophy3"));
        imgTrophy.setScaling(Scaling.fit);
        tabTrohpy.add(imgTrophy).size(sizeTrophy,sizeTrophy).pad(padding/2).padBottom(padding);

        Pixmap imgwhite = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        imgwhite.setColor(Color.WHITE);
        imgwhite.fill();
        // A one-pixel texture is stretched behind each line, and the single bkgRows drawable is
        // reused by every row widget in the dialog.
        Pixmap img = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        img.setColor(new Color(0x20202040));
        img.fill();
        SpriteDrawable bkgRows = new SpriteDrawable(new Sprite(new Texture(img)));

        Stats stats = new Stats(AG);
        // Stats must be loaded before any counter below is read.
        stats.Load();



        Table tabcontent = new Table(skin);

        tabcontent.add(tabTrohpy);
        tabcontent.row().pad(padding/2);

        float widthLine = AG.charsizex * 26;

        Label labelTitle = new Label(AG.LANG_GET("stats_tit1"), skin, "label_outline");
        labelTitle.setFontScale(0.75f);
        labelTitle.pack();
        tabcontent.add(labelTitle).pad(padding/4).row();

        // total feeds the third mode row, the closing level row and the denominator of every level
        // percentage.
        int total = stats.TotalFinished();
        // Rows 0, 1 and 2 take their labels from keys stats_mode1 to stats_mode3 and show the
        // finished count, the COTD count and the total; their third column is left empty.
        for (int row = 0; row < 3; row++) {
            int value;
            if (row == 0) {
                value = stats.totalFinished;
            } else if (row == 1) {
                value = stats.totalFinishedCOTD;
            } else {
                value = total;
            }
            String txt = format(value);

            LineWidget3 line2 = new LineWidget3(skin);
            line2.Create(widthLine, AG.LANG_GET("stats_mode" + (1+row)), txt, "", bkgRows,false);

            tabcontent.row();
            tabcontent.row();
            tabcontent.add(line2).width(widthLine).padLeft(padding/4).padRight(padding/4).padTop(padding);
        }

        tabcontent.row();
        labelTitle = new Label(AG.LANG_GET("stats_tit2"), skin, "label_outline");
        labelTitle.setFontScale(0.75f);
        labelTitle.pack();
        tabcontent.add(labelTitle).pad(padding/4).padTop(padding).row();

        // one line per level with results, plus a final total line
        for (int level=0;level<stats.totalfinishedLevel.length+1;level++) {
            int value;
            if (level<stats.totalfinishedLevel.length) {
                value = stats.totalfinishedLevel[level];
            } else {
                value = total;
            }
            // Levels with no finished games are skipped, but the extra last iteration always runs,
            // so the total row appears even when it is zero.
            if (value == 0 && level != stats.totalfinishedLevel.length) continue;

            // Label keys are one-based, so index 0 reads the key level1.
            String strlabel = AG.LANG_GET("stats_label_level") + " : " + AG.LANG_GET("level"+(1+level));
            String strvalue = format(value);
            // The third column gets a bracketed percentage from TextUtils, for example for 5
            // finished games out of 20; it is empty when either count is zero.
            String strpercent = formatPerc(value, total);
            // The extra iteration replaces the label with stats_total, shows the total and leaves
            // the percent column blank.
            if (level == stats.totalfinishedLevel.length) {
                strvalue = format(total);
                strlabel = AG.LANG_GET("stats_total");
                strpercent = "";
            }
            LineWidget3 line2 = new LineWidget3(skin);
            line2.Create(widthLine, strlabel, strvalue, strpercent, bkgRows,false);

            tabcontent.row();
            tabcontent.row();
            tabcontent.add(line2).width(widthLine).padLeft(padding/4).padRight(padding/4).padTop(padding);
        }

        tabcontent.row();
        labelTitle = new Label(AG.LANG_GET("stats_tit1"), skin, "label_outline");
        labelTitle.setFontScale(0.75f);
        labelTitle.pack();
        tabcontent.add(labelTitle).pad(padding/4).padTop(padding).row();

        String label = AG.LANG_GET("stats_label_cells");
        String value = format(stats.cellsFound);
        // Cells found and time played use the two-column line, which has no percent column.
        LineWidget2 line3 = new LineWidget2(skin);
        line3.Create(widthLine, label, value, bkgRows, false);

        tabcontent.row();
        tabcontent.row();
        tabcontent.add(line3).width(widthLine).padLeft(padding/4).padRight(padding/4).padTop(padding);

        label = AG.LANG_GET("stats_label_time");
        // Total seconds are formatted by DateTimeUtils with the hms pattern.
        value = DateTimeUtils.secondsFormat(stats.TotalSecondsPlayed(),"hms");
        LineWidget2 line4 = new LineWidget2(skin);
        line4.Create(widthLine, label, value, bkgRows, false);

        tabcontent.row();
        tabcontent.row();
        tabcontent.add(line4).width(widthLine).padLeft(padding/4).padRight(padding/4).padTop(padding);


        tabcontent.row();


        ScrollPane scrollContent = new ScrollPane(tabcontent, skin, "scrollpane_transparent");
        // Horizontal scrolling is turned off, so only vertical scrolling brings long level lists
        // into view.
        scrollContent.setScrollingDisabled(true, false);
        tableContent.add(scrollContent);

        TextButton btn = new TextButton(AG.LANG_GET("but_label_close"), skin, "button_big");
        btn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Clicking close hides this dialog through the outer-class reference.
                WindowStats.this.hide();
            }
        });
        // The button is sized from its own preferred size, 1.5 times as wide and 1.3 times as
        // tall.
        tableButtons.add(btn).size(btn.getWidth()*1.5f, btn.getHeight()*1.3f).padTop(padding);
    }

    String format(int number) {
        return TextUtils.intFormat(number);
    }

    String formatPerc(int a, int b) {
        // A zero on either side returns an empty string, so nothing is computed against a zero
        // total. The [#AAAAAA]...[] wrapper is libGDX colour markup, which prints the bracketed
        // percentage in grey when the font has markup enabled.
        if (a==0 || b==0) return "";
        return "[#AAAAAA](" + TextUtils.percFormat(b, a, 0, true) + ")[]";
    }

    /**
     * Three-column row with a left-aligned label, a right-aligned value and a centred extra
     * column.
     */
    public class LineWidget3 extends Table {
        Skin skin;

        public LineWidget3(Skin skin) {
            super(skin);
            this.skin = skin;
        }
        public void Create(float w, String x1, String x2, String x3, Drawable bkg, boolean big) {
            if (bkg != null) this.setBackground(bkg);
            // The effective padding is w/200 once pad(pad/4) applies; a 260-wide row gets 5.2 / 4
            // = 1.3 on each side.
            float pad = w / 50f;
            // The first column always uses label_small; the other columns use it only when big is
            // true and use label_tiny otherwise.
            String labelStyle = big ? "label_small" : "label_tiny";

            // Null texts become empty labels, so every column cell is still created.
            Label lbl = new Label((x1 != null ? x1 : ""), skin, "label_small");
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.left);
            // The columns take 45, 30 and 20 percent of w, 95 percent in all.
            this.add(lbl).width(.45f*w);
            lbl = new Label((x2 != null ? x2 : ""), skin, labelStyle);
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.right);

            this.add(lbl).width(.30f*w);
            lbl = new Label((x3 != null ? x3 : ""), skin, labelStyle);
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.center);
            this.add(lbl).width(.2f*w);
            this.pad(pad/4);
        }
    }

    /**
     * Two-column row with a left-aligned label in 55 percent of w and a centred value in 40
     * percent; padding is w/80, so a 260-wide row gets 3.25.
     */
    public class LineWidget2 extends Table {
        Skin skin;

        public LineWidget2(Skin skin) {
            super(skin);
            this.skin = skin;
        }
        public void Create(float w, String x1, String x2, Drawable bkg, boolean big) {
            if (bkg != null) this.setBackground(bkg);
            float pad = w / 20f;
            String labelStyle = big ? "label_small" : "label_tiny";

            Label lbl = new Label((x1 != null ? x1 : ""), skin, "label_small");
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.left);
            this.add(lbl).width(.55f*w);
            lbl = new Label((x2 != null ? x2 : ""), skin, labelStyle);
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.center);
            this.add(lbl).width(.40f*w);
            this.pad(pad/4);
        }
    }


    /**
     * Four-column row: a left-aligned first column of 18 percent, then three centred columns of 27
     * percent each, with the same w/200 padding as LineWidget3.
     */
    public class LineWidget4 extends Table {
        Skin skin;

        public LineWidget4(Skin skin) {
            super(skin);
            this.skin = skin;
        }
        public void Create(float w, String x1, String x2, String x3, String x4, Drawable bkg, boolean big) {
            if (bkg != null) this.setBackground(bkg);
            float pad = w / 50f;
            String labelStyle = big ? "label_small" : "label_tiny";

            Label lbl = new Label((x1 != null ? x1 : ""), skin, "label_small");
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.left);
            this.add(lbl).width(.18f*w);
            lbl = new Label((x2 != null ? x2 : ""), skin, labelStyle);
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.center);
            this.add(lbl).width(.27f*w);
            lbl = new Label((x3 != null ? x3 : ""), skin, labelStyle);
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.center);
            this.add(lbl).width(.27f*w);
            lbl = new Label((x4 != null ? x4 : ""), skin, labelStyle);
            lbl.setColor(Color.WHITE);
            lbl.setAlignment(Align.center);
            this.add(lbl).width(.27f*w);
            this.pad(pad/4);
        }
    }


}
