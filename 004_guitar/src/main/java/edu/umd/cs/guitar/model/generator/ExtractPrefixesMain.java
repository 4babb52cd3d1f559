package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.experiment.Utils;
import edu.umd.cs.guitar.simulator.EventEffect;
import edu.umd.cs.guitar.simulator.EventTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;

/**
 * Given the execution traces, extract all the event sequences
 * that appear right before the pattern in the execution traces.
 *
 */
public class ExtractPrefixesMain
{
    /**
     * Reads traces and a pattern, then writes every event sequence that precedes an occurrence of
     * the pattern.
     */
    public static void main(String [] args)
    {
        ExtractPrefixesConf conf = new ExtractPrefixesConf ();
        CmdLineParser parser = new CmdLineParser(conf);

        try
        {
            parser.parseArgument(args);

            List<EventTrace> traces =
                InputFileParser.parseExecutionTraceFromFile(conf.EVENT_TRACE_FILE);
            List<EventTrace> patterns =
                InputFileParser.parseExecutionTraceFromFile(conf.EVENT_PATTERN_FILE);

            // get the first pattern found in the specified file
            if (patterns.size() < 1) {
                System.out.println("Missing pattern");
                System.exit(1);
            }
            
            // Only the first pattern is used, and only its first step matters: initial state,
            // first event and resulting state.
            EventTrace pattern = patterns.get(0);
            if ( (pattern.getIntitialES() == null) 
                || (pattern.eventEffect.size() < 1))
            {
                System.out.println("Invalid event pattern");
                System.exit(1);
            }
            
            // retrieve the prefixes
            Set<List<String>> prefixes = getPrefixes(traces, pattern);

            // print the result to the file
            Utils.printOrderedSequences(prefixes, conf.EVENT_PREFIX_FILE);
        }
        catch (CmdLineException e)
        {
            System.err.println(e.getMessage());
            System.err.println();
            System.err.println("where [SMUTIncrementalMain options] include:");
            System.err.println();
            parser.printUsage(System.err);
            System.exit(1);
        }
    }

    /**
     * Look for all the appearance of a specified pattern in a given list
     * of execution traces. Return all the prefix probing sequences in
     * these locations. If no pattern found, return an empty set.
     *
     * @param traces
     * @param pattern
     * @return a set of probing sequence that activate the specified
     *      pattern, or an empty set if pattern is not covered.
     */
    private static Set<List<String>> getPrefixes(
        List<EventTrace> traces, EventTrace pattern)
    {
        Set<List<String>> result = new HashSet<List<String>> ();
        for (EventTrace trace : traces)
        {
            // A trace without a match gives null, which is skipped.
            Set<List<String>> prefixes = getPrefixes(trace, pattern);
            if (prefixes != null) {
                result.addAll(prefixes);
            }
        }

        return result;
    }

    /**
     * Returns null, not an empty set, when the trace has no match.
     */
    private static Set<List<String>> getPrefixes(
        EventTrace trace, EventTrace pattern)
    {
        Set<List<String>> result = null;
        List<EventEffect> eventEffectList = trace.eventEffect;

        Set<String> targetES = pattern.eventEffect.get(0).eventState;
        Set<String> sourceES = pattern.getIntitialES();
        String event = pattern.eventEffect.get(0).event;

        // Each match also needs the state before the step: the trace's initial state for step 0.
        for (int i = eventEffectList.size() - 1; i >= 0; i -- )
        {
            EventEffect ee = eventEffectList.get(i);
            Set<String> previousES = (i == 0) ? trace.getIntitialES()
                : eventEffectList.get(i-1).eventState;
            // A step that could not be performed has no state and matches nothing.
            if (ee.eventState == null) {
                continue;
            }

            if (ee.eventState.equals(targetES)
                && ee.event.equals(event)
                && previousES.equals(sourceES))
            {
                // pattern found
                if (result == null) {
                    result = new HashSet<List<String>> ();
                }
                // get the sequence leading to the found pattern
                List<String> prefix = new ArrayList<String> ();
                // The prefix is the events before index i; for a match at i = 3 it holds the
                // events of steps 0, 1 and 2.
                for (int j = 0; j < i; j ++) {
                    prefix.add(eventEffectList.get(j).event);
                }
                result.add(prefix);
            }
        }

        return result;
    }
}
