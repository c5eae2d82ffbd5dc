/*
 * An editable list of game rules shown as full-width buttons. Tapping an editable rule moves it to
 * its next option, rebuilds the rule list from fresh data and refills the grid. On close the rules
 * are saved if any changed, and the listener is told.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;

// Reglas de la partida: tocar una regla editable pasa a su siguiente valor; al cerrar se guardan
public class WindowRulesEdit extends WindowModal {
    /**
     * The listener gets whether any rule was changed while the window was open.
     */
    public interface ClosedListener {
        void HasClosed(boolean hasChanged);
    }

    AppGlobal appGlobal;
    RulesData rulesData;
    ArrayList<RulesData.Rule> rules;
    ClosedListener listener;
    /**
     * Disabled is read each time the grid is filled, so SetDisabled must be called before the
     * window builds its controls for it to apply at first display.
     */
    boolean disabled = false;
    boolean hasChanged = false;
    /**
     * The grid is kept so FillRules can clear and refill it after each edit without rebuilding the
     * scroll pane.
     */
    Table grid;

    public WindowRulesEdit(AppGlobal appGlobal, RulesData rulesData, ArrayList<RulesData.Rule> rules, ClosedListener listener) {
        super(appGlobal.LANG_GET("setplayers_rules"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.rulesData = rulesData;
        this.rules = rules;
        this.listener = listener;
    }

    public WindowRulesEdit SetDisabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        Skin skin = getSkin();
        grid = new Table(skin);
        FillRules(stage);
        ScrollPane scroll = new ScrollPane(grid, skin, "scrollpane_transparent");
        scroll.setScrollingDisabled(true, false);
        getContentTable().add(scroll).expand().fill();

        AddCloseButton(appGlobal.LANG_GET("but_label_close"), appGlobal.pad);
    }

    private void FillRules(final Stage stage) {
        // Children are cleared, so each refill replaces the rows instead of adding to them.
        grid.clearChildren();
        // The width is capped at 30 characters or 85% of the stage: with charsizex 10 on a
        // 1280-wide stage, min(300, 1088) = 300.
        float wButton = Math.round(Math.min(30 * appGlobal.charsizex, stage.getWidth() * 0.85f));
        float hButton = Math.round(2.6f * appGlobal.charsizey);
        for (final RulesData.Rule rule : rules) {
            // A rule can be edited only when the window is enabled, the rule is unlocked and it
            // has options.
            boolean editable = !disabled && rule.unlocked && rule.options != null;
            // A value equal to the localized "No" is shown grey, and any other value green.
            boolean valueNo = rule.value.equals(Messages.GET(appGlobal, Messages.No));
            TextButton button = new TextButton(rule.description + " : " + (valueNo ? "[#AAAAAA]" : "[#80FF80]") + rule.value, getSkin(), "button_normal");
            button.setName("rule_" + rule.id);
            button.getLabel().setWrap(true);
            button.getLabel().setAlignment(Align.left);
            button.getLabelCell().pad(appGlobal.pad / 4, appGlobal.pad / 2, appGlobal.pad / 4, appGlobal.pad / 2);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
            if (editable) {
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Options wrap around: with 3 options, option 2 becomes (2+1)%3 = 0.
                        rulesData.SetRuleOption(rule.id, (rule.option + 1) % rule.options.length);
                        hasChanged = true;
                        // The rule texts are refreshed first, so the refill shows the new value.
                        UpdateRules();
                        FillRules(stage);
                    }
                });
            } else {
                button.setDisabled(true);
                // Locked or disabled rules get a grey label and ignore taps.
                button.getLabel().setColor(0.7f, 0.7f, 0.7f, 1f);
            }
            grid.row();
            grid.add(button).width(wButton).minHeight(hButton).pad(appGlobal.pad / 8);
        }
    }

    // los textos nuevos de las reglas, con el bloqueo que tuvieran
    private void UpdateRules() {
        // The replacement works by id: each current rule is swapped for its fresh copy in the same
        // list slot, which keeps the order and the caller's list object. A rule with no fresh
        // match stays as it was.
        ArrayList<RulesData.Rule> fresh = rulesData.GetRules(appGlobal);
        for (int i = 0; i < rules.size(); i++) {
            for (RulesData.Rule r : fresh) {
                if (r.id.equals(rules.get(i).id)) {
                    // The fresh copy inherits the unlock state, since only the window's list knows
                    // it.
                    r.unlocked = rules.get(i).unlocked;
                    rules.set(i, r);
                }
            }
        }
    }

    @Override
    public void hide(Action action) {
        // Rules are saved only if at least one tap changed them.
        if (hasChanged) rulesData.SaveRules(appGlobal.GetPreferences());
        if (listener != null) listener.HasClosed(hasChanged);
        // Clearing the listener makes sure a repeated hide cannot report the close twice.
        listener = null;
        super.hide(action);
    }
}
