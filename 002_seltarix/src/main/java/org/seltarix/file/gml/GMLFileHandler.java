/*
 * Loads and saves networks as GML text. Loading parses the file with GMLParser and converts only
 * the first graph entry into a new Network, by building a NetworkSubset of nodes and edges and
 * pasting it in, then wraps the result in an OGLGraphPanel. Saving converts the panel's network
 * into a GMLGraph and writes out its text. The applyInitialLayout field is reset on each load and
 * afterwards tells whether no node's graphics gave a nonzero position, so the caller knows whether
 * to lay the graph out.
 */
package org.seltarix.file.gml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * A simple class that manages loading and saving files in GML format.
 */
public class GMLFileHandler extends FileHandler {

	/**
	 * Read through applyInitialLayout() after loadFile; it stays true only while every node
	 * graphics block read so far had x, y and z all zero.
	 */
	boolean applyInitialLayout = true;

	@Override
	public String addDefaultExtension(String input) {
		return input+".gml";
	}

	@Override
	public boolean applyInitialLayout() {
		return applyInitialLayout;
	}

	@Override
	public boolean isValidFileName(String input) {
		// Files ending in .txt are accepted as GML as well.
		if(input.endsWith(".gml") || input.endsWith(".txt"))
			return true;
		return false;
	}

	@Override
	public boolean supportsSave() {
		return true;
	}

	@Override
	public boolean accept(File f) {
		// Directories are always accepted, whatever their names.
		if(f.isDirectory())
			return true;
		if(isValidFileName(f.getName()))
			return true;
		return false;
	}

	@Override
	public String getDescription() {
		return "(.gml, .txt) GML Format";
	}

