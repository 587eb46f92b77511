/*
 * Unit tests for the particle effect, run without a device. A shared effect and level are
 * restarted for each case through started, which attaches a sheet and a mode and then starts a
 * type. Cases cover origin placement, energy spent by emit, motion and animation, drift direction,
 * expiry, pool recycling and drawing. Drawing is checked with stub Image and Graphics subclasses
 * that fix the sheet at 64 by 72 pixels and record the last drawRegion call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class ParticleEffectTest {
    static final int PX = 4096;

    ParticleEffect effect = new ParticleEffect();
    Level level = new Level(new TileMap(16), 2, 3);

    /**
     * The sheet is null, so only cases that never render may use this; mode picks the orientation.
     */
    ParticleEffect started(int type, int mode) {
        effect.attach(null, mode);
        effect.start(type, level);
        return effect;
    }

    // STANDARD, DIRECT and EXPLOSION_UP live for 4 updates
    void updateForLife() {
        for (int i = 0; i < 4; i++) {
            effect.update();
        }
    }

    @Test
    public void startTakesOriginFromLevelCellThroughRouter() {
        // Cell 2, 3 with 16-pixel cells centres at 2*16+8 = 40 and 3*16+8 = 56 pixels; mode 1
        // swaps them to 56, 40.
        started(ParticleEffect.STANDARD, 0);
        assertEquals(40 * PX, effect.originX);
        assertEquals(56 * PX, effect.originY);
        started(ParticleEffect.DIRECT, 1);
        assertEquals(56 * PX, effect.originX);
        assertEquals(40 * PX, effect.originY);

        level = new Level(new TileMap(8), 0, 0);
        started(ParticleEffect.FIRE_BALL, 1).spawnAtOrigin();
        assertEquals(56 * PX, effect.particles[0].x);
        assertEquals(40 * PX, effect.particles[0].y);
    }

    @Test
    public void emitSpendsEnergyPerBatchUntilItRunsOut() {
        // Before any start, emit brings no particle alive.
        effect.emit(0, 0);
        assertFalse(effect.particles[0].alive);

        // One emit of pressed water spends all its energy and brings four particles alive; once
        // these are killed, a second emit brings none.
        started(ParticleEffect.PRESSED_WATER, 0).emit(0, 0);
        assertEquals(0, effect.energy);
        for (int i = 0; i < 4; i++) {
            assertTrue(effect.particles[i].alive);
            effect.particles[i].alive = false;
        }
        effect.emit(0, 0);
        assertFalse(effect.particles[0].alive);

        // Fire wave still holds 15 energy after one emit.
        started(ParticleEffect.FIRE_WAVE, 0).emit(0, 0);
        assertEquals(15, effect.energy);
    }

    @Test
    public void updateMovesDampsAndAnimatesParticles() {
        started(ParticleEffect.STANDARD, 0).emit(0, 0);
        Particle p = effect.particles[0];
        p.x = 0;
        p.vx = PX;
        effect.update();
        assertEquals(8 + 3, p.frame);
        effect.update();
        // The numbers fit moving by the velocity and then scaling it by 3840/4096: x goes 0, 4096,
        // 7936 and vx goes 4096, 3840, 3600.
        assertEquals(PX + 3840, p.x);
        assertEquals(3600, p.vx);

        started(ParticleEffect.DIRECT, 0).emit(0, 0);
        effect.update();
        assertEquals(40 + 1, effect.particles[0].frame);
        started(ParticleEffect.WATER, 0).emit(0, 0);
        effect.update();
        assertEquals(1, effect.particles[0].frame);
        started(ParticleEffect.FIRE_BALL, 0).emit(0, 0);
        effect.update();
        assertEquals(64 + 2, effect.particles[0].frame);
    }

    @Test
    public void driftIsVerticalInMode0AndHorizontalOtherwise() {
        // With velocity zeroed, one update moves the particle 16384 (4 pixels) along y in mode 0
        // and along x in mode 1.
        for (int mode = 0; mode < 2; mode++) {
            started(ParticleEffect.EXPLOSION_UP, mode).emit(0, 0);
            Particle p = effect.particles[0];
            p.x = 0;
            p.y = 0;
            p.vx = 0;
            p.vy = 0;
            effect.update();
            assertEquals(mode == 0 ? 0 : 16384, p.x);
            assertEquals(mode == 0 ? 16384 : 0, p.y);
        }
    }

    @Test
    public void expiryCountsRemainingOffAndEndsTheEffect() {
        // One expired particle leaves remaining at 7 and the effect still active.
        started(ParticleEffect.STANDARD, 0).emit(0, 0);
        updateForLife();
        assertFalse(effect.particles[0].alive);
        assertEquals(7, effect.remaining);
        assertTrue(effect.active);

        // With remaining forced to 1, the next expiry ends the effect and marks the screen dirty,
        // so the loop still draws the clearing frame.
        effect.remaining = 1;
        effect.emit(0, 0);
        GameUtil.dirty = false;
        updateForLife();
        assertFalse(effect.active);
        assertTrue(GameUtil.dirty);

        // Direct stays active through the same four updates yet still sets dirty.
        started(ParticleEffect.DIRECT, 0).emit(0, 0);
        GameUtil.dirty = false;
        updateForLife();
        assertTrue(effect.active);
        assertTrue(GameUtil.dirty);

        // Explosion up stays active even after remaining reaches 0.
        started(ParticleEffect.EXPLOSION_UP, 0).emit(0, 0);
        effect.remaining = 1;
        updateForLife();
        assertEquals(0, effect.remaining);
        assertTrue(effect.active);
    }

    @Test
    public void fullPoolRecyclesOldestUnlessContinuous() {
        int[] types = {ParticleEffect.STANDARD, ParticleEffect.EXPLOSION_UP};
        for (int t = 0; t < 2; t++) {
            started(types[t], 0);
            int[] ages = {1, 3, 3, 2};
            for (int i = 0; i < 4; i++) {
                effect.spawnParticle(0, 0);
                effect.particles[i].age = ages[i];
            }
            // A fifth spawn finds the four-particle pool full. Standard resets the first particle
            // of the oldest age 3 (index 1, not the tied index 2) to age 0, and remaining becomes
            // 7; explosion up leaves it at age 3 with remaining 15.
            effect.spawnParticle(0, 100 * PX);
            Particle oldest = effect.particles[1];
            assertEquals(t == 0 ? 0 : 3, oldest.age);
            assertEquals(t == 0 ? 7 : 15, effect.remaining);
            assertEquals(3, effect.particles[2].age);
        }
    }

    @Test
    public void renderDrawsExplosionRelativeToTrackedActor() {
        Actor actor = new Actor();
        actor.body.position.x = 50 * PX;
        actor.body.position.y = 30 * PX;
        effect.attach(new Surface(new SheetImage(), 8, 8), 0);
        int[] types = {
            ParticleEffect.EXPLOSION_UP, ParticleEffect.FIRE_BALL, ParticleEffect.WATER
        };
        // The actor sits at 50, 30 and the particle at 2, 3 pixels, so tracked explosion and fire
        // ball draw at 52, 33 and water at 2, 3. Frame 11 on a sheet 64/8 = 8 frames wide is
        // column 3, row 1, so the source is 24, 8.
        int[][] expected = {{52, 33, 24, 8}, {52, 33, 24, 8}, {2, 3, 24, 8}};
        for (int t = 0; t < 3; t++) {
            effect.start(types[t], level);
            effect.track(actor);
            Particle p = effect.particles[0];
            for (int i = 1; i < 4; i++) {
                effect.particles[i].alive = false;
            }
            p.x = 2 * PX;
            p.y = 3 * PX;
            p.frame = 11;
            RecordingGraphics g = new RecordingGraphics();
            effect.render(g);
            assertEquals(1, g.count);
            assertEquals(expected[t][0], g.x);
            assertEquals(expected[t][1], g.y);
            assertEquals(expected[t][2], g.sourceX);
            assertEquals(expected[t][3], g.sourceY);
        }
    }

    /**
     * Reports a fixed 64 by 72 size so drawFrame can compute columns without real pixels.
     */
    static class SheetImage extends Image {
        public int getWidth() {
            return 64;
        }

        public int getHeight() {
            return 72;
        }
    }

    /**
     * Counts drawRegion calls and keeps only the last call's source and target corners.
     */
    static class RecordingGraphics extends Graphics {
        int count;
        int x;
        int y;
        int sourceX;
        int sourceY;

        public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int dx,
                int dy, int anchor) {
            count++;
            sourceX = sx;
            sourceY = sy;
            x = dx;
            y = dy;
        }
    }
}
