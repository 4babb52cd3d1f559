package edu.umd.cs.guitar.simulator.aut;

/**
 * CmpdSearch with a dummy event e6 that is available in every state and
 * leaves the state unchanged.
 */
public class CmpdSearchWithDummy extends CmpdSearch {
	static final String DUMMY_EVENT = "e6";

	public CmpdSearchWithDummy() {
		for (String[] row : TABLE) {
			addEdge(row[0], DUMMY_EVENT, row[0]);
		}
	}
}
