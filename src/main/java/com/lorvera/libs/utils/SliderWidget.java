/*
 * Builds a table with a horizontal 0–100 slider and a right-aligned percent label. Create must run
 * before Update or UpdateLabel, which use the widgets it builds.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

// Deslizador de 0 a 100 con su valor en %
public class SliderWidget extends Table {
    private Slider slider;
    private Label label;

    public SliderWidget(Skin skin) {
        super(skin);
    }

    public Slider Create(float width, float height, Drawable background, float knobSize) {
        if (background != null) setBackground(background);
        // The track and knob are tinted from the skin's white drawable and sized from knobSize:
        // the track is a sixth of it high, the knob half of it wide and 0.6 of it high.
        Slider.SliderStyle style = new Slider.SliderStyle();
        style.background = getSkin().newDrawable("white", Color.GRAY);
        style.background.setMinHeight(knobSize / 6f);
        style.knob = getSkin().newDrawable("white", Color.WHITE);
        style.knob.setMinWidth(knobSize * 0.5f);
        style.knob.setMinHeight(knobSize * 0.6f);
        slider = new Slider(0, 100, 1, false, style);
        label = new Label("", getSkin(), "label_small");
        label.setAlignment(Align.right);
        add(slider).expandX().fillX().height(knobSize);
        add(label).width(knobSize * 2.5f).right();
        return slider;
    }

    public void Update(float value) {
        slider.setValue(value);
        UpdateLabel(value);
    }

    /**
     * Only the label changes, and the value is rounded: 42.6 shows as 43 %.
     */
    public void UpdateLabel(float value) {
        label.setText(Math.round(value) + " %");
    }
}
