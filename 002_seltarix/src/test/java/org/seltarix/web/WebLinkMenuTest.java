/*
 * Checks that the Node tab's web links reach the system's open command with the right pages.
 * Before the tests, a shell script is written that appends its first argument to the record file,
 * and the Desktop's peer is swapped for a proxy that has no browse support. The test right-clicks
 * the node id and a text feature, picks a link from each popup, then waits for two recorded lines
 * and compares them in click order. After all tests the real peer is put back.
 */
package org.seltarix.web;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.CollapsableSidePanel;
import org.seltarix.gui.panel.FeatureOrganizerPanel;
import org.seltarix.gui.panel.NodePanel;

/**
 * The web links of the Node tab. The system's desktop gets a stand-in for its platform part that,
 * as on a plain X11 session, can't browse; the xdg-open that the build puts on the PATH (in
 * test-bin of the working folder) records the pages the program asks it to open, so no browser
 * opens and no address is called.
 */
public class WebLinkMenuTest {

	private static final File browsed = new File("test-bin/browsed");

	private static Field peer;

	private static Object systemPeer;

	@BeforeClass
	public static void recordBrowsing() throws Exception {
		TestApp.start();
		File xdgOpen = new File("test-bin/xdg-open");
		xdgOpen.getParentFile().mkdirs();
		// Each call appends one line, so the file holds one page per opened link, in the order the
		// links were opened.
		Files.write(xdgOpen.toPath(), "#!/bin/sh\necho \"$1\" >> \"$(dirname \"$0\")/browsed\"\n".getBytes("UTF-8"));
		xdgOpen.setExecutable(true);
		// Clears any record left by an earlier run, so the count at the end sees only this test's
		// two pages.
		browsed.delete();
		peer = Desktop.class.getDeclaredField("peer");
		peer.setAccessible(true);
		// Kept so that restore can put the real peer back after the class has run.
		systemPeer = peer.get(Desktop.getDesktop());
		Class<?> type = Class.forName("java.awt.peer.DesktopPeer");
		peer.set(Desktop.getDesktop(), Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every boolean query, such as whether browsing is supported, answers
						// false, and any other method returns null.
						return method.getReturnType() == boolean.class ? false : null;
					}
				}));
	}

	@AfterClass
	public static void restore() throws Exception {
		peer.set(Desktop.getDesktop(), systemPeer);
	}

	@Test
	public void nodeIdAndTextFeatureOpenTheirLinks() throws Exception {
		OGLGraphPanel panel = TestApp.open("P04637-Q00987");
		final Node node = panel.network.getNode("P04637");
		// The feature text has spaces and a comma, so the expected Entrez link shows how these are
		// encoded.
		node.putFeature("Gene", new StringFeature("DNA binding, tumour suppressor"));
		panel.paneldata.setPick(node);
		final NodePanel nodePanel = (NodePanel) AppFrame.getInstance().sidePanel.getNodePanel();
		Gui.tab(CollapsableSidePanel.TabType.NODE);
		// Both right-clicks run on the event dispatch thread, in order: SwissProt first, then
		// Gene.
		Gui.edt(new Gui.Code() {
			public void run() {
				rightClickAndChoose(nodePanel.id, "Search SwissProt");
				// Only the feature panel named "Gene" gets the right-click.
				for (Component c : nodePanel.featurePanel.getComponents())
					if (c instanceof FeatureOrganizerPanel && ((FeatureOrganizerPanel) c).getFeatureName().equals("Gene"))
						rightClickAndChoose(c, "Search Entrez (Gene)");
			}
		});
		// The script runs outside the test thread, so this polls; the existence check comes first
		// because reading a missing file throws.
		Gui.until(() -> browsed.exists() && Files.readAllLines(browsed.toPath()).size() == 2);
		// Spaces become %20, while the comma stays as it is.
		assertEquals("[http://www.uniprot.org/uniprot/?query=P04637, "
				+ "http://www.ncbi.nlm.nih.gov/sites/entrez?db=gene&cmd=search&term=DNA%20binding,%20tumour%20suppressor]",
				Files.readAllLines(browsed.toPath()).toString());
	}

	private static void rightClickAndChoose(Component c, String link) {
		// A button-3 release at (5, 5) with the popup-trigger flag set is what opens the web link
		// popup for the component.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
				MouseEvent.BUTTON3));
		WebLinkPopUpMenu menu = AppFrame.getInstance().webLinkPopUpMenu;
		// Proves that the popup was opened for this component and not left over from the earlier
		// click.
		assertEquals(c, menu.getInvoker());
		Gui.find(menu.webLinkMenu, JMenuItem.class, link).doClick();
		// Hides the popup so that the next right-click opens it anew.
		menu.setVisible(false);
	}
}
