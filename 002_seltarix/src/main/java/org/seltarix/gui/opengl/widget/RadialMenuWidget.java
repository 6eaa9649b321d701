package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OpenGL2DInterface;

/**
 * Radial menu with one label in each of eight slots around a central slot 0. Slots 1 to 8 run
 * clockwise from straight up. The slot under the mouse is the selection; pointing at an empty
 * slot selects the nearest labelled one, and the neutral zone around the centre selects slot 0.
 * Slots with the same ID as the selection are highlighted with it, since they do the same.
 */
public class RadialMenuWidget extends PopupWidget {

	private static final int N = 8;
	private static final int radiusOfNeutralZone = 10;
	private static final int textHeight = 10;
	private static final int marginAroundText = 4;
	/**
	 * 2 * (10 + 2 * 4 + 5) = 46 pixels from the centre to the point each label box touches.
	 */
	private static final int radius = 2 * (textHeight + 2 * marginAroundText + 5);

	/**
	 * Index 0 is the centre slot, so both arrays have N + 1 entries; a null label marks an unused
	 * slot.
	 */
	private String[] labels = new String[N + 1];
	private int[] ids = new int[N + 1];
	private int x0, y0;
	private int selection = 0;

	/**
	 * @param slot 0 for the centre, 1 to 8 for the directions
	 * @param id an application-dependent ID kept with the label
	 */
	public void setItemLabelAndID(int slot, String label, int id) {
		// Slots outside 0 to 8 throw ArrayIndexOutOfBoundsException.
		labels[slot] = label;
		ids[slot] = id;
	}

	/** Opens the menu at the mouse position of the listener, with the centre selected. */
	public void initialize(OGLListener listener) {
		// The menu is centred on the listener's last mouse position, which select compares with
		// event coordinates.
		x0 = listener.mouse_x;
		y0 = listener.mouse_y;
		selection = 0;
		isEngaged = true;
	}

	/** The selected slot, not its ID. */
	public int getSelection() {
		return selection;
	}

	private void select(int x, int y) {
		int dx = x - x0, dy = y - y0;
		selection = 0;
		// Points up to 10 pixels from the centre, boundary included, select slot 0.
		if (dx * dx + dy * dy <= radiusOfNeutralZone * radiusOfNeutralZone)
			return;
		// Angle clockwise from straight up, in slot widths; y grows downward.
		double angle = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360 / 45;
		// Starts above any possible difference, which is at most 4, so the first labelled slot
		// always wins; with no labelled direction, slot 0 stays.
		double best = N;
		for (int slot = 1; slot <= N; slot++) {
			double difference = Math.abs(angle - (slot - 1));
			// The distance wraps around the circle: an angle of 7.8 is 0.2 from slot 1, not 7.8.
			difference = Math.min(difference, N - difference);
			// On a tie, the strict comparison keeps the lower slot.
			if (labels[slot] != null && difference < best) {
				best = difference;
				selection = slot;
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
		select(e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		select(e.getX(), e.getY());
	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
		select(e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
		// Release only disengages; the selection stays for getSelection.
		isEngaged = false;
	}

	@Override
	public void draw(GL gl, GLUT glut, OGLListener listener) {
		gl.glPushAttrib(GL.GL_CURRENT_BIT | GL.GL_DEPTH_BUFFER_BIT | GL.GL_ENABLE_BIT | GL.GL_COLOR_BUFFER_BIT);
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_DEPTH_TEST);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glLineWidth(1f);
		OpenGL2DInterface ogl2D = new OpenGL2DInterface();
		ogl2D.pushProjection(gl, listener.panel.getDimension().width, listener.panel.getDimension().height);
		setColor(gl, isHilited(0), 0.8f);
		ogl2D.drawCircle(gl, x0, y0, radiusOfNeutralZone, true);
		// Fill and outline use opposite colours, so the highlight inverts the item.
		setColor(gl, !isHilited(0), 1f);
		ogl2D.drawCircle(gl, x0, y0, radiusOfNeutralZone, false);
		for (int slot = 1; slot <= N; slot++) {
			if (labels[slot] == null)
				continue;
			int w = Math.round(OpenGL2DInterface.stringWidthInPixels(labels[slot], textHeight, 1)) + 2 * marginAroundText;
			int h = textHeight + 2 * marginAroundText;
			// Slot 1 is at -90 degrees, which is straight up since y grows downward; slot 3 is at
			// 0, to the right.
			double theta = (slot - 1) * Math.PI / 4 - Math.PI / 2;
			// The box touches the point at the radius with its nearest side or corner.
			int x = (int) Math.round(x0 + radius * Math.cos(theta) + (Math.cos(theta) - 1) * w / 2);
			int y = (int) Math.round(y0 + radius * Math.sin(theta) + (Math.sin(theta) - 1) * h / 2);
			setColor(gl, isHilited(slot), 0.8f);
			ogl2D.fillRect(gl, x, y, w, h);
			setColor(gl, !isHilited(slot), 1f);
			ogl2D.drawRect(gl, x, y, w, h);
			// The baseline sits textHeight below the top margin, so capitals fill the box between
			// its margins.
			ogl2D.drawString(gl, glut, x + marginAroundText, y + marginAroundText + textHeight, labels[slot], textHeight, 1);
		}
		ogl2D.popProjection(gl);
		gl.glPopAttrib();
	}

	private boolean isHilited(int slot) {
		// Both labels must exist for an ID match, since unused slots keep the default ID 0.
		return slot == selection || labels[slot] != null && labels[selection] != null && ids[slot] == ids[selection];
	}

	/** Black for the selected item's fill and the others' outline and text, white otherwise. */
	private void setColor(GL gl, boolean dark, float alpha) {
		float c = dark ? 0f : 1f;
		gl.glColor4f(c, c, c, alpha);
	}

	@Override
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}

	@Override
	public Icon getIcon() {
		return AppGraphics.hotboxIcon;
	}

	@Override
	public String toolTipString() {
		return "";
	}

	@Override
	public String statusBarString() {
		return "";
	}

	@Override
	public void keyPressed(KeyEvent e, OGLListener listener) {
	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener) {
	}

	@Override
	public void mouseClicked(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e, OGLListener listener) {
	}
}
