/*
 * Writes a set of event sequences to a file, one per line in their List.toString form.
 */
package edu.umd.cs.guitar.experiment;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Utils {
	public static void printOrderedSequences(Set<List<String>> sequences,
			String sOutputFile) {

		List<String> sortedSequences = new ArrayList<>();
		for (List<String> interaction : sequences) {
			sortedSequences.add(interaction.toString());
		}

		// The order is lexicographic on the string form, so "[e10]" sorts before "[e2]".
		Collections.sort(sortedSequences);
		StringBuffer result = new StringBuffer();

		for (String sequence : sortedSequences) {
			result.append(sequence);
			result.append("\n");
		}

		// The file is overwritten. An IOException is printed and swallowed, so callers cannot
		// detect a failed write.
		try (FileWriter fstream = new FileWriter(sOutputFile)) {
			fstream.write(result.toString());
			fstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
