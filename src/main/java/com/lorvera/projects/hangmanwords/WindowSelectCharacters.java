/*
 * Modal dialog listing every hangman character from 1 to GameConfig.CHARACTERS_COUNT on a single
 * table row, with a check box under each one. Tapping a cell saves that character in the game
 * config, notifies the optional listener with "character" and closes the dialog; the close button
 * only hides it.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

// Elegir el personaje del ahorcado: su dibujo completo de cada uno; el elegido, marcado
public class WindowSelectCharacters extends WindowModal {
    private final AppGlobal appGlobal;
    private final SettingsChangedListener listener;

    public WindowSelectCharacters(AppGlobal appGlobal, SettingsChangedListener listener) {
        super(appGlobal.LANG_GET("window_characters_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.listener = listener;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        // Each figure is a square a quarter of the smaller stage side: 720x1280 gives 180, and a
        // 45-pixel check box under it.
        float size = Math.min(stage.getWidth(), stage.getHeight()) * 0.25f;
        Table grid = new Table(getSkin());
        for (int c = 1; c <= GameConfig.CHARACTERS_COUNT; c++) {
            final int character = c;
            Table cell = new Table(getSkin());
            cell.setName("character" + c);
            // The figure is region 'e' + Hangman.MAX_ERRORS of that character's atlas, the last
            // drawing stage.
            Image image = new Image(appGlobal.GetAssets().GetCharacterTextureAtlas(c).findRegion("e" + Hangman.MAX_ERRORS));
            image.setScaling(Scaling.fit);
            cell.add(image).size(size, size);
            cell.row();
            cell.add(new Image(appGlobal.GetAssets().GetUIControlsTextureRegion(
                    c == appGlobal.GetGameConfig().character ? "blue_boxCheckmark" : "grey_box"))).size(size / 4f, size / 4f);
            cell.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The config is set before the listener runs, so the listener already reads
                    // the new character; hide comes last.
                    appGlobal.GetGameConfig().SetCharacter(character);
                    if (listener != null) listener.HasChanged("character");
                    hide();
                }
            });
            grid.add(cell).pad(appGlobal.pad / 2f);
        }
        add(grid);
        row();
        TextButton buttonclose = new TextButton(appGlobal.LANG_GET("but_label_close"), getSkin(), "button_big");
        buttonclose.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        add(buttonclose).size(buttonclose.getWidth() * 1.5f, buttonclose.getHeight() * 1.3f).padTop(appGlobal.pad);
    }
}
