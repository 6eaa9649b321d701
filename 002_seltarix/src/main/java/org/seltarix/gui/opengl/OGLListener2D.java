/*
 * Draws a network of nodes and edges in a flat OpenGL view that can be zoomed and panned, and
 * exports that view as SVG, PDF, BMP, JPG or TIF files. init compiles a filled and an outlined
 * display list for each node shape, and reshape sets a pixel-sized orthographic projection centred
 * on the origin. display and displayScene then draw, in order: edge halos, edges, nodes, selection
 * marks, labels and the current tool. The inner OglMouseListener passes mouse events to the
 * application's current tool and does hover picking, using the inner camera to turn pixels into
 * world coordinates. The volatile captureScreen flag is set by setExportFile and consumed by
 * display; while it is set, state changes are mirrored into gl2ps so that exports match the
 * screen.
 */
package org.seltarix.gui.opengl;

import com.sun.opengl.util.BufferUtil;
import com.sun.opengl.util.GLUT;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.media.opengl.DebugGL;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellator;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.seltarix.AppFrame;
import org.seltarix.DebugMode;
import org.seltarix.Preferences;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.datastructure.NodeRenderSettings;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.file.Exporter;
import org.seltarix.file.FileNameExtensionFilter;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.math.Point2D;
import org.seltarix.math.Point3D;
import org.seltarix.math.Rectangle2D;
import org.seltarix.math.Vector2D;

/**
 * Manages all functionality for 2D mode for network graphics rendering.
 */
public class OGLListener2D extends OGLListener {

    /**
     * Last drawable size passed to reshape, in pixels.
     */
    protected int width, height;
    /**
     * Clear-colour mode, read only in init: 5 gives opaque white, any other value gives
     * transparent black, so a change takes effect only when init next runs.
     */
    protected int background;

    /**
     * Created only when the constructor's is2D flag is true; reshape, displayScene and the mouse
     * listener call it without a null check, so they depend on that flag.
     */
    public Ogl2DCamera camera;

    /**
     * Set by the first reshape so that its one-time block runs just once per listener.
     */
    private boolean isCameraInitialized = false;

    /**
     * Shared by all instances and created lazily by the first init; the label and export code
     * calls it for bitmap text, so init must have run before any drawing.
     */
    protected static GLUT glut = null;
    /** The utility library. */
    protected static GLU glu = null;
    /** Start/stop screen capture flag. */
    public volatile boolean captureScreen;
    public volatile boolean printScreen;

    /** File type to capture screen (svg, bmp). */
    protected String filetype;
    /** File name to capture screen. */
    protected String filename;
    /**
     * Mouse listener in 2D.
     */
    public OglMouseListener mouseListener;

    /**
     * Rebuilt on each setExportFile call, so no chooser state carries over between exports apart
     * from the remembered folder preference.
     */
    protected JFileChooser saveFileChooser;

    boolean isControlKeyDown = false;
    boolean isLeftMouseButtonDown = false;

    /**
     * World-space edges of the visible area, cached by validateCameraCoordinates and read by
     * isPointOutsideViewport; they are only meaningful while cameraCoordinatesValid is true.
     */
    private float left = 0.0f;
    private float right = 0.0f;
    private float top = 0.0f;
    private float bottom = 0.0f;

    /**
     * Cleared at the start of every displayScene pass, so the cached viewport edges are recomputed
     * after any zoom or pan since the last frame.
     */
    public boolean cameraCoordinatesValid = false;

    /**
     * In 2D mode, registers a single OglMouseListener for motion, button and wheel events on the
     * panel's canvas, so that one object sees every mouse event and can keep hover and drag state
     * consistent.
     */
    public OGLListener2D(
            OGLGraphPanel graphPanel,
            boolean is2D
            ) {
        panel = graphPanel;
        network = panel.getNetwork();

        if (is2D) {
            camera = new Ogl2DCamera(graphPanel);
            mouseListener = new OglMouseListener(this);
            panel.canvas.addMouseMotionListener(mouseListener);
            panel.canvas.addMouseListener(mouseListener);
            panel.canvas.addMouseWheelListener(mouseListener);
        }
        // Defaults to the white clear colour used by init.
        background = 5;

        // One GLU instance is shared by all listeners; the first constructor creates it, and
        // compileGLUPolygon needs it before init compiles any list.
        if (glu == null) {
            glu = new GLU();
        }
    }

    /**
     * Compiles and adds a display list.
     * @param gl The OpenGL graphics context.
     * @param vertices Vertex locations of the polygon.
     * @param listNumber Display list number.
     * @param boundaryOnly If we are only rendering boundaries or filling in
     * polygons.
     */
    protected void compileGLUPolygon(GL gl, double vertices[][], int listNumber, int boundaryOnly) {
        // Frees any earlier contents under this list number first, so a repeated init, for example
        // after a context is recreated, rebuilds the list instead of keeping stale geometry;
        // GL_COMPILE records the commands without drawing them now.
        gl.glDeleteLists(listNumber, 1);
        gl.glNewList(listNumber, GL.GL_COMPILE);

        // The tessellator splits the possibly concave outline into triangles or boundary loops,
        // and the callback issues the matching GL calls, which are recorded into the open list.
        GLUtessellator tessellator = glu.gluNewTess();
        // Setup callback for the rendering of the series of triangles that comprise the polygon
        TessCallback tessCallBack = new TessCallback(gl, glu);

        glu.gluTessCallback(tessellator, GLU.GLU_TESS_VERTEX, tessCallBack);
        glu.gluTessCallback(tessellator, GLU.GLU_TESS_BEGIN, tessCallBack);
        glu.gluTessCallback(tessellator, GLU.GLU_TESS_END, tessCallBack);
        glu.gluTessCallback(tessellator, GLU.GLU_TESS_ERROR, tessCallBack);
        glu.gluTessCallback(tessellator, GLU.GLU_TESS_COMBINE, tessCallBack);

        // With the positive winding rule, only regions with a winding number above zero count as
        // inside, so the direction of a contour matters: a single simple contour traced the other
        // way round would produce no fill.
        glu.gluTessProperty(tessellator, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_POSITIVE);
        // GL_TRUE makes the tessellator emit only the outline as line loops instead of filled
        // triangles; init uses this to pair each filled list with an outline list.
        glu.gluTessProperty(tessellator, GLU.GLU_TESS_BOUNDARY_ONLY, boundaryOnly);


        glu.gluTessBeginPolygon(tessellator, null);
        glu.gluTessBeginContour(tessellator);

        // Add all vertices
        for (int i = 0; i < vertices.length; i++) {
            // Each vertex array serves both as the coordinates GLU reads (x, y and z, so three
            // doubles) and as the data handed back to the vertex callback.
            glu.gluTessVertex(tessellator, vertices[i], 0, vertices[i]);
        }

        glu.gluTessEndContour(tessellator);
        glu.gluTessEndPolygon(tessellator);

        // Only commands issued between glNewList and glEndList are recorded, so the whole
        // tessellation must finish before the list is closed.
        gl.glEndList();
    }

