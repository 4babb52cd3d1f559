/*
 * Publishes one workbench source variable that reads ENABLED or DISABLED. Toggling it notifies
 * listeners so that expressions depending on it are evaluated again. The static toggle finds the
 * registered instance through the active window's source provider service.
 */
package edu.ncsu.csc.emh.fixbugs.ui.services;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

public class CommandState extends AbstractSourceProvider {

	public static final String MY_STATE = "edu.ncsu.csc.emh.fixbugs.ui.services.active";
	public static final String ENABLED = "ENABLED";
	public static final String DISABLED = "DISABLED";

	/**
	 * Starts false, so the variable reads DISABLED until the first toggle.
	 */
	private boolean enabled = false;

	public void dispose() {
	}

	public Map getCurrentState() {
		Map map = new HashMap(1);
		String value = enabled ? ENABLED : DISABLED;
		map.put(MY_STATE, value);
		return map;
	}

	public String[] getProvidedSourceNames() {
		return new String[] { MY_STATE };
	}

	public void toggleEnabled() {
		enabled = !enabled;
		String value = enabled ? ENABLED : DISABLED;
		// The notification carries only the new value under MY_STATE at WORKBENCH priority.
		fireSourceChanged(ISources.WORKBENCH, MY_STATE, value);
	}
	
	public static void toggle(){
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISourceProviderService sourceProviderService = window.getService(ISourceProviderService.class);
		// This assumes there is an active window and that a CommandState is registered under
		// MY_STATE; otherwise this line or the call after it fails.
		CommandState commandStateService = (CommandState) sourceProviderService.getSourceProvider(MY_STATE);
		commandStateService.toggleEnabled();
	}
}
