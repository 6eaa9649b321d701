/*
 * Exercises the XML data feature: browsing the tree built from a small BioPAX document, searching
 * PSI-MI data by text and by XQuery, and keeping that data through saving and reloading in the
 * native XML and text formats. The browse test opens the BIOPAX string, shows the network tab,
 * follows a link node with Enter, steps back and forward in history, collapses the tree, asks for
 * nodes linking to the selection and filters by a phrase, checking the selection path and child
 * counts after each step. Every Swing action runs on the event thread through Gui.edt, and each
 * check reads the model held by the view's JTree.
 */
package org.seltarix.feature.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.Gui;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.FeatureSearchPanelsTest;
import org.seltarix.feature.FeatureSearchPanel;
import org.seltarix.file.biopax.BiopaxFileHandler;
import org.seltarix.file.psi_mi.Psi2_5XmlHandler;
import org.seltarix.file.psi_mi.PsiHandlersTest;
import org.seltarix.file.txt.NavigatorTxtHandler;
import org.seltarix.file.xml.NavigatorXMLHandler;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.CollapsableSidePanel;
import org.seltarix.gui.panel.NetworkPanel;

public class XMLDataFeatureTest {

	/**
	 * A minimal BioPAX level 2 graph: a protein referenced by a participant, the participant by an
	 * interaction, and the interaction by a pathway that also refers to a bioSource through
	 * rdf:resource.
	 */
	static final String BIOPAX = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
			+ " xmlns:bp=\"http://www.biopax.org/release/biopax-level2.owl#\" xml:base=\"http://example.org/demo#\">"
			+ "<bp:protein rdf:ID=\"prot1\"><bp:NAME>ABC1</bp:NAME></bp:protein>"
			+ "<bp:physicalEntityParticipant rdf:ID=\"pep1\"><bp:PHYSICAL-ENTITY rdf:resource=\"#prot1\"/></bp:physicalEntityParticipant>"
			+ "<bp:physicalInteraction rdf:ID=\"int1\"><bp:PARTICIPANTS rdf:resource=\"#pep1\"/></bp:physicalInteraction>"
			+ "<bp:pathway rdf:ID=\"path1\"><bp:NAME>demo pathway</bp:NAME><bp:PATHWAY-COMPONENTS rdf:resource=\"#int1\"/>"
			+ "<bp:ORGANISM rdf:resource=\"#human\"/></bp:pathway>"
			+ "<bp:bioSource rdf:ID=\"human\"><bp:NAME>Homo sapiens</bp:NAME></bp:bioSource></rdf:RDF>";

