/*
 * Draws a network of nodes and edges as a lit 3D scene with OpenGL, on top of the 2D listener it
 * extends. init compiles the node shapes into display lists, and reshape sizes the camera. display
 * loads the camera projection and then calls displayScene, which draws edges, selection boxes,
 * nodes, labels, axes and the active tool's overlay in an order that controls depth writes and
 * blending. The inner mouse listener passes events to the application's current tool and updates
 * the hovered node or edge through ray picking. The inner camera keeps position, target and up,
 * and supplies projection, orbit, pan, dolly, ray casting and pixel projection. The listener and
 * camera share the stored mouse_x and mouse_y, and drawNodes fills visibleParentNodes, which
 * picking reads later.
 */
package org.seltarix.gui.opengl;

import com.sun.opengl.util.GLUT;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

import javax.media.opengl.DebugGL;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.Preferences;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.datastructure.NodeRenderSettings;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.math.AlignedBox3D;
import org.seltarix.math.Matrix4x4;
import org.seltarix.math.Point3D;
import org.seltarix.math.QuadCurve3D;
import org.seltarix.math.Vector3D;

public class OGLListener3D extends OGLListener2D
{

	/**
	 * Ascent and per-character advance of the GLUT mono roman stroke font, in font units. Their
	 * ratio of about 0.88 turns a text height into a width per character.
	 */
	private final static float GLUT_STROKE_MONO_ROMAN_FONT_ASCENT = 119.05f;
	private final static float GLUT_STROKE_MONO_ROMAN_CHAR_WIDTH = 104.76f;

	/**
	 * Weak specular reflectance used for most nodes; drawNode switches to the high value for
	 * ellipse nodes only and then restores this one.
	 */
	private final float[] defaultMaterialSpecular =
			{0.1f, 0.1f, 0.1f, 1f};
	private final float[] highMaterialSpecular =
			{0.7f, 0.7f, 0.7f, 1f};
	/**
	 * Diffuse material colour shared across draws. setMaterialAlpha overwrites its alpha, and
	 * displayScene loads it at the start of each frame with whatever alpha the last node left in
	 * it.
	 */
	private float[] mat_diffuse =
			{0.25f, 0.25f, 0.25f, 1f};

	/**
	 * Registered on the canvas by the constructor; it forwards input to the current tool.
	 */
	private Ogl3DMouseListener mouseListener3D;
	/**
	 * Public so tools and other callers can orbit, pan, dolly or cast rays with it directly.
	 */
	public Ogl3DCamera camera;
	/**
	 * Lets reshape reset the camera only on the first reshape, once the real viewport size is
	 * known, so later window resizes keep the user's view.
	 */
	private boolean isCameraInitialized = false;

	// Returns unit normal to plane defined by 3 points
	private Vector3D getNormal(double[] v1, double[] v2, double[] v3)
	{
		// The normal is the cross product of the two edge differences, so it depends on the order
		// of the three points: swapping them flips the normal. Three collinear points give a zero
		// cross product before normalizing.
		Vector3D d1 = Vector3D.diff(new Vector3D(v1), new Vector3D(v2));
		Vector3D d2 = Vector3D.diff(new Vector3D(v2), new Vector3D(v3));
		return Vector3D.cross(d1, d2).normalized();
	}

	private int[] getWindingParameters(boolean negativeWinding, int length)
	{
		// Returns {start, end, step} for a loop that runs until the index equals end, so end is
		// exclusive and must be reached exactly. For length 4 with negative winding this gives 3,
		// -1, -1, which visits 3, 2, 1, 0. Otherwise it gives 0, 4, 1.
		int startIndex, endIndex, increment;
		if (negativeWinding)
		{
			startIndex = length - 1;
			endIndex = -1;
			increment = -1;
		}
		else
		{
			startIndex = 0;
			endIndex = length;
			increment = 1;
		}
		return new int[]
				{
						startIndex, endIndex, increment
				};
	}

	protected void compileGLUSolid(GL gl, double[][][] vertices, int listNumber, int glTrue, boolean negativeWinding)
	{
		// Deletes any list already stored under this number, so compiling again replaces it
		// instead of keeping stale geometry.
		gl.glDeleteLists(listNumber, 1);

		// Shapes are matched by array identity, not by contents, so only the exact Shapes3D arrays
		// are recognised. Any other array leaves the list deleted with nothing compiled under that
		// number.
		if (vertices == Shapes3D.RECTANGLE_VERTICES)
		{
			// Compile list number #listNumber of a 3D rectangle
			gl.glNewList(listNumber, GL.GL_COMPILE);
			gl.glBegin(GL.GL_QUADS);
			for (int i = 0; i < vertices.length; i++)
			{
				// One normal per face, taken from its first three vertices and used for every
				// vertex of that face, which gives flat shading. Negative winding reverses only
				// the vertex order, not this normal.
				Vector3D normal = getNormal(vertices[i][0], vertices[i][1], vertices[i][2]);
				gl.glNormal3f(normal.x(), normal.y(), normal.z());

				int[] params = getWindingParameters(negativeWinding, vertices[i].length);
				for (int j = params[0]; j != params[1]; j += params[2])
				{
					gl.glVertex3d(vertices[i][j][0], vertices[i][j][1], vertices[i][j][2]);
				}
			}
			gl.glEnd();
			gl.glEndList();
		}
		else if (vertices == Shapes3D.TRIANGLE_UP_VERTICES ||
				vertices == Shapes3D.TRIANGLE_DOWN_VERTICES ||
				vertices == Shapes3D.DIAMOND_VERTICES)
		{
			// Compile list number #listNumber of a 3D triangle, u or d, or diamond
			gl.glNewList(listNumber, GL.GL_COMPILE);
			gl.glBegin(GL.GL_TRIANGLES);
			for (int i = 0; i < vertices.length; i++)
			{
				Vector3D normal = getNormal(vertices[i][0], vertices[i][1], vertices[i][2]);
				gl.glNormal3f(normal.x(), normal.y(), normal.z());

				int[] params = getWindingParameters(negativeWinding, vertices[i].length);
				for (int j = params[0]; j != params[1]; j += params[2])
				{
					gl.glVertex3d(vertices[i][j][0], vertices[i][j][1], vertices[i][j][2]);
				}
			}
			gl.glEnd();
			gl.glEndList();
		}
		else if (vertices == Shapes3D.DODECAHEDRON_VERTICES)
		{
			// Each dodecahedron face gets its own triangle fan because a face can have more than
			// three vertices. The normal is set before glBegin, which OpenGL allows.
			gl.glNewList(listNumber, GL.GL_COMPILE);
			for (int i = 0; i < vertices.length; i++)
			{
				Vector3D normal = getNormal(vertices[i][0], vertices[i][1], vertices[i][2]);
				gl.glNormal3f(normal.x(), normal.y(), normal.z());

				int[] params = getWindingParameters(negativeWinding, vertices[i].length);

				gl.glBegin(GL.GL_TRIANGLE_FAN);
				for (int j = params[0]; j != params[1]; j += params[2])
				{
					gl.glVertex3d(vertices[i][j][0], vertices[i][j][1], vertices[i][j][2]);
				}
				gl.glEnd();
			}
			gl.glEndList();
		}
		else if (vertices == Shapes3D.ELLIPSE_VERTICES)
		{
			// Compile list number #listNumber of a 3D ellipse
			gl.glNewList(listNumber, GL.GL_COMPILE);
			gl.glBegin(GL.GL_TRIANGLES);
			for (int i = 0; i < vertices.length; i++)
			{
				// Each vertex also serves as its own normal, which suits a shape centred on the
				// origin. Positions are scaled by 4, while GL_NORMALIZE in displayScene rescales
				// the normals.
				int[] params = getWindingParameters(negativeWinding, vertices[i].length);
				for (int j = params[0]; j != params[1]; j += params[2])
				{
					gl.glNormal3d(vertices[i][j][0], vertices[i][j][1], vertices[i][j][2]);
					gl.glVertex3d(vertices[i][j][0] * 4, vertices[i][j][1] * 4, vertices[i][j][2] * 4);
				}
			}
			gl.glEnd();
			gl.glEndList();
		}
	}

	private static float distanceSquaredFromPointToLine(Point3D A, Point3D B, Point3D P)
	{
		// Pythagoras: the squared distance from P to B, minus the squared length of P-B projected
		// onto the line AB. The line is infinite, not a segment. A and B must differ, because
		// equal points make the divisor zero. Example: B=(0,0,0), A=(2,0,0), P=(1,3,0) gives 10 -
		// (2*2)/4 = 9, a distance of 3.
		Vector3D P_minus_B = Point3D.diff(P, B);
		float P_minus_B_length2 = P_minus_B.lengthSquared();
		Vector3D A_minus_B = Point3D.diff(A, B);
		float A_minus_B_length2 = A_minus_B.lengthSquared();
		float dotProduct = Vector3D.dot(P_minus_B, A_minus_B);
		float distanceSquared = P_minus_B_length2 - (dotProduct * dotProduct / A_minus_B_length2);
		return distanceSquared;
	}

	public static void drawBox(GL gl, AlignedBox3D box, boolean cornersOnly, boolean expand)
	{
		// Expansion pads every side by a twentieth of the diagonal. A 10x10x10 box (diagonal about
		// 17.32) grows by about 0.87 on each face.
		if (expand)
		{
			float diagonal = box.getDiagonal().length();
			diagonal /= 20;
			Vector3D v = new Vector3D(diagonal, diagonal, diagonal);
			box = new AlignedBox3D(Point3D.diff(box.getMin(), v), Point3D.sum(box.getMax(), v));
		}

		if (cornersOnly)
		{
			gl.glBegin(GL.GL_LINES);
			for (int dim = 0; dim < 3; dim++)
			{
				// Bit dim of a corner index selects the max side along axis dim, so corner (1 <<
				// dim) minus corner 0 is the box edge along that axis; v is a quarter of it.
				Vector3D v = Vector3D.mult(Point3D.diff(box.getCorner(1 << dim), box.getCorner(0)), 0.25f);
				for (int a = 0; a < 2; a++)
					for (int b = 0; b < 2; b++)
					{
						// The modulo binds tighter than the shift, so a and b land on the other
						// two axis bits. For dim=0 the bits are (a<<1)|(b<<2), and i and i|1 are
						// the two ends of an x-parallel edge.
						int i = (a << (dim + 1) % 3) | (b << (dim + 2) % 3);
						gl.glVertex3fv(box.getCorner(i).get(), 0);
						gl.glVertex3fv(Point3D.sum(box.getCorner(i), v).get(), 0);
						i |= 1 << dim;
						gl.glVertex3fv(box.getCorner(i).get(), 0);
						gl.glVertex3fv(Point3D.diff(box.getCorner(i), v).get(), 0);
					}
			}
			gl.glEnd();
			return;
		}

		// The strip 0-1-3-2-6-7-5-4-0-2 traces nine edges, and the three separate lines below add
		// 1-5, 3-7 and 4-6, which makes all twelve box edges.
		gl.glBegin(GL.GL_LINE_STRIP);
		gl.glVertex3fv(box.getCorner(0).get(), 0);
		gl.glVertex3fv(box.getCorner(1).get(), 0);
		gl.glVertex3fv(box.getCorner(3).get(), 0);
		gl.glVertex3fv(box.getCorner(2).get(), 0);
		gl.glVertex3fv(box.getCorner(6).get(), 0);
		gl.glVertex3fv(box.getCorner(7).get(), 0);
		gl.glVertex3fv(box.getCorner(5).get(), 0);
		gl.glVertex3fv(box.getCorner(4).get(), 0);
		gl.glVertex3fv(box.getCorner(0).get(), 0);
		gl.glVertex3fv(box.getCorner(2).get(), 0);
		gl.glEnd();

		gl.glBegin(GL.GL_LINES);
		gl.glVertex3fv(box.getCorner(1).get(), 0);
		gl.glVertex3fv(box.getCorner(5).get(), 0);
		gl.glVertex3fv(box.getCorner(3).get(), 0);
		gl.glVertex3fv(box.getCorner(7).get(), 0);
		gl.glVertex3fv(box.getCorner(4).get(), 0);
		gl.glVertex3fv(box.getCorner(6).get(), 0);
		gl.glEnd();
	}

