/*
 * Models a GUI as a finite-state machine whose edges are labelled with events, and enumerates the
 * event sequences it allows. Subclasses call addEdge from createFSM to fill adjacencyMap.
 * getAllPaths then walks it recursively from every state that has outgoing edges. printAllPaths
 * and toGraphviz render the same map as sorted text or DOT. The map is static, so all instances
 * and subclasses share it, and building two machines in one JVM merges their edges.
 */
package edu.umd.cs.guitar.fsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbsFSM {
	static Map<String, List<Edge>> adjacencyMap= new HashMap<>();
	abstract void createFSM();
	
	public StringBuffer printAllPaths(int length) {

		StringBuffer buff = new StringBuffer();

		Set<List<String>> paths = getAllPaths(length);
		List<String> sPath = new ArrayList<>();
		for (List<String> path: paths) {
			sPath.add(path.toString());
		}
		Collections.sort(sPath);
		
		for (String path: sPath) {
			buff.append(path);
			buff.append("\n");
		}

		return buff;
	}

	public Set<List<String>> getAllPaths(int length) {

		Set<List<String>> result = new HashSet<>();
		
		for (String states : adjacencyMap.keySet()) {
			result.addAll(getPathFromState(states, length));
		}

		return result;
	}

	/**
	 * Returns each event sequence of exactly this length starting at the state. For FSM2Cons, with
	 * length 2 from state "1" (e1 leads to 1, e3 leads to 0), it yields [e1,e1], [e1,e3], [e3,e1],
	 * [e3,e2] and [e3,e3].
	 */
	private  static Set<List<String>> getPathFromState(String state, int length) {
		Set<List<String>> result = new HashSet<>();
		
		List<Edge> lEdges = adjacencyMap.get(state);
		
		// State without outgoing edges
		if (lEdges == null) {
			return result;
		}
		
		// For length <= 1
		if (length <= 1) {
			for (Edge edge : lEdges) {
				List<String> sEdge = new ArrayList<>();
				sEdge.add(edge.event);
				result.add(sEdge);
			}
			
			return result;
		}
		
		// For length > 1
		for (Edge edge: lEdges) {
			Set<List<String>> prefixes = getPathFromState(edge.target, length - 1);
			for (List<String> aPrefix: prefixes) {
				List<String> sequence = new ArrayList<>();
				sequence.add(edge.event);
				sequence.addAll(aPrefix);
				result.add(sequence);
			}
			
		}
		
		
		return result;
	}
	
	/**
	 * Edges are appended, never replaced, so repeated calls add parallel edges; the path sets
	 * still collapse duplicate sequences.
	 */
	static void addEdge(String source, String event, String target) {
		List<Edge> edgeList = adjacencyMap.get(source);
		if (edgeList == null) {
			edgeList = new ArrayList<>();
			edgeList.add(new Edge(event, target));
		} else {
			edgeList.add(new Edge(event, target));
		}
		adjacencyMap.put(source, edgeList);
	}
	
	public static AbsFSM createFSMByName(String sAUTName) {
		AbsFSM fsm = null;
		
		// The name must be a simple class name in this package with an accessible no-argument
		// constructor; on failure the exception is printed and null returned.
		String sAUTFullClassName =  AbsFSM.class.getPackage().getName() + "." + sAUTName; 
		try {
			Class<?> converterClass = Class.forName(sAUTFullClassName);
			fsm = (AbsFSM)converterClass.newInstance();
		}  catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return fsm;
	}
	
	/**
	 * Edge labels are written unquoted inside the DOT attribute list.
	 */
	public StringBuffer toGraphviz() {
		StringBuffer result = new StringBuffer();
		result.append("digraph fsm {");
		result.append("\n");
		
		for (String source : adjacencyMap.keySet()) {
			for (Edge edge : adjacencyMap.get(source)) {
				result.append("\t");
				result.append(source + "->" + edge.target);
				result.append("[ label = " + edge.event + "]");
				result.append("\n");
			}
		}
		
		result.append("}");
		
		return result;
	}
}
