/*
 * Builds a form with a shape box and a feature box, and on Apply passes the current network's
 * selection and the chosen feature key to NetworkLayoutUtils. The feature list is read once, in
 * the constructor, from whichever panel is current then. Apply looks up the current panel again,
 * so it acts on that panel's network.
 */
package org.seltarix.gui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.layout.NetworkLayoutUtils;

/**
 * Places the selected nodes of the current network on a line or a circle, ordered by a node
 * feature, each time Apply is pressed.
 */
public class LayoutOptions extends JPanel implements ActionListener {

	/**
	 * These labels fill the shape box, and actionPerformed matches against them. LINE has no
	 * branch of its own, so it falls through to LinearConstraint.NONE.
	 */
	public static final String LINE = "Line";
	public static final String VERTICAL_LINE = "Vertical line";
	public static final String HORIZONTAL_LINE = "Horizontal line";
	public static final String CIRCLE = "Circle";

	public JComboBox<String> shape;
	public JComboBox<String> feature;
	public JButton apply;

	/**
	 * The feature choices are the string and number node features of the current network, degree
	 * first.
	 */
	public LayoutOptions() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.LINE_START;

		shape = new JComboBox<String>(new String[] {LINE, VERTICAL_LINE, HORIZONTAL_LINE, CIRCLE});
		feature = new JComboBox<String>();
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		// With no current panel the feature box stays empty, so actionPerformed finds a null key
		// and does nothing.
		if (panel != null) {
			LinkedList<Class<? extends Feature>> classes = new LinkedList<Class<? extends Feature>>();
			classes.add(StringFeature.class);
			classes.add(DoubleFeature.class);
			classes.add(IntegerFeature.class);
			LinkedList<String> keys = panel.network.getNodeFeatures(classes, false);
			// remove returns true only if degree was listed, so degree is moved to the front and
			// never added when absent.
			if (keys.remove(Node.DEGREE)) {
				keys.addFirst(Node.DEGREE);
			}
			for (String key : keys) {
				feature.addItem(key);
			}
		}
		apply = new JButton("Apply");
		apply.addActionListener(this);

		add(new JLabel("Place selected nodes on: "), c);
		c.gridx = 1;
		add(shape, c);
		c.gridx = 0;
		c.gridy = 1;
		add(new JLabel("Ordered by: "), c);
		c.gridx = 1;
		add(feature, c);
		// gridx is still 1, so Apply sits under the feature box, aligned to its end.
		c.gridy = 2;
		c.anchor = GridBagConstraints.LINE_END;
		add(apply, c);
	}

	public void actionPerformed(ActionEvent e) {
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		String key = (String) feature.getSelectedItem();
		// This skips events from other sources, a missing panel, and an empty feature box.
		if (e.getSource() != apply || panel == null || key == null) {
			return;
		}
		Object choice = shape.getSelectedItem();
		Network network = panel.network;
		if (CIRCLE.equals(choice)) {
			NetworkLayoutUtils.projectOnCircleBasedOn(network.selection, key);
		} else if (VERTICAL_LINE.equals(choice)) {
			NetworkLayoutUtils.projectBasedOn(network.selection, NetworkLayoutUtils.LinearConstraint.VERTICAL, key);
		} else if (HORIZONTAL_LINE.equals(choice)) {
			NetworkLayoutUtils.projectBasedOn(network.selection, NetworkLayoutUtils.LinearConstraint.HORIZONTAL, key);
		} else {
			NetworkLayoutUtils.projectBasedOn(network.selection, NetworkLayoutUtils.LinearConstraint.NONE, key);
		}
	}
}
