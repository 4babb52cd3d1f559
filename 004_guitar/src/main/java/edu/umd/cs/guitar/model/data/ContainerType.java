/*
 * A ComponentType that adds an optional Contents element of child components, which lets
 * containers nest inside containers.
 */
package edu.umd.cs.guitar.model.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A component that holds other components.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ContainerType extends ComponentType {

	@XmlElement(name = "Contents")
	protected ContentsType contents;

	/**
	 * Null when the container has no Contents element.
	 */
	public ContentsType getContents() {
		return contents;
	}

	public void setContents(ContentsType contents) {
		this.contents = contents;
	}
}
