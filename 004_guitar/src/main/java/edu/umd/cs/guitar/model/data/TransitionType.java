/*
 * One edge of an event machine: source and target hold event state ids as plain strings, and the
 * event sequence lists the events that lead from one to the other.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A transition from the source event state to the target event state by an
 * event sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TransitionType {

	/**
	 * Ids are compared by string equality with EventStateType ids; nothing here checks that such a
	 * state exists.
	 */
	@XmlElement(name = "Source")
	protected String source;
	@XmlElement(name = "Target")
	protected String target;
	@XmlElement(name = "EventSequence")
	protected EventSequenceType eventSequence;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * Null until set; the Graphviz writer and the duplicate check call getEventId on it directly,
	 * so every stored transition needs one.
	 */
	public EventSequenceType getEventSequence() {
		return eventSequence;
	}

	public void setEventSequence(EventSequenceType eventSequence) {
		this.eventSequence = eventSequence;
	}
}
