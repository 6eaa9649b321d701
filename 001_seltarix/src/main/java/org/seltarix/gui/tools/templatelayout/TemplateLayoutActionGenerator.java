/*
 * Each time an action is requested, returns a new TemplateLayoutTool bound to the given graph view
 * panel.
 */
package org.seltarix.gui.tools.templatelayout;

import org.seltarix.gui.OGLAction;
import org.seltarix.gui.OGLActionGenerator;
import org.seltarix.gui.opengl.OGLGraphViewComponent;

public class TemplateLayoutActionGenerator implements OGLActionGenerator {

    @Override
    public OGLAction getOGLAction(OGLGraphViewComponent panel) {
        return new TemplateLayoutTool(panel);
    }

}
