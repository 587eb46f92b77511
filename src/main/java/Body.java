/**
 * Holds a body's world position, set in fixed point by the game screen.
 */
public class Body {
    public Point position = new Point();
}
