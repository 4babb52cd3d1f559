/*
 * Mouse listener that closes the splash screen on any press it receives, hiding it first and then
 * disposing of it.
 */
package edu.umd.cs.spacetree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SplashScreenCloser extends MouseAdapter {
	private final ApplicationFrame.ApplicationSplashScreen splashScreen;

	SplashScreenCloser(final ApplicationFrame.ApplicationSplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}

	public void mousePressed(MouseEvent me) {
		splashScreen.setVisible(false);
		splashScreen.dispose();
	}
}
