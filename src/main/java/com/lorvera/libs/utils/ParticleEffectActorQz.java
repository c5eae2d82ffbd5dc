/*
 * Runs a libGDX ParticleEffect as a scene2d actor. start_delayed arms a countdown and act counts
 * it down. After that, act starts the effect, moves it to the actor's position and updates it, and
 * draw renders it only once it has started. The actor removes itself when the effect completes.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

// Efecto de particulas como actor, en la posicion del actor; empieza tras un retardo
public class ParticleEffectActorQz extends Actor {
    private final ParticleEffect effect;
    /**
     * Negative means not armed, positive is the seconds left, and zero means running.
     */
    private float delay = -1;

    public ParticleEffectActorQz(ParticleEffect effect) {
        this.effect = effect;
    }

    public void start_delayed(float seconds) {
        delay = seconds;
        if (delay == 0) effect.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (delay < 0) return;
        if (delay > 0) {
            delay -= delta;
            if (delay <= 0) {
                delay = 0;
                effect.start();
            }
            return;
        }
        effect.setPosition(getX(), getY());
        effect.update(delta);
        if (effect.isComplete()) remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (delay == 0) effect.draw(batch);
    }
}
