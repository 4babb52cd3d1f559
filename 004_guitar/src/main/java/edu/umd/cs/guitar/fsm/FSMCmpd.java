package edu.umd.cs.guitar.fsm;

import java.util.List;
import java.util.Set;

public class FSMCmpd extends AbsFSM{

	//Input: e1, e2, e3, e4, e5
	 
	// States: 
	// 0000: e1, e2, e3, e4, e5
	// 0001: e1, e3, e4, e5 
	// 0010: e1, e2, e3, e4
	// 0100: e1, e2, e3, e4, e5
	// 0101: e1, e3, e4, e5
	// 0110: e1, e2, e3, e4
	// 1100: e1, e2, e3, e5
	static final String E1 = "e1";
	static final String E2 = "e2";
	static final String E3 = "e3";
	static final String E4 = "e4";
	static final String E5 = "e5";
	
	static final String S_0000 = "0000";
	static final String S_0001 = "0001";
	static final String S_0010 = "0010";
	static final String S_0011 = "0011";
	
	static final String S_0100 = "0100";
	static final String S_0101 = "0101";
	static final String S_0110 = "0110";
	static final String S_0111 = "0111";
	
	static final String S_1000 = "1000";
	static final String S_1001 = "1001";
	static final String S_1010 = "1010";
	static final String S_1011 = "1011";
	
	static final String S_1100 = "1100";
	static final String S_1101 = "1101";
	static final String S_1110 = "1110";
	static final String S_1111 = "1111";

	/**
	 * Sixteen state names are declared, but only the seven listed above get edges, and the others
	 * never appear in a path. Every e1 lands in 0001 or 0101, neither of which has e2, so e2 never
	 * directly follows e1. Every e2 lands in 0010 or 0110, which lack e5. Their e3 leads to 1100,
	 * which lacks e4, so e2,e3,e4 never occurs.
	 */
	@Override
	void createFSM() {
		
		// Build adjacency list from state 
		// State 0000
		addEdge(S_0000, E1, S_0001);
		addEdge(S_0000, E2, S_0010);
		addEdge(S_0000, E3, S_0100);
		addEdge(S_0000, E4, S_0000);
		addEdge(S_0000, E5, S_0000);
		
		// State 0001
		addEdge(S_0001, E1, S_0001);
		addEdge(S_0001, E3, S_0100);
		addEdge(S_0001, E4, S_0000);
		addEdge(S_0001, E5, S_0000);
		
		// State 0010
		addEdge(S_0010, E1, S_0001);
		addEdge(S_0010, E2, S_0010);
		addEdge(S_0010, E3, S_1100);
		addEdge(S_0010, E4, S_0000);
		
		// State 0100
		addEdge(S_0100, E1, S_0001);
		addEdge(S_0100, E2, S_0110);
		addEdge(S_0100, E3, S_0100);
		addEdge(S_0100, E4, S_0100);
		addEdge(S_0100, E5, S_0100);
		// State 0101
		addEdge(S_0101, E1, S_0101);
		addEdge(S_0101, E3, S_0100);
		addEdge(S_0101, E4, S_0100);
		addEdge(S_0101, E5, S_0100);
		
		// State 0110
		addEdge(S_0110, E1, S_0101);
		addEdge(S_0110, E2, S_0110);
		addEdge(S_0110, E3, S_1100);
		addEdge(S_0110, E4, S_0100);
		// State 1100
		addEdge(S_1100, E1, S_0101);
		addEdge(S_1100, E2, S_0110);
		addEdge(S_1100, E3, S_0100);
		addEdge(S_1100, E5, S_0100);
		
	}
	
	public static void main(String[] args) {
		// Init
		AbsFSM fsm = new FSMCmpd();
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
