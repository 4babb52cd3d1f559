package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.model.data.ObjectFactory;
import edu.umd.cs.guitar.simulator.EventTrace;
import edu.umd.cs.guitar.simulator.aut.GAUTSimulator;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Take as input a set of test cases, and output the execution traces from
 * replaying the test cases on the system under test
 * 
 *
 */
public class ReplayerMain
{
    /**
     * Replays a test suite on the named simulator and writes one execution trace per line.
     */
    static ObjectFactory factory = new ObjectFactory();
    private static final String EVENT_STATE_ID_PREFIX = "es";

    public static void main(String[] args)
    {
        if (args.length < 3) {
            System.out
                    .println("Usage: LAUNCHER  <simulator name> <test suite .ts file> <execution trace .et file>  ");
            System.exit(1);
        }

        // the name of the simulator to be used
        String sSimulator = args[0].trim();

        String sInputTestSuite = args[1];
        String sOutputExecutionTrace = args[2];

        // Test cases come from a set, so the output trace order need not follow the file order.
        Set<List<String>> testsuite = 
            InputFileParser.parseTestSuiteFromFile(sInputTestSuite);
        
        GAUTSimulator simulator = 
            GAUTSimulator.createAUTSimulatorByName(sSimulator);

        // replay the test suite on the system under test
        List<EventTrace> exeTraceSet = new ArrayList<EventTrace>();
        for (List<String> testcase : testsuite)
        {
            EventTrace executionTrace = simulator.getExecutionTrace(testcase);
            exeTraceSet.add(executionTrace);
        }

        StringBuffer result = new StringBuffer();
        for (EventTrace et : exeTraceSet)
        {
            // Each trace is written with its string form, one per line, the layout
            // parseExecutionTraceFromFile reads back.
            result.append(et + "\n");
        }

        // print the output to the file
        try
        {
            // Create file
            FileWriter fstream = new FileWriter(sOutputExecutionTrace);
            try
            {
                fstream.write(result.toString());
            }
            finally
            {
                fstream.close();
            }
        }
        catch (IOException e)
        {
            // Catch exception if any
            e.printStackTrace();
            System.exit(1);
        }

        System.out.println("DONE");
    }
}
