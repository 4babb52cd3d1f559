package edu.umd.cs.treemap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window exits like File > Exit.
 */
final class
TreemapProgramClosure2
extends WindowAdapter
{
    final TreemapProgram
    program;

    TreemapProgramClosure2(TreemapProgram program)
    {
        this.program = program;
    }

    public void windowClosing(WindowEvent event)
    {
        this.program.fileExit();
    }
}
