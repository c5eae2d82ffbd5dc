/*
 * Modal dialog that offers three orientation choices as icon buttons taken from the UI controls
 * atlas under the names orientation0 to orientation2. Clicking one passes its index to
 * AppGlobal.OrientationChange, notifies the optional listener with SETTING_ORIENTATION and closes
 * the window; the close button only hides it.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectOrientation extends WindowModal {
	/**
	 * Key passed to SettingsChangedListener.HasChanged to identify this setting.
	 */
	public static final String SETTING_ORIENTATION= "orientation";
	AppGlobal appGlobal;
	SettingsChangedListener settingsChangedListener;

	public WindowSelectOrientation(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener) {
		super(	appGlobal.LANG_GET("window_orientation_title"),
				appGlobal.GetSkin(),
				"dialog");

		this.appGlobal = appGlobal;
		this.settingsChangedListener = settingsChangedListener;

	}
	
	@Override
	public void InitializeControls(Stage stage) {
		this.pad(appGlobal.pad);
		this.padTop(appGlobal.pad*3);

		Skin mskin = this.getSkin();

		Table tableMain = new Table(mskin);
		this.add(tableMain).expand().fill();
		this.row();
		Table tableButtons = new Table(mskin);
		this.add(tableButtons);

		// Icons are square with sides of 6 pad units, for example 60x60 for a pad of 10.
		float wImages = Math.round(6 * appGlobal.pad);
		float hImages = wImages;

		Table tableOrientations = new Table(mskin);

		for (int i=0;i<3;i++) {
			// A new row opens on every iteration, so the three icons stack vertically.
			tableOrientations.row().colspan(3);
			// Icon names are built from the loop index, so the atlas must hold orientation0,
			// orientation1 and orientation2.
			String iconname = "orientation" + i;
			TextureAtlas.AtlasRegion iconTR =  appGlobal.GetAssets().uiControlsAtlas.findRegion(iconname);

			ImageButton imageButtonFlag = new ImageButton(new TextureRegionDrawable(iconTR));
			imageButtonFlag.pad(appGlobal.pad);
			// Final copy of i, so each listener passes its own index, 0 to 2, to
			// OrientationChange.
			final int orientation = i;
			imageButtonFlag.addListener(new ClickListener(){
				public void clicked(InputEvent event,
									float x,
									float y) {
					appGlobal.OrientationChange(orientation);
					// The listener is notified only after the orientation is applied, and only if
					// one was given.
					if (settingsChangedListener!=null) settingsChangedListener.HasChanged(SETTING_ORIENTATION);
					hide();
				}});

			tableOrientations.add(imageButtonFlag).size(wImages, hImages);
		}

		final ScrollPane scroller = new ScrollPane(tableOrientations, mskin);
		scroller.setScrollbarsOnTop(true);
		tableMain.add(scroller);


		TextButton textButtonClose = new TextButton(appGlobal.LANG_GET("but_label_close"),mskin, "button_big");
		textButtonClose.addListener(new ClickListener(){
			public void clicked(InputEvent event,
								float x,
								float y) {
				hide();
			}});
		tableButtons.add(textButtonClose).size(textButtonClose.getWidth() * 1.5f, textButtonClose.getHeight()	* 1.3f).padTop(appGlobal.pad);


	}
}
