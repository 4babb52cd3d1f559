package edu.umd.cs.treemap.io;

import edu.umd.cs.treemap.TreemapNode;
import edu.umd.cs.treemap.debug.D;
import edu.umd.cs.treemap.debug.HandleMemory;
import edu.umd.cs.treemap.task.Task;
import edu.umd.cs.treemap.task.TaskAdapter;
import edu.umd.cs.treemap.task.TaskProgress;
import edu.umd.cs.treemap.task.event.CancelledEvent;
import edu.umd.cs.treemap.task.event.CompletedEvent;
import edu.umd.cs.treemap.task.event.FinishedEvent;
import edu.umd.cs.treemap.task.event.TaskEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.ProtocolException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Builds a treemap hierarchy from a list of file system paths. Each file becomes one leaf with
 * size, age and extension attributes, and an optional second pass records links between HTML
 * pages.
 */
public class TreemapDirMapper extends TreemapTM3Reader 
{
  public static final int SIZEindex = 0; 	//size
  public static final int AGEindex = 1;		//age in days
  public static final int TYPEindex = 2; 	//file type 

  public static final String SIZEname = "File Size(Bytes)";
  public static final String AGEname = "File Age (No of days)";
  public static final String TYPEname = "File Type"; 	

  // attribute data types: 0 = integer, 2 = string
  public static final int SIZEtype = 0;
  public static final int AGEtype = 0;
  public static final int TYPEtype = 2; 

  /**
   * Cleared by the cancel listener on the task's thread and polled by the reading loops on this
   * thread, hence volatile.
   */
  private volatile boolean taskShouldContinue = true;

  //vars for tasking
  private LinkedList inputPaths;
  
  private int taskCounter; //number of files processed so far, shown as progress
  private MapDirectoryTask mdTask;
  private File currFile = new File(""); //keep track of the current File for the timer

  private int startFrom; //the index to start at when converting the pathnames to tokens
  
  private boolean shouldPutLinks; //if put the links
  
  // constructor
  protected TreemapDirMapper(JFrame frame, String title, LinkedList paths, boolean shdPutLinks, File fromParent)
  {
    super(frame, title, null);
    inputPaths = paths;
    
    //figure out the index after which the pathnames are converted to tokens:
    //everything up to and including the parent directory of fromParent is skipped
    String removePrefix = fromParent.getParent();
    if (removePrefix != null)
    {
      // Trailing separators are trimmed so that the +1 below lands exactly after a single
      // separator.
      while (removePrefix.length() > 0 && removePrefix.charAt(removePrefix.length() - 1) == File.separatorChar)
	removePrefix = removePrefix.substring(0, removePrefix.length() - 1);
      //adding one will go past the separator when the index is used in substring
      startFrom = removePrefix.length() + 1; 
    }
    else
      startFrom = 0;
    
    shouldPutLinks = shdPutLinks;
  }
  