	/**
	 * returns an OGLGraphPanel loaded from the first graph in file. Returns <code>null</code> if the file contains no graph.
	 * @param file
	 * @return OGLGraphPanel object
	 */
	@Override
	public OGLGraphPanel loadFile(File file) throws FileHandlerException {
		// Reset at each load, because one positioned node in an earlier file would otherwise leave
		// the flag false.
		applyInitialLayout = true;

		GMLParser parser = new GMLParser();
		try {
			List<GMLKeyValue> entries = parser.parse(file);
			for(GMLKeyValue entry : entries) {
				// Only the first graph entry is converted; the method returns inside this branch,
				// so any later graphs in the file are ignored.
				if(entry.value instanceof GMLGraph) {
					Network network = new Network();
					if(((GMLGraph) entry.value).label != null)
						network.name = ((GMLGraph) entry.value).label;
					NetworkSubset subset = new NetworkSubset(network);

					GMLGraph graph = (GMLGraph) entry.value;
					for(GMLNode gNode : graph.getNodes()) {
						// create and add node data
						String id = gNode.id;
						// An empty id is replaced by the label when there is one; with no label,
						// the empty id is kept.
						if(gNode.id.equals("") && gNode.label != null)
							id = gNode.label;
						Node node = new Node(id);

						if(gNode.label != null) {
							StringFeature labelFeature = new StringFeature(gNode.label);
							node.putFeature("Label", labelFeature);
							node.nodeAppearance.labelSource = "Label";
						}

						// create and add appearance data
						if(gNode.graphics != null) {
							GMLGraphics graphics = gNode.graphics;
							node.xPos = (float)graphics.x;
							node.yPos = (float)graphics.y;
							node.zPos = (float)graphics.z;

							// only lay out the graph if no node has a position
							if(applyInitialLayout)
								applyInitialLayout = (graphics.x==0 && graphics.y==0 && graphics.z==0);

							// Sizes below 1 are ignored and the default is kept; larger values are
							// truncated to int, so 12.7 becomes 12.
							if(graphics.width >= 1)
								node.nodeAppearance.setWidth(Double.valueOf(graphics.width).intValue(), false);
							if(graphics.height >= 1)
								node.nodeAppearance.setHeight(Double.valueOf(graphics.height).intValue(), false);
							// Visibility maps to full or zero alpha; an invisible node is still
							// added.
							if(graphics.visible)
								node.nodeAppearance.setAlpha(1f, false);
							else
								node.nodeAppearance.setAlpha(0f, false);
							if(graphics.color != null)
								node.nodeAppearance.setColor(graphics.color, false);
							if(graphics.shape != null)
								node.nodeAppearance.setShape(graphics.shape.getNavigatorShape(), false);
						}
						if(gNode.labelGraphics != null) {
							GMLLabelGraphics labelGraphics = gNode.labelGraphics;
							// The label position is taken only from an anchor; nodes without one
							// keep their default label location.
							if(labelGraphics.anchor != null)
								node.nodeAppearance.labelLocation = labelGraphics.anchor.getNavigatorLabelLocation();
						}

						subset.addNode(node);
					}

					for(GMLEdge gEdge : graph.getEdges()) {
						String source = gEdge.source;
						String target = gEdge.target;
						// Edges missing either endpoint are dropped. An endpoint id with no parsed
						// node gets a bare placeholder node, so the edge is still created.
						if(source == null || target == null)
							continue;

						Node sourceNode = subset.getNode(source);
						if(sourceNode == null) {
							sourceNode = new Node(source);
							subset.addNode(sourceNode);
						}

						Node targetNode = subset.getNode(target);
						if(targetNode == null) {
							targetNode = new Node(target);
							subset.addNode(targetNode);
						}

						// create and add edge data
						Interaction edge = new Interaction(sourceNode, targetNode);
						if(gEdge.label != null) {
							StringFeature labelFeature = new StringFeature(gEdge.label);
							edge.putFeature("Label", labelFeature);
							edge.edgeAppearance.labelSource = "Label";
						}

						// Only visibility and color are taken from edge graphics; the edge's label
						// graphics are not read here.
						if(gEdge.graphics != null) {
							GMLGraphics graphics = gEdge.graphics;
							if(gEdge.graphics.visible)
								edge.edgeAppearance.setAlpha(1f, false);
							else
								edge.edgeAppearance.setAlpha(0f, false);
							if(gEdge.graphics.color != null)
								edge.edgeAppearance.setColor(graphics.color, false);
						}

						subset.addEdge(edge);
					}

					// The subset was built on the new network, but its contents only enter the
					// network through this paste; OVERWRITE resolves clashes in favour of the
					// subset's nodes, edges and subsets.
					NetworkPaste networkPaste = new NetworkPaste(subset, subset.getNetwork());
					networkPaste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
					networkPaste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
					networkPaste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
					network.paste( networkPaste, false );

					OGLGraphPanel panel = new OGLGraphPanel(network, true, 7);
					// When positions came from the file, the camera is aimed at the graph by
					// briefly selecting all edges, and the selection is then cleared again.
					if(!applyInitialLayout) {
						network.selection.selectAllEdges(true);
						((OGLListener2D) panel.oglListener).camera.lookAtSelection();
						network.selection.clearNodes();
						network.selection.clearEdges();
						network.selection.clearSubsets();
					}

					return panel;
				}
			}
		} catch (IOException e) {
			// Read errors are shown in a dialog and then rethrown as FileHandlerException.
			e.printStackTrace();
			JOptionPane.showMessageDialog(AppFrame.getInstance(), "Error: "+e.getCause()+": "+e.getMessage());
			throw new FileHandlerException();
		}

		// Reached when the file holds no graph entry at all.
		return null;
	}

	/**
	 * Saves the <code>panel</code> to file.
	 * @param panel
	 * @param file
	 */
	@Override
	public void saveFile(OGLGraphPanel panel, File file) throws FileHandlerException {
		try {
			// The whole text built by GMLGraph is written in one call; on an I/O error the message
			// is shown, but unlike loading, no FileHandlerException is thrown.
			BufferedWriter buf = new BufferedWriter(new FileWriter(file));
			buf.write(new GMLGraph(panel.network).toString());
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(AppFrame.getInstance(), e.getCause()+": "+e.getMessage());
		}
	}

}
