package edu.umd.cs.guitar.fsm;

import java.util.List;
import java.util.Set;

public class FSM3Cons extends AbsFSM{

	//Input: e1, e2, e3, e4
	// States: 
	// @00: e1, e2, e3, e4
	// @01: e1, e2, e4
	// @10: e1, e2, e3, e4
	static final String E1 = "e1";
	static final String E2 = "e2";
	static final String E3 = "e3";
	static final String E4 = "e4";
	
	static final String S_00 = "00";
	static final String S_01 = "01";
	static final String S_10 = "10";
	static final String S_11 = "11";
	
	
	/**
	 * After e1 then e2 the machine is in 01, which has no e3 edge, so e1,e2,e3 never occurs
	 * consecutively. S_11 gets no edges and adds no paths.
	 */
	@Override
	void createFSM() {
		// Build adjacency list from state 
		addEdge(S_00, E1, S_10);
		addEdge(S_00, E2, S_00);
		addEdge(S_00, E3, S_00);
		addEdge(S_00, E4, S_00);
		
		addEdge(S_10, E1, S_10);
		addEdge(S_10, E2, S_01);
		addEdge(S_10, E3, S_00);
		addEdge(S_10, E4, S_00);
		
		addEdge(S_01, E1, S_10);
		addEdge(S_01, E2, S_00);
		addEdge(S_01, E4, S_00);
		
	}
	
	public static void main(String[] args) {
		
		// Init
		AbsFSM fsm = new FSM3Cons();
		fsm.createFSM();
		
		printAllowableInteraction(fsm);
	}
	
	private static void printAllowableInteraction(AbsFSM fsm)  {
		for (int i=1; i < 5; i++){
			Set<List<String>> interaction = fsm.getAllPaths(i);
			System.out.println(i + "-way: "+ interaction.size());
		}
	}
}
