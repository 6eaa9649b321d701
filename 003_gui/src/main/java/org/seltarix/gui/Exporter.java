/*
 * Writes the graph view to a file in the format chosen by ImageFileFilter.Type. exportImage flips
 * a supplied Image vertically into a BufferedImage. It then writes JPG through ImageIO and TIF,
 * PNG, BMP and GIF through ImageJ's FileSaver. SVG ignores the bitmap and goes to exportToSVG,
 * which writes XML by hand from the 2D camera's zoom, position and viewport and lets each render
 * layer write its own elements. exportToSVG writes nothing unless the view's listener is an
 * OGLListener2D. exportImage prints its failures instead of throwing them.
 */
package org.seltarix.gui;

import com.jogamp.opengl.awt.GLCanvas;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Dictionary;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.navigator.dex.ObservableGraph;
import org.navigator.graph.math.Point2D;
import org.seltarix.gui.ImageFileFilter.Type;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLRenderLayer;

/**
 * Exports the graph view to bitmap image files or to SVG.
 */
public class Exporter
{
	Graphics2D offgraphics = null;
	Image offscreen = null;
	Dimension offscreensize = null;
	FileDialog saveDialog;
	
	ObservableGraph graph;
	
	GLCanvas canvas;
	OGLGraphViewComponent component;
	
	public Exporter(OGLGraphViewComponent component) {
		this.graph = component.oglGraphView.getWorkspaceGraph().getObservableGraph();
		this.canvas = component.canvas;
		this.component = component;
	}
	
	/**
	 * Only the bitmap branches read image, and only SVG reads svgExportPropertiesMap, which maps
	 * render-layer keys to each layer's export settings. With a null image, im stays null.
	 */
	public void exportImage(Type type, String filename, Image image, Map<String, Dictionary<String, ?>> svgExportPropertiesMap) {
		System.out.println("Exporter: exporting "+type.name+ " to "+ filename);
		// Copy the rendered image into a buffered image, flipped vertically.
		BufferedImage im = null;
		Graphics2D g2d = null;
		if ( image != null ) {
			im = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			g2d = im.createGraphics();
			g2d.drawImage(image, 0, 0, null);
			// Maps pixel row y to h - y. The translate by -h is applied first and scale(1,-1)
			// mirrors after it, so for h = 100 row 0 goes to 100 and row 100 goes to 0. filter
			// with a null destination returns a new image.
			AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
		    tx.translate(0, -im.getHeight(null));
		    AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		    im = op.filter(im, null);
		}
		try {
			if ( type == Type.SVG )
				exportToSVG(filename, svgExportPropertiesMap);
			else if (type == Type.JPG) {				
				// JPG does not use im: it redraws the original image into its own buffer, applies
				// the same flip and writes the result with ImageIO's jpeg writer.
				int width = image.getWidth(null);
				int height = image.getHeight(null);
				BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				try {
					Graphics g = bi.createGraphics();
					g.drawImage(image, 0, 0, null);
					AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
				    tx.translate(0, -bi.getHeight(null));
				    AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				    bi = op.filter(bi, null);
					g.dispose();
					ImageIO.write(bi, "jpeg", new File(filename));
					System.out.println("Image exported successfully");
				} catch ( Exception e ) {
					System.out.println("Error while exporting image");
					e.printStackTrace();
				}
	        } else if ( type == Type.TIF ) {
				try {
					// TIF, PNG, BMP and GIF wrap the flipped im in an ImageJ ImagePlus for
					// FileSaver; "test" is only that image's title, not the file name.
					ImagePlus ip = new ImagePlus( "test", im );
					FileSaver fs = new FileSaver( ip );
					fs.saveAsTiff(filename);
					System.out.println("Image exported successfully");
				} catch ( Exception ex ) {
					System.out.println("Error while exporting image");
					ex.printStackTrace();
				}
			} else if ( type == Type.PNG ) {
				try {
					ImagePlus ip = new ImagePlus( "test", im );
					FileSaver fs = new FileSaver( ip );
					fs.saveAsPng(filename);
					System.out.println("Image exported successfully");
				} catch ( Exception ex ) {
					System.out.println("Error while exporting image");
					ex.printStackTrace();
				}
			} else if ( type == Type.BMP ) {
				try {
					ImagePlus ip = new ImagePlus( "test", im );
					FileSaver fs = new FileSaver( ip );
					fs.saveAsBmp(filename);
					System.out.println("Image exported successfully");
				} catch ( Exception ex ) {
					System.out.println("Error while exporting image");
					ex.printStackTrace();
				}
			} else if ( type == Type.GIF ) {
				try {
					ImagePlus ip = new ImagePlus( "test", im );
					FileSaver fs = new FileSaver( ip );
					fs.saveAsGif(filename);
					System.out.println("Image exported successfully");
				} catch ( Exception ex ) {
					System.out.println("Error while exporting image");
					ex.printStackTrace();
				}
			}
		} catch ( Exception e ) {
			System.out.println("Error while exporting image");
			e.printStackTrace();
		}
	}
	
