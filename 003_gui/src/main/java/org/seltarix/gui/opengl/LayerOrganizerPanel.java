/*
 * Organizer panel for render layers that passes node and edge selection changes down to its child
 * panels. It is built entirely by ChildOrganizerPanel. Both overrides walk the inherited
 * organizerPanels map and forward the new selection to each child whose component implements
 * SelectionAwareComponent; other children are skipped without error.
 */
package org.seltarix.gui.opengl;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Map;
import java.util.Set;

import javax.swing.JPopupMenu;

import org.navigator.graph.data.ChildUnitFactory;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.UnitManager;
import org.navigator.gui.swing.controllable.ChildOrganizerPanel;
import org.navigator.gui.swing.panel.OrganizerPanel;

/** The ChildOrganizerPanel gets selection changes and informs its organizers
 * since it is above them and can easily pass messages up and down the chain
 * */
public class LayerOrganizerPanel extends ChildOrganizerPanel
    implements ActionListener, MouseListener, Transferable, 
    DragSourceListener, DragGestureListener , DropTargetListener, SelectionAwareComponent {
    
    public LayerOrganizerPanel(String parentKey, JPopupMenu contextMenu, boolean wrapInScrollPane,
            ChildUnitFactory childOrganizerFactory, Object[] childOrganizerFactoryArgs,
            DataCollection dataCollection, DataDependencyCollection dataDependencyCollection,
            UnitManager unitManager, Object... factoryArguments) {
        // Every argument is handed unchanged to ChildOrganizerPanel, including the factory that
        // creates child organizers and its arguments.
        super(parentKey, contextMenu, wrapInScrollPane, childOrganizerFactory, childOrganizerFactoryArgs,
                dataCollection, dataDependencyCollection, unitManager, factoryArguments);
    }

    /**
     * Children are visited in the map's iteration order, and each gets the same set instance; with
     * no children the call does nothing.
     */
    @Override
    public void setSelectedNodes(Set<Long> selectedNodes) {
        // Alert all the children of the selection change
        for (Map.Entry<String, OrganizerPanel> entry : organizerPanels.entrySet()) {
            // The component returned by getPanel is tested, not the OrganizerPanel entry itself.
            Component panel = entry.getValue().getPanel();
            if(panel instanceof SelectionAwareComponent) {
                ((SelectionAwareComponent)panel).setSelectedNodes(selectedNodes);
            }
        }
    }

    /**
     * Works like setSelectedNodes, but forwards the selected edge ids.
     */
    @Override
    public void setSelectedEdges(Set<Long> selectedEdges) {
        // Alert all the children of the selection change
        for (Map.Entry<String, OrganizerPanel> entry : organizerPanels.entrySet()) {
            Component panel = entry.getValue().getPanel();
            if(panel instanceof SelectionAwareComponent) {
                ((SelectionAwareComponent)panel).setSelectedEdges(selectedEdges);
            }
        }
    }
}
