package edu.umd.cs.treemap.debug;

/**
 * Debug output. pd2 always prints to the error stream; p and pd1 print only
 * while debugging is on (system property treemap.debug=true).
 */
public class D
{
  public static boolean debug = Boolean.getBoolean("treemap.debug");

  public static void p(String s)
  {
    if (debug)
      System.out.println(s);
  }

  public static void pd1(String s)
  {
    if (debug)
      System.err.println(s);
  }

  public static void pd2(String s)
  {
    System.err.println(s);
  }

  /** Does nothing; referenced to load this class. */
  public static void nop()
  {
  }
}
