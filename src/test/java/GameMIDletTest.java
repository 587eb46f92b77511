/*
 * Runs the MIDlet inside a headless MicroEmulator and drives its screen from the test thread. It
 * checks the starting effect and its origin, that a digit key starts a tracked effect, and that a
 * non-digit key changes nothing; sleeps give the 50 ms loop time to act.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest {
    @Test
    public void startsInHostAndNumberKeysStartEffects() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        GameScreen screen = midlet.screen;
        try {
            Thread.sleep(200);
            assertEquals(ParticleEffect.STANDARD, screen.effect.type);
            // Level cell 5, 6 with 16-pixel cells centres at 5*16+8 = 88 and 6*16+8 = 104 pixels,
            // in mode 0.
            assertEquals(88 * 4096, screen.effect.originX);
            assertEquals(104 * 4096, screen.effect.originY);

            screen.keyPressed(Canvas.KEY_NUM2);
            Thread.sleep(200);
            assertEquals(ParticleEffect.WATER, screen.effect.type);
            assertTrue(screen.effect.active);
            // Water is tracked, so its particles spawn within 16 pixels of the actor.
            Particle p = screen.effect.particles[0];
            assertTrue(Math.abs(p.x - screen.actor.body.position.x) < 16 * 4096);
            assertTrue(Math.abs(p.y - screen.actor.body.position.y) < 16 * 4096);

            screen.keyPressed(Canvas.KEY_STAR);
            Thread.sleep(100);
            assertEquals(ParticleEffect.WATER, screen.effect.type);
        } finally {
            // Clears running so the loop thread ends; the sleep lets it exit before the next test.
            midlet.destroyApp(true);
            Thread.sleep(100);
        }
    }
}
