package edu.umd.cs.guitar.simulator;

import static org.junit.Assert.assertTrue;

import edu.umd.cs.guitar.Mains;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SMUTSimulatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * From the sample EFG, the rounds find every transition of
	 * CmpdSearchWithDummy (4 event states, 17 edges plus 4 dummy loops) and
	 * write each round's machine into event_machines/.
	 */
	@Test
	public void testRefinementRounds() throws Exception {
		String out = Mains.fork(tmp.getRoot(), SMUTSimulator.class,
				new File("004_guitar/samples/sample.EFG").getAbsolutePath(), "3");
		assertTrue(out, out.endsWith("exit=0"));
		assertTrue(out.contains("# Node: 4\n# Edge: 13\n"));
		assertTrue(out.contains("# Node: 4\n# Edge: 21\n# Test cases generated:190\n"));
		for (int i = 0; i < 5; i++) {
			assertTrue(new File(tmp.getRoot(), "event_machines/em_3_" + i + ".dot").isFile());
		}
	}
}
