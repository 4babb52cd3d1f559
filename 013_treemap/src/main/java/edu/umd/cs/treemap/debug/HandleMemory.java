package edu.umd.cs.treemap.debug;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Keeps a reserve block of memory that is given back when the heap runs out,
 * so the out of memory message can still be shown.
 */
public class HandleMemory
{
  public static final String OutOfMemoryMESSAGE =
    "Treemap ran out of memory and stopped the current task.\n" +
    "Please start Treemap with a larger heap (java -Xmx...) or choose a smaller data set.";

  private static byte[] reserve = null;

  /** Sets aside the reserve block. */
  public static void saveMemory()
  {
    if (reserve == null)
      reserve = new byte[1 << 20];
  }

  /** Gives the reserve block back to the heap. */
  public static void releaseMemory()
  {
    reserve = null;
    System.gc();
  }

  /** Frees the reserve, tells the user and sets a new reserve aside. */
  public static void showMessage(Component parent)
  {
    releaseMemory();
    JOptionPane.showMessageDialog(parent, OutOfMemoryMESSAGE, "Notice", JOptionPane.ERROR_MESSAGE);
    saveMemory();
  }
}