	private void drawAxes(GL gl, Vector3D cameraDirection, Vector3D cameraUp, int windowWidth, int windowHeight, int size)
	{

		// The world x, y and z unit axes are projected onto the camera's right and up vectors,
		// giving a 2D gizmo that turns with the view.
		Vector3D cameraRight = Vector3D.cross(cameraDirection, cameraUp).normalized();

		Vector3D u = new Vector3D(1, 0, 0);
		Vector3D v = new Vector3D(0, 1, 0);
		Vector3D w = new Vector3D(0, 0, 1);

		float ox = 0;
		float oy = 0;
		float ux = Vector3D.dot(u, cameraRight);
		float uy = Vector3D.dot(u, cameraUp);
		float vx = Vector3D.dot(v, cameraRight);
		float vy = Vector3D.dot(v, cameraUp);
		float wx = Vector3D.dot(w, cameraRight);
		float wy = Vector3D.dot(w, cameraUp);

		// The bounding rectangle of the origin and the three projected tips is scaled uniformly
		// into a size x size square, with a 15-pixel margin on each side.
		float minx = Math.min(Math.min(ox, ux), Math.min(vx, wx));
		float maxx = Math.max(Math.max(ox, ux), Math.max(vx, wx));
		float miny = Math.min(Math.min(oy, uy), Math.min(vy, wy));
		float maxy = Math.max(Math.max(oy, uy), Math.max(vy, wy));

		float deltax = maxx - minx;
		float deltay = maxy - miny;

		int margin = 15;
		int s = size - (2 * margin);
		// With size 100 the usable span s is 70. The larger of the two extents fills it, so the
		// axes keep their proportions.
		float scaleFactor = s / Math.max(deltax, deltay);
		float llx = margin;
		float lly = margin;

		// The shorter extent is centred. For example, deltax=2 and deltay=1 give scaleFactor 35
		// and raise lly by 35*0.5=17.5.
		if (deltax > deltay)
			lly += scaleFactor * ( (deltax - deltay) / 2);
		else if (deltax < deltay)
			llx += scaleFactor * ( (deltay - deltax) / 2);

		// Adding 0.5 before truncating rounds these positive pixel coordinates to the nearest
		// integer.
		int ox2 = (int) (llx + scaleFactor * (ox - minx) + 0.5f);
		int oy2 = (int) (lly + scaleFactor * (oy - miny) + 0.5f);
		int ux2 = (int) (llx + scaleFactor * (ux - minx) + 0.5f);
		int uy2 = (int) (lly + scaleFactor * (uy - miny) + 0.5f);
		int vx2 = (int) (llx + scaleFactor * (vx - minx) + 0.5f);
		int vy2 = (int) (lly + scaleFactor * (vy - miny) + 0.5f);
		int wx2 = (int) (llx + scaleFactor * (wx - minx) + 0.5f);
		int wy2 = (int) (lly + scaleFactor * (wy - miny) + 0.5f);

		// Set up orthographic projection.
		gl.glMatrixMode(GL.GL_PROJECTION);
		// The projection is pushed and later popped so the camera frustum survives. The modelview
		// matrix is expected to be identity here, as displayScene leaves it after the label loops.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// With the origin at the bottom-left, the gizmo appears in the lower-left corner of the
		// window.
		gl.glOrtho(0, windowWidth, 0, windowHeight, -1, 1);
		gl.glMatrixMode(GL.GL_MODELVIEW);

		// Draw background.
		setBlendEnabled(gl, true);
		setBlendFunc(gl, GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL.GL_LINE_SMOOTH);
		// Translucent white backing square so the axis lines stay readable over the scene.
		gl.glColor4f(1f, 1f, 1f, 0.75f);
		gl.glBegin(GL.GL_QUADS);
		gl.glVertex2i(0, 0);
		gl.glVertex2i(size, 0);
		gl.glVertex2i(size, size);
		gl.glVertex2i(0, size);
		gl.glEnd();

		// Draw red axis line.
		gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
		gl.glBegin(GL.GL_LINES);
		gl.glVertex2i(ox2, oy2);
		gl.glVertex2i(ux2, uy2);
		gl.glEnd();
		// Draw green axis line.
		gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
		gl.glBegin(GL.GL_LINES);
		gl.glVertex2i(ox2, oy2);
		gl.glVertex2i(vx2, vy2);
		gl.glEnd();
		// Draw blue axis line.
		gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);
		gl.glBegin(GL.GL_LINES);
		gl.glVertex2i(ox2, oy2);
		gl.glVertex2i(wx2, wy2);
		gl.glEnd();

		setBlendEnabled(gl, false);

