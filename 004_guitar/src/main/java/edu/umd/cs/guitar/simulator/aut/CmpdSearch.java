package edu.umd.cs.guitar.simulator.aut;

/**
 * A search application with compound constraints on its events e1..e5: the
 * same states and transitions as fsm.FSMCmpd, starting in state 0000.
 */
public class CmpdSearch extends GAUTSimulator {
	static final String[] EVENTS = { "e1", "e2", "e3", "e4", "e5" };

	/**
	 * Each row: a state, then the state that e1..e5 lead to (null where the
	 * event is not available).
	 */
	static final String[][] TABLE = {
		{ "0000", "0001", "0010", "0100", "0000", "0000" },
		{ "0001", "0001", null,   "0100", "0000", "0000" },
		{ "0010", "0001", "0010", "1100", "0000", null },
		{ "0100", "0001", "0110", "0100", "0100", "0100" },
		{ "0101", "0101", null,   "0100", "0100", "0100" },
		{ "0110", "0101", "0110", "1100", "0100", null },
		{ "1100", "0101", "0110", "0100", null,   "0100" } };

	public CmpdSearch() {
		for (String[] row : TABLE) {
			for (int i = 0; i < EVENTS.length; i++) {
				if (row[i + 1] != null) {
					addEdge(row[0], EVENTS[i], row[i + 1]);
				}
			}
		}
		initialState = TABLE[0][0];
	}
}
