/*
 * JAXB registry whose create methods each return a new, empty model object with no child sets
 * filled in. For example, a machine from createEventMachine still needs its state and transition
 * sets assigned.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of the GUITAR data model.
 */
@XmlRegistry
public class ObjectFactory {

	public TestCase createTestCase() {
		return new TestCase();
	}

	public GUIStructure createGUIStructure() {
		return new GUIStructure();
	}

	public ContentsType createContentsType() {
		return new ContentsType();
	}

	/**
	 * Graphviz2EM calls this together with the two set factories and assigns both sets before it
	 * reads.
	 */
	public EventMachine createEventMachine() {
		return new EventMachine();
	}

	public EventStateSetType createEventStateSetType() {
		return new EventStateSetType();
	}

	public EventStateType createEventStateType() {
		return new EventStateType();
	}

	public EventSetType createEventSetType() {
		return new EventSetType();
	}

	public TransitionSetType createTransitionSetType() {
		return new TransitionSetType();
	}

	public TransitionType createTransitionType() {
		return new TransitionType();
	}

	public EventSequenceType createEventSequenceType() {
		return new EventSequenceType();
	}
}
