/*
 * Writes the network of an OGLGraphPanel to a GML text file: one outer graph block holding a node
 * block per node, with its index as id and its x/y position, followed by an edge block per
 * interaction, with node indexes as source and target. save opens the file, writes nodes before
 * edges, then closes it. An IOException raised by save's own writes shows an error dialog over the
 * panel's canvas.
 */
package org.seltarix.file;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class GML_Export {

	OGLGraphPanel panel;

	public GML_Export(OGLGraphPanel panel)
	{
		this.panel = panel;
	}

	public void save(String filename)
	{

		try
		{
			// The check is case-sensitive, so "net" becomes "net.gml", "net.gml" stays as is, and
			// "net.GML" becomes "net.GML.gml".
			if(!filename.endsWith(".gml"))
				filename += ".gml";
			BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
			bw.write("graph [");
			bw.newLine();
			saveNodes(bw);
			saveEdges(bw);
			bw.write("]");
			bw.newLine();
			bw.flush();
			bw.close();
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(panel.canvas,"File not saved. Error: "+e.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	private void saveNodes(BufferedWriter bw)
        {
		try
		{
			Enumeration<Node> nodes = panel.network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);

			while(nodes.hasMoreElements())
			{
				Node n = nodes.nextElement();
                                bw.write("node [");
                                bw.newLine();
                                // The id is the node's index in the network, the same value
                                // saveEdges writes as source and target, so edge blocks point at
                                // these node ids.
                                bw.write("id "+panel.network.getIndexOfNode(n));
                                bw.newLine();
                                bw.write("graphics [");
                                bw.newLine();
                                bw.write("x " + n.xPos);
                                bw.newLine();
                                bw.write("y " + n.yPos);
                                bw.newLine();
                                bw.write("]");
                                bw.newLine();
                                bw.write("]");
                                bw.newLine();
			}
		}
		catch(IOException e){}
	}

	private void saveEdges(BufferedWriter bw)
        {
		try
		{
			Enumeration<Interaction> edges = panel.network.edgeEnumeration();
			while(edges.hasMoreElements())
			{
				Interaction e = edges.nextElement();
                                // Edges with a ParentNode at either end are skipped, so no edge
                                // block is written for them.
                                if( ! (e.node1 instanceof ParentNode) && !(e.node2 instanceof ParentNode) ){
                                bw.write("edge [");
                                bw.newLine();
                                bw.write("source "+panel.network.getIndexOfNode(e.node1));
                                bw.newLine();
                                bw.write("target "+panel.network.getIndexOfNode(e.node2));
                                bw.newLine();
                                bw.write("]");
                                bw.newLine();
                                }

			}
		}
		catch(IOException e){}
	}
}
