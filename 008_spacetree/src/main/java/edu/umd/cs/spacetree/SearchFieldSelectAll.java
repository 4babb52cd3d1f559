/*
 * Selects all text in the search field of the frame held by the given click handler.
 */
package edu.umd.cs.spacetree;

class SearchFieldSelectAll implements Runnable {
	private final SearchFieldClickHandler adapter;

	SearchFieldSelectAll(SearchFieldClickHandler searchFieldClickHandler) {
		this.adapter = searchFieldClickHandler;
	}

	public void run() {
		this.adapter.frame.searchField.selectAll();
	}
}
