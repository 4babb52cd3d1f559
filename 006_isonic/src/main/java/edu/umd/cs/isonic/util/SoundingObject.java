package edu.umd.cs.isonic.util;

import edu.umd.cs.isonic.audioserver.MidiControlMessage;
import edu.umd.cs.isonic.audioserver.MidiNoteMessage;
import edu.umd.cs.isonic.audioserver.MidiServer;
import edu.umd.cs.isonic.audioserver.SoundMessageExecutionListener;
import edu.umd.cs.isonic.audioserver.SpatialSoundMessage;
import edu.umd.cs.isonic.audioserver.SpatialSoundServer;
import edu.umd.cs.isonic.audioserver.SpeechServer;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/** Class SoundingObject.  Supporting class for data lock, selection, widget
 *  or region hint, and navigation related sound generation tasks.    
 * 
 */
public class SoundingObject
{
	/**
	 * Object type codes. The type decides which class the stored object must be in objectEquals.
	 */
	public static final int NORMAL_STATE = 1;
	public static final int MOSAIC_CELL = 2;
	public static final int NORMAL_STATE_BORDER = 3;
	public static final int BACKGROUND = 4;
	public static final int ANCHOR = 5;
	public static final int END = 6;
	public static final int STATE_ATTR = 7;  // switch between state and attribute
	public static final int FILTER_SLIDER = 8;
	public static final int MAP = 9;
	public static final int TABLE = 10;
	public static final int SCATTERPLOT = 11;

	/**
	 * Marks a sound that has no scheduled stop.
	 */
	public static final int UNLIMITED_LENGTH = -1;

/*****************************************/
/*               private variables       */
/*****************************************/
	/** The object to be sounded. */
	private Object obj;
	/** The type of the object */
	private int objectType;
	/** The screen position to generate sounding. */
	private Point objSoundingPos = null;

	/** The info about what sound to generate. */
	private SoundInfo soundInfo = null;

	/** The delay before the sound is generated. */
	private int soundDelay = 0;
	/** The length of the sound.  If it is -1, the sound has unlimited 
	 * length. */
	private int soundLength = UNLIMITED_LENGTH;

	/** The timers. */
	private Vector soundingTimers = new Vector();

	/** Speech synthesizable string. */
	private String speech = null;
	/**
	 * Speech duration, kept in step with the speech text by setSpeech.
	 */
	private int speechLength = 0;

/*****************************************/
/*              constructor              */
/*****************************************/
	public SoundingObject(Object o, int objType, Point pos)
	{
		obj = o;
		objectType = objType;
		objSoundingPos = pos;		
	}
	
/*****************************************/
/*          public get/set methods       */
/*****************************************/
	public Object getObject() { return obj; }
	public int getObjectType() { return objectType; }
	public Point getObjectSoundingPosition() { return objSoundingPos; }
	public String getSpeech() { return speech; }
	public SoundInfo getSoundInfo() { return soundInfo; }
	public int getSoundDelay() { return soundDelay; }
	public int getSoundLength() { return soundLength; }
	public int getSpeechLength() { return speechLength; }
	public int getTotalSoundingLength()
	{
		// The longer of sound and speech. For example, sound 500 and speech 800 give 800. An
		// unlimited sound, -1, loses to any speech length.
		return (getSoundLength() > getSpeechLength()) ? getSoundLength() : getSpeechLength();
	}
	public Vector getSoundingTimers() { return soundingTimers; }
	
	public void setSpeech(String str)
	{
		speech = str;
		// Null or blank speech counts as zero length, so no speech-stop event is timed from it.
		if (speech == null || speech.trim().equals("")) speechLength = 0;
		else speechLength = SpeechServer.getSpeechLength(str);
	}
	public void setObject(Object o) { obj = o; }
	public void setObjectType(int type) { objectType = type; }
	public void setObjectSoundingPosition(Point pos) { objSoundingPos = pos; }
	public void setSoundInfo(SoundInfo info) { soundInfo = info; }
	public void setSoundDelay(int delay) { soundDelay = delay; }
	public void setSoundLength(int len) { soundLength = len; }
	public void setSpeechLength(int len) { speechLength = len; }
	/**
	 * Null timers are skipped, so the list holds only real timers.
	 */
	public void addSoundingTimer(Timer t) { if (t != null) soundingTimers.add(t); }
	/**
	 * Replaces the list rather than clearing it, so a caller still holding the old list keeps its
	 * timers.
	 */
	public void removeAllSoundingTimers() { soundingTimers = new Vector(); }
	
