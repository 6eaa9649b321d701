/*
 * Swing panel for a TimeFilter that lets the user pick the start-time and duration attribute keys
 * from combo boxes, and shows the four window bounds converted back into attribute units. update
 * rebuilds both combo models from the node or edge types in the filter's graph and reselects the
 * filter's current keys. A selection change hands the key to the filter, recomputes its range and
 * makes the parent renderer refresh. The panel reads the filter's package-private fields directly,
 * so its graph and workspace graph must be set before construction.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.navigator.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.navigator.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.navigator.mapdb.OIDMapKey;

public class TimeFilterComponent extends JPanel implements ActionListener {

	private TimeFilter timeFilter;

	JComboBox<OIDMapKey> startTimeBox;
	OIDMapKeyComboBoxModel startModel;
	JComboBox<OIDMapKey> durationTimeBox;
	OIDMapKeyComboBoxModel durationModel;

	JLabel pastBound = new JLabel();
	JLabel presentLowerBound = new JLabel();
	JLabel presentUpperBound = new JLabel();
	JLabel futureBound = new JLabel();

	public TimeFilterComponent(TimeFilter timeFilter) {
		this.timeFilter = timeFilter;
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(new JLabel("Start Time"));

		startTimeBox = new JComboBox<OIDMapKey>();
		add(startTimeBox);
		add(new JLabel("Duration"));

		durationTimeBox = new JComboBox<OIDMapKey>();
		add(durationTimeBox);

		add(pastBound);
		add(presentLowerBound);
		add(presentUpperBound);
		add(futureBound);

		// The listener is attached inside updateBox, so this initial fill fires no action.
		update();
	}

	public void update() {
		startModel = updateBox(startTimeBox, timeFilter.startTimeKey);
		durationModel = updateBox(durationTimeBox, timeFilter.durationKey);
		updateText();
	}

	public void updateText() {
		// updateMinMax sets min and max together, so checking min covers both. Each label maps a
		// normalized bound back: with min 100, max 200 and a present lower bound of 0.4, the label
		// reads 140.0.
		if (timeFilter.min != null) {
			pastBound.setText(new Double(timeFilter.min.doubleValue() + timeFilter.pastBound
					* (timeFilter.max.doubleValue() - timeFilter.min.doubleValue())).toString());
			presentLowerBound.setText(new Double(timeFilter.min.doubleValue() + timeFilter.presentLowerBound
					* (timeFilter.max.doubleValue() - timeFilter.min.doubleValue())).toString());
			presentUpperBound.setText(new Double(timeFilter.min.doubleValue() + timeFilter.presentUpperBound
					* (timeFilter.max.doubleValue() - timeFilter.min.doubleValue())).toString());
			futureBound.setText(new Double(timeFilter.min.doubleValue() + timeFilter.futureBound
					* (timeFilter.max.doubleValue() - timeFilter.min.doubleValue())).toString());
		} else {
			pastBound.setText("");
			presentLowerBound.setText("");
			presentUpperBound.setText("");
			futureBound.setText("");

		}
	}

	/**
	 * The listener is detached while the model and selection are replaced, so setting the default
	 * selection does not call actionPerformed and reset the filter's keys. The set drops duplicate
	 * types, and type -1 is skipped.
	 */
	private OIDMapKeyComboBoxModel updateBox(JComboBox<OIDMapKey> box, OIDMapKey defaultSelection) {
		box.removeActionListener(this);
		Set<Integer> types = new HashSet<Integer>();
		if (timeFilter.isNodeOrEdge() == TimeFilter.NodeOrEdge.NODE) {
			for (Integer type : timeFilter.graph.findNodeTypes()) {
				types.add(type);
			}
		} else if (timeFilter.isNodeOrEdge() == TimeFilter.NodeOrEdge.EDGE) {
			for (Integer type : timeFilter.graph.findEdgeTypes()) {
				types.add(type);
			}
		}
		OIDMapKeyComboBoxModel model = new OIDMapKeyComboBoxModel(timeFilter.workspaceGraph, true, true);
		for (Integer type : types) {
			if (type != -1) {
				model.addObjectType(type);
			}
		}
		box.setModel(model);
		box.setRenderer(new OIDMapKeyListCellRenderer(timeFilter.graph, "NONE"));
		box.setSelectedItem(defaultSelection);
		box.addActionListener(this);
		return model;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == startTimeBox) {
			OIDMapKey oidMapKey = (OIDMapKey) startModel.getSelectedItem();
			// An invalid selection clears the start key, which empties the filter's parameter
			// sets.
			if (oidMapKey.isValid()) {
				timeFilter.setStartTimeKey((OIDMapKey) oidMapKey);
			} else {
				timeFilter.setStartTimeKey(null);
			}
			// The parent then refreshes which parameters are filtered and their values, so the
			// filter's parent must be set.
			timeFilter.updateMinMax();
			((TimeFilter) timeFilter).parent.updateFilterObjects();
			((TimeFilter) timeFilter).parent.updateFilterValues();
		} else if (e.getSource() == durationTimeBox) {
			OIDMapKey oidMapKey = (OIDMapKey) durationModel.getSelectedItem();
			// An invalid selection clears the duration key, so interval ends fall back to the
			// start values.
			if (oidMapKey.isValid()) {
				timeFilter.setDurationTimeKey((OIDMapKey) oidMapKey);
			} else {
				timeFilter.setDurationTimeKey(null);
			}
			timeFilter.updateMinMax();
			((TimeFilter) timeFilter).parent.updateFilterObjects();
			((TimeFilter) timeFilter).parent.updateFilterValues();
		}
	}

}
