/*
 * Shows a month grid of daily challenges for the month held in GameConfig.calendar_date, which is
 * packed as year*10000+month*100+day. RebuildStage creates the whole stage from scratch and runs
 * on every resize and after each month change, so the screen keeps no layout state of its own. The
 * arrows move calendar_date one month at a time through ChangeMonth. Tapping a day up to today
 * stores that date with GameScreen.SetCurrentGameCOTD and then switches to the game screen.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

import java.time.LocalDate;

// Calendario del reto del día: el mes de GameConfig.calendar_date; cada día hasta hoy abre su reto (los acabados, en gris)
public class CalendarScreen extends AbstractScreen {

    public CalendarScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_CALENDAR, previousScreen);
    }

    @Override
    public void render(float delta) {
        // The theme background colour is used as the clear colour, and the toast is drawn after
        // the stage so it appears on top of it.
        Color back = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        ScreenUtils.clear(back.r, back.g, back.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        // Every position comes from stage-relative rectangles, so a new size needs a full rebuild
        // rather than a resize of the existing actors.
        RebuildStage();
    }

    /**
     * Packs a date as yyyymmdd: month 3 and day 9 add 309 to year*10000. Numeric order of packed
     * values therefore matches calendar order.
     */
    private static int ToInt(LocalDate d) {
        return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    private void ChangeMonth(int months) {
        GameConfig config = GetAppGlobal().GetGameConfig();
        // Unpacks calendar_date to the first of its month before adding, so the day is dropped.
        // plusMonths handles the year roll-over: month 12 plus one gives January of the next year.
        LocalDate d = LocalDate.of(config.calendar_date / 10000, config.calendar_date / 100 % 100, 1).plusMonths(months);
        // A target month that starts after today is refused, so the grid can never move past the
        // current month. Going back has no limit here.
        if (d.isAfter(LocalDate.now())) return;
        config.calendar_date = ToInt(d);
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f), appGlobal.LANG_GET("menu_challenge_cotd"));

        int date = appGlobal.GetGameConfig().calendar_date;
        LocalDate first = LocalDate.of(date / 10000, date / 100 % 100, 1);
        int today = COTD.Today();
        Rectangle r = UIScreenUtils.GetScreenRect(stage, .04f, .96f, .25f, .85f);
        // The grid has seven columns, and row height is capped at the column width so cells are
        // never taller than wide.
        float w = r.width / 7f, h = Math.min(r.height / 7f, w);

        Label month = new Label(first.getMonthValue() + " / " + first.getYear(), appGlobal.GetSkin(), "label_big");
        month.setPosition(r.x + r.width / 2f, r.y + r.height, Align.center);
        layer.addActor(month);
        String[] arrows = {"<", ">"};
        for (int a = 0; a < 2; a++) {
            final int months = a == 0 ? -1 : 1;
            TextButton arrow = new TextButton(arrows[a], appGlobal.GetSkin(), "button_normal");
            arrow.setName(a == 0 ? "month_prev" : "month_next");
            arrow.setBounds(a == 0 ? r.x : r.x + r.width - w, r.y + r.height - h / 2f, w, h * 0.8f);
            arrow.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ChangeMonth(months);
                }
            });
            layer.addActor(arrow);
        }

        // getValue runs from 1 for Monday to 7 for Sunday. A month starting on a Wednesday gets
        // offset 2, so day 1 sits in column 2 and day 6 in column 0 of the second row.
        int offset = first.getDayOfWeek().getValue() - 1; // semanas de lunes a domingo
        for (int day = 1; day <= first.lengthOfMonth(); day++) {
            final int dayDate = ToInt(first.withDayOfMonth(day));
            int cellIndex = offset + day - 1;
            int state = COTD.GetState(appGlobal.GetPreferences(), dayDate);
            TextButton button = new TextButton(String.valueOf(day), appGlobal.GetSkin(), state == COTD.STATE_FINISHED ? "button_grey" : "button_normal");
            button.setName("day" + day);
            // Rows run downward from the top of r, leaving 1.5 rows for the month title and
            // arrows. The 0.05 and 0.9 factors leave a gap between neighbouring cells.
            button.setBounds(r.x + (cellIndex % 7) * w + w * 0.05f, r.y + r.height - h * 1.5f - (cellIndex / 7 + 1) * h, w * 0.9f, h * 0.9f);
            // Future days stay visible but are disabled, greyed and get no listener.
            button.setDisabled(dayDate > today);
            if (dayDate > today) button.getLabel().setColor(Color.GRAY);
            else button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The date must be stored before the switch, because GameScreen reads it in
                    // its constructor.
                    GameScreen.SetCurrentGameCOTD(appGlobal, dayDate);
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_CALENDAR);
                }
            });
            layer.addActor(button);
        }
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }
}
