package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JFrame;

/**
 * Decodes the attribute types and cell values of a data file. A DATE column
 * is kept as an INTEGER column of days since 01/01/1950 and flagged in
 * dateAttribute.
 */
public class ValueDecoder
{
  protected JFrame parent;
  protected String[] attributeNames = null;
  protected int[] attributeTypes = null;
  protected boolean[] dateAttribute = null;
  protected int idCount = 0;

  /**
   * Sets attributeTypes and dateAttribute from the type names
   * INTEGER, FLOAT, STRING and DATE.
   */
  protected void decodeTypes(String[] typeNames) throws IOException
  {
    attributeTypes = new int[typeNames.length];
    dateAttribute = new boolean[typeNames.length];
    for (int i = 0; i < typeNames.length; i++)
    {
      String type = typeNames[i].trim().toUpperCase();
      if (type.equals("INTEGER"))
        attributeTypes[i] = TreemapModel.INTEGER;
      else if (type.equals("FLOAT"))
        attributeTypes[i] = TreemapModel.FLOAT;
      else if (type.equals("STRING"))
        attributeTypes[i] = TreemapModel.STRING;
      else if (type.equals("DATE"))
      {
        attributeTypes[i] = TreemapModel.INTEGER;
        dateAttribute[i] = true;
      }
      else
        throw new IOException("Unknown attribute type \"" + typeNames[i] + "\" in column " + (i + 1));
    }
  }

  /**
   * Returns the value of a cell of attribute i: an Integer, a Float or a
   * String. An empty numeric cell is 0.
   */
  protected Object decodeValue(int i, String cell) throws IOException
  {
    cell = cell.trim();
    if (attributeTypes[i] == TreemapModel.STRING)
      return cell;
    try
    {
      if (dateAttribute[i])
      {
        if (cell.length() == 0)
          return new Integer(0);
        return new Integer((int) TreemapModel.getDays(new SimpleDateFormat("MM/dd/yyyy").parse(cell)));
      }
      if (attributeTypes[i] == TreemapModel.INTEGER)
        return new Integer(cell.length() == 0 ? 0 : Integer.parseInt(cell));
      return new Float(cell.length() == 0 ? 0f : Float.parseFloat(cell));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("\"" + cell + "\" is not a number (" + attributeNames[i] + ")");
    }
    catch (ParseException e)
    {
      throw new IOException("\"" + cell + "\" is not a date MM/dd/yyyy (" + attributeNames[i] + ")");
    }
  }
}
