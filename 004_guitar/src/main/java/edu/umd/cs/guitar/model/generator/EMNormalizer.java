package edu.umd.cs.guitar.model.generator;

import edu.umd.cs.guitar.model.data.EventMachine;
import edu.umd.cs.guitar.model.data.TransitionType;
import edu.umd.cs.guitar.simulator.EventTrace;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Brings a synthesized event machine into a fixed form: its transitions
 * ordered by source state, event and target state.
 */
public class EMNormalizer
{
    /**
     * The traces the machine was built from are not needed for this form.
     */
    public EventMachine normalizeEM(EventMachine em, List<EventTrace> exeTraceSet)
    {
        if (em.getTransitionSet() == null) {
            return em;
        }
        Collections.sort(em.getTransitionSet().getTransition(),
            new Comparator<TransitionType>() {
                public int compare(TransitionType t1, TransitionType t2)
                {
                    int c = compareIDs(t1.getSource(), t2.getSource());
                    if (c == 0) {
                        c = t1.getEventSequence().getEventId().toString().compareTo(
                            t2.getEventSequence().getEventId().toString());
                    }
                    return c != 0 ? c : compareIDs(t1.getTarget(), t2.getTarget());
                }
            });
        return em;
    }

    /**
     * Orders state ids such as "es2" and "es10" by their number.
     */
    private static int compareIDs(String id1, String id2)
    {
        if (id1.length() != id2.length()) {
            return id1.length() - id2.length();
        }
        return id1.compareTo(id2);
    }
}
