/*
 * Starts the ballot program once through Controller.main on the sample ballot, answering the code
 * prompt first with a wrong code and then with 123, and keeps the controller and its canvas in
 * static fields. Before each test, on the event thread, the ballot is cleared and focus goes back
 * to the ballot overview, and then the UI is allowed to settle. Tests click nodes and press
 * buttons through VotingDriver and check focus, selections, overview text and navigation state.
 * The helpers fetch page, item and candidate nodes by index.
 */
package edu.umd.cs.voting.view;

import static edu.umd.cs.voting.view.VotingDriver.click;
import static edu.umd.cs.voting.view.VotingDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Item;
import edu.umd.cs.voting.model.Page;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ballot program on the sample ballot, started once from its main; each test starts at the
 * cleared overview. Casting writes vote_results.csv, so it is tested in CastBallotTest.
 */
public class ControllerTest {

	static Controller controller;

	/**
	 * Kept so a test can check that the wrong code brought up a second, separate prompt.
	 */
	static JDialog wrongCodePrompt;

	static JDialog secondPrompt;

	static PCanvas canvas;

	@BeforeClass
	public static void startWithWrongCodeThen123() throws Exception {
		Controller.main(new String[] { VotingDriver.SAMPLE });
		wrongCodePrompt = VotingDriver.answer("999");
		secondPrompt = VotingDriver.answer("123");
		// The UI settles before the shared controller is read.
		VotingDriver.settle();
		controller = Controller.CONTROLLER;
		canvas = controller.getCanvas();
	}

