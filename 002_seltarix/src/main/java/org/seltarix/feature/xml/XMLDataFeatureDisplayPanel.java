/*
 * Shows a JDOM XML tree from the feature as a Swing JTree and fills an attribute table and a text
 * area with the selected element's data. init builds the widgets, turns the XML into tree nodes
 * with processElement, then calls updateReferences so each link element knows the tree path of the
 * element it refers to. Every selection change goes through valueChanged, which records history,
 * refreshes the toolbar buttons and fills the detail panels. The text filter and the link filter
 * both act on the shared FilterTreeModel and exclude each other. The historyOperation and
 * collapseAllOperation flags let code change the selection without those changes being recorded.
 */
package org.seltarix.feature.xml;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.seltarix.AppFrame;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.Console;
import org.seltarix.utils.EditableTableModel;

public class XMLDataFeatureDisplayPanel extends FeatureDisplayPanel implements TreeSelectionListener {

	/**
	 * The same object the superclass receives, kept with its concrete type so init can read its
	 * JDOM root.
	 */
	private XMLDataFeature feature;
	private JTree xmlTree;
	/**
	 * The tree's model, wrapped around the default JTree root and then given the XML root; both
	 * filters and isVisible go through it.
	 */
	private FilterTreeModel ftm;
	private JTextArea cdata;
	private JPanel textDataPanel;
	private JPanel attributeDataPanel;
	private JTable attributeDataTable;
	private EditableTableModel tableModel;
	private JTextField filterTextField;
	private JButton backButton, forwardButton, upButton, scrollToSelectionButton,
	expandAllButton, collapseAllButton;
	private JToggleButton toggleFilterButton;
	private JToggleButton getParentsButton;
	private JButton filterButton;
	/**
	 * Maps an rdf resource value to the data of every link node that names it; processElement
	 * fills it and updateReferences resolves it, and if it is empty the links button is hidden.
	 */
	private Hashtable<String,Vector<LinkedNodeData>> targetNodesHash;
	/**
	 * Selected paths in visiting order; historyPointer indexes the current entry and is -1 while
	 * the list is empty.
	 */
	private Vector<TreePath> history;
	private int historyPointer;
	/**
	 * True while back or forward changes the selection, so addToHistory does not record that
	 * change again.
	 */
	private boolean historyOperation;
	/**
	 * True during collapseAll, so valueChanged ignores the selection changes caused by collapsing.
	 */
	private boolean collapseAllOperation;
	/**
	 * Lets the focus listener clear the placeholder text only on the first focus gain.
	 */
	private boolean isFirstTime;
	/**
	 * Network node highlighted while the mouse is over its element; un-highlighted when the
	 * pointer moves on or leaves the tree.
	 */
	private Node highlightedNode = null;

	/**
	 * Shared by init and setFilter so the tooltip text is the same wherever filtering is switched
	 * off.
	 */
	private final String CLICK_TO_TURN_ON_FILTER = "Click to turn on filtering";

	private final Insets NO_MARGINS = new Insets(0, 0, 0, 0);


	/**
	 * The collections and history state are set up before init, because init calls processElement,
	 * which fills targetNodesHash; setEditable comes after init, because the table model and text
	 * area only exist after init.
	 */
	public XMLDataFeatureDisplayPanel(Feature feature) {
		super(feature);
		this.feature = (XMLDataFeature) feature;
		this.targetNodesHash = new Hashtable<>();
		this.history = new Vector<>();
		this.historyPointer = -1;
		this.historyOperation = false;
		this.collapseAllOperation = false;
		isFirstTime = true;
		init();
		setEditable(false);
	}

