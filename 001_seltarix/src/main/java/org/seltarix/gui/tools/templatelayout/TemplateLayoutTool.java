/*
 * An action for the OpenGL graph view that repositions the selected nodes using the layout and
 * distributor chosen in its popup menu. When run, it asks the template layout for template nodes
 * built from the selected node ids and the current layout. The distributor then fills those nodes
 * from the selection, and each node's x and y are written back into the view's layout by index.
 * Exceptions are caught and printed.
 */
package org.seltarix.gui.tools.templatelayout;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateLayout;
import org.navigator.layout.template.TemplateNode;
import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionAbstract;
import org.seltarix.gui.opengl.OGLGraphViewComponent;

public class TemplateLayoutTool extends OGLActionAbstract implements OGLAction {

	private TemplateLayoutMenu templateLayoutMenu = new TemplateLayoutMenu(this,
			"Sorting");

	public TemplateLayoutTool(OGLGraphViewComponent panel) {
		super(panel, null, Activator.templateIcon);
	}

	@Override
	public Object getValue(String key) {
		// Only the tooltip key gets the current choices; every other key falls through to the base
		// action.
		if ((key != null) && key.equals(SHORT_DESCRIPTION)) {
			return "Template Layout: " + getToolTip();
		} else {
			return super.getValue(key);
		}
	}

	/**
	 * Java string concatenation turns unset choices into "null", so before any pick this reads
	 * "null null".
	 */
	public String getToolTip() {
		if(templateLayoutMenu.getMode() == TemplateLayoutMenu.Mode.SELECTION) {
			return templateLayoutMenu.getTemplateLayout() + " " + templateLayoutMenu.getTemplateDistributor();
		} else {
			return templateLayoutMenu.getMultiTemplateLayout() + " " + templateLayoutMenu.getMultiTemplateDistributor();
		}
	}

	public void actionPerformed(ActionEvent event) {	
		try {
			performLayout();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void performLayout() throws Exception {
		if(templateLayoutMenu.getMode() == TemplateLayoutMenu.Mode.SELECTION) {
			// Nothing happens until both a layout and a distributor have been chosen.
			if(templateLayoutMenu.getTemplateLayout() != null && templateLayoutMenu.getTemplateDistributor() != null) {
				TemplateLayout templateLayout = templateLayoutMenu.getTemplateLayout();
				Vector<Long> selection = panel.oglGraphView.getSelectedObjects().nodeVector();
				// The layout receives the selection as a set, while the distributor below receives
				// the ordered vector.
				List<TemplateNode> template = templateLayout.getTemplate(new HashSet<Long>(selection), panel.oglGraphView.getLayout());
				
				TemplateDistributor templateDistributor = templateLayoutMenu.getTemplateDistributor();
				templateDistributor.distribute(selection, panel.oglGraphView.getWorkspaceGraph(), panel.oglGraphView.getLayout(), template);
				
				for(TemplateNode templateNode : template) {
					// A template node still holding InvalidOID after distribution aborts the loop.
					// Nodes already moved keep their new positions.
					if(templateNode.getOid() == Objects.InvalidOID) {
						throw new Exception("");
					}
					// Graph oids are mapped to the layout's array index before setting
					// coordinates.
					int index = panel.oglGraphView.getLayout().getGraphIndex().getNodeIndex().getIndex(templateNode.getOid());
					panel.oglGraphView.getLayout().setX(index, templateNode.getX());
					panel.oglGraphView.getLayout().setY(index, templateNode.getY());
				}
			}
		} else {
			if(templateLayoutMenu.getMode() == TemplateLayoutMenu.Mode.SUBSETS) {
				// Subset layouts are not handled.
			}
		}
	}
	
	/**
	 * The popup is the one built in the field initializer, which is also what getToolTip and
	 * performLayout read from.
	 */
	public JPopupMenu getMenu() {
		return templateLayoutMenu;
	}
	public OGLGraphViewComponent getOGLGraphViewComponent() {
		return panel;
	}	
}
