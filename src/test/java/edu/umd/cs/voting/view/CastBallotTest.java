/*
 * Runs a voter's session in a child JVM whose working directory is the test's temporary folder,
 * then reads back the vote_results.csv that the session appended there. cast starts this same
 * class's main with a ballot path and a session kind, waits up to 90 seconds, and requires exit
 * code 0, showing the child's merged output if it fails. session starts the controller with code
 * 123 and casts by clicking nodes and answering the code prompt.
 */
package edu.umd.cs.voting.view;

import static edu.umd.cs.voting.view.VotingDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.voting.Controller;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Casting a ballot: the program appends to vote_results.csv in its working directory, so each
 * test runs the program's session (main below) in its own JVM inside a temporary folder.
 */
public class CastBallotTest {

	/**
	 * Each test gets a new folder, so each CSV holds only that test's header and rows.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reviewThenCastAppendsRowsUnderOneHeader() throws Exception {
		List lines = cast("review");
		// The header plus two rows, one for each pass of the review loop in session.
		assertEquals(lines.toString(), 3, lines.size());
		assertEquals("Date,President,Senator,Senator,Question 1,", lines.get(0));
		assertTrue(lines.get(1).toString(), lines.get(1).toString().endsWith(",,Carl Cole,Gina Gray,,"));
		assertTrue("the ballot was cleared", lines.get(2).toString().endsWith(",,,,,"));
	}

	@Test
	public void pageSubmitButtonCastsDirectly() throws Exception {
		List lines = cast("page");
		assertEquals(lines.toString(), 2, lines.size());
		assertTrue(lines.get(1).toString(), lines.get(1).toString().endsWith(",,,,Yes,"));
	}

	@Test
	public void anItemWithoutATitleIsCastWithAnEmptyHeader() throws Exception {
		File ballot = tmp.newFile("untitled.xml");
		String xml = new String(Files.readAllBytes(new File(VotingDriver.SAMPLE).toPath()));
		// Removing the title attribute from the sample leaves that item's header field empty.
		Files.write(ballot.toPath(), xml.replace("title=\"Question 1\" ", "").getBytes());
		List lines = cast(ballot.getPath(), "page");
		assertEquals(lines.toString(), 2, lines.size());
		assertEquals("Date,President,Senator,Senator,,", lines.get(0));
		assertTrue(lines.get(1).toString(), lines.get(1).toString().endsWith(",,,,Yes,"));
	}

	List cast(String session) throws Exception {
		return cast(VotingDriver.SAMPLE, session);
	}

	List cast(String ballot, String session) throws Exception {
		File out = tmp.newFile("session.out");
		// The child runs on the same Java installation and classpath as the test.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CastBallotTest.class.getName(),
				ballot, session).directory(tmp.getRoot()).redirectErrorStream(true)
				.redirectOutput(out).start();
		if (!p.waitFor(90, TimeUnit.SECONDS)) {
			p.destroyForcibly();
		}
		String log = new String(Files.readAllBytes(out.toPath()));
		// The child's output is used as the failure message, so a stack trace printed by main
		// shows up in the test report.
		assertEquals(log, 0, p.exitValue());
		return Files.readAllLines(new File(tmp.getRoot(), "vote_results.csv").toPath());
	}

	/** A voter's session: args are the ballot file and "review" or "page". */
	public static void main(String[] args) {
		try {
			session(args);
			// The exit code is how cast learns the outcome: 0 means success, and 1 is paired with
			// a printed stack trace.
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	static void session(String[] args) throws Exception {
		Controller controller = VotingDriver.start(args[0], new String[] { "123" });
		BallotNode ballot = controller.getBallotNode();
		if (args[1].equals("review")) {
			// Page 1, item 1 is the two-seat senator contest. It is focused first, then candidates
			// 0 and 3 are chosen.
			ItemNode senator = (ItemNode) ((PageNode) ballot.pages.get(1)).items.get(1);
			click(controller.getCanvas(), senator);
			click(controller.getCanvas(), (PNode) senator.candidates.get(0));
			click(controller.getCanvas(), (PNode) senator.candidates.get(3));
			// Each pass presses Review and Submit twice and then answers the code, and each pass
			// adds one row. The test expects the second row to be empty because the ballot was
			// cleared.
			for (int i = 0; i < 2; i++) {
				click(controller.getNavigationCanvas(), NavigationPanelNode.REVIEW_AND_SUBMIT_BUTTON);
				click(controller.getNavigationCanvas(), NavigationPanelNode.REVIEW_AND_SUBMIT_BUTTON);
				VotingDriver.answer("123");
			}
		} else {
			PageNode questions = (PageNode) ballot.pages.get(2);
			ItemNode question = (ItemNode) questions.items.get(0);
			click(controller.getCanvas(), question);
			click(controller.getCanvas(), (PNode) question.candidates.get(0));
			// Clicking the page title focuses the page, and then its own submit button casts
			// without the review step.
			click(controller.getCanvas(), (PNode) questions.title.get(0));
			click(controller.getCanvas(), questions.submitButton);
			VotingDriver.answer("123");
		}
	}
}
