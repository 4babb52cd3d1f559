package edu.umd.cs.tinyjazz.animation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Timer;

/**
 * Runs the animations on the Swing thread, one frame every 20 ms while any are playing. After
 * each frame the frame-ended runnable runs; setting it runs at least one frame. A target plays
 * one transform animation at a time: a new one replaces the one it had.
 */
public class ZAnimationScheduler implements ActionListener {

    public static int FRAME_DELAY = 20;

    protected static ZAnimationScheduler fInstance;

    protected ArrayList fAnimations = new ArrayList();
    protected Runnable fFrameEndedRunnable;
    protected Timer fTimer;

    protected ZAnimationScheduler() {
        fTimer = new Timer(FRAME_DELAY,this);
    }

    public static ZAnimationScheduler instance() {
        if (fInstance == null) {
            fInstance = new ZAnimationScheduler();
        }
        return fInstance;
    }

    public void setFrameEndedRunnable(Runnable runnable) {
        fFrameEndedRunnable = runnable;
        fTimer.start();
    }

    public void addAnimation(ZTransformAnimation animation) {
        Iterator i = fAnimations.iterator();
        while (i.hasNext()) {
            if (((ZTransformAnimation) i.next()).fTransformTarget == animation.fTransformTarget) {
                i.remove();
            }
        }
        fAnimations.add(animation);
        fTimer.start();
    }

    public void actionPerformed(ActionEvent e) {
        long now = System.currentTimeMillis();
        Iterator i = new ArrayList(fAnimations).iterator();
        while (i.hasNext()) {
            ZTransformAnimation each = (ZTransformAnimation) i.next();
            if (each.animateFrame(now)) {
                fAnimations.remove(each);
            }
        }
        if (fFrameEndedRunnable != null) {
            fFrameEndedRunnable.run();
        }
        if (fAnimations.isEmpty()) {
            fTimer.stop();
        }
    }
}
