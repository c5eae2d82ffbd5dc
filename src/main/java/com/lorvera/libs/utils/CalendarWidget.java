/*
 * Fills this table with a month calendar from CalendarUtils.CalendarData. It builds a header with
 * previous and next arrows, a row of weekday initials, then day buttons starting at the
 * firstWeekDay column. Dates are compared as integers of the form year×10000 + month×100 + day
 * against the available range, which decides which days are enabled and which arrows show. The
 * listener receives a month delta of -1 or +1, or the clicked day number. Create clears the table
 * first, so it can be called again for each month.
 */
package com.lorvera.libs.utils;

import com.ZaldaNo.Utils.CalendarUtils;
import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

// Calendario de un mes: cabecera con el mes y flechas, semana de lunes a domingo, dias terminados/empezados marcados
public class CalendarWidget extends Table {
    public static final Color COLOR_BACK = new Color(0xF2EEE4FF);
    public static final Color COLOR_DAY_DISABLED = new Color(0xB0B0B0FF);
    private static final Color COLOR_DAY = new Color(0x3C4C6EFF), COLOR_SELECTED = new Color(0xE0A020FF),
            COLOR_FINISHED = new Color(0x3A9A4AFF), COLOR_STARTED = new Color(0x7FB0E0FF);
    private static final String[] WEEK = {"M", "T", "W", "T", "F", "S", "S"};

    public interface CalendarWidgetListener {
        void MonthChanged(int monthDelta);

        void DayChanged(int day);
    }

    public CalendarWidget(Skin skin) {
        super(skin);
    }

    public void Create(CalendarUtils.CalendarData data, TextureAtlas calendarAtlas, final CalendarWidgetListener listener) {
        clearChildren();
        // Cell sizes come from the table's current size, so it must be sized before Create. The
        // grid is seven cells wide and about 9.5 cells tall.
        float cw = getWidth() / 7f, ch = getHeight() / 9.5f;
        // The day-0 value of the month, so day d is first + d.
        int first = data.year * 10000 + data.month * 100;
        top();
        // The previous arrow shows only when day 1 of this month is after the first available
        // date.
        add(Arrow("<", -1, first + 1 > data.dateAvailableFirst, listener)).size(cw, ch);
        Label month = new Label(DateTimeUtils.dateFormatMYshort(first + 1), getSkin());
        month.setColor(COLOR_DAY);
        month.setAlignment(Align.center);
        add(month).colspan(5).expandX();
        // The next arrow shows only when the month's last day is before the last available date.
        add(Arrow(">", 1, first + data.lastDayInMonth < data.dateAvailableLast, listener)).size(cw, ch);
        row();
        for (String w : WEEK) {
            Label l = new Label(w, getSkin(), "label_tiny");
            l.setColor(COLOR_DAY);
            l.setAlignment(Align.center);
            add(l).size(cw, ch * 0.7f);
        }
        row();
        // Empty cells shift day 1 to its weekday column.
        for (int i = 0; i < data.firstWeekDay; i++) add().size(cw, ch);
        for (int day = 1; day <= data.lastDayInMonth; day++) {
            final int d = day;
            int date = first + day;
            boolean enabled = date >= data.dateAvailableFirst && date <= data.dateAvailableLast;
            TextButton b = new TextButton(String.valueOf(day), getSkin(), "button_normal");
            b.setName("day" + day);
            // The order of precedence is disabled, then selected, then completed value 1, then 2,
            // then plain. datesCompleted is indexed by day number, so it needs at least
            // lastDayInMonth+1 entries.
            Color c = !enabled ? COLOR_DAY_DISABLED : day == data.daySelected ? COLOR_SELECTED :
                    data.datesCompleted[day] == 1 ? COLOR_FINISHED : data.datesCompleted[day] == 2 ? COLOR_STARTED : COLOR_DAY;
            b.setColor(c);
            b.setDisabled(!enabled);
            if (enabled) b.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    listener.DayChanged(d);
                }
            });
            add(b).size(cw * 0.9f, ch * 0.9f).pad(ch * 0.05f);
            // A row ends when day plus offset is a multiple of 7. With firstWeekDay 2, days 5, 12,
            // 19 and so on end their rows.
            if ((day + data.firstWeekDay) % 7 == 0) row();
        }
    }

    private TextButton Arrow(String text, final int delta, boolean enabled, final CalendarWidgetListener listener) {
        TextButton b = new TextButton(text, getSkin(), "button_normal");
        b.setName(delta < 0 ? "month_prev" : "month_next");
        // A hidden arrow still keeps its cell, so the month label stays centered, and a hidden
        // actor receives no clicks.
        b.setVisible(enabled);
        b.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.MonthChanged(delta);
            }
        });
        return b;
    }
}
