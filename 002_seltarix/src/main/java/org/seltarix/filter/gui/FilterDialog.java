package org.seltarix.filter.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.filter.Filter;
import org.seltarix.filter.Filter.APPEARANCE;
import org.seltarix.filter.ParentFilter;

/**
 * A modal dialog that builds a parent filter: a feature, and for each chosen appearance the
 * settings of the filter that maps the feature onto it. The filter applies to a node, an edge, a
 * group, or all the nodes or edges of the current network. Given a parent filter, the dialog edits
 * it instead: on OK the filter is replaced by the edited one.
 */
public class FilterDialog extends JDialog implements ActionListener {

	/** Not a feature: the node ids, matched as text. */
	private static final String ID = "ID";

	private Network network;
	private boolean forNodes;
	private Node node;
	private Interaction edge;
	private NetworkSubset group;
	private ParentFilter editedFilter;

	private JComboBox featureCombo;
	private JPanel appearancePanel;
	private JTabbedPane renderTabs;
	private LinkedHashMap<APPEARANCE, JCheckBox> checkBoxes = new LinkedHashMap<APPEARANCE, JCheckBox>();
	private HashMap<APPEARANCE, FilterSettingsPanel> settingsPanels = new HashMap<APPEARANCE, FilterSettingsPanel>();
	private JButton okButton;
	private JButton cancelButton;

	/** Creates a node filter for a single node. */
	public FilterDialog(Node node) {
		super(AppFrame.getInstance(), true);
		this.node = node;
		initialize(true, "Node " + node.id);
	}

	/** Creates an edge filter for a single edge. */
	public FilterDialog(Interaction edge) {
		super(AppFrame.getInstance(), true);
		this.edge = edge;
		initialize(false, "Edge " + edge.id);
	}

	/** Creates a filter for all the nodes or all the edges of the current network. */
	public FilterDialog(boolean forNodes) {
		super(AppFrame.getInstance(), true);
		initialize(forNodes, forNodes ? "All nodes" : "All edges");
	}

	/**
	 * Creates a filter for the nodes or the edges of a group.
	 * @param isInverse {@code true} if the group holds what is not selected
	 */
	public FilterDialog(boolean forNodes, NetworkSubset group, boolean isInverse) {
		super(AppFrame.getInstance(), true);
		this.group = group;
		initialize(forNodes, (isInverse ? "Unselected " : "Selected ") + (forNodes ? "nodes" : "edges"));
	}

	/** Edits a parent filter; its feature and its elements stay. */
	public FilterDialog(ParentFilter parentFilter) {
		super(AppFrame.getInstance(), true);
		editedFilter = parentFilter;
		initialize(parentFilter.isNodeFilter(), parentFilter.getFilterName());
	}

