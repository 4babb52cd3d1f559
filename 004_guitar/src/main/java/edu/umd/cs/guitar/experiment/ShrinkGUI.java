/*
 * Loads a GUI structure, strips every component's properties down to the names in
 * FILTER_PROPERTIES_LIST, recursing through nested containers, and writes the result. The loaded
 * objects are modified in place and returned, so the output shares them with the input. Only the
 * top-level structure and each container's contents list are newly created.
 */
package edu.umd.cs.guitar.experiment;

import edu.umd.cs.guitar.model.IO;
import edu.umd.cs.guitar.model.data.AttributesType;
import edu.umd.cs.guitar.model.data.ComponentType;
import edu.umd.cs.guitar.model.data.ContainerType;
import edu.umd.cs.guitar.model.data.ContentsType;
import edu.umd.cs.guitar.model.data.GUIStructure;
import edu.umd.cs.guitar.model.data.GUIType;
import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.model.data.PropertyType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShrinkGUI {

	static ObjectFactory factory = new ObjectFactory(); 

	public static void main(String[] args) {
		// Too few arguments prints the usage, then still falls through to "Done" and returns
		// normally.
		if (args.length < 2) {
			System.out.println("Usage: " + ShrinkGUI.class.getName() + "<input GUI> <output GUI>");
		} else {
			String sInputFile = args[0];
			String sOutputFile = args[1];
			
			GUIStructure inputGUIStructure = (GUIStructure)IO.readObjFromFile(sInputFile, GUIStructure.class);
			GUIStructure outGUIStructure   = shrinkGUIStructure(inputGUIStructure);
			
			IO.writeObjToFile(outGUIStructure, sOutputFile);
		}
		
		
		//DEbug
		System.out.println("Done");

	}

	private static GUIStructure shrinkGUIStructure(
			GUIStructure inputGUIStructure) {
		GUIStructure newGUIStructure = factory.createGUIStructure();
		
		for (GUIType gui : inputGUIStructure.getGUI()) {
			GUIType newGUI = shrinkGUI(gui);
			
			newGUIStructure.getGUI().add(newGUI);
		}
		
		return newGUIStructure;
	}

	private static GUIType shrinkGUI(GUIType gui) {
		ComponentType container = gui.getContainer();
		ComponentType newContainer = shrinkComponnent(container);
		// The cast holds because shrinkComponnent returns the same object it was given, and a
		// ContainerType was passed in.
		gui.setContainer((ContainerType)newContainer);
		return gui;
	}

	/**
	 * Names are compared exactly with String.equals, so "id" or "title" would be dropped.
	 */
	static List<String> FILTER_PROPERTIES_LIST = Arrays.asList("ID", "Title", "Type", "ReplayableAction", "Invokelist") ;
	private static ComponentType shrinkComponnent(ComponentType component) {
		AttributesType attributes = component.getAttributes();
		if (attributes != null) {
			List<PropertyType> newPropertyList = new ArrayList<PropertyType>();
			for (PropertyType p : attributes.getProperty()) {
				String sName = p.getName();
				// Properties with no name are discarded along with the unlisted ones.
				if (sName == null) 
					continue;
				if (FILTER_PROPERTIES_LIST.contains(p.getName())) {
					newPropertyList.add(p);
				}
			}
			attributes.setProperty(newPropertyList);
		}
		
		if (component instanceof ContainerType) {
			ContainerType container = (ContainerType)component;
			ContentsType newContents = factory.createContentsType();
			// Children are shrunk depth-first and re-added to a fresh contents list in their
			// original order.
			for (ComponentType child : container.getContents().getWidgetOrContainer()) {
				ComponentType newChild = shrinkComponnent(child);
				newContents.getWidgetOrContainer().add(newChild);
			}
			container.setContents(newContents);
		}
		
		component.setAttributes(attributes);
		return component;
	}

}
