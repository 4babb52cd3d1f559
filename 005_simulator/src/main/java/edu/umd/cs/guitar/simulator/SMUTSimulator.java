package edu.umd.cs.guitar.simulator;

import edu.umd.cs.guitar.experiment.EMTCGeneratorInteraction;
import edu.umd.cs.guitar.model.IO;
import edu.umd.cs.guitar.model.data.EFG;
import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.EventSequenceType;
import edu.umd.cs.guitar.model.data.EventSetType;
import edu.umd.cs.guitar.model.data.EventStateSetType;
import edu.umd.cs.guitar.model.data.EventStateType;
import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.model.data.TransitionSetType;
import edu.umd.cs.guitar.model.data.TransitionType;
import edu.umd.cs.guitar.model.wrapper.EventMachineWrapper;
import edu.umd.cs.guitar.model.wrapper.EventStateSetTypeWrapper;
import edu.umd.cs.guitar.model.wrapper.TransitionSetTypeWrapper;
import edu.umd.cs.guitar.simulator.aut.CmpdSearch;
import edu.umd.cs.guitar.simulator.aut.GAUTSimulator;
import edu.umd.cs.guitar.testcase.plugin.EFGTestCaseGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SMUTSimulator {

	/* Name of the simulated AUT class that executes the test cases */
	private static final String AUT_NAME = "CmpdSearchWithDummy";

	private static final String EM_FILE_PREFIX = "em";
	private static final String EVENT_MACHINES_DIR = "event_machines";
	/**
	 * This is the default. main replaces it with the second command-line argument.
	 */
	private static int EM_INTERACTION_LENGTH = 3;

	public SMUTSimulator(GAUTSimulator aut) {
		this.aut = aut;
	}

	/**
	 * Generates test cases from the EFG, synthesizes an event machine from
	 * their executions and then refines it over several rounds.
	 */
	private void execute() {
		System.out.println("==========================================");
		System.out.println("1. Generating test cases from EFG....");
		// Read in EFG file
		EFG efg = (EFG) IO.readObjFromFile(EFG_FILE, EFG.class);
		EFGTestCaseGenerator efgTestCaseGenerator = new EFGTestCaseGenerator();
		
		// generate test cases
		Set<List<String>> initialTestSuite = efgTestCaseGenerator.generate(efg, 2, 0);
		List<EventTrace> exeTraceSet = new ArrayList<EventTrace>();
		// execute each test case
		for(List<String> testcase: initialTestSuite){
			System.out.println(testcase);
			// A new instance is created for each test case, so no instance state carries over
			// between executions.
			GAUTSimulator simulator = getAUTSimulatorByName(AUT_NAME);
			EventTrace executionTrace = simulator.getExecutionTrace(testcase);
			exeTraceSet.add(executionTrace);
		}
		
		System.out.println("==========================================");
		System.out.println("2. Synthesizing Event Machine....");
		EventMachine initialEM = factory.createEventMachine();
		initialEM = getEMFromExeTraceSet(initialEM, exeTraceSet);
		
		System.out.println("==========================================");
		System.out.println("3. Generate test case from new EM....");
		// Now work with initial EM... 
		EventMachine em = initialEM;
		new File(EVENT_MACHINES_DIR).mkdirs();
		// Runs five refinement rounds. Each round writes and prints the current machine, then
		// feeds the traces of its own test suite back in.
		for(int i = 0; i < 5; i++) {
			EMTCGeneratorInteraction emTestCaseGenerator = 
					new EMTCGeneratorInteraction(em);
			List<List<String>> emTestSuite = 
				emTestCaseGenerator.genTestCaseInteraction(EM_INTERACTION_LENGTH);

			
			// For example, with length 3 in round 0 this gives "em_3_0" and the file
			// event_machines/em_3_0.dot, in the directory created above.
			String emFileName=EM_FILE_PREFIX + "_" + EM_INTERACTION_LENGTH + "_" + i;
			// Try to get a new em and write it down
			final String OUTPUT_DOT_FILE = EVENT_MACHINES_DIR 
					+ File.separator 
					+ emFileName 
					+ ".dot";
			
			writeEM(em, emFileName, OUTPUT_DOT_FILE);
			System.out.println("--------------------------------");
			System.out.println("EM Statistic:");
			System.out.println("# Node: " + em.getEventStateSet().getEventState().size());
			System.out.println("# Edge: " + em.getTransitionSet().getTransition().size());
			System.out.println("# Test cases generated:" + emTestSuite.size());
			// print out the graphviz notation
			System.out.println("Graphviz representation:  ");
			System.out.println(new EventMachineWrapper(em).toGraphviz(emFileName));
			
			// now try to generate another em from the previous em
			exeTraceSet = new ArrayList<EventTrace>();
			for(List<String> testcase: emTestSuite){
				// As in step 1, a new simulator instance is used per test case.
				GAUTSimulator simulator = getAUTSimulatorByName(AUT_NAME);
				EventTrace executionTrace = simulator.getExecutionTrace(testcase);
				exeTraceSet.add(executionTrace);
			}
			
			System.out.println("Total executions:  " + emTestSuite.size());
			// The next round extends the current machine rather than starting empty, so states and
			// transitions accumulate across rounds.
			em = getEMFromExeTraceSet(em, exeTraceSet);
		}
}

	/**
	 * Obtain an instance of a simulated AUT by its class name, looked up in
	 * the package of GAUTSimulator.
	 * 
	 * @param sAUTName
	 *            the simple class name of the simulated AUT
	 * @return a new instance of the AUT simulator, or null if it could not be
	 *         created
	 */
	
	private GAUTSimulator getAUTSimulatorByName(String sAUTName) {

		GAUTSimulator simulator = null;
		// With AUT_NAME this resolves to edu.umd.cs.guitar.simulator.aut.CmpdSearchWithDummy.
		final String sAUTMainClassName = GAUTSimulator.class.getPackage()
				.getName()
				+ "." + sAUTName;

		try {
			Class<?> converterClass = Class.forName(sAUTMainClassName);
			// This needs an accessible no-argument constructor. The three caught failures are
			// printed and null is returned.
			simulator = (GAUTSimulator) converterClass.newInstance();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return simulator;
}

	private void writeEM(EventMachine em, String emName, String filename){
		StringBuffer result = new EventMachineWrapper(em).toGraphviz(emName);
		// Create file 
		try (FileWriter fstream = new FileWriter(filename);
				BufferedWriter out = new BufferedWriter(fstream)) {
			out.write(result.toString());
			//Close the output stream
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private EventMachine getEMFromExeTraceSet(EventMachine em, List<EventTrace> exeTraceSet){
		EventMachineWrapper wEM = new EventMachineWrapper(em);
		
		// If the EM has no initial EventState yet, build it from the first execution
		EventStateType initialES = wEM.getInitialEventState();
		if(initialES == null){
			// With no traces and no initial state there is nothing to build from, so the machine
			// is returned unchanged.
			if(exeTraceSet.size() < 1) return em;
			
			EventStateSetType eventStateSet = em.getEventStateSet();
			if(eventStateSet == null){
				eventStateSet = factory.createEventStateSetType();
			}
			// The set is assigned back in case it was just created, so the initial state added
			// below is reachable from the machine.
			em.setEventStateSet(eventStateSet);
			initialES = factory.createEventStateType();
			// It is stored before any trace is replayed, so the state-set size counts it when new
			// IDs are numbered.
			eventStateSet.getEventState().add(initialES);
			EventTrace firstExeTrace = exeTraceSet.get(0);
			
			initialES.setInitial(true);
			// The initial state takes index 0 with the same prefix as the size-based IDs, which
			// keeps later IDs from colliding with it.
			initialES.setEventStateId(EVENT_STATE_ID_PREFIX + "0");
			

			// create essential fields of the initial EventStateType
			EventSetType eventSet = factory.createEventSetType();
			// Only the first trace's starting event set defines the initial state. Later traces
			// are assumed to begin in that same state.
			eventSet.setEventId(new ArrayList<String>(firstExeTrace.intitialES));
			initialES.setEventSet(eventSet);
			
		}
			
		for(EventTrace exeTrace: exeTraceSet){
			em = getEMFromSingleExeTrace(em, exeTrace);
		}
		return em;
	}
	
	private EventMachine getEMFromSingleExeTrace(EventMachine em, EventTrace exeTrace){
		EventMachineWrapper wEM = new EventMachineWrapper(em);

		EventStateSetType eventStateSet = wEM.getEventStateSet();
		if(eventStateSet == null){
			eventStateSet = factory.createEventStateSetType();
		}

		// Get the wrapper for modification....
		EventStateSetTypeWrapper wEventStateSet 
			= new EventStateSetTypeWrapper(wEM.getEventStateSet());
		// we can't set this directly.. we need to check with the TransitionType...
		
		// TransitionSetType
		TransitionSetType transitionSet = wEM.getTransitionSet();
		if(transitionSet == null){
			transitionSet = factory.createTransitionSetType();
		}
		TransitionSetTypeWrapper wTransitionSet
			= new TransitionSetTypeWrapper(wEM.getTransitionSet());
		
		// a transition can be obtained from two states and an EventSequence
		// we can identify the eventsequence by eventid, if two transitions have the same sequence
		// then they are equal.
		// we can identify the eventstate by modelID, if two EventState have the same ModelID
		// then they are treated as the same.
		// 
		// the executed steps of this trace
		List<EventEffect> eventEffectList;
		
		eventEffectList = exeTrace.eventEffect;
		
		// initial EventState
		EventStateType sourceEventState;
		sourceEventState = wEM.getInitialEventState();
		
		// target event state
		EventStateType targetEventState = null;
		EventSetType eventSet = null;
		
		// extract eventsequences, and iterate over this sequences... 
		for(int i = 0; i < eventEffectList.size(); i++){
			EventEffect step = eventEffectList.get(i);
			

			/* The following branches either update or create a new EventSet of
			   the target EventState and its Transistion Type. */
			
			if(step.eventState == null) break;
			
			// if there is no available event, then we don't really need to set the eventstateset
			// we just need to expand one edge and prepare next state. We won't know either
			// the targeteventstate is new or not at this moment...
			
			// Start to extract EventState from the screen.
			// NOTE: We will reach here even there is no event available.
			
			// Set eventSet of current targetEventState (we will modify this later after knowing the target is new)
			eventSet = factory.createEventSetType();
			// The event IDs are copied, so the machine does not share the trace's list.
			eventSet.setEventId(new ArrayList<String>(step.eventState));

			// ONLY using EventSet to construct an EventState is wrong. 
			// It could be empty (no event available), then implicitly we can
			// say the targetEventState has the same set as source event state
			// But it can be non-empty.
			targetEventState = factory.createEventStateType();
			targetEventState.setEventSet(eventSet);
			
			// find targetEventState ID 
			String targetID;

			// States are matched only by their event set. An event set seen before reuses the
			// stored ID, and this fresh object is then used only to carry that ID forward as the
			// next source.
			targetID = wEventStateSet.getEventStateID(targetEventState);
			// then the targetEventState is new...
			if(targetID == null){
				// IDs follow the count of states already stored, taken before the add. The initial
				// state is stored as es0, so the first new state becomes es1, the next es2, and so
				// on. This only stays unique while states are added and never removed.
				targetID = "es" + wEventStateSet.size();
				wEventStateSet.add(targetEventState);
			}
			// we have an ID for each targetEventState
			targetEventState.setEventStateId(targetID);
			
			// find the sourceState id ... we should have a source state here....
			String sourceID;

			sourceID = sourceEventState.getEventStateId();
			
			// prepare transition
			EventSequenceType eventSequence = factory.createEventSequenceType();
			// Each transition carries a sequence of exactly one event, the one executed in this
			// step.
			eventSequence.getEventId().add(step.event);
			TransitionType transition = factory.createTransitionType();
			transition.setSource(sourceID);
			transition.setTarget(targetID);
			
			if("e3".equals(step.event) && "es3".equals(sourceID) && "es2".equals(targetID)){
				System.out.println("GOT HERE");
				System.out.println("=============================");
				System.out.println(exeTrace);
				System.out.println("=============================");
			}
			
			transition.setEventSequence(eventSequence);
			
			wTransitionSet.add(transition);
			
			// The next step's transition starts where this one ended, so steps must be processed
			// in trace order.
			sourceEventState = targetEventState;
			
		}
		
		// The wrapped sets are written back before the wrapper is returned as the updated machine.
		wEM.setEventStateSet(wEventStateSet);
		wEM.setTransitionSet(wTransitionSet);
		return wEM;
	}

	/* The Java AUT */
	GAUTSimulator aut;
	
	static ObjectFactory factory;
	private static final String EVENT_STATE_ID_PREFIX = "es";

	static {
		factory = new ObjectFactory();
	}

	static String EFG_FILE;
	
	/**
	 * Entry point: takes the initial EFG file and the interaction length.
	 */
	public static void main(String[] args) {
		// Both the EFG file and the interaction length are required.
		if (args.length < 2) {
			System.out.println("Usage: LAUNCHER  <initial efg file> <length> ");
			System.exit(1);
		}

		EFG_FILE = args[0];
		// A non-integer length throws NumberFormatException here.
		EM_INTERACTION_LENGTH = Integer.parseInt(args[1]); 
		System.out.println("========================");
		System.out.println("SMUT simulator");
		System.out.println("========================");
		
		GAUTSimulator aut = new CmpdSearch();
		
		SMUTSimulator smut = new SMUTSimulator(aut);
		smut.execute();
	}
}
