/*
 * Runs each quick-fix job through one FixBugsHost shared by the class and checks the fixed source
 * it returns, mostly by exact substrings including indentation. Some tests also compile the result
 * with the system javac. The host is started in startHost with the Eclipse jars listed in
 * target/eclipse.classpath, the compiled classes and a temporary copy of the samples; stopHost
 * ends it. Tests that need their own input go through fix, which swaps a sample file and always
 * restores it. One test exercises ExceptionDataModel directly, with no host involved.
 */
package edu.ncsu.csc.emh.fixbugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDataModel;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionDropPosition;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.ExceptionsMethodsPair;
import edu.ncsu.csc.emh.fixbugs.core.resolution.dodgyCode.catchException.MethodsExceptionsPair;

import fixbugshost.FixBugsHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each quick fix, run by the host example on its sample the way Eclipse runs it on a FindBugs
 * marker, leaves the fixed source (needs a display for SWT: run under Xvfb).
 */
public class QuickFixJobsTest {

	/**
	 * Created once in startHost and used by every test, so the tests share its state and the
	 * samples folder.
	 */
	private static FixBugsHost host;

	/** A copy of 002_edu/samples, so a test can run a job on its own source. */
	@ClassRule
	public static TemporaryFolder samples = new TemporaryFolder();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startHost() throws Exception {
		// Each entry of the samples folder is copied by name into the class-wide temporary folder,
		// so jobs change only the copies.
		for (File sample : new File("002_edu/samples").listFiles()) {
			Files.copy(sample.toPath(), new File(samples.getRoot(), sample.getName()).toPath());
		}
		// The host receives the Eclipse class path, the compiled plug-in classes and the copied
		// samples, in that order.
		host = new FixBugsHost(FixBugsHost.eclipseJars(new File("target/eclipse.classpath")),
				new File("target/classes"), samples.getRoot());
	}

	/** Runs the job on the given source in place of its sample, then puts the sample back. */
	private static String fix(String job, String className, String source) throws Exception {
		// The sample a job reads is named after its class, for example CatchSample.java.
		File file = new File(samples.getRoot(), className + ".java");
		// The original bytes are saved before the overwrite; the finally block puts them back even
		// if the job throws, so later tests see the original sample.
		byte[] sample = Files.readAllBytes(file.toPath());
		Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
		try {
			return host.fix(job);
		} finally {
			Files.write(file.toPath(), sample);
		}
	}

	@AfterClass
	public static void stopHost() throws Exception {
		host.stop();
	}

