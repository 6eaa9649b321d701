/*
 * Builds the bundles example, collects the action classes behind the menu buttons on the OpenGL
 * view's tool bars and checks their order, then presses and releases C through the tool manager to
 * check that the selected tool switches and comes back. The example is closed in a finally block,
 * so a failed assertion still releases it.
 */
package org.seltarix.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JToolBar;

import org.junit.Test;
import org.navigator.gui.swing.menu.MenuButton;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.tools.ArcizeTool;
import org.seltarix.gui.tools.MetaTool;

public class ToolBarTest {

	/**
	 * The example puts the tools of 009 and the actions of 009 and 001 on the view's tool bar, the
	 * selection tool first and chosen, and C holds the arcize tool.
	 */
	@Test
	public void theToolBarHoldsTheToolsAndActions() throws Exception {
		BundlesExample example = new BundlesExample();
		try {
			OGLGraphView view = (OGLGraphView) example.getSwingFrame().getView(OGLGraphView.class);
			List<String> classes = new ArrayList<String>();
			// Only direct children of the view's component are searched, and of those only tool
			// bars; entries that are not menu buttons add nothing to the list.
			for (Component component : view.component.getComponents()) {
				if (component instanceof JToolBar) {
					for (Component button : ((JToolBar) component).getComponents()) {
						if (button instanceof MenuButton)
							classes.add(((MenuButton) button).getAction().getClass().getSimpleName());
					}
				}
			}
			// RotateAndScaleTool appears twice, so two buttons carry actions of that class; the
			// array comparison checks order as well as names.
			assertArrayEquals(new String[] { "MetaTool", "LassoRectNodeSelectorWidget", "MoveTool", "RotateAndScaleTool",
					"RotateAndScaleTool", "PanAndZoomTool", "ControlMoveTool", "ArcizeTool", "LinearLayoutTool",
					"CircularLayoutTool", "ZoomInTool", "ZoomOutTool", "ZoomCenterTool", "ZoomResetTool",
					"TemplateLayoutTool" }, classes.toArray());
			assertTrue(view.component.oglToolManager.getSelectedTool() instanceof MetaTool);

			// The event goes straight to the tool manager, not through the canvas's own key
			// dispatch.
			view.component.oglToolManager.keyPressed(new KeyEvent(view.component.canvas, KeyEvent.KEY_PRESSED, 0, 0,
					KeyEvent.VK_C, 'c'));
			assertTrue(view.component.oglToolManager.getSelectedTool() instanceof ArcizeTool);
			// Releasing C must bring back the tool chosen before the press, here MetaTool.
			view.component.oglToolManager.keyReleased(new KeyEvent(view.component.canvas, KeyEvent.KEY_RELEASED, 0, 0,
					KeyEvent.VK_C, 'c'));
			assertTrue(view.component.oglToolManager.getSelectedTool() instanceof MetaTool);
		} finally {
			example.close();
		}
	}
}
