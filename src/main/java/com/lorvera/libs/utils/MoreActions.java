package com.lorvera.libs.utils;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class MoreActions {

    /** Accion que no hace nada */
    public static class NullAction extends TemporalAction {
        @Override
        protected void update(float percent) {
        }
    }
}
