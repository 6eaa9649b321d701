/*
 * Runs a chosen one-off layout on a graph panel's network in a background thread, reporting its
 * status to the long-task mediator when one exists. The static layout method does the work: it
 * picks 2D or 3D from the panel's projection, pauses the continuous layout if it was running,
 * dispatches on the Layout value to GRIP, polyomino packing or the network layout utilities, then
 * resumes the layout and repaints.
 */
package org.seltarix.tasks;

import org.jdesktop.swingworker.SwingWorker;
import org.seltarix.Constant;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.layout.EmptyLayout;
import org.seltarix.layout.GRIPLayout;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.layout.PolyominoPacker;

/**
 * Runs one of the one-off layouts on the network of a panel.
 */
public class LayoutNetworkWorker extends SwingWorker<Object, Void> {

	/**
	 * The one-off layouts. The preferences store a value by its name, so the names must not
	 * change.
	 */
	public enum Layout {
		GRIP_NETWORK,
		GRIP_NETWORK_MAINTAINING_FIXED_NODES,
		SEPARATE_AND_GRIP_COMPONENTS,
		SEPARATE_AND_GRIP_COMPONENTS_MAINTAINING_FIXED_NODES,
		SEPARATE_CONNECTED_COMPONENTS,
		SEPARATE_NONLINEAR_COMPONENTS_AND_CIRCULARIZE_LINEAR_COMPONENTS,
		GRIP_CONNECTED_COMPONENTS_WITH_SELECTED_NODES,
		GRIP_MAXIMALLY_SELECTED_CONNECTED_COMPONENTS,
		GRIP_SELECTED_CONNECTED_COMPONENTS_RESTRICTED_BY_EDGES
	}

	private OGLGraphPanel panel;
	private Layout layout;

	public LayoutNetworkWorker(OGLGraphPanel panel, Layout layout) {
		this.panel = panel;
		this.layout = layout;
	}

	@Override
	protected Object doInBackground() throws Exception {
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		if (mediator != null) {
			mediator.setStatus("Laying out network");
		}
		// Static and package-visible so LoadFileWorker can apply the preferred layout on its own
		// worker thread without creating this worker.
		layout(panel, layout);
		return null;
	}

	/**
	 * Lays out the network of the panel, in the panel's dimensions, with the continuous layout
	 * paused meanwhile.
	 */
	static void layout(OGLGraphPanel p, Layout layout) {
		// A projection value of 8 selects 3D; any other value lays out in 2D.
		Constant.Dimensions dim = (p.paneldata.getProjection() == 8) ? Constant.Dimensions.THREE_D
				: Constant.Dimensions.TWO_D;
		// Remembering the earlier state keeps a layout the user had paused still paused afterwards
		// instead of restarting it.
		boolean wasPaused = p.paneldata.isPaused();
		if (!wasPaused) {
			p.setLayoutPaused(true);
		}
		switch (layout) {
		case GRIP_NETWORK:
		case GRIP_NETWORK_MAINTAINING_FIXED_NODES:
			// Both GRIP cases share one call over the visible nodes; the flag given to GRIPLayout
			// is true only for the maintaining-fixed-nodes case.
			boolean keepFixed = (layout == Layout.GRIP_NETWORK_MAINTAINING_FIXED_NODES);
			new GRIPLayout(dim, keepFixed).layoutConnectedNodes(p, p.network.visibleNodes(), null);
			break;
		case SEPARATE_AND_GRIP_COMPONENTS:
			PolyominoPacker.packPanel(p, new GRIPLayout(dim, false), false);
			break;
		case SEPARATE_AND_GRIP_COMPONENTS_MAINTAINING_FIXED_NODES:
			PolyominoPacker.packPanel(p, new GRIPLayout(dim, true), true);
			break;
		case SEPARATE_CONNECTED_COMPONENTS:
			PolyominoPacker.packPanel(p, new EmptyLayout(dim), true);
			break;
		case SEPARATE_NONLINEAR_COMPONENTS_AND_CIRCULARIZE_LINEAR_COMPONENTS:
			NetworkLayoutUtils.packWithCircleLinear(p, new EmptyLayout(dim), false);
			break;
		case GRIP_CONNECTED_COMPONENTS_WITH_SELECTED_NODES:
			NetworkLayoutUtils.redrawComponentsWithSelectedNodes(p, new GRIPLayout(dim, false), false, false, false);
			break;
		case GRIP_MAXIMALLY_SELECTED_CONNECTED_COMPONENTS:
			NetworkLayoutUtils.runRedrawMaximalSelectedComponents(p, new GRIPLayout(dim, false), false, false);
			break;
		case GRIP_SELECTED_CONNECTED_COMPONENTS_RESTRICTED_BY_EDGES:
			// Differs from the previous case only in the third argument.
			NetworkLayoutUtils.runRedrawMaximalSelectedComponents(p, new GRIPLayout(dim, false), true, false);
			break;
		}
		// A locked panel restarts its layout itself when unlocked.
		if (!wasPaused && p.isLocked()) {
			p.paneldata.setPaused(false);
		} else if (!wasPaused) {
			p.setLayoutPaused(false);
		}
		// The canvas can be null, so repaint only when it exists.
		if (p.canvas != null) {
			p.canvas.repaint();
		}
	}
}
