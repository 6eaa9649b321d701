/*
 * Stand-in for the host platform, which is absent: the view that compares three subsets of the
 * current graph view; each of A, B and C is set from the objects selected in it.
 */
package org.navigator.gui.swing.subsetview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.navigator.dex.ObservableObjects;
import org.navigator.gui.swing.SwingGUIConstants;
import org.navigator.gui.swing.view.GUIFrameworkObserverView;
import org.navigator.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.navigator.gui.swing.view.GraphView;
import org.navigator.gui.swing.view.ObjectsSelectorView;

public class SubsetView extends GUIFrameworkObserverView<GraphView> {
	private final ComparisonController comparisonController = new ComparisonController();

	public SubsetView() {
		graphViewClass = GraphView.class;
	}

	public ComparisonController getComparisonController() {
		return comparisonController;
	}

	public Icon getIcon() {
		return SwingGUIConstants.BRIGHT_GRAPH;
	}

	public String getPanelName() {
		return "Subsets";
	}

	public void close() {
	}

	protected GUIFrameworkObserverViewComponent<GraphView> buildComponent() {
		GUIFrameworkObserverViewComponent<GraphView> component = new GUIFrameworkObserverViewComponent<GraphView>();
		JPanel rows = new JPanel(new GridLayout(3, 2));
		Color[] colors = { ComparisonCellRenderer.A_COLOR, ComparisonCellRenderer.B_COLOR, ComparisonCellRenderer.C_COLOR };
		for (int i = 0; i < 3; i++) {
			final int subset = i;
			final JLabel label = new JLabel("ABC".charAt(i) + ": 0");
			label.setForeground(colors[i]);
			JButton button = new JButton("Set from selection");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (getGraphView() instanceof ObjectsSelectorView) {
						ObservableObjects selection = ((ObjectsSelectorView) getGraphView()).getSelectedObjects();
						Vector<Long> objects = selection.nodeVector();
						objects.addAll(selection.edgeVector());
						comparisonController.setSubset(subset, objects);
						label.setText("ABC".charAt(subset) + ": " + comparisonController.size(subset));
					}
				}
			});
			rows.add(label);
			rows.add(button);
		}
		JPanel content = new JPanel(new BorderLayout());
		content.add(rows, BorderLayout.NORTH);
		component.setContent(content);
		return component;
	}
}