	public  void exportToSVG(String filename, Map<String, Dictionary<String, ?>> svgExportPropertiesMap) throws ParserConfigurationException, TransformerException, IOException {
		if ( component.oglListener instanceof OGLListener2D ) {
			File outfile = new File(filename);
			// The old file is deleted first because the stream below opens in append mode; without
			// the delete, a second export would be appended after the first.
			outfile.delete();
			OutputStreamWriter fstream = new OutputStreamWriter(new FileOutputStream(filename, true), "UTF-8");
			BufferedWriter out = new BufferedWriter(fstream);
			

			float zoom = ((OGLListener2D)component.oglListener).camera.getZoom();
			Point2D position = ((OGLListener2D)component.oglListener).camera.getPosition();
			
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
			int width = ((OGLListener2D)component.oglListener).camera.getViewportWidth();
			int height = ((OGLListener2D)component.oglListener).camera.getViewportHeight();
			out.write("<svg xmlns=\"http://www.w3.org/2000/svg\"\n");
			// The viewBox origin scales the camera position by zoom. With x = 100, y = 50 and zoom
			// 2, boxX = 100 - 200 = -100 and boxY = 50 + 100 = 150. The background rect reuses
			// these values.
			double boxX = position.x()-position.x()*zoom;
			double boxY = position.y()+position.y()*zoom;
			out.write("xmlns:xlink=\"http://www.w3.org/1999/xlink\" " +
					"height=\""+height+"px\" " +
					"viewBox=\""+ boxX +" "+ boxY +" "+ width +" "+ height+"\" " +
					"width=\""+width+"px\" >\n");
			
			String indent = "  ";
			// The graph name is escaped so that it cannot break the XML.
			String title = component.oglGraphView.getWorkspaceGraph().toString()
					.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			out.write(indent+"<title>"+title+"</title>\n");
			
			out.write(indent+" <defs>");
			out.write(indent+"  <filter id=\"glow\" x=\"-30%\" y=\"-30%\" width=\"160%\" height=\"160%\">");
		    out.write(indent+"  <feGaussianBlur stdDeviation=\"2 2\" result=\"glow\"/>");
		    out.write(indent+"  <feMerge>");
		    out.write(indent+"  <feMergeNode in=\"glow\"/>");
		    out.write(indent+"  <feMergeNode in=\"glow\"/>");
		    out.write(indent+"  <feMergeNode in=\"glow\"/>");
		    out.write(indent+"  </feMerge>");
		    out.write(indent+"  </filter>");
		    out.write(indent+"</defs>");
			
			out.write(indent+"<rect x=\""+ boxX +"\" y=\""+ boxY +"\" width=\""+width+"\" height=\""+height+"\" style=\"fill:rgb("+component.backgroundColor.getRed()+","+component.backgroundColor.getGreen()+","+component.backgroundColor.getBlue()+")\" />");
			
			// Every layer draws into this group, which shifts by camera position plus half the
			// viewport and then scales by zoom. width/2 is integer division, so width 801 with x =
			// 10 gives a shift of 410.
			String transform = "<g transform= \"translate("+ (position.x()+ width/2) +","+ (position.y()+height/2) +")" + " scale("+zoom+")\" >";
			out.write(indent+" "+transform+"\n");
			
			// Keys are visited from last to first, so the first key's layer is written last and is
			// painted on top in SVG order. A key missing from svgExportPropertiesMap passes null
			// properties. A failing layer is printed and skipped so the rest still export.
			if ( component.oglGraphView.getRenderLayerKeys().size() > 0 ) {
				for ( int i=component.oglGraphView.getRenderLayerKeys().size()-1; i>=0; i-- ) {
					String key = component.oglGraphView.getRenderLayerKeys().get(i);
					Dictionary<String, ?> svgExportProperties = svgExportPropertiesMap.get(key);
					try {
						component.oglGraphView.getRenderLayer(key).exportToSVG(out, svgExportProperties);
					} catch (OGLRenderLayer.OGLRenderLayerException e) {
						e.printStackTrace();
					}
				}
			}
			
			out.write(indent+" </g>\n");
			out.write(indent+"</svg>\n");
			out.close();
		}
	}
	
	/**
	 * Returns {centerX, centerY, radiusX, radiusY}: each centre is the midpoint of the set's first
	 * (min) and last (max) element, and each radius is half the span. For x in {2, 5, 10} this
	 * gives centre 6 and radius 4. An empty set makes first() throw NoSuchElementException.
	 */
	protected static float[] computeEllipseCoordinate(TreeSet<Float> coordsX, TreeSet<Float> coordsY) {
		float minX = coordsX.first().floatValue(); float maxX = coordsX.last().floatValue();
		float minY = coordsY.first().floatValue(); float maxY = coordsY.last().floatValue();
		float centerX = (((maxX-minX)/2)+minX);
		float centerY = (((maxY-minY)/2)+minY);
		float radiusX = maxX - centerX;
		float radiusY = maxY - centerY;
		return new float[]{centerX, centerY, radiusX, radiusY};
	}
}
