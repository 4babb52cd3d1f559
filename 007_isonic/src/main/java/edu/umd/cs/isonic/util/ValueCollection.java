/*
 * Declares only a private Vector field, created empty with each instance.
 */
package edu.umd.cs.isonic.util;

import java.util.Vector;

public class ValueCollection {

  private Vector orderedValues = new Vector();

}
