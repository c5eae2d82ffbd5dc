/*
 * Tracks whether the user has accepted the privacy notice, shows that notice as an accept/close
 * question, and overlays an "Ad" label on an ad widget. Consent is one preferences flag that
 * isDialogNeeded reads and only the accept button sets, so closing the window leaves the dialog
 * still needed next time.
 */
package com.lorvera.libs.framework;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorvera.libs.utils.WindowQuestion;

// Privacidad y consentimiento de anuncios
public class LegalUtils {
    private static final String KEY_CONSENT = "legal_consent_done";

    public static boolean isDialogNeeded(AppGlobalInterface appGlobal) {
        return !appGlobal.GetPreferences().getBoolean(KEY_CONSENT, false);
    }

    public static void ShowCMPOrWindow(final AppGlobalInterface appGlobal, Stage stage, boolean userRequested) {
        new WindowQuestion(appGlobal.GetSkin(), appGlobal.LANG_GET("privacy_title"), appGlobal.LANG_GET("privacy_text"),
                appGlobal.LANG_GET("privacy_accept"), appGlobal.LANG_GET("but_label_close"),
                new WindowQuestion.WindowQuestionListenerYes() {
                    @Override
                    public void PressedYes() {
                        // Flushed at once so the accepted state persists; nothing in this class
                        // clears it.
                        appGlobal.GetPreferences().putBoolean(KEY_CONSENT, true).flush();
                    }
                }).show(stage);
    }

    /** Marca "Ad" sobre la esquina superior izquierda del anuncio */
    public static void AddAdBadge(AppGlobalInterface appGlobal, Stage stage, Group parent, Actor adWidget) {
        Label badge = new Label("Ad", appGlobal.GetSkin(), "label_tiny");
        badge.setColor(Color.YELLOW);
        // The badge ignores touches, so taps reach the ad beneath it.
        badge.setTouchable(Touchable.disabled);
        // pack() gives the label its preferred size first, since the position below uses its
        // height.
        badge.pack();
        // scene2d y grows upward, so top of ad minus badge height minus 4 puts the badge 4 px
        // inside the top-left corner; e.g. ad at (10,20), 50 high, badge 12 high gives (14,54).
        badge.setPosition(adWidget.getX() + 4, adWidget.getY() + adWidget.getHeight() - badge.getHeight() - 4);
        parent.addActor(badge);
    }
}
