/*
 * Lays out the selected nodes as one action: it either projects them onto a best fitting circle
 * through CircularLayout or, when the adjustments menu has its sub flag set, lays out chosen
 * subsets through a dialog and SubsetLayout. Both menus are created in the constructor and shown
 * in the popup, and the sorting menu's sort and crossing flag feed the circle layout.
 */
package org.seltarix.gui.tools;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.navigator.gui.swing.panel.OkCancelPanel;
import org.navigator.layout.CircularLayout;
import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.opengl.OGLGraphViewComponent;

public class CircularLayoutTool extends OGLActionAbstract implements OGLAction, StaticLayoutTool {
    
    private JPopupMenu menu;
    
    private LayoutSortMenu layoutSortMenu;
    private LayoutAdjustmentMenu layoutAdjustmentMenu;
    
    public CircularLayoutTool(OGLGraphViewComponent panel) {
    	// With a null name, the short description set below supplies the Swing tooltip text.
    	super(panel, null, Activator.circularIcon);
    	this.putValue(
    			Action.SHORT_DESCRIPTION,
                "Layout Nodes in A Circle");
    	
    	layoutSortMenu = new LayoutSortMenu(this, "Sorting");
    	layoutAdjustmentMenu = new LayoutAdjustmentMenu(panel.getGraph(), "Adjustments");
    }

    public void actionPerformed(ActionEvent event) {
        
    	performLayout();
    	
    }
    
    @Override
    public JPopupMenu getMenu() {
        if (menu == null) {
            menu = new JPopupMenu();
            menu.add(layoutSortMenu);
            menu.add(layoutAdjustmentMenu);
        }
        return menu;
    }

    @Override
    public OGLGraphViewComponent getOGLGraphViewComponent() {
    	return panel;
    }

	@Override
	public void performLayout() {

    	// The subset path changes the layout only when the dialog ends with OK status; any other
    	// status leaves nodes where they are.
    	if (layoutAdjustmentMenu.sub) {

    		SubsetSelectionDialog dialog = new SubsetSelectionDialog(
    				panel.getGraph().getGraphHierarchy()
                    .findSubsets());
            if (dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
                SubsetLayout sl = new SubsetLayout(dialog.selectedComponents,
                        panel.oglGraphView, dialog.sp.nodeColorCombo,
                        dialog.cpColor);
            	sl.executeLayout(dialog.constrain);
            }
    	} else {

			// The selected nodes, the sort and the crossing flag from the sorting menu go to the
			// circle fit, which writes into the view's layout.
			CircularLayout
					.projectAndEvenlyDistributeNodesOnBestFittingCircle(
                            panel.oglGraphView.getSelectedObjects().nodeVector(),
                            layoutSortMenu.minimizeEdgeCrossings,
                            layoutSortMenu.objectSort,
                            panel.oglGraphView.getWorkspaceGraph(),
							panel.oglGraphView.getLayout());
    	}
		
	}
    
}
