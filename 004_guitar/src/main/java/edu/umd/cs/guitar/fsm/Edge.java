package edu.umd.cs.guitar.fsm;

/***
 * A directed edge connect to a state
 */
class Edge {
	/**
	 * Event that labels the transition. target is the state it leads to.
	 */
	String event;
	String target;

	public Edge(String event, String target) {
		this.event = event;
		this.target = target;
	}
}
