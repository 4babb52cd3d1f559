/*
 * Base GUI element bound by JAXB through its fields, carrying only an optional attributes element;
 * ContainerType extends it.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A GUI component (a widget) and its attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentType {

	@XmlElement(name = "Attributes")
	protected AttributesType attributes;

	/**
	 * Returns null when no Attributes element was read or set.
	 */
	public AttributesType getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributesType attributes) {
		this.attributes = attributes;
	}
}
