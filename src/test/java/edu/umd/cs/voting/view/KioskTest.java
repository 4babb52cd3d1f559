/*
 * Copies the sample ballot into a temporary file with its kiosk attributes switched to full
 * screen, hidden cursor and party-column layout. It starts the program on that copy through
 * VotingDriver, answering one verification code, and checks the window and the layout of two
 * ballot pages. The window is disposed on the event thread even when an assertion fails.
 */
package edu.umd.cs.voting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.voting.Controller;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The kiosk options of the ballot XML: full screen, hidden cursor and party-column layout. */
public class KioskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void kioskOptionsGiveFullScreenBlankCursorAndPartyColumns() throws Exception {
		String xml = new String(Files.readAllBytes(new File(VotingDriver.SAMPLE).toPath()), "UTF-8");
		File kiosk = tmp.newFile("kiosk.xml");
		// The replace matches only this exact attribute order and these values. If the sample's
		// text differs, the copy keeps the sample's own settings.
		Files.write(kiosk.toPath(), xml.replace("fullscreenmode=\"false\" hideCursor=\"false\" type=\"officeblock\"",
				"fullscreenmode=\"true\" hideCursor=\"true\" type=\"partycolumn\"").getBytes("UTF-8"));
		// The single code answers the one verification prompt, and start waits for the animations
		// before it returns.
		final Controller controller = VotingDriver.start(kiosk.getPath(), new String[] { "123" });
		try {
			assertTrue(controller.isUndecorated());
			assertEquals(controller.getGraphicsConfiguration().getBounds().getSize(), controller.getSize());
			// A hidden cursor reports the custom cursor type.
			assertEquals(Cursor.CUSTOM_CURSOR, controller.getCursor().getType());
			PageNode federal = (PageNode) controller.getBallotNode().pages.get(1);
			ItemNode president = (ItemNode) federal.items.get(0);
			assertEquals("title and subtitle share a row", president.title.getYOffset(), president.subtitle.getYOffset(), 0.01);
			ItemNode question = (ItemNode) ((PageNode) controller.getBallotNode().pages.get(2)).items.get(0);
			PNode yes = (PNode) question.candidates.get(0);
			PNode no = (PNode) question.candidates.get(1);
			assertEquals("yes and no side by side", yes.getYOffset(), no.getYOffset(), 0.01);
			// Being more than 50 units apart shows the two choices sit side by side rather than
			// overlapping.
			assertTrue(no.getXOffset() > yes.getXOffset() + 50);
		} finally {
			// The window is disposed on the event queue, and invokeAndWait blocks until it is
			// gone.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					controller.dispose();
				}
			});
		}
	}
}
