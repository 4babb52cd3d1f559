/*
 * Root XML element that lists one GUI entry per window of an application.
 */
package edu.umd.cs.guitar.model.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The GUI structure of an application: one GUI per window.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GUIStructure")
public class GUIStructure {

	@XmlElement(name = "GUI")
	protected List<GUIType> gui;

	/**
	 * Created on first access, so it never returns null; windows keep the order in which they were
	 * added or read.
	 */
	public List<GUIType> getGUI() {
		if (gui == null) {
			gui = new ArrayList<GUIType>();
		}
		return gui;
	}
}
