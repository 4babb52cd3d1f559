/*
 * Declares an empty class with no fields or methods.
 */
package edu.umd.cs.isonic.mmtable;

public class AISATableFilter {
}
