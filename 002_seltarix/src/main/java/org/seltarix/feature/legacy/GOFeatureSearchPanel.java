/*
 * Lets a user type a search term and decides whether a GO feature matches it. match(Feature) reads
 * the text area and the two check boxes, then tries the biological process, cellular component and
 * molecular function maps in that order, and finally the ontology name, returning true at the
 * first hit. Each map is searched by the iterator overload, which tests the key, description,
 * evidence code and id of every entry through StringFeatureSearchPanel.match, using the same regex
 * and whole-field flags.
 */
package org.seltarix.feature.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSearchPanel;

public class GOFeatureSearchPanel extends FeatureSearchPanel implements ActionListener {
    public JTextArea searchText;
    public JButton pasteButton;
    public JButton loadFileButton;
    public JCheckBox useRegexMatchBox;
    public JScrollPane scrollPane;
    public JCheckBox matchWholeFieldBox;
    public JCheckBox matchIDBox;

    /**
     * The text area fills a block 6 columns wide and 2 rows high and takes half the vertical
     * weight; the two check boxes sit below it side by side, each spanning three columns.
     */
    public GOFeatureSearchPanel() {
        setOpaque(false);
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        c.weighty = 0.5;
        c.gridwidth = 6;
        c.gridheight = 2;
        c.fill = GridBagConstraints.BOTH;

        searchText = new JTextArea();
        searchText.setEditable(true);
        scrollPane = new JScrollPane(searchText);
        add(scrollPane, c);

        c.gridy += 2;
        c.gridheight = 1;
        c.gridwidth = 6;
        c.weighty = 0;

        c.gridwidth = 3;
        matchWholeFieldBox = new JCheckBox("Match whole field");
        matchWholeFieldBox.setSelected(false);
        matchWholeFieldBox.setOpaque(false);
        add(matchWholeFieldBox, c);

        c.gridx = 3;
        useRegexMatchBox = new JCheckBox("Use Regular Expressions");
        useRegexMatchBox.setSelected(false);
        useRegexMatchBox.setOpaque(false);
        useRegexMatchBox.addActionListener(this);
        add(useRegexMatchBox, c);
    }

    /**
     * Returns at the first field that matches, trying key, description, evidence and then id; an
     * empty or exhausted iterator gives false. For maps built by GOFeatureHandler the key equals
     * the id, so that value is tested twice.
     */
    public boolean match(Iterator<Map.Entry<String, GOObject>> i, String term, boolean useRegex, boolean matchWholeField) {
        while (i.hasNext()) {
            Map.Entry<String, GOObject> entry = i.next();
            if (StringFeatureSearchPanel.match(entry.getKey(), term, useRegex, matchWholeField)) {
                return true;
            }
            if (StringFeatureSearchPanel.match(entry.getValue().getGodesc(), term, useRegex, matchWholeField)) {
                return true;
            }
            if (StringFeatureSearchPanel.match(entry.getValue().getGoevidence(), term, useRegex, matchWholeField)) {
                return true;
            }
            if (StringFeatureSearchPanel.match(entry.getValue().getGoid(), term, useRegex, matchWholeField)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-GOFeature input is rejected before the cast.
     */
    public boolean match(Feature input) {
        if (!(input instanceof GOFeature)) {
            return false;
        }
        GOFeature goFeature = (GOFeature)input;
        String term = searchText.getText();
        boolean useRegex = useRegexMatchBox.isSelected();
        boolean matchWholeField = matchWholeFieldBox.isSelected();

        // All three maps must be non-null here, as entrySet is called on each of them directly;
        // only ontology is null-checked.
        if (match(goFeature.go_biological_process.entrySet().iterator(), term, useRegex, matchWholeField)) {
            return true;
        }
        if (match(goFeature.go_cellular_component.entrySet().iterator(), term, useRegex, matchWholeField)) {
            return true;
        }
        if (match(goFeature.go_molecular_function.entrySet().iterator(), term, useRegex, matchWholeField)) {
            return true;
        }
        if (goFeature.ontology != null && StringFeatureSearchPanel.match(goFeature.ontology, term, useRegex, matchWholeField)) {
            return true;
        }
        return false;
    }

    /**
     * Resets only the text; the check boxes keep their state.
     */
    public void clear() {
        searchText.setText("");
    }

    public void actionPerformed(ActionEvent e) {

    }
}
