/*
 * Drives the node annotation dialog through its two menu commands, once against a local HTTP
 * service and once against a database reached through a system property, then checks the GO,
 * description, synonym and label features written onto nodes. Each test opens a fresh network
 * through TestApp, and annotate then opens the dialog, waits until it reports waiting for input
 * with OK enabled, applies the choices, presses OK and polls until the bar reads done. The service
 * and both URL properties are set once for the class before the app starts, so every test shares
 * them. The failing-connection test changes the database URL and restores it in finally.
 */
package org.seltarix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.StringFeature;

import com.sun.net.httpserver.HttpServer;

import stubs.remote.LocalServices;

/**
 * File > Annotate Nodes from Web Service / from Database, against the local GO service and the
 * MariaDB database loaded from ophid.sql (which .ci/run starts).
 */
public class OntologyAndDescriptionTest {

	/**
	 * Menu item texts handed to Gui.menu by open; both commands lead to a dialog titled Get
	 * Ontology/Description.
	 */
	private static final String WEB = "Annotate Nodes from Web Service...", DB = "Annotate Nodes from Database...";

	private static HttpServer server;

	@BeforeClass
	public static void startServices() throws Exception {
		// The port is read back from the server's bound address rather than assumed, so the
		// service URL below matches wherever the server listens.
		server = LocalServices.start(0);
		System.setProperty("ophid.url", "http://localhost:" + server.getAddress().getPort() + "/DatabaseAccess/");
		System.setProperty("ophid.db.url", "jdbc:mariadb://localhost:3306/ophid");
		// Both URL properties are in place before the application is started.
		TestApp.start();
	}

	@AfterClass
	public static void stopServices() {
		server.stop(0);
	}

	@Test(timeout = 20000)
	public void annotatesNodesOverHttp() throws Exception {
		// X1 is the control node: the assertions below expect it to get neither a GO feature nor a
		// Description.
		Network network = TestApp.open("P04637-Q00987", "X1").network;
		annotate(WEB, false);
		Node p53 = network.getNode("P04637");
		// assertGO takes its counts in the order cellular component, molecular function,
		// biological process.
		assertGO(p53, 1, 2, 2);
		assertEquals(Arrays.asList("TP53", "P53"), ((StringFeature) p53.getFeature("Synonyms")).value);
		assertEquals("Cellular tumor antigen p53", p53.getFeature("Description").toString());
		assertGO(network.getNode("Q00987"), 1, 1, 1);
		assertNull(network.getNode("X1").getFeature(OntologyAndDescriptionGene.goFeatureName));
		assertNull(network.getNode("X1").getFeature("Description"));
	}

	@Test(timeout = 20000)
	public void searchSelectionOnlyAnnotatesTheSelectedNodes() throws Exception {
		Network network = TestApp.open("P04637-Q00987").network;
		// Only Q00987 is selected, so with selectionOnly true P04637 must stay without a
		// Description.
		network.selection.addNode(network.getNode("Q00987"));
		annotate(WEB, true);
		assertNull(network.getNode("P04637").getFeature("Description"));
		assertGO(network.getNode("Q00987"), 1, 1, 1);
	}

	@Test(timeout = 20000)
	public void annotatesNodesFromTheDatabase() throws Exception {
		Network network = TestApp.open("P04637-Q00987", "Q06609", "X1").network;
		annotate(DB, false, "human", "UniProt");
		Node p53 = network.getNode("P04637");
		assertGO(p53, 1, 1, 2);
		// From the database the Description holds the label followed by the description text,
		// whereas the web service gives the description alone.
		assertEquals("TP53 Cellular tumor antigen p53", p53.getFeature("Description").toString());
		assertEquals("TP53", p53.getFeature("Label").toString());
		assertGO(network.getNode("Q00987"), 1, 1, 1);
		assertEquals("RAD51", network.getNode("Q06609").getFeature("Label").toString());
		// A zero count is allowed: Q06609 gets a GO feature with no cellular component.
		assertGO(network.getNode("Q06609"), 0, 1, 1);
		assertNull(network.getNode("X1").getFeature(OntologyAndDescription.goFeatureName));
	}

