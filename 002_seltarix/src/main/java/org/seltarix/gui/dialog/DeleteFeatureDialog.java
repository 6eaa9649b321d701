/*
 * Asks for a feature name and a scope, then removes that feature from nodes, edges or the network
 * of the current graph panel. deleteFeature builds the dialog, whose constructor blocks while it
 * is shown; a scope button stores the chosen name and scope, and deleteFeature then reads them
 * back and removes the feature from each object in that scope. The combo is filled by updateList
 * from the current network's feature tables before the dialog appears. After any removal the
 * network refreshes its feature-dependent items and the side panel updates.
 */
package org.seltarix.gui.dialog;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * A popup dialog asking for a feature name and a scope.
 */
@SuppressWarnings("serial")
public class DeleteFeatureDialog extends JDialog implements ActionListener {
/**
 * the type of object for which the dialog is invoked.
 */
public static enum ObjectType {
	NODE, EDGE, NETWORK, SUBSET
}

/**
 * the scope for which the feature name should be removed.
 */
public static enum Scope {
	/** one node */
	SINGLE,
	/** selected nodes */
	SET,
	/** inverse selection */
	INVERSE,
	/** whole network */
	ALL,
	/** no scope set so far */
	UNDEFINED
}

/**
 * Asks for a feature name and removes that feature from the objects in the chosen scope.
 * 
 * @param objectType
 *            The type of object ({@link ObjectType}).
 * @param scope
 *            The scope ({@link Scope}).
 */
public static void deleteFeature(ObjectType objectType, Scope scope) {
	// The constructor returns only after the modal dialog is closed.
	final DeleteFeatureDialog dialog = new DeleteFeatureDialog(objectType, scope);
	// Replaces the argument with the scope the pressed button chose; Cancel sets UNDEFINED.
	scope = dialog.scope;

	// Nothing is removed or refreshed when the dialog was cancelled, closed with the window
	// button, or the name is blank, for example "  ".
	if (dialog.featureName != null && dialog.featureName.trim().length() > 0) {
		final OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if (objectType == ObjectType.NODE) {
			if (scope == Scope.SINGLE) {
				final Node node = panel.paneldata.getPick();
				if (node != null) {
					node.removeFeature(dialog.featureName);
				}
			} else if (scope == Scope.SET) {
				// Only nodes in the current selection are changed.
				final Enumeration<Node> i = panel.network.selection
						.nodeEnumeration(Network.nodes_to_consider.ALL);
				while (i.hasMoreElements()) {
					i.nextElement().removeFeature(dialog.featureName);
				}
			} else if (scope == Scope.ALL) {
				final Enumeration<Node> i = panel.network
						.nodeEnumeration(Network.nodes_to_consider.ALL);
				while (i.hasMoreElements()) {
					i.nextElement().removeFeature(dialog.featureName);
				}
			} else if (scope == Scope.INVERSE) {
				// Every network node is visited and selected ones are skipped, so the nodes
				// changed are the complement of the selection.
				final Enumeration<Node> i = panel.network
						.nodeEnumeration(Network.nodes_to_consider.ALL);
				while (i.hasMoreElements()) {
					final Node node = i.nextElement();
					if (!panel.network.selection.contains(node)) {
						node.removeFeature(dialog.featureName);
					}
				}
			}
		} else if (objectType == ObjectType.EDGE) {
			if (scope == Scope.SINGLE) {
				final Interaction edge = panel.paneldata.getEdgePick();
				if (edge != null) {
					edge.removeFeature(dialog.featureName);
				}
			} else if (scope == Scope.SET) {
				final Enumeration<Interaction> i = panel.network.selection.edgeEnumeration();
				while (i.hasMoreElements()) {
					i.nextElement().removeFeature(dialog.featureName);
				}
			} else if (scope == Scope.ALL) {
				final Enumeration<Interaction> i = panel.network.edgeEnumeration();
				while (i.hasMoreElements()) {
					i.nextElement().removeFeature(dialog.featureName);
				}
			} else if (scope == Scope.INVERSE) {
				final Enumeration<Interaction> i = panel.network.edgeEnumeration();
				while (i.hasMoreElements()) {
					final Interaction edge = i.nextElement();
					if (!panel.network.selection.contains(edge)) {
						edge.removeFeature(dialog.featureName);
					}
				}
			}
		} else if (objectType == ObjectType.NETWORK) {
			// For a network the feature is removed from the network itself, whatever scope was
			// chosen.
			panel.network.removeFeature(dialog.featureName);
		}

		// This refresh runs for every object type, including SUBSET, which removes nothing.
		panel.network.updateAllFeatureRelatedItems();
		AppFrame.getInstance().sidePanel.update();
	}
}

public JComboBox featureNameTextField;
private JButton deleteSingleButton;
private JButton deleteSetButton;
private JButton deleteAllButton;
private JButton deleteInverseButton;
private JButton cancelButton;
private ObjectType objectType;
/**
 * Holds the constructor's scope until a button replaces it, so closing the window leaves the
 * initial value in place.
 */
private Scope scope;

/**
 * Null until a scope button sets it. Cancel resets it to null.
 */
public String featureName;

/**
 * @param objectType The type of object ({@link ObjectType}).
 * @param scope The initial scope ({@link Scope}).
 */
public DeleteFeatureDialog(ObjectType objectType, Scope scope) {
	this.objectType = objectType;
	this.scope = scope;
	
	setTitle("Delete Feature");
	init();
}

private void init() {
	setModal(true);
	
	setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
	
	final JLabel label = new JLabel("Feature Name", JLabel.LEFT);
	label.setAlignmentX(0);
	add(label);
	
	featureNameTextField = new JComboBox();
	add(featureNameTextField);
	
	final JPanel panel = new JPanel();
	final FlowLayout layout = new FlowLayout();
	layout.setAlignment(FlowLayout.RIGHT);
	panel.setLayout(layout);
	
	// The single-object button is labelled according to the object type; its scope is always
	// SINGLE.
	if (objectType == ObjectType.NODE) {
		deleteSingleButton = new JButton("Current Node");
	} else if (objectType == ObjectType.EDGE) {
		deleteSingleButton = new JButton("Current Edge");
	} else if (objectType == ObjectType.NETWORK) {
		deleteSingleButton = new JButton("Network");
	}
	deleteSingleButton.addActionListener(this);
	panel.add(deleteSingleButton);
	
	// The selection, all and inverse buttons appear for nodes, and for edges only when no scope
	// was given; otherwise only the single-object button and Cancel are offered.
	if (objectType == ObjectType.NODE || (objectType == ObjectType.EDGE && scope == Scope.UNDEFINED)) {
		deleteSetButton = new JButton("Current Selection");
		deleteSetButton.addActionListener(this);
		panel.add(deleteSetButton);
		deleteAllButton = new JButton("All");
		deleteAllButton.addActionListener(this);
		panel.add(deleteAllButton);
		deleteInverseButton = new JButton("Inverse");
		deleteInverseButton.addActionListener(this);
		panel.add(deleteInverseButton);
	}
	
	cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(this);
	panel.add(cancelButton);
	
	add(panel);
	
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	setAlwaysOnTop(true);
	setModal(true);
	setSize(100, 100);
	pack();
	
	final AppFrame parentFrame = AppFrame.getInstance();
	// Places the dialog's top-left corner at half the frame's width and height, measured from the
	// screen origin.
	setLocation(parentFrame.getWidth() / 2, parentFrame.getHeight() / 2);
	// The list is filled before setVisible, because setVisible blocks on this modal dialog until
	// it closes.
	updateList();
	setVisible(true);
}

/**
 * Refills the combo with the current network's node, edge or network feature names, skipping
 * auto-calculated node and edge ones. Subsets leave it empty.
 */
public void updateList() {
	// The dialog is detached while refilling, so the item events from removeAllItems and addItem
	// do not reach actionPerformed, then attached again at the end.
	featureNameTextField.removeActionListener(this);
	featureNameTextField.removeAllItems();
	
	final OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
	if (objectType == ObjectType.NODE) {
		final Enumeration<String> i = panel.network.nodeFeatures.keys();
		while (i.hasMoreElements()) {
			final String nextElement = i.nextElement();
			if (!Node.isAutoCalculated(nextElement)) {
				featureNameTextField.addItem(nextElement);
			}
		}
	} else if (objectType == ObjectType.EDGE) {
		final Enumeration<String> i = panel.network.edgeFeatures.keys();
		while (i.hasMoreElements()) {
			final String nextElement = i.nextElement();
			if (!Interaction.isAutoCalculated(nextElement)) {
				featureNameTextField.addItem(nextElement);
			}
		}
	} else if (objectType == ObjectType.NETWORK) {
		final Enumeration<String> i = panel.network.getFeatureNameEnumeration();
		while (i.hasMoreElements()) {
			featureNameTextField.addItem(i.nextElement());
		}
	}
	featureNameTextField.addActionListener(this);
}

@Override
public void actionPerformed(ActionEvent event) {
	// A scope button records the selected name and closes the dialog. A combo selection alone
	// records nothing.
	if (event.getSource() != cancelButton && event.getSource() != featureNameTextField) {
		// Null when the combo is empty; deleteFeature then removes nothing.
		featureName = (String) featureNameTextField.getSelectedItem();
		
		if (event.getSource() == deleteSingleButton) {
			// Each scope button stores its scope and disposes the dialog, which lets the blocked
			// constructor return to deleteFeature.
			scope = Scope.SINGLE;
			dispose();
		} else if (event.getSource() == deleteSetButton) {
			scope = Scope.SET;
			dispose();
		} else if (event.getSource() == deleteAllButton) {
			scope = Scope.ALL;
			dispose();
		} else if (event.getSource() == deleteInverseButton) {
			scope = Scope.INVERSE;
			dispose();
		}
	} else if (event.getSource() == cancelButton) {
		scope = Scope.UNDEFINED;
		featureName = null;
		dispose();
	}
}
}
