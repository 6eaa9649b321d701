/*
 * Provides a Swing panel that hosts a JOGL GLCanvas for an OGLGraphView, with a toolbar placed
 * above it. The constructor sets a geometry box centred on the origin, creates the tool manager
 * and then calls init. init builds the canvas, attaches the 2D listener and starts a RenderThread,
 * which interruptRender and finalize interrupt. checkConstraints clamps a node's layout
 * coordinates into the box. Mouse-motion listeners added to the panel go to the canvas instead.
 */
package org.seltarix.gui.opengl;

import com.jogamp.opengl.awt.GLCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import org.navigator.layout.Layout;
import org.navigator.workspace.WorkspaceGraph;
import org.seltarix.gui.OGLToolBar;
import org.seltarix.gui.OGLToolManager;

public class OGLGraphViewComponent extends JPanel implements Observer, ComponentListener{

    public static enum ProjectionMode{
        TWO_D,
        THREE_D,
    }

    /**
     * Keeps clamped nodes one unit inside the edges of the box.
     */
    private static int BOUNDS_CHECKING_MARGIN = 1;

    ProjectionMode projectionMode;
    private int width;
    private int height;
    private int depth;

    public OGLGraphView oglGraphView;

    public GLCanvas canvas;

    public OGLToolManager oglToolManager;
    public OGLListener oglListener;
    public OGLListener2D oglListener2D;

    protected RenderThread renderThread;

    public Color backgroundColor;
    public Color foregroundColor = Color.black;

    public OGLGraphViewComponent(final OGLGraphView oglGraphView, ProjectionMode projectionMode) {

        assert (oglGraphView != null);

        this.setLayout(new BorderLayout());

        this.oglGraphView = oglGraphView;

        this.projectionMode = projectionMode;

        assert (this.projectionMode == ProjectionMode.TWO_D || projectionMode != ProjectionMode.THREE_D);

        this.projectionMode = projectionMode;

        // Default sizes
        this.width = 4000;
        // The geometry box runs from -size/2 to size/2 on each axis, so the defaults give
        // -2000..2000 in x and y and -500..500 in z.
        this.height = 4000;
        this.depth = 1000;

        backgroundColor = Color.white;

        addComponentListener(this);
        // The tool manager is created before init, so it already exists when init builds the
        // toolbar.
        oglToolManager = new OGLToolManager(this);

        init();
    }

    /**
     * Maps the node id to its layout index through the graph index, then clamps x, y and z
     * separately. For example, with a width of 4000, an x of -2500 becomes -2000+1 = -1999 and an
     * x of 2500 becomes 1999. This needs the view to have a Layout parent.
     */
    public void checkConstraints(final Long node) {
        // checking the given node to not be outside the
        // bounds of our geometry
        final Layout layout = oglGraphView.getLayout();
        final int nodeIndex = layout.getGraphIndex().getNodeIndex().getIndex(node);
        if (layout.getX(nodeIndex) < -width / 2 + BOUNDS_CHECKING_MARGIN) {
            layout.setX(nodeIndex, -width / 2 + BOUNDS_CHECKING_MARGIN);
        } else if (layout.getX(nodeIndex) > width / 2 - BOUNDS_CHECKING_MARGIN) {
            layout.setX(nodeIndex, width / 2 - BOUNDS_CHECKING_MARGIN);
        }

        if (layout.getY(nodeIndex) < -height / 2 + BOUNDS_CHECKING_MARGIN) {
            layout.setY(nodeIndex, -height / 2 + BOUNDS_CHECKING_MARGIN);
        } else if (layout.getY(nodeIndex) > height / 2 - BOUNDS_CHECKING_MARGIN) {
            layout.setY(nodeIndex, height / 2 - BOUNDS_CHECKING_MARGIN);
        }

        if (layout.getZ(nodeIndex) < -depth / 2 + BOUNDS_CHECKING_MARGIN) {
            layout.setZ(nodeIndex, -depth / 2 + BOUNDS_CHECKING_MARGIN);
        } else if (layout.getZ(nodeIndex) > depth / 2 - BOUNDS_CHECKING_MARGIN) {
            layout.setZ(nodeIndex, depth / 2 - BOUNDS_CHECKING_MARGIN);
        }
    }

    /**
     * removeAll comes first, so calling init again replaces the canvas and toolbar instead of
     * adding second copies. Each call starts a new RenderThread.
     */
    public void init() {

        removeAll();

        oglListener2D = new OGLListener2D(this);

        System.out.println("Creating GLCanvas...");
        canvas = new GLCanvas(OpenGLConstants.capabilities);
        System.out.println("Created GLCanvas.");

        canvas.setBackground(Color.WHITE);
        canvas.setMinimumSize(new Dimension(1, 1));
        canvas.setMaximumSize(new Dimension(Toolkit.getDefaultToolkit()
                .getScreenSize()));
        setMaximumSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize()));

        // Only TWO_D installs a listener. THREE_D leaves oglListener null, which the assertion
        // below rejects when assertions are enabled.
        if (projectionMode == ProjectionMode.TWO_D) {

            oglListener = oglListener2D;
            oglListener2D.addListeners();
            canvas.addGLEventListener(oglListener2D);

        }

        assert (oglListener != null) : "no ogl panel could be initialized";

        add(canvas, BorderLayout.CENTER);

        renderThread = new RenderThread(this);
        renderThread.start();

        final OGLToolBar toolBar = new OGLToolBar(this);
        add(toolBar, BorderLayout.PAGE_START);

    }

    /**
     * Interrupts the render thread when the panel is finalised, and prints any Throwable instead
     * of passing it on.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
            this.interruptRender();
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    public Dimension getDimension() {
        // This returns the canvas size in pixels, unlike getGeometryWidth and getGeometryHeight,
        // which return the geometry bounds.
        return new Dimension(canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Sets the canvas size in pixels; it leaves the geometry bounds unchanged.
     */
    public void setDimsion(final Dimension d) {
        canvas.setSize(d);
    }

    public WorkspaceGraph getGraph() {
        return oglGraphView.getWorkspaceGraph();
    }

    @Override
    public void addMouseMotionListener(final MouseMotionListener m) {

        canvas.addMouseMotionListener(m);

    }

    @Override
    public void removeMouseMotionListener(final MouseMotionListener m) {

        canvas.removeMouseMotionListener(m);

    }

    /**
     * These are geometry bounds in layout units, not pixels. Changing them does not re-clamp nodes
     * that are already placed; only later checkConstraints calls use the new values.
     */
    public int getGeometryWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getGeometryHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * After this call, methods that use canvas, such as getDimension and repaintCanvas, throw a
     * NullPointerException.
     */
    public void clearMemory() {

        canvas = null;
        oglListener = null;

    }

    /**
     * Repaints only while the panel is on screen; the isTool flag is not consulted.
     */
    public void repaintCanvas(boolean isTool) {
        if (isShowing())
            canvas.repaint();
    }

    @Override
    public void componentHidden(final ComponentEvent componentEvent) {

    }

    @Override
    public void componentMoved(final ComponentEvent componentEvent) {

    }

    @Override
    public void componentResized(final ComponentEvent componentEvent) {

    }

    @Override
    public void componentShown(final ComponentEvent componentEvent) {

    }

    @Override
    public void update(final Observable o, final Object arg) {

    }

    /**
     * Interrupts the thread started by the most recent init.
     */
    public void interruptRender() {
        renderThread.interrupt();
    }
}
