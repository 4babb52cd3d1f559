package edu.umd.cs.guitar.model.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.guitar.Mains;
import edu.umd.cs.guitar.experiment.InteractionCoverageEvaluatorMain;
import edu.umd.cs.guitar.simulator.SMUTSimulator;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}

	private String write(String name, String text) throws Exception {
		Files.write(new File(path(name)).toPath(), text.getBytes());
		return path(name);
	}

	/**
	 * Prefixes before the sample pattern step, and before a step that starts
	 * from the initial state, in traces that end with an event that failed.
	 */
	@Test
	public void testExtractPrefixes() throws Exception {
		Mains.run(ReplayerMain.class, "CmpdSearch", "004_guitar/samples/suite.ts", path("traces.et"));
		Mains.run(ExtractPrefixesMain.class, "-t", path("traces.et"), "-p", "004_guitar/samples/pattern.et",
				"-o", path("prefixes"));
		assertEquals("[e1]\n[e4, e5, e1]\n", read(path("prefixes")));

		String pattern = write("first.et", "[e1, e2, e3, e4, e5] e2 [e1, e2, e3, e4]\n");
		Mains.run(ExtractPrefixesMain.class, "-t", path("traces.et"), "-p", pattern, "-o", path("prefixes"));
		assertEquals("[]\n[e1, e3]\n[e3]\n", read(path("prefixes")));
	}

	/**
	 * The suite replayed on CmpdSearchWithDummy gives an event machine; the same
	 * suite again, on the machine read back from its .dot, adds nothing.
	 */
	@Test
	public void testSynthesizeFromTestSuite() throws Exception {
		Mains.run(EMSynthesizeTestSuiteMain.class, "004_guitar/samples/suite.ts", path("em.dot"));
		String dot = read(path("em.dot"));
		assertTrue(dot, dot.contains("\tes0 [label=\"es0: [e1, e2, e3, e4, e5, e6]\", shape=doublecircle];\n"));
		assertEquals(4, dot.split("label=\"es").length - 1);
		assertEquals(7, dot.split(" -> ").length - 1);

		Mains.run(EMSynthesizeTestSuiteMain.class, "004_guitar/samples/suite.ts", path("em2.dot"), path("em.dot"));
		assertEquals(dot, read(path("em2.dot")));
	}

	/** Missing input files give empty results, not a failure. */
	@Test
	public void testUnreadableInputs() throws Exception {
		Mains.run(ReplayerMain.class, "CmpdSearch", path("none.ts"), path("out.et"));
		assertEquals("", read(path("out.et")));
		Mains.run(EMSynthesizeExecTraceMain.class, path("none.et"), path("out.dot"));
		assertEquals("digraph event_machine {\n}\n", read(path("out.dot")));
		assertEquals("Total test cases: 0\nDONE\n",
				Mains.run(EMTCGeneratorInteractionMain.class, path("none.dot"), path("out.ts"), "2"));
		assertTrue(Mains.run(InteractionCoverageEvaluatorMain.class, path("none.et"), path("out.cov"), "2")
				.contains("Total covered: 0\n"));
	}

	/** An event machine that cannot be written ends the program with 1, not DONE. */
	@Test
	public void testUnwritableOutput() throws Exception {
		String out = Mains.fork(tmp.getRoot(), EMSynthesizeTestSuiteMain.class,
				new File("004_guitar/samples/suite.ts").getAbsolutePath(), path("none/em.dot"));
		assertTrue(out, !out.contains("DONE") && out.endsWith("exit=1"));
	}

	/** Comment and blank lines of a test suite file are no test cases. */
	@Test
	public void testTestSuiteLines() throws Exception {
		String suite = write("s.ts", "// c\n[e1, e2]\n\n   \ne3\n");
		assertEquals(2, InputFileParser.parseTestSuiteFromFile(suite).size());
		assertTrue(InputFileParser.parseTestSuiteFromFile(suite).contains(Arrays.asList("e3")));
	}

	/** Each main given too few arguments prints its usage and exits with 1. */
	@Test
	public void testUsage() throws Exception {
		Class<?>[] mains = { ReplayerMain.class, InteractionCoverageEvaluatorMain.class,
				EMSynthesizeExecTraceMain.class, EMSynthesizeTestSuiteMain.class,
				EMTCGeneratorInteractionMain.class, SMUTSimulator.class };
		for (Class<?> main : mains) {
			String out = Mains.fork(tmp.getRoot(), main, "x");
			assertTrue(out, out.startsWith("Usage: ") && out.endsWith("exit=1"));
		}
		String out = Mains.fork(tmp.getRoot(), ExtractPrefixesMain.class, "-t", "x");
		assertTrue(out, out.contains("-p") && out.endsWith("exit=1"));
	}
}
