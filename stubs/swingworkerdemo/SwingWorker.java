/*
 * Stand-in for the swingworkerdemo.SwingWorker helper class (outside code that no registry
 * serves). It runs construct() on a new thread once start() is called; the constructor starts
 * nothing, so a subclass can set its fields first.
 */
package swingworkerdemo;

public abstract class SwingWorker {
	/**
	 * The work to do off the event thread.
	 *
	 * @return the result of the work
	 */
	public abstract Object construct();

	/**
	 * Runs construct() on a new thread.
	 */
	public void start() {
		new Thread(new Runnable() {
			public void run() {
				construct();
			}
		}).start();
	}
}
