/*
 * Appends the steps of every input test case, in argument order, to one output test case and
 * writes it back to the output path.
 */
package edu.umd.cs.guitar.experiment;

import edu.umd.cs.guitar.model.IO;
import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.model.data.StepType;
import edu.umd.cs.guitar.model.data.TestCase;

import java.io.File;

/**
 * Merge a set of test cases into single one
 * 
 */
public class MergeTC {

	static ObjectFactory factory = new ObjectFactory();

	public static void main(String[] args) {

		if (args.length < 2) {
			System.out.println("Usage: " + MergeTC.class.getName() + " "
					+ "<output test case>" + " " + "<input test case list>");
			System.exit(0);
		}

		// Initialization
		String sOutputTC = args[0];
		TestCase tOutput = null;
		File file = new File(sOutputTC);
		// An existing output file is loaded and extended rather than replaced; a missing path or a
		// directory starts from an empty test case.
		if (file.exists() && !file.isDirectory()) {
			tOutput = (TestCase) IO.readObjFromFile(sOutputTC, TestCase.class);
		} else {
			tOutput = factory.createTestCase();
		}

		for (int i = 1; i < args.length; i++) {
			TestCase tInput = (TestCase) IO.readObjFromFile(args[i], TestCase.class);
			for (StepType step : tInput.getStep()) {
				tOutput.getStep().add(step);
			}
		}

		// Write to file
		IO.writeObjToFile(tOutput, sOutputTC);
		System.out.println("Output to file: " + sOutputTC);
	}

}
