/*
 * A window listener that forwards each window-closing request to the program it was built with, by
 * calling its fileExit.
 */
package edu.umd.cs.treemap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window exits like File > Exit.
 */
final class
TreemapProgramWindowCloser
extends WindowAdapter
{
    final TreemapProgram
    program;

    TreemapProgramWindowCloser(TreemapProgram program)
    {
        this.program = program;
    }

    public void windowClosing(WindowEvent event)
    {
        this.program.fileExit();
    }
}
