/*
 * Builds an event machine from a test suite rather than from recorded traces. Each test case read
 * from the .ts file is replayed on a simulator chosen by the fixed name "CmpdSearchWithDummy". The
 * resulting execution traces are folded into an empty machine or one loaded from an optional .dot
 * file, and the machine is written as Graphviz text.
 */
package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.experiment.Graphviz2EM;
import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.model.wrapper.EventMachineWrapper;
import edu.umd.cs.guitar.simulator.aut.GAUTSimulator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.List;
import java.util.Set;

public class EMSynthesizeTestSuiteMain {
    static ObjectFactory factory = new ObjectFactory();
    private static final String EVENT_STATE_ID_PREFIX = "es";

    public static void main(String[] args) {
        // Two arguments are required; a third, when present, names the machine to extend.
        if (args.length < 2) {
            System.out
                    .println("Usage: LAUNCHER  <test suite file .ts> <output em .dot file> [input em .dot file] ");
            System.exit(1);
        }

        String sInputTestSuite = args[0];
        String sOutputEM = args[1];

        EventMachine inputEM;
        if (args.length > 2) {
            String sInputEM = args[2];
            inputEM = Graphviz2EM.getEMFromGraphviz(sInputEM);
        } else {
            inputEM = factory.createEventMachine();
        }

        EMSynthesizer synthesizer = new EMSynthesizer ();
        // Test cases come back as a set, so duplicate lines count once and the replay order
        // follows the set's iteration order, which also decides which trace seeds the initial
        // state.
        Set<List<String>> testsuite = InputFileParser.parseTestSuiteFromFile(sInputTestSuite);
        GAUTSimulator simulator = 
            GAUTSimulator.createAUTSimulatorByName("CmpdSearchWithDummy");
        
        EventMachine outputEM = synthesizer.getEMFromTestSuite(inputEM, testsuite, simulator);
        EventMachineWrapper wOutputEM = new EventMachineWrapper(outputEM);
        

        // Create file
        try (FileWriter fstream = new FileWriter(sOutputEM);
                BufferedWriter out = new BufferedWriter(fstream)) {
            out.append(wOutputEM.toGraphviz("event_machine"));
            
            // Close the output stream
            out.close();
        } catch (Exception e) {// Catch exception if any
            // Write errors are printed and the program exits with a failure status.
            System.err.println("Error: " + e.getMessage());
            System.exit(1);
        }
        System.out.println("DONE");

    }

}
