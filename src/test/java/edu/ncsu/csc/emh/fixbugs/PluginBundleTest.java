/*
 * Checks the plug-in's resources without starting Eclipse. Every public static String in Messages
 * must have real text, and format must substitute its arguments. The resolutions file is parsed
 * with BugResolutionGenerator.readResolutions; its patterns must appear in a fixed order, and
 * every class it names must implement IMarkerResolution. The generator is then asked for
 * resolutions of markers built as dynamic proxies that report only a bug pattern.
 */
package edu.ncsu.csc.emh.fixbugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.ncsu.csc.emh.fixbugs.resolutions.correctness.missingArgument.MissingArgumentResolution;
import edu.ncsu.csc.emh.fixbugs.resolutions.performance.gc.ExplicitGarbageCollectionResolution;
import edu.ncsu.csc.emh.fixbugs.ui.Messages;
import edu.umd.cs.findbugs.plugin.eclipse.quickfix.BugResolutionGenerator;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.junit.Test;

/**
 * The plug-in's resources: every message is in Messages.properties, and resolutions.xml maps each
 * bug pattern to resolution classes that the marker resolution generator can create.
 */
public class PluginBundleTest {

	@Test
	public void everyMessageHasItsText() throws Exception {
		// Eclipse NLS fills a message field that has no key with text starting "NLS missing
		// message", so that prefix marks an absent entry.
		for (Field field : Messages.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String text = (String) field.get(null);
				assertNotNull(field.getName(), text);
				assertFalse(field.getName() + ": " + text, text.startsWith("NLS missing message"));
			}
		}
		// The two arguments fill the message's placeholders in order.
		assertEquals("exceptionMayThrownByMethod", "IOException may be thrown by read",
				Messages.format(Messages.exceptionMayThrownByMethod, new Object[] { "IOException", "read" }));
	}

	@Test
	public void resolutionsFileMapsEachPatternToResolutions() throws Exception {
		Map<String, List<String[]>> map;
		// The stream is closed by try-with-resources even if parsing throws.
		try (InputStream in = getClass().getResourceAsStream(Constants.RESOLUTION_FILE)) {
			map = BugResolutionGenerator.readResolutions(in);
		}
		// The list comparison also checks order, so it relies on the returned map iterating keys
		// in this sequence.
		assertEquals(Arrays.asList("DM_GC", "SBSC_USE_STRINGBUFFER_CONCATENATION", "REC_CATCH_EXCEPTION",
				"OS_OPEN_STREAM_EXCEPTION_PATH", "VA_FORMAT_STRING_MISSING_ARGUMENT"),
				Arrays.asList(map.keySet().toArray()));
		for (List<String[]> entries : map.values()) {
			for (String[] entry : entries) {
				// The class is loaded with initialize set to false, so its static initializers
				// never run; only the type relation is checked.
				Class<?> c = Class.forName(entry[0], false, getClass().getClassLoader());
				assertTrue(entry[0], IMarkerResolution.class.isAssignableFrom(c));
			}
		}

		// DM_GC maps to exactly one resolution, with the given label.
		IMarkerResolution[] gc = new BugResolutionGenerator().getResolutions(marker("DM_GC"));
		assertEquals(1, gc.length);
		assertTrue(gc[0] instanceof ExplicitGarbageCollectionResolution);
		assertEquals("Remove the call to System.gc()", gc[0].getLabel());
		IMarkerResolution[] missing = new BugResolutionGenerator().getResolutions(
				marker("VA_FORMAT_STRING_MISSING_ARGUMENT"));
		assertTrue(missing[0] instanceof MissingArgumentResolution);
		assertEquals(Messages.missingArgumentResolution, missing[0].getLabel());
		// A pattern absent from the file has no resolution.
		assertFalse(new BugResolutionGenerator().hasResolutions(marker("NP_NULL_ON_SOME_PATH")));
	}

	/** A marker whose only attribute is the bug pattern. */
	private static IMarker marker(final String bugType) {
		// Every method on the proxy returns null except getAttribute, which returns the pattern
		// whatever key is asked for. A call to a method with a primitive return type would throw
		// NullPointerException when null is unboxed.
		return (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(),
				new Class<?>[] { IMarker.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getAttribute".equals(method.getName()) ? bugType : null;
					}
				});
	}
}
