/*
 * Base for task events: a Hashtable of named messages, filled through chained setMessage calls and
 * read back by typed getters, while each subclass decides in dispatch which listeners receive it.
 */
package edu.umd.cs.treemap.task.event;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class TaskEvent implements Cloneable {
    protected Hashtable ht;
    
    {
        ht = new Hashtable();
    }
    
    //write
    public TaskEvent setMessage(String key, int theValue) {
        // Hashtable rejects null, so a null key throws NullPointerException in every setter; a
        // later call with the same key replaces the value.
        ht.put(key, new Integer(theValue));
        
        return this;//fluent interface
    }
    
    public TaskEvent setMessage(String key, boolean theValue) {
        ht.put(key, new Boolean(theValue));
        
        return this;
    }
    
    //stored as a copy
    public TaskEvent setMessage(String key, String theValue) {
        ht.put(key, new String(theValue));
        
        return this;
    }
    
    /**
     * A null value throws NullPointerException here, as in the String setter.
     */
    public TaskEvent setMessage(String key, Object theValue) {
        ht.put(key, theValue);
        
        return this;
    }
    
    //read
    
    public int getIntMessage(String key) {
        // A value stored under another type throws ClassCastException.
        int value = ((Integer) ht.get(key)).intValue();
        
        return value;//throws NullPointerException if no mapping for key
    }
    
    public boolean getBoolMessage(String key) {
        boolean value = ((Boolean) ht.get(key)).booleanValue();//as above..
        
        return value;
    }
    
    /**
     * Returns null when the key is missing; a non-String value throws ClassCastException.
     */
    public String getStrMessage(String key) {
        String value = (String) ht.get(key);//not clone..
        
        return value;
    }
    
    /**
    * Caller casts the returned value.
    */
    public Object getMessage(String key) {
        return ht.get(key);
    }
    
    public Object delMessage(String key) {
        return ht.remove(key);
    }
    
    public String toString() {
        return ht.toString();
    }
    
    public abstract void dispatch(ArrayList listeners);
    
    //copies the message table shallowly
    protected Object clone() {
        TaskEvent te = null;
        
        try {
            // The class implements Cloneable, so Object.clone does not throw here and te is set
            // before its table is replaced.
            te = (TaskEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The copy gets its own table, so setting or deleting keys on it leaves the original
        // unchanged.
        te.ht = (Hashtable) ht.clone();
        return te;
    }
}
