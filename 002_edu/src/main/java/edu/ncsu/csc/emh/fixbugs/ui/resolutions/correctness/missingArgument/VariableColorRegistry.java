/*
 * Holds one shared palette of eleven colors and a name-to-index map so variables can be drawn in
 * consistent colors. init must run before register, getColor or getIndex, and dispose releases the
 * colors and drops both structures until the next init.
 */
package edu.ncsu.csc.emh.fixbugs.ui.resolutions.correctness.missingArgument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class VariableColorRegistry {
	private static Logger fLogger = Logger.getLogger(VariableColorRegistry.class.getName());
	static {
		fLogger.setLevel(Level.WARNING); 
	}
	
	private static VariableColorRegistry instance = null;		
	/**
	 * Lazily created single instance; synchronized so concurrent first calls get the same object.
	 */
	public static synchronized VariableColorRegistry getInstance(){
		if(instance == null){
			instance = new VariableColorRegistry();
		}
		return instance;
	}

	private VariableColorRegistry(){}
	
	public void init() {
		fLogger.info("VariableColorRegistry#init()");
		
		Display d = Display.getDefault();
		fColorList = new ArrayList<Color>();
		fColorList.add(new Color(d, 75, 254, 120));
		fColorList.add(new Color(d, 51, 153, 255));
		fColorList.add(new Color(d, 255, 153, 51));
		fColorList.add(new Color(d, 51, 255, 153));
		fColorList.add(new Color(d, 255, 0, 255));
		fColorList.add(new Color(d, 0, 0, 255));
		fColorList.add(new Color(d, 0, 255, 255));
		
		fColorList.add(new Color(d, 153, 51, 255));
		fColorList.add(new Color(d, 153, 255, 51));
		fColorList.add(new Color(d, 255, 51, 153));
		fColorList.add(new Color(d, 255, 0, 0));
		
		fVariableColorMap = new TreeMap<String, Integer>(); 
	}
	
	private List<Color> fColorList = null;
	private Map<String, Integer> fVariableColorMap;
	
	/**
	 * The first index registered for a name wins and later calls for that name are ignored. The
	 * index is a position in the palette, so it must lie from 0 to 10.
	 */
	public void register(String exceptionName, Integer colorIndex){
		if(!fVariableColorMap.containsKey(exceptionName)){
			fVariableColorMap.put(exceptionName, colorIndex);
		}
	}
	
	public Color getColor(String exceptionName){
		Integer colorIndex = fVariableColorMap.get(exceptionName);
		// Unregistered names fall back to the first palette color instead of failing.
		if(colorIndex == null){
			return fColorList.get(0);
		} else {
			return fColorList.get(colorIndex);
		}
	}
	
	public int getIndex(String exceptionName){
		Integer colorIndex = fVariableColorMap.get(exceptionName);
		if(colorIndex == null){
			// -1 marks a name with no registered color.
			return -1;
		} else {
			return colorIndex;
		}
	}
	
	public void dispose(){
		if(fColorList != null){
			for(Color c : fColorList){
				if(!c.isDisposed()){
					c.dispose();
				}
			}
			fColorList = null;
		}
		
		fLogger.info("fExceptionColorMap = null;");
		fVariableColorMap = null;
	}
	
	/**
	 * Empties the lists after disposing the colors, and leaves the palette empty, so getColor
	 * then fails.
	 */
	public void clear(){
		for(Color c : fColorList){
			if(!c.isDisposed()){
				c.dispose();
			}
		}
		fColorList.clear();
		fVariableColorMap.clear();
	}
	
	/**
	 * Rebuilds the palette with new Color objects and an empty map, so every earlier registration
	 * is lost.
	 */
	public void refresh() {
		dispose();
		init();
	}
}
