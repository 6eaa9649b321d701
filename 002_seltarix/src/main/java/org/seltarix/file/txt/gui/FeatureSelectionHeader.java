/*
 * The header stacks three controls vertically: an object combo, a type combo and a name field.
 * Choosing an object refills the type combo with node or edge feature wrappers, and typing updates
 * featureName. Node-only mode offers just Node; other modes offer Node A, Node B and Edge. The
 * first item of each combo is a placeholder meaning nothing is chosen.
 */
package org.seltarix.file.txt.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.seltarix.file.txt.DelimitedTxtSettings;
import org.seltarix.file.txt.FeatureWrapper;

/**
 * Column header for importing a column as a feature: the object the feature goes to, its type
 * and its name. The object items are compared by reference by the loaders, so they must be these
 * constants; featureName follows the name field.
 */
public class FeatureSelectionHeader extends JPanel implements ActionListener, DocumentListener {
	public static final String FEATURE_OBJECT = "Feature Object";
	public static final String FEATURE_TYPE = "Feature Type";
	public static final String NODE = "Node";
	public static final String NODE_A = "Node A";
	public static final String NODE_B = "Node B";
	public static final String EDGE = "Edge";

	public JComboBox objectType = new JComboBox();
	public JComboBox featureType = new JComboBox();
	public JTextField nameField = new JTextField();
	/**
	 * This mirrors the text of nameField. It stays empty until the field's text is first set.
	 */
	public String featureName = "";

	private Vector<FeatureWrapper> nodeFeatures;
	private Vector<FeatureWrapper> edgeFeatures;

	public FeatureSelectionHeader(DelimitedTxtSettings settings, Vector<FeatureWrapper> nodeFeatures, Vector<FeatureWrapper> edgeFeatures) {
		this.nodeFeatures = nodeFeatures;
		this.edgeFeatures = edgeFeatures;
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		objectType.addItem(FEATURE_OBJECT);
		if (settings.mode == DelimitedTxtSettings.Mode.NODE_ONLY) {
			objectType.addItem(NODE);
		} else {
			objectType.addItem(NODE_A);
			objectType.addItem(NODE_B);
			objectType.addItem(EDGE);
		}
		objectType.setToolTipText("What the feature is imported to");
		objectType.addActionListener(this);
		add(objectType);

		featureType.setToolTipText("Type of the feature");
		add(featureType);

		nameField.setToolTipText("Name of the feature");
		nameField.getDocument().addDocumentListener(this);
		add(nameField);
		// This runs once here so the type combo has its placeholder and starts disabled before any
		// selection event.
		updateFeatureTypes();
	}

	/**
	 * Offers the node or edge feature types that suit the chosen object.
	 */
	private void updateFeatureTypes() {
		featureType.removeAllItems();
		featureType.addItem(FEATURE_TYPE);
		Object object = objectType.getSelectedItem();
		// Reference comparison works because the items are the very String constants added above.
		// Edge gets the edge features; Node, Node A and Node B all get the node features.
		if (object != FEATURE_OBJECT) {
			for (FeatureWrapper wrapper : object == EDGE ? edgeFeatures : nodeFeatures)
				featureType.addItem(wrapper);
		}
		featureType.setEnabled(object != FEATURE_OBJECT);
	}

	public void actionPerformed(ActionEvent e) {
		updateFeatureTypes();
	}

	/**
	 * Each document change rereads the whole text, so featureName equals the field's content after
	 * any edit.
	 */
	public void insertUpdate(DocumentEvent e) { featureName = nameField.getText(); }
	public void removeUpdate(DocumentEvent e) { featureName = nameField.getText(); }
	public void changedUpdate(DocumentEvent e) { featureName = nameField.getText(); }
}