	/**
	 * Every part must occur somewhere in the source; the failure message shows the whole source.
	 */
	private static void assertHas(String source, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in\n" + source, source.contains(part));
		}
	}

	/** The fixed sample compiles on its own (javac, in a temporary folder). */
	private void assertCompiles(String className, String source) throws Exception {
		// The file goes into this test's own folder, and -d writes the classes there too. Both
		// output streams of the compiler are captured so that a nonzero status prints the source
		// together with the errors. getSystemJavaCompiler returns null when running on a runtime
		// without a compiler.
		File file = new File(folder.getRoot(), className + ".java");
		Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream messages = new ByteArrayOutputStream();
		int status = ToolProvider.getSystemJavaCompiler().run(null, messages, messages, "-d",
				folder.getRoot().getPath(), file.getPath());
		assertEquals(source + messages, 0, status);
	}

	@Test
	public void explicitGarbageCollectionIsRemoved() throws Exception {
		// After the call is removed, the assignment and the return must sit on adjacent lines.
		String fixed = host.fix("gc");
		assertFalse(fixed, fixed.contains("System.gc()"));
		assertHas(fixed, "        data = null;\n        return size;");
	}

	@Test
	public void concatenationInLoopAppendsToBuffer() throws Exception {
		// Both variants start the buffer from s before the loop, append the word and the comma
		// inside the loop, and assign the result back to s after it.
		assertHas(host.fix("stringbuilder"), "StringBuilder stringBuilder = new StringBuilder(s);\n        for",
				"stringBuilder.append(words[i]).append(\",\");", "}\n        s = stringBuilder.toString();");
		assertHas(host.fix("stringbuffer"), "StringBuffer stringBuffer = new StringBuffer(s);",
				"stringBuffer.append(words[i]).append(\",\");", "s = stringBuffer.toString();");
	}

	@Test
	public void caughtExceptionBecomesTheThrownTypes() throws Exception {
		// unicatch gives each thrown type its own catch clause and adds the imports in sorted
		// order.
		String uni = host.fix("unicatch");
		assertHas(uni, "import java.io.FileNotFoundException;\nimport java.io.IOException;\n",
				"} catch (FileNotFoundException e) {", "} catch (IOException e) {",
				"} catch (ClassNotFoundException e) {", "} catch (IllegalAccessException e) {");
		// No catch clause may still hold the old catch-all body, and the java.lang types must
		// appear without a qualified name.
		assertFalse(uni, uni.contains("Exception e) {\n            loaded = null;") || uni.contains("java.lang."));
		// multicatch joins InstantiationException and IllegalAccessException into a single clause.
		assertHas(host.fix("multicatch"), "import java.io.FileNotFoundException;",
				"} catch (InstantiationException | IllegalAccessException e) {");
		// throw removes the try and declares all five types on the method instead.
		String thrown = host.fix("throw");
		assertHas(thrown, "import java.io.IOException;", "public void load(String file, String className) throws "
				+ "FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, "
				+ "IllegalAccessException {\n        FileInputStream in");
		assertFalse(thrown, thrown.contains("try"));
	}

	@Test
	public void throwingKeepsTheFinallyBlock() throws Exception {
		// close() throws IOException and the FileInputStream constructor throws
		// FileNotFoundException; the catch-all clause is empty, and the finally block prints a
		// line.
		String thrown = fix("throw", "CatchSample", "import java.io.FileInputStream;\n\npublic class CatchSample {\n"
				+ "    public void load(String file, String className) {\n        try {\n"
				+ "            new FileInputStream(file).close();\n        } catch (Exception e) {\n"
				+ "        } finally {\n            System.out.println(\"done\");\n        }\n    }\n}\n");
		// The catch clause goes away but the try stays, because the finally block still needs it.
		assertHas(thrown, "throws FileNotFoundException, IOException {\n        try {",
				"} finally {\n            System.out.println(\"done\");");
		assertCompiles("CatchSample", thrown);
	}

	@Test
	public void constructorExceptionsAreCaught() throws Exception {
		// URL(String) throws MalformedURLException, openStream() IOException; Box<String>() is a
		// parameterized creation
		String caught = fix("multicatch", "CatchSample", "import java.io.InputStream;\nimport java.net.URL;\n\n"
				+ "public class CatchSample {\n    static class Box<T> {\n        Box() throws InterruptedException {\n"
				+ "        }\n    }\n\n    public void load(String file, String className) {\n        try {\n"
				+ "            InputStream in = new URL(file).openStream();\n            new Box<String>();\n"
				+ "        } catch (Exception e) {\n        }\n    }\n}\n");
		// The URL constructor, openStream and the generic constructor each get their own clause.
		assertHas(caught, "} catch (MalformedURLException e) {", "} catch (IOException e) {",
				"} catch (InterruptedException e) {");
		assertCompiles("CatchSample", caught);
	}

	@Test
	public void caughtExceptionDraggedBetweenCatchesMoves() throws Exception {
		// catch (A), catch (B), catch (C): A dropped before C's clause (index 2), then after the last (3)
		ExceptionDataModel model = new ExceptionDataModel(new ArrayList<MethodsExceptionsPair>(Arrays.asList(
				pair("a", "A"), pair("b", "B"), pair("c", "C"))), new ArrayList<ExceptionsMethodsPair>());
		// With catch clauses A, B and C, A is dropped at index 2, before C: after A leaves index
		// 0, it lands between B and C, giving [B, A, C].
		model.moveFromCaughtToCatch("A", new ExceptionDropPosition(0, 1, ExceptionDropPosition.OUT_OF_CATCH_CLAUSE, 2));
		assertEquals("[B, A, C]", model.getAllExceptions().toString());
		// B is dropped at index 3, after the last clause, so it ends up last: [A, C, B].
		model.moveFromCaughtToCatch("B", new ExceptionDropPosition(0, 1, ExceptionDropPosition.OUT_OF_CATCH_CLAUSE, 3));
		assertEquals("[A, C, B]", model.getAllExceptions().toString());
	}

	/**
	 * A pair with one method and one exception, standing for one catch clause.
	 */
	private static MethodsExceptionsPair pair(String method, String exception) {
		List<String> methods = new ArrayList<String>();
		methods.add(method);
		List<String> exceptions = new ArrayList<String>();
		exceptions.add(exception);
		return new MethodsExceptionsPair(methods, exceptions);
	}

	@Test
	public void openStreamIsClosedOnEveryPath() throws Exception {
		// finally declares the stream as null before the try, assigns it inside, and closes it in
		// a null-guarded finally block.
		String closed = host.fix("finally");
		assertHas(closed, "FileInputStream in = null;\n        try {\n            in = new FileInputStream(name);",
				"} finally {\n            if (in != null) {\n                in.close();\n            }\n        }\n    }");
		// The old close() after the try must be gone, so it is not called twice.
		assertFalse(closed, closed.contains("}\n        in.close();"));
		// count, declared before the close(), is still in scope where it is printed after it
		assertCompiles("StreamSample", closed);
		// trywithresources moves the stream into the resource header, and the explicit close
		// disappears.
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
		// Each interactive mode, with its default suggestion, must give the same result as the
		// matching non-interactive job above.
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