	@AfterClass
	public static void close() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				controller.dispose();
			}
		});
	}

	@Before
	public void clearedOverview() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				controller.getBallotNode().clearBallot();
				if (controller.getFocusNode() != controller.getBallotNode()) {
					controller.setFocusNode(controller.getBallotNode());
				}
			}
		});
		VotingDriver.settle();
	}

	@Test
	public void aCodeSetForTheKioskReplaces123() throws Exception {
		// showPassword waits until a code is accepted, so it runs on its own thread. With the
		// property set, 123 is refused and 4711 ends the prompt well inside the 5 second join. The
		// property is cleared in finally so other code prompts expect 123 again.
		System.setProperty("voting.code", "4711");
		Thread prompt = new Thread(new Runnable() {
			public void run() {
				controller.showPassword();
			}
		});
		try {
			prompt.start();
			VotingDriver.answer("123");
			VotingDriver.answer("4711");
			prompt.join(5000);
			assertFalse("4711 is accepted", prompt.isAlive());
		} finally {
			System.clearProperty("voting.code");
		}
	}

	static PageNode page(int p) {
		return (PageNode) controller.getBallotNode().pages.get(p);
	}

	static ItemNode item(int p, int i) {
		return (ItemNode) page(p).items.get(i);
	}

	static CandidateNode candidate(ItemNode item, int c) {
		return (CandidateNode) item.candidates.get(c);
	}

	static String overviewText(ItemNode item) {
		StringBuffer text = new StringBuffer();
		// Gathers the text of the item's overview nodes that pass its filter, each followed by
		// '|', for example "President|Not Voted|". Every node is cast to PText.
		Iterator i = item.overviewBackground.getAllNodes(item.filter, null).iterator();
		while (i.hasNext()) {
			text.append(((PText) i.next()).getText()).append('|');
		}
		return text.toString();
	}

	@Test
	public void startShowsAllPagesAfterTheRightCode() throws Exception {
		assertNotSame("a wrong code asks again", wrongCodePrompt, secondPrompt);
		// No code prompt is left open once 123 has been accepted.
		assertNull("123 is accepted", VotingDriver.findDialog(VotingDriver.CODE_PROMPT));
		ArrayList pages = controller.getBallot().getPages();
		assertEquals(3, pages.size());
		Item president = (Item) ((Page) pages.get(1)).getItems().get(0);
		Item senator = (Item) ((Page) pages.get(1)).getItems().get(1);
		assertEquals("President", president.getTitle());
		assertEquals(1, president.getMaxSelectedCandidates());
		assertEquals(2, senator.getMaxSelectedCandidates());
		assertEquals(3, controller.getBallotNode().pages.size());
		assertSame(controller.getBallotNode(), controller.getFocusNode());
		assertTrue(controller.isShowing());
		// the strip sits below the ballot canvas, not inside it
		assertSame(controller.getContentPane(), controller.getNavigationCanvas().getParent());
		assertTrue(controller.getNavigationCanvas().getY() >= canvas.getHeight());
	}

	@Test
	public void navigationStripStepsThroughPagesAndItemsAndCountsProgress() throws Exception {
		PCanvas strip = controller.getNavigationCanvas();
		assertFalse("nothing before the overview", NavigationPanelNode.PREVIOUS_BUTTON.isEnabled());
		click(strip, NavigationPanelNode.NEXT_BUTTON);
		assertSame(page(0), controller.getFocusNode());
		click(strip, NavigationPanelNode.NEXT_BUTTON);
		// From page 0, Next goes to the first item of page 1 rather than stopping on page 1
		// itself.
		assertSame("the information page has no items", item(1, 0), controller.getFocusNode());
		click(canvas, candidate(item(1, 0), 0));
		ButtonPageNode federal = (ButtonPageNode) controller.getBallotNode().navigationPanel.getButtonForTargetNode(page(1));
		// One of page 1's two items has a vote, so the count reads 1/2 and the progress bar is
		// half the button's height, within half a pixel.
		assertEquals("1/2", federal.completedCountText.getText());
		assertEquals(federal.getHeight() / 2, federal.progressBarNode.getHeight(), 0.5);
		click(strip, controller.getBallotNode().navigationPanel.getButtonForTargetNode(page(2)));
		assertSame(page(2), controller.getFocusNode());
		click(strip, NavigationPanelNode.NEXT_BUTTON);
		assertSame(item(2, 0), controller.getFocusNode());
		assertFalse("nothing after the last item", NavigationPanelNode.NEXT_BUTTON.isEnabled());
		// From the first item of page 2, Previous goes back to the last item of page 1.
		click(strip, NavigationPanelNode.PREVIOUS_BUTTON);
		assertSame(item(1, 1), controller.getFocusNode());
	}

	@Test
	public void clicksFocusPageItemAndBackground() throws Exception {
		click(canvas, (PNode) page(1).title.get(0));
		assertSame(page(1), controller.getFocusNode());
		assertTrue(((PNode) page(1).instructions.get(0)).getVisible());
		click(canvas, item(1, 0));
		assertSame(item(1, 0), controller.getFocusNode());
		assertTrue(candidate(item(1, 0), 0).getVisible());
		assertEquals("Senator|Not Voted|Not Voted|", overviewText(item(1, 1)));
		// A click at (2, 2) on the canvas background sends focus back to the ballot overview.
		VotingDriver.clickAt(canvas, 2, 2);
		assertSame(controller.getBallotNode(), controller.getFocusNode());
		assertEquals("President|Not Voted|", overviewText(item(1, 0)));
		assertTrue("a page overview with a submit button stays above the first item",
				page(2).overviewBackground.getFullBounds().getMaxY() <= item(2, 0).getFullBounds().getY() + 0.5);
	}

	@Test
	public void candidatesToggleAndAFullContestMovesTheLatestVote() throws Exception {
		ItemNode senator = item(1, 1);
		click(canvas, senator);
		// The senator contest allows two choices. After 0 and 2 are chosen, choosing 3 drops 2,
		// the latest, and keeps 0. Clicking 0 again then deselects it, which leaves one choice.
		click(canvas, candidate(senator, 0));
		click(canvas, candidate(senator, 2));
		click(canvas, candidate(senator, 3));
		assertTrue(candidate(senator, 0).candidate.isSelected());
		assertFalse(candidate(senator, 2).candidate.isSelected());
		assertTrue(candidate(senator, 3).candidate.isSelected());
		assertTrue(candidate(senator, 3).checkbox.getSelected());
		click(canvas, candidate(senator, 0));
		assertFalse(candidate(senator, 0).candidate.isSelected());
		assertEquals(1, senator.item.getNumCurrentlySelectedCandidates());
	}

	@Test
	public void writeInTakesTheTypedNameOrIsDroppedOnCancel() throws Exception {
		ItemNode president = item(1, 0);
		// Candidate 2 of the president contest is the write-in. Clicking it opens the screen
		// keyboard, and recording typed letters selects the candidate under that name. A second
		// click deselects it and its name goes back to Write-In, and cancelling the keyboard
		// leaves it unselected.
		CandidateNode writeIn = candidate(president, 2);
		click(canvas, president);
		click(canvas, writeIn);
		JDialog keyboard = VotingDriver.waitForDialog(VotingDriver.KEYBOARD);
		press(keyboard, "Z");
		press(keyboard, "O");
		press(keyboard, "E");
		press(keyboard, "Record Write-In");
		VotingDriver.settle();
		assertTrue(writeIn.candidate.isSelected());
		assertEquals("ZOE", writeIn.candidate.getName());
		assertEquals("ZOE", writeIn.name.getText());
		click(canvas, writeIn);
		assertEquals("Write-In", writeIn.candidate.getName());
		click(canvas, writeIn);
		press(VotingDriver.waitForDialog(VotingDriver.KEYBOARD), "Cancel");
		VotingDriver.settle();
		assertFalse(writeIn.candidate.isSelected());
		assertEquals(0, president.item.getNumCurrentlySelectedCandidates());
	}

	@Test
	public void partyButtonSelectsThatPartyOnly() throws Exception {
		PartiesComponent parties = controller.getBallot().getPartiesComponent();
		assertTrue(parties.isShowing());
		// The parties panel's bounds are converted into content-pane coordinates so they can be
		// compared with the strip's bounds.
		Rectangle panel = SwingUtilities.convertRectangle(parties.getParent(), parties.getBounds(), controller.getContentPane());
		assertFalse("the strip does not cover the panel", panel.intersects(controller.getNavigationCanvas().getBounds()));
		// Pressing Blue after Green leaves only Blue's selections in the two federal contests,
		// while the question stays unvoted.
		press(parties, "Green");
		press(parties, "Blue");
		VotingDriver.settle();
		assertEquals("President|Ann Adams|", overviewText(item(1, 0)));
		assertEquals("Senator|Carl Cole|Dora Dean|", overviewText(item(1, 1)));
		assertEquals("Question 1|Not Voted|", overviewText(item(2, 0)));
	}

	@Test
	public void screenKeyboardMainShowsTheKeyboardAlone() throws Exception {
		// ScreenKeyboard.main runs on its own thread, and the join after Cancel checks that it has
		// returned. Typing Q, Back, W and Space leaves "W " in the field.
		Thread main = new Thread() {
			public void run() {
				ScreenKeyboard.main(new String[0]);
			}
		};
		main.start();
		JDialog keyboard = VotingDriver.waitForDialog(VotingDriver.KEYBOARD);
		press(keyboard, "Q");
		press(keyboard, "Back");
		press(keyboard, "W");
		press(keyboard, "Space");
		assertEquals("W ", ((JTextField) VotingDriver.find(keyboard, JTextField.class, null)).getText());
		press(keyboard, "Cancel");
		main.join(5000);
		assertFalse(main.isAlive());
	}
}
