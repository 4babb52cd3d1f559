package edu.umd.cs.tinyjazz.animation;

/**
 * Maps time to a value from 0 to 1. The value is 0 until triggerTime + phaseDelay, then rises to
 * 1 over increasingDuration, speeding up during the first rampDuration and slowing down during
 * the last, and stays 1 for atOneDuration. Times are in milliseconds, as from
 * System.currentTimeMillis().
 */
public class ZAlpha {

    protected int fLoopCount;
    protected long fTriggerTime;
    protected long fPhaseDelay;
    protected long fIncreasingDuration;
    protected long fRampDuration;
    protected long fAtOneDuration;

    public ZAlpha(int loopCount, long triggerTime, long phaseDelay, long increasingDuration, long rampDuration, long atOneDuration) {
        fLoopCount = loopCount;
        fTriggerTime = triggerTime;
        fPhaseDelay = phaseDelay;
        fIncreasingDuration = increasingDuration;
        // The ramps up and down cannot together be longer than the rise.
        fRampDuration = Math.min(rampDuration,increasingDuration / 2);
        fAtOneDuration = atOneDuration;
    }

    /**
     * Starts now and runs once, with ramps of half the duration, so it eases in and out.
     */
    public static ZAlpha createStandardSlowInSlowOutAlpha(long duration) {
        return new ZAlpha(1,System.currentTimeMillis(),0,duration,duration / 2,0);
    }

    public boolean isStarted(long time) {
        return time >= fTriggerTime + fPhaseDelay;
    }

    public boolean isFinished(long time) {
        return time >= fTriggerTime + fPhaseDelay + fLoopCount * (fIncreasingDuration + fAtOneDuration);
    }

    public double value(long time) {
        double t = time - fTriggerTime - fPhaseDelay;
        double d = fIncreasingDuration;
        double r = fRampDuration;
        if (t <= 0) return 0;
        if (t >= (d + fAtOneDuration) * fLoopCount) return 1;
        t = t % (d + fAtOneDuration);
        if (t >= d) return 1;
        if (r <= 0) return t / d;
        // Constant acceleration during the ramps, constant speed between them; the speed between
        // is chosen so the value reaches exactly 1 at d.
        double speed = 1 / (d - r);
        double acceleration = speed / r;
        if (t < r) return 0.5 * acceleration * t * t;
        if (t <= d - r) return 0.5 * speed * r + speed * (t - r);
        return 1 - 0.5 * acceleration * (d - t) * (d - t);
    }
}
