/*
 * All transitions of an event machine, each written as a Transition element.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The transitions of an event machine.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TransitionSetType {

	@XmlElement(name = "Transition")
	protected List<TransitionType> transition;

	/**
	 * Never null; TransitionSetTypeWrapper shares this list and skips duplicates, while direct
	 * adds here keep every entry.
	 */
	public List<TransitionType> getTransition() {
		if (transition == null) {
			transition = new ArrayList<TransitionType>();
		}
		return transition;
	}
}
