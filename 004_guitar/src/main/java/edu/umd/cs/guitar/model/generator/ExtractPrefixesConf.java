/*
 * Holds the three required command-line options -t, -p and -o as public string fields that an
 * args4j CmdLineParser fills; each stays null until parsing succeeds.
 */
package edu.umd.cs.guitar.model.generator;

import org.kohsuke.args4j.Option;

public class ExtractPrefixesConf
{
    @Option(name = "-t", usage = "event trace file",
        aliases = "--event-trace", required = true)
    public String EVENT_TRACE_FILE = null;

    @Option(name = "-p", usage = "event trace file",
        aliases = "--event-pattern", required = true)
    public String EVENT_PATTERN_FILE = null;

    @Option(name = "-o", usage = "event trace file",
        aliases = "--event-prefix", required = true)
    public String EVENT_PREFIX_FILE = null;
}
