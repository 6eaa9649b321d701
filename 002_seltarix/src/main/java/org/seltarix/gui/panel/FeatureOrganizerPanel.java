package org.seltarix.gui.panel;

import java.awt.event.ActionEvent;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.PanelData;
import org.seltarix.feature.FeatureDisplayPanel;

/**
 * Wraps the display panel of one feature of a node, an edge or the network. A right click on it
 * offers the feature's web links, and its expanded state is kept per feature name in the panel
 * data.
 */
public class FeatureOrganizerPanel extends OrganizerPanel {

	private CollapsableSidePanel.TabType tab;

	/**
	 * @param featureName the name of the feature
	 * @param panel the display panel of the feature
	 * @param expand whether the panel is initially expanded
	 * @param tab the tab that shows the feature: NODE, EDGE or NETWORK
	 */
	public FeatureOrganizerPanel(String featureName, FeatureDisplayPanel panel, boolean expand,
			CollapsableSidePanel.TabType tab) {
		super(featureName, panel, expand, true);
		this.tab = tab;
	}

	@Override
	public void update() {
		((FeatureDisplayPanel) panel).update();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The state is stored after the superclass has handled the event, reading the checkbox as
		// it stands then.
		super.actionPerformed(e);
		// Stored in the current panel's data, so each network view remembers its own layout.
		PanelData paneldata = AppFrame.getCurrentOGLPanel().paneldata;
		// Any tab other than NODE or EDGE, null included, is stored as a network feature.
		if (tab == CollapsableSidePanel.TabType.NODE)
			paneldata.setNodeFeaturePanelExpanded(featureName, checkbox.isSelected());
		else if (tab == CollapsableSidePanel.TabType.EDGE)
			paneldata.setEdgeFeaturePanelExpanded(featureName, checkbox.isSelected());
		else
			paneldata.setNetworkFeaturePanelExpanded(featureName, checkbox.isSelected());
	}
}
