/*
 * Binds one visual attribute (an APPEARANCE) of the nodes or edges in a parent filter's subset to
 * a feature, and registers itself in each entity's appearance list, where precedence decides which
 * enabled filter wins. The constructor registers the filter with its parent and with every entity.
 * applyFilter then lets the subclass compute values through calculateValues and paints only the
 * entities where this filter is the first enabled one for its appearance. Conflict checks record
 * whether any entity in scope has conflicts and then notify observers; setChanged and
 * notifyObservers are forwarded to the parent filter so its observers also see changes in its
 * children. Subclasses supply value calculation, painting, unapplying, legends and the XML
 * handler.
 */
package org.seltarix.filter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkListener;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.file.FileNameExtensionFilter;
import org.seltarix.filter.gui.FilterPanel;
import org.seltarix.filter.gui.FilterSettingsPanel;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.panel.LegendPanel;

/**
 * Abstract class that contains structures and methods that will allow any
 * subclass to define specialized functionality. The filter is applied to
 * every node or edge in the graph
 */
public abstract class Filter extends Observable implements NetworkListener,
		Serializable {

	/**
	 * Labels are display text and are not unique: NODE_COLOR and EDGE_COLOR both print "Colour",
	 * so classify values with isNodeAppearance or isEdgeAppearance rather than by label.
	 * EDGE_INVERSE_SPRING_CONSTANT is in neither nodeValues nor edgeValues, so both tests return
	 * false for it.
	 */
	public enum APPEARANCE {
                // Node
		NODE_COLOR("Colour"),
                NODE_HIGHLIGHT_COLOR("Highlight Colour"),
                NODE_HIGHLIGHT("Highlighting"),
                NODE_HIGHLIGHT_SIZE( "Highlight Size" ),
                NODE_SHAPE("Shape"),
		NODE_SIZE("Size"),
                NODE_HEIGHT("Height only"),
                NODE_WIDTH("Width only"),
                NODE_BLEND("Transparency"),
                NODE_LABEL_SHOW("Show Label"),
                // Edge visuals
                EDGE_COLOR("Colour"),
                EDGE_WIDTH("Width"),
                EDGE_LENGTH("Length"),
                EDGE_BLEND("Transparency"),
                EDGE_SIGNIFICANCE("Significance"),
                EDGE_INVERSE_SPRING_CONSTANT("Spring Constant");

		private String label;

		private APPEARANCE(String l) {
			label = l;
		}

		@Override
		public String toString() {
			return label;
		}

		/**
		 * A new array is built on every call, so a caller may reorder or change it without
		 * affecting other callers.
		 */
		public static APPEARANCE[] nodeValues() {
			return new APPEARANCE[] {
                            NODE_COLOR,NODE_BLEND,NODE_SHAPE,NODE_SIZE,
                            NODE_WIDTH,NODE_HEIGHT,
                            NODE_HIGHLIGHT,NODE_HIGHLIGHT_COLOR,
                            NODE_HIGHLIGHT_SIZE,NODE_LABEL_SHOW
                        };
		}

		public static APPEARANCE[] edgeValues() {
			return new APPEARANCE[] {
                            EDGE_COLOR,EDGE_BLEND,EDGE_WIDTH,EDGE_LENGTH,
                            EDGE_SIGNIFICANCE
                        };
		}

		/**
		 * Linear scan over nodeValues: NODE_BLEND gives true, while EDGE_COLOR gives false.
		 */
		public boolean isNodeAppearance() {
			for (APPEARANCE a : nodeValues()) {
				if (this == a) {
					return true;
				}
			}
			return false;
		}

		public boolean isEdgeAppearance() {
			for (APPEARANCE a : edgeValues()) {
				if (this == a) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Network that owns the subset; it is told about reorderings and asked to refresh the conflict
	 * state of all filters.
	 */
	protected Network containingNetwork;
	/**
	 * subset is the set of entities this filter covers, taken from the parent; conflictsScope is
	 * the scope of the last conflict check and limits the rows shown by showConflictsSpreadsheet.
	 */
	protected NetworkSubset subset, conflictsScope;
	protected boolean enabled;
	protected APPEARANCE appearance;
	// Significance filter.
	public boolean isSignificance;

	protected String featureName;
	protected String filterName;
	/**
	 * Result of the last updateConflictStatus run; it stays false while the filter is disabled.
	 */
	protected boolean foundConflicts;
	protected boolean isNodeFilter;
	protected ParentFilter parentFilter;

	public Filter(ParentFilter pf, APPEARANCE appearance) {
		if (pf == null || appearance == null) {
			throw new IllegalArgumentException();
		}

		// Node or edge kind and name come from the appearance as passed in, before the
		// significance remap below. A significance filter is therefore named "Significance" and
		// treated as an edge filter, but it occupies the EDGE_COLOR slot and competes with colour
		// filters there.
		isNodeFilter = appearance.isNodeAppearance();
		filterName = appearance.toString();

		if (appearance == APPEARANCE.EDGE_SIGNIFICANCE) {
			isSignificance = true;
			// significance is displayed through the edge colour
			appearance = APPEARANCE.EDGE_COLOR;
		} else {
			isSignificance = false;
		}

		pf.addFilter(this);
		parentFilter = pf;
		subset = pf.getSubset();
		conflictsScope = subset;
		containingNetwork = subset.getNetwork();
		this.appearance = appearance;
		featureName = pf.getFeatureName();
		enabled = true;
		foundConflicts = false;
		// Registration with every entity must come last, because it reads subset and appearance,
		// which are assigned just above.
		addFilter();
	}

	public FilterPanel getPanel() {
		FilterPanel p = new FilterPanel(this);

		// Example: feature "degree" with NODE_SIZE gives "degree -> Node Size". NODE_WIDTH gives
		// "Width" rather than its label "Width only".
		String toolTipText = featureName + " -> ";

		if (isNodeFilter) {
			toolTipText += "Node ";
		} else {
			toolTipText += "Edge ";
		}

		if (appearance == APPEARANCE.NODE_SIZE) {
			toolTipText += "Size";
		} else if (appearance == APPEARANCE.NODE_WIDTH) {
			toolTipText += "Width";
		} else if (appearance == APPEARANCE.NODE_HEIGHT) {
			toolTipText += "Height";
		} else {
			toolTipText += appearance;
		}

		p.setToolTipTextForLabel(toolTipText);

		// Only the newest panel observes this filter. setChanged marks both this filter and its
		// parent, so the next notifyObservers reaches the panel.
		this.deleteObservers();
		this.setChanged();
		this.addObserver(p);

		return p;
	}

	public APPEARANCE getAppearance() {
		return appearance;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setVisible(boolean b) {
		setVisible(b, b);
	}

	public void updateEnabled(boolean checkWithOthers) {
		// isEnabled also requires the parent to be enabled. On disable, the network is told about
		// the reorder before this filter's effect is removed.
		if (isEnabled()) {
			applyFilter(checkWithOthers);
		} else {
			containingNetwork.filterReordered(appearance);
			unapplyFilter();
		}

		// Runs on both paths because enabling or disabling one filter can change which filter wins
		// on shared entities.
		containingNetwork.updateFiltersConflictStatus();
	}

	public boolean isVisible() {
		// Returns only this filter's own flag, unlike isEnabled, which also consults the parent.
		return enabled;
	}

	public void setVisible(boolean b, boolean checkWithOthers) {
		enabled = b;
		updateEnabled(checkWithOthers);
	}

	public boolean isEnabled() {
		if (enabled == true && parentFilter.isEnabled()) {
			return true;
		}
		return false;
	}

	public void applyFilter(boolean checkWithOthers) {
		if (isNodeFilter) {
			applyNodeFilter(checkWithOthers);
		} else {
			applyEdgeFilter(checkWithOthers);
		}
	}

	private void applyNodeFilter(boolean checkWithOthers) {
		Node n;
		Filter f;

		// With checkWithOthers, values such as ranges are recomputed over the whole subset first,
		// so every node is painted with the same scale.
		if (checkWithOthers) {
			calculateValues(subset.nodeEnumeration(true));
		}

		Enumeration<Node> iter = subset.nodeEnumeration(true);
		while (iter.hasMoreElements()) {
			n = iter.nextElement();
			f = n.nodeAppearance.getFirstEnabledFilter(appearance);

			// Only entities where this filter currently wins its appearance slot are painted; the
			// others keep the higher-precedence filter's look.
			if ((f != null) && (f == this)) {
				applyFilterToNode(n);
				// After width or height, this reapplies the winner of the other dimension. For any
				// other appearance it applies this filter to the node a second time.
				widthHeightSizeSpecialCases(f, n);
			}
		}
	}

	private void applyEdgeFilter(boolean checkWithOthers) {
		Interaction e;
		Filter f;

		// The edge path works like the node path, with no width or height follow-up.
		if (checkWithOthers) {
			calculateValues(subset.edgeEnumeration());
		}

		Enumeration<Interaction> iter = subset.edgeEnumeration();
		while (iter.hasMoreElements()) {
			e = iter.nextElement();
			f = e.edgeAppearance.getFirstEnabledFilter(appearance);

			if ((f != null) && (f == this)) {
				applyFilterToEdge(e);
			}
		}
	}

	/** Creates the filter on all nodes / edges */
	protected void addFilter() {
		if (isNodeFilter) {
			addNodeFilter();
		} else {
			addEdgeFilter();
		}
	}

	private void addNodeFilter() {
		Node n;
		Enumeration<Node> iter;

		iter = subset.nodeEnumeration(true);
		while (iter.hasMoreElements()) {
			n = (Node) iter.nextElement();
			// Every node in the subset gains this filter in its list, whether or not the filter
			// ends up winning there.
			n.nodeAppearance.addFilter(this);
		}

	}

	private void addEdgeFilter() {
		Interaction e;
		Enumeration<Interaction> iter;

		iter = subset.edgeEnumeration();
		while (iter.hasMoreElements()) {
			e = (Interaction) iter.nextElement();
			e.edgeAppearance.addFilter(this);
		}
	}

	/** Removes the filter from application on all nodes / edges */
	protected abstract void unapplyFilter();

	public abstract void applyFilterToNode(Node n);

	public abstract void applyFilterToEdge(Interaction e);

	/** Override this to apply additional values such as min and max */
	protected abstract <T extends GraphEntity> void calculateValues(
			Enumeration<T> iter);

	/** Drops removed entities, reapplies the filter and rechecks conflicts */
	public void networkChanged(Network nw) {
		// update drops entities that have left the network and also applies the filter again.
		update();

		applyFilter(true);

		/*
		 * When changes have been made to the filter, the entire filter must be
		 * checked against all other filters
		 */
		updateConflictStatus(null);
	}

	public void updateConflictStatus(NetworkSubset scope) {
		// Marked changed first so that both the early return and the full check reach observers.
		setChanged();

		if (!isEnabled()) {
			foundConflicts = false;
			notifyObservers();
			return;
		}

		// A null scope means the whole subset. The scope is stored so the conflicts spreadsheet
		// later shows the same entities.
		if (scope == null) {
			scope = subset;
		}

		conflictsScope = scope;
		Enumeration<? extends GraphEntity> enumer;
		Interaction e;
		Node n;
		GraphEntity obj;

		if (isNodeFilter) {
			enumer = scope.nodeEnumeration(true);
		} else {
			enumer = scope.edgeEnumeration();
		}

		// The loop stops at the first conflicting entity. If the scope is empty, foundConflicts
		// keeps its previous value.
		while (enumer.hasMoreElements()) {
			obj = enumer.nextElement();

			if (obj instanceof Node) {
				n = (Node) obj;
				foundConflicts = n.nodeAppearance.hasConflicts(this);
				if (foundConflicts) {
					break;
				}
			} else {
				assert obj instanceof Interaction;
				e = (Interaction) obj;
				foundConflicts = e.edgeAppearance.hasConflicts(this);
				if (foundConflicts) {
					break;
				}
			}
		}

		notifyObservers();
	}

	@Override
	public void notifyObservers() {
		super.notifyObservers();
		if (parentFilter != null) {
			parentFilter.notifyObservers();
		}
	}

	@Override
	protected void setChanged() {
		super.setChanged();
		if (parentFilter != null) {
			parentFilter.setChanged();
		}
	}

	/**
	 * Lists the entities in conflictsScope whose winning filter for this appearance is another
	 * filter. That filter appears as "parentName:filterName", for example "Degree:Colour".
	 */
	public void showConflictsSpreadsheet() {
		OGLGraphPanel oGLGraphPanel = AppFrame.getCurrentOGLPanel();
		Vector<String> tableColumnHeader = new Vector<String>();
		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
		Enumeration<? extends GraphEntity> enume;
		GraphEntity entity;
		Filter f;
		int j;

		if (isNodeFilter) {
			final String[] NODE_VIEW_COLUMNS = { "Node", "Overriding Filter" };
			for (j = 0; j < NODE_VIEW_COLUMNS.length; j++) {
				tableColumnHeader.add(NODE_VIEW_COLUMNS[j]);
			}

			enume = subset.nodeEnumeration(true);
			while (enume.hasMoreElements()) {
				entity = enume.nextElement();
				assert entity instanceof Node;

				Node n = (Node) entity;

				// A null conflictsScope includes every node of the subset.
				if ((conflictsScope == null)
						|| conflictsScope.containsNode(n.id)) {
					f = n.nodeAppearance.getFirstEnabledFilter(appearance);

					if (f != this) {
						Vector<Object> row = new Vector<Object>();
						row.add(n.id);
						row.add(f.getParentFilter().getFilterName() + ":"
								+ f.getFilterName());
						tableData.add(row);
					}
				}
			}

			oGLGraphPanel.ssf.createNodeSpreadsheet(oGLGraphPanel, tableData, tableColumnHeader);
		} else {
			assert !isNodeFilter;

			final String[] EDGE_VIEW_COLUMNS = { "NodeA", "NodeB", "EdgeID",
					"Overriding Filter" };
			for (j = 0; j < EDGE_VIEW_COLUMNS.length; j++) {
				tableColumnHeader.add(EDGE_VIEW_COLUMNS[j]);
			}

			enume = subset.edgeEnumeration();
			while (enume.hasMoreElements()) {
				entity = enume.nextElement();
				assert entity instanceof Interaction;

				Interaction e = (Interaction) entity;

				if ((conflictsScope == null)
						|| conflictsScope.containsEdge(e.id)) {
					f = e.edgeAppearance.getFirstEnabledFilter(appearance);

					if (f != this) {
						Vector<Object> row = new Vector<Object>();
						row.add(e.node1.id);
						row.add(e.node2.id);
						row.add(e.id);
						row.add(f.getParentFilter().getFilterName() + ":"
								+ f.getFilterName());
						tableData.add(row);
					}
				}
			}

			oGLGraphPanel.ssf.createEdgeSpreadsheet(oGLGraphPanel, tableData, tableColumnHeader);
		}
	}

	/**
	 * Method to move the location of a filter in the precedence list
	 * 
	 * @param upDirection
	 *            Whether the filter is to be moved up or down in the
	 *            precedence
	 * @param filters
	 *            The vector of all other filters in the precedence list
	 */
	public void move(boolean upDirection, Vector<Filter> filters) {
		Node n;
		Interaction e;
		Enumeration<Node> niter;
		Enumeration<Interaction> iiter;

		if (isNodeFilter) {
			niter = subset.nodeEnumeration(true);
			while (niter.hasMoreElements()) {
				n = (Node) niter.nextElement();
				// Reorders this filter within each entity's list. The special-case call then
				// repaints the node's current width or height winner after the precedence change.
				n.nodeAppearance.moveFilter(this, upDirection, filters);
				widthHeightSizeSpecialCases(this, n);
			}
		} else {
			iiter = subset.edgeEnumeration();
			while (iiter.hasMoreElements()) {
				e = (Interaction) iiter.nextElement();
				e.edgeAppearance.moveFilter(this, upDirection, filters);
			}
		}
	}

	public boolean remove(NetworkSubset scope) {
		Node n;
		Interaction e;
		Enumeration<Node> niter;
		Enumeration<Interaction> iiter;

		// The scope test matches a node either as a member or as the parent id of a contained
		// subset. A null scope detaches the filter from every entity.
		if (isNodeFilter) {
			niter = subset.nodeEnumeration(true);
			while (niter.hasMoreElements()) {
				n = (Node) niter.nextElement();

				if ((scope == null) || scope.containsNode(n.id)
						|| scope.containsSubset(n.id)) {
					n.nodeAppearance.removeFilter(this);
					widthHeightSizeSpecialCases(this, n);
				}
			}
			unapplyFilter();
		} else {
			iiter = subset.edgeEnumeration();
			while (iiter.hasMoreElements()) {
				e = (Interaction) iiter.nextElement();
				if ((scope == null) || scope.containsEdge(e.id)) {
					e.edgeAppearance.removeFilter(this);
				}
			}
			unapplyFilter();
		}

		// The filter is reapplied so entities outside the scope, where it is still registered and
		// may win, get repainted. Afterwards the network learns that the appearance's precedence
		// changed. The result is always true.
		applyFilter(true);
		containingNetwork.filterReordered(appearance);

		return true;
	}

	/**
	 * Drops nodes, edges and subsets no longer in the network from the
	 * filter's subset, then reapplies the filter
	 */
	public void update() {
		// Stale entities are collected first and removed only after all three scans, so the subset
		// is not changed while its enumerations are being read.
		LinkedList<Node> n_delete_list = new LinkedList<Node>();
		LinkedList<Interaction> e_delete_list = new LinkedList<Interaction>();
		LinkedList<ParentedNetworkSubset> s_delete_list = new LinkedList<ParentedNetworkSubset>();
		Enumeration<Node> node_iter;
		Enumeration<Interaction> edge_iter;
		Enumeration<ParentedNetworkSubset> subset_iter;

		// This scan uses Network.nodes_to_consider.ALL, not the boolean form used elsewhere, so it
		// covers every node the subset holds.
		node_iter = this.subset.nodeEnumeration(Network.nodes_to_consider.ALL);
		while (node_iter.hasMoreElements()) {
			Node n = node_iter.nextElement();
			if (!this.containingNetwork.contains(n))
				n_delete_list.add(n);
		}

		edge_iter = this.subset.edgeEnumeration();
		while (edge_iter.hasMoreElements()) {
			Interaction e = edge_iter.nextElement();
			if (!this.containingNetwork.contains(e))
				e_delete_list.add(e);
		}

		subset_iter = this.subset.subsetEnumeration();
		while (subset_iter.hasMoreElements()) {
			ParentedNetworkSubset s = subset_iter.nextElement();
			if (!this.containingNetwork.contains(s)) {
				s_delete_list.add(s);
			}
		}

		for (Node n : n_delete_list) {
			this.subset.removeNode(n);
		}

		for (Interaction e : e_delete_list) {
			this.subset.removeEdge(e);
		}

		for (ParentedNetworkSubset s : s_delete_list) {
			// Subsets are removed by their parent node's id, not by object.
			this.subset.removeSubset(s.parentNode.id);
		}

		applyFilter(true);
	}

	public abstract FilterSettingsPanel createSettingsPanel();

	public abstract FilterHandler getFilterHandler();

	/**
	 * Width and height are coupled on a node. When f drives one of them, the winner of the other
	 * dimension is reapplied, or nothing happens if there is none. Any other filter f is simply
	 * applied again.
	 */
	private void widthHeightSizeSpecialCases(Filter f, Node n) {
		if (f.getAppearance() == APPEARANCE.NODE_WIDTH) {
			f = n.nodeAppearance.getFirstEnabledFilter(APPEARANCE.NODE_HEIGHT);
		} else if (f.getAppearance() == APPEARANCE.NODE_HEIGHT) {
			f = n.nodeAppearance.getFirstEnabledFilter(APPEARANCE.NODE_WIDTH);
		}

		if (f != null) {
			f.applyFilterToNode(n);
		}
	}

	public NetworkSubset getSubset() {
		return subset;
	}

	
	public Network getContainingNetwork() {
		return containingNetwork;
	}

	public JDialog getLegendDialog(String title) {

		// A JDialog built with an owner is non-modal by default, so setVisible returns immediately
		// and the dialog is returned while still showing.
		final JDialog legendDialog = new JDialog(AppFrame.getInstance());
		legendDialog.setTitle(title);

		// Add a toolBar, toolBar contains another panel that will paint itself
		// via the paintLegend method
		final JPanel contentPanel = new JPanel();
		final LegendPanel legendPanel;
		JPanel toolBar;
		JButton saveImageButton;

		contentPanel.setLayout(new BoxLayout(contentPanel,
				BoxLayout.PAGE_AXIS));

		toolBar = new JPanel();
		// The legend panel paints through this filter, which supports legends via
		// paintLegendDialog and getDimension.
		legendPanel = new LegendPanel(this);

		// Toolbar keeps its maximum width, the height is set to 24px
		toolBar.setMaximumSize(new Dimension(toolBar.getMaximumSize().width,
				24));
		toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
		toolBar.setBorder(new BevelBorder(BevelBorder.RAISED));

		// Add the save image button
		saveImageButton = new JButton(AppGraphics.ICON_SAVE);
		saveImageButton.setMargin(new Insets(0, 0, 0, 0));
		saveImageButton.setToolTipText("Save Legend as Image");
		saveImageButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser saveFileChooser;
				File file;

				// Open the file chooser dialog
				saveFileChooser = new JFileChooser(
						Preferences.Category.application
								.get(Preferences.Key.lastSaveFolder,
										Preferences.Attribute.value));
				FileFilter pngFilter = new FileNameExtensionFilter(
						"PNG File (*.png)", "png");
				FileNameExtensionFilter jpgFilter = new FileNameExtensionFilter(
						"JPEG File (*.jpg, *.jpeg)", "jpg", "jpeg");
				FileNameExtensionFilter bmpFilter = new FileNameExtensionFilter(
						"BMP File (*.bmp)", "bmp");
				FileNameExtensionFilter gifFilter = new FileNameExtensionFilter(
						"GIF File (*.gif)", "gif");
				saveFileChooser.addChoosableFileFilter(bmpFilter);
				saveFileChooser.addChoosableFileFilter(gifFilter);
				saveFileChooser.addChoosableFileFilter(jpgFilter);
				saveFileChooser.addChoosableFileFilter(pngFilter);

				// by default, show the PNG file filter
				saveFileChooser.setFileFilter(pngFilter);
				// Only the four image filters can be chosen, which keeps the format choice below
				// exhaustive.
				saveFileChooser.setAcceptAllFileFilterUsed(false);

				int result = saveFileChooser.showSaveDialog(legendPanel);
				// A cancelled or closed chooser yields null, and then nothing is saved and the
				// last-folder preference is left as it was.
				file = (result == JFileChooser.APPROVE_OPTION) ? saveFileChooser
						.getSelectedFile() : null;

				// If a file is chosen, and we can proceed to save the image
				if (file != null) {
					Preferences.Category.application
							.setAttributeValue(
									Preferences.Key.lastSaveFolder,
									Preferences.Attribute.value,
									saveFileChooser.getCurrentDirectory()
											.getAbsolutePath());

					BufferedImage image;
					int w, h;

					// The image matches the panel's current on-screen size. A zero width or height
					// makes the BufferedImage constructor throw IllegalArgumentException.
					w = legendPanel.getWidth();
					h = legendPanel.getHeight();
					image = new BufferedImage(w, h,
							BufferedImage.TYPE_INT_RGB);

					Graphics2D g2d = image.createGraphics();
					legendPanel.paintComponent(g2d);
					g2d.dispose();

					try {
						FileFilter choosenFilter = saveFileChooser
								.getFileFilter();
						// the image format follows the selected file filter

						if (choosenFilter == pngFilter) {
							ImageIO.write(image, "png", file);
						} else if (choosenFilter == bmpFilter) {
							ImageIO.write(image, "bmp", file);
						} else if (choosenFilter == gifFilter) {
							ImageIO.write(image, "gif", file);
						} else {
							assert choosenFilter == jpgFilter;
							ImageIO.write(image, "jpg", file);
						}

					} catch (IOException ex) {
						// Write failures are only printed; the user gets no message.
						ex.printStackTrace();
					}
				}
			}
		});

		// Add the save image button, then the filter legend
		toolBar.add(saveImageButton);
		contentPanel.add(toolBar);
		contentPanel.add(legendPanel);

		legendDialog.setContentPane(contentPanel);
		// The subclass's getDimension sets the smallest size the dialog may shrink to.
		legendDialog.setMinimumSize(getDimension());
		legendDialog.setVisible(true);

		return legendDialog;
	}

	public abstract void paintLegendDialog(Graphics g);

	public abstract Dimension getDimension();

	public abstract boolean supportsLegend();

	public String getFilterName() {
		return filterName;
	}

	public boolean isConflicting() {
		return foundConflicts;
	}

	public ParentFilter getParentFilter() {
		return parentFilter;
	}
}
