package com.lorvera.projects.paint;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.IntArray;

import java.util.ArrayList;

// Un dibujo: la plantilla que colorea y sus trazos (color, radio y puntos en píxeles de la plantilla); se guarda en preferencias
public class Painting {
    public static final int TEMPLATE_SETS = 2;
    public static final int TEMPLATES_SIZE = 6;

    public static class Stroke {
        public final int color; // RGBA8888
        public final int size; // radio del pincel
        public final IntArray points = new IntArray(); // x0,y0,x1,y1...

        public Stroke(int color, int size) {
            this.color = color;
            this.size = size;
        }

        public int GetPointsSize() {
            return points.size / 2;
        }
    }

    public final String id;
    public final String template; // "<juego>_<n>"
    public int potd = 0; // fecha (aaaammdd) si es el dibujo del día
    public final ArrayList<Stroke> strokes = new ArrayList<>();

    public Painting(String id, String template) {
        this.id = id;
        this.template = template;
    }

    public static String TemplateId(int set, int n) {
        return set + "_" + n;
    }

    public static String TemplatePath(String template) {
        return "templates/" + template + ".png";
    }

    public int GetTemplateSet() {
        return Integer.parseInt(template.substring(0, template.indexOf('_')));
    }

    /** La plantilla con todos los trazos encima */
    public Pixmap Render(Pixmap templatePixmap) {
        Pixmap pixmap = new Pixmap(templatePixmap.getWidth(), templatePixmap.getHeight(), Pixmap.Format.RGBA8888);
        pixmap.drawPixmap(templatePixmap, 0, 0);
        for (Stroke s : strokes)
            for (int i = 0; i < s.GetPointsSize(); i++) DrawPoint(pixmap, s, i);
        return pixmap;
    }

    /** Pinta el tramo del trazo que llega al punto i: círculos del pincel desde el punto anterior */
    public static void DrawPoint(Pixmap pixmap, Stroke s, int i) {
        pixmap.setColor(s.color);
        int x1 = s.points.get(i * 2), y1 = s.points.get(i * 2 + 1);
        int x0 = i > 0 ? s.points.get(i * 2 - 2) : x1, y0 = i > 0 ? s.points.get(i * 2 - 1) : y1;
        int steps = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / Math.max(1f, s.size / 2f)));
        for (int k = 1; k <= steps; k++)
            pixmap.fillCircle(x0 + (x1 - x0) * k / steps, y0 + (y1 - y0) * k / steps, s.size);
    }

    // plantilla|fecha del día|color,radio,x,y,x,y;color,radio,...
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(template).append('|').append(potd).append('|');
        for (int i = 0; i < strokes.size(); i++) {
            Stroke s = strokes.get(i);
            if (i > 0) sb.append(';');
            sb.append(s.color).append(',').append(s.size);
            for (int j = 0; j < s.points.size; j++) sb.append(',').append(s.points.get(j));
        }
        return sb.toString();
    }

    public static Painting FromString(String id, String data) {
        String[] parts = data.split("\\|", -1);
        Painting painting = new Painting(id, parts[0]);
        painting.potd = Integer.parseInt(parts[1]);
        if (!parts[2].isEmpty())
            for (String st : parts[2].split(";")) {
                String[] v = st.split(",");
                Stroke s = new Stroke(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
                for (int j = 2; j < v.length; j++) s.points.add(Integer.parseInt(v[j]));
                painting.strokes.add(s);
            }
        return painting;
    }

    /** Guarda el dibujo y lo añade a la lista de dibujos (la de "mis dibujos") */
    public void Save(Preferences prefs) {
        String list = prefs.getString("works", "");
        if (!("," + list + ",").contains("," + id + ","))
            prefs.putString("works", list.isEmpty() ? id : list + "," + id);
        prefs.putString("work_" + id, toString()).flush();
    }

    public static Painting Load(Preferences prefs, String id) {
        String data = prefs.getString("work_" + id, "");
        return data.isEmpty() ? null : FromString(id, data);
    }

    /** Los dibujos guardados, todos (template null) o los de una plantilla */
    public static ArrayList<Painting> LoadAll(Preferences prefs, String template) {
        ArrayList<Painting> list = new ArrayList<>();
        for (String id : prefs.getString("works", "").split(",")) {
            Painting p = id.isEmpty() ? null : Load(prefs, id);
            if (p != null && (template == null || p.template.equals(template))) list.add(p);
        }
        return list;
    }

    /** Un dibujo nuevo de la plantilla, con el siguiente número libre */
    public static Painting New(Preferences prefs, String template) {
        int n = prefs.getInteger("works_next", 1);
        prefs.putInteger("works_next", n + 1).flush();
        return new Painting("w" + n, template);
    }

    /** El dibujo del día de esa fecha: el guardado o uno nuevo de su plantilla */
    public static Painting GetPOTD(Preferences prefs, int date_ymd) {
        Painting p = Load(prefs, "potd" + date_ymd);
        if (p == null) {
            p = new Painting("potd" + date_ymd, POTD.GetTemplate(date_ymd));
            p.potd = date_ymd;
        }
        return p;
    }
}