    /**
     * Called by the drawable immediately after the OpenGL context is
     * initialized; for a GLCanvas, this is during the first call to
     * paint(). Can be used to perform one-time OpenGL-specific
     * initialization such as setting up lights and display lists.
     *
     * @param drawable GLAutoDrawable object.
     */
    @Override
    public void init(GLAutoDrawable drawable) {
        // DEBUG OpenGL pipeline
        if (DebugMode.ON) {
            // The debug wrapper has to be installed before gl is fetched below, so that every
            // later call in init goes through it and GL errors surface at the call that caused
            // them.
            drawable.setGL(new DebugGL(drawable.getGL()));

            System.out.println(drawable.getGL().glGetString(GL.GL_VERSION));
        }

        GL gl = drawable.getGL();

        // Set background color
        if (background == 5) {
            // Mode 5 clears to opaque white; any other mode clears to fully transparent black.
            gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        gl.glColor3f(0, 0, 0);
        // Flat shading gives each primitive one colour, which suits the single-colour node and
        // edge shapes.
        gl.glShadeModel(GL.GL_FLAT);

        // Enables the one-dimensional evaluator for three-component vertices; drawEdge loads curve
        // control points with glMap1f and needs this enabled, otherwise glEvalCoord1f would
        // produce no curve vertices.
        gl.glEnable(GL.GL_MAP1_VERTEX_3);

        // Flip upside down to get top left at (minX, maxY)
        gl.glScalef(1.0F, -1.0F, 1.0f);

        // Created once and shared, like glu, for bitmap text in labels and in the fast-forward
        // counter.
        if (glut == null) {
            glut = new GLUT();
        }

        //GLUT Polygon
        //2, 3 and 4, 5 are ellipses
        compileGLUPolygon(gl, Shapes.ELLIPSE_VERTICES, 2, GL.GL_FALSE);
        // Each shape gets a filled list (boundary flag false) followed by an outline list
        // (boundary flag true); drawNode picks these fixed numbers in pairs, and drawEdge calls 3
        // and 5 directly for self-loops, so renumbering means changing those calls too.
        compileGLUPolygon(gl, Shapes.ELLIPSE_VERTICES, 3, GL.GL_TRUE);
        // Higher-resolution ellipses, chosen by drawNode when a node is more than 17 pixels wide
        // or tall on screen.
        compileGLUPolygon(gl, Shapes.ELLIPSE_VERTICES_HIRES, 4, GL.GL_FALSE);
        compileGLUPolygon(gl, Shapes.ELLIPSE_VERTICES_HIRES, 5, GL.GL_TRUE);

        //6, 7 are rectangles
        compileGLUPolygon(gl, Shapes.RECTANGLE_VERTICES, 6, GL.GL_FALSE);
        compileGLUPolygon(gl, Shapes.RECTANGLE_VERTICES, 7, GL.GL_TRUE);

        //8, 9 upright triangles
        compileGLUPolygon(gl, Shapes.TRIANGLE_UP_VERTICES, 8, GL.GL_FALSE);
        compileGLUPolygon(gl, Shapes.TRIANGLE_UP_VERTICES, 9, GL.GL_TRUE);

        //10, 11 inverted triangles
        compileGLUPolygon(gl, Shapes.TRIANGLE_DOWN_VERTICES, 10, GL.GL_FALSE);
        compileGLUPolygon(gl, Shapes.TRIANGLE_DOWN_VERTICES, 11, GL.GL_TRUE);

        //12, 13 diamonds
        compileGLUPolygon(gl, Shapes.DIAMOND_VERTICES, 12, GL.GL_FALSE);
        compileGLUPolygon(gl, Shapes.DIAMOND_VERTICES, 13, GL.GL_TRUE);

        //14, 15 polygons
        compileGLUPolygon(gl, Shapes.POLYGON_VERTICES, 14, GL.GL_FALSE);
        compileGLUPolygon(gl, Shapes.POLYGON_VERTICES, 15, GL.GL_TRUE);

    }

    /**
     * Number of fast-forward frames shown so far; it is reset to zero by the first normal frame.
     */
    private int ffFrames = 0;

    /**
     * Renders the whole scene.
     * @param drawable GLAutoDrawable object.
     */
    protected void displayScene(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();

        // In fast-forward only a text counter is drawn and the method returns before any network
        // drawing. The counter is post-incremented, so the first such frame reads 0 iterations and
        // the third reads 2.
        if (panel.paneldata.fastForward) {
            setColor(gl, new Color(0, 0, 0));
            // The position is taken through whatever matrices are current, since the camera
            // transform further down is skipped on this path.
            gl.glRasterPos2d(0, 0);
            glut.glutBitmapString(GLUT.BITMAP_HELVETICA_10, "Fast Forward: " + (ffFrames++) + " iterations");

            gl.glFlush();
            return;
        }

        // Any normal frame restarts the fast-forward count.
        ffFrames = 0;

        // Blending is set every frame through the helpers, which also mirror it into gl2ps while
        // capturing. With SRC_ALPHA and ONE_MINUS_SRC_ALPHA, a red edge at alpha 0.25 over white
        // gives 25% red and 75% white.
        if (panel.paneldata.isBlendingOn()) {
            setBlendEnabled(gl, true);
            setBlendFunc(gl, GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            setBlendEnabled(gl, false);
        }

        // Move the camera into world space.
        gl.glLoadIdentity();
        // The identity is loaded just before this, so the zoom and pan are applied fresh each
        // frame rather than stacking up; this also discards init's vertical flip, leaving
        // transform's negative y scale to flip the view.
        camera.transform(gl);

        // Later push and pop calls in drawNode and drawEdge act on the modelview matrix, which now
        // holds the camera transform.
        gl.glMatrixMode(GL.GL_MODELVIEW);

        // Draw the bounding rectangle
        if (panel.paneldata.getShowBoundingBox()) {
            // The box is centred on the world origin and extends half the panel-data width and
            // height on each side, so a width of 800 spans x from -400 to 400.
            drawRectangle(gl,
                    -panel.paneldata.getWidth() / 2,
                    -panel.paneldata.getHeight() / 2,
                    panel.paneldata.getWidth() / 2,
                    panel.paneldata.getHeight() / 2,
                    Color.BLACK,
                    1.0f,
                    GL.GL_LINE_LOOP);
        }

        // Forces isPointOutsideViewport to recompute the viewport edges from this frame's zoom and
        // pan the first time it is called.
        cameraCoordinatesValid = false;
        // Fixed to true, so the halo block below always runs.
        final boolean showTemporarilyHighlightedEdges = true;
        // Draw highlighted edge halos
        if (showTemporarilyHighlightedEdges) {
            Preferences prefs = Preferences.getInstance();
            setColor(gl,
                    prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));

            Enumeration<Interaction> interactions = panel.network.edgeEnumeration();
            while (interactions.hasMoreElements()) {
                Interaction interaction = interactions.nextElement();
                // Halos are passed the edge width plus 9 with tempHighlight false, and only when
                // both endpoints are visible.
                if (interaction.isTemporarilyHighlighted() && interaction.node1.visible() && interaction.node2.visible()) {
                    drawEdge(gl, interaction.node1, interaction.node2, interaction, null, interaction.edgeAppearance.getWidth(true) + 9, 1.0f, false);
                }
            }
        }

        // Draw selection edge halos
        if (panel.paneldata.showSelection) {
            // Selection halos are 5 wider than the edge. They are drawn before the ordinary edges
            // so that the real edge, drawn later on top, covers their middle and leaves a visible
            // rim.
            Enumeration<Interaction> selectedEdges = panel.network.selection.edgeEnumeration();
            while (selectedEdges.hasMoreElements()) {
                Interaction interaction = selectedEdges.nextElement();
                if (interaction.node1.visible() && interaction.node2.visible()) {
                    drawEdge(gl, interaction.node1, interaction.node2, interaction, null, interaction.edgeAppearance.getWidth(true) + 5, 1.0f, false);
                }
            }
        }

        // Draw connecting edges
        Enumeration<Interaction> interactions = network.edgeEnumeration();
        while (interactions.hasMoreElements()) {
            Interaction interaction = interactions.nextElement();

            // With blending on, edges at alpha 0 would be invisible and are skipped; with blending
            // off, alpha has no effect, so every edge goes through drawEdge, which still checks
            // endpoint visibility.
            if (!panel.paneldata.isBlendingOn() || interaction.edgeAppearance.getAlpha(true) > 0) {
                drawEdge(gl, interaction);
            }
        }

        // If a subset is selected, we want to render all of its edges on top
        // of all of the other edges
        Enumeration<ParentedNetworkSubset> selectedSubsetEdges = network.selection.subsetEnumeration();
        // Edges of selected subsets are drawn a second time after all other edges so that they end
        // up on top.
        while (selectedSubsetEdges.hasMoreElements()) {
            ParentedNetworkSubset parentedSubset = selectedSubsetEdges.nextElement();
            ParentNode pnode = parentedSubset.parentNode;

            // The VISIBLE flag limits the list to interactions that take part in the current
            // visible view.
            Vector<Interaction> interactionList = pnode.getInteractionList(Network.nodes_to_consider.VISIBLE);
            for (int j = 0; j < interactionList.size(); j++) {
                drawEdge(gl, interactionList.get(j));
            }
        }

        // drawEdge leaves the line width of the last edge it drew, so it is reset before the node
        // outlines.
        setLineWidth(gl, 1);

        // Rebuilt every frame with only the collapsed, visible parent nodes; computePickedNode
        // walks this same set, so hover picking reflects the last drawn frame.
        visibleParentNodes.clear();

        java.util.Enumeration<ParentedNetworkSubset> subsetEnum = network.subsetEnumeration();
        ParentedNetworkSubset parentedSubset;
        ParentNode parentNode;
        while (subsetEnum.hasMoreElements()) {
            parentedSubset = subsetEnum.nextElement();
            parentNode = parentedSubset.parentNode;
            if (parentNode.getCollapsed() && parentNode.visible()) {
                visibleParentNodes.add(parentNode);
            }
        }

        // Draw all visible nodes
        Node n;
        // Ordinary nodes are drawn first, and parent nodes afterwards from visibleParentNodes, so
        // collapsed subsets appear on top of ordinary nodes.
        Enumeration<Node> nodeEnum = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
        while (nodeEnum.hasMoreElements()) {
            n = nodeEnum.nextElement();
            if (n.visible()) {
                // While capturing, each node's primitives are wrapped in a group tagged with the
                // node id, so each node can be identified in the exported SVG.
                if (captureScreen) { // group the node in the SVG output
                    GLCapture.gl2psSpecial(4, "<g id=\"" + n.id + "\" >");
                }

                drawNode(gl, n);

                if (captureScreen) {
                    GLCapture.gl2psSpecial(4, "</g>");
                }
            }
        }

        // Draw all visible subset nodes
        Iterator<ParentNode> visibleNodeIterator = visibleParentNodes.iterator();
        // Same grouping and drawing as above, for the collapsed subset nodes gathered earlier.
        while (visibleNodeIterator.hasNext()) {
            n = visibleNodeIterator.next();
            if (n.visible()) {
                if (captureScreen) { // group the node in the SVG output
                    GLCapture.gl2psSpecial(4, "<g id=\"" + n.id + "\" >");
                }

                drawNode(gl, n);

                if (captureScreen) {
                    GLCapture.gl2psSpecial(4, "</g>");
                }
            }
        }

        ///////////////////////////////////////////////////
        ///// DRAW BOXES AROUND SELECTED/SLICED NODES /////
        /////////////////////////////////////////////////

        // Draw boxes around nodes
        setLineWidth(gl, 2);
        // All selection marks share one colour, taken from setColorByCycle, and a line width of 2.
        setColorByCycle(gl);

        if (panel.paneldata.showSelection) {

            Enumeration<Node> selectedNodes =
                    panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);

            while (selectedNodes.hasMoreElements()) {
                n = selectedNodes.nextElement();
                if (n.visible()) {
                    // The node's full height and width are passed, and drawBox treats them as
                    // half-extents from the centre.
                    drawBox(gl, n.xPos, n.yPos, n.nodeAppearance.getHeight(true), n.nodeAppearance.getWidth(true));
                }
            }

            Enumeration<ParentedNetworkSubset> selectedSubsets =
                    panel.network.selection.subsetEnumeration();

            while (selectedSubsets.hasMoreElements()) {
                // A selected subset is marked at its parent node.
                n = selectedSubsets.nextElement().parentNode;
                if (n.visible()) {
                    drawBox(gl, n.xPos, n.yPos, n.nodeAppearance.getHeight(true), n.nodeAppearance.getWidth(true));
                }
            }

        }


        ///////////////////////
        ///// RENDER TEXT /////
        ///////////////////////

        gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);

        // Text sizes are given in world units and divided by the zoom, so labels keep a fixed size
        // in pixels. At zoom 2, the label height is 4.5, halfBufferUnit is 0.5 and bufferUnit is
        // 1.
        setLineWidth(gl, 1);
        float height = (float) (9.0f / panel.paneldata.zoom2D);
        float halfBufferUnit = 1.0f / panel.paneldata.zoom2D;
        float bufferUnit = 2.0f * halfBufferUnit;

        //Non-parent labels
        Enumeration<Node> labelNodeEnum = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
        while (labelNodeEnum.hasMoreElements()) {
            n = labelNodeEnum.nextElement();
            // Only nodes whose appearance asks for a label are labelled here; the hovered node is
            // handled separately below.
            if (n.visible() && n.nodeAppearance.isLabelShown(true)) {
                drawLabel(gl, n, height, bufferUnit, halfBufferUnit, drawable);
            }
        }

        //Parent labels
        Iterator<ParentNode> visibleLabelIterator = visibleParentNodes.iterator();
        while (visibleLabelIterator.hasNext()) {
            n = visibleLabelIterator.next();
            if (n.visible()) {
                if (n.nodeAppearance.isLabelShown(true)) {
                    drawLabel(gl, n, height, bufferUnit, halfBufferUnit, drawable);
                }
            }
        }

        //Display the label of node under mouse cursor
        if (nodeUnderMouseCursor != null) {
            // The hovered node is always labelled, even if its appearance hides labels; if it
            // already has one, the label is drawn a second time in the same place.
            drawLabel(gl, nodeUnderMouseCursor, height, bufferUnit, halfBufferUnit, drawable);
        }

        if (interactionUnderMouseCursor != null) {
            // The hovered edge's label is drawn at the mouse position, as getLabelPosition
            // arranges.
            drawLabel(gl, interactionUnderMouseCursor);
        }

        //Draw the tool
        AppFrame.getInstance().getTool().draw(gl, glut, this);

