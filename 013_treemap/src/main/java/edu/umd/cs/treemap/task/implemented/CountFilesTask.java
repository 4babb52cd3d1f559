/*
 * Walks a directory tree breadth-first on a cancelable task and collects the canonical paths of
 * the non-directory entries into a set. run() drives collectFiles, then wraps a list copy of the
 * set in a completed or cancelled event, depending on whether shouldContinue is still true. The
 * progress getters read the size of that same set. countFiles is the blocking entry point: it
 * builds the task and its progress dialog, waits for the finished event, and returns the path list
 * or null.
 */
package edu.umd.cs.treemap.task.implemented;

import edu.umd.cs.treemap.debug.D;
import edu.umd.cs.treemap.debug.HandleMemory;
import edu.umd.cs.treemap.task.Task;
import edu.umd.cs.treemap.task.TaskAdapter;
import edu.umd.cs.treemap.task.TaskProgress;
import edu.umd.cs.treemap.task.event.CancelledEvent;
import edu.umd.cs.treemap.task.event.CompletedEvent;
import edu.umd.cs.treemap.task.event.FinishedEvent;
import edu.umd.cs.treemap.task.event.TaskEvent;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CountFilesTask extends Task implements Runnable {
  File file;
  JFrame parent;

  /**
   * Holds canonical File objects, so one file reached through two different paths is counted only
   * once.
   */
  HashSet pathsSet = new HashSet();

  public CountFilesTask(File f, JFrame p) {
    super(true); // cancelable
    file = f;
    parent = p;
    notifyViaTimer(5);    
  }

  public void run() {
    try {
      collectFiles(file);
      TaskEvent event;
      // A cancel stops collectFiles early, so whatever partial set remains is reported in a
      // cancelled event.
      if (shouldContinue) {
        event = new CompletedEvent().setMessage("pathsLL", new LinkedList(pathsSet));
      }
      else {
        event = new CancelledEvent().setMessage("pathsLL", new LinkedList(pathsSet));
      }
      returnEvent((FinishedEvent)event);
    }
    catch(OutOfMemoryError e) {
      // The partial set is dropped to free memory before the dialog is shown; listeners then get
      // an empty LinkedList.
      pathsSet.clear();
      HandleMemory.releaseMemory();
      TaskEvent event = new CancelledEvent().setMessage("pathsLL", new LinkedList());
      returnEvent((FinishedEvent)event);
      JOptionPane.showMessageDialog(parent, HandleMemory.OutOfMemoryMESSAGE, "Notice", JOptionPane.ERROR_MESSAGE);
      HandleMemory.saveMemory();  
    }
  }

  /**
   * The queue makes the walk breadth-first, and shouldContinue is rechecked before each entry so a
   * cancel takes effect between entries.
   */
  public void collectFiles(File file) {
    LinkedList dirs = new LinkedList();
    HashSet visitedDirs = new HashSet();
    dirs.add(file);
    while ( !dirs.isEmpty() && shouldContinue) {
      file = (File) (dirs.removeFirst());
      if ( file.isDirectory() ) {
        try {
          // Skips a directory whose canonical form was already seen, for example one reached again
          // through a link; if canonicalization fails, the directory is listed anyway.
          if (!visitedDirs.add(file.getCanonicalFile()))
            continue;
        }
        catch(IOException e) {
          D.pd2("collectFiles:"+ e);
        }
        File[] children = file.listFiles();
        // listFiles gives null for a directory it cannot read, so that branch is logged and
        // skipped.
        if (children == null) {
          D.p(" null returned for " + file);
          continue;
        }
        for (int i = 0; i < children.length; ++i) {
          dirs.add(children[i]);
        }
      }
      else {
        try {
          // A file whose canonical path cannot be resolved is left out of the count.
          pathsSet.add(file.getCanonicalFile());
        }
        catch(IOException e) {
          D.pd2("collectFiles:"+ e);
        }
      }
    }
    D.pd1("collectFiles: finished!");
  }

  public int getProgressVal() {
    return pathsSet.size();
  }

  public String getProgressStr() {
    return " " + pathsSet.size() + " ";
  }

  public static LinkedList countFiles(File f, JFrame parent, boolean shdPutLinks) {
    CountFilesTask cfTask = new CountFilesTask(f, parent);
    TaskProgress tp = new TaskProgress(parent, cfTask);
    String step_str = (shdPutLinks) ? "Step 1 of 4" : "Step 1 of 3";
    tp.setDesc11(step_str + ": Estimating total time ... ");
    tp.setInfo21("Current number of files to be mapped: ");
    cfTask.addTaskListener(new TaskAdapter() {
        public void taskCancelled(TaskEvent e) {
          D.pd1("countFiles: task cancelled");
          LinkedList paths = (LinkedList) e.getMessage("pathsLL");
          D.pd1(" number of files :"+ paths.size());
        }
        public void taskCompleted(TaskEvent e) {
          D.pd1("countFiles: task completed");
          LinkedList paths = (LinkedList) e.getMessage("pathsLL");
          D.pd1(" number of files :"+ paths.size());
        }
      });

    // Blocks until the task ends; a cancelled run yields null, and so does an empty result after
    // the user is told.
    FinishedEvent fEvent = cfTask.startAndWaitResult();
    if (fEvent instanceof CancelledEvent)
      return null;
    LinkedList paths = (LinkedList) fEvent.getMessage("pathsLL");

    if( paths.isEmpty()) {
      JOptionPane.showMessageDialog(parent, "There are no files to be mapped in this directory.", "Notice", JOptionPane.INFORMATION_MESSAGE);
      return null;
    }    
    return paths;
  }

}
