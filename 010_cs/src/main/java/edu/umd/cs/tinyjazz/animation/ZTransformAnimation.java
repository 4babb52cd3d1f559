package edu.umd.cs.tinyjazz.animation;

import java.awt.geom.AffineTransform;
import java.lang.reflect.Method;

/**
 * Moves a target from a source to a destination transform. Each frame the six matrix entries are
 * interpolated by the alpha value and handed to the target method, such as setTransform, on the
 * transform target. The started runnable runs when the alpha starts, the stopped runnable after
 * the destination is set.
 */
public class ZTransformAnimation {

    protected double[] fSource = new double[6];
    protected double[] fDestination = new double[6];
    protected Method fTargetMethod;
    protected Object fTransformTarget;
    protected ZAlpha fAlpha;
    protected Runnable fStartedRunnable;
    protected Runnable fStoppedRunnable;
    protected boolean fStarted;

    public ZTransformAnimation(AffineTransform source, AffineTransform destination) {
        // Copied, so a live transform passed as the source may change while this runs.
        source.getMatrix(fSource);
        destination.getMatrix(fDestination);
    }

    public void setTargetMethod(Method method) {
        fTargetMethod = method;
    }

    public void setTransformTarget(Object target) {
        fTransformTarget = target;
    }

    public void setAlpha(ZAlpha alpha) {
        fAlpha = alpha;
    }

    public void setStartedRunnable(Runnable runnable) {
        fStartedRunnable = runnable;
    }

    public void setStoppedRunnable(Runnable runnable) {
        fStoppedRunnable = runnable;
    }

    public void setSourceTransform(double[] matrix) {
        System.arraycopy(matrix,0,fSource,0,6);
    }

    public void play() {
        ZAnimationScheduler.instance().addAnimation(this);
    }

    /**
     * Sets the transform for the given time and returns true once the animation is over.
     */
    protected boolean animateFrame(long time) {
        if (!fAlpha.isStarted(time)) return false;
        if (!fStarted) {
            fStarted = true;
            if (fStartedRunnable != null) fStartedRunnable.run();
        }
        boolean finished = fAlpha.isFinished(time);
        double a = finished ? 1 : fAlpha.value(time);
        double[] m = new double[6];
        for (int i = 0; i < 6; i++) {
            m[i] = fSource[i] + a * (fDestination[i] - fSource[i]);
        }
        if (fTargetMethod != null) {
            try {
                fTargetMethod.invoke(fTransformTarget,new Object[] {new AffineTransform(m)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (finished && fStoppedRunnable != null) fStoppedRunnable.run();
        return finished;
    }
}
