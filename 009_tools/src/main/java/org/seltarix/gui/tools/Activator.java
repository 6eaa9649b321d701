/*
 * Loads the tool cursors and icons for an OSGi bundle, builds the default tool and action
 * generators, and publishes them in the service registry. start runs once when the framework
 * starts the bundle and fills the public static fields, which other code reads directly, so these
 * fields are null until it has run. Cursor images go through getCursor, which falls back to the
 * platform default cursor when a custom one cannot be built. Icons are wrapped straight from
 * bundle resources. Eight tool generators are registered under OGLToolGenerator and six action
 * generators under OGLActionGenerator, each tagged with a display name and a service name.
 */
package org.seltarix.gui.tools;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.seltarix.gui.OGLActionGenerator;
import org.seltarix.gui.OGLToolGenerator;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * 
 * Bundle activator: loads the tool cursors and icons and registers the default
 * tool and action services.
 *
 */
public class Activator implements BundleActivator
{
    //Cursors
    public static Cursor rotateCursor;
    /**
     * Each cursor field holds either the custom image cursor or, when getCursor fell back,
     * Cursor.getDefaultCursor(), so callers never need to choose a fallback themselves.
     */
    public static Cursor zoomCursor;
    public static Cursor panCursor;
    public static Cursor selectionCursor;
    public static Cursor selectionAddCursor;
    public static Cursor boxCursor;
    public static Cursor lassoCursor;
    public static Cursor moveCursor;
    public static Cursor scaleCursor;
    public static Cursor hotboxCursor;
    public static Cursor bezierCursor;
    public static Cursor bezierMoveCursor;
    public static Cursor arcizeCursor;
    // Icons
    public static Icon selectionIcon;
    /**
     * Icons are built as ImageIcon from bundle resource URLs with no fallback, unlike the cursors.
     */
    public static Icon boxIcon;
    public static Icon lassoIcon;
    public static Icon moveIcon;
    public static Icon rotateIcon;
    public static Icon scaleIcon;
    public static Icon panIcon;
    public static Icon zoomInIcon;
    public static Icon zoomOutIcon;
    public static Icon zoomCenterIcon;
    public static Icon zoomResetIcon;
    public static Icon hotboxIcon;
    public static Icon linearIcon;
    public static Icon horizontalIcon;
    public static Icon verticalIcon;
    public static Icon circularIcon;
    public static Icon legendIcon;
    public static Icon concentricIcon;
    public static Icon bezierIcon;
    public static Icon arcizeIcon;

    // Default tools
    public static DefaultToolGenerator selectionTool;
    /**
     * Tool generators are kept in static fields as well as registered as services, so code in this
     * bundle can reach a specific tool without a service lookup.
     */
    public static DefaultToolGenerator lassoTool;
    public static DefaultToolGenerator moveTool;
    public static DefaultToolGenerator rotateTool;
    public static DefaultToolGenerator scaleTool;
    public static DefaultToolGenerator panAndZoomTool;

    /**
     * controlMoveTool and arcizeTool are built and registered the same way as the tools above.
     */
    public static DefaultToolGenerator controlMoveTool;
    public static DefaultToolGenerator arcizeTool;

    /**
     * Saved by start so that other classes can use the bundle's context after activation; it
     * remains set after stop because stop does nothing.
     */
    public static BundleContext bundleContext;

