/*
 * Builds an event machine from recorded execution traces and writes it out as Graphviz text. main
 * reads the trace file with InputFileParser and starts from a machine loaded from an optional .dot
 * file, or from an empty one. It hands both to EMSynthesizer.getEMFromExeTraceSet, which chains
 * each trace onto the machine and normalizes it. The result is wrapped so it can be rendered with
 * toGraphviz.
 */
package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.experiment.Graphviz2EM;
import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.model.wrapper.EventMachineWrapper;
import edu.umd.cs.guitar.simulator.EventTrace;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.List;

public class EMSynthesizeExecTraceMain {
    static ObjectFactory factory = new ObjectFactory();
    private static final String EVENT_STATE_ID_PREFIX = "es";


    public static void main(String[] args) {
        if (args.length < 2) {
            System.out
                    .println("Usage: EMSynthesizeExecTraceMain <execution trace file> <output em .dot file> [input em .dot file] ");
            System.exit(1);
        }

        String sExecutionTrace = args[0];
        String sOutputEM = args[1];

        EventMachine inputEM;
        if (args.length > 2) {
            String sInputEM = args[2];
            inputEM = Graphviz2EM.getEMFromGraphviz(sInputEM);
        } else {
            inputEM = factory.createEventMachine();
        }

        EMSynthesizer synthesizer = new EMSynthesizer ();
        // A missing or unreadable trace file only prints an error and yields the lines read so
        // far, possibly none; with no traces and no initial state the machine comes back
        // unchanged.
        List<EventTrace> exeTraceSet = InputFileParser.parseExecutionTraceFromFile(sExecutionTrace);

        EventMachine outputEM = synthesizer.getEMFromExeTraceSet(inputEM, exeTraceSet);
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
