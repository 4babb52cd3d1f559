package edu.umd.cs.voting.view;

import static org.junit.Assert.fail;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.voting.Controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Drives the ballot program as a voter does: starts it from its main, answers the code prompt,
 * clicks nodes on the canvases and presses dialog buttons. Every action goes through the event
 * queue, so a modal dialog it opens does not block the test.
 */
public class VotingDriver {

	public static final String SAMPLE = new File("014_voting/files/partiesBallot.xml").getAbsolutePath();

	public static final String CODE_PROMPT = "Voter Verification";

	public static final String KEYBOARD = "Enter Write-In Candidate";

	/** Starts the program on the ballot file and answers the first code prompt with each code. */
	public static Controller start(String ballotFile, String[] codes) throws Exception {
		Controller.main(new String[] { ballotFile });
		for (int i = 0; i < codes.length; i++) {
			answer(codes[i]);
		}
		settle();
		return Controller.CONTROLLER;
	}

	/** Types the code into the showing prompt, presses OK and returns the prompt once it closed. */
	public static JDialog answer(final String code) throws Exception {
		final JDialog prompt = waitForDialog(CODE_PROMPT);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) find(prompt, JTextField.class, null)).setText(code);
			}
		});
		press(prompt, "OK");
		for (int i = 0; i < 100 && prompt.isShowing(); i++) {
			Thread.sleep(50);
		}
		return prompt;
	}

	/** Clicks the middle of the node where the canvas camera shows it. */
	public static void click(PCanvas canvas, PNode node) throws Exception {
		Point2D p = canvas.getCamera().viewToLocal(node.getGlobalFullBounds().getCenter2D());
		clickAt(canvas, (int) p.getX(), (int) p.getY());
	}

	public static void clickAt(final Component canvas, final int x, final int y) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				long when = System.currentTimeMillis();
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when,
						InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when, 0, x, y,
						1, false, MouseEvent.BUTTON1));
			}
		});
		settle();
	}

	/** Presses the button with this label inside the container. */
	public static void press(Container container, String label) throws Exception {
		final AbstractButton button = (AbstractButton) find(container, AbstractButton.class, label);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		sync();
	}

	public static JDialog waitForDialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			JDialog dialog = findDialog(title);
			if (dialog != null) {
				sync();
				return dialog;
			}
			Thread.sleep(50);
		}
		fail("no dialog " + title);
		return null;
	}

	public static JDialog findDialog(String title) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof JDialog && windows[i].isShowing()
					&& title.equals(((JDialog) windows[i]).getTitle())) {
				return (JDialog) windows[i];
			}
		}
		return null;
	}

	/** The first component of the type, and with this label when one is given. */
	public static Component find(Container container, Class type, String label) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (label == null
					|| label.equals(((AbstractButton) children[i]).getText()))) {
				return children[i];
			}
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits out the 500 ms camera and vote animations, then for the event queue. */
	public static void settle() throws Exception {
		Thread.sleep(800);
		sync();
	}

	public static void sync() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