        // Flush all drawing operations to the graphics card
        gl.glFlush();
    }

    /**
     * Draws one frame, handling a pending export first. When captureScreen is set and gl2ps loads,
     * the scene is drawn once under capture; SVG, BMP and PDF are then written through gl2ps,
     * while JPG and TIF are read back from the frame buffer. Every branch clears captureScreen
     * before the normal clear-and-draw at the end, so an export is attempted only once per
     * request.
     */
    public void display(GLAutoDrawable drawable) {
        GL gl = drawable.getGL();
        if (captureScreen) {
            try {

                // GLCapture.init reports whether the native gl2ps library could be loaded; if it
                // could not, an error dialog is shown instead of an export.
                if (GLCapture.init()) {
                    displayScene(drawable);

                    //For SVG, BMP, PDF, use the gl2ps-based export
                    if (filetype != null && (filetype.equalsIgnoreCase("svg") || filetype.equalsIgnoreCase("bmp") || filetype.equalsIgnoreCase("pdf"))) {
                        captureScreen = false;
                        exportImage(filetype, drawable);
                    } //BufferedImage method
                    else if (filetype != null && (filetype.equalsIgnoreCase("jpg") || filetype.equalsIgnoreCase("tif"))) {
                        captureScreen = false;
                        // Reads the back buffer that displayScene has just drawn into, before the
                        // buffers are swapped.
                        BufferedImage img = writeBufferToFile(drawable);
                        exportImage(filetype, (Image) img);
                    }

                    // Also clears the flag when the file type matches none of the branches, so an
                    // unknown type is not retried every frame.
                    captureScreen = false;
                } else {
                    captureScreen = false;
                    JOptionPane.showMessageDialog(panel.canvas, "Unable to load native library gl2ps", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                // On any failure the user sees the file type that was attempted, the flag is
                // cleared and the panel's start method is called.
                e.printStackTrace();
                JOptionPane.showMessageDialog(panel.canvas, "Error in exporting to " + filetype, "Error", JOptionPane.ERROR_MESSAGE);
                captureScreen = false;
                panel.start();
            }
        }

        // Clears the buffers
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        // The normal on-screen frame, drawn after an export as well, so the display is refreshed
        // either way.
        displayScene(drawable);
    }

    /**
     * Invoked when the drawable has been resized. From GLListener.
     * @param drawable GLAutoDrawable object.
     * @param x X dimension.
     * @param y Y dimension.
     * @param width Window width.
     * @param height Window height.
     */
    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        // The projection is rebuilt from scratch on each resize; the zoom and pan live in the
        // modelview matrix and are handled by camera.transform.
        GL gl = drawable.getGL();
        gl.glMatrixMode(GL.GL_PROJECTION);
        gl.glLoadIdentity();
        this.width = width;
        this.height = height;

        // computePoint and validateCameraCoordinates need the pixel size of the view, so it is
        // passed to the camera before any picking happens.
        camera.setViewportDimensions(width, height);

        // Runs only on the first reshape; isCameraInitialized stays true afterwards.
        if (!this.isCameraInitialized) {
            Rectangle2D rect = NetworkLayoutUtils.getBoundingRectangle((Vector) null); // Obsolete
            if (rect.isEmpty()) {
                rect.bound(new Point2D(0, 0));
            }

            Vector2D margin = new Vector2D(10, 10);
            rect.bound(Point2D.diff(rect.getMin(), margin));
            rect.bound(Point2D.sum(rect.getMax(), margin));
            isCameraInitialized = true;
        }

        // One ortho unit equals one pixel, centred on the origin. Integer division applies: an
        // 800x600 view spans -400 to 400 by -300 to 300, while an 801-pixel width still gives -400
        // to 400.
        glu.gluOrtho2D(-(width) / 2, (width) / 2, -(height) / 2, (height) / 2);

        // Returns to the modelview matrix so that displayScene's matrix calls affect the camera
        // and objects, not the projection.
        gl.glMatrixMode(GL.GL_MODELVIEW);
        // The viewport covers the whole drawable.
        gl.glViewport(0, 0, width, height);
    }

    /**
     * Called by the drawable during the first repaint after the display mode
     * has been changed. From GLListener interface.
     * @param drawable GLAutoDrawable object.
     * @param modeChanged If display mode was changed.
     * @param deviceChanged Device changed flag.
     */
    @Override
    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
        // Obsolete but required in interface
    }

    ///////////// EDGE DRAWING ///////////////

    protected void setBlendEnabled(GL gl, boolean enable) {
        // Blend state is mirrored into gl2ps while capturing, so that exported primitives carry
        // the same blending as the screen.
        if (enable) {
            gl.glEnable(GL.GL_BLEND);
            if (captureScreen) {
                GLCapture.gl2psEnable(GL.GL_BLEND);
            }
        } else {
            gl.glDisable(GL.GL_BLEND);
            if (captureScreen) {
                GLCapture.gl2psDisable(GL.GL_BLEND);
            }
        }
    }

    /**
     * Disabling also turns stippling off in gl2ps, but enabling turns it on in gl2ps only through
     * setLineStipple, so callers must call setLineStipple after enabling, as drawEdge does.
     */
    protected void setLineStippleEnabled(GL gl, boolean enable) {
        if (enable) {
            gl.glEnable(GL.GL_LINE_STIPPLE);
        } else {
            gl.glDisable(GL.GL_LINE_STIPPLE);
            if (captureScreen) {
                // 3: gl2ps line stipple mode
                GLCapture.gl2psDisable(3);
            }
        }
    }

    /**
     * The blend factors are mirrored into gl2ps while capturing, like the enable flag.
     */
    protected void setBlendFunc(GL gl, int sfactor, int dfactor) {
        gl.glBlendFunc(sfactor, dfactor);
        if (captureScreen) {
            GLCapture.gl2psBlendFunc(sfactor, dfactor);
        }
    }

    //Allow for OGL and GL2PS
    protected void setLineWidth(GL gl, float width) {
        // Line width goes both to OpenGL and, during capture, to gl2ps, whose recorded width would
        // otherwise not follow.
        gl.glLineWidth(width);
        if (captureScreen) {
            GLCapture.gl2psLineWidth(width);
        }
    }

    /**
     * The pattern is a 16-bit on/off mask; with a factor of 1 each bit covers one pixel along the
     * line.
     */
    protected void setLineStipple(GL gl, int factor, short pattern) {
        gl.glLineStipple(factor, pattern);
        if (captureScreen) {
            // 3: gl2ps line stipple mode
            GLCapture.gl2psEnable(3);
        }
    }

    /**
     * Draws the selection box around node.
     * @param gl The OpenGL graphics context.
     * @param x X position in space.
     * @param y Y position in space.
     * @param height Edge height.
     * @param width Edge width.
     */
    private void drawBox(GL gl, float x, float y, int height, int width) {
        // Draws four short diagonal strokes that cut the corners of a box reaching width and
        // height from the centre. For an 8x8 node at the origin, one stroke runs from (-2.4, -8)
        // to (-8, -2.4).
        float size = .3f;
        float widthXSize = width * size;
        float heightXSize = height * size;
        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(x - widthXSize, y - height);
        gl.glVertex2f(x - width, y - heightXSize);
        gl.glEnd();
        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(x - width, y + heightXSize);
        gl.glVertex2f(x - widthXSize, y + height);
        gl.glEnd();
        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(x + width, y + heightXSize);
        gl.glVertex2f(x + widthXSize, y + height);
        gl.glEnd();
        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(x + width, y - heightXSize);
        gl.glVertex2f(x + widthXSize, y - height);
        gl.glEnd();
    }

    /**
     * Draws an edge between two nodes.
     * @param gl The OpenGL graphics context.
     * @param node1
     * @param node2
     * @param edge
     * @param color
     * @param width
     * @param alpha
     * @param tempHighlight Edge is temporarily highlighted.
     */
    protected void drawEdge(GL gl, Node node1, Node node2, Interaction edge, Color color, int width, float alpha, boolean tempHighlight) {
        // Three control points of (x, y, z), which is the layout glMap1f and the getX and setX
        // helpers expect.
        final int NUM_CONTROL = 3, STRIDE = 3;

        float[] controlPoints;

        EdgeAppearance edgeApr;
        // With no edge, a fresh EdgeAppearance built with true supplies the style and stipple.
        if (edge == null) {
            edgeApr = new EdgeAppearance(true);
        } else {
            edgeApr = edge.edgeAppearance;
        }

        // Check edge transparency
        if (alpha > 0 || tempHighlight) {
            // Distinct endpoints give a straight line or a curve; an edge from a node to itself is
            // drawn as a loop instead.
            if (node2 != node1) {
                controlPoints = new float[NUM_CONTROL * STRIDE];

                setX(controlPoints, 0, node1.xPos);
                setY(controlPoints, 0, node1.yPos);
                setZ(controlPoints, 0, 0.0f);

                setX(controlPoints, 2, node2.xPos);
                setY(controlPoints, 2, node2.yPos);
                setZ(controlPoints, 2, 0.0f);

                // Quadratic
                if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC || edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
                    // The middle control point comes from getControlPoint. glMap1f then loads a
                    // quadratic Bezier over t from 0 to 1, with a stride of 3 floats and 3 points;
                    // this relies on the evaluator enabled in init.
                    Point3D point = getControlPoint(node1, node2, edgeApr);
                    setX(controlPoints, 1, point.x());
                    setY(controlPoints, 1, point.y());
                    setZ(controlPoints, 1, 0.0f);

                    // Specify the control points
                    FloatBuffer floatBuf = FloatBuffer.wrap(controlPoints);
                    gl.glMap1f(GL.GL_MAP1_VERTEX_3, 0.0f, 1.0f, STRIDE, NUM_CONTROL, floatBuf);
                }

                // The curve is split into 2 to the power of granularity pieces:
                // QUADRATIC_SEGMENTED gives 2 coarse segments and QUADRATIC gives 16. Straight
                // edges skip the evaluator and use only the two endpoints.
                int granularity;
                // Straight line
                if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT) {
                    granularity = 0;
                } else if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
                    granularity = 1;
                } else {
                    granularity = 4;
                }

                //Default: solid
                if (edgeApr.edgeStipple == EdgeAppearance.EdgeStipple.SOLID) {
                    setLineStippleEnabled(gl, false);
                } else {
                    setLineStippleEnabled(gl, true);
                    // Each stipple value carries its own 16-bit pattern, applied at one pixel per
                    // bit.
                    setLineStipple(gl, 1, edgeApr.edgeStipple.pattern);
                }

                /////////////////////////////////////////////////////
                // RENDER THE EDGE (Temporary highlight)
                ///////////////////////////////////////////////////

                int count = 1;
                if (tempHighlight) {
                    count = 2;
                }

                for (int k = 0; k < count; k++) {
                    if (tempHighlight && k == 0) {
                        setLineWidth(gl, width + 9);
                        Preferences prefs = Preferences.getInstance();
                        setColor(gl,
                                prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
                    } else {
                        setLineWidth(gl, width);

                        if (color != null) {
                            // Alpha is applied only when it is below 1 and blending is on;
                            // otherwise glColor3f gives full opacity.
                            if (alpha < 1.0f && panel.paneldata.isBlendingOn()) {
                                setColor(gl, color, alpha);
                            } else {
                                setColor(gl, color);
                            }
                        } else {
                            // With no explicit colour, the edge takes the colour from
                            // setColorByCycle.
                            setColorByCycle(gl);
                        }
                    }

                    gl.glBegin(GL.GL_LINE_STRIP);

                    // For 16 subdivisions this evaluates t = 0, 1/16, ..., 1, which gives 17
                    // vertices and 16 segments.
                    if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC || edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
                        float subdivisions = (float) Math.pow(2, granularity);
                        for (int i = 0; i <= subdivisions; i++) {
                            gl.glEvalCoord1f(i / subdivisions);
                        }
                    } else {
                        // A straight edge joins control points 0 and 2 directly; point 1 is never
                        // set on this path.
                        gl.glVertex2f(getX(controlPoints, 0), getY(controlPoints, 0));
                        gl.glVertex2f(getX(controlPoints, 2), getY(controlPoints, 2));
                    }

                    gl.glEnd();
                }

                // Stippling is turned off after each edge so that later lines, such as selection
                // marks and label boxes, are solid.
                setLineStippleEnabled(gl, false);
            } else {
                // Self-loop: drawn as an ellipse outline above the node
                gl.glPushMatrix();
                // The loop is moved along y by the node height and scaled by a quarter of it; a
                // node of height 8 gives an offset of 8 and a scale of 2.
                float scaleY = node1.nodeAppearance.getHeight(true) * 2 / 8.0f;
                gl.glTranslated(node1.xPos, node1.yPos + node1.nodeAppearance.getHeight(true), 0);
                gl.glScalef(scaleY, scaleY, 0);

                // Line mode, together with the outline-only ellipse lists, draws the loop as a
                // ring rather than a filled disc.
                gl.glPolygonMode(GL.GL_FRONT, GL.GL_LINE);

                if (edgeApr.edgeStipple == EdgeAppearance.EdgeStipple.SOLID) {
                    setLineStippleEnabled(gl, false);
                } else {
                    setLineStippleEnabled(gl, true);
                    setLineStipple(gl, 1, edgeApr.edgeStipple.pattern);
                }

                int count = 1;
                if (tempHighlight) {
                    count = 2;
                }

                for (int k = 0; k < count; k++) {
                    if (tempHighlight && k == 0) {
                        setLineWidth(gl, width + 9);
                        Preferences prefs = Preferences.getInstance();
                        setColor(gl, prefs.getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
                    } else {
                        boolean self = node1 instanceof ParentNode;
                        self = self || (node2 instanceof ParentNode);

                        setLineWidth(gl, width);

                        if (color != null) {
                            if (alpha < 1.0f && panel.paneldata.isBlendingOn()) {
                                setColor(gl, color, alpha);
                            } else {
                                setColor(gl, color);
                            }
                        } else {
                            setColorByCycle(gl);
                        }
                    }

                    // Above 12 pixels of on-screen node height, the high-resolution outline is
                    // used: height 8 at zoom 2 is 16 pixels and picks list 5.
                    if (node1.nodeAppearance.getHeight(true) * panel.paneldata.zoom2D > 12) {
                        gl.glCallList(5);
                    } else {
                        gl.glCallList(3);
                    }
                }

                setLineStippleEnabled(gl, false);

                // Restores the matrix, undoing the loop's translation and scale before the next
                // edge.
                gl.glPopMatrix();

            }
        }
    }

    /**
     * Draw the edge.
     * @param gl The OpenGL graphics context.
     * @param i Interaction to be drawn.
     */
    private void drawEdge(GL gl, Interaction i) {
        // Both endpoints must be visible. The label is drawn right after its own edge, so edges
        // drawn later can cover it.
        if (i.node1.visible() && i.node2.visible()) {
            drawEdge(gl, i.node1, i.node2, i, i.edgeAppearance.getColor(true), i.edgeAppearance.getWidth(true), i.edgeAppearance.getAlpha(true), i.isTemporarilyHighlighted());

            if (i.edgeAppearance.showLabel) {
                drawLabel(gl, i);
            }
        }
    }

    ///////////// COLOR, SHAPES, ETC. /////////////
    @Override
    protected void setColor(GL gl, Color c) {
        // Converts 0 to 255 channels to 0 to 1, so 128 becomes about 0.502; glColor3f also sets
        // alpha to 1.
        gl.glColor3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
    }

    protected void setColor(GL gl, Color c, float alpha) {
        // Same conversion, with the caller's alpha, which only matters while blending is enabled.
        gl.glColor4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, alpha);
    }

    /**
     * Draws a node.
     * @param gl The OpenGL graphics context.
     * @param node Node to be drawn.
     */
    private void drawNode(GL gl, Node node) {
        // Defaults to the low-resolution ellipse lists, so any shape not matched below is drawn as
        // an ellipse.
        int oglCall = 2;
        int oglLineCall = 3;

        if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.ELLIPSE) {
            // Use the high resolution ellipse for large nodes
            if ((node.nodeAppearance.getWidth(true) * panel.paneldata.zoom2D) > (16 + 1) || (node.nodeAppearance.getHeight(true) * panel.paneldata.zoom2D) > (16 + 1)) {
                oglCall = 4;
                oglLineCall = 5;
            } else {
                oglCall = 2;
                oglLineCall = 3;
            }
        } else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.RECTANGLE) {
            oglCall = 6;
            oglLineCall = 7;
        } else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.UPTRIANGLE) {
            oglCall = 8;
            oglLineCall = 9;
        } else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.DOWNTRIANGLE) {
            oglCall = 10;
            oglLineCall = 11;
        } else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.DIAMOND) {
            oglCall = 12;
            oglLineCall = 13;
        } else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.POLYGON) {
            oglCall = 14;
            oglLineCall = 15;
        }

        // Plain 8x8 nodes that are neither highlighted nor temporarily highlighted are drawn
        // straight from the lists without any scaling; every other node goes through the scaled
        // path below.
        if (!node.nodeAppearance.getHighlighted(true) && node.nodeAppearance.getWidth(true) == 8 && node.nodeAppearance.getHeight(true) == 8 && !node.isTemporarilyHighlighted()) {
            gl.glPushMatrix();
            gl.glTranslated(node.xPos, node.yPos, 0);
            gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
            setColor(gl, node.nodeAppearance.getColor(true),
                    node.nodeAppearance.getAlpha(true));

            gl.glCallList(oglCall);

            //Stroke option
            boolean renderOutlines = panel.paneldata.renderOutlines;

            // Skip outlines for very small nodes
            if (DebugMode.ALIM) {
                if ((node.nodeAppearance.getWidth(true) * panel.paneldata.zoom2D) < 4
                        || (node.nodeAppearance.getHeight(true) * panel.paneldata.zoom2D) < 4) {
                    renderOutlines = false;
                }
            }

            if (renderOutlines) {
                //Stroke
                gl.glPolygonMode(GL.GL_FRONT, GL.GL_LINE);
                //use alpha, use black.
                gl.glColor4f(0, 0, 0, node.nodeAppearance.getAlpha(true));
                // The outline uses the shape's boundary list in black, at the node's alpha.
                gl.glCallList(oglLineCall);
            }

            gl.glPopMatrix();
        } else {

            // The halo is drawn before the node so the node covers its centre. Its scale is (width
            // + 6) / 8, so width 10 gives 2.0; if the node is also highlighted, the highlight size
            // plus 5 is used instead of 6.
            if (node.isTemporarilyHighlighted()) {
                float scaleX = (float) (node.nodeAppearance.getWidth(true) + 6) / 8;
                float scaleY = (float) (node.nodeAppearance.getHeight(true) + 6) / 8;
                if (node.nodeAppearance.getHighlighted(true)) {
                    scaleX = (float) (node.nodeAppearance.getWidth(true)
                            + node.nodeAppearance.getHighlightSize(true) + 5)
                            / 8;
                    scaleY = (float) (node.nodeAppearance.getHeight(true)
                            + node.nodeAppearance.getHighlightSize(true) + 5)
                            / 8;
                }
                gl.glPushMatrix();
                gl.glTranslated(node.xPos, node.yPos, 0);
                gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
                setColor(gl, Preferences.getInstance().getColor(Preferences.Category.network.get(Preferences.Key.temporaryHighlight)));
                gl.glScalef(scaleX, scaleY, 0);

                // Large ellipses use the high resolution list
                if (oglCall == 2 && (node.nodeAppearance.getWidth(true) + node.nodeAppearance.getHighlightSize(true) > 17 || node.nodeAppearance.getHeight(true) + node.nodeAppearance.getHighlightSize(true) > 17)) {
                    gl.glCallList(4);
                } else {
                    gl.glCallList(oglCall);
                }

                gl.glPopMatrix();
            }


            // Supplies the highlight scale and the outline scale used below.
            NodeRenderSettings nodeRenderSettings = node.nodeAppearance.getNodeRenderSettings();

            gl.glPushMatrix();
            gl.glTranslated(node.xPos, node.yPos, 0);
            gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);

            // The highlight uses the squared node alpha
            setColor(gl, node.nodeAppearance.getHighlightColor(true),
                    node.nodeAppearance.getAlpha(true) * node.nodeAppearance.getAlpha(true));

            if (node.nodeAppearance.getHighlighted(true)) {
                gl.glScalef(nodeRenderSettings.scaleX, nodeRenderSettings.scaleY, 0);

                // Large ellipses use the high resolution list
                if (oglCall == 2 && (node.nodeAppearance.getWidth(true) + node.nodeAppearance.getHighlightSize(true) > 17 || node.nodeAppearance.getHeight(true) + node.nodeAppearance.getHighlightSize(true) > 17)) {
                    gl.glCallList(4);
                } else {
                    gl.glCallList(oglCall);
                }
            }

            // Stroke
            gl.glScalef(nodeRenderSettings.scaleOutlineX, nodeRenderSettings.scaleOutlineY, 0);

            // Fill
            gl.glPolygonMode(GL.GL_FRONT, GL.GL_FILL);
            setColor(gl, node.nodeAppearance.getColor(true), node.nodeAppearance.getAlpha(true));
            gl.glCallList(oglCall);

            //Stroke option

            boolean renderOutlines = panel.paneldata.renderOutlines;

            // Skip outlines for very small nodes
            if (DebugMode.ALIM) {
                if ((node.nodeAppearance.getWidth(true) * panel.paneldata.zoom2D) < 4
                        || (node.nodeAppearance.getHeight(true) * panel.paneldata.zoom2D) < 4) {
                    renderOutlines = false;
                }
            }

            if (renderOutlines) {
                gl.glPolygonMode(GL.GL_FRONT, GL.GL_LINE);
                //Stroke
                gl.glColor4f(0, 0, 0, node.nodeAppearance.getAlpha(true));
                // Same outline step as on the fast path, now under the combined scale.
                gl.glCallList(oglLineCall);
            }

            gl.glPopMatrix();

        }

        // The preference is parsed as a string, so any value other than "true" in any letter case,
        // null included, turns the cross off.
        boolean drawCross = Boolean.parseBoolean(Preferences.Category.SUBSETNODE.get(Preferences.Key.showCross, Preferences.Attribute.value));
        if (node instanceof ParentNode && drawCross) {
            // The cross is drawn at width 2, and the width is then put back to 1 for later
            // drawing.
            setLineWidth(gl, 2);
            drawCompositeCross(gl, (ParentNode) node);
            setLineWidth(gl, 1);
        }
    }

    //Return true if we should use BLACK foreground...
    public static boolean chooseBlackForeground(Color backgroundColor) {

        if (backgroundColor == null) {
            return true;
        } else {
            //If dark we want bright, or light we use dark.
            if (0.2126 * backgroundColor.getRed()
                    + 0.7152 * backgroundColor.getGreen()
                    + 0.0722 * backgroundColor.getBlue()
                    + 0.5 > 150) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a cross inside the composite node.
     * @param gl The OpenGL graphics context.
     * @param node Node which we will be drawing the cross in.
     */
    public void drawCompositeCross(GL gl, ParentNode node) {
        // Change color for drawing the cross, depending on fill color.
        if (chooseBlackForeground(node.nodeAppearance.getColor(true))) {
            // Alpha is applied only with blending on, so the cross fades together with the node.
            if (panel.paneldata.isBlendingOn()) {
                gl.glColor4f(0, 0, 0, node.nodeAppearance.getAlpha(true));
            } else {
                gl.glColor3f(0, 0, 0);
            }
        } else {
            if (panel.paneldata.isBlendingOn()) {
                gl.glColor4f(1, 1, 1, node.nodeAppearance.getAlpha(true));
            } else {
                gl.glColor3f(1, 1, 1);
            }
        }

        // Make the cross not quite full size
        float width = node.nodeAppearance.getWidth(true) / 2f - 2f;
        // The arms stop 2 units short of the node's half-size; a 20x20 node gives arms of 8 on
        // each side. The cross is drawn in world coordinates at xPos and yPos, because drawNode
        // has already popped its translation.
        float height = node.nodeAppearance.getHeight(true) / 2f - 2f;

        // Narrower and shifted for triangles
        int yOffset = 0;
        // For triangles, the horizontal arm shrinks to a quarter of the width, so width 20 gives
        // 5, and the whole cross moves 2 units along y.
        if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.DOWNTRIANGLE) {
            width = node.nodeAppearance.getWidth(true) / 4f;
            yOffset = -2;
        } else if (node.nodeAppearance.getShape(true) == NodeAppearanceData.Shape.UPTRIANGLE) {
            width = node.nodeAppearance.getWidth(true) / 4f;
            yOffset = 2;
        }

        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(node.xPos, node.yPos - height + yOffset);
        gl.glVertex2f(node.xPos, node.yPos + height + yOffset);
        gl.glEnd();
        gl.glBegin(GL.GL_LINE_STRIP);
        gl.glVertex2f(node.xPos - width, node.yPos + yOffset);
        gl.glVertex2f(node.xPos + width, node.yPos + yOffset);
        gl.glEnd();
    }

    /**
     * Draws rectangle on the screen.
     * @param gl The OpenGL graphics context.
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param c
     * @param alpha
     * @param glArgument
     */
    private void drawRectangle(GL gl, float x1, float y1, float x2, float y2, Color c, float alpha, int glArgument) {
        // The alpha is applied only when blending is on; otherwise the rectangle is opaque.
        if (panel.paneldata.isBlendingOn()) {
            setColor(gl, c, alpha);
        } else {
            setColor(gl, c);
        }

        // glArgument chooses the primitive: GL_POLYGON fills the rectangle and GL_LINE_LOOP
        // outlines it. The fifth vertex repeats the first and closes the shape even when a strip
        // is passed.
        gl.glBegin(glArgument);
        gl.glVertex2f(x1, y1);
        gl.glVertex2f(x2, y1);
        gl.glVertex2f(x2, y2);
        gl.glVertex2f(x1, y2);
        gl.glVertex2f(x1, y1);
        gl.glEnd();
    }

    /**
     * Takes the label width in world units and returns the left x at which the text starts.
     */
    public float getLabelRenderX(Node n, float length, float bufferUnit) {
        // Truncates toward zero, so 10.7 becomes 10 and -3.4 becomes -3.
        float x = (int) n.xPos;

        // Default: label is horizontally centred on the node
        float renderX = x - (length / 2 + bufferUnit);
        // Label locations on the east side start just past the node's half-width, and those on the
        // west end just before it. With xPos 100, width 8, length 30 and bufferUnit 2: centred
        // gives 83, east gives 106 and west gives 58. N and S keep the centred value.
        if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.E) {
            renderX = x + n.nodeAppearance.getWidth(true) / 2 + bufferUnit;
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.W) {
            renderX = x - (n.nodeAppearance.getWidth(true) / 2 + length + 4.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.SE) {
            renderX = x + n.nodeAppearance.getWidth(true) / 2 + bufferUnit;
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.SW) {
            renderX = x - (n.nodeAppearance.getWidth(true) / 2 + length + 4.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.NE) {
            renderX = x + n.nodeAppearance.getWidth(true) / 2 + bufferUnit;
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.NW) {
            renderX = x - (n.nodeAppearance.getWidth(true) / 2 + length + 4.0f * bufferUnit);
        }

        return renderX;
    }

    /**
     * Takes the label height in world units and returns the y of the text baseline used as the
     * raster position.
     */
    public float getLabelRenderY(Node n, float height, float bufferUnit) {
        float y = n.yPos;

        // Default: label is vertically centred on the node
        float renderY = y + height / 2.0f;

        // Northern locations sit half the node height plus two bufferUnits on one side; southern
        // ones add the text height on the other side. E and W keep the default baseline, offset by
        // half the text height.
        if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.N) {
            renderY = y - (n.nodeAppearance.getHeight(true) / 2 + 2.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.S) {
            renderY = y + (n.nodeAppearance.getHeight(true) / 2 + height + 2.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.SE) {
            renderY = y + (n.nodeAppearance.getHeight(true) / 2 + height + 2.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.SW) {
            renderY = y + (n.nodeAppearance.getHeight(true) / 2 + height + 2.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.NE) {
            renderY = y - (n.nodeAppearance.getHeight(true) / 2 + 2.0f * bufferUnit);
        } else if (n.nodeAppearance.labelLocation == NodeAppearance.LabelLocation.NW) {
            renderY = y - (n.nodeAppearance.getHeight(true) / 2 + 2.0f * bufferUnit);
        }

        return renderY;
    }

    protected void drawLabel(GL gl, Node n, float height, float bufferUnit, float halfBufferUnit, GLAutoDrawable drawable) {
        String label = n.getLabel();
        assert label != null;
        // The GLUT width is in pixels; it is divided by the zoom below to get world units, so 40
        // pixels at zoom 2 becomes 20 units.
        int length = glut.glutBitmapLength(GLUT.BITMAP_HELVETICA_10, label);

        float renderX = getLabelRenderX(n, length / panel.paneldata.zoom2D, bufferUnit);
        float renderY = getLabelRenderY(n, height, bufferUnit);

        //Background colour?
        if (n.nodeAppearance.getLabelBackgroundAlpha() > 0) {
            float x1 = renderX - bufferUnit;
            float y1 = renderY + bufferUnit;
            float x2 = renderX + length / panel.paneldata.zoom2D + bufferUnit;
            float y2 = renderY - (height + halfBufferUnit);
            drawRectangle(gl, x1, y1, x2, y2, Color.WHITE, n.nodeAppearance.getLabelBackgroundAlpha(), GL.GL_POLYGON);
            drawRectangle(gl, x1, y1, x2, y2, Color.BLACK, n.nodeAppearance.getLabelBackgroundAlpha(), GL.GL_LINE_LOOP);
        }

        // The text follows the node's alpha when blending is on, and is opaque black otherwise.
        if (panel.paneldata.isBlendingOn()) {
            gl.glColor4f(0.0f, 0.0f, 0.0f, n.nodeAppearance.getAlpha(true));
        } else {
            gl.glColor3f(0.0f, 0.0f, 0.0f);
        }

        // Bitmap text is drawn in pixels from the raster position and ignores the zoom, which is
        // why every length above is divided by zoom2D.
        gl.glRasterPos2d(renderX, renderY);
        glut.glutBitmapString(GLUT.BITMAP_HELVETICA_10, label);
    }

    /**
     * Returns line position from two nodes of the edge.
     * @param edge Edge.
     * @return  Line position.
     */
    protected Point2D getLabelPosition(Interaction edge) {
        Point2D point = null;
        String label = edge.getLabel();
        if (label != null && label.length() > 0) {
            // The hovered edge's label follows the mouse.
            if (edge == interactionUnderMouseCursor) {
                point = new Point2D(mouse_worldSpaceX, mouse_worldSpaceY);
            } else {
                // NOTE: Node2 may simply be a subset node
                if (edge.node1 != edge.node2) {
                    // For a straight edge the control point is the midpoint, which is used as is;
                    // curved edges go on to the middle of the curve.
                    Point3D point3d = getControlPoint(edge.node1, edge.node2, edge.edgeAppearance);

                    point = new Point2D(point3d.x(), point3d.y());

                    //Get the central point of the Bezier spline
                    if (edge.edgeAppearance.edgeStyle != EdgeAppearance.EdgeStyle.STRAIGHT) {
                        float[] controlPoints = new float[]{
                            edge.node1.xPos, edge.node1.yPos, 0.0f,
                            point.x(), point.y(), 0.0f,
                            edge.node2.xPos, edge.node2.yPos, 0.0f};

                        point = getCentralPoint2D(controlPoints);
                    }
                } else {
                    // A self-loop's label is moved by the node height on both axes, plus a gap of
                    // (int)(4 / zoom) on x. That gap is 1 at zoom 3 and 0 at any zoom above 4.
                    float x = edge.node1.xPos;
                    x += edge.node1.nodeAppearance.getHeight(true);
                    x += (int) (4.0f / panel.paneldata.zoom2D);

                    float y = edge.node1.yPos;
                    y += (edge.node1.nodeAppearance.getHeight(true));
                    point = new Point2D(x, y);
                }
            }
        }

        return point;
    }

    public void drawLabel(GL gl, Interaction i) {
        // Edge labels are dark grey at the edge's alpha, and are skipped when getLabelPosition
        // finds no label.
        setColor(gl, Color.darkGray, i.edgeAppearance.getAlpha(true));
        Point2D point = getLabelPosition(i);
        if (point != null) {
            gl.glRasterPos2f(point.x(), point.y());
            glut.glutBitmapString(GLUT.BITMAP_HELVETICA_10, i.getLabel());
        }
    }

    /**
     * Computes the point of a quadratic Bezier spline at t = 0.5,
     * from its end points and control point.
     * @param controlPoints Points of the control.
     * @return Central point of the spline.
     */
    private Point2D getCentralPoint2D(float[] controlPoints) {
        // Get the end points
        float x1 = controlPoints[0];
        float y1 = controlPoints[1];

        // Get the control point
        float ctrlx = controlPoints[3];
        float ctrly = controlPoints[4];

        // Get the end point
        float x2 = controlPoints[6];
        float y2 = controlPoints[7];

        // Central point in x direction:
        // px = (1/4)*x1 + (1/2)*ctrx + (1/4)*x2
        float p1x = (x1 + ctrlx) / 2f;
        float p2x = (ctrlx + x2) / 2f;
        float px = (p1x + p2x) / 2f;

        // Central point in y direction:
        // py = (1/4)*y1 + (1/2)*ctry + (1/4)*y2
        float p1y = (y1 + ctrly) / 2f;
        float p2y = (ctrly + y2) / 2f;
        float py = (p1y + p2y) / 2f;

        return new Point2D(px, py);
    }

    /**
     * Draws label (via GL2PS) for nodes.
     * @param gl The OpenGL graphics context.
     * @param n Node that we will be labeling.
     * @param label Label of this node, displayed on the graph.
     */
    protected void drawGl2psLabel(GL gl, Node n, String label) {
        // Computes the position with the same numbers displayScene uses: bufferUnit 2/zoom and
        // height 9/zoom. The export label therefore sits where the on-screen one does.
        int length = glut.glutBitmapLength(GLUT.BITMAP_HELVETICA_10, label);

        float bufferUnit = 2.0f / panel.paneldata.zoom2D;

        float renderX = getLabelRenderX(n, length / panel.paneldata.zoom2D, bufferUnit);
        float renderY = getLabelRenderY(n, 9.0f / panel.paneldata.zoom2D, bufferUnit);

        gl.glColor3f(0, 0, 0);
        gl.glRasterPos2d(renderX, renderY);
        if (panel.paneldata.isBlendingOn()) {
            // With blending on, the text is wrapped in a group whose fill opacity is the node's
            // alpha, since exported text carries no GL colour alpha.
            GLCapture.gl2psSpecial(4, "<g style=\"fill-opacity:" + n.nodeAppearance.getAlpha(true) + ";\" >");
        }
        // Writes a real text element at the current raster position instead of bitmap pixels, so
        // the exported label remains text.
        GLCapture.gl2psTextOpt(label, "Helvetica", 10, 1, 0.0f);
        if (panel.paneldata.isBlendingOn()) {
            GLCapture.gl2psSpecial(4, "</g>");
        }
    }

    /**
     * Returns control point of an edge.
     * @param node1 Node1.
     * @param node2 Node2.
     * @param edgeApr Edge appearance.
     * @return Control point of an edge.
     */
    protected Point3D getControlPoint(Node node1, Node node2, EdgeAppearance edgeApr) {
        Point3D point = null;

        final int NUM_CONTROL = 3;
        final int STRIDE = 3;

        //Get the positions of nodes 
        float x1 = node1.xPos;
        float y1 = node1.yPos;
        float z1 = node1.zPos;
        float x2 = node2.xPos;
        float y2 = node2.yPos;
        float z2 = node2.zPos;

        // NOTE: Node2 may simply be a subset node.
        if (node1 != node2) {
            float midX = (x1 + x2) / 2.0f;
            float midY = (y1 + y2) / 2.0f;
            float midZ = (z1 + z2) / 2.0f;

            // Straight line
            if (edgeApr.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT) {
                // For a straight edge the midpoint is returned, for example (5,0) for nodes at
                // (0,0) and (10,0).
                point = new Point3D(midX, midY, midZ);
            } else {
                // This assertion is checked only when the JVM runs with assertions enabled;
                // otherwise any style that is not straight takes this branch.
                assert edgeApr.edgeStyle ==
                        EdgeAppearance.EdgeStyle.QUADRATIC ||
                        edgeApr.edgeStyle ==
                        EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED;

                // Bezier quadratic
                float[] controlPoints = new float[NUM_CONTROL * STRIDE];

                // Set the start and end points
                controlPoints[0] = x1;
                controlPoints[1] = y1;
                controlPoints[2] = z1;
                controlPoints[6] = x2;
                controlPoints[7] = y2;
                controlPoints[8] = z2;

                // Control point is offset from the midpoint
                controlPoints[3] = midX + edgeApr.controlPoint.x();
                // The stored offset is relative to the midpoint: nodes at (0,0) and (10,0) with
                // offset (0,5) give the control point (5,5).
                controlPoints[4] = midY + edgeApr.controlPoint.y();
                controlPoints[5] = midZ + edgeApr.controlPoint.z();

                // Automatic curves discard the stored offset for x and y.
                if (edgeApr.automateCurve) {
                    float horizontal = getX(controlPoints, 0) - getX(controlPoints, 2);
                    float vertical = getY(controlPoints, 0) - getY(controlPoints, 2);

                    float absHorizontal = Math.abs(horizontal);
                    float absVertical = Math.abs(vertical);
                    float min = Math.min(absHorizontal, absVertical);

                    //If taller, steeper
                    if (absVertical > 2 * min) {
                        setX(controlPoints, 1, getX(controlPoints, 0));
                        setY(controlPoints, 1, getY(controlPoints, 2));
                    } else {
                        // Here diff is zero or negative. Nodes at (0,0) and (10,4) have a vertical
                        // distance of 4 and a smaller distance of 4, so diff is -4. Since x1 < x2,
                        // x becomes 0 + 4 = 4; since y1 < y2, y becomes 4 - 4 = 0, giving the
                        // control point (4,0).
                        float diff = absVertical - 2 * min;
                        if (getX(controlPoints, 0) < getX(controlPoints, 2)) {
                            setX(controlPoints, 1, getX(controlPoints, 0) - diff);
                        } else {
                            setX(controlPoints, 1, getX(controlPoints, 0) + diff);
                        }

                        if (getY(controlPoints, 0) < getY(controlPoints, 2)) {
                            setY(controlPoints, 1, getY(controlPoints, 2) + diff);
                        } else {
                            setY(controlPoints, 1, getY(controlPoints, 2) - diff);
                        }
                    }

                    // z always becomes the mid z, which the 2D drawing ignores.
                    setZ(controlPoints, 1, midZ);
                }

                // Get the actual control point
                point = new Point3D(getX(controlPoints, 1), getY(controlPoints, 1), getZ(controlPoints, 1));
            }
        }
        return point;
    }

    /**
     * Draws edge labels (via GL2PS).
     * @param gl The OpenGL graphics context.
     * @param edge Edge to be labelled.
     */
    protected void drawGl2psLabel(GL gl, Interaction edge) {
        // Exported edge labels are black, positioned by getLabelPosition; with blending on, the
        // text is grouped with the edge's alpha as fill opacity.
        gl.glColor3f(0, 0, 0);

        Point2D point = null;
        point = getLabelPosition(edge);
        if (point != null) {
            gl.glRasterPos2f(point.x(), point.y());

            if (panel.paneldata.isBlendingOn()) {
                GLCapture.gl2psSpecial(4, "<g style=\"fill-opacity:" + edge.edgeAppearance.getAlpha(true) + ";\" >");
            }

            GLCapture.gl2psTextOpt(edge.getLabel(), "Helvetica", 10, 1, 0.0f);

            if (panel.paneldata.isBlendingOn()) {
                GLCapture.gl2psSpecial(4, "</g>");
            }

        }
    }

    /**
     * Opens a save dialog that starts in the last-used folder. If the user approves, it stores the
     * folder, adds the extension when missing and arms captureScreen, so that the next display
     * call performs the export. A cancelled dialog leaves the export state unchanged.
     */
    public void setExportFile(String desc, String ext) {
        saveFileChooser = new JFileChooser(Preferences.Category.application.get(Preferences.Key.lastSaveFolder, Preferences.Attribute.value));
        saveFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileFilter extFilter = new FileNameExtensionFilter(
                desc, ext);
        saveFileChooser.setFileFilter(extFilter);

        int returnVal = saveFileChooser.showSaveDialog(AppFrame.getInstance());
        saveFileChooser.setVisible(false);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            Preferences.Category.application.setAttributeValue(Preferences.Key.lastSaveFolder, Preferences.Attribute.value, saveFileChooser.getCurrentDirectory().getAbsolutePath());
            String filename = saveFileChooser.getSelectedFile().getAbsolutePath();

            // The check is case-sensitive, so "map.SVG" with extension svg becomes "map.SVG.svg".
            if (!filename.endsWith("." + ext)) {
                filename += "." + ext;
            }

            // filetype chooses the branch display takes, and filename is the target that both
            // exportImage methods write to.
            filetype = ext;
            this.filename = filename;

            captureScreen = true;
        }
    }

    /**
     * Passes a read-back image to Exporter for the JPG and TIF formats, writing to the filename
     * chosen in setExportFile.
     */
    protected void exportImage(String type, Image screenshot) {
        Exporter exp = new Exporter(panel);
        exp.exportImage(type, filename, screenshot);

        captureScreen = false;
    }

    /**
     * Exports the rendered image to file.
     * @param type Image type (SVG, BMP, PDF).
     */
    protected void exportImage(String type, GLAutoDrawable drawable) {
        if (type.equalsIgnoreCase("bmp")) {
            try {
                displayScene(drawable);

                // Saves the area from (0,0) at the canvas's current width and height.
                GLCapture.glioViewportToBMP(filename, 0, 0, panel.canvas.getWidth(), panel.canvas.getHeight());
                Exporter.printSuccess(panel);
            } catch (Exception ex) {
                Exporter.printError(panel, ex);
                ex.printStackTrace();
            }

        } else if (type.equalsIgnoreCase("svg")) { // export to SVG format
            try {
                // gl2ps status codes: 0 success, 5 buffer overflow
                int success = 0, state = 5, buffsize = 0;
                int[] viewport = new int[4];
                drawable.getGL().glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
                while (state == 5) {
                    // The buffer grows by 1 MiB on each retry: 1 MiB, then 2 MiB, and so on, until
                    // gl2psEndPage stops reporting an overflow.
                    buffsize += 1024 * 1024;
                    // format 4: SVG
                    success = GLCapture.gl2psBeginPage(
                            "Protein Interaction Network", "NAViGaTOR", viewport, 4, 1,
                            14,
                            GL.GL_RGBA, 0, null, 0, 0, 0, buffsize, filename);
                    // captureScreen is true only while this page is being recorded, so the blend,
                    // width and stipple helpers mirror their state into gl2ps for this pass only.
                    captureScreen = true;
                    displayScene(drawable);
                    if (panel.paneldata.getProjection() == 7) {
                        Enumeration<Node> nodes = network.getNodeEnumeration(true);
                        while (nodes.hasMoreElements()) {
                            Node node = nodes.nextElement();
                            if (node.visible()) {
                                // Only in this projection mode are node labels added as gl2ps
                                // text: visible nodes with shown labels and the hovered node,
                                // followed by edges whose showLabel is set.
                                if (node.nodeAppearance.isLabelShown(true) || node == nodeUnderMouseCursor) {
                                    drawGl2psLabel(drawable.getGL(), node, node.getLabel());
                                }
                            }
                        }
                        Enumeration<Interaction> interactions = network.edgeEnumeration();
                        while (interactions.hasMoreElements()) {
                            Interaction interaction = interactions.nextElement();
                            if (interaction.edgeAppearance.showLabel) {
                                drawGl2psLabel(drawable.getGL(), interaction);
                            }
                        }
                    }

                    captureScreen = false;
                    state = GLCapture.gl2psEndPage();
                }
                // success holds gl2psBeginPage's result from the last attempt, so a zero there is
                // what triggers the success message.
                if (success == 0) {
                    Exporter.printSuccess(panel);
                }
            } catch (Exception ex) {
                Exporter.printError(panel, ex);
                ex.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("pdf")) { // export to PDF format
            try {
                // gl2ps status codes: 0 success, 5 buffer overflow
                int success = 0, state = 5, buffsize = 0;
                int[] viewport = new int[4];
                drawable.getGL().glGetIntegerv(GL.GL_VIEWPORT, viewport, 0);
                while (state == 5) {
                    buffsize += 1024 * 1024;
                    // format 3: PDF
                    success = GLCapture.gl2psBeginPage("Protein Interaction Network",
                            "NAViGaTOR", viewport, 3, 1,
                            14, GL.GL_RGBA, 0, null, 0, 0, 0, buffsize, filename);
                    // Same recording steps as the SVG branch, using the PDF format.
                    captureScreen = true;
                    displayScene(drawable);
                    if (panel.paneldata.getProjection() == 7) {
                        Enumeration<Node> nodes = network.getNodeEnumeration(true);
                        while (nodes.hasMoreElements()) {
                            Node node = nodes.nextElement();
                            if (node.visible()) {
                                if (node.nodeAppearance.isLabelShown(true) || node == nodeUnderMouseCursor) {
                                    drawGl2psLabel(drawable.getGL(), node, node.getLabel());
                                }
                            }
                        }
                        Enumeration<Interaction> interactions = network.edgeEnumeration();
                        while (interactions.hasMoreElements()) {
                            Interaction interaction = interactions.nextElement();
                            if (interaction.edgeAppearance.showLabel) {
                                drawGl2psLabel(drawable.getGL(), interaction);
                            }
                        }
                    }
                    captureScreen = false;
                    state = GLCapture.gl2psEndPage();
                }
                // As with SVG, the success message depends on the last gl2psBeginPage result.
                if (success == 0) {
                    Exporter.printSuccess(panel);
                }
            } catch (Exception ex) {
                Exporter.printError(panel, ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads pixels from the OpenGL back buffer into an image.
     */
    public BufferedImage writeBufferToFile(GLAutoDrawable drawable) {
        int width = drawable.getWidth();
        int height = drawable.getHeight();

        ByteBuffer pixelsRGB = BufferUtil.newByteBuffer(width * height * 3);

        GL gl = drawable.getGL();
        gl.glReadBuffer(GL.GL_BACK);
        // An alignment of 1 packs rows tightly with no padding; a width of 5 gives 15 bytes per
        // row rather than 16, which the row arithmetic below relies on.
        gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
        gl.glReadPixels(0, 0, width, height, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, pixelsRGB);

        int[] pixelInts = new int[width * height];

        // Convert RGB bytes to ARGB ints with no transparency. Flip image
        // vertically by reading the
        // rows of pixels in the byte buffer in reverse - (0,0) is at bottom
        // left in OpenGL.

        int p = width * height * 3; // Points to first byte (red) in each row.
        int q; // Index into ByteBuffer
        int i = 0; // Index into target int[]
        int w3 = width * 3; // Number of bytes in each row

        for (int row = 0; row < height; row++) {
            p -= w3;
            q = p;
            for (int col = 0; col < width; col++) {
                int iR = pixelsRGB.get(q++);
                int iG = pixelsRGB.get(q++);
                int iB = pixelsRGB.get(q++);

                // Java bytes are signed, so each one is masked with 0xFF: a stored -1 becomes 255.
                // Alpha is forced to 0xFF.
                pixelInts[i++] = 0xFF000000 | ((iR & 0x000000FF) << 16) | ((iG & 0x000000FF) << 8) | (iB & 0x000000FF);
            }
        }

        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        bufferedImage.setRGB(0, 0, width, height, pixelInts, 0, width);

        return bufferedImage;
    }

    /**
     * Sets background color mode for the scene; 5 selects a white background.
     * @param mode
     */
    public void setBackground(int mode) {
        background = mode;
    }

    /**
     * Passes canvas mouse events to the application's current tool together with this listener's
     * owner, updates the cursor from the tool, and keeps the hover state used for labels and
     * picking. keyPressed and keyReleased are not part of the mouse interfaces, so registering
     * this object on the canvas delivers no key events to them.
     */
    public class OglMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {

        OGLListener2D parent;

        public OglMouseListener(OGLListener2D parent) {
            this.parent = parent;
        }

        public void keyPressed(KeyEvent e) {
            AppFrame.getInstance().getTool().keyPressed(e, parent);
            AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
        }

        public void keyReleased(KeyEvent e) {
            AppFrame.getInstance().getTool().keyReleased(e, parent);
            AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
        }

        public void mouseClicked(MouseEvent e) {
            AppFrame.getInstance().getTool().mouseClicked(e, parent);
        }

        /**
         * Returns the last recorded mouse position in pixels, with z always 0.
         */
        public float[] getMousePos() {
            float[] output = new float[3];

            output[0] = mouse_x;
            output[1] = mouse_y;
            output[2] = 0;

            return output;
        }

        public void mousePressed(MouseEvent e) {
            // Requests focus so that later keyboard input goes to the canvas.
            panel.canvas.requestFocus();

            if (SwingUtilities.isLeftMouseButton(e)) {
                isLeftMouseButtonDown = true;

                // Presses are passed to the current tool
                if (!SwingUtilities.isRightMouseButton(e)) {
                    AppFrame.getInstance().getTool().mousePressed(e, parent);
                }
            }

            AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());

            e.consume();
        }

        public void mouseReleased(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                // A right-button release opens the panel's pop-up menu at the mouse position and
                // is not passed to the tool.
                panel.popup.show(panel.canvas, e.getX(), e.getY());
            } else {
                AppFrame.getInstance().getTool().mouseReleased(e, parent);
            }

            AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());

            e.consume();
        }

        public void mouseEntered(MouseEvent e) {
            // Focus and the tool are involved only while the application window is active; the
            // event is consumed either way.
            if (AppFrame.getInstance().isWindowActived()) {
                panel.canvas.requestFocus();

                AppFrame.getInstance().getTool().mouseEntered(e, parent);
                AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
            }

            e.consume();
        }

        public void mouseExited(MouseEvent e) {
            AppFrame.getInstance().getTool().mouseExited(e, parent);
            // Leaving the canvas always restores the default cursor, whatever the tool's cursor
            // is.
            AppFrame.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            e.consume();
        }

        public void mouseDragged(MouseEvent e) {
            //Right mouse button in 2D mode is reserved for the menu.
            if (SwingUtilities.isRightMouseButton(e)) {
                return;
            }

            int new_mouse_x = e.getX();
            int new_mouse_y = e.getY();

            // The world position is updated before the tool runs, while mouse_x and mouse_y still
            // hold the previous pixel position. moveNodes relies on this to compute the drag delta
            // as new minus old.
            Point2D pickedPoint = camera.computePoint(e.getX(), e.getY());
            mouse_worldSpaceX = pickedPoint.x();
            mouse_worldSpaceY = pickedPoint.y();

            AppFrame.getInstance().getTool().mouseDragged(e, parent);
            AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());

            // Stored only after the tool has used the old values, so the next drag event's delta
            // starts from here.
            mouse_x = new_mouse_x;
            mouse_y = new_mouse_y;
            panel.canvas.repaint();

            e.consume();
        }

        public void mouseMoved(MouseEvent e) {
            mouse_x = e.getX();
            mouse_y = e.getY();

            //FIND OUT NODE UNDER MOUSE CURSOR
            Point2D pickedPoint = camera.computePoint(e.getX(), e.getY());
            mouse_worldSpaceX = pickedPoint.x();
            mouse_worldSpaceY = pickedPoint.y();

            // Nodes take priority over edges: edges are tested only when no node is under the
            // cursor. A rollover event and a cursor update are sent only when the hovered item
            // changes.
            Node pickedNode = computePickedNode();
            if (pickedNode != null) {
                if (pickedNode != nodeUnderMouseCursor) {
                    nodeUnderMouseCursor = pickedNode;
                    AppFrame.getInstance().rolloverEvent(parent.panel, pickedNode);
                    AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
                }

                // Finding a node clears the hovered edge, so at most one label follows the mouse.
                interactionUnderMouseCursor = null;

                panel.canvas.repaint();
            } else {

                nodeUnderMouseCursor = null;

                Interaction pickedInteraction = computePickedInteraction();

                if (pickedInteraction != null) {
                    if (pickedInteraction != interactionUnderMouseCursor) {
                        interactionUnderMouseCursor = pickedInteraction;
                        AppFrame.getInstance().rolloverEvent(parent.panel, pickedInteraction);
                        AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
                    }
                    panel.canvas.repaint();

                } else {
                    // When nothing is hovered, both references are cleared and an empty rollover
                    // event is sent. No repaint is requested, so a stale hover label stays until
                    // the next redraw.
                    interactionUnderMouseCursor = null;
                    AppFrame.getInstance().rolloverEvent(parent.panel);
                    AppFrame.getInstance().setCursor(AppFrame.getInstance().getTool().getCursor());
                }
            }

            // The tool sees every move after the hover state has been updated.
            AppFrame.getInstance().getTool().mouseMoved(e, parent);
            e.consume();
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            AppFrame.getInstance().getTool().mouseWheelMoved(e, parent);
            e.consume();
        }
    }

    /**
     * Moves the selected nodes to the new position.
     * @param new_mouse_x X position of the mouse cursor.
     * @param new_mouse_y Y position of the mouse cursor.
     */
    @Override
    public void moveNodes(int new_mouse_x, int new_mouse_y) {
        // Converts the pixel drag to world units; a 10-pixel move at zoom 2 moves nodes by 5. It
        // must be called before mouse_x and mouse_y are updated to the new position.
        float delta_x = ((new_mouse_x - mouse_x) / panel.paneldata.zoom2D);
        float delta_y = ((new_mouse_y - mouse_y) / panel.paneldata.zoom2D);
        // Returns early when neither nodes nor subsets are selected.
        if (panel.network.selection.nodeSize() != 0 ||
                panel.network.selection.subsetSize() > 0) {
        } else {
            return;
        }

        Node p;
        Enumeration vec = panel.network.selection.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);
        while (vec.hasMoreElements()) {
            p = (Node) vec.nextElement();
            // Parent nodes are skipped here and moved once through the subset loop below, so none
            // moves twice.
            if (!(p instanceof ParentNode)) {

                p.xPos += delta_x;
                p.yPos += delta_y;
            }
        }

        Enumeration<ParentedNetworkSubset> selectedSubsets =
                panel.network.selection.subsetEnumeration();
        while (selectedSubsets.hasMoreElements()) {
            p = selectedSubsets.nextElement().parentNode;

            p.xPos += delta_x;
            p.yPos += delta_y;
        }
    }

    /**
     * Returns the node under the mouse cursor.
     * @return The last node whose bounding box contains the mouse cursor.
     * Null if there is none.
     */
    @Override
    public Node computePickedNode() {
        Node pickedNode = null;

        float x, y;
        Node n;
        Enumeration<Node> nodeEnum = network.nodeEnumeration(Network.nodes_to_consider.NO_SUBSETS);

        while (nodeEnum.hasMoreElements()) {
            n = nodeEnum.nextElement();

            if (n.visible()) {
                x = (float) n.xPos - mouse_worldSpaceX;
                y = (float) n.yPos - mouse_worldSpaceY;

                // Use half height and half width as the bounding box
                float sizeX = (float) n.nodeAppearance.getWidth(true) / 2;
                float sizeY = (float) n.nodeAppearance.getHeight(true) / 2;

                // if it is so thin it does not pick up, just make it 2
                if (sizeX < 2) {
                    sizeX = 2;
                }
                if (sizeY < 2) {
                    sizeY = 2;
                }
                if (x * x < sizeX * sizeX && y * y < sizeY * sizeY) {
                    // Just simply pick the last one
                    pickedNode = n;
                }
            }
        }

        // The set comes from the panel's own listener and was filled by the last displayScene
        // call.
        Iterator<ParentNode> proteins = panel.oglListener.visibleParentNodes.iterator();
        while (proteins.hasNext()) {
            n = (ParentNode) proteins.next();
            if (n.visible()) {
                x = (float) n.xPos - mouse_worldSpaceX;
                y = (float) n.yPos - mouse_worldSpaceY;

                float sizeX = (float) n.nodeAppearance.getWidth(true) / 2;
                float sizeY = (float) n.nodeAppearance.getHeight(true) / 2;

                if (x * x < sizeX * sizeX && y * y < sizeY * sizeY) {
                    // Just simply pick the last one
                    pickedNode = n;
                }
            }
        }
        return pickedNode;
    }

    /**
     * Approximates a quadratic Bezier curve by 2^depth line segments.
     * @param bezier Curve to approximate.
     * @param depth Number of subdivision levels, at least 1.
     * @return The line segments, in order along the curve.
     */
    protected Line2D[] approximateBezier(QuadCurve2D bezier, int depth) {
        assert depth > 0;
        QuadCurve2D left = new QuadCurve2D.Float();
        QuadCurve2D right = new QuadCurve2D.Float();
        bezier.subdivide(left, right);

        if (depth == 1) {
            Line2D leftLine = new Line2D.Float(left.getP1(), left.getP2());
            Line2D rightLine = new Line2D.Float(right.getP1(), right.getP2());
            return new Line2D[]{leftLine, rightLine};
        }

        Line2D[] segments = new Line2D[(int) Math.pow(2, depth)];
        Line2D[] leftSegments = approximateBezier(left, depth - 1);
        Line2D[] rightSegments = approximateBezier(right, depth - 1);
        int i;
        for (i = 0; i < leftSegments.length; i++) {
            segments[i] = leftSegments[i];
        }
        for (int j = 0; j < rightSegments.length; j++) {
            segments[i + j] = rightSegments[j];
        }
        return segments;
    }

    /**
     * Returns the edge closest to the mouse cursor.
     * @return The closest edge within the pick distance, or null.
     */
    @Override
    public Interaction computePickedInteraction() {
        Interaction output = null;
        // Picking tolerance is 3 pixels converted to world units (1.5 at zoom 2), and it shrinks
        // to each closer match, so the nearest edge within range wins; ties keep the earlier edge.
        float minDistance = 3.0f / panel.paneldata.zoom2D;
        java.awt.geom.Point2D point = new java.awt.geom.Point2D.Float(mouse_worldSpaceX, mouse_worldSpaceY);

        Enumeration<Interaction> edges = network.edgeEnumeration();
        while (edges.hasMoreElements()) {
            Interaction interaction = edges.nextElement();
            Node node1 = interaction.node1;
            Node node2 = interaction.node2;

            if (node1 != node2) {
                if (node1.visible() && node2.visible()) {
                    if (interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.STRAIGHT) {
                        Line2D tempLine = new Line2D.Float(node1.xPos, node1.yPos, node2.xPos, node2.yPos);
                        // Straight edges use the distance to the segment; their style then fails
                        // the curve check below and the loop moves on.
                        float distance = (float) tempLine.ptSegDist(point);
                        if (distance < minDistance) {
                            output = interaction;
                            minDistance = distance;
                        }
                    }

                    if (interaction.edgeAppearance.edgeStyle != EdgeAppearance.EdgeStyle.QUADRATIC
                            && interaction.edgeAppearance.edgeStyle != EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
                        continue;
                    }

                    // Uses the same segment counts as drawEdge (2 or 16), so the picked line
                    // matches the drawn one.
                    int granularity;
                    if (interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC_SEGMENTED) {
                        granularity = 1;
                    } else {
                        assert interaction.edgeAppearance.edgeStyle == EdgeAppearance.EdgeStyle.QUADRATIC;
                        granularity = 4;
                    }

                    // Approximate the curve by line segments and test each one
                    Point3D controlPoint = getControlPoint(node1, node2, interaction.edgeAppearance);
                    QuadCurve2D curve = new QuadCurve2D.Float(node1.xPos, node1.yPos,
                            controlPoint.x(), controlPoint.y(), node2.xPos, node2.yPos);
                    Line2D[] segments = approximateBezier(curve, granularity);
                    for (int j = 0; j < segments.length; j++) {
                        float distance = (float) segments[j].ptSegDist(point);
                        if (distance < minDistance) {
                            output = interaction;
                            minDistance = distance;
                        }
                    }
                }
                // Distinct-node edges end here; only self-loops reach the circle test below.
                continue;
            }

            // Self-loop: distance to the circle drawn above the node
            if (node1.visible()) {
                // The loop is treated as a circle of radius equal to the node height, centred the
                // node height along y from the node. A node of height 8 at the origin with the
                // mouse at (0,0) is distance 8 from the centre (0,8), so the distance to the ring
                // is 0 and the loop is picked.
                float w = node1.xPos - mouse_worldSpaceX;
                float h = node1.yPos + node1.nodeAppearance.getHeight(true) - mouse_worldSpaceY;
                float distanceSquared = w * w + h * h;
                double distance = Math.abs(Math.sqrt(distanceSquared) - node1.nodeAppearance.getHeight(true));
                if (distance < minDistance) {
                    output = interaction;
                    minDistance = (float) distance;
                }
            }
        }
        return output;
    }

    public OglMouseListener getMouseListener() {
        return mouseListener;
    }

    ///////////// 2D CAMERA //////////////////
    /**
     * This makes a 2D OpenGL viewport that can be zoomed and panned.
     */
    public class Ogl2DCamera extends OGLCamera {

        public Ogl2DCamera(
                OGLGraphPanel panel
                ) {
            super(panel);
        }

        /**
         * Converts pixel coordinates of the viewport to world
         * coordinates. X and Y pixel coordinates are relative to the viewport
         * extents (0,0) means the upper left hand corner of the viewport.
         * @param pixel_x X-pixel coordinate.
         * @param pixel_y Y-pixel coordinate.
         * @return Point in world coordinates.
         */
        public Point2D computePoint(int pixel_x, int pixel_y) {
            float world_x, world_y;

            // With an 800x600 view, zoom 2 and position (10,5), pixel (500,100) maps to x = 100/2
            // - 10 = 40 and y = -200/2 + 5 = -95. Pixel y growing downward gives world y growing
            // downward.
            world_x = (((pixel_x) - viewportWidthInPixels / 2) / panel.paneldata.zoom2D) - panel.paneldata.position2D.x();
            world_y = (((pixel_y) - viewportHeightInPixels / 2) / panel.paneldata.zoom2D) + panel.paneldata.position2D.y();

            return new Point2D(world_x, world_y);
        }

        /**
         * Computes where world point lies in pixel coordinates of the viewport.
         * @param p Point2D object.
         * @return Position in pixel coordinates.
         */
        public Point2D computePixel(Point2D p) {
            float worldX = p.x();
            float worldY = p.y();

            // For x this undoes computePoint: world x 40 with position 10 and zoom 2 gives 50 * 2
            // + half the viewport width.
            float pixelX = (worldX + panel.paneldata.position2D.x()) * panel.paneldata.zoom2D + viewportWidth / 2f;
            float pixelY = -(worldY - panel.paneldata.position2D.y()) * panel.paneldata.zoom2D - viewportHeight / 2f;

            return new Point2D(pixelX, pixelY);
        }

        public void setViewportDimensions(int widthInPixels, int heightInPixels) {
            // Called from reshape, so the pixel mapping uses the current drawable size.
            viewportWidthInPixels = widthInPixels;
            viewportHeightInPixels = heightInPixels;
        }

        public void transform(GL gl) {
            if (viewportWidthInPixels < viewportHeightInPixels) {
                float viewportWidth = 2.0f * panel.paneldata.zoom2D;
                float viewportHeight = viewportWidth * viewportHeightInPixels / viewportWidthInPixels;
            } else {
                float viewportHeight = 2.0f * panel.paneldata.zoom2D;
                float viewportWidth = viewportHeight * viewportWidthInPixels / viewportHeightInPixels;
            }

            // GL applies the later call to vertices first, so a world point is shifted by the
            // position and then scaled. World (40,-95) with position (10,5) and zoom 2 lands at
            // ortho (100,200), which is pixel (500,100) in an 800x600 view, matching computePoint.
            // The negative y scale gives the downward world y.
            gl.glScalef(panel.paneldata.zoom2D, -panel.paneldata.zoom2D, 1);
            gl.glTranslatef(panel.paneldata.position2D.x(), -panel.paneldata.position2D.y(), 0);
        }

        @Override
        public void reset() {
            // Back to the origin at zoom 1, where one world unit equals one pixel.
            panel.paneldata.position2D = new Point2D(0.0f, 0.0f);
            panel.paneldata.zoom2D = 1.0f;

            AppFrame.getInstance().setZoomStatus(zoomStatus());
        }

        @Override
        public void lookAtSelection() {
            // Selected subsets count through their parent nodes. With an empty selection the view
            // stays as it is, and only the status text is refreshed.
            Vector<Node> nodes = panel.network.selection.nodeVector();
            Enumeration<ParentedNetworkSubset> parentNodes =
                    panel.network.selection.subsetEnumeration();
            while (parentNodes.hasMoreElements()) {
                ParentedNetworkSubset subset =
                        parentNodes.nextElement();
                nodes.add(subset.parentNode);
            }

            if (nodes.size() > 0) {
                Point2D centroid = NetworkLayoutUtils.computeCentroidOfNodes(nodes);
                camera.lookAt(centroid);
            }

            AppFrame.getInstance().setZoomStatus(zoomStatus());
        }

        /**
         *
         * @return The zoom and centre as status text.
         */
        public String zoomStatus() {
            // %.3g keeps three significant digits, so a zoom of 1.23456 shows as 1.23.
            String output = String.format("Zoom: %.3g, Center: %.3g, %.3g",
                    panel.paneldata.zoom2D,
                    panel.paneldata.position2D.x(),
                    panel.paneldata.position2D.y());

            return output;
        }

        /**
         * Translates the scene in OGL world coordinates to the right and up.
         * @param delta_x_pixels X component of the translation.
         * @param delta_y_pixels Y component of the translation.
         */
        public void translateSceneRightAndUp(float delta_x_pixels, float delta_y_pixels) {
            // Converts pixels to world units (20 pixels at zoom 4 adds 5). Since computePoint
            // subtracts position x, a larger x moves the content to the right.
            Vector2D translation = new Vector2D(
                    delta_x_pixels / panel.paneldata.zoom2D,
                    delta_y_pixels / panel.paneldata.zoom2D);

            panel.paneldata.position2D = Point2D.sum(panel.paneldata.position2D, translation);

            AppFrame.getInstance().setZoomStatus(zoomStatus());
        }

        /**
         * Zoom into the center of the scene.
         * @param delta_pixels Zoom amount in pixels; the zoom is scaled by
         * 1.005 to the power of -delta_pixels.
         */
        public void zoomIn(float delta_pixels) {
            float magnificationFactorPerPixel = 1.005f;

            // Multiplies the zoom by 1.005 to the power of -delta, so a delta of 100 scales it by
            // about 0.607 and a delta of -100 by about 1.647; positive deltas therefore make the
            // scene smaller.
            panel.paneldata.zoom2D *= Math.pow(magnificationFactorPerPixel, -delta_pixels);

            AppFrame.getInstance().setZoomStatus(zoomStatus());
        }

        ///////////// MAIN CAMERA STUFF //////////////

        /**
         * Puts World point 'p' in the center of viewport.
         * @param p 2D point which we want to center on.
         */
        public void lookAt(Point2D p) {
            // By computePoint, the centre pixel maps to (-pos.x, pos.y), so this position puts p
            // there.
            panel.paneldata.position2D = new Point2D(-p.x(), p.y());
        }

        /**
         * Centres on the rectangle, with y flipped, and sets the zoom to half the rectangle's
         * height or width, whichever side is relatively larger than the viewport's aspect. A
         * 200x100 rectangle in an 800x600 view (0.5 against 0.75) gets zoom 50.
         */
        public void frameRectangle(Rectangle2D rect) {
            // Flip y direction to match coordinates
            Point2D temp = new Point2D(rect.getCentre().x(), -1.0f * rect.getCentre().y());
            // Copies into the existing position object instead of replacing it.
            panel.paneldata.position2D.copy(temp);

            Vector2D diagonalOfRect = rect.getDiagonal();

            float aspectRatioOfRect = diagonalOfRect.y() / diagonalOfRect.x();
            float aspectRatioOfViewport = (float) viewportHeightInPixels / viewportWidthInPixels;

            if (aspectRatioOfRect > aspectRatioOfViewport) {
                panel.paneldata.zoom2D = 0.5f * diagonalOfRect.y();
            } else {
                panel.paneldata.zoom2D = 0.5f * diagonalOfRect.x();
            }
        }

        public boolean isPointOutsideViewport(Point2D point) {
            // Recomputes the cached bounds only if displayScene has invalidated them since the
            // last call. Since world y grows downward, top is the smaller y.
            validateCameraCoordinates();

            if (point.x() < left || point.x() > right || point.y() < top
                    || point.y() > bottom) {
                return true;
            }

            return false;
        }

        /**
         * Computes the world coordinates of the viewport edges, cached until
         * the next frame invalidates them.
         */
        private void validateCameraCoordinates() {
            if (!cameraCoordinatesValid) {
                // These bounds equal computePoint at pixels 0 and the full width or height: an
                // 800-pixel width at zoom 2 with position x 10 gives left -210 and right 190.
                left = -(viewportWidthInPixels / 2) / panel.paneldata.zoom2D
                        - panel.paneldata.position2D.x();
                right = viewportWidthInPixels / 2 / panel.paneldata.zoom2D
                        - panel.paneldata.position2D.x();
                top = -(viewportHeightInPixels / 2) / panel.paneldata.zoom2D
                        + panel.paneldata.position2D.y();
                bottom = viewportHeightInPixels / 2 / panel.paneldata.zoom2D
                        + panel.paneldata.position2D.y();

                cameraCoordinatesValid = true;
            }
        }
    }

    @Override
    public void clearMemory() {
        panel.canvas.removeMouseMotionListener(mouseListener);
        panel.canvas.removeMouseListener(mouseListener);

        interactionUnderMouseCursor = null;
        nodeUnderMouseCursor = null;

        panel = null;
        network = null;
        mouseListener = null;
        saveFileChooser = null;
    }

    // Accessors for arrays of (x, y, z) triples
    protected float getX(float[] arr, int index) {
        return arr[index * 3 + 0];
    }

    protected void setX(float[] arr, int index, float value) {
        arr[index * 3 + 0] = value;
    }

    protected float getY(float[] arr, int index) {
        return arr[index * 3 + 1];
    }

    protected void setY(float[] arr, int index, float value) {
        arr[index * 3 + 1] = value;
    }

    protected float getZ(float[] arr, int index) {
        return arr[index * 3 + 2];
    }

    protected void setZ(float[] arr, int index, float value) {
        arr[index * 3 + 2] = value;
    }
}
