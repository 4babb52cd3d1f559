/*
 * Builds the core's legend sounds and plays them through the core's MIDI and spatial sound
 * servers. The calc methods only build SoundingObjectCollections with start delays, and nothing
 * sounds until one is passed to changeToSounds. That method stops the set it played last and
 * starts the new one. Every legend note is made by createLegendObject and centred in pan, so the
 * legends differ only in id, type, channel, pitch, volume, delay, length and speech.
 */
package edu.umd.cs.isonic;

import edu.umd.cs.isonic.util.MidiNoteInfo;
import edu.umd.cs.isonic.util.SoundingObject;
import edu.umd.cs.isonic.util.SoundingObjectCollection;

/**
 * Sounds of the core itself: the legends that tell the user what the value, anchor, background
 * and end sounds are, as played in the welcome and from the Hint menu.
 */
public class MMStatCoreAudio {

    /**
     * Supplies the MIDI and spatial sound servers that legends are started and stopped on.
     */
    private MMStatCore core;
    /**
     * The set changeToSounds started last; it is what the next call stops, and it stays null until
     * the first call.
     */
    private SoundingObjectCollection currSoundingObjects = null;

    public MMStatCoreAudio(MMStatCore core)
    {
        this.core = core;
    }

    /**
     * Every value category from low to high, on the filtered-out instrument when filteredOut is
     * set. With caption, the first sound also says what it is.
     */
    public SoundingObjectCollection calcValueLegend(int delay, boolean caption, boolean filteredOut)
    {
        SoundingObjectCollection c = new SoundingObjectCollection();
        int[] pitchIndices = AudioParametersCommon.getValueCategoryPitchIndices();
        for (int i = 0; i < pitchIndices.length; i++)
        {
            String speech = null;
            if (caption && i == 0)
                speech = filteredOut ? "values of filtered out regions, from low to high" : "values from low to high";
            // Ids count down from -20, one per category, so each value note gets its own id.
            c.add(createLegendObject(-20 - i, 1,
                    filteredOut ? AudioParametersMidi.VALUE_CHANNEL_OUT : AudioParametersMidi.VALUE_CHANNEL_IN,
                    AudioParametersMidi.pitchScales[pitchIndices[i]], AudioParametersMidi.defaultValueVol,
                    delay, AudioParametersCommon.valuePlayLength, speech));
            // Each next sound starts where the previous one ends: from delay 0, three sounds with
            // total lengths of 300 each start at 0, 300 and 600.
            delay += c.getSoundingObject(i).getTotalSoundingLength();
        }
        return c;
    }

    public SoundingObjectCollection calcAnchorLegend(int delay, boolean caption)
    {
        return legend(-30, 5, AudioParametersMidi.ANCHOR_CHANNEL, AudioParametersCommon.defaultAnchorPitchIndex,
                AudioParametersMidi.defaultAnchorVol, delay, AudioParametersCommon.anchorPlayLength,
                caption ? "anchor, a new column or row starts" : null);
    }

    public SoundingObjectCollection calcBackgroundLegend(int delay, boolean caption)
    {
        return legend(-31, 4, AudioParametersMidi.BACKGROUND_CHANNEL, AudioParametersCommon.defaultBackgroundPitchIndex,
                AudioParametersMidi.defaultBackgroundVol, delay, AudioParametersCommon.backgroundPlayLength,
                caption ? "background, outside the regions" : null);
    }

    public SoundingObjectCollection calcEndLegend(int delay, boolean caption)
    {
        return legend(-32, 6, AudioParametersMidi.END_CHANNEL, AudioParametersCommon.defaultEndPitchIndex,
                AudioParametersMidi.defaultEndVol, delay, AudioParametersCommon.endPlayLength,
                caption ? "end of the sequence" : null);
    }

    private SoundingObjectCollection legend(int id, int type, int channel, int pitchIndex, int volume,
            int delay, int length, String speech)
    {
        // Wraps one legend note in a collection of its own, so a single-sound legend can be passed
        // to changeToSounds like the value legend.
        SoundingObjectCollection c = new SoundingObjectCollection();
        c.add(createLegendObject(id, type, channel, AudioParametersMidi.pitchScales[pitchIndex], volume,
                delay, length, speech));
        return c;
    }

    private SoundingObject createLegendObject(int id, int type, int channel, int pitch, int volume,
            int delay, int length, String speech)
    {
        SoundingObject obj = new SoundingObject(new Integer(id), type, null);
        MidiNoteInfo sound = new MidiNoteInfo();
        sound.setChannel(channel);
        sound.setPitch(pitch);
        // Puts every legend midway between the pan limits, so it sounds from the centre.
        sound.setPan((AudioParametersMidi.MIN_PAN + AudioParametersMidi.MAX_PAN) / 2);
        sound.setVolume(volume);
        obj.setSoundInfo(sound);
        obj.setSpeech(speech);
        obj.setSoundDelay(delay);
        obj.setSoundLength(length);
        return obj;
    }

    /**
     * Stops the core sounds still playing, then plays newSet (if any) after delay.
     */
    public void changeToSounds(SoundingObjectCollection newSet, int delay)
    {
        // Stopping with delay 0 silences the old legend at once, so a legend asked for while
        // another plays does not overlap it.
        if (currSoundingObjects != null)
            for (int i = 0; i < currSoundingObjects.getSize(); i++)
                currSoundingObjects.getSoundingObject(i).stopSounds(0, core.getMidiServer(),
                        core.getSpatialSoundServer(), null);
        if (newSet != null)
            for (int i = 0; i < newSet.getSize(); i++)
                newSet.getSoundingObject(i).setupSounds(delay, core.getMidiServer(),
                        core.getSpatialSoundServer(), null);
        // Passing null stops the current sounds and leaves nothing to stop on the next call.
        currSoundingObjects = newSet;
    }
}