	/** Return true if the object in the given soundingObject is the same as the
	 * local object. */
	public boolean objectEquals(SoundingObject givenObj)
	{
		// no object or type is different
		if (givenObj == null) return false;
		// Type is checked first because it decides how the object is cast. A mismatched class
		// throws a class cast exception.
		if (objectType != givenObj.getObjectType()) return false;
		
		// consider different data objects, depending on the type.
		if (objectType == FILTER_SLIDER) { // the integer data object
			// Filter sliders and the default case compare Integer values. Mosaic cells and
			// state/attribute objects compare Point coordinates.
			if ( ((Integer) obj).intValue() == ((Integer) givenObj.getObject()).intValue() )
				return true;
			else return false;
		} else if (objectType == MOSAIC_CELL) { // the point data object
			if ( ((Point) obj).x == ((Point) givenObj.getObject()).x &&
			     ((Point) obj).y == ((Point) givenObj.getObject()).y )
				return true;
			else return false;
		} else if (objectType == STATE_ATTR) {
			if ( ((Point) obj).x == ((Point) givenObj.getObject()).x &&
					((Point) obj).y == ((Point) givenObj.getObject()).y )
				return true;
				else return false;
		} else { // the integer data object
			if ( ((Integer) obj).intValue() == ((Integer) givenObj.getObject()).intValue() )
				return true;
			else return false;
		}
	}
	
	/** setup sounds according to the sound type stored in the soundInfo.
	 * 
	 * @param delay
	 * @param midiServer
	 * @param spatialSoundServer
	 * @param listener
	 */
	public void setupSounds(int delay, MidiServer midiServer, 
			SpatialSoundServer spatialSoundServer, SoundMessageExecutionListener listener)
	{
		// Type 1 is MIDI and type 3 is spatial. Any other type schedules nothing. The sound info
		// must be set, or this line throws.
		int soundType = getSoundInfo().getSoundInfoType();
		
		if (soundType == 1) { // midi sound
			setupSoundsMidi(delay, midiServer, listener);
		} else if (soundType == 3) { // spatial sound
			setupSoundsSpatial(delay, spatialSoundServer, listener);
		} else return; // sound mode should be none, nothing needs to be done.
	}
	
	/** stop all the sounds.
	 * 
	 */
	public void stopSounds(int delay, MidiServer midiServer, 
			SpatialSoundServer spatialSoundServer, SoundMessageExecutionListener listener)
	{
		int soundType = getSoundInfo().getSoundInfoType();
		
		if (soundType == 1) { // midi sound
			stopSoundsMidi(delay, midiServer, listener);
		} else if (soundType == 3) { // spatial sound
			stopSoundsSpatial(delay, spatialSoundServer, listener);
		} else return; // sound mode should be none, nothing needs to be done.
	}
	
	/** stop the spatial sound.
	 * 
	 * @param delay
	 * @param spatialSoundServer
	 */
	private void stopSoundsSpatial(int delay, 
			SpatialSoundServer spatialSoundServer, SoundMessageExecutionListener listener)
	{
		// stop all timers immediately.
		Vector timers = getSoundingTimers();
		// Every pending timer is stopped at once, whatever the delay, and then a stop message is
		// queued after that delay.
		for (int i=0; i<timers.size(); i++) 
			((Timer) timers.get(i)).stop(); 
		removeAllSoundingTimers();
		
		// add spatial sound message to the sound server
		SpatialSoundInfo soundInfo = (SpatialSoundInfo) getSoundInfo();
		spatialSoundServer.addSpatialSoundEvents(delay,
								new SpatialSoundMessage(listener, this,
									soundInfo.getWaveNumber(),
									soundInfo.getSoundEntityId(),
									soundInfo.getSoundLocation(),
									2,
									getSpeech(),
									2,
									2));
	}
	
