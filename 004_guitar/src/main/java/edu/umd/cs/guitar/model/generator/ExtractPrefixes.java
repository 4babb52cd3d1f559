/*
 * Declares an empty class with no fields or methods.
 */
package edu.umd.cs.guitar.model.generator;

public class ExtractPrefixes
{
}
