/*
 * Like FSM2Cons, except e3 keeps state 1. Once e1 occurs, e2 can never follow, not even after e3.
 * main prints the number of allowed sequences of each length from one to four.
 */
package edu.umd.cs.guitar.fsm;

import java.util.List;
import java.util.Set;

public class FSM2Excl extends AbsFSM {

	//Input: e1, e2, e3
	// States: 
	// @0: e1, e2, e3
	// @1: e1, e3
	static final String E1 = "e1";
	static final String E2 = "e2";
	static final String E3 = "e3";
	
	static final String S_0 = "0";
	static final String S_1 = "1";

	@Override
	void createFSM() {
		// Build adjacency list from state 
		addEdge(S_0, E1, S_1);
		addEdge(S_0, E2, S_0);
		addEdge(S_0, E3, S_0);
		
		
		addEdge(S_1, E1, S_1);
		addEdge(S_1, E3, S_1);

	}
	
	public static void main(String[] args) {
		
		// Init
		AbsFSM fsm = new FSM2Excl();
		fsm.createFSM();
		
		printAllowableInteraction(fsm);
	}
	
	private static void printAllowableInteraction(AbsFSM fsm) {
		// At length 3, [e1,e3,e2] is excluded here, while the FSM2Cons machine allows it.
		for (int i=1; i < 5; i++){
			Set<List<String>> interaction = fsm.getAllPaths(i);
			System.out.println(i + "-way: "+ interaction.size());
		}
		
	}

}
