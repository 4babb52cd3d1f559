package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.simulator.EventTrace;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper functions to parse input files.
 * Different file format mapped to different types of GUITAR representations
 * are taken care of in this class.
 * 
 *
 */
public class InputFileParser
{
    private static final String COMMENT_PREFIX = "//";
    
    /**
     * One execution trace per line; on any read error the traces parsed so far are returned and
     * the error is printed.
     */
    public static List<EventTrace> parseExecutionTraceFromFile (String sInputET)
    {
        List<EventTrace> result = new ArrayList<EventTrace> ();
        // Open the input file
        try (FileInputStream fstream = new FileInputStream(sInputET)) {
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            //Read File Line By Line
            while ((strLine = br.readLine()) != null)   {
                // Parse each line for one Execution Trace
                EventTrace et = EventTrace.parseExecutionTrace(strLine);
                result.add(et);
            }
            //Close the input stream
            in.close();
        }catch (Exception e){//Catch exception if any
            System.err.println("Error: " + e.getMessage());
        }
        return result;        
    }


    /**
     * Parse one test case per line.
     * Each test case is a sequence of events separated by commas,
     * and contained in [].
     * 
     * @param sInputTestSuiteFile
     * @return the set of test cases read from the file
     */
    public static Set<List<String>> parseTestSuiteFromFile 
        (String sInputTestSuiteFile)
    {
        Set<List<String>> result = new HashSet<List<String>> ();
        // Open the input file
        try (FileInputStream fstream = new FileInputStream(sInputTestSuiteFile)) {
            // Get the object of DataInputStream
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            //Read File Line By Line
            while ((strLine = br.readLine()) != null)   {
                // Lines are trimmed first, so indented comment lines are skipped too.
                strLine = strLine.trim();
                
                // ignore comments starting at the beginning of the line, and blank lines
                if (strLine.startsWith(COMMENT_PREFIX) || strLine.isEmpty()) {
                    continue;
                }
                
                // Parse each line for one "Event Sequence"
                List<String> sequence = parseEventSequence(strLine);
                // Duplicate test cases collapse into one.
                result.add(sequence);
            }
            //Close the input stream
            in.close();
        }catch (Exception e){//Catch exception if any
            System.err.println("Error: " + e.getMessage());
        }
        return result;
    }


    /**
     * Parse the set of events. Each events are separated by commas.
     *
     * @param sEventSet a String in the format of "[.,.,...]"
     * @return the set of events represented by the input String
     */
    private static Set<String> parseEventSet (String sEventSet)
    {
        Set<String> result = new HashSet<String> ();

        // remove the start & ending parentheses
        sEventSet = sEventSet.replace("[", "");
        sEventSet = sEventSet.replace("]", "");

        // split the event set to individual events
        String [] sEvents = sEventSet.split(",");
        for (String sEvent : sEvents)
        {
            // add the event into the returning set
            result.add(sEvent.trim());
        }

        return result;
    }

    /**
     * Parse the event sequence.
     *
     * @param sEventSequence a String in the format of "[.,.,...]"
     * @return a list of event represented by the input String
     */
    private static List<String> parseEventSequence (String sEventSequence)
    {
        List<String> result = new ArrayList<String> ();

        // remove the start & ending parentheses
        sEventSequence = sEventSequence.replace("[", "");
        // Every bracket is removed, so "[a, b]" and "a, b" parse the same.
        sEventSequence = sEventSequence.replace("]", "");

        // split the event sequence to individual events
        String [] sEvents = sEventSequence.split(",");
        for (String sEvent : sEvents)
        {
            // add the event into the returning list
            result.add(sEvent.trim());
        }

        return result;
    }
}
