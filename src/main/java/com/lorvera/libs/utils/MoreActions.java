/*
 * Holds two scene2d timed actions: one that only waits out its duration, and one that animates a
 * label's font scale.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MoreActions {

    /** Accion que no hace nada */
    public static class NullAction extends TemporalAction {
        @Override
        protected void update(float percent) {
        }
    }

    /** Cambia poco a poco la escala de la fuente de una etiqueta */
    public static class FontScaleToAction extends TemporalAction {
        private final float end;
        private float start;

        public FontScaleToAction(float scale, float duration, Interpolation interpolation) {
            super(duration, interpolation);
            end = scale;
        }

        /**
         * The start scale is read when the action begins, not when it is built, so it animates
         * from whatever scale the label has then. The target must be a Label, and its X scale
         * stands for both axes.
         */
        @Override
        protected void begin() {
            start = ((Label) target).getFontScaleX();
        }

        @Override
        protected void update(float percent) {
            ((Label) target).setFontScale(start + (end - start) * percent);
        }
    }
}
