import javax.microedition.lcdui.Image;

/** A sprite sheet: frames of frameWidth x frameHeight, numbered left to right, then top to bottom. */
public class Surface {
    public Image image;
    public int frameWidth;
    public int frameHeight;

    public Surface(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
}
