/*
 * Shows short text messages drawn straight to the screen with their own sprite batch. A
 * ToastFactory, made only through its Builder, holds the look and a lazily created batch and white
 * pixel shared by its toasts. create measures and places a toast, and the caller then calls render
 * each frame until it returns false.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

// Mensaje breve sobre la pantalla, que se desvanece solo
public class Toast {

    /**
     * Seconds a toast stays fully visible before its fade starts.
     */
    public enum Length {
        SHORT(2f), LONG(3.5f);
        final float seconds;

        Length(float seconds) {
            this.seconds = seconds;
        }
    }

    private final ToastFactory factory;
    private final GlyphLayout layout;
    private float timeLeft;
    private final float x, y, width, height;

    private Toast(ToastFactory factory, String text, Length length) {
        this.factory = factory;
        float screenW = Gdx.graphics.getWidth();
        // The text wraps at the given fraction of screen width and is centered inside that width.
        // The box is the text size plus half a line height of padding on each side, centered
        // horizontally.
        layout = new GlyphLayout(factory.font, text, factory.fontColor, screenW * factory.maxTextRelativeWidth, Align.center, true);
        float padding = factory.font.getLineHeight() / 2f;
        width = layout.width + padding * 2f;
        height = layout.height + padding * 2f;
        x = (screenW - width) / 2f;
        y = factory.positionY;
        // The fade is added on top, so a LONG toast with the default 0.5 s fade lasts 4 s in all.
        timeLeft = length.seconds + factory.fadingDuration;
    }

    /** Dibuja el mensaje; devuelve false cuando ya ha terminado */
    public boolean render(float delta) {
        timeLeft -= delta;
        if (timeLeft <= 0) return false;
        // The toast is opaque until the last fadingDuration seconds, then fades linearly: with a
        // 0.5 s fade and 0.25 s left, alpha is 0.5.
        float alpha = Math.min(1f, timeLeft / factory.fadingDuration);
        SpriteBatch batch = factory.GetBatch();
        // The projection is reset to screen pixels on each call, so the toast does not depend on
        // any stage camera.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.begin();
        Color back = factory.backgroundColor;
        batch.setColor(back.r, back.g, back.b, back.a * alpha);
        batch.draw(factory.GetPixel(), x, y, width, height);
        // The tint is reset so that later draws with this batch are not shaded.
        batch.setColor(Color.WHITE);
        // The font may be shared, so its color is saved and restored around the faded draw.
        Color fc = factory.font.getColor().cpy();
        factory.font.setColor(factory.fontColor.r, factory.fontColor.g, factory.fontColor.b, alpha);
        float screenW = Gdx.graphics.getWidth();
        // x is the left edge of the wrap area, because the layout centers its lines inside it. The
        // y given is the text top: with padding p and text height t it is y + p + t, which centers
        // the text in the box.
        factory.font.draw(batch, layout, (screenW - screenW * factory.maxTextRelativeWidth) / 2f, y + (height + layout.height) / 2f);
        factory.font.setColor(fc);
        batch.end();
        return true;
    }

    public static class ToastFactory {
        private BitmapFont font;
        private Color backgroundColor = new Color(0.1f, 0.1f, 0.1f, 1f);
        private Color fontColor = new Color(Color.WHITE);
        private float fadingDuration = 0.5f;
        private float maxTextRelativeWidth = 0.8f;
        private float positionY = 100f;
        private SpriteBatch batch;
        private Texture pixel;

        private ToastFactory() {
        }

        public Toast create(String text, Length length) {
            return new Toast(this, text, length);
        }

        /**
         * Created on first use and reused by every toast of this factory.
         */
        SpriteBatch GetBatch() {
            if (batch == null) batch = new SpriteBatch();
            return batch;
        }

        Texture GetPixel() {
            if (pixel == null) {
                Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                p.setColor(Color.WHITE);
                p.fill();
                pixel = new Texture(p);
                p.dispose();
            }
            return pixel;
        }

        public static class Builder {
            /**
             * The setters change this single factory, so calling them after build also changes the
             * factory already returned.
             */
            private final ToastFactory factory = new ToastFactory();

            public Builder font(BitmapFont font) {
                factory.font = font;
                return this;
            }

            public Builder backgroundColor(Color color) {
                factory.backgroundColor = color;
                return this;
            }

            public Builder fadingDuration(float seconds) {
                factory.fadingDuration = seconds;
                return this;
            }

            public Builder fontColor(Color color) {
                factory.fontColor = color;
                return this;
            }

            public Builder maxTextRelativeWidth(float relative) {
                factory.maxTextRelativeWidth = relative;
                return this;
            }

            public Builder positionY(float y) {
                factory.positionY = y;
                return this;
            }

            public ToastFactory build() {
                // Without a font, the default libGDX bitmap font is used.
                if (factory.font == null) factory.font = new BitmapFont();
                return factory;
            }
        }
    }
}