		// Restore the original projection matrix.
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL.GL_MODELVIEW);
	}

	public OGLListener3D(OGLGraphPanel p)
	{

		// Passing false to the superclass lets this class register its own 3D mouse listener
		// below. background=5 selects the white clear colour in init.
		super(p, false);

		panel = p;
		camera = new Ogl3DCamera(p);
		network = panel.getNetwork();
		mouseListener3D = new Ogl3DMouseListener(this);
		// Motion, button and wheel events all go to the same listener; clearMemory detaches the
		// motion and button listeners.
		panel.canvas.addMouseMotionListener(mouseListener3D);
		panel.canvas.addMouseListener(mouseListener3D);
		panel.canvas.addMouseWheelListener(mouseListener3D);
		background = 5;

	}

	public void init(GLAutoDrawable drawable)
	{
		// When debug mode is on, DebugGL wraps the context so that each GL call checks for errors.
		if (DebugMode.ON)
			drawable.setGL(new DebugGL(drawable.getGL()));
		GL gl = drawable.getGL();
		if (background == 5)
		{
			gl.glClearColor(1f, 1f, 1f, 1f);
		}
		else
		{
			gl.glClearColor(0f, 0f, 0f, 0f);
		}

		// Enables the one-dimensional vertex evaluator that drawEdge uses with glMap1f and
		// glEvalCoord1f for curved edges.
		gl.glEnable(GL.GL_MAP1_VERTEX_3);
		glut = new GLUT();

		// Must run after a GL context exists, because it compiles the display lists that drawNode
		// and drawEdge call by number.
		init_compile_shapes(drawable);
	}

	public void display(GLAutoDrawable drawable)
	{
		GL gl = drawable.getGL();
		if (captureScreen)
		{
			// Export path: the scene is first rendered through GLCapture; vector formats are then
			// exported from the drawable, and jpg or tif from a framebuffer read. While
			// captureScreen is still true, drawNodes wraps each node in an SVG group marker.
			try
			{
				if (GLCapture.init())
				{
					displayScene(drawable);
					if (filetype != null &&
							(filetype.equalsIgnoreCase("svg") ||
									filetype.equalsIgnoreCase("bmp") ||
									filetype.equalsIgnoreCase("pdf")))
					{
						// The flag is cleared before exporting so the export's own rendering does
						// not start another capture.
						captureScreen = false;
						exportImage(filetype, drawable);
					}
					else if (filetype != null &&
							(filetype.equalsIgnoreCase("jpg") ||
									filetype.equalsIgnoreCase("tif")))
					{
						captureScreen = false;
						BufferedImage screenshot = writeBufferToFile(drawable);
						exportImage(filetype, screenshot);
					}
				}
				else
				{
					JOptionPane.showMessageDialog(panel.canvas, "Unable to load native library gl2ps", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(AppFrame.getInstance(), "Error in exporting to " + filetype, "Error", JOptionPane.ERROR_MESSAGE);
			}
			// Clears the flag even after a failure or an unrecognised file type, so a capture
			// request runs only once.
			captureScreen = false;
		}

		// The camera frustum and view matrix both go into the projection matrix, leaving the
		// modelview matrix as identity for per-node translations.
		gl.glMatrixMode(GL.GL_PROJECTION);
		gl.glLoadIdentity();
		camera.transform(gl);
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The frame is cleared here, and displayScene clears it again after setting the depth mask
		// to true.
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

		displayScene(drawable);
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
		GL gl = drawable.getGL();

		this.width = width;
		this.height = height;

		camera.setViewportDimensions(width, height);
		// The scene radius is half the smaller window side; for 800x600 it is 300, so reset places
		// the camera at 300/tan(15 degrees), about 1119.6 units from the origin.
		camera.setSceneRadius(Math.min(width, height) / 2);

		if (!isCameraInitialized)
		{
			// The camera constructor already reset using the default radius 10; this first reshape
			// resets again with the real radius.
			camera.reset();
			isCameraInitialized = true;
		}

		gl.glViewport(0, 0, width, height);
	}

	/**
	 * Counts frames drawn while fast-forward is on; the next normal frame sets it back to zero.
	 */
	private int ffFrames = 0;

	protected void displayScene(GLAutoDrawable drawable)
	{
		GL gl = drawable.getGL();

		// In fast-forward mode only an iteration counter is drawn and the scene is skipped.
		if (panel.paneldata.fastForward)
		{
			gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
			setColor(gl, new Color(0, 0, 0));
			gl.glRasterPos2d(0, 0);
			glut.glutBitmapString(GLUT.BITMAP_HELVETICA_10, "Fast Forward: " + ffFrames++ + " iterations");
			gl.glFlush();
			return;
		}

		if (panel.paneldata.getAnimate3D())
		{
			// Orbit the camera a small step each frame
			camera.orbit(0, 0, 0.25f, 0.05f);
		}

		ffFrames = 0;

		setLineWidth(gl, 1.0f);

		// glClear leaves the depth buffer untouched while depth writes are masked, so the mask
		// must be true before clearing.
		gl.glDepthMask(true);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

		gl.glDepthFunc(GL.GL_LEQUAL);
		gl.glShadeModel(GL.GL_SMOOTH);

		// Remove back faces.
		gl.glCullFace(GL.GL_BACK);
		// Back faces are culled. drawNode relies on this to make the reverse-wound highlight lists
		// show only a rim.
		gl.glEnable(GL.GL_CULL_FACE);

		// Normalize normals after scaling.
		gl.glEnable(GL.GL_NORMALIZE);

		// Draw the axis aligned bounding box of the graph in opaque
		// black...
		if (panel.paneldata.getShowBoundingBox())
		{
			gl.glColor4f(0, 0, 0, 1);
			drawBox(gl, new AlignedBox3D(new Point3D(-panel.paneldata.getWidth() / 2,
							-panel.paneldata.getHeight() / 2,
							-panel.paneldata.getDepth() / 2),
							new Point3D(panel.paneldata.getWidth() / 2,
									panel.paneldata.getHeight() / 2,
									panel.paneldata.getDepth() / 2)),
					false, false);
		}
		setBlendEnabled(gl, true);

		// ... but draw everything else with transparency support enabled.
		setBlendFunc(gl, GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

		// Turn on lighting
		float[] light_position =
				{
						-camera.target.x() + camera.position.x(),
						-camera.target.y() + camera.position.y(),
						-camera.target.z() + camera.position.z(),
						0
				};

		float[] zero =
				{0, 0, 0, 1};
		float[] one =
				{.1f, .1f, .1f, 1};
		float[] two =
				{.2f, .2f, .2f, 1};
		float[] three =
				{.3f, .3f, .3f, 1};
		float[] four =
				{.4f, .4f, .4f, 1};
		float[] five =
				{.5f, .5f, .5f, 1};
		float[] six =
				{.6f, .6f, .6f, 1};
		float[] seven =
				{.7f, .7f, .7f, 1};
		float[] eight =
				{.8f, .8f, .8f, 1};
		float[] nine =
				{.9f, .9f, .9f, 1};
		float[] ten =
				{1.0f, 1.0f, 1.0f, 1};

		gl.glEnable(GL.GL_LIGHTING);
		// Zero global and light ambient, together with the 0.8 diffuse below, means only
		// directional light and emission give faces their shading.
		gl.glLightModelfv(GL.GL_LIGHT_MODEL_AMBIENT, zero, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_AMBIENT, zero, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_DIFFUSE, eight, 0);
		gl.glLightfv(GL.GL_LIGHT0, GL.GL_POSITION, light_position, 0);
		// Enable light 0
		gl.glEnable(GL.GL_LIGHT0);

		// *******************************
		// Set color capture and defaults
		// *******************************
		gl.glColorMaterial(GL.GL_FRONT, GL.GL_EMISSION);
		gl.glEnable(GL.GL_COLOR_MATERIAL);
		// Set up general light material properties.
		float[] high_shininess =
				new float[]
						{
								100.0f
						};
		gl.glMaterialfv(GL.GL_FRONT, GL.GL_SPECULAR, defaultMaterialSpecular, 0);
		gl.glMaterialfv(GL.GL_FRONT, GL.GL_DIFFUSE, mat_diffuse, 0);
		gl.glMaterialfv(GL.GL_FRONT, GL.GL_SHININESS, high_shininess, 0);

		// Enable depth testing.
		gl.glEnable(GL.GL_DEPTH_TEST);

		// Rasterize only front faces in fill mode.
		gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);

		// Draw shadowed, temporarily highlighted edges first
		boolean showTemporarilyHighlightedEdges = true;
		if (showTemporarilyHighlightedEdges)
		{
			setColor(gl, Preferences.getInstance().getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
			Enumeration<Interaction> interactions = panel.network.edgeEnumeration();
			while (interactions.hasMoreElements())
			{
				Interaction interaction = interactions.nextElement();
				if (interaction.isTemporarilyHighlighted())
				{
					if (interaction.node1.visible() && interaction.node2.visible())
					{
						drawEdge(drawable, interaction.node1, interaction.node2, null, interaction.edgeAppearance.getWidth(true) + 9, 1.0f, false);
					}
				}
			}
		}

		// Don't update the depth buffer while drawing edges.
		gl.glDepthMask(false);

		// Draw selected edges second
		if (panel.paneldata.showSelection)
		{
			// Disable lighting for selected edges
			gl.glDisable(GL.GL_LIGHTING);
			// Selected edges are drawn unlit, 5 pixels wider, in the cycling selection colour,
			// under the normal edge drawn later.
			setColorByCycle(gl);
			Enumeration<Interaction> i = panel.network.selection.edgeEnumeration();
			while (i.hasMoreElements())
			{
				Interaction interaction = i.nextElement();
				if (interaction.node1.visible() && interaction.node2.visible())
				{
					drawEdge(drawable, interaction.node1, interaction.node2, null, interaction.edgeAppearance.getWidth(true) + 5, 1.0f, false);
				}
			}
			// re-enable lighting
			gl.glEnable(GL.GL_LIGHTING);
		}

		// Draw OPAQUE edges next
		drawEdges(gl, drawable, false);

		// Draw BLENDED edges last
		drawEdges(gl, drawable, true);

		setLineWidth(gl, 1.0f);

		// Re-enable depth buffer writing.
		gl.glDepthMask(true);

		// This colour is used for the selection corner boxes below.
		setColorByCycle(gl);

		// Line width for selection boxes
		setLineWidth(gl, 2);

		// Draw Selected Nodes (including ParentNodes) in WIRE FRAME
		if (panel.paneldata.showSelection)
		{

			// Disable lighting for selected nodes
			gl.glDisable(GL.GL_LIGHTING);

			// Draw bounding boxes for selected nodes.
			gl.glLoadIdentity();
			Enumeration<Node> i = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while (i.hasMoreElements())
			{
				Node n = i.nextElement();
				if (n.visible())
				{
					drawBox(gl,
							new AlignedBox3D(
									new Point3D(n.xPos - n.nodeAppearance.getWidth(true),
											n.yPos - n.nodeAppearance.getHeight(true),
											n.zPos - n.nodeAppearance.getHeight(true)),
									new Point3D(n.xPos + n.nodeAppearance.getWidth(true),
											n.yPos + n.nodeAppearance.getHeight(true),
											n.zPos + n.nodeAppearance.getHeight(true))
							),
							true, true);
				}
			}

			// Draw bounding boxes for enclosing nodes.
			Enumeration<ParentedNetworkSubset> i1 = panel.network.selection.subsetEnumeration();
			while (i1.hasMoreElements())
			{
				ParentNode n = i1.nextElement().parentNode;
				if (n.visible())
				{
					drawBox(gl,
							new AlignedBox3D(
									new Point3D(n.xPos - n.nodeAppearance.getWidth(true),
											n.yPos - n.nodeAppearance.getHeight(true),
											n.zPos - n.nodeAppearance.getHeight(true)),
									new Point3D(n.xPos + n.nodeAppearance.getWidth(true),
											n.yPos + n.nodeAppearance.getHeight(true),
											n.zPos + n.nodeAppearance.getHeight(true))
							),
							true, true);
				}
			}
			// re-enable lighting
			gl.glEnable(GL.GL_LIGHTING);
		}


		// Draw opaque nodes first.
		visibleParentNodes.clear();
		drawNodes(gl, false);

		// Draw blended (alpha value < 1.0) nodes last to ensure
		// correct blending
		drawNodes(gl, true);

		// drawNode can leave depth writes off after a translucent node; they are turned back on
		// before the labels.
		gl.glDepthMask(true);
		gl.glLoadIdentity();

		// Draw interaction labels
		Enumeration<Interaction> interactions = network.edgeEnumeration();
		while (interactions.hasMoreElements())
		{
			Interaction interaction = interactions.nextElement();
			// An edge label shows when its appearance asks for it, or when the edge is under the
			// cursor.
			if (interaction.edgeAppearance.showLabel || (interactionUnderMouseCursor == interaction))
			{
				drawLabel(drawable, interaction);
			}
		}

		// Draw node labels
		gl.glLoadIdentity();
		Enumeration<Node> proteins = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while (proteins.hasMoreElements())
		{
			Node n = proteins.nextElement();
			if (n.visible() && n.nodeAppearance.isLabelShown(true))
			{
				drawLabel(gl, n);
			}
		}
		Iterator<ParentNode> proteins1 = visibleParentNodes.iterator();
		while (proteins1.hasNext())
		{
			ParentNode n = proteins1.next();
			if (n.visible() && n.nodeAppearance.isLabelShown(true))
			{
				drawLabel(gl, n);
			}
		}

		// Draw node label for node under the mouse cursor
		if (nodeUnderMouseCursor != null)
		{
			drawLabel(gl, nodeUnderMouseCursor);
		}

		if (panel.paneldata.getShowAxes())
		{
			// The camera's view direction and up vector orient a 100-pixel gizmo.
			drawAxes(gl, Point3D.diff(camera.target, camera.position).normalized(), camera.up.normalized(), width, height, 100);
		}

		// The active tool draws its overlay last, over the finished scene.
		AppFrame.getInstance().getTool().draw(gl, glut, this);

		gl.glFlush();
	}


	protected void setMaterialAlpha(GL gl, float alpha)
	{
		// Changes the shared diffuse array, so the alpha stays in effect for later material loads,
		// including the next frame's.
		mat_diffuse[3] = alpha;
		gl.glMaterialfv(GL.GL_FRONT, GL.GL_DIFFUSE, mat_diffuse, 0);
	}


	protected void setColorAdjustedForLight(GL gl, Color c, float alpha)
	{
		// Each channel is lowered by 50 and clamped at 0 before scaling to 0..1, because the
		// diffuse light adds brightness on top of this emission colour. Example: (200,100,30)
		// becomes (150,50,0)/255, about (0.588, 0.196, 0).
		int darkShift = 50;
		float red = (c.getRed() - darkShift) / (float) 255.0;
		float green = (c.getGreen() - darkShift) / (float) 255.0;
		float blue = (c.getBlue() - darkShift) / (float) 255.0;
		if (red < 0) red = 0;
		if (green < 0) green = 0;
		if (blue < 0) blue = 0;
		setBlendFunc(gl, GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

		gl.glColor4f(red, green, blue, alpha);
		// This is so the borders maintain their alpha
		setMaterialAlpha(gl, alpha);
	}


	/**
	 * Draw interactions, either opaque or blended, but not both.
	 */
	private void drawEdges(GL gl, GLAutoDrawable drawable, boolean blended)
	{
		Enumeration<Interaction> interactions = network.edgeEnumeration();
		while (interactions.hasMoreElements())
		{
			Interaction interaction = interactions.nextElement();
			// Edges are split by alpha: the blended pass takes alpha below 1 and the opaque pass
			// exactly 1, so each edge is drawn in one pass. Alpha above 1 matches neither pass.
			if (((interaction.edgeAppearance.getAlpha(true) < 1.0f) && blended) ||
					((interaction.edgeAppearance.getAlpha(true) == 1.0f) && !blended))
			{
				// Zero-alpha edges are skipped only while blending is on; with blending off they
				// are drawn as opaque.
				if ((!panel.paneldata.isBlendingOn()) ||
						(interaction.edgeAppearance.getAlpha(true) > 0))
				{
					// Edges are drawn unlit so their colour does not depend on the light
					// direction.
					gl.glDisable(GL.GL_LIGHTING);
					drawEdge(drawable, interaction);
					gl.glEnable(GL.GL_LIGHTING);
				}
			}
		}
	}

	/**
	 * Draw protein, either opaque or blended, but not both.
	 */
	private void drawNodes(GL gl, boolean blended)
	{
		Enumeration<Node> proteins = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
		while (proteins.hasMoreElements())
		{
			Node n = proteins.nextElement();
			// Visible nodes are drawn in the pass that matches their alpha. Hidden nodes add their
			// active parent nodes to visibleParentNodes instead, and those are drawn by the second
			// loop.
			if (n.visible())
			{
				if ((n.nodeAppearance.getAlpha(true) < 1.0f) && blended ||
						(n.nodeAppearance.getAlpha(true) == 1.0f) && !blended)
				{
					// During capture, each node is wrapped in an SVG group tagged with its id, so
					// exported shapes can be traced to nodes.
					if (captureScreen) GLCapture.gl2psSpecial(4, "<g id=\"" + n.id + "\" >");
					drawNode(gl, n);
					if (captureScreen) GLCapture.gl2psSpecial(4, "</g>");
				}
			}
			else
			{
				Iterator<ParentNode> i = n.activeParentNodes().iterator();
				while (i.hasNext())
				{
					ParentNode node = i.next();
					visibleParentNodes.add(node);
				}
			}
		}
		Iterator<ParentNode> proteins1 = visibleParentNodes.iterator();
		while (proteins1.hasNext())
		{
			ParentNode n = proteins1.next();
			// Parent nodes use the same alpha split as ordinary nodes, and a parent node is drawn
			// only if it is visible itself.
			if (((n.nodeAppearance.getAlpha(true) < 1.0f) && blended) ||
					((n.nodeAppearance.getAlpha(true) == 1.0f) && !blended))
			{
				if (n.visible())
				{
					if (captureScreen) GLCapture.gl2psSpecial(4, "<g id=\"" + n.id + "\" >");
					drawNode(gl, n);
					if (captureScreen) GLCapture.gl2psSpecial(4, "</g>");
				}
			}
		}
	}

	private void drawNode(GL gl, Node node)
	{
		// Display list numbers as compiled in init_compile_shapes
		int oglCall = 16;
		int oglHighlightCall = 17;

		if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.RECTANGLE)
		{
			oglCall = 18;
			oglHighlightCall = 19;
		}
		else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.UPTRIANGLE)
		{
			oglCall = 20;
			oglHighlightCall = 21;
		}
		else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.DOWNTRIANGLE)
		{
			oglCall = 22;
			oglHighlightCall = 23;
		}
		else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.DIAMOND)
		{
			oglCall = 24;
			oglHighlightCall = 25;
		}
		else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.POLYGON)
		{
			oglCall = 26;
			oglHighlightCall = 27;
		}

		// Only ellipse nodes get the strong specular highlight; it is restored after drawing.
		if (oglCall == 16)
		{
			// Temporary hack!
			gl.glMaterialfv(GL.GL_FRONT, GL.GL_SPECULAR, highMaterialSpecular, 0);
		}

		// Translucent nodes do not write depth, so translucent nodes drawn later behind them are
		// not depth-rejected.
		if (node.nodeAppearance.getAlpha(true) < 1.0f)
		{
			gl.glDepthMask(false);
		}
		else
		{
			// "Write" the depth
			gl.glDepthMask(true);
		}

		// Highlighted or resized node rendering
		if (node.nodeAppearance.getHighlighted(true) ||
				node.nodeAppearance.getWidth(true) != 8 ||
				node.nodeAppearance.getHeight(true) != 8 ||
				node.isTemporarilyHighlighted())
		{
			if (node.isTemporarilyHighlighted())
			{
				// The temporary halo is 6 units wider than the node, divided by the base size 8: a
				// width of 8 gives a scale of 1.75. With a highlight of size 3 it becomes
				// (8+3+5)/8 = 2.0.
				float scaleX = (node.nodeAppearance.getWidth(true) + 6) / 8.0f;
				float scaleY = (node.nodeAppearance.getHeight(true) + 6) / 8.0f;
				if (node.nodeAppearance.getHighlighted(true))
				{
					scaleX = (node.nodeAppearance.getWidth(true) + node.nodeAppearance.getHighlightSize(true) + 5) / 8.0f;
					scaleY = (node.nodeAppearance.getHeight(true) + node.nodeAppearance.getHighlightSize(true) + 5) / 8.0f;
				}
				gl.glLoadIdentity();
				gl.glTranslated(node.xPos, node.yPos, node.zPos);
				gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
				Preferences prefs = Preferences.getInstance();
				setColor(gl, prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
				// The y scale is used for z too, so the depth of the node follows its height.
				gl.glScalef(scaleX, scaleY, scaleY);
				// With back faces culled, the reversed list shows the inside of the far half, so a
				// scaled-up copy appears as a rim around the node drawn later.
				gl.glCallList(oglHighlightCall);
			}
			NodeRenderSettings nodeRenderSettings = node.nodeAppearance.getNodeRenderSettings();
			// Clears the halo's scale before the node is placed again.
			gl.glLoadIdentity();
			gl.glTranslated(node.xPos, node.yPos, node.zPos);
			gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
			setColor(gl, node.nodeAppearance.getHighlightColor(true), node.nodeAppearance.getAlpha(true));
			if (node.nodeAppearance.getHighlighted(true))
			{
				// The highlight rim is drawn unlit so its colour stays exact.
				gl.glDisable(GL.GL_LIGHTING);
				gl.glScalef(nodeRenderSettings.scaleX, nodeRenderSettings.scaleY, nodeRenderSettings.scaleY);
				gl.glCallList(oglHighlightCall);
				gl.glEnable(GL.GL_LIGHTING);
			}
			// This scale multiplies onto the current matrix, so after the highlight branch the
			// final scale is the product of both settings.
			gl.glScalef(nodeRenderSettings.scaleOutlineX, nodeRenderSettings.scaleOutlineY, nodeRenderSettings.scaleOutlineY);

			//Adjust for Light
			setColorAdjustedForLight(gl, node.nodeAppearance.getColor(true), node.nodeAppearance.getAlpha(true));

			gl.glCallList(oglCall);
		}
		else
		{
			// Old fashioned, fast rendering
			gl.glLoadIdentity();
			gl.glTranslated(node.xPos, node.yPos, node.zPos);
			gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
			//Adjust for Light
			setColorAdjustedForLight(gl, node.nodeAppearance.getColor(true), node.nodeAppearance.getAlpha(true));

			gl.glCallList(oglCall);
		}

		// Turn off the temporary hack to highlight nodes.
		if (oglCall == 16)
		{
			gl.glMaterialfv(GL.GL_FRONT, GL.GL_SPECULAR, defaultMaterialSpecular, 0);
		}
	}

	private float widthOfStringToBeDrawn(String s, float size)
	{
		// Estimates string width from a fixed advance per character. The font is monospace, so a
		// 10-unit height and 5 characters give about 44 units.
		return size * s.length() * GLUT_STROKE_MONO_ROMAN_CHAR_WIDTH / GLUT_STROKE_MONO_ROMAN_FONT_ASCENT;
	}

	// Assumes GL_MODELVIEW is on top of the matrix stack
	private void drawText(GL gl, Point3D lowerLeftCorner, String string, float heightInPixels, boolean withBackground, float alpha, float backgroundAlpha)
	{
		setLineWidth(gl, 1.0f);
		// The pixel height is turned into world units at the text's depth, so labels keep about
		// the same screen size at any distance.
		float height = camera.convertPixelLength(lowerLeftCorner, heightInPixels);
		Vector3D facingDirection = Point3D.diff(camera.position, camera.target).normalized();
		Vector3D forwardDirection = facingDirection.negated();
		Vector3D up = camera.up;
		Matrix4x4 M = new Matrix4x4();
		// Builds a look-at matrix from the text position along the view direction, so the text
		// faces the camera as a billboard.
		M.setToLookAt(lowerLeftCorner, Point3D.sum(lowerLeftCorner, forwardDirection), up, true);
		gl.glPushMatrix();
		gl.glMultMatrixf(M.m, 0);
		// Saves colour-buffer, enable and current state. Polygon mode is not saved, which is why
		// it is set back to fill by hand after the border.
		gl.glPushAttrib(GL.GL_COLOR_BUFFER_BIT | GL.GL_ENABLE_BIT | GL.GL_CURRENT_BIT);
		gl.glDisable(GL.GL_LIGHTING);
		if (withBackground && backgroundAlpha > 0)
		{
			// The background box is padded by a fifth of the text height on each side and sits
			// slightly behind the text plane.
			float marginX2 = 0.2f * height;
			float width = widthOfStringToBeDrawn(string, height);
			gl.glColor4f(1.0f, 1.0f, 1.0f, backgroundAlpha);
			gl.glBegin(GL.GL_QUADS);
			gl.glVertex3f(-marginX2, -marginX2, -marginX2);
			gl.glVertex3f(width + marginX2, -marginX2, -marginX2);
			gl.glVertex3f(width + marginX2, height + marginX2, -marginX2);
			gl.glVertex3f(-marginX2, height + marginX2, -marginX2);
			gl.glEnd();
			gl.glColor4f(0.0f, 0.0f, 0.0f, backgroundAlpha);
			gl.glPolygonMode(GL.GL_FRONT, GL.GL_LINE);
			gl.glBegin(GL.GL_QUADS);
			gl.glVertex3f(-marginX2, -marginX2, -marginX2);
			gl.glVertex3f(width + marginX2, -marginX2, -marginX2);
			gl.glVertex3f(width + marginX2, height + marginX2, -marginX2);
			gl.glVertex3f(-marginX2, height + marginX2, -marginX2);
			gl.glEnd();
			gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
		}
		// Stroke glyphs are drawn in font units, so dividing the world height by the ascent makes
		// capital letters exactly height tall.
		float scaleFactor = height / GLUT_STROKE_MONO_ROMAN_FONT_ASCENT;
		gl.glScalef(scaleFactor, scaleFactor, 1.0f);
		gl.glColor4f(0.0f, 0.0f, 0.0f, alpha);
		glut.glutStrokeString(GLUT.STROKE_MONO_ROMAN, string);
		gl.glEnable(GL.GL_LIGHTING);
		gl.glPopAttrib();
		gl.glPopMatrix();
	}

	private Point3D moveCloserToCamera(Point3D p, float offset)
	{
		// Moves the point toward the camera along the line between them. A node at the origin,
		// with the camera at (0,0,100) and offset 8, gives (0,0,8).
		Vector3D offsetVector = Vector3D.mult(Point3D.diff(camera.position, p).normalized(), offset);
		return Point3D.sum(p, offsetVector);
	}

	protected void drawLabel(GL gl, Node n)
	{
		String label = n.getLabel();
		assert (label != null);
		// The offset is the node's larger half-size, which lifts the label to the camera-facing
		// side of the node.
		drawLabel(gl, n.xPos, n.yPos, n.zPos, Math.max(n.nodeAppearance.getHeight(true), n.nodeAppearance.getWidth(true)),
				label, true, n.nodeAppearance.getAlpha(true), n.nodeAppearance.getLabelBackgroundAlpha());
	}

	protected void drawLabel(GL gl, float x, float y, float z, float offset, String label, boolean withBackground, float alpha, float backgroundAlpha)
	{
		// Labels are always 10 pixels tall on screen.
		drawText(gl, moveCloserToCamera(new Point3D(x, y, z), offset), label, 10, withBackground, alpha, backgroundAlpha);
	}

	protected void drawEdge(GLAutoDrawable drawable, Node node1, Node node2, Color color, int width, float alpha, boolean tempHighlight)
	{
		GL gl = drawable.getGL();

		// Looks up the interaction between the two nodes to read its appearance. Pairs with no
		// interaction, such as edges drawn between parent nodes, get a fresh default appearance.
		Interaction edge = network.getInteraction(Network.getInteractionId(node1.id, node2.id));
		EdgeAppearance edgeApr;
		if (edge == null)
		{
			edgeApr = new EdgeAppearance(true);
		}
		else
		{
			edgeApr = edge.edgeAppearance;
		}

		// Invisible edges are still drawn while temporarily highlighted, so the highlight band
		// appears.
		if ((alpha > 0) || tempHighlight)
		{
			if (node1 != node2)
			{
				final int STRIDE = 3;
				final int NUM_POINTS = 3;
				// Three packed xyz points: start at index 0, control point at index 3, end at
				// index 6. The middle point is filled only for curved styles.
				float[] controlPoints = new float[STRIDE * NUM_POINTS];

				setX(controlPoints, 0, node1.xPos);
				setY(controlPoints, 0, node1.yPos);
				setZ(controlPoints, 0, node1.zPos);
				setX(controlPoints, 2, node2.xPos);
				setY(controlPoints, 2, node2.yPos);
				setZ(controlPoints, 2, node2.zPos);

				if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC ||
						edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
				{
					Point3D point = getControlPoint(node1, node2, edgeApr);
					setX(controlPoints, 1, point.x());
					setY(controlPoints, 1, point.y());
					setZ(controlPoints, 1, point.z());

					FloatBuffer floatBuf = FloatBuffer.wrap(controlPoints);
					// Loads the quadratic Bezier into the evaluator enabled in init; glEvalCoord1f
					// then samples it in the draw loop.
					gl.glMap1f(GL.GL_MAP1_VERTEX_3, 0f, 1f, STRIDE, NUM_POINTS, floatBuf);
				}

				// Curves are sampled at 2 to the power granularity segments: 2 segments for the
				// segmented style and 16 for the smooth one. Straight edges use the two endpoints
				// directly.
				int granularity;
				if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT)
				{
					granularity = 0;
				}
				else if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
				{
					granularity = 1;
				}
				else
				{
					granularity = 4;
				}

				if (edgeApr.edgeStipple == EdgeAppearance.EdgeStipple.SOLID)
				{
					setLineStippleEnabled(gl, false);
				}
				else
				{
					setLineStippleEnabled(gl, true);
					setLineStipple(gl, 1, edgeApr.edgeStipple.pattern);
				}

				// A temporarily highlighted edge is drawn twice: first a band 9 pixels wider in
				// the highlight colour, then the edge itself on top.
				int count = 1;
				if (tempHighlight) count++;

				for (int k = 0; k < count; k++)
				{
					if (tempHighlight && (k == 0))
					{
						// If temporarily highlighted, draw wide colored line under the edge
						setLineWidth(gl, width + 9);
						Preferences prefs = Preferences.getInstance();
						setColor(gl, prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
					}
					else
					{
						// Edges that touch a parent node take colour, width and alpha from the
						// subset-edge preferences. A non-numeric width or alpha there throws a
						// NumberFormatException out of this method.
						if (node1 instanceof ParentNode || node2 instanceof ParentNode)
						{
							Preferences prefs = Preferences.getInstance();
							color = prefs.getColor(Preferences.Category.SUBSETEDGE.get());
							width = Integer.parseInt(Preferences.Category.SUBSETEDGE.get(Preferences.Key.width, Preferences.Attribute.value));
							alpha = Float.parseFloat(Preferences.Category.SUBSETEDGE.get(Preferences.Key.alpha, Preferences.Attribute.value));
						}
						setLineWidth(gl, width);
						if (color != null)
						{
							// Alpha is applied only while blending is on; otherwise the colour is
							// drawn opaque.
							if ((alpha < 1.0f) && panel.paneldata.isBlendingOn())
							{
								setColor(gl, color, alpha);
							}
							else
							{
								setColor(gl, color);
							}
						}
						else
						{
							setColorByCycle(gl);
						}
					}
					gl.glBegin(GL.GL_LINE_STRIP);
					if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC ||
							edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
					{
						// The sample count is the segment count plus one. Granularity 4 evaluates
						// t = 0, 1/16, ..., 1 at 17 points.
						float subdivisions = (float) Math.pow(2, granularity);
						for (int i = 0; i <= subdivisions; i++)
						{
							gl.glEvalCoord1f(i / subdivisions);
						}
					}
					else
					{
						// A straight edge uses only the two end points, at indices 0..2 and 6..8.
						gl.glVertex3f(controlPoints[0], controlPoints[1], controlPoints[2]);
						gl.glVertex3f(controlPoints[6], controlPoints[7], controlPoints[8]);
					}

					gl.glEnd();
				} // for
				// Stippling is turned off so it does not carry over to later lines.
				setLineStippleEnabled(gl, false);
			}
			else
			{
				// A self-loop is the circle outline from list 5, translated up by the node's
				// height and scaled by twice the height over 8. The zero z scale flattens it into
				// the xy plane.
				gl.glPushMatrix();
				float scaleY = (node1.nodeAppearance.getHeight(true) * 2) / 8.0f;
				gl.glTranslated(node1.xPos, node1.yPos + node1.nodeAppearance.getHeight(true), node1.zPos);
				gl.glScalef(scaleY, scaleY, 0f);
				gl.glPolygonMode(GL.GL_FRONT, GL.GL_LINE);

				if (edgeApr.edgeStipple == EdgeAppearance.EdgeStipple.SOLID)
				{
					setLineStippleEnabled(gl, false);
				}
				else
				{
					setLineStippleEnabled(gl, true);
					setLineStipple(gl, 1, edgeApr.edgeStipple.pattern);
				}

				int count = 1;
				if (tempHighlight) count++;

				for (int k = 0; k < count; k++)
				{
					if (tempHighlight && (k == 0))
					{
						// If temporarily highlighted, draw wide colored line under the edge
						setLineWidth(gl, width + 9);
						Preferences prefs = Preferences.getInstance();
						setColor(gl, prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
					}
					else
					{
						if (node1 instanceof ParentNode || node2 instanceof ParentNode)
						{
							Preferences prefs = Preferences.getInstance();
							color = prefs.getColor(Preferences.Category.SUBSETEDGE.get());
							width = Integer.parseInt(Preferences.Category.SUBSETEDGE.get(Preferences.Key.width, Preferences.Attribute.value));
							alpha = Float.parseFloat(Preferences.Category.SUBSETEDGE.get(Preferences.Key.alpha, Preferences.Attribute.value));
						}
						setLineWidth(gl, width);
					}

					if (color != null)
					{
						if ((alpha < 1.0f) && panel.paneldata.isBlendingOn())
						{
							setColor(gl, color, alpha);
						}
						else
						{
							setColor(gl, color);
						}
					}
					else
					{
						setColorByCycle(gl);
					}
					// Circle outline compiled in init_compile_shapes
					gl.glCallList(5);
				} // for
				setLineStippleEnabled(gl, false);
				gl.glPopMatrix();
			}
		}
	}

	protected void drawLabel(GLAutoDrawable drawable, Interaction i)
	{
		GL gl = drawable.getGL();

		Point3D location;
		if (i == interactionUnderMouseCursor)
		{
			// The hovered edge's label follows the cursor: it sits one unit along the mouse ray,
			// beyond the ray's near-plane start.
			Point3D rayOrigin = new Point3D();
			Vector3D rayDirection = new Vector3D();
			camera.computeRay(mouse_x, mouse_y, rayOrigin, rayDirection);
			location = Point3D.sum(rayOrigin, rayDirection);
		}
		else if (i.node1 != i.node2)
		{
			// The label is placed at the control point. For curved styles it moves to the curve's
			// midpoint, since the control point lies off the curve.
			location = getControlPoint(i.node1, i.node2, i.edgeAppearance);
			if (i.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC ||
					i.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
			{
				float[] controlPoints = new float[]
						{
								i.node1.xPos, i.node1.yPos, i.node1.zPos,
								location.x(), location.y(), location.z(),
								i.node2.xPos, i.node2.yPos, i.node2.zPos
						};
				location = getCentralPoint3D(controlPoints);
			}
		}
		else
		{
			// A self-loop's label sits above the node at twice its height, at the top of the loop
			// drawn by drawEdge.
			location = new Point3D(
					i.node1.xPos,
					i.node1.yPos + i.node1.nodeAppearance.getHeight(true) * 2,
					i.node1.zPos
			);
		}

		// The edge's alpha fades both the label text and its background.
		drawText(gl, location, i.getLabel(), 10, true, i.edgeAppearance.getAlpha(true), i.edgeAppearance.getAlpha(true));
	}

	private Point3D getCentralPoint3D(float[] controlPoints)
	{
		// 0 1 2 -> node 1
		float x1 = controlPoints[0];
		float y1 = controlPoints[1];
		float z1 = controlPoints[2];
		// 3 4 5 -> control point
		float ctrlx = controlPoints[3];
		float ctrly = controlPoints[4];
		float ctrlz = controlPoints[5];
		// 6 7 8 -> node 2
		float x2 = controlPoints[6];
		float y2 = controlPoints[7];
		float z2 = controlPoints[8];

		// Take the halfway point
		// x
		float p1x = (x1 + ctrlx) / 2f;
		float p2x = (ctrlx + x2) / 2f;
		float px = (p1x + p2x) / 2f;
		// y
		float p1y = (y1 + ctrly) / 2f;
		float p2y = (ctrly + y2) / 2f;
		float py = (p1y + p2y) / 2f;
		// z
		float p1z = (z1 + ctrlz) / 2f;
		float p2z = (ctrlz + z2) / 2f;
		float pz = (p1z + p2z) / 2f;

		return new Point3D(px, py, pz);
	}

	protected void drawEdge(GLAutoDrawable drawable, Interaction i)
	{
		if ((!i.node1.visible() || !i.node2.visible()))
		{

			// determine complete list of nodes to draw edges between
			LinkedList nodesA = new LinkedList();
			if (i.node1.visible())
			{
				nodesA.add(i.node1);
			}
			else
			{
				nodesA = i.node1.activeParentNodes();
			}
			LinkedList nodesB = new LinkedList();
			if (i.node2.visible())
			{
				nodesB.add(i.node2);
			}
			else
			{
				nodesB = i.node2.activeParentNodes();
			}
			Iterator<Node> j = nodesA.iterator();
			while (j.hasNext())
			{
				Node visibleA = j.next();
				if (visibleA.visible())
				{
					Iterator<Node> k = nodesB.iterator();
					while (k.hasNext())
					{
						Node visibleB = k.next();
						if (visibleB.visible())
						{
							drawable.getGL().glDepthMask(false);
							drawEdge(drawable, visibleA, visibleB, Color.BLACK, 1, 1.0f, i.isTemporarilyHighlighted());
							drawable.getGL().glDepthMask(true);
						}
					}
				}
			}
			return;
		}
		// Don't update the depth buffer while drawing the edge.
		drawable.getGL().glDepthMask(false);
		drawEdge(drawable, i.node1, i.node2, i.edgeAppearance.getColor(true), i.edgeAppearance.getWidth(true), i.edgeAppearance.getAlpha(true), i.isTemporarilyHighlighted());
		drawable.getGL().glDepthMask(true);
	}


	// Initialize necessary non-textual OGL calls.
	protected void init_compile_shapes(GLAutoDrawable drawable)
	{
		GL gl = drawable.getGL();
		// List 5 is the circle outline used for self-loops. Lists 16 to 27 are pairs of normal and
		// reverse-wound solids, and their numbers must match those used in drawNode.
		compileGLUPolygon(gl, Shapes.ELLIPSE_VERTICES_HIRES, 5, GL.GL_TRUE);
		compileGLUSolid(gl, Shapes3D.ELLIPSE_VERTICES, 16, gl.GL_FALSE, false);
		compileGLUSolid(gl, Shapes3D.ELLIPSE_VERTICES, 17, gl.GL_FALSE, true);
		compileGLUSolid(gl, Shapes3D.RECTANGLE_VERTICES, 18, gl.GL_FALSE, false);
		compileGLUSolid(gl, Shapes3D.RECTANGLE_VERTICES, 19, gl.GL_FALSE, true);
		compileGLUSolid(gl, Shapes3D.TRIANGLE_UP_VERTICES, 20, gl.GL_FALSE, false);
		compileGLUSolid(gl, Shapes3D.TRIANGLE_UP_VERTICES, 21, gl.GL_FALSE, true);
		compileGLUSolid(gl, Shapes3D.TRIANGLE_DOWN_VERTICES, 22, gl.GL_FALSE, false);
		compileGLUSolid(gl, Shapes3D.TRIANGLE_DOWN_VERTICES, 23, gl.GL_FALSE, true);
		compileGLUSolid(gl, Shapes3D.DIAMOND_VERTICES, 24, gl.GL_FALSE, false);
		compileGLUSolid(gl, Shapes3D.DIAMOND_VERTICES, 25, gl.GL_FALSE, true);
		compileGLUSolid(gl, Shapes3D.DODECAHEDRON_VERTICES, 26, gl.GL_FALSE, false);
		compileGLUSolid(gl, Shapes3D.DODECAHEDRON_VERTICES, 27, gl.GL_FALSE, true);
	}

	public void resetCamera()
	{
		camera.reset();
	}

	public void lookAtSelection(boolean lookAtLastPickedNode)
	{
		// The view may first turn to the last picked node. A non-empty selection then overrides
		// that with the centroid of the selection.
		if (lookAtLastPickedNode)
		{
			if (panel.paneldata.getPick() != null)
			{
				camera.lookAt(new Point3D(panel.paneldata.getPick().xPos, panel.paneldata.getPick().yPos, panel.paneldata.getPick().zPos));
			}
		}

		if (panel.network.selection.nodeSize() > 0 || panel.network.selection.subsetSize() > 0)
		{
			Point3D centroid = NetworkLayoutUtils.computeCentroidOfNodes3D(panel.network.selection.nodeEnumeration(true));
			camera.lookAt(centroid);
		}
	}

	public Ogl3DMouseListener getMouseListener3D()
	{
		return mouseListener3D;
	}


	/**
	 * Respond to mouse events.
	 */
	public class Ogl3DMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener
	{


		/**
		 * Tools receive the outer 3D listener through this reference.
		 */
		OGLListener parent;

		public Ogl3DMouseListener(OGLListener3D listener)
		{
			super();
			parent = listener;
		}

		public void keyPressed(KeyEvent e)
		{
			AppFrame.getInstance().getTool().keyPressed(e, parent);
			// After each forwarded event the frame takes the tool's cursor, since the tool may
			// change mode on a key or click.
			AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
		}

		public void keyReleased(KeyEvent e)
		{
			AppFrame.getInstance().getTool().keyReleased(e, parent);
			AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
		}

		public void mouseClicked(MouseEvent e)
		{
			AppFrame.getInstance().getTool().mouseClicked(e, parent);
		}

		public float[] getMousePos()
		{
			// The stored mouse position as x, y and a z of 0.
			float[] output = new float[]
					{
							mouse_x, mouse_y, 0
					};
			return output;
		}

		public void mousePressed(MouseEvent e)
		{
			// Asking for focus on press lets key events reach the canvas after a click.
			panel.canvas.requestFocus();
			if (SwingUtilities.isLeftMouseButton(e))
			{
				isLeftMouseButtonDown = true;
			}
			AppFrame.getInstance().getTool().mousePressed(e, parent);
			AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
			e.consume();
		}

		public void mouseReleased(MouseEvent e)
		{
			// A right-button release opens the panel's popup menu instead of going to the tool.
			if (SwingUtilities.isRightMouseButton(e))
				panel.popup.show(panel.canvas, e.getX(), e.getY());
			else
			{
				AppFrame.getInstance().getTool().mouseReleased(e, parent);
				AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
			}
			e.consume();
		}

		public void mouseEntered(MouseEvent arg0)
		{
			// Focus and tool notification happen only while the application window is active, so
			// an inactive window is not brought forward.
			if (AppFrame.getInstance().isWindowActived())
			{
				panel.canvas.requestFocus();
				AppFrame.getInstance().getTool().mouseEntered(arg0, parent);
				AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
			}
			arg0.consume();
		}

		public void mouseExited(MouseEvent arg0)
		{
			AppFrame.getInstance().getTool().mouseExited(arg0, parent);
			AppFrame.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			arg0.consume();
		}


		public void mouseDragged(MouseEvent e)
		{
			int new_mouse_x, new_mouse_y;
			new_mouse_x = e.getX();
			new_mouse_y = e.getY();
			// The tool runs before mouse_x and mouse_y are updated, so it can compare the stored
			// previous position with the event's new one. moveNodes and getDisplacementVector
			// depend on this order.
			AppFrame.getInstance().getTool().mouseDragged(e, parent);
			AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
			mouse_x = new_mouse_x;
			mouse_y = new_mouse_y;
			panel.canvas.repaint();
			e.consume();
		}

		public void mouseMoved(MouseEvent e)
		{
			mouse_x = e.getX();
			mouse_y = e.getY();

			// mouse_worldSpaceX and mouse_worldSpaceY hold pixel offsets from the canvas centre,
			// not world units: on an 800x600 canvas, (500,200) gives (100,-100).
			int halfwidth = panel.canvas.getWidth() / 2;
			int halfheight = panel.canvas.getHeight() / 2;
			int x = e.getX() - halfwidth;
			int y = e.getY() - halfheight;

			mouse_worldSpaceX = x;
			mouse_worldSpaceY = y;

			// Nodes take priority over edges; an edge is picked only when no node is under the
			// cursor. Rollover events and cursor updates fire only when the hovered object
			// changes.
			Node pickedNode = computePickedNode();
			if (pickedNode != null)
			{
				if (pickedNode != nodeUnderMouseCursor)
				{
					nodeUnderMouseCursor = pickedNode;
					AppFrame.getInstance().rolloverEvent(parent.panel, pickedNode);
					AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
				}
				interactionUnderMouseCursor = null;
				panel.canvas.repaint();
			}
			else
			{
				nodeUnderMouseCursor = null;
				Interaction pickedInteraction = computePickedInteraction();
				if (pickedInteraction != null)
				{
					if (pickedInteraction != interactionUnderMouseCursor)
					{
						interactionUnderMouseCursor = pickedInteraction;
						AppFrame.getInstance().rolloverEvent(parent.panel, pickedInteraction);
						AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
					}
					panel.canvas.repaint();
				}
				else
				{
					interactionUnderMouseCursor = null;
					AppFrame.getInstance().rolloverEvent(parent.panel);
					AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
				}
			}
			AppFrame.getInstance().getTool().mouseMoved(e, parent);
			e.consume();
		}


		public void mouseWheelMoved(MouseWheelEvent e)
		{
			AppFrame.getInstance().getTool().mouseWheelMoved(e, parent);
			e.consume();
		}
	}

	public Vector3D getDisplacementVector(Point3D distalPoint,
	                                      int newMouseX,
	                                      int newMouseY)
	{
		Point3D ray1Origin = new Point3D();
		Point3D ray2Origin = new Point3D();
		Vector3D ray1Direction = new Vector3D();
		Vector3D ray2Direction = new Vector3D();

		// Casts rays through the stored previous mouse position and the new one; their near-plane
		// start points differ by the drag as seen on the near plane.
		camera.computeRay(mouse_x,
				mouse_y,
				ray1Origin,
				ray1Direction);

		camera.computeRay(newMouseX,
				newMouseY,
				ray2Origin,
				ray2Direction);

		if (distalPoint == null)
		{
			distalPoint = camera.target;
		}

		// Scales the near-plane offset by similar triangles, using the ratio of the dragged
		// point's distance to the near-plane point's distance. With a 0.01 offset, a near point 1
		// unit away and a node 500 units away, the move is 5 units, which keeps the point under
		// the cursor. A null point uses the camera target's depth.
		Vector3D displacement =
				Vector3D.mult(Point3D.diff(ray2Origin, ray1Origin),
						Point3D.diff(distalPoint, camera.position).length() / Point3D.diff(ray1Origin, camera.position).length());

		return displacement;
	}

	public void moveNodes(int new_mouse_x, int new_mouse_y)
	{
		// The drag is computed at the depth of the last picked node, so that node follows the
		// cursor exactly and other selected nodes move by the same vector.
		Node pickedPoint = panel.paneldata.getPick();
		Point3D distalPoint = null;
		if (pickedPoint != null)
		{
			distalPoint = new Point3D(pickedPoint.xPos, pickedPoint.yPos, pickedPoint.zPos);
		}
		Vector3D displacement = getDisplacementVector(distalPoint, new_mouse_x, new_mouse_y);
		if (panel.network.selection.nodeSize() > 0 || panel.network.selection.subsetSize() > 0)
		{
			// Non-subnode names are moved
			Enumeration<Node> i = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
			while (i.hasMoreElements())
			{
				Node p = i.nextElement();
				p.xPos += displacement.x();
				p.yPos += displacement.y();
				p.zPos += displacement.z();
				// After each move the panel applies its position constraints to the node.
				panel.paneldata.checkConstraints(p);
			}
			// Parent node names are moved
			Enumeration<ParentedNetworkSubset> e1 = panel.network.selection.subsetEnumeration();
			while (e1.hasMoreElements())
			{
				Node p = e1.nextElement().parentNode;
				p.xPos += displacement.x();
				p.yPos += displacement.y();
				p.zPos += displacement.z();
				panel.paneldata.checkConstraints(p);
			}
		}
	}

	/**
	 * @return the node under the mouse cursor.
	 */
	public Node computePickedNode()
	{

		Point3D rayOrigin = new Point3D(0, 0, 0);
		Vector3D rayDirection = new Vector3D(0, 0, 0);

		camera.computeRay(mouse_x, mouse_y, rayOrigin, rayDirection);

		// A second point along the ray, so the ray can be treated as a line through two points.
		Point3D aSecondPointOnTheRay = Point3D.sum(rayOrigin, rayDirection);

		boolean candidateFound = false;
		float distanceSquaredFromCameraToCandidateNode = 0;

		Node candidateNode = null;
		Enumeration<Node> proteins = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);

		while (proteins.hasMoreElements())
		{
			Node n = proteins.nextElement();
			if (n.visible())
			{
				Point3D nodeCentre = new Point3D(n.xPos, n.yPos, n.zPos);

				float distanceSquaredFromRayToNodeCentre =
						distanceSquaredFromPointToLine(
								rayOrigin,
								aSecondPointOnTheRay,
								nodeCentre
						);

				// Candidate selected node's bounding spherical "mouse radius" is the
				// max of its two dimensions.
				float nodeRadius =
						Math.max(n.nodeAppearance.getHeight(true), n.nodeAppearance.getWidth(true));
				if (distanceSquaredFromRayToNodeCentre < nodeRadius * nodeRadius)
				{
					// Check to make sure this node is not behind the camera.
					Vector3D cameraDirection = Point3D.diff(camera.target, camera.position);
					Vector3D nodeCentre_minus_cameraCentre = Point3D.diff(nodeCentre, camera.position);
					// A node is picked only if it lies in front of the camera (positive dot
					// product with the view direction); among hits, the one nearest the camera
					// wins.
					if (Vector3D.dot(nodeCentre_minus_cameraCentre, cameraDirection) > 0)
					{
						float distanceSquaredFromCameraToNode = nodeCentre_minus_cameraCentre.lengthSquared();
						if (!candidateFound ||
								distanceSquaredFromCameraToNode < distanceSquaredFromCameraToCandidateNode)
						{
							candidateFound = true;
							distanceSquaredFromCameraToCandidateNode = distanceSquaredFromCameraToNode;
							candidateNode = n;
						}
					}
				}
			}
		}

		// Do the ParentNodes
		Iterator<ParentNode> proteins1 = panel.oglListener.visibleParentNodes.iterator();
		while (proteins1.hasNext())
		{
			ParentNode n = proteins1.next();
			if (n.visible())
			{

				Point3D nodeCentre = new Point3D(n.xPos, n.yPos, n.zPos);

				float distanceSquaredFromRayToNodeCentre =
						distanceSquaredFromPointToLine(
								rayOrigin,
								aSecondPointOnTheRay,
								nodeCentre
						);

				// Candidate selected node's bounding spherical "mouse radius" is the
				// max of its two dimensions.
				float nodeRadius =
						Math.max(n.nodeAppearance.getHeight(true), n.nodeAppearance.getWidth(true));
				if (distanceSquaredFromRayToNodeCentre < nodeRadius * nodeRadius)
				{
					// Check to make sure this node is not behind the camera.
					Vector3D cameraDirection = Point3D.diff(camera.target, camera.position);
					Vector3D nodeCentre_minus_cameraCentre = Point3D.diff(nodeCentre, camera.position);
					if (Vector3D.dot(nodeCentre_minus_cameraCentre, cameraDirection) > 0)
					{
						float distanceSquaredFromCameraToNode = nodeCentre_minus_cameraCentre.lengthSquared();
						if (!candidateFound ||
								distanceSquaredFromCameraToNode < distanceSquaredFromCameraToCandidateNode)
						{
							candidateFound = true;
							distanceSquaredFromCameraToCandidateNode = distanceSquaredFromCameraToNode;
							candidateNode = n;
						}
					}
				}
			}
		}
		return candidateNode;
	}

	/**
	 * Compute the piecewise linear approximation of an arbitrary (3D) Bezier with a complete binary
	 * tree where, at each level, we bisect the Bezier span.
	 */
	protected Line2D[] approximateBezier(QuadCurve3D bezier, int depth)
	{
		assert (depth > 0);

		int[] pixel1 = new int[2];
		int[] pixel2 = new int[2];

		QuadCurve3D left = new QuadCurve3D.Float();
		QuadCurve3D right = new QuadCurve3D.Float();
		// Each level splits the curve in half. Depth 1 returns the two halves as screen-space
		// chords, so depth d gives 2 to the power d segments, for example 16 for depth 4.
		bezier.subdivide(left, right);
		if (depth == 1)
		{
			// Project p1 to the screen coordinates.
			camera.computePixel(left.getP1(), pixel1);
			camera.computePixel(left.getP2(), pixel2);
			Point2D p1 = new Point2D.Float(pixel1[0], pixel1[1]);
			Point2D p2 = new Point2D.Float(pixel2[0], pixel2[1]);
			Line2D leftLine = new Line2D.Float(p1, p2);
			camera.computePixel(right.getP1(), pixel1);
			camera.computePixel(right.getP2(), pixel2);
			p1 = new Point2D.Float(pixel1[0], pixel1[1]);
			p2 = new Point2D.Float(pixel2[0], pixel2[1]);
			Line2D rightLine = new Line2D.Float(p1, p2);
			return new Line2D[]
					{
							leftLine, rightLine
					};
		}
		else
		{
			// The left half's segments fill the first half of the array and the right half's fill
			// the rest, which keeps the segments in curve order.
			Line2D[] segments = new Line2D[(int) Math.pow(2, depth)];
			Line2D[] leftSegments = approximateBezier(left, depth - 1);
			Line2D[] rightSegments = approximateBezier(right, depth - 1);
			// Guaranteed not to be null by definition.
			int i;
			for (i = 0; i < leftSegments.length; i++)
			{
				segments[i] = leftSegments[i];
			}
			for (int j = 0; j < rightSegments.length; j++)
			{
				segments[i + j] = rightSegments[j];
			}
			return segments;
		}
	}

	public Interaction computePickedInteraction()
	{
		Interaction output = null;
		// An edge must come within 10 pixels of the cursor, and the closest edge seen so far wins.
		float minDistance = 10;
		Point2D point = new Point2D.Float(mouse_x, mouse_y);

		Enumeration<Interaction> i = panel.network.edgeEnumeration();
		while (i.hasMoreElements())
		{
			Interaction interaction = i.nextElement();
			Node node1 = interaction.node1;
			Node node2 = interaction.node2;
			if (node1 != node2)
			{
				if (node1.visible() && node2.visible())
				{
					if (interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT)
					{
						Point3D a = new Point3D(node1.xPos, node1.yPos, node1.zPos);
						Point3D b = new Point3D(node2.xPos, node2.yPos, node2.zPos);
						int[] acoord = new int[2];
						camera.computePixel(a, acoord);
						int[] bcoord = new int[2];
						camera.computePixel(b, bcoord);
						// These points are in pixel coordinates.
						Line2D tempLine = new Line2D.Float(acoord[0], acoord[1], bcoord[0], bcoord[1]);
						double distance = tempLine.ptSegDist(point);
						if (distance < minDistance)
						{
							output = interaction;
							minDistance = (float) distance;
						}
					}
					if (interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC ||
							interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
					{
						// Curves are approximated at the same granularity as drawEdge samples
						// them: 2 segments for segmented and 16 for smooth quadratics.
						int granularity;
						if (interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED)
						{
							granularity = 1;
						}
						else
						{
							assert (interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC);
							granularity = 4;
						}
						Point3D c = getControlPoint(node1, node2, interaction.edgeAppearance);
						QuadCurve3D curve = new QuadCurve3D.Float(node1.xPos, node1.yPos, node1.zPos, c.x(), c.y(), c.z(), node2.xPos, node2.yPos, node2.zPos);
						Line2D[] segments = approximateBezier(curve, granularity);
						for (int j = 0; j < segments.length; j++)
						{
							// Determine distance from each piecewise linear element to the current mouse location.
							// If it is smaller than the current minimum distance, choose / update this as the
							// picked segment (associated with the picked interaction).
							float distance = (float) segments[j].ptSegDist(point);
							if (distance < minDistance)
							{
								output = interaction;
								minDistance = distance;
							}
						}
					}
				}
			}
			else
			{
				if (node1.visible())
				{
					// Check the ellipse radius.
					int radius = node1.nodeAppearance.getHeight(true);
					// The loop's centre (h,k) is a node height above the node, and the loop's
					// top-left corner sets the projected semi-axes a and b.
					Point3D hk = new Point3D(node1.xPos, node1.yPos + radius, node1.zPos);
					int[] hkCoord = new int[2];
					camera.computePixel(hk, hkCoord);
					Point3D topLeft = new Point3D(node1.xPos - radius, node1.yPos + 2 * radius, node1.zPos);
					int[] topLeftCoord = new int[2];
					camera.computePixel(topLeft, topLeftCoord);
					float a = Math.abs(hkCoord[0] - topLeftCoord[0]);
					float b = Math.abs(hkCoord[1] - topLeftCoord[1]);
					// H = hkCoord[0], K = hkCoord[1]
					// Now check if (x-h)squared/asquared + (y-k)squared/bsquared is close to 1
					float xMinusH = mouse_x - hkCoord[0];
					float yMinusK = mouse_y - hkCoord[1];
					// A zero axis is replaced by 1 to avoid dividing by zero when the loop
					// projects to a line.
					if (a == 0) a = 1;
					float xMinusHSquareByASquare = (xMinusH * xMinusH) / (a * a);
					if (b == 0) b = 1;
					float yMinusKSquareByBSquare = (yMinusK * yMinusK) / (b * b);
					float equals = xMinusHSquareByASquare + yMinusKSquareByBSquare;
					// Accepts a band around the ellipse outline, not its inside. With a=b=20, a
					// cursor 18 pixels right of the centre gives 0.81 and is picked, while 5
					// pixels gives 0.0625 and is not. A hit replaces the current result without
					// lowering minDistance, so a later edge within 10 pixels can still replace it.
					if (equals > (0.5) && equals < 1.5)
					{
						output = interaction;
					}
				}
			}
		}
		return output;
	}


	/*
	 * Perspective camera looking from a position towards a target point.
	 */
	public class Ogl3DCamera extends OGLCamera
	{
		/**
		 * The field of view spans the smaller viewport side. A drag across one viewport radius
		 * orbits 300 degrees. pushThreshold is the closest the target may come when dollying
		 * without pushing it.
		 */
		public static final float fieldOfViewInDegrees = 30.0f;
		public static final float orbitingSpeedInDegreesPerRadius = 300.0f;
		public static final float nearPlane = 1.0f;
		public static final float farPlane = 10000.0f;
		public static final float pushThreshold = 1.3f;

		//
		// State Variables
		//
		private int viewportWidthInPixels = 10;
		private int viewportHeightInPixels = 10;
		private float viewportRadiusInPixels = 5;
		private float sceneRadius = 10;
		public Point3D position = new Point3D();
		public Point3D target = new Point3D();
		public Vector3D up = new Vector3D();
		/**
		 * World up. It is the yaw axis for orbit and the reference lookAt uses to rebuild up.
		 */
		public final Vector3D ground = new Vector3D(0.0f, 1.0f, 0.0f);

		public Ogl3DCamera(OGLGraphPanel panel)
		{
			super(panel);
			reset();
		}

		public void reset()
		{
			float tangent = (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			// At distance r/tan(15 degrees), a sphere of radius r fills the half field of view on
			// the smaller side. The default radius 10 gives about 37.3.
			float distanceFromTarget = sceneRadius / tangent;
			position = new Point3D(0.0f, 0.0f, distanceFromTarget);
			target = new Point3D(0.0f, 0.0f, 0.0f);
			up = ground;
		}

		public void setViewportDimensions(int widthInPixels, int heightInPixels)
		{
			viewportWidthInPixels = widthInPixels;
			viewportHeightInPixels = heightInPixels;
			// Half the smaller side: 300 for an 800x600 viewport.
			viewportRadiusInPixels = (widthInPixels < heightInPixels) ? (0.5f * widthInPixels) : (0.5f * heightInPixels);
		}

		public void setSceneRadius(float radius)
		{
			sceneRadius = radius;
		}

		public void transform(GL gl)
		{
			// Near plane coordinates.
			float tangent = (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			// The near-plane half extent on the smaller side is tan(15 degrees), about 0.268. The
			// other side is stretched by the aspect ratio, so 800x600 gives a frustum of about
			// 0.715 by 0.536.
			float viewportRadius = nearPlane * tangent;
			float viewportWidth, viewportHeight;
			if (viewportWidthInPixels < viewportHeightInPixels)
			{
				viewportWidth = 2 * viewportRadius;
				viewportHeight = viewportWidth * viewportHeightInPixels / viewportWidthInPixels;
			}
			else
			{
				viewportHeight = 2 * viewportRadius;
				viewportWidth = viewportHeight * viewportWidthInPixels / viewportHeightInPixels;
			}

			gl.glFrustum(-0.5f * viewportWidth, 0.5f * viewportWidth,
					-0.5f * viewportHeight, 0.5f * viewportHeight,
					nearPlane, farPlane);

			// View matrix has Z-axis pointing into the screen...
			Matrix4x4 M = new Matrix4x4();
			// The view matrix is multiplied onto the projection right after the frustum, so
			// display must call this with the projection matrix current and freshly loaded.
			M.setToLookAt(position, target, up, false);
			gl.glMultMatrixf(M.m, 0);
		}

		public void orbit(float old_x_pixels, float old_y_pixels, float new_x_pixels, float new_y_pixels)
		{
			// One pixel turns the view by 300/viewportRadius degrees: one degree per pixel at
			// radius 300.
			float pixelsPerDegree = viewportRadiusInPixels / orbitingSpeedInDegreesPerRadius;
			float radiansPerPixel = (1.0f / pixelsPerDegree) * (float) Math.PI / 180.0f;
			Vector3D t2p = Point3D.diff(position, target);
			Matrix4x4 M = new Matrix4x4();
			// Yaws about world up first, then pitches about the camera's new right axis. Up is
			// rotated each time to stay consistent, and the position moves on a sphere around the
			// fixed target.
			M.setToRotation((old_x_pixels - new_x_pixels) * radiansPerPixel, ground);
			t2p = Matrix4x4.mult(M, t2p);
			up = Matrix4x4.mult(M, up);
			Vector3D right = Vector3D.cross(up, t2p).normalized();
			M.setToRotation((old_y_pixels - new_y_pixels) * radiansPerPixel, right);
			t2p = Matrix4x4.mult(M, t2p);
			up = Matrix4x4.mult(M, up);
			position = Point3D.sum(target, t2p);
		}

		public void translateSceneRightAndUp(float delta_x_pixels, float delta_y_pixels)
		{
			Vector3D direction = Point3D.diff(target, position);
			float distanceFromTarget = direction.length();
			direction = direction.normalized();
			// Half the visible width at the target's distance, so a drag across one viewport
			// radius moves the scene by that amount. At distance 1119.6 and radius 300 this is
			// about 300 units, or 1 unit per pixel.
			float translationSpeedInUnitsPerRadius = distanceFromTarget * (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			float pixelsPerUnit = viewportRadiusInPixels / translationSpeedInUnitsPerRadius;
			Vector3D right = Vector3D.cross(direction, up);
			Vector3D translation = Vector3D.sum(Vector3D.mult(right, -delta_x_pixels / pixelsPerUnit),
					Vector3D.mult(up, -delta_y_pixels / pixelsPerUnit));
			// Moving position and target by the same vector pans without changing the view
			// direction.
			position = Point3D.sum(position, translation);
			target = Point3D.sum(target, translation);
		}

		public void dollyCameraForward(float delta_pixels, boolean pushTarget)
		{
			Vector3D direction = Point3D.diff(target, position);
			// Compute current distance from target.
			float distanceFromTarget = direction.length();
			direction = direction.normalized();
			// Compute "speed" in units / radian.
			float translationSpeedInUnitsPerRadius = distanceFromTarget * (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			// Determine pixels / unit.
			float pixelsPerUnit = viewportRadiusInPixels / translationSpeedInUnitsPerRadius;
			// Scale incremental dolly by pixels / unit.
			float dollyDistance = delta_pixels / pixelsPerUnit;
			if (!pushTarget)
			{
				// Decrease distance from target.  Include discrete check such that target doesn't get too close.
				distanceFromTarget -= dollyDistance;
				if (distanceFromTarget < pushThreshold)
				{
					distanceFromTarget = pushThreshold;
				}
			}
			// Keeping distance from target the same or closer, increase the position.
			position = Point3D.sum(position, Vector3D.mult(direction, dollyDistance));
			// The target is rebuilt from the new position along the unchanged direction. When
			// pushing, the distance is unchanged, so the target moves as far as the camera.
			target = Point3D.sum(position, Vector3D.mult(direction, distanceFromTarget));
		}

		public void dollyCameraForwardDiscretely(int discreteSteps, boolean pushTarget)
		{
			Vector3D direction = Point3D.diff(target, position);
			// Compute current distance from target.
			float distanceFromTarget = direction.length();
			direction = direction.normalized();
			// Each step moves 5% of the remaining distance.
			float dollyDistance = (float) ((1.0 - Math.pow(0.95, discreteSteps)) * distanceFromTarget);
			if (!pushTarget)
			{
				// Decrease distance from target.  Include discrete check such that target doesn't get too close.
				distanceFromTarget -= dollyDistance;
				if (distanceFromTarget < pushThreshold)
				{
					distanceFromTarget = pushThreshold;
				}
			}
			// Keeping distance from target the same or closer, increase the position.
			position = Point3D.sum(position, Vector3D.mult(direction, dollyDistance));
			target = Point3D.sum(position, Vector3D.mult(direction, distanceFromTarget));
		}

		public void lookAtSelection()
		{
			Point3D centroid = NetworkLayoutUtils.computeCentroidOfNodes3D(panel.network.selection.nodeEnumeration(true));
			lookAt(centroid);
		}

		public void lookAt(Point3D p)
		{
			// The position stays fixed and only the view turns. Up is rebuilt at right angles to
			// the new direction, using ground; a target straight above or below the camera makes
			// the cross product zero.
			target = p;
			Vector3D direction = Point3D.diff(target, position).normalized();
			Vector3D right = Vector3D.cross(direction, ground).normalized();
			up = Vector3D.cross(right, direction);
		}

		public void computeRay(int pixel_x, int pixel_y, Point3D rayOrigin, Vector3D rayDirection)
		{
			// Near plane dimensions.
			float tangent = (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			float viewportRadius = nearPlane * tangent;
			// The centre lies between pixels at (size-1)/2, so pixel indices map to pixel centres.
			// Pixel offsets are turned into near-plane units by the ratio of near-plane radius to
			// pixel radius.
			float viewportCentreX = 0.5f * (viewportWidthInPixels - 1);
			float viewportCentreY = 0.5f * (viewportHeightInPixels - 1);
			// Point on near plane.  Flip the y values.
			Point3D p =
					new Point3D((pixel_x - viewportCentreX) * viewportRadius / viewportRadiusInPixels,
							(viewportCentreY - pixel_y) * viewportRadius / viewportRadiusInPixels,
							nearPlane);
			// Compute camera coordinates.
			Vector3D direction = Point3D.diff(target, position).normalized();
			Vector3D right = Vector3D.cross(direction, up);
			Vector3D v = Vector3D.sum(Vector3D.mult(right, p.x()),
					Vector3D.sum(Vector3D.mult(up, p.y()),
							Vector3D.mult(direction, p.z())));
			// The ray starts on the near plane, not at the eye. Up is taken to be unit length and
			// at right angles to the view direction, as reset and lookAt build it.
			rayOrigin.copy(Point3D.sum(position, v));
			rayDirection.copy(v.normalized());
		}

		public float convertPixelLength(Point3D p, float pixelLength)
		{
			Vector3D direction = Point3D.diff(target, position).normalized();
			Vector3D v = Point3D.diff(p, position);
			float z = Vector3D.dot(v, direction);
			float tangent = (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			// The world length that covers pixelLength pixels at the depth of p: at depth 1119.6
			// with radius 300, 10 pixels is about 10 units. Points behind the camera give a
			// negative length.
			return pixelLength * z * tangent / viewportRadiusInPixels;
		}

		public float computePixel(Point3D p, int[] pixel_coordinates)
		{
			Vector3D direction = Point3D.diff(target, position).normalized();
			Vector3D right = Vector3D.cross(direction, up);
			Vector3D v = Point3D.diff(p, position);
			float x = Vector3D.dot(v, right);
			float y = Vector3D.dot(v, up);
			float z = Vector3D.dot(v, direction);
			// This inverts computeRay for a point at depth z. The pixels mean something only for
			// positive z; z of zero gives infinite coordinates, and negative z mirrors the point.
			// The depth is returned so callers can check it.
			float k = 1 / z;
			// Near plane dimensions.
			float tangent = (float) Math.tan(fieldOfViewInDegrees * 0.5f * (float) Math.PI / 180.0f);
			float viewportRadius = nearPlane * tangent;
			float viewportCentreX = 0.5f * (viewportWidthInPixels - 1);
			float viewportCentreY = 0.5f * (viewportHeightInPixels - 1);
			pixel_coordinates[0] = (int) (k * viewportRadiusInPixels * x / (viewportRadius) + viewportCentreX + 0.5f);
			pixel_coordinates[1] = (int) (viewportCentreY - k * viewportRadiusInPixels * y / (viewportRadius) + 0.5f);
			return z;
		}
	};

	public void clearMemory()
	{
		// Detaches the motion and button listeners and drops references to the panel, network and
		// other shared objects held by this listener.
		panel.canvas.removeMouseMotionListener(mouseListener3D);
		panel.canvas.removeMouseListener(mouseListener3D);
		interactionUnderMouseCursor = null;
		nodeUnderMouseCursor = null;
		panel = null;
		network = null;
		mouseListener = null;
		saveFileChooser = null;
	}
}
