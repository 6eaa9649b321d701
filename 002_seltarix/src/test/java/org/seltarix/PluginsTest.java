/*
 * Packs three nested classes into a jar under plugins in the working directory, has the running
 * frame load it, and checks where each class lands: the plug-in in the frame's plug-in list with
 * its item in the Plugins menu, the feature among node features only, and the handler last among
 * file handlers. The plug-in records the frame it was given, the last node hovered and the last
 * network changed, and a static field lets the test reach the instance. The finally block cuts the
 * frame's shared lists back to their sizes before loading and removes what was added, so later
 * tests in the same run see the frame as it was.
 */
package org.seltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.click;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.find;
import static org.seltarix.Gui.place;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkListener;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.FeatureSettings;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.gml.GMLFileHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.RolloverListener;
import org.seltarix.plugin.Plugin;

/**
 * A plug-in jar in the plugins folder of the working directory, with a plug-in that has menu
 * items and hears rollovers and network changes, a feature and a file handler.
 */
public class PluginsTest {

	public static class MenuPlugin implements Plugin, RolloverListener, NetworkListener {
		/**
		 * Set by init, so the test reaches the instance the frame called init on rather than one
		 * it made itself; it keeps its value after the test.
		 */
		static MenuPlugin loaded;
		AppFrame frame;
		String hovered;
		Network changed;
		JMenuItem menuItem = new JMenuItem("Test Plugin"), popupItem = new JMenuItem("Test Popup");

		public void init(AppFrame appFrame) {
			frame = appFrame;
			loaded = this;
		}

		public void destroy() {
		}

		public JMenuItem getPluginMenuItem() {
			return menuItem;
		}

		public JMenuItem getPopupMenuItem() {
			return popupItem;
		}

		/**
		 * Records the id of the node under the pointer; the test reads it after a right click over
		 * node c.
		 */
		public void rolloverEvent(OGLGraphPanel panel, Node node) {
			hovered = node.id;
		}

		public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
		}

		public void rolloverEvent(OGLGraphPanel panel) {
		}

		/**
		 * Keeps the last network passed in; the test expects it to be the panel's network after
		 * updateListeners.
		 */
		public void networkChanged(Network network) {
			changed = network;
		}
	}

	/**
	 * The static settings are filled as the class loads: named Note and supporting nodes only,
	 * which the test checks by finding the class among node features and not among edge features.
	 */
	public static class NoteFeature extends StringFeature {
		public static FeatureSettings featureSettings = new FeatureSettings();
		static {
			featureSettings.shortName = "Note";
			featureSettings.supportsNode = true;
			featureSettings.supportsEdge = false;
			featureSettings.supportsNetwork = false;
		}
	}

	/**
	 * The constructor takes the frame and does nothing with it; the test only checks that an
	 * instance ends up last among the file handlers.
	 */
	public static class CopyGmlHandler extends GMLFileHandler {
		public CopyGmlHandler(AppFrame frame) {
		}
	}

	@Test
	public void loadsPluginsFromThePluginsFolderAndShowsTheirMenuItems() throws Exception {
		AppFrame frame = TestApp.start();
		// The path is relative, so the jar goes into plugins under the working directory of the
		// test run; mkdirs creates the folder when it is missing.
		File jar = new File("plugins/test.jar");
		jar.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		for (Class<?> c : new Class<?>[] { MenuPlugin.class, NoteFeature.class, CopyGmlHandler.class }) {
			// The entry name mirrors the package path: org.seltarix.PluginsTest$MenuPlugin becomes
			// org/seltarix/PluginsTest$MenuPlugin.class, the layout class lookup uses inside a
			// jar, and the bytes are read back from the loader of the compiled test class.
			String name = c.getName().replace('.', '/') + ".class";
			out.putNextEntry(new JarEntry(name));
			InputStream in = c.getClassLoader().getResourceAsStream(name);
			for (int b; (b = in.read()) >= 0;)
				out.write(b);
			in.close();
		}
		out.close();
		// Sizes taken before loading, so the finally block can use setSize to drop whatever
		// loading appended to the end of each vector.
		int handlers = frame.fileHandlers.size(), nodeImporters = frame.fileImportersNodeOnly.size(),
				edgeImporters = frame.fileImportersEdge.size(), newEdgeImporters = frame.fileImportersNewEdge.size();
		FileHandler defaultHandler = AppFrame.defaultFileHandler;
		try {
			frame.loadPlugins();
			assertSame(frame, MenuPlugin.loaded.frame);
			assertTrue(frame.plugins.contains(MenuPlugin.loaded));
			assertSame(NoteFeature.class, frame.nodeFeatures.get("Note"));
			assertNull(frame.edgeFeatures.get("Note"));
			assertTrue(frame.fileHandlers.lastElement() instanceof CopyGmlHandler);

			OGLGraphPanel panel = TestApp.open("a-b", "c");
			JMenu plugins = (JMenu) find(frame.getJMenuBar(), AbstractButton.class, "Plugins");
			assertSame(MenuPlugin.loaded.menuItem, find(plugins, JMenuItem.class, "Test Plugin"));
			panel.network.updateListeners();
			assertSame(panel.network, MenuPlugin.loaded.changed);
			// Puts a, b and c on one horizontal line at x 0, 100 and -100.
			place(panel, "a", 0, 0, "b", 100, 0, "c", -100, 0);
			// Half the canvas width minus 100 across and half its height down, the spot where the
			// test expects node c after place.
			Point c = new Point(panel.canvas.getWidth() / 2 - 100, panel.canvas.getHeight() / 2);
			// A right click over c while no node is selected opens the popup, with the plug-in's
			// popup item left out of it.
			click(panel, c, InputEvent.BUTTON3_DOWN_MASK);
			assertEquals("c", MenuPlugin.loaded.hovered);
			assertTrue(panel.popup.isVisible());
			assertEquals("no node is selected", -1, panel.popup.getComponentIndex(MenuPlugin.loaded.popupItem));
			// A plain click, with no button mask, comes before the second right click, after which
			// the popup holds the plug-in's item.
			click(panel, c, 0);
			click(panel, c, InputEvent.BUTTON3_DOWN_MASK);
			assertTrue(panel.popup.getComponentIndex(MenuPlugin.loaded.popupItem) >= 0);
			edt(() -> panel.popup.setVisible(false));
		} finally {
			frame.fileHandlers.setSize(handlers);
			frame.fileImportersNodeOnly.setSize(nodeImporters);
			frame.fileImportersEdge.setSize(edgeImporters);
			frame.fileImportersNewEdge.setSize(newEdgeImporters);
			AppFrame.defaultFileHandler = defaultHandler;
			frame.nodeFeatures.remove("Note");
			frame.plugins.remove(MenuPlugin.loaded);
			frame.rolloverListeners.remove(MenuPlugin.loaded);
			frame.networkListeners.remove(MenuPlugin.loaded);
			jar.delete();
		}
	}
}
