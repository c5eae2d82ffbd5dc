/*
 * Lets the user choose one of three screen orientations from a modal window of image buttons. Each
 * button shows the atlas region named "orientation" plus its index 0 to 2, the same names
 * WindowSettings uses to draw the stored orientation. Clicking one passes that index to
 * appGlobal.OrientationChange, then notifies the optional settings listener with the
 * SETTING_ORIENTATION key and hides the window; the close button only hides it.
 */
package com.lorvera.projects.hangmanwords;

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

public class WindowSelectOrientation extends WindowModal { //WINDOW FRAME
	AppGlobal appGlobal;
	SettingsChangedListener settingsChangedListener;
	/**
	 * Key passed to the settings listener after an orientation is chosen.
	 */
	public static final String SETTING_ORIENTATION = "orientation";

	public WindowSelectOrientation(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener) {
		super(appGlobal.LANG_GET("window_orientation_title"), appGlobal.GetSkin(), "dialog");
		this.appGlobal = appGlobal;
		this.settingsChangedListener = settingsChangedListener;
	}

	@Override
	public void InitializeControls(Stage stage) {
		pad(appGlobal.pad);
		padTop(appGlobal.pad * 3f);
		final Skin skin = getSkin();

		Table tableTop = new Table(skin);
		add(tableTop).expand().fill();
		row();
		Table tableBot = new Table(skin);
		add(tableBot);

		Table tableList = new Table(skin);

		// Square buttons six pads on a side: pad 8 gives 48 by 48.
		float wButton = Math.round(appGlobal.pad * 6f);
		float hButton = wButton;
		for (int i = 0; i < 3; i++) {
			final int butid = i;
			// Each button starts its own row, so the three choices stack vertically.
			tableList.row().colspan(3);

			String orientation_name = "orientation"+butid;
			TextureAtlas.AtlasRegion img = appGlobal.GetAssets().uiControlsAtlas.findRegion(orientation_name);

			ImageButton imgButton = new ImageButton(new TextureRegionDrawable(img));
			imgButton.pad(appGlobal.pad);
			imgButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The orientation is changed before the listener runs, so a listener that
					// re-reads settings, such as the WindowSettings refresh, runs after the
					// change.
					appGlobal.OrientationChange(butid);
					if(settingsChangedListener!=null) {
						settingsChangedListener.HasChanged(SETTING_ORIENTATION);
					}
					hide();
				}
			});

			tableList.add(imgButton).size(wButton, hButton);
		}

		ScrollPane scrollPane = new ScrollPane(tableList, skin);
		// Scrollbars are drawn over the content instead of taking layout space.
		scrollPane.setScrollbarsOnTop(true);
		tableTop.add(scrollPane);

		TextButton but;
		but = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
		but.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
		tableBot.add(but).size(but.getWidth() * 1.5f, but.getHeight() * 1.3f).padTop(appGlobal.pad);
	}

}
