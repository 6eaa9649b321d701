/*
 * Checks the 3D camera in one test: orbit by dragging with the pan-and-zoom tool, dolly with a
 * tool bar button, aim at the selection, then animate. The layout is paused so node positions hold
 * still, and the starting position and target are copied into new points because the later checks
 * compare them with the camera's live fields. Orbiting must move the position while keeping the
 * target and the distance between them.
 */
package org.seltarix.gui.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.seltarix.Gui.drag;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.menu;

import java.awt.Container;
import java.awt.Point;

import javax.swing.AbstractButton;

import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.datastructure.Node;
import org.seltarix.math.Point3D;

/**
 * The camera of the 3D view: orbit with the pan tool, dolly with the zoom button, look at the
 * selection, and the animation.
 */
public class Camera3DTest {

	private static float distance(Point3D p, Point3D q) {
		return Point3D.diff(p, q).length();
	}

	@Test
	public void cameraOrbitsDolliesAndLooksAtTheSelection() throws Exception {
		TestApp.open("a-b", "b-c");
		AppFrame frame = AppFrame.getInstance();
		menu("View in 3D");
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		panel.setLayoutPaused(true);
		OGLListener3D.Ogl3DCamera camera = ((OGLListener3D) panel.oglListener).camera;
		// Copies of the coordinates, taken before the drag.
		Point3D position = new Point3D(camera.position.x(), camera.position.y(), camera.position.z());
		Point3D target = new Point3D(camera.target.x(), camera.target.y(), camera.target.z());
		float away = distance(position, target);
		edt(() -> frame.setTool(frame.panAndZoomTool));
		try {
			drag(panel, 0, new Point(100, 100), new Point(200, 100));
		} finally {
			edt(() -> frame.setTool(frame.selectionTool));
		}
		assertNotEquals(0, distance(position, camera.position), 1);
		assertEquals(0, distance(target, camera.target), 0.001);
		// The orbit keeps the distance to the target within a relative 1e-4.
		assertEquals(away, distance(camera.position, camera.target), away * 1e-4);
		// Clicks the first button inside the tool bar's fifth component; the distance must shrink
		// to 0.95 of before, for example from 100 to 95.
		edt(() -> ((AbstractButton) ((Container) frame.toolBar.getComponentAtIndex(4)).getComponent(0)).doClick());
		assertEquals(0.95 * away, distance(camera.position, camera.target), away * 1e-4);
		Node a = panel.network.getNode("a");
		panel.network.selection.addNode(a);
		menu("Look at Selection");
		// After Look at Selection the target lies on node a within 0.01.
		assertEquals(0, distance(new Point3D(a.xPos, a.yPos, a.zPos), camera.target), 0.01);
		position = camera.position;
		// Animation is switched on, runs for 500 ms and is switched off, and the camera must have
		// moved.
		menu("Animate 3D View");
		Thread.sleep(500);
		menu("Animate 3D View");
		assertNotEquals(0, distance(position, camera.position), 0.01);
	}
}
