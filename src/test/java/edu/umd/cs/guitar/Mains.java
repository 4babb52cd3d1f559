package edu.umd.cs.guitar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main as a user would: in this JVM with its printed output
 * captured, or in a new JVM (for mains that exit or write to their working
 * folder).
 */
public class Mains {

	/** Runs main in this JVM and returns what it printed. */
	public static String run(Class<?> mainClass, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Method main = mainClass.getMethod("main", String[].class);
			main.invoke(null, (Object) args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/** Output of a main run in a new JVM in the given folder, then its exit code after "exit=". */
	public static String fork(File dir, Class<?> mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass.getName()));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		String output = new String(in.readAllBytes());
		return output + "exit=" + p.waitFor();
	}
}
