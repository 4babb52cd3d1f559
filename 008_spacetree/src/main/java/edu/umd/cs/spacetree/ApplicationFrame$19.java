package edu.umd.cs.spacetree;

/**
 * Runs on the event dispatch thread and selects all search field text.
 */
class ApplicationFrame$19 implements Runnable {
	private final ApplicationFrame$18 adapter;

	ApplicationFrame$19(ApplicationFrame$18 applicationFrame$18) {
		this.adapter = applicationFrame$18;
	}

	public void run() {
		this.adapter.frame.searchField.selectAll();
	}
}
