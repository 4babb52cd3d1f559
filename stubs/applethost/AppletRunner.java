/*
 * Stand-in for an applet viewer (a browser's applet host); Java 17 has no
 * appletviewer. It gives an applet its document base and parameters through
 * AppletStub, then calls init() and start(). Serves the spacetree
 * ApplicationApplet and the TreemapApplet.
 *
 * Usage: java applethost.AppletRunner AppletClass documentBaseDir [name=value ...]
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppletRunner implements AppletStub {
	private final URL documentBase;
	private final Map<String, String> parameters = new HashMap<String, String>();

	public AppletRunner(URL documentBase, String[] params) {
		this.documentBase = documentBase;
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (eq > 0) {
				parameters.put(params[i].substring(0, eq), params[i].substring(eq + 1));
			}
		}
	}

	/** Gives the applet this stub, then runs init() and start(). */
	public Applet run(Applet applet) {
		applet.setStub(this);
		applet.init();
		applet.start();
		return applet;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return documentBase;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: java applethost.AppletRunner AppletClass documentBaseDir [name=value ...]");
			System.exit(1);
		}
		String[] params = new String[args.length - 2];
		System.arraycopy(args, 2, params, 0, params.length);
		URL base = new File(args[1]).getAbsoluteFile().toURI().toURL();
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		new AppletRunner(base, params).run(applet);
	}
}
