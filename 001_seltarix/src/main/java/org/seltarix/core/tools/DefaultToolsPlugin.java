/*
 * Plugin activator whose start method builds the default editing tools and registers them with the
 * application frame. The modal tools are kept in static fields so other code can reach the same
 * instances. The layout and zoom buttons are created as locals and handed over as non-modal tools.
 * Every static field stays null until start has run, and each further call replaces them with new
 * instances.
 */
package org.seltarix.core.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.seltarix.ApplicationFrame;
import org.seltarix.core.tools.hotbox.HotboxWidget;
import org.seltarix.core.tools.hotbox.LassoRectNodeSelectorWidget;
import org.seltarix.plugin.NavigatorBundleActivator;

public class DefaultToolsPlugin implements NavigatorBundleActivator, ActionListener  {

    /**
     * These shared instances are set by start; MetaTool builds its own private sub-tools, so they
     * are separate objects from the ones it delegates to.
     */
    public static MetaTool selectionTool;
    public static LassoRectNodeSelectorWidget lassoTool;
    public static MoveTool moveTool;
    public static RotateAndScaleTool rotateTool;
    public static RotateAndScaleTool scaleTool;
    public static PanAndZoomTool panAndZoomTool;
    public static HotboxWidget hotboxTool;

    @Override
    public void stop() {

    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
    }

    @Override
    public void start() {
        
        // create some tools
        selectionTool = new MetaTool();
        lassoTool = new LassoRectNodeSelectorWidget();
        // The registered move tool only moves nodes, whereas the move sub-tool inside the
        // selection tool uses select-and-move mode.
        moveTool = new MoveTool(MoveTool.Mode.MOVE_ONLY);
        rotateTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.ROTATE);
        scaleTool = new RotateAndScaleTool(RotateAndScaleTool.Mode.SCALE);
        panAndZoomTool = new PanAndZoomTool();
        hotboxTool = new HotboxWidget();
        
        // add 'em
        ApplicationFrame app = ApplicationFrame.getInstance();
        app.addTool(selectionTool);
        app.addTool(lassoTool);
        app.addTool(moveTool);
        app.addTool(rotateTool);
        app.addTool(scaleTool);
        app.addTool(panAndZoomTool);
        app.addTool(hotboxTool);
        
        CircleLayoutTool circle = new CircleLayoutTool();
        LinearLayoutTool hlin = new LinearLayoutTool(LinearLayoutTool.Type.HORIZONTAL);
        LinearLayoutTool vlin = new LinearLayoutTool(LinearLayoutTool.Type.VERTICAL);
        LinearLayoutTool dlin = new LinearLayoutTool(LinearLayoutTool.Type.DIAGONAL);
        
        app.addNonModalTool(circle);
        app.addNonModalTool(hlin);
        app.addNonModalTool(vlin);
        app.addNonModalTool(dlin);
        
        NonModalZoomTool zop = new NonModalZoomTool(NonModalZoomTool.Type.ZOOM_IN);
        NonModalZoomTool zom = new NonModalZoomTool(NonModalZoomTool.Type.ZOOM_OUT);
        
        app.addNonModalTool(zop);
        app.addNonModalTool(zom);
    }
}
