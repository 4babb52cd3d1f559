package edu.ncsu.csc.emh.fixbugs;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * The plug-in ID, the Bundle-SymbolicName of META-INF/MANIFEST.MF.
	 */
	public static final String PLUGIN_ID = "edu.ncsu.csc.emh.fixbugs";

	// The shared instance, set while the bundle is started.
	private static Activator fgPlugin;

	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		fgPlugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		fgPlugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, or null while the bundle is not started.
	 */
	public static Activator getDefault() {
		return fgPlugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given path inside this plug-in,
	 * e.g. "/icons/full/etool16/bug.png"; null when the bundle is not installed.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
