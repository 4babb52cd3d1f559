package edu.ncsu.csc.emh.fixbugs.ui.resolutions.dodgyCode.catchException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The color registry returns the color for the exception name. For each
 * registered exception name, the registry keeps an index and a color.
 * Exceptions with multiple callers share a single gray color.
 */
public final class ExceptionColorRegistry {

	/** Singleton. */
	private static ExceptionColorRegistry instance = null;

	/** Provides access to the singleton. */
	public static synchronized ExceptionColorRegistry getInstance() {
		// Lazy creation; synchronized so concurrent callers share one instance.
		if (instance == null) {
			instance = new ExceptionColorRegistry();
		}
		return instance;
	}

	/**
	 * Index and color are stored together so getIndex and getColor answer from one lookup.
	 */
	class IndexColorPair {
		public Integer fIndex;
		public Color fColor;

		IndexColorPair(Integer index, Color color) {
			this.fIndex = index;
			this.fColor = color;
		}
	}

	private List<Color> fColors = null;
	private Color fMultiCallerColor = null;
	private Map<String, IndexColorPair> fExceptionColorMap;

	private static Logger fLogger = Logger.getLogger(ExceptionColorRegistry.class
			.getName());
	static {
		// logging level configuration
		fLogger.setLevel(Level.WARNING);
	}

	/**
	 * Constructor for singleton instance.
	 */
	private ExceptionColorRegistry() {
		// Empty constructor.
	}

	/**
	 * Initialize the registry
	 */
	public void init() {
		// Must be called before other calls.
		fLogger.info("ExceptionColorRegistry#init()");
		// Colors belong to the default display and must be disposed; see dispose.
		Display d = Display.getDefault();
		fColors = new ArrayList<Color>();
		fColors.add(new Color(d, 75, 254, 120));
		fColors.add(new Color(d, 51, 153, 255));
		fColors.add(new Color(d, 255, 153, 51));
		fColors.add(new Color(d, 51, 255, 153));
		fColors.add(new Color(d, 255, 0, 255));
		fColors.add(new Color(d, 0, 0, 255));
		fColors.add(new Color(d, 0, 255, 255));
		fColors.add(new Color(d, 153, 51, 255));
		fColors.add(new Color(d, 153, 255, 51));
		fColors.add(new Color(d, 255, 51, 153));
		fColors.add(new Color(d, 255, 0, 0));
		fMultiCallerColor = new Color(d, 160, 160, 160);
		// Keys are ordered by exception name.
		fExceptionColorMap = new TreeMap<String, IndexColorPair>();
	}

	/**
	 * Add a new pair of (index, color) for an exception name.
	 * 
	 * @param exceptionName
	 *            the exception name for this pair.
	 * @param multiCaller
	 *            whether the exception has multiple callers.
	 * @param index
	 *            the index for the pair.
	 */
	public void register(String exceptionName, boolean multiCaller, Integer index) {
		// The first registration of a name wins; later calls with another index or flag are
		// ignored.
		if (!fExceptionColorMap.containsKey(exceptionName)) {
			Color color = null;
			if (multiCaller) {
				color = fMultiCallerColor;
			} else {
				// The palette has eleven colors, so index must be 0 to 10 or this throws
				// IndexOutOfBoundsException.
				color = fColors.get(index);
			}
			fExceptionColorMap.put(exceptionName, new IndexColorPair(index, color));
			fLogger.info("#register: " + index + ", color: " + color + ", Ex: "
					+ exceptionName + ", fExceptionColorMap.size: "
					+ fExceptionColorMap.size());
		}
	}

	/**
	 * Gives the index for the exception name.
	 * 
	 * @param exceptionName
	 *            the exception name for the index.
	 * @return the corresponding index, or -1 if the name is not registered.
	 */
	public int getIndex(String exceptionName) {
		IndexColorPair pair = fExceptionColorMap.get(exceptionName);
		if (pair == null) {
			return -1;
		}
		return pair.fIndex;
	}

	/**
	 * Gives the color for the exception name.
	 * 
	 * @param exceptionName
	 *            the exception name for the color.
	 * @return the corresponding color.
	 */
	public Color getColor(String exceptionName) {
		// Throws NullPointerException for an unregistered name, unlike getIndex.
		IndexColorPair pair = fExceptionColorMap.get(exceptionName);
		fLogger.info("#getColor: " + pair.fIndex + ", color: " + pair.fColor + ", Ex: "
				+ exceptionName + ", Total: " + fColors.size());
		return pair.fColor;
	}

	/**
	 * Gives the highlight color for the exception name.
	 * 
	 * @param exceptionName
	 *            the exception name for the color.
	 * @return the corresponding highlight color.
	 */
	public Color getHighlightColor(String exceptionName) {
		// Returns the same color as getColor.
		IndexColorPair pair = fExceptionColorMap.get(exceptionName);
		fLogger.info("#getHighlightColor: " + pair.fIndex + ", color: " + pair.fColor
				+ ", Ex: " + exceptionName + ", Total: " + fColors.size());
		return pair.fColor;
	}

	/**
	 * Disposes the palette colors and resets the registry.
	 */
	public void dispose() {
		// Colors are checked before disposing in case they were already disposed.
		if (fColors != null) {
			for (Color c : fColors) {
				if (!c.isDisposed()) {
					c.dispose();
				}
			}
			fColors = null;
		}

		// The gray color is disposed too; after this, init must run before any other
		// call.
		if (fMultiCallerColor != null && !fMultiCallerColor.isDisposed()) {
			fMultiCallerColor.dispose();
		}
		fMultiCallerColor = null;
		fExceptionColorMap = null;
	}

	/**
	 * Clear the registry.
	 */
	public void clear() {
		// Disposes and empties the palette, so register for a non-multi-caller
		// fails until init runs again.
		for (Color c : fColors) {
			if (!c.isDisposed()) {
				c.dispose();
			}
		}
		fColors.clear();
		fExceptionColorMap.clear();
	}

	/**
	 * Refreshes the registry for another use.
	 */
	public void refresh() {
		// Disposes the current colors before allocating new ones in init.
		dispose();
		init();
	}

}
