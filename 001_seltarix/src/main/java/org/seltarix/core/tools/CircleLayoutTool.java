/*
 * A non-modal toolbar action that takes the current graph panel's node selection and hands it to
 * the layout utilities, which project the nodes onto the best-fitting circle and space them evenly
 * around it.
 */
package org.seltarix.core.tools;

import javax.swing.Icon;

import org.seltarix.Application;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.tools.NonModalTool;
import org.seltarix.layout.NetworkLayoutUtils;

@SuppressWarnings("serial")
public class CircleLayoutTool extends NonModalTool {

    @Override
    public void action() {
        
        Application app = Application.getInstance();
        // The layout runs only when the application's cache call for this key returns true;
        // otherwise the action does nothing.
        if(app.cache("Circle Layout")) {
            
            OGLGraphPanel glg_panel = Application.getCurrentOGLGraphPanel();
            
            NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingCircle(glg_panel.network.selection);
        }
    }

    
    @Override
    public Icon getIcon() {
        return AppGraphics.circularIcon;
    }
    
    @Override
    public String getName() {
        return "Circular Layout";
    }

    @Override
    public String toolTipString() {
        return "Lay out nodes in a circle";
    }
}
