/*
 * Builds a panel from an XML element: an instruction text area above a two-column grid that has
 * one button for each "party" child. Clicking a button walks every page of the controller's
 * ballot. On each item it first clears every selected candidate, then selects the candidates whose
 * party equals the button label, ignoring case. The constructor needs "width" and "height"
 * attributes, an "instructions" child holding a "p" element, and the style data that
 * Controller.readFontStyle reads.
 */
package edu.umd.cs.voting.view;

import edu.umd.cs.voting.Controller;
import edu.umd.cs.voting.model.Candidate;
import edu.umd.cs.voting.model.Item;
import edu.umd.cs.voting.model.Page;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Creates a component to simulate a party selection dialog.
 * Choosing a party selects that party's candidates on every item.
 */
public class PartiesComponent
        extends JPanel
        implements ActionListener {

    /**
     * Kept so that actionPerformed can reach the ballot when a button is clicked rather than only
     * during construction.
     */
    protected Controller controller;

    /** Creates (instantiates) the party component.
     *
     * @param root Element, root of the component sub-tree.
     */
    public PartiesComponent(final Element root, final Controller controller)
            throws DataConversionException {
        this.controller = controller;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Both attributes must be present and hold integers; getIntValue throws
        // DataConversionException otherwise, and the constructor passes it on to the caller.
        setSize(root.getAttribute("width").getIntValue(),
                root.getAttribute("height").getIntValue());
        invalidate();

        setBorder(BorderFactory.createLineBorder(Color.black, 3));

        // f is applied to every party button, while the instructions get the style read from their
        // own element.
        Font f = Controller.readFontStyle(root);

        Element els = root.getChild("instructions");
        String instr = els.getChild("p").getTextTrim();
        JTextArea jt = new JTextArea(instr);
        jt.setLineWrap(true);
        jt.setEditable(false);
        jt.setWrapStyleWord(true);
        jt.setFont(Controller.readFontStyle(els));
        add(jt);
        // Disabling keeps the area from taking focus or edits, and the black disabled colour keeps
        // the text looking like normal print instead of greyed out.
        jt.setEnabled(false);
        jt.setDisabledTextColor(Color.black);
        jt.setCursor(controller.getCursor());

        int i = 0;
        int j = 1;

        // Zero rows with two columns lets the grid grow as needed: five parties give three rows,
        // the last holding one button.
        JPanel contain = new JPanel(new GridLayout(0, 2));
        add(contain);

        for (Element el : (List<Element>) root.getChildren("party")) {
            String name = el.getAttributeValue("name");
            JButton button = new JButton(name);
            button.setFont(f);
            button.setMaximumSize(new Dimension(1000, 1000));
            button.addActionListener(this);

            if (i > 1) {
                i = 0;
                j++;
            }

            i++;

            contain.add(button);
        }

        contain.getParent().validate();
        contain.invalidate();
    }

    public void actionPerformed(final ActionEvent e) {
        JButton button = (JButton) e.getSource();
        // The label is the party name from the XML, so it doubles as the key matched against each
        // candidate's party.
        String party = button.getLabel();

        Iterator iter = controller.getBallot().getPages().iterator();

        while (iter.hasNext()) {
            Page page = (Page) iter.next();

            for (Item item : (ArrayList<Item>) page.getItems()) {
                for (Candidate c : (ArrayList<Candidate>) item.getCandidates()) {
                    // All selections on the item are cleared first, so a party choice replaces
                    // earlier choices instead of adding to them; an item with no matching
                    // candidate is left empty.
                    if (c.isSelected()) {
                        c.getItem().unselect(c);
                    }
                }

                for (Candidate c : (ArrayList<Candidate>) item.getCandidates()) {
                    String cparty = c.getParty();

                    // Candidates with no party are skipped, and case is ignored, so a "Green"
                    // button selects a candidate whose party is "GREEN"; select is called once for
                    // each match on an item.
                    if ((cparty != null) && cparty.equalsIgnoreCase(party)) {
                        item.select(c);
                    }
                }
            }
        }
    }
}
