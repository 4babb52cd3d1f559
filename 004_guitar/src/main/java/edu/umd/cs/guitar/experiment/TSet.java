/*
 * A position-to-event map used as a value object: two instances are equal when they hold the same
 * events at the same positions.
 */
package edu.umd.cs.guitar.experiment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TSet {
	Map<Integer, String> element;
	
	public void add(Integer postion, String event) {
		// The map is created on the first add; until then equals returns false and hashCode and
		// toString dereference null.
		if (element == null) {
			element = new HashMap<Integer, String>();
		}
		element.put(postion, event);
	}
	
	@Override
	public boolean equals(Object ojb) {
		if (ojb instanceof TSet == false) {
			return false;
		}
		TSet other = (TSet)ojb;
		Map<Integer, String> oElement = other.element;
		
		// Null check
		if (oElement == null || element == null)  {
			return false;
		}
		
		// Size check
		if (element.size() != oElement.size()) {
			return false;
		}
		
		// Compare
		Set<Integer> positions = element.keySet();
		// Equal sizes plus each own key mapping to an equal event is enough. For example, {1=e1}
		// against {2=e1} fails because get(1) on the other map yields null.
		for (Integer position : positions) {
			String event = element.get(position);
			String oEvent = oElement.get(position);
			
			if (!event.equals(oEvent)) {
				return false;
			}
		}
		
		return true;
		
	}
	
	@Override
	public int hashCode() {
		return element.hashCode();
	}

	@Override
	public String toString() {
		String ret = "";
		return element.toString();
	}
	
}
