package edu.umd.cs.isonic.mmtable.action;

import edu.umd.cs.isonic.mmtable.MMTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action for Select the current attribute.
 */
public class SelectCurrAttrAction extends AbstractAction {
	
	/**
	 * Swing action that asks the table's navigator to select the current attribute. The table must
	 * be set before the action fires.
	 */
	private MMTable mmTable = null;
	
	/**
	 * Constructor.
	 */
	public SelectCurrAttrAction(String text, ImageIcon icon, String desc, KeyStroke shortcut, MMTable mmTbl) {
		super(text, icon);
		putValue(SHORT_DESCRIPTION, desc);
		putValue(ACCELERATOR_KEY, shortcut);
		mmTable = mmTbl;
	}
	
	/**
	 * When the action is performed, selects the current attribute.
	 */
	public void actionPerformed(ActionEvent e) {
		mmTable.getAisaTableNavigate().selectCurrentAttribute();
	}

}