	@SuppressWarnings("serial")
	public void init() {
		setLayout(new GridBagLayout());

		int gridy = 0;
		int gridx = 0;

		// navigation panel
		JPanel toolbar = new JPanel();
		toolbar.setMaximumSize(new Dimension(toolbar.getMaximumSize().width,24));		
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
		toolbar.setBorder(new BevelBorder(BevelBorder.RAISED));
		GridBagConstraints c = new GridBagConstraints();

		// back button -----------------------------------------------
		backButton = new JButton();
		backButton.setIcon(AppGraphics.ICON_ARROW_BACK);
		backButton.setToolTipText("Go back to previously selected item in history");
		backButton.setMargin(NO_MARGINS);
		backButton.setBorder(new LineBorder(Color.GRAY, 1));
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				goBackInHistory();
			}
		});
		// Disabled until addToHistory has two entries to step between.
		backButton.setEnabled(false);
		toolbar.add(backButton, c);

		// forward button --------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		forwardButton = new JButton();
		forwardButton.setIcon(AppGraphics.ICON_ARROW_NEXT);
		forwardButton.setToolTipText("Go forward to next selected item in history");
		forwardButton.setMargin(NO_MARGINS);
		forwardButton.setBorder(new LineBorder(Color.GRAY, 1));
		forwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				goForwardInHistory();
			}
		});
		// Enabled only by goBackInHistory; addToHistory disables it again whenever a new entry
		// cuts off the forward branch.
		forwardButton.setEnabled(false);
		toolbar.add(forwardButton, c);

		// up button ------------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		upButton = new JButton();
		upButton.setIcon(AppGraphics.ICON_ARROW_UP);
		upButton.setToolTipText("Go up to this element's parent");
		upButton.setMargin(NO_MARGINS);
		upButton.setBorder(new LineBorder(Color.GRAY, 1));
		upButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				goUpOneLevel(xmlTree.getSelectionPath());
			}
		});
		// Enabled once the mouse listener or valueChanged sees a selection.
		upButton.setEnabled(false);
		toolbar.add(upButton, c);
		toolbar.add(Box.createHorizontalStrut(5), c);

		// expand all button ---------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		expandAllButton = new JButton();
		expandAllButton.setIcon(AppGraphics.ICON_EXPAND_ALL);
		expandAllButton.setToolTipText("Expand all items");
		expandAllButton.setMargin(NO_MARGINS);
		expandAllButton.setBorder(new LineBorder(Color.GRAY, 1));
		expandAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				expandAll();
			}
		});
		toolbar.add(expandAllButton, c);

		// collapse all button ---------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		collapseAllButton = new JButton();
		collapseAllButton.setIcon(AppGraphics.ICON_COLLAPSE_ALL);
		collapseAllButton.setToolTipText("Collapse all items");
		collapseAllButton.setMargin(NO_MARGINS);
		collapseAllButton.setBorder(new LineBorder(Color.GRAY, 1));
		collapseAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				collapseAll();
			}
		});
		toolbar.add(collapseAllButton, c);
		toolbar.add(Box.createHorizontalStrut(5), c);

		// scroll to selection button -------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		scrollToSelectionButton = new JButton(AppGraphics.ICON_MOVE_TO);
		scrollToSelectionButton.setToolTipText("Scroll to current selection");
		scrollToSelectionButton.setMargin(NO_MARGINS);
		scrollToSelectionButton.setBorder(new LineBorder(Color.GRAY, 1));
		scrollToSelectionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				scrollToSelection(xmlTree.getSelectionPath(), false);
			}
		});
		scrollToSelectionButton.setEnabled(false);
		toolbar.add(scrollToSelectionButton, c);

		// get parents button ---------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		getParentsButton = new JToggleButton(AppGraphics.ICON_FIND_LINKS);
		getParentsButton.setToolTipText("Find all nodes linking to the current selection");
		getParentsButton.setMargin(NO_MARGINS);
		getParentsButton.setBorder(new LineBorder(Color.GRAY, 1));
		getParentsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Selected state turns on the link filter for the current selection; deselecting
				// goes through getParents(null), which turns every filter off and re-enables the
				// text field.
				if (getParentsButton.isSelected()) {
					getParents(xmlTree.getSelectionPath());
				}
				else {
					getParents(null);
				}
			}
		});
		// Enabled by valueChanged or the mouse listener once something is selected.
		getParentsButton.setEnabled(false);
		toolbar.add(getParentsButton, c);
		toolbar.add(Box.createHorizontalStrut(5), c);

		// filter text ----------------------------------------------------
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.gridx = ++gridx;
		filterTextField = new JTextField();
		filterTextField.setToolTipText("Type filter text");
		// Placeholder text that the focus listener clears the first time the field gains focus;
		// until then it counts as non-empty text.
		filterTextField.setText("type filter text");
		filterTextField.setMinimumSize(new Dimension(200,19));
		filterTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Enter in the field has the same effect as pressing the magnifying-glass button.
				filterButton.doClick();
			}
		});
		filterTextField.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent f) {
			}
			@Override
			public void focusGained(FocusEvent f) {
				if (isFirstTime) {
					isFirstTime = false;
					filterTextField.setText("");
				}
			}
		});
		// Re-checks the filter buttons after every edit, so they follow whether the field holds
		// any text.
		filterTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				setFilterButtonEnabled();				
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				setFilterButtonEnabled();
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				setFilterButtonEnabled();
			}
		});
		toolbar.add(filterTextField, c);

		// filter button -------------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		c.fill = GridBagConstraints.HORIZONTAL;
		filterButton = new JButton(AppGraphics.ICON_MAGNIFYING_GLASS);
		filterButton.setToolTipText("Filter the tree using the search phrase");
		filterButton.setMargin(NO_MARGINS);
		filterButton.setBorder(new LineBorder(Color.GRAY, 1));
		filterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {					
				// Always switches filtering on, using whatever the field holds now.
				setFilter(true);
			}
		});
		toolbar.add(filterButton, c);

		// filter toggle button -------------------------------------------
		c = new GridBagConstraints();
		c.gridx = ++gridx;
		c.fill = GridBagConstraints.HORIZONTAL;
		toggleFilterButton = new JToggleButton(AppGraphics.ICON_FUNNEL);
		toggleFilterButton.setToolTipText(CLICK_TO_TURN_ON_FILTER);
		toggleFilterButton.setMargin(NO_MARGINS);
		toggleFilterButton.setBorder(new LineBorder(Color.GRAY, 1));
		toggleFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setFilter(toggleFilterButton.isSelected());
			}
		});
		// Runs while the field still holds the placeholder, so both filter buttons start enabled:
		// the field is enabled and its text is not "".
		setFilterButtonEnabled();
		toolbar.add(toggleFilterButton, c);

		add(toolbar, c);

		// xml tree panel -------------------------------------------------
		c = new GridBagConstraints(); gridy++;
		c.gridy = gridy;
		c.gridwidth =  GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 2.0;
		xmlTree = new JTree();
		// Builds the filtering model around JTree's default root; the root is replaced with the
		// XML tree further down through a DefaultTreeModel cast, so FilterTreeModel must be a
		// DefaultTreeModel.
		ftm = new FilterTreeModel((TreeNode) xmlTree.getModel().getRoot());
		xmlTree.setModel(ftm);
		// Single selection, so getSelectionPath gives the one node that history, up, scroll and
		// the link filter work on.
		xmlTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		xmlTree.addTreeSelectionListener(this); 
		JScrollPane treeScrollPane = new JScrollPane(xmlTree);    		
		treeScrollPane.setPreferredSize(new Dimension(60, 100));
		add(treeScrollPane, c);

		// table panel ---------------------------------------------------
		c = new GridBagConstraints(); gridy++;
		c.gridy = gridy;
		c.gridwidth =  GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 0.5;
		attributeDataPanel = new JPanel();
		attributeDataPanel.setLayout(new GridBagLayout());
		add(attributeDataPanel, c);
		c = new GridBagConstraints();
		c.gridwidth =  GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		String[] colNames = {"Attribute", "Value"};
		// Starts with zero rows; valueChanged adds one row per attribute of the selected element,
		// and clear() empties it.
		tableModel = new EditableTableModel(colNames, 0, false);
		attributeDataTable = new JTable(tableModel);
		JScrollPane tableScrollPane = new JScrollPane(attributeDataTable);
		tableScrollPane.setPreferredSize(new Dimension(10, 30));
		attributeDataPanel.add(tableScrollPane, c);

		// text panel --------------------------------------------------
		c = new GridBagConstraints(); gridy++;
		c.gridy = gridy;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 0.5;
		textDataPanel = new JPanel();
		textDataPanel.setLayout(new GridBagLayout());
		add(textDataPanel, c);
		c = new GridBagConstraints();
		c.gridwidth =  GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		cdata = new JTextArea();
		cdata.setLineWrap( true );
		cdata.setWrapStyleWord( true );
		cdata.setEditable(false);
		JScrollPane textareaScrollPane = new JScrollPane(cdata);
		textareaScrollPane.setPreferredSize(new Dimension(10, 20));
		textDataPanel.add(textareaScrollPane, c);

		// go through the model and set up all the values in the tree
		DefaultMutableTreeNode child = processElement(feature.getRoot(), null);
		((DefaultTreeModel)xmlTree.getModel()).setRoot(child);
		// Runs only after the whole tree is built, because a link can come before its target in
		// document order and the target's path must already exist.
		this.updateReferences(child);

		xmlTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath selPath = xmlTree.getPathForLocation(e.getX(), e.getY());
				if (selPath != null) {
					// A single press on a link node selects its target instead of just the node
					// under the pointer.
					if (e.getClickCount() == 1) {
						if (selPath.getLastPathComponent() instanceof LinkedMutableTreeNode) {
							LinkedMutableTreeNode lmtnode = (LinkedMutableTreeNode) selPath.getLastPathComponent();
							jumpToTarget(lmtnode);
						}
					}
					boolean selectionExists = !xmlTree.isSelectionEmpty();
					scrollToSelectionButton.setEnabled(selectionExists);
					upButton.setEnabled(selectionExists);
					// While the links toggle is on it stays enabled even with no selection, so the
					// user can still switch it off.
					getParentsButton.setEnabled(
							getParentsButton.isSelected() 
							? true
									: selectionExists);					
					// Without a selection there is nothing to show, so both detail panes are
					// hidden.
					if (!selectionExists) {
						textDataPanel.setVisible(false);
						attributeDataPanel.setVisible(false);
					}
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// Restores the cursor that mouseMoved may have set to a hand over a link node.
				if (getCursor().getType() == Cursor.HAND_CURSOR) {
					setCursor(Cursor.getDefaultCursor());
				}
				if (highlightedNode != null) {
					highlightedNode.setTemporarilyHighlighted(false);
					highlightedNode = null;
				}
			}
		});

		xmlTree.addMouseMotionListener(new MouseMotionAdapter() 
		{
			@Override
			public void mouseMoved(MouseEvent e) 
			{
				TreePath selPath = xmlTree.getPathForLocation(e.getX(), e.getY());

				// if the cursor is over a link node, give it a hand cursor 
				if (selPath != null && selPath.getLastPathComponent() instanceof LinkedMutableTreeNode) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					setCursor(Cursor.getDefaultCursor());
				}

				// highlighted the node in the model, this may be null
				// make sure to reset the previous highlighted one to not be highlighted
				if (highlightedNode != null) {
					highlightedNode.setTemporarilyHighlighted(false);
				}

				if (selPath != null) {
					DefaultMutableTreeNode lastNode = 
						(DefaultMutableTreeNode) selPath.getLastPathComponent();
					Vector<String[]> atts = null;
					if (lastNode.getUserObject() instanceof XmlNodeData) {
						atts = ((XmlNodeData) lastNode.getUserObject()).getAttributes();
					}
					// Only an element whose first stored attribute is named "Node_ID" maps to the
					// network. For example, attributes [Node_ID=n7, ...] highlight node n7; if the
					// network has no node n7 but has a subset n7, that subset's parentNode is
					// highlighted instead.
					if (atts != null && atts.size() > 0 && atts.get(0)[0].equals("Node_ID")) {	
						highlightedNode = AppFrame.getCurrentOGLPanel().network.getNode(atts.get(0)[1]);
						if (highlightedNode == null) {
							ParentedNetworkSubset pns = AppFrame.getCurrentOGLPanel().network.getSubset(atts.get(0)[1]);
							if (pns != null) {
								highlightedNode = pns.parentNode;
							}
						}
						if (highlightedNode != null) {
							highlightedNode.setTemporarilyHighlighted(true);
						}
					}
					else {
						// make sure to null out the node -- no node is being selected
						if (highlightedNode != null) {
							// Reached when the hovered element has no Node_ID, so the reference to
							// a node that is already un-highlighted is dropped.
							highlightedNode = null;
						}
					}
				}				
			}
		}
		);

		// Keyboard counterpart of the single click: Enter or Space on a selected link node jumps
		// to its target.
		xmlTree.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				TreePath path = xmlTree.getSelectionPath();
				if (path != null) {
					TreeNode node = ((TreeNode) path.getLastPathComponent());

					if (node instanceof LinkedMutableTreeNode
							&& (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)) {
						jumpToTarget((LinkedMutableTreeNode) node);
					}
				}				
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});

		// make text and attribute panels invisible initially, they will be visible when
		// element nodes are selected
		textDataPanel.setVisible(false);
		attributeDataPanel.setVisible(false);
	}

	/**
	 * A link's target stays null when updateReferences found no element whose ID attribute matches
	 * the link's resource value; that case is reported on the console. Otherwise the target is
	 * selected and expanded.
	 */
	private void jumpToTarget(LinkedMutableTreeNode node) {
		if (node == null) {
			return;
		}
		TreePath target = ((LinkedNodeData) node.getUserObject()).getTarget();
		if (target == null) {
			Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, "The target was not found");
		}
		else {
			scrollToSelection(target, true);
		}				
	}

	/**
	 * The text filter and the link filter exclude each other: turning the text filter on clears
	 * and disables the links toggle. Turning filtering off re-checks the filter buttons and
	 * enables the links toggle if it is selected or a node is selected.
	 */
	public void setFilter(boolean on) {
		if (on) {
			toggleFilterButton.setSelected(true);
			toggleFilterButton.setToolTipText("Click to turn off filtering");
			filter(filterTextField.getText());
			getParentsButton.setSelected(false);
			getParentsButton.setEnabled(false);
		} else {
			toggleFilterButton.setSelected(false);
			toggleFilterButton.setToolTipText(CLICK_TO_TURN_ON_FILTER);
			filter(null);
			setFilterButtonEnabled();
			getParentsButton.setEnabled(getParentsButton.isSelected() || xmlTree.getSelectionPath() != null);
		}
	}

	// set filter on based on the text field
	private void filter(String filterString) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		TreePath selection = xmlTree.getSelectionPath();
		
		ftm.filterTree(filterString);
		if(ftm.isFilterOn())
		{
			// getRowCount is read again on each pass, and each expandRow adds rows below i, so the
			// loop also reaches newly shown rows and opens the whole filtered tree.
			for(int i = 0; i < xmlTree.getRowCount(); i++) {
				xmlTree.expandRow(i);
			}
			// A selection that passes the filter is scrolled to; one that does not is only
			// re-selected, without scrolling.
			if(isVisible(selection)) {
				setSelectionAndScrollToPath(selection, false);
			} else {
				xmlTree.setSelectionPath(selection);
			}
		}
		else
		{
			ftm.unFilterTree();
			setSelectionAndScrollToPath(selection, false);
		}
		this.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Both buttons are enabled only when the field is enabled and not empty. With an empty field
	 * the magnifying glass is disabled, but the toggle stays enabled if it is already on, so an
	 * active filter can still be turned off. During the link filter the field is disabled, so the
	 * toggle is disabled too.
	 */
	private void setFilterButtonEnabled() {
		if (this.filterTextField.isEnabled() &&
				!this.filterTextField.getText().equals("")) {
			toggleFilterButton.setEnabled(true);
			filterButton.setEnabled(true);
		}
		else {
			filterButton.setEnabled(false);
			if (!filterTextField.isEnabled() || !toggleFilterButton.isSelected()) {
				toggleFilterButton.setToolTipText("Toggle filter on or off");
				toggleFilterButton.setEnabled(false);
			}
		}
	}

	/**
	 * Null is ignored. The path is expanded first if asked, so that the scroll also covers its
	 * children.
	 */
	private void setSelectionAndScrollToPath(TreePath path, boolean expandLastComponent) {
		if(path == null) {
			return;
		}

		if(expandLastComponent) {
			xmlTree.expandPath(path);
		}

		// JTree shows the path but the active filter rejects it, so getParents(null) removes all
		// filtering before the path is selected.
		if(xmlTree.isVisible(path) && !isVisible(path) && ftm.isFilterOn()) {
			getParents(null);
		}
		xmlTree.scrollPathToVisible(path);
		xmlTree.setSelectionPath(path);
	}

	/**
	 * Selects right away, then queues makeSubtreeVisible on the event thread so it runs after
	 * events already pending, such as layout of rows that were just expanded.
	 */
	private void scrollToSelection(final TreePath path, boolean expandLastComponent) {
		if (path == null) {
			return;
		}

		setSelectionAndScrollToPath(path, expandLastComponent);

		// if the path is now visible, this will scroll to a reasonable
		// amount of visibility
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				makeSubtreeVisible(path);
			}
		});
	}

	/**
	 * Does nothing when the tree does not scroll on expand. Otherwise it scrolls as far down as
	 * the node's visible subtree goes, capped at one screen, then back to the node. For example, a
	 * node at row 10 with 5 visible rows including itself and visibleRowCount 20 scrolls to row 14
	 * and then row 10; with 30 visible rows it scrolls to row 29.
	 */
	private void makeSubtreeVisible(TreePath path) {
		if (path == null) {
			return;
		}
		if (!xmlTree.getScrollsOnExpand()) {
			return;
		}

		xmlTree.scrollPathToVisible(path);

		int visibleRowCount = xmlTree.getVisibleRowCount();
		int numVisibleDescendants = getNumberOfVisibleDescendants(path);
		int pathRow = xmlTree.getRowForPath(path);
		if (numVisibleDescendants < visibleRowCount) {
			xmlTree.scrollRowToVisible(pathRow + numVisibleDescendants - 1);
		} else {
			xmlTree.scrollRowToVisible(pathRow + visibleRowCount - 1);
		}

		xmlTree.scrollPathToVisible(path);
	}

	/**
	 * Counts the node itself plus, recursively, each child that isVisible accepts; a collapsed or
	 * filtered-out node adds 0 and its subtree is not walked. Children come from the node objects,
	 * not from the filtered model.
	 */
	private int getNumberOfVisibleDescendants(TreePath path) {
		int answer = 0;
		
		if (path == null) {
			return answer;
		}
		
		if (isVisible(path)) {
			++answer;

			DefaultMutableTreeNode root =
				(DefaultMutableTreeNode) path.getLastPathComponent();
			for (int i = 0; i < root.getChildCount(); i++) {
				DefaultMutableTreeNode childAtIndex =
					(DefaultMutableTreeNode) root.getChildAt(i);
				TreePath childPath = new TreePath(childAtIndex.getPath());

				answer += getNumberOfVisibleDescendants(childPath);
			}
			return answer;
		} else {
			return answer;
		}
	}

	/**
	 * True only when JTree shows the path (its ancestors are expanded) and the active filter
	 * passes the node; a null result from pass counts as passing.
	 */
	private boolean isVisible(TreePath path) {
		if (path == null) {
			return false;
		}
		
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) path.getLastPathComponent();
		Boolean passes = ftm.pass(root);
		boolean isVisibleWithFilter = true;
		if (ftm.isFilterOn() && passes != null) {
			isVisibleWithFilter = passes.booleanValue();
		}
		if (isVisibleWithFilter && xmlTree.isVisible(path)) {
			return true;
		}
		return false;
	}

	/**
	 * Left empty: the tree is built only once, in init.
	 */
	@Override
	public void update() {
	}

	/**
	 * Null turns the link filter off: the text field is re-enabled, the toggle is cleared and
	 * setFilter(false) removes any filter. A path turns it on for that node: the text field is
	 * disabled, the model is filtered by the node and every row is expanded. Either way the path
	 * is then selected; null is ignored there.
	 */
	private void getParents(TreePath path) {
		if (path == null) {
			this.filterTextField.setEnabled(true);
			getParentsButton.setSelected(false);
			setFilter(false);
		}
		else {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			this.filterTextField.setEnabled(false);
			getParentsButton.setSelected(true);
			setFilterButtonEnabled();
			ftm.filterTree(node);
			// As after a text filter, the filtered tree is opened so that the links show.
			for(int i = 0; i < xmlTree.getRowCount(); i++) {
				xmlTree.expandRow(i);
			}
		}
		setSelectionAndScrollToPath(path, false);		
	}

	/**
	 * Builds one tree node per element, depth first, and attaches it to dmtn after its own
	 * children are added; the top call passes null, so the returned node is the root.
	 */
	private DefaultMutableTreeNode processElement(Element el, DefaultMutableTreeNode dmtn) {
		DefaultMutableTreeNode currentNode = null;

		// check for rdf @resource attribute this is a phantom node
		String target = el.getAttributeValue(RDF_RESOURCE, RDF_NAMESPACE);
		// An element with an rdf resource attribute becomes a link node, and its data is added to
		// the list for that resource value, so several links to one target share one list. Its
		// children are still processed below.
		if (target != null) {
			// this has to be converted to a LinkedMutableTreeNode
			LinkedMutableTreeNode lmtnode = new LinkedMutableTreeNode(el.getName(), null);
			Vector<LinkedNodeData> nodes;
			if (targetNodesHash.containsKey(target)) {
				nodes = targetNodesHash.get(target);
			}
			else {
				nodes = new Vector<>();				
			}
			nodes.add((LinkedNodeData) lmtnode.getUserObject());
			targetNodesHash.put(target, nodes);
			currentNode = lmtnode;
		}
		else {		
			// get text, reset if null
			String text = el.getTextNormalize();
			// Keeps the stored text non-null for elements without an rdf resource attribute.
			if (text == null) {
				text = "";
			}

			// process attributes
			Vector<String[]> attributes = processAttributes(el);

			// create and add the node
			currentNode = new NormalMutableTreeNode(text, attributes, el.getName());
		}

		// process children
		@SuppressWarnings("unchecked")
		Iterator<Element> children = (Iterator<Element>) el.getChildren().iterator();
		while (children.hasNext()) {
			processElement(children.next(), currentNode);
		}

		if (dmtn != null) {
			dmtn.add(currentNode);
		}
		return currentNode;
	}

	/**
	 * Gives name/value pairs in the order JDOM returns them; getName is the local name, so an rdf
	 * ID attribute is stored as "ID".
	 */
	private Vector<String[]> processAttributes(Element el) {
		@SuppressWarnings("unchecked")
		Iterator<Attribute> atts = (Iterator<Attribute>) el.getAttributes().iterator();
		Vector<String[]> pairs = new Vector<>();
		while (atts.hasNext()) {
			Attribute att = atts.next();
			String[] nameValue = { att.getName(), att.getValue() };
			pairs.add(nameValue);
		}
		return pairs;
	}


	/**
	 * Walks every descendant of root depth first and gives each element with a matching ID
	 * attribute's path to all links waiting on that ID. If two elements share an ID, the one
	 * visited later wins, because setTarget is called again. With no links at all the walk is
	 * skipped and the links button is hidden.
	 */
	private void updateReferences(TreeNode root) {
		// base case
		if (targetNodesHash.isEmpty()) {
			getParentsButton.setVisible(false);
			return;
		}
		// recursive case
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode childAtIndex =
				(DefaultMutableTreeNode) root.getChildAt(i);
			NodeData ndata = (NodeData) childAtIndex.getUserObject();
			if (ndata instanceof XmlNodeData) {
				XmlNodeData xmlNodeData = (XmlNodeData) ndata;
				String id = getRdfIdValue(xmlNodeData);
				if (id != null && targetNodesHash.containsKey(id)) {
					Vector<LinkedNodeData> nodes = targetNodesHash.get(id);
					TreePath path = new TreePath(childAtIndex.getPath());
					for (LinkedNodeData node : nodes) {
						node.setTarget(path);
					}
				}
			}
			updateReferences(childAtIndex);  // recursive call
		}
	}

	/**
	 * Returns the value of the first attribute named exactly RDF_ID, or null if there is none.
	 */
	private String getRdfIdValue(XmlNodeData xmlNodeData) {
		Vector<String[]> attrs = xmlNodeData.getAttributes();
		for (String[] nameValue : attrs) {
			if (nameValue[0].equals(RDF_ID)) {
				return nameValue[1];
			}
		}
		return null;
	}



	/**
	 * Ignores an empty selection and changes made by collapseAll. Otherwise it records history,
	 * enables scroll and links, and disables up only at the model root.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode
		node = (DefaultMutableTreeNode)xmlTree.getLastSelectedPathComponent();
		if(node == null)
			return;

		// when collapseAll is being executed, do not process this
		if (collapseAllOperation) {
			return;
		}
		addToHistory(node);

		scrollToSelectionButton.setEnabled(true);
		getParentsButton.setEnabled(true);
		if (node == ftm.getRoot()) {
			upButton.setEnabled(false);
		}
		else {
			upButton.setEnabled(true);
		}

		// link nodes have no text or attributes to show
		if (node instanceof LinkedMutableTreeNode) { 
			textDataPanel.setVisible(false);
			attributeDataPanel.setVisible(false);
			return;
		}

		// element node processing
		clear();
		NodeData ndata = (NodeData) node.getUserObject();		
		if (ndata instanceof XmlNodeData) {
			XmlNodeData xmlData = (XmlNodeData) ndata;
			if (xmlData.getTextData().equals("")) {
				textDataPanel.setVisible(false);
			} else {
				textDataPanel.setVisible(true);
				cdata.setText(xmlData.getTextData());
			}

			if (xmlData.getAttributes().size() == 0) {
				attributeDataPanel.setVisible(false);
			} else {
				attributeDataPanel.setVisible(true);
				for (String[] nameValue : xmlData.getAttributes()) {
					tableModel.addRow(nameValue);
				}
			}

			// Deferred so it runs after the selection change and any expansion it caused have been
			// handled.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					makeSubtreeVisible(new TreePath(node.getPath()));
				}			
			});
		}
	}

	/**
	 * Needs an earlier entry. For example, with history [A,B,C] and the pointer at 2, the pointer
	 * moves to 1 and B is selected; back is disabled once the pointer reaches 0. The flag stops
	 * the resulting valueChanged from recording B and dropping C.
	 */
	private void goBackInHistory() {
		if ( historyPointer >= 1 && history.size() != 0 ) {
			historyPointer--;
			// set selection but reset historyOperation to its previous value because
			// this is an external method
			TreePath lastLocation = history.get(historyPointer);
			boolean oldValue = historyOperation;
			historyOperation = true;
			setSelectionAndScrollToPath(lastLocation, false);
			historyOperation = oldValue;

			forwardButton.setEnabled(true);
			if ( historyPointer < 1 ) {
				backButton.setEnabled(false);
			}
			assert(historyPointer > -1);
		}
	}

	/**
	 * Needs a later entry; with [A,B,C] and the pointer at 1, it selects C and disables forward
	 * because 2 is the last index.
	 */
	private void goForwardInHistory() {
		if ( history.size() != 0 && historyPointer < history.size() - 1 ) {
			historyPointer++;
			TreePath nextLocation = history.get(historyPointer);
			boolean oldValue = historyOperation;
			historyOperation = true;
			setSelectionAndScrollToPath(nextLocation, false);
			historyOperation = oldValue;
			backButton.setEnabled(true);
			if ( historyPointer == history.size() - 1 ) {
				forwardButton.setEnabled(false);
			}
			assert(historyPointer > -1);
		}
	}

	/**
	 * Skips selections made by back or forward and repeats of the current entry. Otherwise it
	 * moves the pointer, drops every entry from the pointer on and appends. For example, [A,B,C]
	 * with the pointer at 0 plus a new selection D gives pointer 1 and history [A,D], with forward
	 * disabled and back enabled.
	 */
	private void addToHistory(DefaultMutableTreeNode node) {
		if (historyOperation) {
			return;
		}
		TreePath newPath = new TreePath(node.getPath());
		if ( history.size() > 0 && historyPointer > -1 &&
				newPath.equals(history.get(historyPointer))) {
			// same as current path in history, do not add it
			return;
		}
		//  1. increase pointer, 2. clear past entries, 3. add entry to history
		historyPointer++;
		while (historyPointer < history.size()) {
			history.remove(historyPointer);
		}
		forwardButton.setEnabled(false);
		if ( historyPointer > 0 ) {
			backButton.setEnabled(true);
		}
		history.add(newPath);
		assert(historyPointer < history.size());
	}

	/**
	 * Uses the node's own parent, not the filtered model; at the root there is no parent and
	 * nothing happens.
	 */
	private void goUpOneLevel(TreePath path) {
		if (path == null) {
			return;
		}

		DefaultMutableTreeNode child =
			(DefaultMutableTreeNode) path.getLastPathComponent();
		DefaultMutableTreeNode parent =
			(DefaultMutableTreeNode)child.getParent();
		if(parent == null) {
			return;
		}
		TreePath parentPath = new TreePath(parent.getPath());
		setSelectionAndScrollToPath(parentPath, false);
	}

	private void expandAll() {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The row count grows as rows expand, so this one pass opens every level.
		for(int i = 0; i < xmlTree.getRowCount(); i++) {
			xmlTree.expandRow(i);
		}
		scrollToSelection(xmlTree.getSelectionPath(), false);
		this.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Collapsing can change the selection and fire valueChanged, which the flag suppresses. Rows
	 * go from the last up to 1, so row 0 (the root) stays expanded, and each collapse removes only
	 * rows below i, leaving the lower indices valid.
	 */
	private void collapseAll() {
		// suppress selection handling and history while collapsing
		collapseAllOperation = true;

		// collapse all from the bottom up
		TreePath oldSelection = xmlTree.getSelectionPath();
		for(int i = xmlTree.getRowCount() - 1; i >= 1; i--) {
			xmlTree.collapseRow(i);
		}
		// If the old selection is still shown it is selected again; otherwise it is selected with
		// expandsSelectedPaths switched off for that call, so its ancestors are not expanded.
		if(xmlTree.isVisible(oldSelection)) {
			setSelectionAndScrollToPath(oldSelection, false);
		}
		else {
			// this is a hack to get the selection to appear on the correct node
			// without expanding any nodes
			boolean expands = xmlTree.getExpandsSelectedPaths();
			xmlTree.setExpandsSelectedPaths(false);
			xmlTree.setSelectionPath(oldSelection);
			xmlTree.setExpandsSelectedPaths(expands);
		}
		collapseAllOperation = false;
	}


	private void clear() {
		tableModel.setRowCount(0);
		cdata.setText("");
	}

	/**
	 * Tells the superclass that this panel opens as soon as it is initialised.
	 */
	@Override
	public boolean getOpenOnInitialize() {
		return true;
	}

	/**
	 * The constructor passes false, so the attribute table and the text area are read-only.
	 */
	private void setEditable(boolean editable) {
		tableModel.setEditable(editable);
		cdata.setEditable(editable);
	}

	/**
	 * Namespace used by processElement to look up the resource attribute that marks a link
	 * element.
	 */
	public static final Namespace RDF_NAMESPACE = Namespace.getNamespace("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns");
	public static final String RDF_RESOURCE = "resource";
	/**
	 * Compared against the local attribute names stored by processAttributes to find an element's
	 * identifier.
	 */
	public static final String RDF_ID = "ID";

}
