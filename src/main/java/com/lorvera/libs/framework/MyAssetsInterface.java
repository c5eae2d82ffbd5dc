/*
 * Asset accessors the library needs: texture atlases for UI, avatars, flags and reactions, plus
 * the font set.
 */
package com.lorvera.libs.framework;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.lorvera.libs.utils.MyFonts;

public interface MyAssetsInterface {
    TextureAtlas GetUITextureAtlas();

    TextureAtlas GetAvatarsTextureAtlas();

    TextureAtlas GetFlagsTextureAtlas();

    TextureAtlas GetReactionsTextureAtlas();

    MyFonts GetMyFonts();
}
