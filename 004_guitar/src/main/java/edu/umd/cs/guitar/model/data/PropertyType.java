package edu.umd.cs.guitar.model.data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A named property of a component and its values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PropertyType {

	@XmlElement(name = "Name")
	protected String name;
	@XmlElement(name = "Value")
	protected List<String> value;

	public String getName() {
		return name;
	}
}
