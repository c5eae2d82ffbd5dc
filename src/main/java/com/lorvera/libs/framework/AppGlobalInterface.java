/*
 * Services an app supplies to the library: localized text, the UI skin, stored preferences,
 * platform parameters, assets, and the current language and font size settings.
 */
package com.lorvera.libs.framework;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.lorvera.libs.PlatformParameters;

public interface AppGlobalInterface {
    String LANG_GET(String key);

    Skin GetSkin();

    Preferences GetPreferences();

    PlatformParameters GetPlatformParameters();

    MyAssetsInterface GetMyAssets();

    String GetLangCurrentLocale();

    String GetGameConfigLangCode();

    int GetGameConfigFontSize();
}
