/*
 * Synthesizes an event machine, a graph of event states joined by event-labelled transitions, from
 * execution traces. getEMFromTestSuite turns test cases into traces through a simulator and passes
 * them to getEMFromExeTraceSet. That method makes sure an initial state exists, folds every trace
 * in with getEMFromSingleExeTrace, then normalizes the machine with EMNormalizer. Each
 * single-trace pass walks the trace's steps from the initial state, reusing or adding a target
 * state per step and adding one transition per step.
 */
package edu.umd.cs.guitar.model.generator;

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
import edu.umd.cs.guitar.simulator.EventEffect;
import edu.umd.cs.guitar.simulator.EventTrace;
import edu.umd.cs.guitar.simulator.aut.GAUTSimulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EMSynthesizer 
{
    static ObjectFactory factory = new ObjectFactory();
    private static final String EVENT_STATE_ID_PREFIX = "es";
    
    public EventMachine getEMFromTestSuite(
        EventMachine em, Set<List<String>> testsuite, GAUTSimulator simulator)
    {
        List<EventTrace> exeTraceSet = new ArrayList<EventTrace> ();
        for (List<String> testcase : testsuite)
        {
            System.out.println(testcase);
            EventTrace executionTrace = simulator.getExecutionTrace(testcase);
            exeTraceSet.add(executionTrace);
        }

        return getEMFromExeTraceSet(em, exeTraceSet);
    }
    
    public EventMachine getEMFromExeTraceSet(
        EventMachine em, List<EventTrace> exeTraceSet)
    {
        // get the existing initial event state
        EventMachineWrapper wEM = new EventMachineWrapper(em);
        EventStateType initialES = wEM.getInitialEventState();

        // create new initial event state
        if (initialES == null) {
            // With no traces there is nothing to seed the initial state from, so the machine is
            // returned as is, without normalization.
            if (exeTraceSet.size() < 1) {
                // empty exe trace. 
                return em;
            }

            EventStateSetType eventStateSet = em.getEventStateSet();
            if (eventStateSet == null) {
                eventStateSet = factory.createEventStateSetType();
            }
            // The set is attached to the machine before the initial state goes into it, so a
            // machine without one gets a fresh set.
            em.setEventStateSet(eventStateSet);

            initialES = factory.createEventStateType();
            eventStateSet.getEventState().add(initialES);

            // Only the first trace's initial event set defines es0; every trace is later chained
            // from this same state.
            EventTrace firstExeTrace = exeTraceSet.get(0);
            initialES.setInitial(true);
            initialES.setEventStateId(EVENT_STATE_ID_PREFIX + "0");

            EventSetType eventSet = factory.createEventSetType();
            eventSet.setEventId(
                new ArrayList<String>(firstExeTrace.getIntitialES()));
            initialES.setEventSet(eventSet);
        }

        // process all execution traces
        for (EventTrace exeTrace : exeTraceSet) {
            // Each pass returns a new wrapper around the machine, which the next pass wraps again.
            em = getEMFromSingleExeTrace(em, exeTrace);
        }

        // normalize the event machine
        EMNormalizer normalizer = new EMNormalizer ();
        em = normalizer.normalizeEM(em, exeTraceSet);

        return em;
    }

    public EventMachine getEMFromSingleExeTrace(
        EventMachine em, EventTrace exeTrace)
    {
        // existing event state set and transition set
        EventMachineWrapper wEM = new EventMachineWrapper(em);
        EventStateSetType eventStateSet = wEM.getEventStateSet();
        if (eventStateSet == null) {
            eventStateSet = factory.createEventStateSetType();
        }
        EventStateSetTypeWrapper wEventStateSet =
            new EventStateSetTypeWrapper(wEM.getEventStateSet());

        TransitionSetType transitionSet = wEM.getTransitionSet();
        if (transitionSet == null) {
            transitionSet = factory.createTransitionSetType();
        }
        TransitionSetTypeWrapper wTransitionSet =
            new TransitionSetTypeWrapper(wEM.getTransitionSet());

        List<EventEffect> eventEffectList = exeTrace.eventEffect;

        // Requires an initial event state, which getEMFromExeTraceSet creates when missing; called
        // directly on a machine without one, the first step throws a NullPointerException when
        // reading the source id.
        EventStateType sourceEventState = wEM.getInitialEventState();
        
        for (int i = 0; i < eventEffectList.size(); i ++)
        {
            EventEffect step = eventEffectList.get(i);
            
            // last step is special: no more event state after that
            // to process.
            Set<String> availableEvents = step.eventState;
            // A null state marks a step that could not run, so it and all later steps add nothing.
            if (availableEvents == null) {
                break;
            }
            
            // add the event state
            EventSetType eventSet = factory.createEventSetType();
            List<String> lAvailableEvent = new ArrayList<String>(availableEvents);
            eventSet.setEventId(lAvailableEvent);
            
            EventStateType targetEventState = factory.createEventStateType();
            targetEventState.setEventSet(eventSet);
            
            String targetID;
            // The lookup is done with a state holding only its event set. With only es0 present,
            // size is 1, so the first unmatched state becomes es1 and the next es2.
            if ((targetID = wEventStateSet.getEventStateID(targetEventState)) == null)
            {
                // new ES, assign the new ID
                targetID = EVENT_STATE_ID_PREFIX + wEventStateSet.size();
                wEventStateSet.add(targetEventState);
            }
            // The id is set in both branches so this object can serve as the next step's source
            // even when an existing state matched and it was not added.
            targetEventState.setEventStateId(targetID);
                                                
            String sourceID = sourceEventState.getEventStateId();
            
            EventSequenceType eventSequence = factory.createEventSequenceType();
            // Every transition carries a one-event sequence: the event whose effect produced the
            // target state.
            eventSequence.getEventId().add(step.event);
            
            // add the transition
            TransitionType transition = factory.createTransitionType();
            transition.setSource(sourceID);
            transition.setTarget(targetID);
            transition.setEventSequence(eventSequence);
            wTransitionSet.add(transition);
            
            sourceEventState = targetEventState;
        }
        
        // update the information to the new event machine
        wEM.setEventStateSet(wEventStateSet);
        wEM.setTransitionSet(wTransitionSet);
        
        // The wrapper itself is returned as the updated machine.
        return wEM;
    }
}
