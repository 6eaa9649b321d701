package org.seltarix.gui.dialog;

import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkPaste.PasteFunction;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Pastes into the current network, asking the user what to do with each pasted node, edge or
 * subset whose id the network already has.
 */
public class PasteDialog {

	/**
	 * The order matters: 0 and 2 overwrite, 1 and 3 ignore, 4 cancels.
	 */
	private static final String[] OPTIONS = { "Overwrite", "Ignore", "Overwrite All", "Ignore All", "Cancel" };

	/**
	 * Resolves the conflicts of a paste, then pastes it into the current network; nothing is
	 * pasted if the user cancels.
	 * @param frame the application frame
	 * @param paste the items to paste
	 * @param function what to do with a conflict; {@link PasteFunction#UNSPECIFIED} asks the user
	 */
	public static void paste(AppFrame frame, NetworkPaste paste, PasteFunction function) {
		while (true) {
			String conflict;
			// Nodes are settled before edges, and edges before subsets; each pass asks about one
			// conflict.
			if (!paste.resolveNodes(function))
				conflict = "The node '" + paste.peekCurrentNode().id;
			else if (!paste.resolveEdges(function))
				conflict = "The edge '" + paste.peekCurrentEdge().id;
			else if (!paste.resolveSubsets(function))
				conflict = "The subset '" + paste.peekCurrentSubset().parentNode.id;
			else
				break;
			int choice = JOptionPane.showOptionDialog(frame, conflict + "' is already in the network.",
					"Paste Conflict", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, OPTIONS,
					OPTIONS[0]);
			// -1 comes back when the message window is closed, which cancels like index 4; nothing
			// is pasted.
			if (choice < 0 || choice == 4)
				return;
			// Even choices overwrite, odd ones ignore; the "All" choices also settle later conflicts
			PasteFunction resolution = choice % 2 == 0 ? PasteFunction.OVERWRITE : PasteFunction.IGNORE;
			if (choice >= 2)
				function = resolution;
			// The conflict just asked about is the first kind that still has an item pending.
			if (paste.peekCurrentNode() != null)
				paste.resolveNode(resolution);
			else if (paste.peekCurrentEdge() != null)
				paste.resolveEdge(resolution);
			else
				paste.resolveSubset(resolution);
		}

		// The layout is stopped while the network changes and restarted only if the panel is not
		// paused.
		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if (panel.layout != null)
			panel.layout.stop();
		panel.network.paste(paste);
		if (panel.layout != null) {
			panel.layout.networkStructureChange();
			if (!panel.paneldata.isPaused())
				panel.layout.start();
		}
		frame.sidePanel.update();
	}
}
