/*
 * Modal dialog that lets the user pick a language from image buttons, one for each region in the
 * language atlas. The constructor only stores AppGlobal and an optional listener, and
 * InitializeControls builds the layout later. Each button applies its language through AppGlobal,
 * reports the change under SETTING_LANGUAGE and closes the window.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectLanguage extends WindowModal {
	/**
	 * Key passed to SettingsChangedListener.HasChanged so the receiver can tell which setting this
	 * dialog changed.
	 */
	public static final String SETTING_LANGUAGE= "language";
	AppGlobal appGlobal;
	SettingsChangedListener settingsChangedListener;

	public WindowSelectLanguage(AppGlobal appGlobal, SettingsChangedListener _settingsChangedListener) {
		super(	appGlobal.LANG_GET("window_language_title"),
				appGlobal.GetSkin(),
				"dialog");

		this.appGlobal = appGlobal;
		settingsChangedListener = _settingsChangedListener;

	}

	@Override
	public void InitializeControls(Stage stage) {
		pad(appGlobal.pad);
		padTop(appGlobal.pad*3);

		Skin mskin = this.getSkin();

		Table tableMain = new Table(mskin);
		// The layout has two rows: the scrolling image grid fills the first row and the close
		// button sits alone in the second.
		this.add(tableMain).expand().fill();
		this.row();
		Table tableButtons = new Table(mskin);
		this.add(tableButtons);

		// Images are square with sides of 6 pad units, so a pad of 10 gives 60x60.
		float wImages = Math.round(6 * appGlobal.pad);
		float hImages = wImages;

		Table tableLanguages = new Table(mskin);

		//array con todas las regiones, y cada región el nombre de idioma (códido del idioma)
		Array<TextureAtlas.AtlasRegion> langRegions = appGlobal.GetAssets().langsAtlas.getRegions();

		for (int i=0;i<langRegions.size;i++) {
			// A new row starts on every even index, so buttons go at most two per row; five
			// regions give rows of 2, 2 and 1.
			if(i % 2 == 0) tableLanguages.row().colspan(2);
			String langCode = langRegions.get(i).name;
			TextureRegion langTR = appGlobal.GetAssets().GetLangTextureRegion(langCode);

			ImageButton imageButtonLanguage = new ImageButton(new TextureRegionDrawable(langTR));
			imageButtonLanguage.pad(appGlobal.pad);
			imageButtonLanguage.addListener(new ClickListener(){
				public void clicked(InputEvent event,
									float x,
									float y) {
					// The region name is used as the language code and is captured per iteration,
					// so each button applies its own language. The listener hears about it only
					// after the change is made, and then the window closes.
					appGlobal.LanguageChange(langCode);
					if (settingsChangedListener!=null) settingsChangedListener.HasChanged(SETTING_LANGUAGE);
					hide();
				}});

			tableLanguages.add(imageButtonLanguage).size(wImages, hImages);
		}

		final ScrollPane scroller = new ScrollPane(tableLanguages, mskin);
		scroller.setScrollbarsOnTop(true);
		tableMain.add(scroller);


		TextButton textButtonClose = new TextButton(appGlobal.LANG_GET("but_label_close"),mskin, "button_big");
		textButtonClose.addListener(new ClickListener(){
			public void clicked(InputEvent event,
								float x,
								float y) {
				// Closing here changes no setting and sends no notification.
				hide();
			}});
		// The close button is enlarged to 1.5 times its natural width and 1.3 times its natural
		// height.
		tableButtons.add(textButtonClose).size(textButtonClose.getWidth() * 1.5f, textButtonClose.getHeight()	* 1.3f).padTop(appGlobal.pad);


	}
}
