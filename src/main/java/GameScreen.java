/*
 * Runs a particle demo on a canvas. A background loop, about every 50 ms, starts any effect type
 * queued by a number key, then feeds the effect either at the actor or at its level origin. It
 * then advances the effect and asks for a repaint. Key handling and the loop share the next and
 * running fields, and paint clears to black before the effect draws itself.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable {
    public ParticleEffect effect;
    public Level level;
    public Actor actor;
    // Effect type that the game loop starts next, or -1
    public int next = ParticleEffect.STANDARD;
    public volatile boolean running;

    public GameScreen() {
        effect = new ParticleEffect();
        // Blank placeholder sheet: 9 rows of 8 frames of 8 x 8 pixels, up to frame 71
        effect.attach(new Surface(Image.createImage(64, 72), 8, 8), 0);
        level = new Level(new TileMap(16), 5, 6);
        actor = new Actor();
        // 88 << 12 is pixel 88 in fixed point with 12 fraction bits.
        actor.body.position.x = 88 << 12;
        actor.body.position.y = 60 << 12;
    }

    public void run() {
        while (running) {
            // Starting on the loop thread keeps effect state changes off the key event thread;
            // next is reset so the effect starts only once.
            if (next >= 0) {
                effect.start(next, level);
                next = -1;
            }
            // A frame that ends the effect is still drawn, so that its last particles are cleared.
            boolean shown = effect.active;
            // These six types follow the actor each frame; every other type spawns at the
            // level-derived origin.
            switch (effect.type) {
                case ParticleEffect.WATER:
                case ParticleEffect.FIRE_WAVE:
                case ParticleEffect.PRESSED_WATER:
                case ParticleEffect.FIRE_BALL:
                case ParticleEffect.EXPLOSION_UP:
                case ParticleEffect.EXPLOSION_DOWN:
                    effect.track(actor);
                    break;
                default:
                    effect.spawnAtOrigin();
                    break;
            }
            effect.update();
            // Repaints while an effect is shown or after something flagged the screen dirty, then
            // clears the flag.
            if (shown || GameUtil.dirty) {
                GameUtil.dirty = false;
                repaint();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        effect.render(g);
    }

    protected void keyPressed(int keyCode) {
        // Only digit keys 0 to 9 queue a type, equal to the digit; other keys are ignored.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            next = keyCode - KEY_NUM0;
        }
    }
}
