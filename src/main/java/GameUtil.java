import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class GameUtil {
    // Set when the screen must be redrawn; the game loop reads and clears it
    public static boolean dirty;
    public static Randomizer random = new Randomizer();

    /** World fixed point, with 12 fraction bits, to pixels. */
    public static int toPixels(int v) {
        return v >> 12;
    }

    /** d is a factor in 1/4096ths: 4096 keeps v, less slows it, more speeds it up. */
    public static int applyDamping(int v, int d) {
        return (v * d) >> 12;
    }

    /** Returns 0..n-1. */
    public static int randomBelow(int n) {
        return random.randomInt(n);
    }

    /** Draws a frame of the sheet with its top-left corner at pixel x, y. */
    public static void drawFrame(Graphics g, Surface s, int x, int y, int frame) {
        int columns = s.image.getWidth() / s.frameWidth;
        g.drawRegion(s.image, (frame % columns) * s.frameWidth, (frame / columns) * s.frameHeight,
                s.frameWidth, s.frameHeight, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
