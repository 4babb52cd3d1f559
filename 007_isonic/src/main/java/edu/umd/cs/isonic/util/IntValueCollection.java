package edu.umd.cs.isonic.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An ordered collection of Integer values, such as region indices or row numbers.
 */
public class IntValueCollection extends ValueCollection {

  private Vector values = new Vector();

  public void add(Integer value) {
    values.add(value);
  }

  /** Adds every value of c; a null c adds nothing. */
  public void addAll(IntValueCollection c) {
    if (c != null) values.addAll(c.values);
  }

  public boolean containsValue(Integer value) {
    return values.contains(value);
  }

  public Enumeration elements() {
    return values.elements();
  }

  public int size() {
    return values.size();
  }
}
