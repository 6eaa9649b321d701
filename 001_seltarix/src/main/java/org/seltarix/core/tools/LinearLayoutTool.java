/*
 * A non-modal action, built in one of three variants, that lines up the selected nodes of the
 * current graph panel. The variant fixed at construction chooses the line constraint passed to the
 * layout utilities. It also picks the icon and the name shown for the button.
 */
package org.seltarix.core.tools;

import javax.swing.Icon;

import org.seltarix.Application;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.tools.NonModalTool;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.layout.NetworkLayoutUtils.LinearConstraint;

@SuppressWarnings("serial")
public class LinearLayoutTool extends NonModalTool {
    
    public static enum Type {HORIZONTAL, VERTICAL, DIAGONAL}
    
    private Type type;
    
    public LinearLayoutTool(Type type) {
        this.type = type;
    }
    
    @Override
    public void action() {
        // The name doubles as the cache key, so each variant is checked under its own key, and
        // renaming a variant changes that key.
        if(Application.getInstance().cache(getName())){
            switch(this.type) {
            case HORIZONTAL:
                NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(Application.getCurrentOGLGraphPanel().network.selection,
                        LinearConstraint.HORIZONTAL);
                break;
            case VERTICAL:
                NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(Application.getCurrentOGLGraphPanel().network.selection,
                        LinearConstraint.VERTICAL);
                break;
            case DIAGONAL:
                // This case calls the overload with no LinearConstraint, unlike the horizontal and
                // vertical cases.
                NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(Application.getCurrentOGLGraphPanel().network.selection);
                break;
            };
        }
    }

    
    @Override
    public Icon getIcon() {
        switch(this.type) {
        case HORIZONTAL:
            return AppGraphics.horizontalIcon;
        case VERTICAL:
            return AppGraphics.verticalIcon;
        case DIAGONAL:
            return AppGraphics.linearIcon;
        }
        // Each current Type constant returns above, so this line is reached by no existing value;
        // it is there because the switch has no default and the method must return something.
        return null;
    }
    
    @Override
    public String getName() {
        switch(this.type) {
        
        case HORIZONTAL:
            return "Linear Layout (Horizontal)";
        case VERTICAL:
            return "Linear Layout (Vertical)";
        case DIAGONAL:
            return "Linear Layout";
        }
        return null;
    }

    @Override
    public String toolTipString() {
        return "Lay out nodes in a straight line";
    }
}