	@Test(timeout = 20000)
	public void failedDatabaseConnectionIsReportedAndClosesTheDialog() throws Exception {
		TestApp.open("P04637");
		// Changed after the app started, so the failure asserted below shows the URL is read when
		// the dialog connects, not at startup.
		System.setProperty("ophid.db.url", "jdbc:mariadb://localhost:1/ophid");
		try {
			JDialog dialog = open(DB);
			JDialog error = Gui.window(JDialog.class, "Error");
			assertTrue(Gui.find(error, JOptionPane.class, null).getMessage().toString().startsWith("Connection to ophid failed"));
			error.dispose();
			// Polls until the annotation dialog has been disposed; if it never closes, the test
			// ends at its 20 second timeout.
			while (dialog.isDisplayable())
				Thread.sleep(50);
		} finally {
			// Restores the working URL so the other tests in the class still reach the database.
			System.setProperty("ophid.db.url", "jdbc:mariadb://localhost:3306/ophid");
		}
	}

	/**
	 * Compares the number of GO terms per category; a node with no GO feature fails here with a
	 * NullPointerException rather than an assertion message.
	 */
	private static void assertGO(Node node, int components, int functions, int processes) {
		GOFeature go = (GOFeature) node.getFeature(OntologyAndDescription.goFeatureName);
		assertEquals(components, go.getGo_cellular_component().size());
		assertEquals(functions, go.getGo_molecular_function().size());
		assertEquals(processes, go.getGo_biological_process().size());
	}

	/**
	 * Opens the dialog from the menu; when it has its choices, selects those given, ticks "Search
	 * Selection Only" if asked, presses OK and waits for the dialog to show "done".
	 */
	private static void annotate(String command, boolean selectionOnly, String... choices) throws Exception {
		JDialog dialog = open(command);
		final JButton ok = Gui.find(dialog, JButton.class, "OK");
		final JProgressBar bar = Gui.find(dialog, JProgressBar.class, null);
		// Both conditions must hold at once: the bar shows the waiting text and OK is enabled.
		// Each round also looks for an Error dialog, so a failed load fails at once instead of
		// running into the timeout.
		while (!("Waiting for User Input".equals(bar.getString()) && ok.isEnabled())) {
			assertNull("the dialog reported an error", showing(JDialog.class, "Error"));
			Thread.sleep(50);
		}
		// Every choice is tried on every combo box; for a non-editable JComboBox, setSelectedItem
		// with an item that box lacks leaves its selection unchanged, so each box ends on the
		// choice it holds.
		for (JComboBox<?> box : Gui.all(dialog, JComboBox.class, null))
			for (String choice : choices)
				box.setSelectedItem(choice);
		// The first check box is set explicitly in both directions, so a false argument clears it
		// as well.
		Gui.find(dialog, JCheckBox.class, null).setSelected(selectionOnly);
		Gui.click(ok);
		while (!"done".equals(bar.getString()))
			Thread.sleep(50);
		// After finishing, the dialog leaves OK disabled.
		assertFalse(ok.isEnabled());
	}

	private static JDialog open(final String command) throws Exception {
		// Closes leftover dialogs first, so Gui.window cannot pick up an older dialog with the
		// same title.
		TestApp.closeDialogs();
		Gui.menu(command);
		return Gui.window(JDialog.class, "Get Ontology/Description");
	}

	/**
	 * Returns the first showing window of the given type with this title, or null; the cast to
	 * JDialog runs only after isInstance passes, and the only caller passes JDialog.class.
	 */
	private static <T extends Window> T showing(Class<T> type, String title) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return type.cast(w);
		return null;
	}
}
