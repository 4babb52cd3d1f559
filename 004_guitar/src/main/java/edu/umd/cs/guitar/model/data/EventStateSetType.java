/*
 * The list of all event states of a machine, each written as an EventState element.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The event states of an event machine.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EventStateSetType {

	@XmlElement(name = "EventState")
	protected List<EventStateType> eventState;

	/**
	 * Created on first use and returned live, so states added to it become part of the machine;
	 * EventStateSetTypeWrapper shares this same list.
	 */
	public List<EventStateType> getEventState() {
		if (eventState == null) {
			eventState = new ArrayList<EventStateType>();
		}
		return eventState;
	}
}
