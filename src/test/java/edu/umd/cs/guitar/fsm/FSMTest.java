package edu.umd.cs.guitar.fsm;

import static org.junit.Assert.assertEquals;

import edu.umd.cs.guitar.Mains;
import edu.umd.cs.guitar.experiment.InteractionCoverageEvaluatorMain;
import edu.umd.cs.guitar.model.generator.EMSynthesizeExecTraceMain;
import edu.umd.cs.guitar.model.generator.EMTCGeneratorInteractionMain;
import edu.umd.cs.guitar.model.generator.ReplayerMain;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FSMTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Each FSM prints its allowable interaction counts for k = 1..4. */
	@Test
	public void testAllowableInteractionCounts() throws Exception {
		Class<?>[] fsms = { FSM2Cons.class, FSM2Excl.class, FSM3Cons.class, FSM3Excl.class, FSMCmpd.class };
		String[] counts = { "3 8 21 55", "3 8 20 48", "4 16 63 248", "5 25 124 608", "5 23 105 480" };
		for (int i = 0; i < fsms.length; i++) {
			// the FSMs share one static graph; each main runs on its own, as in its own JVM
			AbsFSM.adjacencyMap.clear();
			String[] c = counts[i].split(" ");
			assertEquals(fsms[i].getSimpleName(), "1-way: " + c[0] + "\n2-way: " + c[1] + "\n3-way: " + c[2]
					+ "\n4-way: " + c[3] + "\n", Mains.run(fsms[i]));
		}
	}

	/**
	 * Replay the sample suite on CmpdSearch, build an event machine from the
	 * traces, then four rounds of generating 3-way test cases, replaying them
	 * and extending the machine: the last traces cover exactly the 3-way paths
	 * of FSMCmpd, and 2-way generation gives one test case per 2-way path.
	 */
	@Test
	public void testEventMachineLoopCoversFSMCmpdPaths() throws Exception {
		String dir = tmp.getRoot().getPath() + "/";
		Mains.run(ReplayerMain.class, "CmpdSearch", "004_guitar/samples/suite.ts", dir + "0.et");
		Mains.run(EMSynthesizeExecTraceMain.class, dir + "0.et", dir + "0.dot");
		for (int i = 1; i <= 4; i++) {
			Mains.run(EMTCGeneratorInteractionMain.class, dir + (i - 1) + ".dot", dir + i + ".ts", "3");
			Mains.run(ReplayerMain.class, "CmpdSearch", dir + i + ".ts", dir + i + ".et");
			Mains.run(EMSynthesizeExecTraceMain.class, dir + i + ".et", dir + i + ".dot", dir + (i - 1) + ".dot");
		}
		String out = Mains.run(InteractionCoverageEvaluatorMain.class, dir + "4.et", dir + "4.cov", "3");

		AbsFSM.adjacencyMap.clear();
		FSMCmpd fsm = new FSMCmpd();
		fsm.createFSM();
		assertEquals(fsm.printAllPaths(3).toString(), new String(Files.readAllBytes(new File(dir + "4.cov").toPath())));
		assertEquals("Evaluating from execution traces....\nTotal covered: 105\nDONE\n", out);
		assertEquals("Total test cases: 23\nDONE\n",
				Mains.run(EMTCGeneratorInteractionMain.class, dir + "4.dot", dir + "k2.ts", "2"));
	}
}
