package org.seltarix.gui.panel;

import java.awt.event.ActionEvent;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.PanelData;
import org.seltarix.feature.FeatureDisplayPanel;

/**
 * Wraps the display panel of one feature of a node or edge. A right click on it offers the
 * feature's web links, and its expanded state is kept per feature name in the panel data.
 */
public class FeatureOrganizerPanel extends OrganizerPanel {

	private boolean forNode;

	/**
	 * @param featureName the name of the feature
	 * @param panel the display panel of the feature
	 * @param expand whether the panel is initially expanded
	 * @param forNode {@code true} for a node feature, {@code false} for an edge feature
	 */
	public FeatureOrganizerPanel(String featureName, FeatureDisplayPanel panel, boolean expand, boolean forNode) {
		super(featureName, panel, expand, true);
		this.forNode = forNode;
	}

	@Override
	public void update() {
		((FeatureDisplayPanel) panel).update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		PanelData paneldata = AppFrame.getCurrentOGLPanel().paneldata;
		if (forNode)
			paneldata.setNodeFeaturePanelExpanded(featureName, checkbox.isSelected());
		else
			paneldata.setEdgeFeaturePanelExpanded(featureName, checkbox.isSelected());
	}
}
