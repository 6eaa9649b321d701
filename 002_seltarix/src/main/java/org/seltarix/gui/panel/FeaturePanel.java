package org.seltarix.gui.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.PanelData;
import org.seltarix.feature.Feature;
import org.seltarix.gui.dialog.DeleteFeatureDialog;

/**
 * The scrolling body of the Node and Edge tabs: the appearance of the picked node or edge, the
 * node's interactions, one collapsible panel per feature, and a button that deletes a feature.
 * Nothing is shown without a node or edge.
 */
public class FeaturePanel extends JPanel implements ActionListener {

	private GraphEntity graphEntity;
	private NodeAppearancePanel nodeAppearancePanel;
	private EdgeAppearancePanel edgeAppearancePanel;
	private OrganizerPanel nodeAppearanceOrganizer, interactionsOrganizer, edgeAppearanceOrganizer;
	private JList interactionList = new JList();
	private JPanel deletePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	public FeaturePanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JButton deleteFeatureButton = new JButton("Delete Feature...");
		deleteFeatureButton.addActionListener(this);
		deletePanel.add(deleteFeatureButton);
		deletePanel.setMaximumSize(new Dimension(Short.MAX_VALUE, deletePanel.getPreferredSize().height));
	}

	/**
	 * Sets the node or edge shown after the next {@link #update()}.
	 * @param graphEntity a {@link Node}, an edge, or null
	 */
	public void setGraphEntity(GraphEntity graphEntity) {
		this.graphEntity = graphEntity;
	}

	/**
	 * Rebuilds the panel for the node or edge set last. The appearance and interaction sections
	 * are kept, so they stay expanded or collapsed as the user left them.
	 */
	public void update() {
		// Everything is removed and added again on each update; only the appearance and
		// interaction organizers are reused.
		removeAll();
		// False for null, so null falls through to the empty panel.
		boolean forNode = graphEntity instanceof Node;
		if (forNode) {
			// Built on the first node only, so the open-on-initialize preference is read once.
			if (nodeAppearanceOrganizer == null) {
				nodeAppearancePanel = new NodeAppearancePanel(NodeAppearancePanel.Scope.SINGLE);
				nodeAppearanceOrganizer = new OrganizerPanel("Appearance", nodeAppearancePanel,
						isOpenOnInitialize(Preferences.Attribute.nodeAppearancePanel), true);
				JPanel interactionsPanel = new JPanel(new BorderLayout());
				interactionsPanel.add(interactionList);
				interactionsOrganizer = new OrganizerPanel("Interactions", interactionsPanel,
						isOpenOnInitialize(Preferences.Attribute.nodeInteractionsPanel), true);
			}
			nodeAppearancePanel.update();
			// The single interaction list is refilled for each node.
			interactionList.setListData(((Node) graphEntity).interactionNames());
			add(nodeAppearanceOrganizer);
			add(interactionsOrganizer);
		} else if (graphEntity != null) {
			if (edgeAppearanceOrganizer == null) {
				edgeAppearancePanel = new EdgeAppearancePanel(EdgeAppearancePanel.Scope.SINGLE);
				edgeAppearanceOrganizer = new OrganizerPanel("Appearance", edgeAppearancePanel,
						isOpenOnInitialize(Preferences.Attribute.edgeAppearancePanel), true);
			}
			edgeAppearancePanel.update();
			add(edgeAppearanceOrganizer);
		}
		if (graphEntity != null) {
			// Each feature opens as it was left for that name in this network view
			PanelData paneldata = AppFrame.getCurrentOGLPanel().paneldata;
			Enumeration<String> featureNames = graphEntity.getFeatureNameEnumeration();
			while (featureNames.hasMoreElements()) {
				String featureName = featureNames.nextElement();
				Feature feature = graphEntity.getFeature(featureName);
				boolean expand = forNode ? paneldata.getNodeFeaturePanelExpanded(featureName, feature)
						: paneldata.getEdgeFeaturePanelExpanded(featureName, feature);
				FeatureOrganizerPanel featureOrganizerPanel = new FeatureOrganizerPanel(featureName,
						feature.getDisplayPanel(), expand, forNode ? CollapsableSidePanel.TabType.NODE
								: CollapsableSidePanel.TabType.EDGE);
				featureOrganizerPanel.update();
				add(featureOrganizerPanel);
			}
			// The delete button's panel is reused and always comes after the features.
			add(deletePanel);
		}
		// The glue pushes the sections to the top when they do not fill the height.
		add(Box.createVerticalGlue());
		revalidate();
		repaint();
	}

	private static boolean isOpenOnInitialize(Preferences.Attribute panel) {
		// A missing or non-"true" value gives false, so the section opens collapsed.
		return Boolean.parseBoolean(Preferences.Category.application.get(Preferences.Key.isOpenOnInitialize, panel));
	}

	/** Deletes a feature of the picked node or edge, or of more nodes. */
	public void actionPerformed(ActionEvent e) {
		// Only the kind of the picked entity is passed, and anything that is not a Node, null
		// included, counts as an edge.
		DeleteFeatureDialog.deleteFeature(graphEntity instanceof Node ? DeleteFeatureDialog.ObjectType.NODE
				: DeleteFeatureDialog.ObjectType.EDGE, DeleteFeatureDialog.Scope.SINGLE);
	}
}
