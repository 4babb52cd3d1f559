package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An event-flow graph: the events of a GUI and the events that may follow
 * each of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "EFG")
public class EFG {

	@XmlElement(name = "Event")
	protected List<EventType> event;

	public List<EventType> getEvent() {
		if (event == null) {
			event = new ArrayList<EventType>();
		}
		return event;
	}
}
