/*
 * One event state, identified by its id and holding the set of events available in it; it can also
 * be read or written as a root XML element on its own.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An event state: its id, whether it is the initial one, and the set of
 * events available in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EventState")
public class EventStateType {

	@XmlElement(name = "EventStateId")
	protected String eventStateId;
	/**
	 * A Boolean rather than a boolean, so it can be absent: the code that checks it with
	 * Boolean.TRUE.equals treats null and false alike as not initial.
	 */
	@XmlElement(name = "Initial")
	protected Boolean initial;
	@XmlElement(name = "EventSet")
	protected EventSetType eventSet;

	public String getEventStateId() {
		return eventStateId;
	}

	public void setEventStateId(String eventStateId) {
		this.eventStateId = eventStateId;
	}

	/**
	 * May return null, so compare it with Boolean.TRUE instead of unboxing it.
	 */
	public Boolean isInitial() {
		return initial;
	}

	public void setInitial(Boolean initial) {
		this.initial = initial;
	}

	public EventSetType getEventSet() {
		return eventSet;
	}

	public void setEventSet(EventSetType eventSet) {
		this.eventSet = eventSet;
	}
}
