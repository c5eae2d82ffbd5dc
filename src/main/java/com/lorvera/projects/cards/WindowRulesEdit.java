package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;

// Lista de reglas de la partida; las bloqueadas, o todas si esta deshabilitada, en gris
public class WindowRulesEdit extends WindowModal {

    public interface ClosedListener {
        void HasClosed(boolean changed);
    }

    private final AppGlobal appGlobal;
    private final ArrayList<RulesData.Rule> rules;
    private final ClosedListener listener;
    private boolean disabled = false;

    public WindowRulesEdit(AppGlobal appGlobal, RulesData rulesData, ArrayList<RulesData.Rule> rules, ClosedListener listener) {
        super(appGlobal.LANG_GET("setplayers_rules"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.rules = rules;
        this.listener = listener;
    }

    public WindowRulesEdit SetDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    @Override
    public void InitializeControls(Stage stage) {
        Skin skin = getSkin();
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        for (RulesData.Rule rule : rules) {
            Color color = disabled || !rule.unlocked ? Color.GRAY : Color.WHITE;
            Label description = new Label(rule.description, skin, "label_small");
            description.setColor(color);
            Label value = new Label(rule.value, skin, "label_small");
            value.setColor(color);
            getContentTable().add(description).left().padRight(appGlobal.pad);
            getContentTable().add(value).right();
            getContentTable().row();
        }
        TextButton close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_normal");
        close.setName("rules_close");
        button(close, false);
    }

    @Override
    protected void result(Object object) {
        if (listener != null) listener.HasClosed(false);
    }
}
