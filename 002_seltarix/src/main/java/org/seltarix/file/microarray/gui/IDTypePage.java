/*
 * Collects two choices into the shared settings. The first is a free-text feature name, copied on
 * every edit. The second is the ID used for matching: either the default (idFeature set to null)
 * or the item picked in a drop-down. The drop-down is enabled only while the default-ID box is
 * unchecked.
 */
package org.seltarix.file.microarray.gui;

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
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.seltarix.file.microarray.MicroarraySettings;
import org.seltarix.gui.WizardPage;

public class IDTypePage
extends WizardPage
implements ActionListener, DocumentListener {
	MicroarraySettings settings;

	private JCheckBox useDefaultIDCheckBox;
	/**
	 * Its items come from settings.idFeatures as they are when the page is built.
	 */
	private JComboBox idComboBox;
	private JTextField featureNameTextField;

	public IDTypePage(MicroarraySettings nSettings) {
		settings = nSettings;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        JPanel namePanel = new JPanel();
        namePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK, 1), "Microarray Feature Name"));

        featureNameTextField = new JTextField();
		featureNameTextField.setText(settings.featureName);
        featureNameTextField.getDocument().addDocumentListener(this);
        namePanel.add(featureNameTextField);

        add(namePanel);

		JPanel idMatchingPanel = new JPanel();
		idMatchingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK, 1), "ID Matching"));

		// Starts checked with the drop-down disabled. idFeature is not touched until the box or
		// the drop-down fires.
		useDefaultIDCheckBox = new JCheckBox("Use Default ID", true);
		useDefaultIDCheckBox.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
		useDefaultIDCheckBox.addActionListener(this);
		idMatchingPanel.add(useDefaultIDCheckBox);

		JLabel label = new JLabel("Alternate ID:");
		label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		idMatchingPanel.add(label);

		idComboBox = new JComboBox(settings.idFeatures);
		idComboBox.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		idComboBox.setMaximumSize(idComboBox.getPreferredSize());
		idComboBox.addActionListener(this);
		idComboBox.setEnabled(false);
		idMatchingPanel.add(idComboBox);

		add(idMatchingPanel);

		// The filler can grow without practical limit, taking up spare height so the two panels
		// stay at the top.
		add(new Box.Filler(new Dimension(5,5), new Dimension(5,5), new Dimension(32767,32767)));
	}

	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == useDefaultIDCheckBox) {
			if (useDefaultIDCheckBox.isSelected()) {
				settings.idFeature = null;
				idComboBox.setEnabled(false);
			} else {
				idComboBox.setEnabled(true);
				// Unchecking stores the drop-down's current item at once, so the shown choice is
				// the stored one even if the user never opens the list.
				settings.idFeature = (String) idComboBox.getSelectedItem();
			}
		} else if (arg0.getSource() == idComboBox) {
			settings.idFeature = (String) idComboBox.getSelectedItem();
		}
	}


	/**
	 * Insert, remove and attribute changes all lead to the same copy, so featureName matches the
	 * field after any edit.
	 */
	public void insertUpdate(DocumentEvent arg0) { documentUpdated(); }
	public void removeUpdate(DocumentEvent arg0) { documentUpdated(); }
	public void changedUpdate(DocumentEvent arg0) { documentUpdated(); }

	private void documentUpdated() {
		settings.featureName = featureNameTextField.getText();
	}
}
