/*
 * Builds a modal window with three image buttons, one for each orientation id 0 to 2, each showing
 * the atlas region "orientation" plus its id. A click passes the id to
 * appGlobal.OrientationChange, reports SETTING_ORIENTATION to the optional listener and hides the
 * window. The close button only hides the window.
 */
package com.lorvera.projects.wordsfind;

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
	 * Change id sent to the listener. The wrapper listener in WindowSettings redraws its rows and
	 * then forwards this id.
	 */
	public static final String SETTING_ORIENTATION = "orientation";

	AppGlobal appGlobal;

	SettingsChangedListener settingsChangedListener;

	public WindowSelectOrientation(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener) {
		super( appGlobal.LANG_GET("window_orientation_title"), appGlobal.GetSkin(), "dialog" );
		this.appGlobal = appGlobal;
		this.settingsChangedListener = settingsChangedListener;
	}

	@SuppressWarnings("OverlyLongMethod")
	@Override
	public void InitializeControls(Stage stage) {
		pad(appGlobal.pad).padTop(appGlobal.pad * 3);	
		Skin skin = getSkin();

		Table tableWrap = new Table(skin);
		add(tableWrap).expand().fill();
		row();

		Table tableBottom = new Table(skin);
		add(tableBottom);


		//GRID
		{ //Grid orientation
			Table table = new Table(skin);

			// Each button's side is six paddings, rounded to whole pixels.
			float rowsize =  Math.round(appGlobal.pad*6.0f);
			int cols = 3;

			for (int butid = 0; butid < 3; butid++)
			{
				// Each pass opens a new row spanning the three columns, so the buttons stack one
				// per row.
				table.row().colspan(cols);
				final String name = "orientation" + butid;
				// Uses the same "orientation" plus number naming as the orientation row in
				// WindowSettings, which shows the image for the configured orientation.
				TextureAtlas.AtlasRegion textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion(name);
				ImageButton imageButton = new ImageButton(new TextureRegionDrawable(textureRegion));
				imageButton.pad(appGlobal.pad);
				// Copy of the loop index for the click listener to capture.
				final int butid2 = butid;
				imageButton.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						appGlobal.OrientationChange(butid2);
						// The listener may be null. The orientation still changes and the window
						// still closes without one.
						if (settingsChangedListener != null) settingsChangedListener.HasChanged(SETTING_ORIENTATION);
						hide();
					}
				});
				table.add(imageButton).size(rowsize, rowsize);
			}



			// The grid sits in a scroll pane so all buttons can still be reached when the window
			// is shorter than the stacked buttons.
			ScrollPane scrollPane = new ScrollPane(table,skin);
			scrollPane.setScrollbarsOnTop(true);
			tableWrap.add(scrollPane);

		}
		//END GRID


		{ //CLOSE BUT
			TextButton bt_tab0 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin,"button_big");
			bt_tab0.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hide();
				}
			});
			tableBottom.add(bt_tab0).size(bt_tab0.getWidth()*1.5f,bt_tab0.getHeight()*1.3f).padTop(appGlobal.pad);
		}


	}


}