	private void initialize(boolean forNodes, String scope) {
		this.forNodes = forNodes;
		// An edited filter keeps working on its own network, not on whichever panel is current.
		network = (editedFilter != null) ? editedFilter.getContainingNetwork() : AppFrame.getCurrentOGLPanel().network;
		if (editedFilter != null) {
			setTitle("Edit Filter");
		} else {
			setTitle(forNodes ? "New Node Filter" : "New Edge Filter");
		}
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// The names come out sorted and without duplicates. "ID" joins them for nodes only.
		TreeSet<String> featureNames = new TreeSet<String>((forNodes ? network.nodeFeatures : network.edgeFeatures).keySet());
		if (forNodes) {
			featureNames.add(ID);
		}
		// While editing, the combo offers only the edited filter's feature and is disabled, so the
		// feature cannot change.
		featureCombo = new JComboBox((editedFilter != null) ? new Object[] { editedFilter.getFeatureName() }
				: featureNames.toArray());
		featureCombo.setEnabled(editedFilter == null);
		// The listener is added after the combo is filled, so filling it fires nothing. The first
		// appearance list is built by fillAppearances below.
		featureCombo.addActionListener(this);

		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 6);
		topPanel.add(new JLabel("Apply to:"), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		topPanel.add(new JLabel(scope), c);
		c.gridwidth = 1;
		topPanel.add(new JLabel("Feature:"), c);
		topPanel.add(featureCombo, c);

		appearancePanel = new JPanel();
		appearancePanel.setLayout(new BoxLayout(appearancePanel, BoxLayout.PAGE_AXIS));
		appearancePanel.setBorder(BorderFactory.createTitledBorder("Appearance:"));
		renderTabs = new JTabbedPane();
		renderTabs.setBorder(BorderFactory.createTitledBorder("Render:"));
		renderTabs.setPreferredSize(new Dimension(420, 320));
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(appearancePanel, BorderLayout.WEST);
		centerPanel.add(renderTabs, BorderLayout.CENTER);

		okButton = new JButton("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
		getRootPane().setDefaultButton(okButton);

		// This needs appearancePanel and renderTabs to exist already. It must run before pack so
		// the dialog is sized to the checkboxes and tabs.
		fillAppearances();
		pack();
		setLocationRelativeTo(AppFrame.getInstance());
	}

	/**
	 * Offers the appearances that a filter can map the chosen feature onto, each with a new
	 * settings panel, or with the settings of the edited filter's children.
	 */
	private void fillAppearances() {
		// A feature change rebuilds everything, so settings entered for the previous feature are
		// dropped.
		appearancePanel.removeAll();
		checkBoxes.clear();
		settingsPanels.clear();
		Class<? extends Feature> featureClass = getFeatureClass();
		// The order of the values becomes the checkbox order, the tab order and the order in which
		// child filters are created, which the LinkedHashMap keeps.
		for (APPEARANCE appearance : forNodes ? APPEARANCE.nodeValues() : APPEARANCE.edgeValues()) {
			FilterSettingsPanel settingsPanel = FilterSettingsPanelFactory.getPanel(appearance, featureClass);
			// A null panel means this feature type cannot drive the appearance, so no checkbox is
			// offered for it.
			if (settingsPanel != null) {
				settingsPanels.put(appearance, settingsPanel);
				JCheckBox checkBox = new JCheckBox(appearance.toString());
				checkBox.addActionListener(this);
				checkBoxes.put(appearance, checkBox);
				appearancePanel.add(checkBox);
			}
		}
		if (editedFilter != null) {
			Enumeration<Filter> filters = editedFilter.getFilters(false);
			while (filters.hasMoreElements()) {
				Filter filter = filters.nextElement();
				// a significance filter is stored as an edge colour filter
				APPEARANCE appearance = filter.isSignificance ? APPEARANCE.EDGE_SIGNIFICANCE : filter.getAppearance();
				// A child whose appearance is not offered for this feature type gets no checkbox.
				// On OK it is not rebuilt, because only checked appearances are.
				if (checkBoxes.containsKey(appearance)) {
					// The child's own panel replaces the blank one, so its settings appear
					// preloaded. If two children share an appearance, the later one wins.
					settingsPanels.put(appearance, filter.createSettingsPanel());
					checkBoxes.get(appearance).setSelected(true);
				}
			}
		}
		updateTabs();
		appearancePanel.revalidate();
		appearancePanel.repaint();
	}

	/** Shows one settings tab per chosen appearance. */
	private void updateTabs() {
		renderTabs.removeAll();
		for (Map.Entry<APPEARANCE, JCheckBox> entry : checkBoxes.entrySet()) {
			if (entry.getValue().isSelected()) {
				renderTabs.addTab(entry.getKey().toString(), settingsPanels.get(entry.getKey()));
			}
		}
	}

	private Class<? extends Feature> getFeatureClass() {
		String featureName = (String) featureCombo.getSelectedItem();
		// This is null when the combo is empty. The factory then offers only the boolean
		// appearances.
		if (featureName == null) {
			return null;
		} else if (forNodes && ID.equals(featureName)) {
			return StringFeature.class;
		}
		return (forNodes ? network.nodeFeatures : network.edgeFeatures).get(featureName);
	}

	/** The elements of the filter: built before the filters, whose constructors walk them. */
	private NetworkSubset createSubset() {
		if (editedFilter != null) {
			// a copy, since replacing the edited filter empties its subset
			return new NetworkSubset(editedFilter.getSubset());
		} else if (group != null) {
			return new NetworkSubset(group);
		}
		NetworkSubset subset = new NetworkSubset(network);
		if (node != null) {
			subset.addNode(node);
		} else if (edge != null) {
			subset.addEdge(edge);
		} else if (forNodes) {
			Enumeration<Node> nodes = network.getNodeEnumeration(true);
			while (nodes.hasMoreElements()) {
				subset.addNode(nodes.nextElement());
			}
		} else {
			Enumeration<Interaction> edges = network.edgeEnumeration();
			while (edges.hasMoreElements()) {
				subset.addEdge(edges.nextElement());
			}
		}
		return subset;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == featureCombo) {
			fillAppearances();
		} else if (e.getSource() instanceof JCheckBox) {
			// Tabs are rebuilt first, because the new tab must exist before it can be selected.
			updateTabs();
			JCheckBox checkBox = (JCheckBox) e.getSource();
			for (Map.Entry<APPEARANCE, JCheckBox> entry : checkBoxes.entrySet()) {
				if (entry.getValue() == checkBox && checkBox.isSelected()) {
					renderTabs.setSelectedComponent(settingsPanels.get(entry.getKey()));
				}
			}
		} else if (e.getSource() == okButton) {
			// There is one tab per checked box, so zero means nothing was chosen. The dialog stays
			// open.
			if (renderTabs.getTabCount() == 0) {
				JOptionPane.showMessageDialog(this, "Choose at least one appearance.", getTitle(),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			// The subset is built only now, after validation, so "all nodes" or "all edges" means
			// the elements present when OK is pressed.
			ParentFilter parentFilter = new ParentFilter(createSubset(), (String) featureCombo.getSelectedItem());
			for (Map.Entry<APPEARANCE, JCheckBox> entry : checkBoxes.entrySet()) {
				if (entry.getValue().isSelected()) {
					// Each call builds the child filter inside parentFilter, so the return value
					// is not needed.
					settingsPanels.get(entry.getKey()).createFilter(entry.getKey(), parentFilter);
				}
			}
			if (editedFilter != null) {
				// The edited filter's name carries over. A new filter starts switched on instead.
				parentFilter.setFilterName(editedFilter.getFilterName());
				network.replaceFilter(editedFilter, parentFilter);
			} else {
				parentFilter.setEnabled(true);
			}
			dispose();
		} else if (e.getSource() == cancelButton) {
			dispose();
		}
	}
}
