/*
 * Shows a square wheel with a fixed pointer and turns it by touch. Dragging rotates it by the
 * change in finger angle. Releasing turns the last frame's angle change into a spin speed, and
 * act() then rotates the wheel each frame while friction slows it. Rotate is the one path for
 * turning, so every sector change, by drag or spin, reaches SoundSectorChanged. The owner must
 * call Create before any touch or frame, and SetCanDrag(true) before each spin, because a release
 * clears canDrag.
 */
package com.lorvera.libs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Rueda de premios: se arrastra o se lanza con el dedo, gira con rozamiento y dice en qué sector se para
// (sector i centrado a i*360/n grados en el sentido de las agujas desde el puntero de arriba)
public class ActorWheel extends Group {

    /**
     * Calls arrive as SpinStart on release, SoundSectorChanged while turning, and SpinFinish with
     * the resting sector.
     */
    public interface ActorWheelListener {
        void SoundSectorChanged();

        void SpinStart();

        void SpinFinish(int sectorIndex);
    }

    /**
     * Applied as speed *= 1 - 0.6 * delta; at delta 1/60 each frame keeps 0.99 of the speed.
     */
    private static final float FRICTION = 0.6f;       // fracción de velocidad perdida por segundo
    private static final float MIN_SPEED = 360f;      // grados/s de un lanzamiento flojo
    /**
     * Once |speed| falls below this, the spin ends.
     */
    private static final float STOP_SPEED = 15f;

    private final TextureAtlas atlas;
    private final int numSectors;
    private final ActorWheelListener listener;
    private Image wheel;
    /**
     * canDrag starts false, so nothing spins until SetCanDrag(true).
     */
    private boolean canDrag = false, spinning = false, dragging = false;
    /**
     * speed is signed like the drag delta, so the wheel keeps the finger's direction.
     */
    private float speed = 0f, lastAngle, lastDelta, lastDeltaTime;
    /**
     * 0 matches the initial rotation of 0, so no sound fires at start.
     */
    private int lastSector = 0;

    public ActorWheel(TextureAtlas wheelAtlas, int numSectors, ActorWheelListener listener) {
        this.atlas = wheelAtlas;
        this.numSectors = numSectors;
        this.listener = listener;
    }

    public void Create(Rectangle area) {
        float size = Math.min(area.width, area.height);
        // Largest square that fits, centered in the area.
        setBounds(area.x + (area.width - size) / 2f, area.y + (area.height - size) / 2f, size, size);
        wheel = new Image(atlas.findRegion("wheel"));
        wheel.setSize(size, size);
        // Centered origin makes rotateBy turn the wheel about its middle.
        wheel.setOrigin(size / 2f, size / 2f);
        addActor(wheel);
        Image pointer = new Image(atlas.findRegion("pointer"));
        pointer.setSize(size / 8f, size / 8f);
        // Horizontally centered, with half its height above the top edge.
        pointer.setPosition((size - pointer.getWidth()) / 2f, size - pointer.getHeight() / 2f);
        // Touches on the pointer fall through to the wheel group.
        pointer.setTouchable(Touchable.disabled);
        addActor(pointer);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true makes scene2d send this touch's touchDragged and touchUp here;
                // false ignores it.
                if (!canDrag || spinning) return false;
                dragging = true;
                lastAngle = angleAt(x, y);
                lastDelta = 0;
                // Assumes one 60 fps frame until act() measures one, so an early release still
                // divides by a non-zero time.
                lastDeltaTime = 0.016f;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!dragging) return;
                float a = angleAt(x, y);
                float d = a - lastAngle;
                // Keeps d in [-180, 180] across the atan2 seam: going from 179 to -179 gives -358,
                // corrected to 2.
                if (d > 180) d -= 360;
                if (d < -180) d += 360;
                lastAngle = a;
                lastDelta = d;
                Rotate(d);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (!dragging) return;
                dragging = false;
                // Degrees per second of the last drag step.
                float s = lastDelta / lastDeltaTime;
                // A weak flick becomes 2 to 4 times MIN_SPEED in its direction (s = 0 counts as
                // positive): lastDelta 2 over 0.016 s is 125, so speed becomes 720..1440.
                speed = Math.abs(s) < MIN_SPEED ? (s < 0 ? -MIN_SPEED : MIN_SPEED) * (2f + MathUtils.random(2f)) : s;
                spinning = true;
                // Locks out dragging until the owner re-enables it.
                canDrag = false;
                listener.SpinStart();
            }
        });
    }

    private float angleAt(float x, float y) {
        // This MathUtils is libGDX's (imported), not com.ZaldaNo.Utils.MathUtils.
        return MathUtils.atan2(y - getHeight() / 2f, x - getWidth() / 2f) * MathUtils.radiansToDegrees;
    }

    private void Rotate(float degrees) {
        wheel.rotateBy(degrees);
        int sector = GetSector();
        if (sector != lastSector) {
            lastSector = sector;
            listener.SoundSectorChanged();
        }
    }

    public int GetSector() {
        float step = 360f / numSectors;
        // Normalizes negative rotations into [0, 360): -30 becomes 330.
        float r = ((wheel.getRotation() % 360f) + 360f) % 360f;
        // Rounds to the nearest sector center: with 8 sectors (step 45), 30 gives 1, and 350 gives
        // 8, which wraps to 0.
        return (int) Math.floor((r + step / 2f) / step) % numSectors;
    }

    public void SetCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While dragging, stores the real frame time for the release speed; 0.001 avoids division
        // by zero.
        if (dragging) lastDeltaTime = Math.max(delta, 0.001f);
        if (!spinning) return;
        Rotate(speed * delta);
        // The max(0) stops one very long frame (delta over 1/0.6 s) from flipping the speed's
        // sign.
        speed *= Math.max(0f, 1f - FRICTION * delta);
        if (Math.abs(speed) < STOP_SPEED) {
            spinning = false;
            speed = 0f;
            // Reports the sector the wheel rests on after the final step.
            listener.SpinFinish(GetSector());
        }
    }
}
