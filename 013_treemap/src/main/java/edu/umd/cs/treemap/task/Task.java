package edu.umd.cs.treemap.task;

import edu.umd.cs.treemap.task.event.FinishedEvent;
import edu.umd.cs.treemap.task.event.InitEvent;
import edu.umd.cs.treemap.task.event.StartedEvent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A job run on its own thread. Listeners get an init event, a started event
 * and at the end the FinishedEvent the subclass hands to returnEvent. While it
 * runs, a timer notifies on this task so a monitor (TaskProgress) refreshes.
 */
public abstract class Task implements Runnable {
    protected volatile boolean shouldContinue = true;
    
    private boolean cancellable;
    private boolean determinate;
    private int startVal;
    private int endVal;
    private ArrayList listeners = new ArrayList();
    private int notifyPeriod = 0;
    private Timer timer;
    private Thread worker;
    
    /** Guards result; never this task's own lock, which the monitor holds. */
    private final Object resultLock = new Object();
    private FinishedEvent result;
    
    /** An indeterminate task. */
    public Task(boolean cancellable) {
        this.cancellable = cancellable;
        this.determinate = false;
    }
    
    /** A determinate task whose progress runs from start to end. */
    public Task(boolean cancellable, int start, int end) {
        this.cancellable = cancellable;
        this.determinate = true;
        this.startVal = start;
        this.endVal = end;
    }
    
    public abstract int getProgressVal();
    
    public abstract String getProgressStr();
    
    public void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }
    
    /** Notifies the monitor every period milliseconds while the task runs. */
    public void notifyViaTimer(int period) {
        notifyPeriod = period;
    }
    
    /** Sends the init and started events, starts the timer and the worker thread. */
    public Thread start() {
        InitEvent init = new InitEvent();
        init.setMessage("cancellable", cancellable);
        init.setMessage("determinate", determinate);
        init.setMessage("start", startVal);
        init.setMessage("end", endVal);
        for (int i = 0; i < listeners.size(); i++) {
            InitEvent copy = init.getCopy();
            copy.setListener((TaskListener) listeners.get(i));
            copy.dispatch(listeners);
        }
        new StartedEvent().dispatch(listeners);
        
        if (notifyPeriod > 0) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run() {
                    synchronized (Task.this) {
                        Task.this.notifyAll();
                    }
                }
            }, notifyPeriod, notifyPeriod);
        }
        worker = new Thread(this, "<worker of " + getClass().getName() + ">");
        worker.start();
        return worker;
    }
    
    /** Starts the task and blocks until it has returned its event. */
    public FinishedEvent startAndWaitResult() {
        start();
        synchronized (resultLock) {
            while (result == null) {
                try {
                    resultLock.wait();
                } catch (InterruptedException e) {
                    cancel();
                }
            }
            return result;
        }
    }
    
    /** Asks the task to stop; it does not lock this task. */
    public void cancel() {
        shouldContinue = false;
        if (worker != null) {
            worker.interrupt();
        }
    }
    
    /** Called by the subclass when it ends: stops the timer and dispatches the event. */
    protected void returnEvent(FinishedEvent event) {
        if (timer != null) {
            timer.cancel();
        }
        event.dispatch(listeners);
        synchronized (resultLock) {
            result = event;
            resultLock.notifyAll();
        }
    }
}