  /**
   * Runs the read pass, and the link pass if requested, on this thread while a MapDirectoryTask
   * thread shows progress. That thread stays blocked on the TreemapDirMapper.class monitor until
   * finish() or the notify in finally releases it.
   */
  public void readFile()
    throws IOException, ProtocolException
    {
      TaskProgress tp = null; //the window where progress of reading the dirs is shown
      LinkedList copyOfPaths = null;
      Thread taskThread = null;
      
      try
      {
	mdTask = new MapDirectoryTask(inputPaths);
	tp = new TaskProgress(parent, mdTask);
	String stepString = shouldPutLinks ? "Step 2 of 4" : "Step 2 of 3"; //depending on if we have follow links or not
	tp.setDesc11(stepString + ": Reading files ... ");
	tp.setInfo21("Current file: ");
	tp.setInfo23("");
	mdTask.addTaskListener(
	    new TaskAdapter() 
	    {
	      public void taskCancelled(TaskEvent ev) 
	      {
		cancelTask();
	      }
	    });
	
	taskThread = mdTask.start();
	
	//clone the inputPaths if follow links is selected (readPaths empties the list)
	if (shouldPutLinks)
	  copyOfPaths = (LinkedList)inputPaths.clone();
	readPaths(inputPaths);
	
	/******** THIS PART WILL BE EXECUTED ONLY IF THE READPATHS COMPLETED SUCCESFULLY ***********/

	mdTask.finish();
	// Waits until the progress thread has posted its completion event before mdTask and tp are
	// replaced or the method returns.
	taskThread.join();
	
	//the second pass, extracting links, if necessary
	if (shouldPutLinks)
	{
	  //now set up the putLinks task
	  mdTask = new MapDirectoryTask(copyOfPaths);
	  tp = new TaskProgress(parent, mdTask);
	  tp.setDesc11("Step 3 of 4: Extracting link information from html files ... ");
	  tp.setInfo21("Current file: ");
	  tp.setInfo23("");
	  mdTask.addTaskListener(
	    new TaskAdapter() 
	    {
	      public void taskCancelled(TaskEvent ev) 
	      {
		cancelTask();
	      }
	    });
	  
	  // putLinks needs copyOfPaths in the same order that readPaths consumed inputPaths, because
	  // list positions index tempLeaves.
	  taskThread = mdTask.start();
	  
	  //enter the putLinks method
	  putLinks(copyOfPaths);

	  /******** THIS PART WILL BE EXECUTED ONLY IF THE PUTLINKS COMPLETED SUCCESFULLY ***********/

	  mdTask.finish();
	  taskThread.join();
	}
      }
      catch (OutOfMemoryError e)
      {
	// Dropping the copied paths frees memory before the message dialog is built.
	if (copyOfPaths != null)
	  copyOfPaths.clear();
	mdTask.cancel();
	HandleMemory.showMessage(parent);
	//discard the partially read data and signal the cancellation
	readTFR_cancel();
      }
      catch (ProtocolException e)
      {
	// Cancellation arrives as the ProtocolException from readTFR_cancel and is passed to the
	// caller. The one thrown inside the OutOfMemoryError handler also reaches the caller, since
	// sibling catch clauses do not see it. Other exceptions are only logged.
	throw e;
      }
      catch (Exception e) 
      {
	D.p("TreemapDirMapper: " + e);
	e.printStackTrace();
      }
      finally 
      {
	// Releases a task thread still waiting on the monitor when reading ends by an exception, so it
	// can report and finish.
	synchronized(TreemapDirMapper.class)
	{
	  if (mdTask != null)
	    mdTask.finished = true;
	  TreemapDirMapper.class.notify();
	}
      }
    }
  
  
  private void cancelTask() 
  {
    taskShouldContinue = false;
  }
  
  // ---------------------------------------------------------------------------

  class MapDirectoryTask extends Task 
  {
    /**
     * Example: 1000 paths give a maximum of 1001, so the counter alone never quite fills the bar.
     * Below 1000 paths the cast truncates back to the path count, e.g. 999.999 becomes 999.
     */
    public MapDirectoryTask(LinkedList paths) 
    {
      // the maximum progress value is slightly above the number of paths
      super(true, 0,  (int)(paths.size() * 1.001));
      notifyViaTimer(25);
    }

    // Set under the class monitor once reading ends; run() waits until it is true.
    private boolean finished = false;
    
    public int getProgressVal() 
    {
      return taskCounter;
    }
    
    public String getProgressStr() 
    {
      return currFile.toString();
    }
    
    /**
     * Blocks until finish() or the finally block of readFile notifies the class monitor. An
     * interrupt instead clears shouldContinue, so a CancelledEvent is returned.
     */
    public void run() 
    {
      synchronized (TreemapDirMapper.class)
      {
	try 
	{
	  while (!finished)
	    TreemapDirMapper.class.wait();
	}
	catch (InterruptedException ex) { shouldContinue = false; }
      }
      
      TaskEvent event;
      if (shouldContinue) 
      {
	event = new CompletedEvent();
      }
      else 
      {
	event = new CancelledEvent();
      }
      returnEvent((FinishedEvent) event);
    }
    
