/*
 * Runs searches through the pathway search form against a local HTTP stub of the search service.
 * The stub starts on a free port, and cpath.url points at it before the application starts. search
 * opens the form from the menu and fills every plain text field and every combo box. It sets the
 * first spinner to the result count, presses Search and polls until the button is enabled again.
 * It then stores the form's status text in status, closes the form and returns the current graph
 * panel, which each test checks.
 */
package org.seltarix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.gui.opengl.OGLGraphPanel;

import com.sun.net.httpserver.HttpServer;

import stubs.remote.LocalServices;

/**
 * File > Search Pathway Database against the local search service.
 */
public class CPathSearchFormTest {

	private static HttpServer server;

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 lets the system choose a free port; the real port is read back from the server
		// address.
		server = LocalServices.start(0);
		// Set before TestApp.start, so the address is in place when the application starts.
		System.setProperty("cpath.url", "http://localhost:" + server.getAddress().getPort() + "/cpath/webservice.do");
		TestApp.start();
	}

	@AfterClass
	public static void stopService() {
		server.stop(0);
	}

	/**
	 * The timeout bounds the polling loop in search, which would otherwise wait without end.
	 */
	@Test(timeout = 20000)
	public void searchOpensTheHitsAsANetwork() throws Exception {
		OGLGraphPanel panel = search("RAD51", "Homo sapiens", 10);
		assertEquals("'RAD51' cPath Search", panel.network.name);
		// BRCA1-RAD51 and BRCA2-RAD51; the yeast RAD51-RAD52 hit is filtered out
		assertEquals(3, panel.network.nodeSize());
		assertTrue(panel.network.containsNode("Q06609"));
		assertEquals(2, panel.network.edgeSize());
	}

	@Test(timeout = 20000)
	public void emptyTextSearchesByTheChosenOrganism() throws Exception {
		OGLGraphPanel panel = search("", "Mus musculus", 10);
		// With no text, the search uses the chosen organism, and its taxonomy id appears in the
		// network name.
		assertEquals("'10090' cPath Search", panel.network.name);
		assertEquals(2, panel.network.nodeSize());
	}

	@Test(timeout = 20000)
	public void zeroResultsAsksForTheCountAndFetchesAll() throws Exception {
		// A count of 0 leads the form to ask how many results exist and then fetch them all; the
		// status text reports the count.
		OGLGraphPanel panel = search("p53", "All Organisms", 0);
		assertTrue(status, status.contains("There are 7 results available"));
		assertEquals(9, panel.network.nodeSize());
		assertEquals(7, panel.network.edgeSize());
	}

	@Test(timeout = 20000)
	public void searchWithoutHitsReportsTheErrorAndOpensNothing() throws Exception {
		OGLGraphPanel before = AppFrame.getCurrentOGLPanel();
		// A search without hits opens no tab, so the current panel stays the same object.
		assertSame(before, search("nosuchprotein", "All Organisms", 10));
		assertTrue(status, status.startsWith("> The query returned Error 460:\nReason: No Results Returned"));
	}

	/**
	 * Written on the event thread by search and read by the tests after search returns.
	 */
	private static String status;

	/** Opens the form from the menu, fills it in, presses Search and waits until it is done. */
	private static OGLGraphPanel search(final String text, final String organism, final int results) throws Exception {
		Gui.menu("Search Pathway Database...");
		final CPathSearchForm form = Gui.window(CPathSearchForm.class, null);
		final List<Component> c = Gui.all(form, Component.class, null);
		final JButton search = Gui.find(form, JButton.class, "Search");
		Gui.edt(new Gui.Code() {
			public void run() {
				for (Component k : c) {
					// The exact class test skips subclasses such as the spinner's
					// JFormattedTextField editor, so only plain text fields get the query.
					if (k.getClass() == JTextField.class)
						((JTextField) k).setText(text);
					if (k instanceof JComboBox)
						((JComboBox<?>) k).setSelectedItem(organism);
				}
				// Only the first spinner is set; the loop breaks after it.
				for (Component k : c)
					if (k instanceof JSpinner) {
						((JSpinner) k).setValue(results);
						break;
					}
				search.doClick();
			}
		});
		// Search is disabled while a query runs, so its re-enabling marks the end of the search.
		while (!search.isEnabled())
			Thread.sleep(50);
		Gui.edt(new Gui.Code() {
			public void run() {
				for (Component k : c)
					if (k instanceof JTextArea)
						status = ((JTextArea) k).getText();
				form.dispose();
			}
		});
		return AppFrame.getCurrentOGLPanel();
	}
}
