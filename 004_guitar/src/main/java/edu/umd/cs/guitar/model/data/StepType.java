package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One step of a test case: the event it performs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StepType {

	@XmlElement(name = "EventId")
	protected String eventId;
}
