package edu.umd.cs.treemap;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps treemapSize at the size of the split pane when the window is resized.
 */
final class
TreemapProgramResizeListener
extends ComponentAdapter
{
    final TreemapProgram
    program;

    TreemapProgramResizeListener(TreemapProgram program)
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
