/*
 * Lets the user choose whether imported rows are matched to nodes by their default IDs or by one
 * of the available ID features. The choice is written into the shared DelimitedTxtSettings as soon
 * as the checkbox or the combo box fires.
 */
package org.seltarix.file.txt.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.seltarix.file.txt.DelimitedTxtSettings;
import org.seltarix.gui.WizardPage;

/**
 * Page for an optional alternate ID feature by which rows are matched to nodes.
 */
public class IDTypePage
extends WizardPage
implements ActionListener {
	DelimitedTxtSettings settings;

	private JCheckBox useDefaultIDCheckBox;
	private JComboBox idComboBox;

	public IDTypePage(DelimitedTxtSettings nSettings) {
		settings = nSettings;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		JPanel idMatchingPanel = new JPanel();
		idMatchingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK, 1), "ID Matching"));

		// Starts checked, which is why the combo box below starts disabled; idFeature keeps its
		// prior value until the first action event.
		useDefaultIDCheckBox = new JCheckBox("Use Default ID", true);
		useDefaultIDCheckBox.addActionListener(this);
		idMatchingPanel.add(useDefaultIDCheckBox);

		idMatchingPanel.add(new JLabel("Alternate ID:"));

		// The combo box lists settings.idFeatures as they are when the page is built; later
		// changes to that array are not picked up here.
		idComboBox = new JComboBox(settings.idFeatures);
		idComboBox.setMaximumSize(idComboBox.getPreferredSize());
		idComboBox.addActionListener(this);
		idComboBox.setEnabled(false);
		idMatchingPanel.add(idComboBox);

		add(idMatchingPanel);

		// The filler takes up the remaining height, so the ID panel stays at the top of the page.
		add(new Box.Filler(new Dimension(5,5), new Dimension(5,5), new Dimension(32767,32767)));
	}

	/**
	 * Both the checkbox and the combo box call this method, and each call recomputes idFeature
	 * from the current state of both controls. The result is the same whichever control fired.
	 */
	public void actionPerformed(ActionEvent arg0) {
		// A null idFeature matches rows on the node IDs.
		if (useDefaultIDCheckBox.isSelected()) {
			settings.idFeature = null;
		} else {
			settings.idFeature = (String) idComboBox.getSelectedItem();
		}
		// The combo box is usable only while the default ID is not in use.
		idComboBox.setEnabled(!useDefaultIDCheckBox.isSelected());
	}
}
