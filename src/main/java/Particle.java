/**
 * Mutable state of one particle: liveness, age, position, velocity, frame.
 */
public class Particle {
    public boolean alive;
    public int age;
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int frame;
}
