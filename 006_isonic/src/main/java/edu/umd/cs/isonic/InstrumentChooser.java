/*
 * Speaks a prompt, then shows a modal list of the MIDI server's instruments, each labelled with
 * its index. It keeps the index of the chosen instrument, or the given program if the dialog is
 * cancelled.
 */
package edu.umd.cs.isonic;

import java.awt.Component;

import javax.sound.midi.Instrument;
import javax.swing.JOptionPane;

/**
 * Asks the user for a MIDI instrument from the synthesizer's list. Cancel keeps the program
 * given.
 */
public class InstrumentChooser {

    private int instrument;

    /**
     * program must be a valid index into the instrument list, because it picks both the spoken
     * name and the preselected name.
     */
    public InstrumentChooser(Component owner, int program, MMStatCore core)
    {
        instrument = program;
        Instrument[] instruments = core.getMidiServer().getInstruments();
        String[] names = new String[instruments.length];
        for (int i = 0; i < instruments.length; i++)
            names[i] = i + " " + instruments[i].getName();
        core.getSpeechServer().speak("choose an instrument, current is " + names[program]);
        Object choice = JOptionPane.showInputDialog(owner, "Instrument", "Choose an instrument",
                JOptionPane.PLAIN_MESSAGE, null, names, names[program]);
        // The dialog returns the chosen string itself, so the index is found by matching names; on
        // cancel the choice is null and the loop does not run.
        for (int i = 0; choice != null && i < names.length; i++)
            if (names[i].equals(choice))
                instrument = i;
    }

    public int getInstrument()
    {
        return instrument;
    }
}
