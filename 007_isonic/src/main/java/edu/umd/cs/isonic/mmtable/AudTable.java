package edu.umd.cs.isonic.mmtable;

import edu.umd.cs.isonic.AudioParametersCommon;
import edu.umd.cs.isonic.AudioParametersMidi;
import edu.umd.cs.isonic.SysParameters;
import edu.umd.cs.isonic.data.DataSet;
import edu.umd.cs.isonic.data.DataVal;
import edu.umd.cs.isonic.util.IntValueCollection;
import edu.umd.cs.isonic.util.MidiNoteInfo;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * The table's sounds. A cell sounds as a SoundingObject of type STATE_ATTR holding
 * Point(attribute index, region index): its value category as pitch, its column as pan, and the
 * region name, variable name and value spoken as the information level asks. The name column
 * and the header row are spoken only. A range of cells plays one after another and ends with
 * the end sound.
 */
public class AudTable {

	private MMTable mmTable;
	private SoundingObjectCollection currSoundingObjects = null;
	private SoundingObject currSoundingObject = null;

	// All four region classes play by default.
	private boolean playRegionsFilteredInLocked = true;
	private boolean playRegionsFilteredInUnlocked = true;
	private boolean playRegionsFilteredOutLocked = true;
	private boolean playRegionsFilteredOutUnlocked = true;

	public AudTable(MMTable mmTable) {
		this.mmTable = mmTable;
	}

	public void setPlayRegionsFilteredInLocked(boolean toPlay) { playRegionsFilteredInLocked = toPlay; }
	public void setPlayRegionsFilteredOutLocked(boolean toPlay) { playRegionsFilteredOutLocked = toPlay; }
	public void setPlayRegionsFilteredInUnlocked(boolean toPlay) { playRegionsFilteredInUnlocked = toPlay; }
	public void setPlayRegionsFilteredOutUnlocked(boolean toPlay) { playRegionsFilteredOutUnlocked = toPlay; }

	public SoundingObject getCurrSoundingObject() { return currSoundingObject; }

	/** Only cells become the current object; focus speech and end sounds do not. */
	public void setCurrSoundingObject(SoundingObject obj) {
		if (obj.getObjectType() == SoundingObject.STATE_ATTR) currSoundingObject = obj;
	}

	/** The header row is always playable; a region by the region set chosen to play. */
	public boolean isRegionPlayable(int regionIndex) {
		if (regionIndex < 0) return true;
		DataSet data = mmTable.getDataSet();
		boolean filteredOut = data.isRegionFiltered(regionIndex);
		boolean locked = data.isRegionLocked(regionIndex);
		if (filteredOut && locked) return playRegionsFilteredOutLocked;
		if (filteredOut) return playRegionsFilteredOutUnlocked;
		if (locked) return playRegionsFilteredInLocked;
		return playRegionsFilteredInUnlocked;
	}

	/**
	 * The cells of a range of view cells (x = view column, y = view row, row -1 the header), row by
	 * row, skipping rows not playable. More than one cell ends with the end sound.
	 */
	public SoundingObjectCollection calcSoundObjectSet(Rectangle viewCells, int direction) {
		SoundingObjectCollection c = new SoundingObjectCollection();
		int delay = 0;
		int cells = 0;
		for (int row = viewCells.y; row < viewCells.y + viewCells.height; row++) {
			int region = mmTable.getRegionIndex(row);
			if (!isRegionPlayable(region)) continue;
			for (int col = viewCells.x; col < viewCells.x + viewCells.width; col++) {
				SoundingObject obj = createCellObject(col - 1, region, col, delay);
				c.add(obj);
				delay += obj.getTotalSoundingLength() + AudioParametersCommon.timeDelayBetweenCells;
				cells++;
			}
		}
		if (cells > 1) {
			SoundingObject end = new SoundingObject(new Integer(-10), SoundingObject.END, null);
			end.setSoundInfo(createNote(AudioParametersMidi.END_CHANNEL,
					AudioParametersMidi.pitchScales[AudioParametersCommon.defaultEndPitchIndex],
					viewCells.x + viewCells.width - 1, AudioParametersMidi.defaultEndVol));
			end.setSoundDelay(delay);
			end.setSoundLength(AudioParametersCommon.endPlayLength);
			c.add(end);
		}
		return c;
	}

	private SoundingObject createCellObject(int attr, int region, int viewCol, int delay) {
		DataSet data = mmTable.getDataSet();
		SoundingObject obj = new SoundingObject(new Point(attr, region), SoundingObject.STATE_ATTR, new Point(viewCol, 0));
		boolean details = AudioParametersCommon.informationLevel == AudioParametersCommon.detailOnDemandInfoLevel;
		String speech = "";
		int channel = AudioParametersMidi.VALUE_CHANNEL_IN;
		int pitch = AudioParametersMidi.pitchScales[AudioParametersCommon.defaultValuePitchIndex];
		int length = 0;
		if (region == MMTableModel.HEADER_REGIONINDEX)
			speech = data.getAttrName(attr);
		else if (attr < 0)
			speech = data.getRegionName(region);
		else {
			DataVal v = data.getData(region, attr);
			if (data.isRegionFiltered(region)) channel = AudioParametersMidi.VALUE_CHANNEL_OUT;
			pitch = AudioParametersMidi.pitchScales[AudioParametersCommon.getValueCategoryPitchIndices()[data.getDataCategory(region, attr)]];
			if (AudioParametersCommon.playValueSound) length = AudioParametersCommon.valuePlayLength;
			if (AudioParametersCommon.informationLevel != 1 || details) speech += data.getRegionName(region);
			if (AudioParametersCommon.informationLevel >= 4 || details) speech += " " + data.getAttrName(attr) + " is";
			if (AudioParametersCommon.informationLevel >= 3 || details) speech += " " + (v == null ? "missing" : v.getString());
		}
		obj.setSoundInfo(createNote(channel, pitch, viewCol, AudioParametersMidi.defaultValueVol));
		obj.setSpeech(speech);
		obj.setSoundDelay(delay);
		obj.setSoundLength(length);
		return obj;
	}

