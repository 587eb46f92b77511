/**
 * Holds eleven tuning values for one kind of particle effect: ten integers and a continuous flag,
 * each a public field that any code may change after construction.
 */
public class EffectType {
    public int lifeSpan;
    public int cellWidth;
    public int energy;
    public int count;
    public int spawnRate;
    public int drift;
    public int spread;
    public int damping;
    public int baseFrame;
    public int velocityRange;
    public boolean continuous;

    /**
     * Arguments are stored field for field in declaration order, so callers must pass them in that
     * order; no value is checked or clamped.
     */
    public EffectType(int lifeSpan, int cellWidth, int energy, int count, int spawnRate, int drift,
            int spread, int damping, int baseFrame, int velocityRange, boolean continuous) {
        this.lifeSpan = lifeSpan;
        this.cellWidth = cellWidth;
        this.energy = energy;
        this.count = count;
        this.spawnRate = spawnRate;
        this.drift = drift;
        this.spread = spread;
        this.damping = damping;
        this.baseFrame = baseFrame;
        this.velocityRange = velocityRange;
        this.continuous = continuous;
    }
}
