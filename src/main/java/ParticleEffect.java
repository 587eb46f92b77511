/*
 * Runs one small particle effect from a fixed pool of four particles, set up from one of ten
 * presets in effectTypes. attach binds the drawing surface and mode; start resets the pool, copies
 * a preset with applyType and, for STANDARD and DIRECT, works out a spawn origin with a Router
 * over the level map. Particles are then added through emit, spawnAtOrigin or track, advanced once
 * per tick by update, and drawn by render. The effect deactivates once the remaining count of
 * particle deaths reaches zero (continuous fire types excepted), while energy limits how many
 * emits spawn particles.
 */
import javax.microedition.lcdui.Graphics;

public class ParticleEffect {
    /**
     * These constants index effectTypes and choose the per-type branches in track, update, render
     * and initParticle.
     */
    public static final int STANDARD = 0;
    public static final int DIRECT = 1;
    public static final int WATER = 2;
    public static final int GREEN_SPRAY = 3;
    public static final int RED_SPRAY = 4;
    public static final int FIRE_BALL = 5;
    public static final int FIRE_WAVE = 6;
    public static final int EXPLOSION_UP = 7;
    public static final int EXPLOSION_DOWN = 8;
    public static final int PRESSED_WATER = 9;
    // Frame offsets over a particle's life: counts down, then back up
    public static final int[] waveTable;

    /**
     * Fixed pool of four slots that are reused rather than reallocated, so at most four particles
     * are live at once.
     */
    public Particle[] particles;
    public boolean active;
    public int mode;
    /**
     * Set by track; render adds this actor's position to particle positions for FIRE_BALL and the
     * two explosion types.
     */
    private Actor source;
    public Surface surface;
    public int type;
    /**
     * lifeSpan through velocityRange are copied from the preset by applyType and not changed
     * afterwards; only energy and remaining count down while the effect runs.
     */
    public int lifeSpan;
    public int cellWidth;
    /**
     * Emit budget: each non-continuous emit subtracts spawnRate, and emit stops spawning once this
     * is zero or below.
     */
    public int energy;
    /**
     * Count of particle deaths still to come; update and recycling in spawnParticle decrement it,
     * and reaching zero deactivates the effect.
     */
    public int remaining;
    public int spawnRate;
    public int drift;
    public int spread;
    public int damping;
    public int baseFrame;
    public int velocityRange;
    /**
     * Spawn point used by spawnAtOrigin, computed by start only for STANDARD and DIRECT; for other
     * types it keeps its earlier value.
     */
    public int originX;
    public int originY;
    // When set, emitting uses no energy and the effect stays active
    public boolean continuous;
    public static final EffectType[] effectTypes;

    /**
     * All four slots are created here once, so later code can index particles without null checks.
     */
    public ParticleEffect() {
        particles = new Particle[4];
        int i = 0;
        while (i < 4) {
            particles[i] = new Particle();
            i++;
        }
        surface = null;
    }

    /**
     * reset clears the pool and leaves the effect inactive, so start must still be called before
     * anything is emitted or drawn.
     */
    public void attach(Surface s, int m) {
        surface = s;
        mode = m;
        reset();
    }

    /**
     * t must be 0 to 9, or the effectTypes lookup throws.
     */
    private void applyType(int t) {
        type = t;
        lifeSpan = effectTypes[t].lifeSpan;
        cellWidth = effectTypes[t].cellWidth;
        energy = effectTypes[t].energy;
        remaining = effectTypes[t].count;
        spawnRate = effectTypes[t].spawnRate;
        drift = effectTypes[t].drift;
        spread = effectTypes[t].spread;
        damping = effectTypes[t].damping;
        baseFrame = effectTypes[t].baseFrame;
        velocityRange = effectTypes[t].velocityRange;
        continuous = effectTypes[t].continuous;
    }

    /**
     * reset runs before applyType, and active is set only at the end, so no particle from an
     * earlier run survives into the new one.
     */
    public void start(int t, Level lv) {
        // The router is used only to turn the level's map cell into originX and originY for
        // STANDARD and DIRECT.
        Router router = new Router();
        reset();
        applyType(t);
        switch (t) {
            case STANDARD:
            case DIRECT:
                router.setMap(lv.map);
                router.setCell(lv.cellX, lv.cellY);
                router.setMode(mode);
                originX = router.position.x;
                originY = router.position.y;
                break;
            default:
                break;
        }
        active = true;
    }