	/** Pans from left (first column) to right (last column). */
	private MidiNoteInfo createNote(int channel, int pitch, int viewCol, int volume) {
		MidiNoteInfo sound = new MidiNoteInfo();
		sound.setChannel(channel);
		sound.setPitch(pitch);
		int cols = mmTable.getTableModel().getColumnCount();
		int pan = cols <= 1 ? 64 : 127 * viewCol / (cols - 1);
		sound.setPan(Math.max(AudioParametersMidi.MIN_PAN, Math.min(AudioParametersMidi.MAX_PAN, pan)));
		sound.setVolume(volume);
		return sound;
	}

	public void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet) {
		changeToSounds(newSet, stopOldSet, 0);
	}

	private void changeToSounds(SoundingObjectCollection newSet, boolean stopOldSet, int delay) {
		if (stopOldSet && currSoundingObjects != null)
			for (int i = 0; i < currSoundingObjects.getSize(); i++)
				currSoundingObjects.getSoundingObject(i).stopSounds(0, mmTable.getMMStatCore().getMidiServer(),
						mmTable.getMMStatCore().getSpatialSoundServer(), mmTable);
		if (newSet != null)
			for (int i = 0; i < newSet.getSize(); i++)
				newSet.getSoundingObject(i).setupSounds(delay, mmTable.getMMStatCore().getMidiServer(),
						mmTable.getMMStatCore().getSpatialSoundServer(), mmTable);
		currSoundingObjects = newSet;
	}

	/**
	 * Plays the range sounded last again, from the cell startFrom on (all of it when startFrom is
	 * not in it), after delay.
	 */
	public void replayCurrSoundingRange(SoundingObject startFrom, int delay) {
		AISATableNavigate navigate = mmTable.getAisaTableNavigate();
		SoundingObjectCollection all = calcSoundObjectSet(navigate.getCurrSoundingRange(), navigate.getRecentNavigationDirection());
		Integer start = all.getPositionOfSoundingObject(startFrom);
		SoundingObjectCollection c = new SoundingObjectCollection();
		int shift = start == null ? 0 : all.getSoundingObject(start.intValue()).getSoundDelay();
		for (int i = start == null ? 0 : start.intValue(); i < all.getSize(); i++) {
			all.getSoundingObject(i).setSoundDelay(all.getSoundingObject(i).getSoundDelay() - shift);
			c.add(all.getSoundingObject(i));
		}
		changeToSounds(c, true, delay);
	}

	/**
	 * Plays the cells of the current column for the regions the last filter change brought in,
	 * then for those it took out.
	 */
	public void playRegionsFiltered(boolean stopOldSet) {
		int attr = mmTable.getAisaTableNavigate().getCurrCellPositionInView().x - 1;
		if (attr < 0) attr = 0;
		SoundingObjectCollection c = new SoundingObjectCollection();
		int delay = 0;
		for (int pass = 0; pass < 2; pass++) {
			IntValueCollection regions = pass == 0 ? mmTable.getDataSet().getDataSetFilter().getRegionsChangedToIn()
					: mmTable.getDataSet().getDataSetFilter().getRegionsChangedToOut();
			for (Enumeration e = regions.elements(); e.hasMoreElements();) {
				int region = ((Integer) e.nextElement()).intValue();
				if (!mmTable.getDataSet().isRegionDisplayable(region)) continue;
				SoundingObject obj = createCellObject(attr, region, attr + 1, delay);
				c.add(obj);
				delay += obj.getTotalSoundingLength() + AudioParametersCommon.timeDelayBetweenCells;
			}
		}
		changeToSounds(c, stopOldSet);
	}

	public void focusGained(int focusAudioDelay) {
		SoundingObjectCollection c = new SoundingObjectCollection();
		SoundingObject obj = new SoundingObject(new Integer(-14), SoundingObject.TABLE, new Point(0, 0));
		String speech = "table showing " + mmTable.getTableModel().getRowCount() + " regions and "
				+ mmTable.getDataSet().getNumAttributes() + " variables";
		if (SysParameters.allowHelp && SysParameters.showMenu)
			speech += ". If you are a first time user, press F1 for help or press F10 to go to the menu";
		else if (SysParameters.allowHelp)
			speech += ". If you are a first time user, press F1 for help";
		else if (SysParameters.showMenu)
			speech += ". If you are a first time user, press F10 to go to the menu";
		obj.setSpeech(speech);
		obj.setSoundInfo(new MidiNoteInfo());
		obj.setSoundLength(0);
		c.add(obj);
		changeToSounds(c, true, focusAudioDelay);
	}

	public void focusLost() {
		try {
			mmTable.getMMStatCore().getTrace().record(", aud table lost focus, stop sounds...");
		}
		catch (Exception e) { }
		changeToSounds(null, true);
	}
}
