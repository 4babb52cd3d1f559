/*
 * Generates interaction test cases from an event machine and saves them as a test suite file. main
 * loads the machine from a .dot file and reads already-covered interactions from an optional file
 * in the test suite format. It asks EMTCGeneratorInteraction for test cases of the given length
 * that take them into account, and writes one test case per line.
 */
package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.experiment.EMTCGeneratorInteraction;
import edu.umd.cs.guitar.experiment.Graphviz2EM;
import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.ObjectFactory;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMTCGeneratorInteractionMain {
    static ObjectFactory factory = new ObjectFactory();
    private static final String EVENT_STATE_ID_PREFIX = "es";

    public static void main(String[] args) {
        if (args.length < 3) {
            System.out
                    .println("Usage: LAUNCHER  <em .dot file> <test suite .ts file> <length> [covered interaction]");
            System.exit(1);
        }

        String sInputEM = args[0];
        String sOutputTestSuite = args[1];
        // A non-numeric length throws NumberFormatException, which is not caught and ends the
        // program.
        int length = Integer.parseInt(args[2]);

        Set<List<String>> coveredInteraction;
        if (args.length > 3) {
            String sCoveredInteraction = args[3];
            coveredInteraction =
                InputFileParser.parseTestSuiteFromFile(sCoveredInteraction);
        } else {
            // Without that file nothing counts as covered.
            coveredInteraction = new HashSet<List<String>>();
        }

        EventMachine inputEM = Graphviz2EM.getEMFromGraphviz(sInputEM);

        EMTCGeneratorInteraction tcGen = new EMTCGeneratorInteraction(inputEM);
        Set<List<String>> testsuite =
            tcGen.genTestCaseInteraction(length, coveredInteraction);

        StringBuffer result = new StringBuffer();
        for (List<String> testcase : testsuite) {
            // List.toString writes "[a, b]", the bracketed comma-separated form that
            // InputFileParser.parseTestSuiteFromFile reads back.
            result.append(testcase);
            result.append("\n");
        }

        // Create file
        try (FileWriter fstream = new FileWriter(sOutputTestSuite)) {
            fstream.write(result.toString());
            fstream.close();
        } catch (IOException e) {
            // Catch exception if any
            e.printStackTrace();
            System.exit(1);
        }
        System.out.println("Total test cases: " + testsuite.size());
        System.out.println("DONE");

    }

}
