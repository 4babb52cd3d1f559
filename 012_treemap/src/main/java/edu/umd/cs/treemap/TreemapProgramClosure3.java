package edu.umd.cs.treemap;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps treemapSize at the size of the split pane when the window is resized.
 */
final class
TreemapProgramClosure3
extends ComponentAdapter
{
    final TreemapProgram
    program;

    TreemapProgramClosure3(TreemapProgram program)
    {
        this.program = program;
    }

    public void componentResized(ComponentEvent event)
    {
        if (this.program.mainSplitPane != null)
        {
            this.program.treemapSize = this.program.mainSplitPane.getSize();
        }
    }
}
