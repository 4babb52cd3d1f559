/*
 * Root XML element of an event machine, holding its state set and transition set as two child
 * elements; EventMachineWrapper reads these fields and Graphviz2EM fills them.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An event machine: event states (sets of available events) and the
 * transitions (event sequences) between them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EventMachine")
public class EventMachine {

	@XmlElement(name = "EventStateSet")
	protected EventStateSetType eventStateSet;
	@XmlElement(name = "TransitionSet")
	protected TransitionSetType transitionSet;

	/**
	 * Unlike the list getters in this package, these return null until a set is assigned, so a
	 * machine made by the factory needs both setters called before any states or transitions are
	 * added.
	 */
	public EventStateSetType getEventStateSet() {
		return eventStateSet;
	}

	public void setEventStateSet(EventStateSetType eventStateSet) {
		this.eventStateSet = eventStateSet;
	}

	public TransitionSetType getTransitionSet() {
		return transitionSet;
	}

	public void setTransitionSet(TransitionSetType transitionSet) {
		this.transitionSet = transitionSet;
	}
}
