/*
 * Dialog that wraps a render layer's own component between a scope combo box and a Done button.
 * When the component is a SelectionAwareComponent, each scope change hands it the node and edge
 * IDs of that scope. Done only disposes the dialog.
 */
package org.seltarix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.navigator.gui.swing.defaultbundle.Scope;
import org.navigator.gui.swing.defaultbundle.ScopeListCellRenderer;
import org.navigator.gui.swing.defaultbundle.ScopeListComboBoxModel;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLRenderLayer;
import org.seltarix.gui.opengl.SelectionAwareComponent;

/** 
 * Provides a dialog box that can be configured to adjust rendering for particular layers of ogl rendering components.
 */
public class LayerDialog extends JDialog implements ActionListener {
	JComboBox<Scope> selectionTypeComboBox = new JComboBox<Scope>();
	JButton doneButton = new JButton("Done");
	
	OGLGraphView oglGraphView;
	OGLRenderLayer oglRenderLayer;
	
	Component component;
	
	public LayerDialog(OGLGraphView oglGraphView, OGLRenderLayer oglRenderLayer) {
		this.oglGraphView = oglGraphView;
		this.oglRenderLayer = oglRenderLayer;
		
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		
		selectionTypeComboBox.setModel(new ScopeListComboBoxModel());
		selectionTypeComboBox.setRenderer(new ScopeListCellRenderer());
		selectionTypeComboBox.addActionListener(this);
		doneButton.addActionListener(this);
		
		component = oglRenderLayer.getComponent();
		
		// Runs before the dialog is shown, so the component starts with the IDs for the combo
		// box's initial scope.
		selectionChanged();
		
		contentPane.add(selectionTypeComboBox, BorderLayout.NORTH);
		contentPane.add(component, BorderLayout.CENTER);
		contentPane.add(doneButton, BorderLayout.SOUTH);
		
		setContentPane(contentPane);
		pack();
	}

	
	@Override
	public void actionPerformed(ActionEvent event) {
		if ( event.getSource() == selectionTypeComboBox ) {
			selectionChanged();
		} else if ( event.getSource() == doneButton ) {
			dispose();
		}
	}
	
	/**
	 * Components that are not SelectionAwareComponent are left untouched. With graph nodes {1, 2,
	 * 3} and node 2 selected, SELECTION gives {2}, INVERSE gives {1, 3}, and any other scope gives
	 * {1, 2, 3}. Edges follow the same rule.
	 */
	public void selectionChanged() {
		if ( component instanceof SelectionAwareComponent ) {
			SelectionAwareComponent component = (SelectionAwareComponent)this.component;
			if ( selectionTypeComboBox.getSelectedItem() == Scope.SELECTION ) {
				component.setSelectedNodes(new HashSet<Long>(oglGraphView.getSelectedObjects().nodeVector()));
				component.setSelectedEdges(new HashSet<Long>(oglGraphView.getSelectedObjects().edgeVector()));
			} else {
				// Copies into fresh sets, so removeAll below changes only these copies and the
				// component receives sets of its own.
				Set<Long> nodes = new HashSet<Long>(oglGraphView.getObservableGraph().selectNodes());
				Set<Long> edges = new HashSet<Long>(oglGraphView.getObservableGraph().selectEdges());
				if ( selectionTypeComboBox.getSelectedItem() == Scope.INVERSE ) {
					nodes.removeAll(oglGraphView.getSelectedObjects().nodeVector());
					edges.removeAll(oglGraphView.getSelectedObjects().edgeVector());
				}
				component.setSelectedNodes(nodes);
				component.setSelectedEdges(edges);
			}
		}
	}
}
