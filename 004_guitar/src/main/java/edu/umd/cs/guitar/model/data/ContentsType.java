/*
 * The ordered child list of a container, where JAXB maps each Widget element to a ComponentType
 * and each Container element to a ContainerType, all in one shared list.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * The children of a container, widgets and containers in their order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ContentsType {

	/**
	 * When reading, the element name picks the runtime type; when writing, the object's class
	 * picks the element name, so a ContainerType is written as Container.
	 */
	@XmlElements({
			@XmlElement(name = "Widget", type = ComponentType.class),
			@XmlElement(name = "Container", type = ContainerType.class) })
	protected List<ComponentType> widgetOrContainer;

	/**
	 * Created on first use and never null; add children to the returned list.
	 */
	public List<ComponentType> getWidgetOrContainer() {
		if (widgetOrContainer == null) {
			widgetOrContainer = new ArrayList<ComponentType>();
		}
		return widgetOrContainer;
	}
}
