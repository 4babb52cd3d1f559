/*
 * Builds the Hint menu, whose five items each carry a LegendAction with a legend number. Choosing
 * an item builds that legend with its caption through the core's MMStatCoreAudio and plays it at
 * once.
 */
package edu.umd.cs.isonic.menu;

import edu.umd.cs.isonic.MMStatCore;
import edu.umd.cs.isonic.MMStatCoreAudio;
import edu.umd.cs.isonic.util.SoundingObjectCollection;
import edu.umd.cs.isonic.widget.MMMenu;
import edu.umd.cs.isonic.widget.MMMenuItem;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Hint menu: plays the legends of the sounds iSonic uses, each with a spoken caption.
 */
public class HintMenu extends MMMenu {
	private MMStatCore core;

	public HintMenu(MMStatCore core) {
		super(core.getSpeechServer(), "Hint", ", menu opened. use up and down arrow keys to select a menu item");
		this.core = core;
		add(new MMMenuItem(core.getSpeechServer(), "Value sounds", new LegendAction(1), null));
		add(new MMMenuItem(core.getSpeechServer(), "Filtered out value sounds", new LegendAction(2), null));
		add(new MMMenuItem(core.getSpeechServer(), "Anchor sound", new LegendAction(3), null));
		add(new MMMenuItem(core.getSpeechServer(), "Background sound", new LegendAction(4), null));
		add(new MMMenuItem(core.getSpeechServer(), "End sound", new LegendAction(5), null));
	}

	private class LegendAction extends AbstractAction {
		/**
		 * 1 values, 2 filtered-out values, 3 anchor, 4 background, 5 end; any other number plays
		 * the end legend.
		 */
		private int legend;

		LegendAction(int legend) {
			this.legend = legend;
			putValue(SHORT_DESCRIPTION, "play what this sound means");
		}

		public void actionPerformed(ActionEvent e) {
			MMStatCoreAudio audio = core.getCoreAudio();
			SoundingObjectCollection c;
			// Each legend is built from delay 0, with its caption spoken on the first sound.
			if (legend == 1) c = audio.calcValueLegend(0, true, false);
			else if (legend == 2) c = audio.calcValueLegend(0, true, true);
			else if (legend == 3) c = audio.calcAnchorLegend(0, true);
			else if (legend == 4) c = audio.calcBackgroundLegend(0, true);
			else c = audio.calcEndLegend(0, true);
			// changeToSounds stops the legend still playing before starting this one, so choosing
			// items in quick succession does not stack the legends.
			audio.changeToSounds(c, 0);
		}
	}
}
