/*
 * Builds the voting window: a Piccolo frame whose main canvas shows the ballot above a
 * fixed-height navigation canvas, and which other classes reach through a static reference.
 * PFrame's constructor calls beforeInitialize, which loads the ballot, lays out both canvases and
 * queues the code prompt, and then initialize, which adds the ballot node and the optional parties
 * panel and sets the first focus. setFocusNode leaves review mode, animates the camera to the
 * chosen ballot, page or item node, and posts a notification. Static helpers parse style elements
 * and keep at most one recorded activity per node.
 */
package edu.umd.cs.voting;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.activities.PActivity;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PNodeFilter;
import edu.umd.cs.piccolox.PFrame;
import edu.umd.cs.piccolox.event.PNotificationCenter;
import edu.umd.cs.voting.model.Ballot;
import edu.umd.cs.voting.view.BallotNode;
import edu.umd.cs.voting.view.ButtonNode;
import edu.umd.cs.voting.view.ButtonPageNode;
import edu.umd.cs.voting.view.CandidateNode;
import edu.umd.cs.voting.view.ItemNode;
import edu.umd.cs.voting.view.LowVisionMetalLookAndFeel;
import edu.umd.cs.voting.view.NavigationPanelNode;
import edu.umd.cs.voting.view.PageNode;
import edu.umd.cs.voting.view.PartiesComponent;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom.DataConversionException;
import org.jdom.Element;

public class Controller extends PFrame {
	/**
	 * setFocusNode posts this name through the default notification center, with the controller as
	 * the notification's object.
	 */
	public static String FOCUS_CHANGED_NOTIFICATION = "FOCUS_CHANGED_NOTIFICATION";

	/**
	 * Pixels taken from the bottom of the window for the navigation canvas; the ballot canvas gets
	 * the rest of the height.
	 */
	public static int NAVIGATION_PANEL_HEIGHT = 130;

	/**
	 * Set in beforeInitialize to the frame being built, and null before that.
	 */
	public static Controller CONTROLLER;

	/**
	 * Focus animation length in milliseconds. initialize sets it to zero for the first focus so
	 * the view jumps there, then sets it to 500.
	 */
	public static long ANIMATION_TIME = 0;

	/**
	 * Starts true, so the first setFocusNode call, which sets it to false, goes through the branch
	 * that relabels and recolours the review button.
	 */
	public static boolean IS_REVIEW_MODE = true;

	/**
	 * Read in beforeInitialize, so main must replace it with its first argument before the frame
	 * is created.
	 */
	protected static String ballotFile = "./files/partiesBallot.xml";

	protected Ballot ballot;

	protected BallotNode ballotNode;

	protected PCanvas navigationCanvas;

	/**
	 * The node the camera is centred on; null until initialize runs.
	 */
	protected PNode focus;

	public Controller() {
		super();
	}

