/*
 * Two features are put on an open network after it is loaded, and then the Network tab is shown.
 * The test checks that the fixed sections come first in a set order, that the two features follow
 * them, and that each feature gets the display panel that matches its type.
 */
package org.seltarix.gui.panel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.NumberFeatureDisplayPanel;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.feature.legacy.StringFeatureDisplayPanel;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class NetworkPanelTest {

	@Test
	public void showsTheNetworkFeaturesBelowTheFixedSections() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		panel.network.putFeature("Comments", new StringFeature("from a screen"));
		panel.network.putFeature("Density", new DoubleFeature(true, 1.0));
		final CollapsableSidePanel side = AppFrame.getInstance().sidePanel;
		// The features were added after the tab was built, so the tab is selected and updated on
		// the event thread to rebuild it with them.
		Gui.edt(new Gui.Code() {
			public void run() {
				side.setSideTab(CollapsableSidePanel.TabType.NETWORK);
				side.update();
			}
		});
		NetworkPanel tab = Gui.find(side, NetworkPanel.class, null);
		List<String> names = new ArrayList<String>();
		for (OrganizerPanel organizer : Gui.all(tab, OrganizerPanel.class, null))
			names.add(organizer.getFeatureName());
		// There are six organizers: the first entry, the three fixed sections at positions 1 to 3,
		// and the two features added above.
		assertEquals(6, names.size());
		assertEquals("[Default Properties, Appearance Filters, Layout]", names.subList(1, 4).toString());
		assertEquals(true, names.contains("Comments") && names.contains("Density"));
		assertEquals(1, Gui.all(tab, StringFeatureDisplayPanel.class, null).size());
		assertEquals(1, Gui.all(tab, NumberFeatureDisplayPanel.class, null).size());
	}
}
