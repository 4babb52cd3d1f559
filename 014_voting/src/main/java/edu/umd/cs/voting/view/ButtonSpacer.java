/*
 * An unclickable 80 by 80 button that paints nothing, leaving a blank button-sized space.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.piccolo.util.PPaintContext;

public class ButtonSpacer extends ButtonNode {
    public ButtonSpacer() {
        super("", null);
        setPickable(false);
    }

    public void fullPaint(PPaintContext paintContext) {
    }
}
