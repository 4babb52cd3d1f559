package edu.umd.cs.isonic.util;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.URL;

/**
 * Echoes every record to System.out; when no file is open, System.out is the only output.
 */
public class WriteToFile {
  
  // currently, this class does not change any newlines, any characters, etc
  
  /**
   * Default constructor- use this to write to the System.out rather than to a File.
   * The only interaction with this writer should be through the 'record' methods.
   */
  public WriteToFile() {
    // A null writer is what makes record, recordln, flush and close fall back to System.out or do
    // nothing.
    out = null;
   
  }
  /**
   * Constructor such that if a file exists, the file is --deleted-- and then 
   * re-created ready for writing.
   * 
   * @param fileName a URL representation of the fileName
   */
  public WriteToFile(URL fileName) throws Exception {

    File theFile = null;
    try {
      // Goes through URI so a file: URL becomes a File path; a URL of any other scheme fails here.
      theFile = new File(new URI(fileName.toString()));
    }
    catch (Exception e) {
      throw(e);
    }

    // if the file exists, delete it
    if (theFile.exists()) {
      // Deleting first means this constructor always starts from an empty file, never appending.
      theFile.delete();
    }
    
    // if the file does not exist, create the file
    theFile.createNewFile();

    // The check follows createNewFile so it tests the file that was just made, not a missing one.
    if(!(theFile.canWrite())) {
      throw(new Exception("cannot write to the file"));
    }

    // setup the writer
    try {
      out = new FileWriter(theFile);
    }
    catch (Exception e) {
      throw(new Exception("Error creating FileWriter"));
    }
  }
  
  /**
   * Constructor such that on 'true', the file is deleted, if it exists.
   */
   
  public WriteToFile(URL fileName, boolean newFile) throws Exception {
    
    File theFile = null;

    // When false, existing content is kept and the writer appends; the file is only created if
    // absent.
    if (newFile) {
      try {
        theFile = new File(new URI(fileName.toString()));
      }
      catch (Exception e) {
        throw(e);
      }

      // if the file exists, delete it
      if (theFile.exists()) {
        theFile.delete();
      }
      
      // if the file does not exist, create the file
      theFile.createNewFile();

      if(!(theFile.canWrite())) {
        throw(new Exception("cannot write to the file"));
      }

      // setup the writer
      try {
        out = new FileWriter(theFile);
      }
      catch (Exception e) {
        throw(new Exception("Error creating FileWriter"));
      }
    }

    // setup a append writer
    else {
      try {
        theFile = new File(new URI(fileName.toString()));
      }
      catch (Exception e) {
        throw(e);
      }
      if (!theFile.exists()) {
        theFile.createNewFile();
      }
      if(!(theFile.canWrite())) {
        throw(new Exception("cannot write to the file"));
      }

      // setup the writer
      try {
        // The true flag opens the writer in append mode.
        out = new FileWriter(theFile, true);
      }
      catch (Exception e) {
        throw(new Exception("Error creating FileWriter"));
      }
    }
  }
    
  /**
   * Write the 'text' to the file, without a final newline symbol.
   * 
   * @param record a String
   * @throws Exception if the file cannot be written (e.g., deleted)
   */
  public void record(String record) throws Exception {
    
    if (out == null) {
      System.out.print(record);
    }
    
    else {
      try {
        // Writes the whole string; a null record throws before anything is written or echoed.
        out.write(record, 0, record.length());
      }
      catch (Exception e) {
        throw(e);
      }
      // Flushed on every call so partial lines reach the file at once; recordln does not flush.
      flush();
      
      System.out.print(record);
    }
  }
  
  /**
   * Write the 'text' to the file, with a final newline symbol.
   * 
   * @param record a String
   * @throws Exception if the file cannot be written (e.g., deleted)
   */
  public void recordln(String record) throws Exception {

    if (out == null) {
      System.out.println(record);
    }

    else {
      try {
        out.write(record, 0, record.length());
        // Writes character 10, a bare line feed, whatever the platform line separator is.
        out.write(10);
      }
      catch (Exception e) {
        throw(e);
      }
      System.out.println(record);
    }
  }
  
  /**
   * Closes the file. After a call to this method, no data writing actions will be take place,
   * even to the <code>System.out</code>.
   */
  public void close() {
    if (out == null) { return; }
    try {
      // Errors from flush or close are swallowed, so a failed close is never reported.
      out.flush();
      out.close();
    }
    catch (Exception e) {}
  }

  /**
   * Flushes the information waiting to be written to file.
   *
   */
  public void flush() {
    if (out == null) { return; }
    try {
      out.flush();
    }
    catch (Exception e) {}
  }

  FileWriter out;
}
