/*
 * Checks four command-line tools through the Mains helper: a regex-based validator, marshaling of
 * event state to a file, merging test case files, and shrinking a GUI structure file. Each test
 * runs a main in this JVM with Mains.run, or in a separate process with Mains.fork, whose returned
 * output ends with "exit=" and the exit code. Results go to files in the per-test temporary
 * folder. They are read back both as raw text and through IO.readObjFromFile. The events and names
 * helpers turn what was parsed into one bracketed string, so each assertion compares a single
 * value.
 */
package edu.umd.cs.guitar.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.guitar.Mains;
import edu.umd.cs.guitar.model.IO;
import edu.umd.cs.guitar.model.data.ComponentType;
import edu.umd.cs.guitar.model.data.ContainerType;
import edu.umd.cs.guitar.model.data.GUIStructure;
import edu.umd.cs.guitar.model.data.PropertyType;
import edu.umd.cs.guitar.model.data.TestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExperimentTest {

	/**
	 * JUnit gives each test its own new folder, so merged.tst does not exist before the first
	 * merge run.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testRegexConstraint() throws Exception {
		assertEquals("true\n", Mains.run(TestReg.class));
		// e4 with no e3 before it matches the first constraint
		NegaInfeasibleValidator iv = new NegaInfeasibleValidator(Arrays.asList("^((?!e3).)*e4.*$"));
		// The validator is given the event list, not a joined string, and a sequence matching the
		// constraint is reported as not valid.
		assertFalse(iv.isValid(Arrays.asList("e1", "e4", "e3")));
	}

	@Test
	public void testMarshalWritesEventState() throws Exception {
		String out = Mains.fork(tmp.getRoot(), TestMarshal.class);
		assertEquals("Test Marshaling \nDone\nexit=0", out);
		String xml = new String(Files.readAllBytes(new File(tmp.getRoot(), "test.tmp").toPath()));
		// Only the last line of the trimmed file is compared, so any XML declaration or earlier
		// lines are ignored, but the file must end with an empty EventState element.
		assertEquals("<EventState/>", xml.trim().substring(xml.trim().lastIndexOf('\n') + 1));
	}

	/** The steps of each input are appended in order; a rerun extends the output file. */
	@Test
	public void testMergeTestCases() throws Exception {
		String merged = new File(tmp.getRoot(), "merged.tst").getPath();
		Mains.run(MergeTC.class, merged, "004_guitar/samples/tc1.tst", "004_guitar/samples/tc2.tst");
		assertEquals("[e1, e3, e2]", events(merged));
		// The second run names only tc1, and its two steps, e1 and e3, are appended after the
		// three already there instead of replacing the file.
		Mains.run(MergeTC.class, merged, "004_guitar/samples/tc1.tst");
		assertEquals("[e1, e3, e2, e1, e3]", events(merged));
	}

	/**
	 * Collects event IDs by regex in file order. It also checks their count against the steps
	 * parsed from the same file, so the raw text and the parsed test case must agree.
	 */
	private static String events(String file) throws Exception {
		String xml = new String(Files.readAllBytes(new File(file).toPath()));
		List<String> ids = new ArrayList<String>();
		// \w+ matches word characters only, so an ID with other characters would be skipped and
		// the size check would then fail.
		Matcher m = Pattern.compile("<EventId>(\\w+)</EventId>").matcher(xml);
		while (m.find()) {
			ids.add(m.group(1));
		}
		assertEquals(ids.size(), ((TestCase) IO.readObjFromFile(file, TestCase.class)).getStep().size());
		return ids.toString();
	}

	/** Every component, nested ones included, keeps only the listed properties, with their values. */
	@Test
	public void testShrinkGUI() throws Exception {
		String out = new File(tmp.getRoot(), "out.GUI").getPath();
		Mains.run(ShrinkGUI.class, "004_guitar/samples/in.GUI", out);
		GUIStructure gui = (GUIStructure) IO.readObjFromFile(out, GUIStructure.class);
		ContainerType top = gui.getGUI().get(0).getContainer();
		assertEquals("[ID, Title]", names(top));
		List<ComponentType> children = top.getContents().getWidgetOrContainer();
		assertEquals("[ID, Type]", names(children.get(0)));
		assertEquals("[ID, ReplayableAction]", names(children.get(1)));
		// The second child is cast to a container, and its first nested component must keep only
		// Invokelist.
		assertEquals("[Invokelist]", names(((ContainerType) children.get(1)).getContents().getWidgetOrContainer().get(0)));
		// Property names alone don't show that values survived, so one value is checked in the raw
		// XML.
		assertTrue(new String(Files.readAllBytes(new File(out).toPath())).contains("<Value>ClickAction</Value>"));
	}

	/**
	 * Builds "[a, b]" in attribute order, the same format as List.toString, and gives "[]" for a
	 * component with no properties.
	 */
	private static String names(ComponentType c) {
		StringBuffer names = new StringBuffer();
		for (PropertyType p : c.getAttributes().getProperty()) {
			names.append(names.length() == 0 ? "" : ", ").append(p.getName());
		}
		return "[" + names + "]";
	}
}
