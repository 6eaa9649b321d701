/*
 * Adds node dragging on top of SelectionTool, in one of two modes given at construction. In
 * SELECT_AND_MOVE, input, drawing and key events also go to the selection behaviour, and a drag
 * moves nodes unless a selection rectangle is being drawn. In MOVE_ONLY, the selection behaviour
 * is skipped and every drag moves nodes. The cursor depends on whether the pointer is over a
 * selected object, which observer updates from the OGLListener track.
 */
package org.seltarix.gui.tools;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Observable;

import javax.swing.Action;

import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener;

public class MoveTool extends SelectionTool {

	public enum Mode {
		SELECT_AND_MOVE, MOVE_ONLY
	};

	/**
	 * True while the entity under the pointer belongs to the selection; it is updated only in
	 * SELECT_AND_MOVE and read by getCursor.
	 */
	boolean mouseOverSelection = false;
	public Mode mode;

	public MoveTool(OGLGraphViewComponent panel, Mode mode) {
		super(panel);
		this.mode = mode;
		this.putValue(Action.SMALL_ICON, Activator.moveIcon);
	}

	@Override
	public Cursor getCursor() {
		// MOVE_ONLY always shows the move cursor; SELECT_AND_MOVE shows it only over a selected
		// object and otherwise falls back to the selection cursor.
		if (mode == Mode.SELECT_AND_MOVE) {
			if (mouseOverSelection) {
				return Activator.moveCursor;
			} else {
				return super.getCursor();
			}
		}

		return Activator.moveCursor;
	}

	@Override
	public void keyPressed(KeyEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.keyPressed(e, listener);
		}
	}

	@Override
	public void keyReleased(KeyEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.keyReleased(e, listener);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mouseClicked(e, listener);
		}
	}

	@Override
	public void mousePressed(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mousePressed(e, listener);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mouseReleased(e, listener);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mouseEntered(e, listener);
		}
	}

	@Override
	public void mouseExited(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mouseExited(e, listener);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mouseDragged(e, listener);
		}
		int new_mouse_x = e.getX();
		int new_mouse_y = e.getY();

		// Nodes move on every drag in MOVE_ONLY, but in SELECT_AND_MOVE only when
		// rectangleSelectionMode says no selection rectangle is being drawn.
		if (mode == Mode.MOVE_ONLY || !rectangleSelectionMode) {
			listener.moveNodes(new_mouse_x, new_mouse_y);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.mouseMoved(e, listener);
		}
	}

	@Override
	public void draw(GL2 gl, GLUT glut, OGLListener listener) {
		if (mode == Mode.SELECT_AND_MOVE) {
			super.draw(gl, glut, listener);
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		if (observable != null) {
			if ((observable instanceof OGLListener)) {
				OGLListener oglListener = (OGLListener) observable;
				if (mode == Mode.SELECT_AND_MOVE) {
					// An entity with InvalidOID counts as nothing under the cursor, so the flag
					// clears just as it does for null.
					if (oglListener.getEntityUnderMouseCursor() != null && oglListener.getEntityUnderMouseCursor().getOID() != Objects.InvalidOID) {
						if (oglListener.component.oglGraphView.getSelectedObjects().exists(oglListener.getEntityUnderMouseCursor().getOID())) {
							mouseOverSelection = true;
						} else {
							mouseOverSelection = false;
						}
					} else {
						mouseOverSelection = false;
					}
				}
			}
		}
	}

	@Override
	public String getName() {
		return "Move";
	}

	@Override
	public String toolTipString() {
		return "Move Tool";
	}
}
