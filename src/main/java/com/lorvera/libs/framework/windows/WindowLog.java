/*
 * Shows the bundled changelog text in a scrollable modal dialog. ShowWindowLog is the only way to
 * open it, since the constructor is private. In automatic mode it records the current version
 * string in preferences and opens the dialog only when a different version was stored before.
 * Otherwise it opens the dialog unconditionally. The dialog's content is built in the
 * InitializeControls override.
 */
package com.lorvera.libs.framework.windows;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.utils.WindowModal;

// Lista de cambios: automatica una vez por version nueva, o a peticion desde ajustes
public class WindowLog extends WindowModal {
    private static final String KEY_VERSION = "windowlog_version";
    private static final String LOG_FILE = "languages/changelog.txt";

    private final AppGlobalInterface appGlobal;

    private WindowLog(AppGlobalInterface appGlobal) {
        super(appGlobal.LANG_GET("changelog_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
    }

    public static void ShowWindowLog(boolean auto, AppGlobalInterface appGlobal, Stage stage) {
        if (auto) {
            Preferences prefs = appGlobal.GetPreferences();
            String version = appGlobal.LANG_GET("VERSION_CODE");
            String seen = prefs.getString(KEY_VERSION, null);
            // The stored version is overwritten before the check, so the automatic dialog appears
            // at most once per version change. For example, with seen "41" and version "42" it
            // shows, and the next call finds "42" and returns. A first run with nothing stored
            // only records the version.
            prefs.putString(KEY_VERSION, version).flush();
            if (seen == null || seen.equals(version)) return; // primera instalacion o ya vista
        }
        new WindowLog(appGlobal).show(stage);
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.GetMyAssets().GetMyFonts().pad);
        padTop(appGlobal.GetMyAssets().GetMyFonts().pad * 3);
        FileHandle fh = Gdx.files.internal(LOG_FILE);
        // A missing changelog file gives an empty label instead of failing.
        Label text = new Label(fh.exists() ? fh.readString("UTF-8") : "", getSkin(), "label_small");
        text.setWrap(true);
        // The width is 85% of the shorter stage side, so a 1080x1920 stage gives 918.
        float width = Math.min(stage.getWidth(), stage.getHeight()) * 0.85f;
        ScrollPane scroll = new ScrollPane(text, getSkin());
        getContentTable().add(scroll).width(width).maxHeight(stage.getHeight() * 0.6f).pad(10);
        button(new TextButton(appGlobal.LANG_GET("but_label_close"), getSkin(), "button_normal"));
    }
}
