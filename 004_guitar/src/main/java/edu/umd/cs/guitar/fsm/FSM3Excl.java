package edu.umd.cs.guitar.fsm;

import java.util.List;
import java.util.Set;

public class FSM3Excl extends AbsFSM{

	//Input: e1, e2, e3, e4, e5
	// States: 
	// @00: e1, e2, e3, e4, e5
	// @01: Impossible
	// @10: e1, e2, e3, e4, e5
	// @11: e1, e2, e4, e5
	static final String E1 = "e1";
	static final String E2 = "e2";
	static final String E3 = "e3";
	static final String E4 = "e4";
	static final String E5 = "e5";
	
	
	static final String S_00 = "00";
	static final String S_01 = "01";
	static final String S_10 = "10";
	static final String S_11 = "11";
	
	
	/**
	 * e1 leads to 10 and e2 then leads to 11, which has no e3 edge and only loops. After e1 and a
	 * later e2, e3 is never seen again. S_01 is never a target and has no edges.
	 */
	@Override
	void createFSM() {
		// Build adjacency list from state 
		addEdge(S_00, E1, S_10);
		addEdge(S_00, E2, S_00);
		addEdge(S_00, E3, S_00);
		addEdge(S_00, E4, S_00);
		addEdge(S_00, E5, S_00);
		
		addEdge(S_10, E1, S_10);
		addEdge(S_10, E2, S_11);
		addEdge(S_10, E3, S_10);
		addEdge(S_10, E4, S_10);
		addEdge(S_10, E5, S_10);
		
		addEdge(S_11, E1, S_11);
		addEdge(S_11, E2, S_11);
		addEdge(S_11, E4, S_11);
		addEdge(S_11, E5, S_11);
		
	}
	
	public static void main(String[] args) {
		
		// Init
		AbsFSM fsm = new FSM3Excl();
		fsm.createFSM();
		
		printAllowableInteraction(fsm);
	}
	
	private static void printAllowableInteraction(AbsFSM fsm)   {
		for (int i=1; i < 5; i++){
			Set<List<String>> interaction = fsm.getAllPaths(i);
			System.out.println(i + "-way: "+ interaction.size());
		}
	}
	
}
