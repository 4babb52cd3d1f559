/*
 * Holds a component's property list for JAXB field binding, and creates the list on first access.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The properties of a component.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AttributesType {

	@XmlElement(name = "Property")
	protected List<PropertyType> property;

	/**
	 * Creates an empty list on first call, so it never returns null; callers add to the returned
	 * live list.
	 */
	public List<PropertyType> getProperty() {
		if (property == null) {
			property = new ArrayList<PropertyType>();
		}
		return property;
	}

	public void setProperty(List<PropertyType> property) {
		this.property = property;
	}
}