	public void beforeInitialize() {
		new LowVisionMetalLookAndFeel(this);
		CONTROLLER = this;
		ballot = new Ballot(ballotFile);
		System.out.println("using file: " + ballotFile);

		// PFrame makes the canvas its content pane; a plain panel holds it instead, so the
		// navigation strip sits beside the canvas rather than inside it.
		Container contentPane = new JPanel();
		setContentPane(contentPane);
		contentPane.add(getCanvas());

		if (BallotNode.HIDE_CURSOR) {
			// Transparent 1 x 1 pixel cursor image.
			BufferedImage cursorImg = new BufferedImage(1, 1,
					BufferedImage.TYPE_INT_ARGB);

			// Create a new blank cursor.
			Cursor blankCursor = Toolkit.getDefaultToolkit()
					.createCustomCursor(cursorImg, new Point(0, 0),
							"what's this?");

			// Set the blank cursor to the JFrame.
			setCursor(blankCursor);
		}

		// In windowed mode, 27 pixels are taken off the frame height before it is split between
		// the two canvases; full screen uses the whole height.
		int width, height;

		if (BallotNode.FULL_SCREEN_MODE) {
			setFullScreenMode(true);
			width = getWidth();
			height = getHeight();
		} else {
			setBounds(100, 100, (int) BallotNode.WIDTH,
					(int) BallotNode.HEIGHT);
			width = getWidth();
			height = getHeight() - 27;
		}

		// With a null layout, the setBounds calls place the canvases. For example, a height of 573
		// gives the ballot canvas 0 to 443 and puts the navigation canvas at 443 with a height of
		// 130.
		contentPane.setLayout(null);
		getCanvas().setBounds(0, 0, width, height - NAVIGATION_PANEL_HEIGHT);

		navigationCanvas = new PCanvas();
		// Removing the zoom and pan handlers keeps the navigation strip fixed under the user's
		// input.
		navigationCanvas.removeInputEventListener(navigationCanvas
				.getZoomEventHandler());
		navigationCanvas.removeInputEventListener(navigationCanvas
				.getPanEventHandler());
		contentPane.add(navigationCanvas);
		navigationCanvas.setBounds(0, height - NAVIGATION_PANEL_HEIGHT, width,
				NAVIGATION_PANEL_HEIGHT);

		validate();
		// The code prompt blocks until it is answered. Queuing it lets this method return, so
		// initialize can build the ballot first.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				showPassword();
			}

		});
	}

	public void initialize() {
		ballotNode = new BallotNode(ballot, this);
		getCanvas().getLayer().addChild(ballotNode);
		
		PartiesComponent partiesComponent = ballot.getPartiesComponent();
		if(partiesComponent!=null){
			JComponent canvas = getCanvas();
			partiesComponent.setCursor(getCursor());
			canvas.add(partiesComponent);
			// Places the parties panel 10 pixels in from the canvas's lower-left corner.
			partiesComponent.setLocation(10, canvas.getHeight()-(partiesComponent.getHeight()+10));
			partiesComponent.invalidate();
			partiesComponent.revalidate();
		}

		ANIMATION_TIME = 0;
		setFocusNode(ballotNode);
		ANIMATION_TIME = 500;

	}

	public Ballot getBallot() {
		return ballot;
	}

	public BallotNode getBallotNode() {
		return ballotNode;
	}

	public PNode getFocusNode() {
		return focus;
	}

	/**
	 * Computes the target view by letting the zero-length camera calls jump there and reading the
	 * transform. It then restores the old transform and animates from it to the target.
	 */
	public void setFocusNode(PNode node) {
		final PNode oldFocus = focus;
		// reviewMode is always false when the focus changes
		setReviewMode(false);

		// don't continue on if node is already focused
		if (node == focus) {
			// Review mode has already been cleared at this point, so pressing on the current focus
			// still leaves review mode.
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		if (focus instanceof ItemNode) {
			((ItemNode) focus).setHasFocus(false);
		} else if (focus instanceof PageNode) {
			((PageNode) focus).setHasFocus(false);
		}

		focus = node;

		// Fade everything
		ballotNode.setFullFaded(true);

		PCamera camera = getCanvas().getCamera();
		PAffineTransform originalTransform = camera.getViewTransform();

		if (node instanceof BallotNode) {
			camera.animateViewToCenterBounds(node.getGlobalFullBounds(), true,
					0);
			ballotNode.setFullFaded(false);
		} else if (node instanceof PageNode) {
			((PageNode) focus).setHasFocus(true);
			camera.animateViewToCenterBounds(node.getGlobalFullBounds(), true,
					0);
			((PageNode) node).setFullFaded(false);
		} else if (node instanceof ItemNode) {
			// An item whose parent is the camera gets no recentring and no focus flag.
			if (node.getParent() != camera) {
				camera.setViewScale(1.0d);
				camera.animateViewToCenterBounds(node.getGlobalFullBounds(),
						false, 0);
				((PageNode) node.getParent()).setFaded(false);
				((ItemNode) focus).setHasFocus(true);
			}
		}

		// Zoom is capped at 1.0. If fitting the bounds would magnify, the scale is reset and the
		// node is centred without scaling.
		if (camera.getViewScale() > 1.0d) {
			camera.setViewScale(1.0d);
			camera.animateViewToCenterBounds(node.getGlobalFullBounds(), false,
					0);
		}

		PAffineTransform destinationTransform = camera.getViewTransform();
		camera.setViewTransform(originalTransform);

		// Piccolo returns null for a zero duration after applying the transform directly. In that
		// case no delegate is attached, and the parties panel's visibility is not changed.
		PActivity a = camera.animateViewToTransform(destinationTransform,
				ANIMATION_TIME);
		if (a != null) {
			// Hides the parties panel when the animation starts leaving the ballot view, and shows
			// it when the animation finishes on the ballot.
			a.setDelegate(new PActivity.PActivityDelegate() {
				public void activityStarted(PActivity activity) {
					if (oldFocus instanceof BallotNode) {
						PartiesComponent partiesComponent = ballot.getPartiesComponent();
						if (partiesComponent != null) {
							partiesComponent.setVisible(false);
						}
					}
				}

				public void activityStepped(PActivity activity) {
				}

				public void activityFinished(PActivity activity) {
					if (focus instanceof BallotNode) {
						PartiesComponent partiesComponent = ballot.getPartiesComponent();
						if (partiesComponent != null) {
							partiesComponent.setVisible(true);
						}
					}
				}
			});
		}

		PNotificationCenter.defaultCenter().postNotification(
				FOCUS_CHANGED_NOTIFICATION, this);
	}

	public PCanvas getNavigationCanvas() {
		return navigationCanvas;
	}

	/**
	 * Clears the ballot and refocuses it before the blocking prompt, so the next voter sees an
	 * empty ballot.
	 */
	public void submitVote() {
		ballot.submit();
		ballotNode.clearBallot();
		setFocusNode(ballotNode);
		showPassword();
	}

	public void showPassword() {
		String password = null;
		// This keeps prompting until a code is accepted. Cancel returns null and asks again, so
		// the dialog cannot be dismissed. The code is the voting.code setting, 123 when unset.
		while (password == null) {
			password = (String) JOptionPane.showInputDialog(this,
					"Ballot Successfully Cast!\nEnter Code For New Ballot",
					"Voter Verification", 3, null, null, null);
			// The check ignores case, so the code matches in any mix of letter cases.
			if ((password != null) && (password.equalsIgnoreCase(System.getProperty("voting.code", "123")))) {
				// Correct... so break
				password = (String) "correct";
			} else {
				Toolkit.getDefaultToolkit().beep();
				password = null;
			}
		}
	}

	public void setReviewMode(boolean reviewMode) {
		// Acts only when the mode actually changes, so repeated calls with the same value do
		// nothing.
		if (IS_REVIEW_MODE != reviewMode) {
			IS_REVIEW_MODE = reviewMode;
			if (IS_REVIEW_MODE) {
				NavigationPanelNode.REVIEW_AND_SUBMIT_BUTTON
						.setLable("Cast Ballot");
				NavigationPanelNode.REVIEW_AND_SUBMIT_BUTTON
						.setPaint(ButtonNode.REVIEW_AND_SUBMIT_BUTTON_REVIEW_MODE_COLOR);
			} else {
				NavigationPanelNode.REVIEW_AND_SUBMIT_BUTTON
						.setLable("Review and Cast Ballot");
				NavigationPanelNode.REVIEW_AND_SUBMIT_BUTTON
						.setPaint(ButtonNode.REVIEW_AND_SUBMIT_BUTTON_COLOR);
			}

			// Collects ItemNodes without looking inside them, so items nested in another item are
			// not visited.
			PNodeFilter filter = new PNodeFilter() {
				public boolean accept(PNode aNode) {
					return aNode instanceof ItemNode;
				}

				public boolean acceptChildrenOf(PNode aNode) {
					return !(aNode instanceof ItemNode);
				}
			};

			Iterator i = getBallotNode().getAllNodes(filter, null).iterator();
			while (i.hasNext()) {
				ItemNode each = (ItemNode) i.next();
				// Flipping the flag twice runs setHasFocus twice on each item and leaves its focus
				// value as it was.
				each.setHasFocus(!each.getHasFocus());
				each.setHasFocus(!each.getHasFocus());
			}
		}
	}

	/**
	 * Maps a node to its most recent activity. Entries are replaced but never removed here.
	 */
	protected static HashMap ACTIVITIES = new HashMap();

	/*
	 * Terminates any activity previously recorded for the node, so that the
	 * same node does not have two activities running at once.
	 */
	public static void schedualNewActivityFor(PNode node, PActivity activity) {
		PActivity a = (PActivity) ACTIVITIES.get(node);
		if (a != null) {
			a.terminate();
		}
		// Only records the activity; starting it is left to the caller.
		ACTIVITIES.put(node, activity);
	}

	/**
	 * getChild returns null for a missing child element, so each loader may be passed null.
	 */
	public static void loadStyleInformation(Element style) {
		BallotNode.loadStyleInformation(style.getChild("ballot-style"));
		PageNode.loadStyleInformation(style.getChild("page-style"));
		ItemNode.loadStyleInformation(style.getChild("item-style"));
		CandidateNode.loadStyleInformation(style.getChild("candidate-style"));
		ButtonNode.loadStyleInformation(style.getChild("button-style"));
		ButtonNode
				.loadNextPreviousStyleInformation(style
						.getChild("next-previous-button-style"));
		ButtonNode
				.loadReviewAndSubmitStyleInformation(style
						.getChild("review-and-submit-button-style"));
		ButtonPageNode.loadStyleInformation(style.getChild("button-page-style"));
	}

	/**
	 * Expects three comma-separated floats from 0 to 1. For example, "1,0.5,0" gives full red,
	 * half green and no blue. Fewer than three parts throws.
	 */
	public static Color readColorStyle(String color) {
		String colors[] = color.split(",");
		return new Color(Float.parseFloat(colors[0]), Float
				.parseFloat(colors[1]), Float.parseFloat(colors[2]));
	}

	/**
	 * Any style value other than "bold" or "italic", including "bold italic", gives plain. A
	 * missing style attribute throws. A size that is not an integer prints the stack trace and
	 * returns null.
	 */
	public static Font readFontStyle(Element font) {
		String styleString = font.getAttributeValue("style");
		int style = 0;
		if (styleString.equals("bold")) {
			style = Font.BOLD;
		} else if (styleString.equals("italic")) {
			style = Font.ITALIC;
		} else {
			style = Font.PLAIN;
		}
		try {
			return new Font(font.getAttributeValue("font"), style, font
					.getAttribute("size").getIntValue());
		} catch (DataConversionException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			System.out.println(args[0]);
			ballotFile = args[0];
		}
		// The PFrame constructor builds and shows the whole window, so nothing more is needed
		// here.
		new Controller();
	}
}