    public void finish() 
    {
      synchronized (TreemapDirMapper.class) 
      {
	finished = true;
	TreemapDirMapper.class.notify();
      }
    }
  }
  
  
  /**
   * Reads the given file paths and converts them into a tree structure,
   * creating one leaf node per file with its size, age and type attributes.
   * The list of paths is emptied while reading.
   * 
   * @param paths the list of Files to be put into the tree
   */
  private void readPaths (LinkedList paths)
  throws ProtocolException, IOException
  {
    numberAttributes = 3;
    
    // -------------------------------------------------------------
    // Initialize the values to be read into the nodes, by allocating
    // them and providing a hint of the type of values that will be put
    // here. See descriptions of attributeNames, attributeTypes, 
    // and dateAttribute for more information.
    
    // Initialize attributeNames.
    attributeNames = new String[numberAttributes];
    attributeNames[SIZEindex] = SIZEname;
    attributeNames[AGEindex] = AGEname;
    attributeNames[TYPEindex] = TYPEname;
    
    // Initialize attributeTypes.
    attributeTypes = new int[numberAttributes];
    attributeTypes[SIZEindex] = SIZEtype;
    attributeTypes[AGEindex] = AGEtype;
    attributeTypes[TYPEindex] = TYPEtype;
    
    // Initialize dateAttribute.
    dateAttribute = new boolean[numberAttributes];
    
    Arrays.fill(dateAttribute, false);
    
    String splitPattern;
    // split takes a regex, so a backslash separator must be escaped; "/" is used literally.
    if (File.separator.equals("\\"))
      splitPattern = "\\\\";
    else
      splitPattern = File.separator;
    
    initializeRoot(titleString, numberAttributes);
    idCount = 0;
    maximumDepth = 0;
    taskCounter = 0;
    
    while (!paths.isEmpty() && taskShouldContinue)
    {
      currFile = (File)paths.removeFirst();
      // Example: with startFrom 8, /home/u/docs/sub/a.txt gives the tokens docs, sub and a.txt.
      String[] tokens = currFile.toString().substring(startFrom).split(splitPattern);
      
      TreemapNode node = new TreemapNode(numberAttributes);
      
	/* set the name */
	String fileName = currFile.getName();
	node.setName(fileName);
	
	/* read the attributes of this File: set the size and time */
	node.setAttribute(SIZEindex, new Integer((int) Math.min(currFile.length(), Integer.MAX_VALUE)));	//the size of this file in bytes
	node.setAttribute(AGEindex, new Integer((int) calculateDays(currFile)));	//the difference between today's date and when this File was last modified to get its age
	
	// Example: report.tar.gz gives gz, README gives other, and a name ending in a dot gives an
	// empty type.
	int extIndex = fileName.lastIndexOf('.');
	node.setAttribute(TYPEindex, extIndex == -1 ? "other" : fileName.substring(extIndex + 1));	//get the File extension after the . (or just set it to 'other' if extIndex is -1)
	
	node.setID(idCount++); /* idCount was initialized to 0 */

	ArrayList pathNodeNames = new ArrayList();
	// For tokens docs, sub and a.txt the list is title, docs, sub, a.txt. That gives depth 3 and a
	// default hierarchy of docs, sub.
	pathNodeNames.add(titleString); //the title is the first element of the path
	/* add each of the tokens to the list, in FORWARD order */
	for (int i = 0; i < tokens.length; i++)
	  { 
	    pathNodeNames.add(tokens[i]); 		
	  }
	
      addNodeWithPathToTree2(node, pathNodeNames); //create the tree structure hierarchy
      /************************add the node to the tree ********************/
      /* calculate the depth in the tree (depth of the tree is 1 less than the list size */
      int depth = pathNodeNames.size() - 1;  
      //remove _both_ starting and trailing nodes from treepath that will be set
      //as the 'defaultHierarchy', so that neither the treemap node title, nor 
      //the name of the root node show up in the description of a 
      //typical tree path in treemap
      pathNodeNames.remove(0); pathNodeNames.remove(pathNodeNames.size()-1);
      node.setDefaultHierarchy(pathNodeNames);
      
      node.setDepth(depth); 
      /* the tree depth contained in this root is the maximum of this current 
      	depth, and the result of the maximumDepth by any previous File */
      if (depth > maximumDepth)
	maximumDepth = depth;
      
      // putLinks finds each leaf by its position in the path list, so exactly one leaf per path
      // must be appended here, in reading order.
      tempLeaves.add(node);
      nodes.add(node);
      taskCounter++; //for the monitoring thread- this tells how many Files have been read
      
    }
    
    // readTFR_cancel always throws, so a cancelled read never sets numberNodes and the partly
    // built tree is discarded.
    if (!taskShouldContinue)
      readTFR_cancel();
    
    numberNodes = nodes.size();
  }  

	  
  /**
   *  How many days between today and the last modification of a file?
   *  
   *@param currFile the file whose age is calculated
   * @return the days between the two dates, or 0 if a date could not be parsed
   */
    public long calculateDays(File currFile)
    {
	
//compare with today's date
	Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	
	//	Define a date of format "dd-MM-yyyy" (date must be valid)
	String DATE_FORMAT = "dd-MM-yyyy";	
	
	//	Instantiate the SimpleDateFormat with a pattern
	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
	// set the local time zone
	sdf.setTimeZone(TimeZone.getDefault());
	
        String sDate_one =  "22-09-1972";
        String sDate_two = "23-10-2002";
	// Formatting both instants to a day string and parsing them back drops the time of day, so the
	// result counts calendar days in the default time zone. A file changed yesterday at 23:59 is 1
	// day old at 00:01 today.
	sDate_one = sdf.format(cal.getTime()); 		// today's date
	sDate_two = sdf.format(new Date(currFile.lastModified()));	// the last modified date
	
// Create java.util.Date objects to use later
        java.util.Date date_one = null;
        java.util.Date date_two = null;

        // Parse sDate_one and sDate_two 
        try {

            date_one = sdf.parse(sDate_one);

        } catch (ParseException e) {

            System.out.println("Date [" + sDate_one + "] must have format [" + DATE_FORMAT + "] ! Error: " + e.getMessage());
        }
        try {

            date_two = sdf.parse(sDate_two);

        } catch (ParseException e) {

            System.out.println("Date [" + sDate_two + "] must have format [" + DATE_FORMAT + "] ! Error: " + e.getMessage());

        }

	if ((date_one!=null)&&(date_two!=null)) {

	// Math.abs makes a modification time in the future count as a positive age as well.
	// Half a day is added so that the truncating division rounds to whole calendar days.
	long diff_ms = Math.abs(date_two.getTime() - date_one.getTime()) + 12 * 60 * 60 * 1000;

	long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;        // one day in milliseconds

	long diff_days = (diff_ms / MILLIS_PER_DAY); 

	return diff_days;
	}
 	return 0;
    }  //end of calculateDays
    

  
  /**
   * Goes through the leaves (in the tempLeaves list) and checks whether any
   * of the html files link to other files in the tree. This method should be
   * called only AFTER readPaths, which fills the tempLeaves list!!!
   * @param paths the list of Files in the same order as they were read by readPaths
   */
    private void putLinks(LinkedList paths) throws ProtocolException
    {
      //create a mapping from File nodes to Integers (indexes)
      Hashtable pathToId = new Hashtable();
      int id = 0;
      ArrayList tempDestArr = new ArrayList();
      Iterator it = paths.listIterator();
      
      // The keys are the File objects themselves, so a link resolves only when its File equals an
      // input path, which means the same path string.
      while (it.hasNext())
	{
	  pathToId.put(it.next(), new Integer(id++));
	}

      // Only double-quoted HREF or SRC values are captured, in any letter case. The lazy group
      // stops at the first closing quote.
      it = paths.listIterator();

      /* now go through the file paths trying to find links */
      Pattern pat = Pattern.compile("(?:HREF|SRC)\\s*=\\s*\"(.*?)\"", 
	  Pattern.CASE_INSENSITIVE);

      taskCounter = 0; //show on monitor

      while (it.hasNext() && taskShouldContinue)
      {
	currFile = (File)it.next();
	taskCounter++;

	id = ((Integer)pathToId.get(currFile)).intValue();

	//make sure only html file-containing leaves are stored with linkedNodes
	TreemapNode node = (TreemapNode)tempLeaves.get(id);
	String ext = (String)node.getAttribute(TYPEindex);
	
	// The extension test is case-sensitive and accepts only the listed spellings; any other type
	// gets an empty link array.
	if (ext.matches("htm|html|HTML|HTM|shtml|SHTML")) //if an html file
	{
	  D.pd1("processing HTML page!!!");
	  BufferedReader htmlBr = null;
	  try
	  {
	    htmlBr = new BufferedReader(new FileReader(currFile));

	    String line = null;

	    while ((line = htmlBr.readLine()) != null)
	    {
	      //the matcher is recreated on the remainder of the line after each link
	      for (Matcher matcher = pat.matcher(line); matcher.find(); matcher = pat.matcher(line)) //while there is a HREF or SRC in the html
	      {
		//relative links are resolved against the directory of the page
		String linkRef = matcher.group(1);
		if (!linkRef.startsWith("http://"))
		    linkRef = new File(new File(currFile.getParentFile().getCanonicalPath() + File.separator + linkRef).toURI().normalize()).getPath();

		D.pd1("ALEX: adding " + linkRef);
		
		File linkRefFile = new File(linkRef);
		D.pd1("linkRefFile = " + linkRefFile);
		D.pd1(" linkRefFile.isFile = " + linkRefFile.isFile());

		Integer tempInt = (Integer)pathToId.get(linkRefFile);
		// A file linked twice from one page is stored twice; links to directories or to files
		// outside the list are dropped.
		if (  (tempInt != null) && linkRefFile.isFile()  ) 
		{
		  D.pd1("FOUND!!");
		  id = tempInt.intValue();
//		  ^^ get id to node that is linked to
		  
		  //if a mapping exists between the reference and a tree node, add it
		  TreemapNode destNode = (TreemapNode)tempLeaves.get(id);
		  D.pd1("destNode.name = " + destNode.getName());
		  
		  if (destNode == null) D.pd1("HEYYY");
		  tempDestArr.add(destNode);
		  D.pd1("tempDestArr.size = " + tempDestArr.size());
		}

		// Cutting the line after the captured value and rebuilding the matcher finds the next link
		// on the same line.
		line = line.substring(matcher.end(1)); //move on past the match, to see if there are any more links on this line left
	      } // end matcher loop
	    } // end line read while
	    
	    //now fill up the destArray, and set the nodes links
	    TreemapNode[] destArr = (TreemapNode[])tempDestArr.toArray(new TreemapNode[0]);
	    node.setLinkedNodes(destArr);
	    // tempDestArr is shared by all pages and must be empty before the next page starts.
	    tempDestArr.clear();		    
	    htmlBr.close(); //close the file
	  }
	  catch (FileNotFoundException e) 
	  {
	    D.pd1("putLinks: file not found. conitnuing!!!");
	  }
	  catch (IOException e) 
	  {
	    D.pd1("putLinks: couldn't read. continuing!!!");
	  }
	  finally
	  {
	    tempDestArr.clear();
	    if (htmlBr != null)
	      try { htmlBr.close(); } catch (IOException e) { }
	  }
	} //end if it was an html
	else
	  node.setLinkedNodes(new TreemapNode[0]);
      }

      if (!taskShouldContinue)
	readTFR_cancel();
  }
  
 
}