	/** stop the Midi sound.
	 * 
	 * @param delay
	 * @param midiServer
	 */
	private void stopSoundsMidi(int delay, MidiServer midiServer, SoundMessageExecutionListener listener)
	{
		// With no delay, pending timers stop now. Otherwise they are stopped after the delay, so
		// sounds already due within it still play.
		if (delay <= 0) { // no delay, stop all sound
			for (int i=0; i<soundingTimers.size(); i++)
			{
				Timer timer = (Timer) soundingTimers.get(i);
				timer.stop();
			}
			// remove all timers
			removeAllSoundingTimers();
		} else { // with delay, stop sound that are not yet generated.
			// clear timers after certain delay
			ActionListener taskPerformer = new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					for (int i=0; i<soundingTimers.size(); i++) {
						Timer timer = (Timer) soundingTimers.get(i);
						timer.stop();
					}
					// Clears the list in place, so any timers added after the clear timer was
					// created are also stopped.
					soundingTimers.removeAllElements();
				}
			};
			Timer clearTimer = new Timer(delay, taskPerformer);
			clearTimer.setRepeats(false);
			clearTimer.start();
		}

		// add midi sound message to the sound server
		MidiNoteInfo soundInfo = (MidiNoteInfo) getSoundInfo();
		// The stop message is sent whatever the delay, after the timer handling above.
		midiServer.addMidiEvent(delay,
				new MidiNoteMessage(listener, this,
					soundInfo.getChannel(),
					soundInfo.getPitch(),
					2,  // stop all the sounds generated.
					getSpeech(),
					2,
					2));
	}
	
	/**
	 * Re-sends only the pan setting, for MIDI, or a new spatial message at the stored location,
	 * each after delay plus this object's own delay.
	 */
	public void modifySounds(int delay, MidiServer midiServer, 
			SpatialSoundServer spatialSoundServer, SoundMessageExecutionListener listener)
	{
		int soundType = getSoundInfo().getSoundInfoType();
		
		// add sound message to the associated soundServer.
		if (soundType == 1) { // midi sound
			MidiNoteInfo soundInfo = (MidiNoteInfo) getSoundInfo();
			MidiControlMessage msg = new MidiControlMessage(listener, this,
				soundInfo.getChannel(),
				midiServer.getMidiCtrlIdPan(), 
				soundInfo.getPan());
			// add sound to the appropriate lists
			addSoundingTimer(midiServer.addMidiEvent(delay+getSoundDelay(),msg));
		} else if (soundType == 3) { // spatial sound
			SpatialSoundInfo soundInfo = (SpatialSoundInfo) getSoundInfo();
			SpatialSoundMessage msg = new SpatialSoundMessage(listener, this,
					soundInfo.getWaveNumber(),
					soundInfo.getSoundEntityId(),
					soundInfo.getSoundLocation(),
					4,
					getSpeech(),
					3,
					3);
			// add sound to the appropriate lists
			addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay(),msg));
		} else {
			return;
		}
	}
	
	/** print data.
	 * 
	 */
	public void print()
	{
		System.out.println("\nobjType="+objectType+", obj="+obj+", soundingPos="+objSoundingPos);
		System.out.println("delay="+soundDelay+", length="+soundLength+", speech="+speech);
		System.out.println("SoundInfo="+soundInfo);
	}
	
