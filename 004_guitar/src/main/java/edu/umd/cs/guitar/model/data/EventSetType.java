/*
 * The event ids available in one event state, written as repeated EventId elements; order does not
 * matter when EventStateSetTypeWrapper compares states as sets.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The events available in an event state.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EventSetType {

	@XmlElement(name = "EventId")
	protected List<String> eventId;

	/**
	 * Never returns null: after setEventId(null) the next call makes a new empty list.
	 */
	public List<String> getEventId() {
		if (eventId == null) {
			eventId = new ArrayList<String>();
		}
		return eventId;
	}

	public void setEventId(List<String> eventId) {
		this.eventId = eventId;
	}
}