    /**
     * Marks every slot dead without clearing its other fields; initParticle overwrites them when a
     * slot is reused.
     */
    public void reset() {
        for (int i = 0; i < 4; i++) {
            particles[i].alive = false;
        }
        active = false;
        GameUtil.dirty = true;
    }

    public void spawnAtOrigin() {
        emit(originX, originY);
    }

    /**
     * Does nothing while inactive, so start must come first.
     */
    public void track(Actor a) {
        if (active) {
            switch (type) {
                case WATER:
                case FIRE_WAVE:
                case PRESSED_WATER:
                    emit(a.body.position.x, a.body.position.y);
                    break;
                // Every type not named above falls through to here, emitting at (0,0) as an offset
                // that render adds to the actor's position for the fire-ball and explosion types.
                default:
                case FIRE_BALL:
                case EXPLOSION_UP:
                case EXPLOSION_DOWN:
                    emit(0, 0);
                    source = a;
                    break;
            }
        }
    }

    /**
     * Example: with energy 6 and spawnRate 4, the first call leaves 2 and spawns four, the second
     * leaves -2 and still spawns four, and the third returns early, because the check happens
     * before the subtraction.
     */
    public void emit(int x, int y) {
        if (!active) {
            return;
        }
        if (energy <= 0) {
            return;
        }
        if (!continuous) {
            energy -= spawnRate;
        }
        for (int i = 0; i < spawnRate; i++) {
            spawnParticle(x, y);
        }
    }

