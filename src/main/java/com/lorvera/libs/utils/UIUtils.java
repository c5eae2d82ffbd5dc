package com.lorvera.libs.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class UIUtils {

    /** Coloca el actor dentro del rectangulo, manteniendo la proporcion, con un margen relativo */
    public static void ActorPosition(Actor actor, Rectangle rect, float margin) {
        float w = rect.width * (1f - margin * 2f), h = rect.height * (1f - margin * 2f);
        float aspect = 1f;
        if (actor instanceof Image && ((Image) actor).getDrawable() != null) {
            Image image = (Image) actor;
            float mw = image.getDrawable().getMinWidth(), mh = image.getDrawable().getMinHeight();
            if (mw > 0 && mh > 0) aspect = mw / mh;
        } else if (actor.getWidth() > 0 && actor.getHeight() > 0) {
            aspect = actor.getWidth() / actor.getHeight();
        }
        if (w / h > aspect) w = h * aspect;
        else h = w / aspect;
        actor.setSize(w, h);
        actor.setPosition(rect.x + (rect.width - w) / 2f, rect.y + (rect.height - h) / 2f);
    }

    /** El actor ocupa todo el rectangulo */
    public static void ActorPosition(Actor actor, Rectangle rect) {
        actor.setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    /** Reduce la escala de la fuente para que la etiqueta quepa en el ancho */
    public static void LabelScaleToFitW(Label label, float maxWidth) {
        label.pack();
        if (label.getWidth() > maxWidth && maxWidth > 0) {
            label.setFontScale(label.getFontScaleX() * maxWidth / label.getWidth(), label.getFontScaleY() * maxWidth / label.getWidth());
            label.pack();
        }
    }

    /** Reduce la escala de la fuente para que la etiqueta quepa en el alto */
    public static void LabelScaleToFitH(Label label, float maxHeight) {
        label.pack();
        if (label.getHeight() > maxHeight && maxHeight > 0) {
            label.setFontScale(label.getFontScaleX() * maxHeight / label.getHeight(), label.getFontScaleY() * maxHeight / label.getHeight());
            label.pack();
        }
    }

    /** Centra el actor sobre otro actor (coordenadas del stage) */
    public static void ActorCenter(Actor actor, Actor ref) {
        Vector2 c = ref.localToStageCoordinates(new Vector2(ref.getWidth() / 2f, ref.getHeight() / 2f));
        actor.setPosition(c.x, c.y, Align.center);
    }

    /** Centra el actor en un punto relativo (fx, fy) del otro actor, que esta en el mismo grupo */
    public static void ActorCenter(Actor actor, Actor ref, float fx, float fy) {
        actor.setPosition(ref.getX() + ref.getWidth() * fx, ref.getY() + ref.getHeight() * fy, Align.center);
    }

    public static float GetTextWidth(com.badlogic.gdx.graphics.g2d.BitmapFont font, String text) {
        return new GlyphLayout(font, text).width;
    }

    public static float GetTextWidth(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, String style, String text) {
        return GetTextWidth(skin.get(style, Label.LabelStyle.class).font, text);
    }

    public static float GetTextWidth(Label label) {
        return GetTextWidth(label.getStyle().font, label.getText().toString()) * label.getFontScaleX();
    }

    public static float GetTextHeight(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, String style) {
        return skin.get(style, Label.LabelStyle.class).font.getLineHeight();
    }

    public static float GetTextHeight(com.badlogic.gdx.scenes.scene2d.ui.Skin skin, String style, String text) {
        return new GlyphLayout(skin.get(style, Label.LabelStyle.class).font, text).height;
    }

    /** El punto (coordenadas del actor) esta dentro del actor, ampliado en margin (fraccion de su tamaño) */
    public static boolean IsPositionInActorBounds(float x, float y, Actor actor, float margin) {
        float mx = actor.getWidth() * margin, my = actor.getHeight() * margin;
        return x >= -mx && y >= -my && x <= actor.getWidth() + mx && y <= actor.getHeight() + my;
    }

    /** Alto del texto de la etiqueta; con wrapWidth>0, el del texto partido a ese ancho */
    public static float GetTextHeight(Label label, float wrapWidth) {
        Label.LabelStyle style = label.getStyle();
        GlyphLayout layout = new GlyphLayout();
        float sx = style.font.getScaleX(), sy = style.font.getScaleY();
        style.font.getData().setScale(sx * label.getFontScaleX(), sy * label.getFontScaleY());
        layout.setText(style.font, label.getText(), label.getColor(), wrapWidth, Align.left, wrapWidth > 0);
        style.font.getData().setScale(sx, sy);
        return layout.height;
    }

    /** Etiqueta de varias líneas en su celda: su ancho natural, como mucho el 80 % de la pantalla */
    public static void LabelWrap(Label label, Cell<?> cell) {
        float max = Gdx.graphics.getWidth() * UIScreenUtils.GetPixelsScale() * 0.8f;
        float width = Math.min(label.getPrefWidth(), max);
        label.setWrap(true);
        cell.width(width);
    }

    /** Medidas de un texto con el estilo de etiqueta del skin */
    public static GlyphLayout GetTextSize(Skin skin, String labelStyle, String text) {
        return new GlyphLayout(skin.get(labelStyle, Label.LabelStyle.class).font, text);
    }
}
