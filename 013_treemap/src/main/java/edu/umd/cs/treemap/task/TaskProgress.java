/*
 * Shows a dialog that follows one Task through its run, having registered itself as that task's
 * listener in the constructor. taskInit reads the cancellable, determinate, start and end
 * messages, sets the label texts, builds the progress bar and lays out the panel. taskStarted
 * shows the dialog and starts a monitor thread, which refreshes the bar and the middle label each
 * time the task notifies on itself. taskCompleted or taskCancelled stops that thread, hides and
 * disposes the dialog and drops the task reference. The setInfo setters may be called from any
 * thread, and if called before taskInit their text is kept.
 */
package edu.umd.cs.treemap.task;

import edu.umd.cs.treemap.debug.D;
import edu.umd.cs.treemap.task.event.InitEvent;
import edu.umd.cs.treemap.task.event.TaskEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
* A general Task progress dialog, either determinate
* or indeterminate, with customizable label texts.
*/

public class TaskProgress
        extends JDialog
        implements TaskListener, Runnable {
    
    /**
     * Also the lock the monitor thread waits on; finish sets it to null, so one dialog serves a
     * single run.
     */
    protected Task task;
    protected JFrame parent;
    protected JProgressBar progressBar;
    
    protected boolean cancellable;
    
    protected JLabel descSLabel11;//upper-most description str
    protected JLabel infoSLabel21;//left info str
    protected JLabel infoDLabel22;//middle progress info
    protected JLabel infoSLabel23;//right info str
    
    /**
     * set21 and set23 are checked in initLabelTexts, so only setInfo calls made before taskInit
     * keep their text over the defaults.
     */
    protected boolean set11;//flags; true means user specified the text, don't overwrite
    protected boolean set21;
    protected boolean set23;
    
    /**
     * Only assigned for a determinate task; otherwise both stay 0, so prepareGUI and taskCompleted
     * set the bar to 0.
     */
    private int startVal;//local copies for JProgressBar
    private int endVal;
    
    //monitor th
    private volatile boolean isRunning = true;//obey until false
    /**
     * Started in taskStarted, joined and cleared in finish; it loops while the volatile isRunning
     * flag is true, volatile so it sees finish's write.
     */
    private Thread monitorTh;//monitors task, updating display
    
    //public:
    
    public TaskProgress(JFrame parent, Task task) {
        this(parent, task, "Progress");
    }
    
    public TaskProgress(JFrame parent, Task task, String title) {
        super(parent, title);
        this.parent = parent;
        this.task = task;
        
        initLabels();
        
        // Registering here, before the task sends InitEvent, lets taskInit build the dialog before
        // taskStarted shows it.
        this.task.addTaskListener(this);
    }
    
    private void initLabels() {
        descSLabel11 = new JLabel("Task being performed...");
        infoSLabel21 = new JLabel();
        infoDLabel22 = new JLabel();
        infoSLabel23 = new JLabel();
        set23 = false;
        set21 = false;
        set11 = false;
    }
    
    //Receives the task's setup: cancellable, determinate and start/end values
    public void taskInit(InitEvent event) {
        // A missing key makes getBoolMessage throw NullPointerException, so the task must send
        // both flags, and start and end when determinate.
        boolean cancellable = event.getBoolMessage("cancellable");
        boolean determinate = event.getBoolMessage("determinate");
        
        this.cancellable = cancellable;
        
        if (determinate) {//start, end ignored otherwise, no harm
            startVal = event.getIntMessage("start");
            endVal = event.getIntMessage("end");
        }
        
        // Order matters: label texts use endVal, and prepareGUI lays out the progressBar that
        // initEtc creates.
        initLabelTexts(determinate);
        
        initEtc(determinate, startVal, endVal);
        
        prepareGUI(cancellable);
    }
    
    /**
     * Shares the lock with the setters, so a flag set on another thread is seen here. Example:
     * determinate with end 200 gives "Processed " + progress string + " out of 200".
     */
    private synchronized void initLabelTexts(boolean determinate) {
        if (determinate) {
            if (!set21)
                infoSLabel21.setText("Processed ");
            if (!set23)
                infoSLabel23.setText(" out of " + endVal);
        } else {
            if (!set21)
                infoSLabel21.setText("Processed so far: ");
            if (!set23)
                infoSLabel23.setText("(Total is unknown)");
        }
    }
    
    private void initEtc(boolean determinate, final int startVal,
            final int endVal) {
        // A fresh bar per taskInit; for an indeterminate task the min and max stay at the
        // JProgressBar defaults.
        progressBar = new JProgressBar();
        
        if (determinate) {
            progressBar.setMinimum(startVal);
            progressBar.setMaximum(endVal);
        }
        
        progressBar.setIndeterminate(!determinate);
    }
    
    //Sets the label text on the event dispatch thread.
    private void threadSafeSetText(final JLabel label, final String text) {
        // Returns at once; the text changes later on the event dispatch thread, so callers see no
        // immediate effect.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                label.setText(text);
            }
        });
    }
    
    //synchronized: may be called from multiple threads
    public synchronized void setDesc11(String s) {
        set11 = true;
        
        threadSafeSetText(descSLabel11, s);
    }
    
    public synchronized void setInfo21(String s) {
        set21 = true;
        
        threadSafeSetText(infoSLabel21, s);
    }
    
    public synchronized void setInfo23(String s) {
        set23 = true;
        
        threadSafeSetText(infoSLabel23, s);
    }
    
    private void prepareGUI(boolean cancellable) {
        JButton cancelButton = new JButton("Cancel");
        JPanel panel = new JPanel();
        
        // Example on a 1920x1080 screen: x = 960, y = 180, so the dialog sits at (480, 360) and
        // the panel is 960x180, or 960x135 when not cancellable.
        int x = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2;
        int y = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight()/6;
        
        int panelX = x/2;
        int panelY = y*2;
        
        y = cancellable ? y : (int) (y * .75);
        
        Dimension panelD = new Dimension(x, y);
        panel.setPreferredSize(panelD);
        panel.setMinimumSize(panelD);
        setLocation(panelX, panelY);
        
        
        //continue with layouting, positioning components
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);
        
        // c is reused for the description, the progress bar and the button; REMAINDER puts each on
        // its own full-width row.
        c.weightx = 1;
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 4, 5, 0);
        gridbag.setConstraints(descSLabel11, c);
        panel.add(descSLabel11);
        
        GridBagConstraints temp;//fresh constraints for the info labels
        
        temp = new GridBagConstraints();
        temp.insets = new Insets(5, 4, 5, 0);
        gridbag.setConstraints(infoSLabel21, temp);
        panel.add(infoSLabel21);
        
        // Default constraints place it in the same row, between the two info labels.
        panel.add(infoDLabel22);
        
        temp= new GridBagConstraints();
        temp.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints(infoSLabel23, temp);
        panel.add(infoSLabel23);
        
        // setConstraints keeps its own copy, so changing c now does not alter the description
        // label's layout.
        c.insets = new Insets(10, 4, 0, 4);
        c.ipady = 10;
        gridbag.setConstraints(progressBar, c);
        progressBar.setValue(startVal);
        
        c.weighty = 1;
        c.fill = GridBagConstraints.NONE;
        
        c.ipady = 10;//fat button
        gridbag.setConstraints(cancelButton, c);
        
        //now start adding the things..
        panel.add(progressBar);
        
        // Both the Cancel button and the window's close box end in windowClosing, which cancels
        // the task.
        if (cancellable) {
            ProgressCancelListener cancelListener =
                    new ProgressCancelListener();
            
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            addWindowListener(cancelListener);
            
            cancelButton.setMnemonic('C');
            panel.add(cancelButton);
            
            cancelButton.requestFocus();
            
            cancelButton.addActionListener(cancelListener);
        } else {//uncancellable
            // Without a cancel path, closing the window is ignored so the dialog stays until the
            // task finishes.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }
        
        // Adding to the content pane and packing are done on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getContentPane().add(panel);
                pack();
            }
        });
    }
    
    
    //helper classes
    
    class ProgressCancelListener
            extends WindowAdapter
            implements ActionListener {
        //cancel button acts like closing the dialog
        public void actionPerformed(ActionEvent e) {
            // Sending a WINDOW_CLOSING event makes the button take the close-box path:
            // windowClosing cancels, DISPOSE_ON_CLOSE disposes.
            WindowEvent we = new WindowEvent(TaskProgress.this,
                    WindowEvent.WINDOW_CLOSING);
            TaskProgress.this.dispatchEvent(we);
        }
        
        public void windowClosing(WindowEvent e) {
            cancelTask();
        }
    }
    
    
    //util
    
    private void cancelTask() {
        // Guards against cancelling a task that reported itself uncancellable.
        if (cancellable)
            task.cancel();
    }
    
    
    //TaskListener implementation
    
    public void taskStarted(TaskEvent event) {
        // Showing happens later on the event dispatch thread, while the monitor thread starts
        // right away.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setVisible(true);
            }
        });
        
        //monitor thread updates the display while the task runs
        monitorTh = new Thread(this, "<monitorTh createdIn TaskProgress>");
        
        monitorTh.start();
    }
    
    public void taskCancelled(TaskEvent event) {
        finish();
    }
    
    public void taskCompleted(TaskEvent event) {
        //set to 100%
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Fills the bar to its maximum; for an indeterminate task endVal is 0.
                progressBar.setValue(endVal);
                validate();
            }
        });
        
        finish();
    }
    
    
    //finish
    
    private void stopMonitorTh() {
        isRunning = false;
        // notify needs the task's lock, and the monitor holds it except while waiting, so this
        // blocks until the monitor is in wait.
        synchronized (task) {
            task.notify();//wakes monitor thread waiting on task
        }
    }
    
    /**
     * Order: clear the flag and wake the monitor, queue hide and dispose, then join so the monitor
     * has exited before task is nulled.
     */
    private void finish() {
        stopMonitorTh();
        
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setIndeterminate(false);
                setVisible(false);
                dispose();
            }
        });
        
        try {
            monitorTh.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        monitorTh = null;
        task = null;
    }
    
    
    //monitor thread: refreshes the display each time the task notifies,
    //until finish() stops it
    public void run() {
        // The lock is held for the whole loop and released only inside wait, so the task must
        // notify on itself after each progress change for the display to update.
        synchronized (task) {
            while (isRunning) {
                try {
                    // Waits until the bar and label are updated before going back to waiting, so
                    // each notify gives one refresh.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            progressBar.setValue(task.getProgressVal());
                            
                            infoDLabel22.setText(task.getProgressStr());
                            
                            validate();
                        }
                    });
                    
                    // After a wake, an interrupt or a failed update, the loop checks isRunning and
                    // refreshes again if it is still true.
                    task.wait();//until the task notifies
                    
                } catch (InterruptedException e) {
                    D.pd2("TaskProgress.run(): " + e);
                } catch (InvocationTargetException i) {
                    D.pd2("TaskProgress.run(): " + i);
                }
            }
        }
    }
    
}//end TaskProgress class