/*****************************************/
/*            private methods            */
/*****************************************/
	/** setup the sound, using the Midi Server.
	 * 
	 * @param delay
	 */
	private void setupSoundsMidi(int delay, MidiServer midiServer, SoundMessageExecutionListener listener)
	{
		MidiNoteInfo soundInfo = (MidiNoteInfo) getSoundInfo();

		// Plays when the length is positive or unlimited. A length of 0 means speech only, and
		// other negative values schedule nothing.
		if ( getSoundLength() > 0 || getSoundLength() == SoundingObject.UNLIMITED_LENGTH) {
			Vector msgs1 = new Vector();
			msgs1.add(new MidiControlMessage(listener, this,
					soundInfo.getChannel(),
					midiServer.getMidiCtrlIdPan(), 
					soundInfo.getPan()));
			msgs1.add(new MidiNoteMessage(listener, this,
											  soundInfo.getChannel(),
											  soundInfo.getPitch(),
											  1,
											  getSpeech(),
											  1,
											  1));
			// Pan and note-on go out together, so the pan is set before the note sounds.
			addSoundingTimer(midiServer.addMidiEvents(delay+getSoundDelay(),msgs1));
			// add stop sound with certain duration
			if ( getSoundLength() > 0 ) {
				// When the sound outlasts the speech, one stop message at the sound's end is
				// enough. For example, with delay 0, sound delay 100 and length 500, it fires at
				// 600.
				if ( getSoundLength() >= getSpeechLength() ) {
					MidiNoteMessage msg = 
						new MidiNoteMessage(listener, this,
											  soundInfo.getChannel(),
											  soundInfo.getPitch(),
											  2,
											  null,
											  3, 2);
					addSoundingTimer(midiServer.addMidiEvent(delay+getSoundDelay()+getSoundLength(),msg));										  
				} else { // stop speech after stopping the sound
					MidiNoteMessage msg = 
						new MidiNoteMessage(listener, this,
											  soundInfo.getChannel(),
											  soundInfo.getPitch(),
											  2,
											  null,
											  3, 3);
					addSoundingTimer(midiServer.addMidiEvent(delay+getSoundDelay()+getSoundLength(),msg));										  
					msg = new MidiNoteMessage(listener, this,
											  soundInfo.getChannel(),
											  soundInfo.getPitch(),
											  3,
											  null,
											  3, 2);
					addSoundingTimer(midiServer.addMidiEvent(delay+getSoundDelay()+getSpeechLength(),msg));										  
				}
			}
		} else if ( getSoundLength() == 0 && getSpeech() != null ) { // speech only, no sound
			// Speech only: a start at the offset and a stop after the speech length.
			MidiNoteMessage msg = new MidiNoteMessage(listener, this,
					  						   soundInfo.getChannel(),
					  						   soundInfo.getPitch(),
					  						   3,
					  						   getSpeech(),
					  						   1,
					  						   1);
			addSoundingTimer(midiServer.addMidiEvent(delay+getSoundDelay(),msg));
			msg = new MidiNoteMessage(listener, this,
					  						   soundInfo.getChannel(),
					  						   soundInfo.getPitch(),
					  						   3,
					  						   getSpeech(),
					  						   3,
					  						   2);
			addSoundingTimer(midiServer.addMidiEvent(delay+getSoundDelay()+getSpeechLength(),msg));
		}
		// no sound and no speech, then nothing needs to be set up.
	}
	
	/** setup the sound, using the Spatial Sound Server.
	 * 
	 * @param delay
	 */
	private void setupSoundsSpatial(int delay, SpatialSoundServer spatialSoundServer,
			SoundMessageExecutionListener listener)
	{
		SpatialSoundInfo soundInfo = (SpatialSoundInfo) getSoundInfo();

		// Same timing rules as the MIDI setup, sent through the spatial server.
		if ( getSoundLength() > 0 || getSoundLength() == SoundingObject.UNLIMITED_LENGTH) {
			SpatialSoundMessage msg = new SpatialSoundMessage(listener, this,
					soundInfo.getWaveNumber(),
					soundInfo.getSoundEntityId(),
					soundInfo.getSoundLocation(),
					1,
					getSpeech(), 
					1,
					1);
			addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay(),msg));
			// add stop sound with certain duration
			if ( getSoundLength() > 0 ) {
				// A single stop covers both when the sound is at least as long as the speech.
				if ( getSoundLength() >= getSpeechLength() ) {
					msg = new SpatialSoundMessage(listener, this,
							soundInfo.getWaveNumber(),
							soundInfo.getSoundEntityId(),
							soundInfo.getSoundLocation(),
							2,
							null, 
							3,
							2);
					addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay()+getSoundLength(),msg));										  
				} else { // stop speech after stopping the sound
					msg = new SpatialSoundMessage(listener, this,
							soundInfo.getWaveNumber(),
							soundInfo.getSoundEntityId(),
							soundInfo.getSoundLocation(),
							2,
							null, 
							3,
							3);
					addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay()+getSoundLength(),msg));										  
					msg = new SpatialSoundMessage(listener, this,
							soundInfo.getWaveNumber(),
							soundInfo.getSoundEntityId(),
							soundInfo.getSoundLocation(),
							3, null,
							3,
							2);
					addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay()+getSpeechLength(),msg));										  
				}
			}
		} else if ( getSoundLength() == 0 && getSpeech() != null ) {
			// speech only, no sound
			SpatialSoundMessage msg = 
				new SpatialSoundMessage(listener, this,
						soundInfo.getWaveNumber(),
						soundInfo.getSoundEntityId(),
						soundInfo.getSoundLocation(),
					  	3,
					  	getSpeech(),
					  	1,
					  	1);
			addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay(),msg));
			msg = new SpatialSoundMessage(listener, this,
					soundInfo.getWaveNumber(),
					soundInfo.getSoundEntityId(),
					soundInfo.getSoundLocation(),
				  	3,
				  	getSpeech(),
				  	3,
				  	2);
			addSoundingTimer(spatialSoundServer.addSpatialSoundEvents(delay+getSoundDelay()+getSpeechLength(),msg));
		} 
		// no sound and no speech, then nothing needs to be set up.
	}

} // end of class