    /**
     * Each live particle ages by one per call; once age reaches lifeSpan it dies, otherwise it
     * moves by its velocity, its velocity is damped, drift is added and its frame is recomputed
     * per type.
     */
    public void update() {
        if (!active) {
            return;
        }
        switch (type) {
            case STANDARD:
                for (int i = 0; i < 4; i++) {
                    Particle p = particles[i];
                    if (!p.alive) {
                        continue;
                    }
                    p.age++;
                    // Age is incremented before this test, so the frame divisions below only run
                    // with age below lifeSpan, which keeps lifeSpan at 2 or more there and the
                    // division never by zero.
                    if (p.age >= lifeSpan) {
                        p.alive = false;
                        remaining--;
                        if (remaining <= 0) {
                            GameUtil.dirty = true;
                            active = false;
                        }
                    } else {
                        // Position moves by the velocity from before damping; damping takes effect
                        // on the next tick.
                        p.x += p.vx;
                        p.y += p.vy;
                        p.vx = GameUtil.applyDamping(p.vx, damping);
                        p.vy = GameUtil.applyDamping(p.vy, damping);
                        p.y += drift;
                        // age*16/lifeSpan stays within 0 to 15; for example lifeSpan 8 and age 3
                        // give 48/8 = 6, and waveTable[6] = 1.
                        p.frame = baseFrame + waveTable[(p.age * 16) / lifeSpan];
                    }
                }
                break;
            case DIRECT:
                for (int i = 0; i < 4; i++) {
                    Particle p = particles[i];
                    if (!p.alive) {
                        continue;
                    }
                    p.age++;
                    if (p.age >= lifeSpan) {
                        p.alive = false;
                        // Unlike STANDARD, which raises the dirty flag only when the whole effect
                        // ends, DIRECT raises it on every particle death.
                        GameUtil.dirty = true;
                        remaining--;
                        if (remaining <= 0) {
                            active = false;
                        }
                    } else {
                        p.x += p.vx;
                        p.y += p.vy;
                        p.vx = GameUtil.applyDamping(p.vx, damping);
                        p.vy = GameUtil.applyDamping(p.vy, damping);
                        p.y += drift;
                        // The frame cycles through eight values from baseFrame, whatever the
                        // lifeSpan.
                        p.frame = baseFrame + (p.age & 7);
                    }
                }
                break;
            case WATER:
            case GREEN_SPRAY:
            case RED_SPRAY:
            case PRESSED_WATER:
                for (int i = 0; i < 4; i++) {
                    Particle p = particles[i];
                    if (!p.alive) {
                        continue;
                    }
                    p.age++;
                    if (p.age >= lifeSpan) {
                        p.alive = false;
                        remaining--;
                        if (remaining <= 0) {
                            active = false;
                        }
                    } else {
                        p.x += p.vx;
                        p.y += p.vy;
                        p.vx = GameUtil.applyDamping(p.vx, damping);
                        p.vy = GameUtil.applyDamping(p.vy, damping);
                        p.y += drift;
                        // Frame runs from baseFrame to baseFrame+7 over the particle's life; for
                        // example lifeSpan 15 and age 7 give 56/15 = 3.
                        p.frame = baseFrame + (p.age * 8) / lifeSpan;
                    }
                }
                break;
            case FIRE_BALL:
            case FIRE_WAVE:
            case EXPLOSION_UP:
            case EXPLOSION_DOWN:
                for (int i = 0; i < 4; i++) {
                    Particle p = particles[i];
                    if (!p.alive) {
                        continue;
                    }
                    p.age++;
                    if (p.age >= lifeSpan) {
                        p.alive = false;
                        remaining--;
                        // Continuous types stay active even after remaining runs out.
                        if (remaining <= 0 && !continuous) {
                            active = false;
                        }
                    } else {
                        p.x += p.vx;
                        p.y += p.vy;
                        p.vx = GameUtil.applyDamping(p.vx, damping);
                        p.vy = GameUtil.applyDamping(p.vy, damping);
                        // Drift is vertical in mode 0, horizontal otherwise
                        if (mode == 0) {
                            p.y += drift;
                        } else {
                            p.x += drift;
                        }
                        p.frame = baseFrame + (p.age * 8) / lifeSpan;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws only live particles, converting each stored position with GameUtil.toPixels before
     * drawFrame.
     */
    public void render(Graphics g) {
        if (!active) {
            return;
        }
        switch (type) {
            case FIRE_BALL:
            case EXPLOSION_UP:
            case EXPLOSION_DOWN:
                // Particles are positioned relative to the tracked actor
                int tx = GameUtil.toPixels(source.body.position.x);
                int ty = GameUtil.toPixels(source.body.position.y);
                for (int i = 0; i < 4; i++) {
                    Particle p = particles[i];
                    if (!p.alive) {
                        continue;
                    }
                    GameUtil.drawFrame(g, surface, tx + GameUtil.toPixels(p.x),
                            ty + GameUtil.toPixels(p.y), p.frame);
                }
                break;
            default:
                // Every other type draws at the particle's own position, with no actor offset.
                for (int i = 0; i < 4; i++) {
                    Particle p = particles[i];
                    if (!p.alive) {
                        continue;
                    }
                    GameUtil.drawFrame(g, surface, GameUtil.toPixels(p.x),
                            GameUtil.toPixels(p.y), p.frame);
                }
                break;
        }
    }

    /**
     * Takes the first dead slot found; while scanning it also keeps the index of the live particle
     * with the greatest age.
     */
    public void spawnParticle(int x, int y) {
        int oldest = 0;
        int reuseIdx = -1;
        int i = 0;
        while (true) {
            if (i >= 4) {
                // No free slot: recycle the oldest particle
                if (reuseIdx == -1 || continuous) {
                    return;
                }
                // The recycled particle counts as a death, but active is not changed here even if
                // remaining drops to zero.
                remaining--;
                initParticle(particles[reuseIdx], x, y);
                return;
            }
            if (!particles[i].alive) {
                initParticle(particles[i], x, y);
                return;
            }
            // Strictly greater, so among equally old particles the first wins, and particles of
            // age 0 are never chosen.
            if (particles[i].age > oldest) {
                oldest = particles[i].age;
                reuseIdx = i;
            }
            i++;
        }
    }

    /**
     * Resets age and places the particle at (x,y) before the type-specific velocity and offset
     * jitter.
     */
    public void initParticle(Particle p, int x, int y) {
        p.alive = true;
        p.age = 0;
        p.x = x;
        p.y = y;
        switch (type) {
            case STANDARD:
                p.vx = 0;
                // Masking a non-negative random value keeps only the set bits of velocityRange, so
                // vy lies from -velocityRange to 0.
                p.vy = -(GameUtil.random.randomInt(Integer.MAX_VALUE) & velocityRange);
                // Centres the jitter on zero; for example spread 16383 gives 0..16383 minus 8191,
                // so -8191..8192.
                p.x += (GameUtil.random.randomInt(Integer.MAX_VALUE) & spread) - (spread >> 1);
                p.frame = 0;
                break;
            case DIRECT:
                p.vx = 0;
                p.vy = GameUtil.random.randomInt(Integer.MAX_VALUE) & velocityRange;
                // One random value feeds both masked terms, the second taken from the bits twelve
                // places lower after the shift.
                int r = GameUtil.random.randomInt(Integer.MAX_VALUE);
                p.x += (r & spread)
                        - (r << 12 & spread);
                // Lifts the spawn point by the value from randomBelow(128) shifted right by three.
                p.y -= GameUtil.randomBelow(128) >> 3;
                p.frame = 0;
                break;
            case WATER:
            case GREEN_SPRAY:
            case RED_SPRAY:
            case PRESSED_WATER:
                // The frame is not set here for these types; the slot keeps its earlier frame
                // until the next update recomputes it.
                p.vx =
                        (GameUtil.random.randomInt(Integer.MAX_VALUE) & velocityRange)
                                - (velocityRange >> 1);
                p.vy =
                        (GameUtil.random.randomInt(Integer.MAX_VALUE) & velocityRange)
                                - (velocityRange >> 1);
                p.x += (GameUtil.random.randomInt(Integer.MAX_VALUE) & spread) - (spread >> 1);
                p.y += (GameUtil.random.randomInt(Integer.MAX_VALUE) & spread) - (spread >> 1);
                break;
            case FIRE_BALL:
            case FIRE_WAVE:
            case EXPLOSION_UP:
            case EXPLOSION_DOWN:
                p.vx =
                        (GameUtil.random.randomInt(Integer.MAX_VALUE) & velocityRange)
                                - (velocityRange >> 1);
                p.vy =
                        (GameUtil.random.randomInt(Integer.MAX_VALUE) & velocityRange)
                                - (velocityRange >> 1);
                p.x += (GameUtil.random.randomInt(Integer.MAX_VALUE) & spread) - (spread >> 1);
                p.y += (GameUtil.random.randomInt(Integer.MAX_VALUE) & spread) - (spread >> 1);
                p.frame = 0;
                break;
        }
    }

    public boolean isActive() {
        return active;
    }

    public int getLifeSpan() {
        return lifeSpan;
    }

    static {
        // One preset per type constant, indexed the same way; applyType copies a preset's fields
        // when an effect starts.
        effectTypes = new EffectType[10];
        effectTypes[STANDARD] = new EffectType(4, 8, 8, 8, 1, 0, 131071, 3840, 8, 16383, false);
        effectTypes[DIRECT] = new EffectType(4, 8, 8, 8, 1, 0, 65535, 3840, 40, 16383, false);
        effectTypes[WATER] = new EffectType(6, 8, 32, 32, 4, 0, 8192, 4352, 0, 16383, false);
        effectTypes[GREEN_SPRAY] = new EffectType(4, 8, 8, 8, 1, 0, 8192, 4096, 56, 16383, false);
        effectTypes[RED_SPRAY] = new EffectType(4, 8, 8, 8, 1, 0, 8192, 4096, 8, 16383, false);
        effectTypes[FIRE_BALL] = new EffectType(4, 8, 15, 15, 1, 0, 0, 0, 64, 0, false);
        effectTypes[FIRE_WAVE] = new EffectType(4, 8, 15, 15, 1, 0, 0, 0, 64, 0, true);
        effectTypes[EXPLOSION_UP] =
                new EffectType(4, 8, 15, 15, 1, 16384, 8192, 4224, 32, 4095, true);
        effectTypes[EXPLOSION_DOWN] =
                new EffectType(4, 8, 15, 15, 1, -16384, 12288, 4224, 32, 4095, true);
        effectTypes[PRESSED_WATER] = new EffectType(4, 8, 4, 4, 4, 0, 8192, 4352, 48, 16383, false);
        // Sixteen entries, matching the 0 to 15 index that update computes for STANDARD.
        waveTable = new int[] {7, 6, 5, 4, 3, 2, 1, 0, 0, 1, 2, 3, 4, 5, 6, 7};
    }
}
