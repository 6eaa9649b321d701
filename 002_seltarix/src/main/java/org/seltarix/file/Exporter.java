/*
 * Writes the graph panel's content to files. exportImage saves a given Image as SVG through Batik,
 * as JPEG through the com.sun codec, or as TIFF through ImageJ. exportToPajek writes the panel's
 * network as a text file: a vertex list, then an edge list. Both add the expected extension when
 * it is missing, and both report success or failure to the Console for the panel given to the
 * constructor. Some failures also show an error dialog over that panel's canvas.
 */
package org.seltarix.file;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.Console;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class Exporter {
	Graphics2D offgraphics = null;
	Image offscreen = null;
	Dimension offscreensize = null;
	FileDialog saveDialog;
	OGLGraphPanel panel; 
	
	public Exporter(OGLGraphPanel panel) {
		super();
		this.panel = panel;
	}

	/**
	 * imageType must be exactly "svg", "jpg" or "tif"; any other value writes nothing and reports
	 * nothing. The endsWith test is case-sensitive, so "graph" becomes "graph.svg" and "graph.SVG"
	 * becomes "graph.SVG.svg".
	 */
	public void exportImage(String imageType, String filename, Image image) {
		// This RGB copy is what the TIFF branch saves. If the image's size is not yet known,
		// getWidth returns -1, the constructor throws, and the outer catch reports the failure.
		BufferedImage im = new BufferedImage(image.getWidth(null),image.getHeight(null),BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = im.createGraphics();
		g2d.drawImage(image,0,0,null);

		try {
			if (imageType.equals("svg")) { // EXPORT THE IMAGE TO THE FILE BASED ON ITS TYPE
				// Get a DOMImplementation.
				DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

				// Create an SVG Document
				Document document = domImpl.createDocument(null, "svg", null);

				// Create a SVG generator context
				SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

				// Draw the image on the SVG
				svgGenerator.drawImage(image,0,0,null);

				boolean useCSS = false; // we don't use CSS style attributes

				if (!filename.endsWith(".svg")) {
					filename = filename + ".svg";
				}
				try {
					Writer out = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");
					svgGenerator.stream(out, useCSS);
					out.close();
					printSuccess(panel);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					printError(panel, e);
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
					printError(panel, e);
				} catch (SVGGraphics2DIOException e) {
					e.printStackTrace();
					printError(panel, e);
				}
				catch (IOException e) {
					e.printStackTrace();
					printError(panel, e);
				}
			}
			else if (imageType.compareTo("jpg") == 0) {
				if (!filename.endsWith(".jpg"))
					filename = filename + ".jpg";
				int width = image.getWidth(null);
				int height = image.getHeight(null);
				// The JPEG branch draws the image again into its own RGB buffer and encodes that
				// buffer.
				BufferedImage bi = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
				try {
					FileOutputStream f = new FileOutputStream(filename);
					Graphics g = bi.createGraphics();
					g.drawImage(image,0,0,null);
					g.dispose();
					JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(f);
					JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
					// Quality is 0.75, and true forces baseline quantization tables.
					param.setQuality(0.75f, true);
					encoder.encode(bi, param);
					f.close();
					printSuccess(panel);
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(panel.canvas,"File not saved. Error: "+e.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
					printError(panel, e);
					e.printStackTrace();
				}
			}

			else if (imageType.compareTo("tif") == 0) {
				if (!filename.endsWith(".tif"))
					filename = filename + ".tif";
				try {
					// The ImagePlus takes the application frame's title as its title.
					ImagePlus ip = new ImagePlus(AppFrame.getInstance().getTitle(),im);
					FileSaver fs = new FileSaver(ip);
					fs.saveAsTiff(filename);
					printSuccess(panel);
				}
				catch (Exception ex) {
					printError(panel, ex);
					ex.printStackTrace();
				}
			}


		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(panel.canvas,"File not saved. Error: "+e.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
			printError(panel, e);
			e.printStackTrace();
		}
	}

	/**
	 * The output holds a "*Vertices N" header, one line per node, a "*Edges" header, then one line
	 * per edge. Nodes are numbered by network index plus one, so edge lines can refer to them.
	 */
	public void exportToPajek(String filename) {
		try {
			if (!filename.endsWith(".net"))
				filename = filename + ".net";
			BufferedWriter bw = new BufferedWriter(new FileWriter(filename));
			bw.write("*Vertices " + panel.network.nodeSize());
			bw.newLine();
			String line;
			Dimension d = panel.canvas.getSize();
			String x,y,z,nnum;
			Enumeration <Node> nodes = panel.network.nodeEnumeration(Network.nodes_to_consider.ALL);
			while (nodes.hasMoreElements()) {
				Node protein = nodes.nextElement();
				line = "";
				// Positions are divided by the canvas width and height, which expresses each
				// node's position relative to the canvas size.
				x = Float.toString(protein.xPos/d.width);
				y = Float.toString(protein.yPos/d.height);
				z = Double.toString(0d);
				nnum = Integer.toString(panel.network.getIndexOfNode(protein)+1);
				// Right-aligns the node number in five characters: "7" gets four leading spaces
				// and "12" gets three.
				for (int cnt = 0; cnt < (5-nnum.length()); cnt++)
					line += " ";
				line += nnum + "  \"" + protein.id + "\"";
				// Pads after the quoted id up to twelve characters, so "P1234" gets seven spaces;
				// ids of twelve or more characters get none.
				for (int cnt = 0; cnt < (12 - protein.id.length());cnt++)
					line += " ";
				line += x + "    " + y + "    " + z + "    ellipse ic ";
				line += colorToString(protein.nodeAppearance.getColor(true));
				line += " s_size 8";
				bw.write(line);
				bw.newLine();
			}
			bw.write("*Edges");
			bw.newLine();

			Color colorToExport;
			Enumeration<Interaction> edges = panel.network.edgeEnumeration();
			while (edges.hasMoreElements()) {
				Interaction e = edges.nextElement();
				// Edges whose color is the Color.lightGray constant itself are written as black.
				colorToExport = e.edgeAppearance.getColor(true);
				if (colorToExport == Color.lightGray)
					colorToExport = Color.black;
				line = "";
				// Each edge line holds the 1-based source node, the 1-based target node and a
				// fixed weight of 1.
				line += Integer.toString(panel.network.getIndexOfNode(e.node1)+1) + "  " + Integer.toString(panel.network.getIndexOfNode(e.node2)+1) +"  "+1+"  ";
				line += "a1=0 a2=0 k1=0 k2=0  c "; //arco simple dibujado
				line += colorToString(colorToExport);
				bw.write(line);
				bw.newLine();
			}
			bw.flush();
			bw.close();
			printSuccess(panel);
		}
		catch (IOException ioe) {
			JOptionPane.showMessageDialog(panel.canvas,"File not saved. Error: "+ioe.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
			printError(panel, ioe);
			ioe.printStackTrace();
		}
	}

	/**
	 * Compares by reference against twelve standard Color constants (lightGray maps to "LSkyBlue",
	 * gray to "Tan"). Any other Color, including an equal but separate instance, becomes "White".
	 */
	private String colorToString(Color c) {
		if (c == Color.black)
			return "Black";
		else if(c == Color.blue)
			return "Blue";
		else if(c == Color.cyan)
			return "Cyan";
		else if(c == Color.darkGray)
			return "Gray";
		else if(c == Color.gray)
			return "Tan";
		else if(c == Color.green)
			return "PineGreen";
		else if(c == Color.lightGray)
			return "LSkyBlue";
		else if(c == Color.magenta)
			return "Magenta";
		else if(c == Color.orange)
			return "Orange";
		else if(c == Color.pink)
			return "Melon";
		else if(c == Color.red)
			return "Red";
		else if(c == Color.yellow)
			return "Yellow";

		return "White";
	}

	public static void printSuccess(OGLGraphPanel panel) {
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.INFO, "Image exported successfully.");
	}
	
	/**
	 * Logs the message against the panel and also prints the stack trace.
	 */
	public static void printError(OGLGraphPanel panel, Exception ex) {
		Console.getInstance().print(panel, Console.MESSAGE_TYPE.ERROR, "Image export failed:"+ex.getMessage());
		ex.printStackTrace();
	}

}
