package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An event of an event-flow graph and the ids of the events that may follow
 * it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EventType {

	@XmlElement(name = "EventId")
	protected String eventId;
	@XmlElement(name = "Follows")
	protected List<String> follows;

	public String getEventId() {
		return eventId;
	}

	public List<String> getFollows() {
		if (follows == null) {
			follows = new ArrayList<String>();
		}
		return follows;
	}
}
