/*
 * Shows a modal, scrollable grid of trophies, three per row, each an atlas image with a small
 * label beneath, plus a close button. The grid is built when WindowModal.show calls
 * InitializeControls, from the list given to the constructor.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;

// Vitrina de trofeos: un trofeo por mes con su etiqueta
public class WindowCabinet extends WindowModal {
    private final String closeLabel;
    private final TextureAtlas calendarAtlas;
    private final ArrayList<TrophiesData> items;

    public static class TrophiesData {
        public final int trophy;
        public final String label;

        public TrophiesData(int trophy, String label) {
            this.trophy = trophy;
            this.label = label;
        }
    }

    public WindowCabinet(Skin skin, String title, String closeLabel, TextureAtlas calendarAtlas, ArrayList<TrophiesData> items) {
        super(title, skin, "dialog");
        this.closeLabel = closeLabel;
        this.calendarAtlas = calendarAtlas;
        this.items = items;
    }

    @Override
    public void InitializeControls(Stage stage) {
        // Image side is a fifth of the shorter stage side, e.g. 96 on an 800x480 stage, with 9.6
        // of padding around each cell and above the close button.
        float size = Math.min(stage.getWidth(), stage.getHeight()) / 5f;
        Table grid = new Table();
        int i = 0;
        for (TrophiesData data : items) {
            Table cell = new Table();
            // The region name is "trophy" followed by the number, e.g. trophy 4 reads the region
            // "trophy4".
            cell.add(new Image(calendarAtlas.findRegion("trophy" + data.trophy))).size(size);
            cell.row();
            cell.add(new Label(data.label, getSkin(), "label_tiny"));
            grid.add(cell).pad(size * 0.1f);
            if (++i % 3 == 0) grid.row();
        }
        padTop(getTitleLabel().getPrefHeight() * 1.5f);
        // The scroll pane is capped at 70% of the stage height, so a taller grid scrolls instead
        // of growing the window.
        getContentTable().add(new ScrollPane(grid, getSkin())).maxHeight(stage.getHeight() * 0.7f);
        AddCloseButton(closeLabel, size * 0.1f);
    }
}