	@Test
	public void browsesNetworkXmlDataWithLinksHistoryAndFilters() throws Exception {
		TestApp.open(BiopaxFileHandler.class, TestApp.write(".owl", BIOPAX));
		final CollapsableSidePanel side = AppFrame.getInstance().sidePanel;
		Gui.edt(new Gui.Code() {
			public void run() {
				side.setSideTab(CollapsableSidePanel.TabType.NETWORK);
				side.update();
			}
		});
		final XMLDataFeatureDisplayPanel view = Gui.find(Gui.find(side, NetworkPanel.class, null), XMLDataFeatureDisplayPanel.class, null);
		final JTree tree = Gui.find(view, JTree.class, null);
		final TreeModel model = tree.getModel();
		final Object root = model.getRoot();
		assertEquals("BioPAX", root.toString());
		// The root has two children, the bioSource first and the pathway second, as the paths
		// built below rely on.
		assertEquals(2, model.getChildCount(root));
		final Object bioSource = model.getChild(root, 0), pathway = model.getChild(root, 1);
		assertEquals("pathway", pathway.toString());
		Object link = null;
		// Keeps the last link child of pathway; pressing Enter on it must select bioSource, as
		// asserted below.
		for (int i = 0; i < model.getChildCount(pathway); i++)
			if (model.getChild(pathway, i) instanceof LinkedMutableTreeNode)
				link = model.getChild(pathway, i);
		final TreePath linkPath = new TreePath(new Object[] { root, pathway, link });
		final TreePath targetPath = new TreePath(new Object[] { root, bioSource });
		Gui.edt(new Gui.Code() {
			public void run() {
				tree.setSelectionPath(linkPath);
				// Enter on the selected link node moves the selection to the node it links to.
				tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		assertEquals(targetPath, tree.getSelectionPath());
		// The table for the target shows its rdf:ID, human, in row 0, column 1.
		assertEquals("human", Gui.find(view, JTable.class, null).getValueAt(0, 1));
		Gui.edt(new Gui.Code() {
			public void run() {
				// Back restores the link selection; forward below returns to the target.
				Gui.find(view, AbstractButton.class, "Go back to previously selected item in history").doClick();
			}
		});
		assertEquals(linkPath, tree.getSelectionPath());
		Gui.edt(new Gui.Code() {
			public void run() {
				Gui.find(view, AbstractButton.class, "Go forward to next selected item in history").doClick();
				// After collapsing, finding the nodes linking to bioSource filters the tree:
				// linkPath becomes visible, pathway keeps only the link child, and the root still
				// has both children.
				Gui.find(view, AbstractButton.class, "Collapse all items").doClick();
				Gui.find(view, AbstractButton.class, "Find all nodes linking to the current selection").doClick();
			}
		});
		assertEquals(targetPath, tree.getSelectionPath());
		assertTrue(tree.isVisible(linkPath));
		assertEquals(2, model.getChildCount(root));
		assertEquals(1, model.getChildCount(pathway));
		assertEquals(link, model.getChild(pathway, 0));
		Gui.edt(new Gui.Code() {
			public void run() {
				// The second Find-linking press comes before the filter; filtering on SAPIENS then
				// leaves bioSource as the root's only child.
				Gui.find(view, AbstractButton.class, "Find all nodes linking to the current selection").doClick();
				Gui.find(view, JTextField.class, null).setText("SAPIENS");
				Gui.find(view, AbstractButton.class, "Filter the tree using the search phrase").doClick();
			}
		});
		assertEquals(1, model.getChildCount(root));
		assertEquals(bioSource, model.getChild(root, 0));
	}

	@Test
	public void searchesXmlDataByTextAndXQuery() throws Exception {
		TestApp.open(Psi2_5XmlHandler.class, TestApp.write(".xml", PsiHandlersTest.PSI25));
		// Plain text search on the PSI-MI feature: XYZ2 selects Q67890 only.
		assertEquals("[Q67890]", FeatureSearchPanelsTest.search(false, "PSI-MI Data", new FeatureSearchPanelsTest.Criteria() {
			public void enter(FeatureSearchPanel panel) {
				Gui.find(panel, javax.swing.JTextArea.class, null).setText("XYZ2");
			}
		}));
		assertEquals("[P12345]", FeatureSearchPanelsTest.search(false, "PSI-MI Data", new FeatureSearchPanelsTest.Criteria() {
			public void enter(FeatureSearchPanel panel) {
				// The XQuery button switches the form before the query is typed; the *: wildcards
				// match elements in any namespace.
				Gui.find(panel, AbstractButton.class, "XQuery Search").doClick();
				Gui.find(panel, javax.swing.JTextArea.class, null).setText("/*:interactor/*:xref/*:primaryRef[@id='P12345']");
			}
		}));
	}

	@Test
	public void keepsXmlDataInNativeXmlAndTextFiles() throws Exception {
		OGLGraphPanel panel = TestApp.open(Psi2_5XmlHandler.class, TestApp.write(".xml", PsiHandlersTest.PSI25));
		XMLDataFeature data = (XMLDataFeature) panel.network.getNode("P12345").getFeature("PSI-MI Data");
		// The same round trip is checked for both native formats.
		for (Class<? extends org.seltarix.file.FileHandler> type : new Class[] { NavigatorXMLHandler.class, NavigatorTxtHandler.class }) {
			File file = File.createTempFile("saved", type == NavigatorTxtHandler.class ? ".txt" : ".xml");
			file.deleteOnExit();
			// Saving and loading call the handlers directly, not through the menu or a chooser.
			TestApp.handler(type).saveFile(panel, file);
			Node node = TestApp.handler(type).loadFile(file).network.getNode("P12345");
			XMLDataFeature read = (XMLDataFeature) node.getFeature("PSI-MI Data");
			assertEquals(XMLDataFeature.DataType.PSI_MI_2_5, read.getType());
			// The reloaded feature keeps its PSI-MI 2.5 type and the same text, and still matches
			// its own node id.
			assertEquals(data.toText(), read.toText());
			assertTrue(read.matchID("P12345"));
		}
	}
}