    /**
     * Order matters here: every cursor and icon field is assigned before any generator is built or
     * registered, so by the time a service becomes visible to other bundles all of these statics
     * are already populated.
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        // Stored first so the static context is available before anything else in this method
        // runs.
        Activator.bundleContext = bundleContext;

        // Cursors
        rotateCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/rotate.png"),
                new Point(16, 16), "Rotate");
        // The Point is the cursor hotspot in image pixels, the spot that counts as the click
        // position; for example (16, 16) on rotate, zoom, pan and scale places it away from the
        // image's top-left corner.
        zoomCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/zoom.png"), new Point(16, 16),
                "Zoom");
        panCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/pan.png"), new Point(16, 16),
                "Pan");
        // Selection-style cursors use off-centre hotspots, such as (11, 8) here and (10, 22) for
        // the lasso, so the hotspot is tied to a particular spot in each picture.
        selectionCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/selection.png"),
                new Point(11, 8), "Select");
        selectionAddCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/selection_add.png"),
                new Point(7, 5), "Add/Subtract");
        lassoCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/lasso.png"), new Point(10, 22),
                "Add/Subtract");
        moveCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/move.png"), new Point(6, 5),
                "Move");
        scaleCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/scale.png"), new Point(16, 16),
                "Scale");
        hotboxCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/hotbox.png"), new Point(16, 20),
                "HotBox");
        // A hotspot of (0, 0) makes the top-left pixel of the image the active point for the
        // bezier, bezier-move and arcize cursors.
        bezierCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/bezier.png"), new Point(0, 0),
                "Bezier");
        bezierMoveCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/bezier_move.png"),
                new Point(0, 0), "BezierMove");
        arcizeCursor = getCursor(bundleContext.getBundle().getResource("images/tools/cursors/arcize.png"),
                new Point(0, 0), "BezierMove");

        // Icons
        selectionIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/selection_icon.png"));
        // Each icon path is resolved against this bundle's own resources through
        // getBundle().getResource, in the same way as the cursor images.
        boxIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/box_icon.png"));
        lassoIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/lasso_icon.png"));
        moveIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/move_icon.png"));
        rotateIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/rotate_icon.png"));
        scaleIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/scale_icon.png"));
        panIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/pan_icon.png"));
        zoomInIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/zoom_icon.png"));
        zoomOutIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/zoom_out_icon.png"));
        zoomCenterIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/zoom_center.png"));
        zoomResetIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/zoom_reset.png"));
        hotboxIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/hotbox_icon.png"));
        linearIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/linear_icon.png"));
        horizontalIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/horizontal_icon.png"));
        verticalIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/vertical_icon.png"));
        circularIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/circular_icon.png"));
        legendIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/list.png"));
        concentricIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/concentric_icon.png"));
        bezierIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/bezier_icon.png"));
        arcizeIcon = new ImageIcon(bundleContext.getBundle().getResource("images/tools/icons/arcize_icon.png"));

        // Default tools

        selectionTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.SELECT);
        // Each generator differs only in the ToolType passed in; the enum value selects which tool
        // it produces.
        lassoTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.LASSO);
        moveTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.MOVE);
        rotateTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.ROTATE);
        scaleTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.SCALE);
        panAndZoomTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.PAN_AND_ZOOM);

        controlMoveTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.CONTROL_MOVE);
        arcizeTool = new DefaultToolGenerator(DefaultToolGenerator.ToolType.ARCIZE);

        // Default actions
        DefaultActionGenerator linearLayoutTool = new DefaultActionGenerator(DefaultActionGenerator.ActionType.LINEAR_LAYOUT);
        // Action generators are local variables rather than fields, so after start returns they
        // can be reached only through the service registry.
        DefaultActionGenerator circularLayoutTool = new DefaultActionGenerator(DefaultActionGenerator.ActionType.CIRCULAR_LAYOUT);
        DefaultActionGenerator zoomInTool = new DefaultActionGenerator(DefaultActionGenerator.ActionType.ZOOM_IN);
        DefaultActionGenerator zoomOutTool = new DefaultActionGenerator(DefaultActionGenerator.ActionType.ZOOM_OUT);
        DefaultActionGenerator zoomCenterTool = new DefaultActionGenerator(DefaultActionGenerator.ActionType.ZOOM_CENTER);
        DefaultActionGenerator zoomResetTool = new DefaultActionGenerator(DefaultActionGenerator.ActionType.ZOOM_RESET);

        // OGL Services
        Hashtable<String, Object> selectionToolProps = new Hashtable<String, Object>();
        // DISPLAY_NAME carries the human-readable label and SERVICE_NAME a dotted identifier;
        // every registration below sets both keys.
        selectionToolProps.put("DISPLAY_NAME", "Selection");
        // For tools the service name joins the runtime class name of the generator instance with a
        // per-tool suffix, e.g. the class name plus ".select".
        selectionToolProps.put("SERVICE_NAME", selectionTool.getClass().getName() + ".select");
        // registerService takes the interface name as a string and the properties as a Dictionary,
        // which is why Hashtable is used for every property set here.
        bundleContext.registerService(OGLToolGenerator.class.getName(), selectionTool, selectionToolProps);

        Hashtable<String, Object> lassoToolProps = new Hashtable<String, Object>();
        lassoToolProps.put("DISPLAY_NAME", "Lasso");
        lassoToolProps.put("SERVICE_NAME", lassoTool.getClass().getName() + ".lasso");
        bundleContext.registerService(OGLToolGenerator.class.getName(), lassoTool, lassoToolProps);

        Hashtable<String, Object> moveToolProps = new Hashtable<String, Object>();
        moveToolProps.put("DISPLAY_NAME", "Move");
        moveToolProps.put("SERVICE_NAME", moveTool.getClass().getName() + ".move");
        bundleContext.registerService(OGLToolGenerator.class.getName(), moveTool, moveToolProps);

        Hashtable<String, Object> rotateToolProps = new Hashtable<String, Object>();
        rotateToolProps.put("DISPLAY_NAME", "Rotate");
        rotateToolProps.put("SERVICE_NAME", rotateTool.getClass().getName() + ".rotate");
        bundleContext.registerService(OGLToolGenerator.class.getName(), rotateTool, rotateToolProps);

        Hashtable<String, Object> scaleToolProps = new Hashtable<String, Object>();
        scaleToolProps.put("DISPLAY_NAME", "Scale");
        scaleToolProps.put("SERVICE_NAME", scaleTool.getClass().getName() + ".scale");
        bundleContext.registerService(OGLToolGenerator.class.getName(), scaleTool, scaleToolProps);

        Hashtable<String, Object> panAndZoomToolProps = new Hashtable<String, Object>();
        panAndZoomToolProps.put("DISPLAY_NAME", "Pan and Zoom");
        panAndZoomToolProps.put("SERVICE_NAME", panAndZoomTool.getClass().getName() + ".pan_and_zoom");
        // Pan and zoom share a single tool service with the suffix ".pan_and_zoom".
        bundleContext.registerService(OGLToolGenerator.class.getName(), panAndZoomTool, panAndZoomToolProps);

        Hashtable<String, Object> controlMoveToolProps = new Hashtable<String, Object>();
        controlMoveToolProps.put("DISPLAY_NAME", "Control Move");
        controlMoveToolProps.put("SERVICE_NAME", controlMoveTool.getClass().getName() + ".control_move");
        bundleContext.registerService(OGLToolGenerator.class.getName(), controlMoveTool, controlMoveToolProps);
        
        Hashtable<String, Object> arcizeToolProps = new Hashtable<String, Object>();
        arcizeToolProps.put("DISPLAY_NAME", "Arcize");
        arcizeToolProps.put("SERVICE_NAME", arcizeTool.getClass().getName() + ".arcize");
        // This is the last tool registration; the registrations that follow are actions under a
        // different interface.
        bundleContext.registerService(OGLToolGenerator.class.getName(), arcizeTool, arcizeToolProps);
        
        Hashtable<String, Object> linearLayoutToolProps = new Hashtable<String, Object>();
        linearLayoutToolProps.put("DISPLAY_NAME", "Linear Layout");
        // For actions the service name is built from the OGLActionGenerator interface name rather
        // than the instance's class, e.g. the interface name plus ".linear_layout".
        linearLayoutToolProps.put("SERVICE_NAME", OGLActionGenerator.class.getName() + ".linear_layout");
        // Actions are published under OGLActionGenerator, so consumers that look up
        // OGLToolGenerator do not see them.
        bundleContext.registerService(OGLActionGenerator.class.getName(), linearLayoutTool, linearLayoutToolProps);

        Hashtable<String, Object> circularLayoutToolProps = new Hashtable<String, Object>();
        circularLayoutToolProps.put("DISPLAY_NAME", "Circular Layout");
        circularLayoutToolProps.put("SERVICE_NAME", OGLActionGenerator.class.getName() + ".circular_layout");
        bundleContext.registerService(OGLActionGenerator.class.getName(), circularLayoutTool, circularLayoutToolProps);

        Hashtable<String, Object> zoomInToolProps = new Hashtable<String, Object>();
        zoomInToolProps.put("DISPLAY_NAME", "Zoom In");
        zoomInToolProps.put("SERVICE_NAME", OGLActionGenerator.class.getName() + ".zoom_in");
        bundleContext.registerService(OGLActionGenerator.class.getName(), zoomInTool, zoomInToolProps);

        Hashtable<String, Object> zoomOutToolProps = new Hashtable<String, Object>();
        zoomOutToolProps.put("DISPLAY_NAME", "Zoom Out");
        zoomOutToolProps.put("SERVICE_NAME", OGLActionGenerator.class.getName() + ".zoom_out");
        bundleContext.registerService(OGLActionGenerator.class.getName(), zoomOutTool, zoomOutToolProps);

        Hashtable<String, Object> zoomCenterToolProps = new Hashtable<String, Object>();
        zoomCenterToolProps.put("DISPLAY_NAME", "Zoom Center");
        zoomCenterToolProps.put("SERVICE_NAME", OGLActionGenerator.class.getName() + ".zoom_center");
        bundleContext.registerService(OGLActionGenerator.class.getName(), zoomCenterTool, zoomCenterToolProps);

        Hashtable<String, Object> zoomResetToolProps = new Hashtable<String, Object>();
        zoomResetToolProps.put("DISPLAY_NAME", "Zoom Reset");
        zoomResetToolProps.put("SERVICE_NAME", OGLActionGenerator.class.getName() + ".zoom_reset");
        // Zoom reset is the sixth and last action; it brings the total to fourteen services
        // registered by start.
        bundleContext.registerService(OGLActionGenerator.class.getName(), zoomResetTool, zoomResetToolProps);

    }

    /**
     * Nothing is released here; under OSGi the framework unregisters services registered through
     * this context when the bundle stops, while the static fields keep their last values.
     */
    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
    }

    /**
     * Builds a custom cursor from an image URL, a hotspot and an accessible name, and returns the
     * platform default cursor when any of the three caught failures occurs, so start never aborts
     * because of a bad cursor image.
     */
    private static Cursor getCursor(URL imgURL, Point p, String name)
    {
        // This check runs only when assertions are enabled; otherwise a null URL from a missing
        // resource is passed on unchecked.
        assert imgURL != null;
        Cursor cursor;
        // The default toolkit is the platform's own, and creating a custom cursor depends on it.
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        try
        {
            // ImageIO.read loads the image from the URL, then createCustomCursor places the
            // hotspot Point inside that image.
            cursor = toolkit.createCustomCursor(ImageIO.read(imgURL), p, name);
        } catch (HeadlessException e)
        {
            // A headless environment has no display on which cursors can be created, so the
            // default cursor stands in and activation continues.
            cursor = Cursor.getDefaultCursor();
        } catch (IndexOutOfBoundsException e)
        {
            // createCustomCursor throws this when the hotspot lies outside the cursor's bounds,
            // e.g. a Point beyond the image size; the default cursor is used instead.
            cursor = Cursor.getDefaultCursor();
        } catch (IOException e)
        {
            // Thrown when the image cannot be read from the URL, for example when the stream
            // fails; the default cursor is used again.
            cursor = Cursor.getDefaultCursor();
        }
        // The returned cursor is non-null on every path that reaches this return, whichever branch
        // assigned it.
        return cursor;
    }
}
