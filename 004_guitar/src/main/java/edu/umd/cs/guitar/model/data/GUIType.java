/*
 * One window, holding its top container as a single Container element.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One window: its top container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GUIType {

	@XmlElement(name = "Container")
	protected ContainerType container;

	/**
	 * Returns null if no Container element was present.
	 */
	public ContainerType getContainer() {
		return container;
	}

	public void setContainer(ContainerType container) {
		this.container = container;
	}
}
