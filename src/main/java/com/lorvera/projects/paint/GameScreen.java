/*
 * Paints over one template. The constructor picks the painting to open from the "current_work"
 * preference, renders its saved strokes over the template into a pixmap, and wraps that pixmap in
 * the texture the canvas shows. Touching the canvas starts a stroke in the selected palette color.
 * Dragging adds points that are drawn into the pixmap and copied to the texture at once, and
 * lifting the finger saves the painting. Other screens call the static setters before switching
 * here so the constructor finds the id; the done button saves, marks a daily painting finished and
 * goes back.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.UIScreenUtils;

// Pintar: la plantilla del dibujo actual, una paleta y el pincel; cada trazo se guarda al levantar el dedo
public class GameScreen extends AbstractScreen {
    /**
     * The index chosen in the palette row picks the stroke color and also which swatch is drawn
     * larger.
     */
    public static final Color[] PALETTE = {Color.BLACK, Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN,
            Color.SKY, Color.BLUE, Color.PURPLE, Color.BROWN, Color.WHITE};
    /**
     * Radius in template pixels, stored with each stroke and passed to fillCircle.
     */
    public static final int BRUSH_SIZE = 8;

    private final Painting painting;
    private final Pixmap pixmap;
    private Texture texture;
    private int colorIndex = 0;
    /**
     * The stroke being drawn between touchDown and touchUp, null otherwise, so a drag that did not
     * start on the canvas adds nothing.
     */
    private Painting.Stroke stroke = null;

    public GameScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_GAME, previousScreen);
        Preferences prefs = GetAppGlobal().GetPreferences();
        String id = prefs.getString("current_work", "");
        // An id of "potd" followed by a yyyymmdd number opens that day's painting, either saved or
        // fresh from the day's template. Any other id is loaded from its saved string, which gives
        // null when nothing is stored yet.
        Painting p = id.startsWith("potd") ? Painting.GetPOTD(prefs, Integer.parseInt(id.substring(4))) : Painting.Load(prefs, id);
        // With no id at all, a new numbered painting of template 1_1 is made. An id with nothing
        // saved, such as one set by SetCurrentNew, keeps that id and takes its template from
        // "current_template".
        if (p == null)
            p = id.isEmpty() ? Painting.New(prefs, Painting.TemplateId(1, 1)) : new Painting(id, prefs.getString("current_template", Painting.TemplateId(1, 1)));
        painting = p;
        Pixmap template = new Pixmap(Gdx.files.internal(Painting.TemplatePath(painting.template)));
        pixmap = painting.Render(template);
        // The template is only read while rendering; strokes are drawn into the rendered copy, so
        // the template can be released here.
        template.dispose();
        texture = new Texture(pixmap);
    }

    /** El dibujo que se abre: uno guardado (o el del día, "potd<fecha>") */
    public static void SetCurrentWork(AppGlobal appGlobal, String id) {
        appGlobal.GetPreferences().putString("current_work", id).flush();
    }

    /** Un dibujo nuevo de la plantilla; se guarda con su primer trazo */
    public static void SetCurrentNew(AppGlobal appGlobal, String template) {
        Preferences prefs = appGlobal.GetPreferences();
        // Stored before the id because the constructor reads "current_template" whenever the new
        // id has nothing saved yet. Painting.New advances "works_next" whether or not the painting
        // is ever saved.
        prefs.putString("current_template", template);
        SetCurrentWork(appGlobal, Painting.New(prefs, template).id);
    }

    public Painting GetPainting() {
        return painting;
    }

    public Pixmap GetPixmap() {
        return pixmap;
    }

    private void AddPoint(float x, float y, float size) {
        // Maps canvas units to template pixels and flips y, because actor y grows upward and
        // pixmap y grows downward. On a 400-unit canvas over a 512 px template, a touch at (100,
        // 300) becomes (128, 128).
        int px = (int) (x / size * pixmap.getWidth()), py = (int) ((size - y) / size * pixmap.getHeight());
        int n = stroke.GetPointsSize();
        // Compares with the last stored pair (indices 2n-2 and 2n-1), so a slow drag over the same
        // pixel adds no duplicate points.
        if (n > 0 && stroke.points.get(n * 2 - 2) == px && stroke.points.get(n * 2 - 1) == py) return;
        stroke.points.add(px, py);
        // Only the segment reaching the new point is drawn. The whole pixmap is then uploaded so
        // the canvas shows it on the next frame.
        Painting.DrawPoint(pixmap, stroke, n);
        texture.draw(pixmap, 0, 0);
    }

    private void Finish() {
        Preferences prefs = GetAppGlobal().GetPreferences();
        painting.Save(prefs);
        // Marks the day finished, which the menu and calendar read as STATE_FINISHED.
        if (painting.potd != 0) POTD.PutFinished(prefs, painting.potd);
        ScreenPrevious();
        mainGame.ShowToast(GetAppGlobal().LANG_GET("paint_saved"));
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        // A daily painting gets the daily-painting title. Any other gets the templates title and
        // the template id with a dot, "2_3" shown as "2.3".
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f),
                painting.potd != 0 ? appGlobal.LANG_GET("menu_but4") : appGlobal.LANG_GET("templates_title") + " " + painting.template.replace('_', '.'));

        Rectangle r = UIScreenUtils.GetScreenRect(stage, .03f, .97f, .3f, .92f);
        // The canvas is the largest square that fits the area, centered in it. Its side is also
        // the scale for touch coordinates, so it is captured as final for the listener.
        final float size = Math.min(r.width, r.height);
        Image canvas = new Image(texture);
        canvas.setName("canvas");
        canvas.setBounds(r.x + (r.width - size) / 2f, r.y + (r.height - size) / 2f, size, size);
        canvas.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer draws. Returning true makes the stage send later drag and
                // up events for that pointer to this listener.
                if (pointer != 0) return false;
                stroke = new Painting.Stroke(Color.rgba8888(PALETTE[colorIndex]), BRUSH_SIZE);
                // The stroke joins the painting before its first point, so it is part of every
                // save from then on.
                painting.strokes.add(stroke);
                AddPoint(x, y, size);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (stroke != null) AddPoint(x, y, size);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                stroke = null;
                // Every lifted stroke is saved at once, which also puts a new painting in the
                // works list on its first stroke. PutStarted only moves a daily painting from
                // ready to started.
                painting.Save(appGlobal.GetPreferences());
                if (painting.potd != 0) POTD.PutStarted(appGlobal.GetPreferences(), painting.potd);
            }
        });
        layer.addActor(canvas);

        Rectangle rp = UIScreenUtils.GetScreenRect(stage, .03f, .97f, .18f, .28f);
        // Splits the row into equal cells. The selected swatch fills 95% of the smaller of cell
        // width and row height, and the others fill 70%.
        float cw = rp.width / PALETTE.length;
        for (int i = 0; i < PALETTE.length; i++) {
            final int index = i;
            float s = Math.min(cw, rp.height) * (i == colorIndex ? 0.95f : 0.7f);
            Image color = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("white"));
            color.setName("color" + i);
            color.setColor(PALETTE[i]);
            color.setBounds(rp.x + i * cw + (cw - s) / 2f, rp.y + (rp.height - s) / 2f, s, s);
            color.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    colorIndex = index;
                    // Rebuilds the whole stage so the new selection is drawn larger. The painting,
                    // pixmap and texture are fields, so they outlive the rebuild.
                    RebuildStage();
                }
            });
            layer.addActor(color);
        }

        Rectangle rb = UIScreenUtils.GetScreenRect(stage, .25f, .75f, .05f, .14f);
        TextButton done = new TextButton(appGlobal.LANG_GET("paint_done"), appGlobal.GetSkin(), "button_big");
        done.setName("done");
        done.setBounds(rb.x, rb.y, rb.width, rb.height);
        done.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Finish();
            }
        });
        layer.addActor(done);

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    @Override
    public void hide() {
        texture.dispose();
        pixmap.dispose();
    }
}
