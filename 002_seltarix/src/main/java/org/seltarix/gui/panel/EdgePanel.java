package org.seltarix.gui.panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.web.WebLinkPopUpMenu;

/**
 * The Edge tab of the side panel: the ID and the two nodes of the picked edge above its
 * appearance and features. A right click on one of the fields shows the web links for its text.
 */
public class EdgePanel extends JPanel {

	public JTextField id, nodeA, nodeB;
	public FeaturePanel featurePanel;

	public EdgePanel() {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel edgeInfoPanel = new JPanel(new GridBagLayout());
		id = addField(edgeInfoPanel, "ID: ", 0);
		nodeA = addField(edgeInfoPanel, "Node A: ", 1);
		nodeB = addField(edgeInfoPanel, "Node B: ", 2);
		// prevents vertical stretch
		edgeInfoPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, edgeInfoPanel.getPreferredSize().height));
		add(new OrganizerPanel("Properties", edgeInfoPanel, true, false));

		featurePanel = new FeaturePanel();
		add(new JScrollPane(featurePanel));
	}

	private JTextField addField(JPanel panel, String label, int gridy) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = gridy;
		// Labels sit at the top left; the field column takes all extra width.
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		// Final so the mouse listener reads this field's text when clicked.
		final JTextField field = new JTextField();
		field.setEditable(false);
		field.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					WebLinkPopUpMenu pop = AppFrame.getInstance().webLinkPopUpMenu;
					// The frame shares one web-link menu, refilled with this field's text before
					// every showing.
					pop.webLinkMenu.singleStringUpdate("WebLinks", field.getText());
					pop.show(field, e.getX(), e.getY());
				}
			}
		});
		panel.add(field, c);
		return field;
	}

	/**
	 * Shows the picked edge, or clears the fields when no edge is picked. A graph panel must be
	 * open.
	 */
	public void update() {
		// Fails if no graph panel is open.
		Interaction edge = AppFrame.getCurrentOGLPanel().paneldata.getEdgePick();
		// With no picked edge all three fields are emptied, and the feature panel is given null,
		// so it shows nothing.
		id.setText(edge == null ? "" : edge.id);
		nodeA.setText(edge == null ? "" : edge.node1.id);
		nodeB.setText(edge == null ? "" : edge.node2.id);
		featurePanel.setGraphEntity(edge);
		featurePanel.update();
		invalidate();
		repaint();
	}
}
