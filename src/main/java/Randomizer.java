/*
 * Wraps java.util.Random to give uniform integers from 0 to n-1.
 */
import java.util.Random;

public class Randomizer {
    public Random random = new Random();

    /** Returns 0..n-1. */
    public int randomInt(int n) {
        return random.nextInt(n);
    }
}
