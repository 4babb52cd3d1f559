package edu.ncsu.csc.emh.fixbugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fixbugshost.FixBugsHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each quick fix, run by the host example on its sample the way Eclipse runs it on a FindBugs
 * marker, leaves the fixed source (needs a display for SWT: run under Xvfb).
 */
public class QuickFixJobsTest {

	private static FixBugsHost host;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		host = new FixBugsHost(FixBugsHost.eclipseJars(new File("target/eclipse.classpath")),
				new File("target/classes"), new File("002_edu/samples"));
	}

	@AfterClass
	public static void stopHost() throws Exception {
		host.stop();
	}

	private static void assertHas(String source, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in\n" + source, source.contains(part));
		}
	}

	/** The fixed sample compiles on its own (javac, in a temporary folder). */
	private void assertCompiles(String className, String source) throws Exception {
		File file = new File(folder.getRoot(), className + ".java");
		Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		int status = ToolProvider.getSystemJavaCompiler().run(null, messages, messages, "-d",
				folder.getRoot().getPath(), file.getPath());
		assertEquals(source + messages, 0, status);
	}

	@Test
	public void explicitGarbageCollectionIsRemoved() throws Exception {
		String fixed = host.fix("gc");
		assertFalse(fixed, fixed.contains("System.gc()"));
		assertHas(fixed, "        data = null;\n        return size;");
	}

	@Test
	public void concatenationInLoopAppendsToBuffer() throws Exception {
		assertHas(host.fix("stringbuilder"), "StringBuilder stringBuilder = new StringBuilder(s);\n        for",
				"stringBuilder.append(words[i]).append(\",\");", "}\n        s = stringBuilder.toString();");
		assertHas(host.fix("stringbuffer"), "StringBuffer stringBuffer = new StringBuffer(s);",
				"stringBuffer.append(words[i]).append(\",\");", "s = stringBuffer.toString();");
	}

	@Test
	public void caughtExceptionBecomesTheThrownTypes() throws Exception {
		String uni = host.fix("unicatch");
		assertHas(uni, "import java.io.FileNotFoundException;\nimport java.io.IOException;\n",
				"} catch (FileNotFoundException e) {", "} catch (IOException e) {",
				"} catch (ClassNotFoundException e) {", "} catch (IllegalAccessException e) {");
		assertFalse(uni, uni.contains("Exception e) {\n            loaded = null;") || uni.contains("java.lang."));
		assertHas(host.fix("multicatch"), "import java.io.FileNotFoundException;",
				"} catch (InstantiationException | IllegalAccessException e) {");
		String thrown = host.fix("throw");
		assertHas(thrown, "import java.io.IOException;", "public void load(String file, String className) throws "
				+ "FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, "
				+ "IllegalAccessException {\n        FileInputStream in");
		assertFalse(thrown, thrown.contains("try"));
	}

	@Test
	public void openStreamIsClosedOnEveryPath() throws Exception {
		String closed = host.fix("finally");
		assertHas(closed, "FileInputStream in = null;\n        try {\n            in = new FileInputStream(name);",
				"} finally {\n            if (in != null) {\n                in.close();\n            }\n        }\n    }");
		assertFalse(closed, closed.contains("}\n        in.close();"));
		// count, declared before the close(), is still in scope where it is printed after it
		assertCompiles("StreamSample", closed);
		String resource = host.fix("trywithresources");
		assertHas(resource, "try (FileInputStream in = new FileInputStream(name)) {\n            int count = 0;");
		assertFalse(resource, resource.contains("close()"));
		assertCompiles("StreamSample", resource);
	}

	@Test
	public void missingFormatArgumentIsAdded() throws Exception {
		// %% and %n take no argument: the missing one is %d's, and count fits it
		assertHas(host.fix("missingargument"), "System.out.printf(\"100%% sure: %s has %d%n\", name, count);");
	}

	@Test
	public void interactiveModesApplyTheirDefaultSuggestion() throws Exception {
		String caught = host.fix("catchexception-mode");
		assertHas(caught, "import java.io.FileNotFoundException;\nimport java.io.IOException;\n",
				"} catch (InstantiationException | IllegalAccessException e) {");
		assertCompiles("CatchSample", caught);
		String closed = host.fix("openstream-mode");
		assertHas(closed, "} finally {\n            if (in != null) {");
		assertCompiles("StreamSample", closed);
		assertHas(host.fix("stringbuffer-mode"), "stringBuffer.append(words[i]).append(\",\");");
	}
}
