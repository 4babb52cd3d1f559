/*
 * Writes a freshly created, empty event state object through IO to "test.tmp" in the working
 * directory, as a marshalling check.
 */
package edu.umd.cs.guitar.experiment;

import edu.umd.cs.guitar.model.IO;
import edu.umd.cs.guitar.model.data.EventStateType;
import edu.umd.cs.guitar.model.data.ObjectFactory;

public class TestMarshal {

	static ObjectFactory factory = new ObjectFactory(); 
	
	public static void main(String[] args) {
		System.out.println("Test Marshaling ");
		EventStateType es = factory.createEventStateType();
		
		IO.writeObjToFile(es, "test.tmp");
		
		System.out.println("Done");
	}

}
