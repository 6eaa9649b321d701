package org.seltarix.web;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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
 * The web links of the Node tab. The system's desktop gets a stand-in for its platform part that
 * records the pages the program asks it to browse, so no browser opens and no address is called.
 */
public class WebLinkMenuTest {

	private static final List<String> browsed = new ArrayList<String>();

	private static Field peer;

	private static Object systemPeer;

	@BeforeClass
	public static void recordBrowsing() throws Exception {
		TestApp.start();
		peer = Desktop.class.getDeclaredField("peer");
		peer.setAccessible(true);
		systemPeer = peer.get(Desktop.getDesktop());
		Class<?> type = Class.forName("java.awt.peer.DesktopPeer");
		peer.set(Desktop.getDesktop(), Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("browse"))
							browsed.add(args[0].toString());
						return method.getReturnType() == boolean.class;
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
		node.putFeature("Gene", new StringFeature("TP53"));
		panel.paneldata.setPick(node);
		final NodePanel nodePanel = (NodePanel) AppFrame.getInstance().sidePanel.getNodePanel();
		Gui.tab(CollapsableSidePanel.TabType.NODE);
		Gui.edt(new Gui.Code() {
			public void run() {
				rightClickAndChoose(nodePanel.id, "Search SwissProt");
				for (Component c : nodePanel.featurePanel.getComponents())
					if (c instanceof FeatureOrganizerPanel && ((FeatureOrganizerPanel) c).getFeatureName().equals("Gene"))
						rightClickAndChoose(c, "Search Entrez (Gene)");
			}
		});
		assertEquals("[http://www.uniprot.org/uniprot/?query=P04637, "
				+ "http://www.ncbi.nlm.nih.gov/sites/entrez?db=gene&cmd=search&term=TP53]", browsed.toString());
	}

	private static void rightClickAndChoose(Component c, String link) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
				MouseEvent.BUTTON3));
		WebLinkPopUpMenu menu = AppFrame.getInstance().webLinkPopUpMenu;
		assertEquals(c, menu.getInvoker());
		Gui.find(menu.webLinkMenu, JMenuItem.class, link).doClick();
		menu.setVisible(false);
	}
}
