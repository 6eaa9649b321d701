package org.seltarix.gui.opengl;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.DebugGL2;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.navigator.graph.math.Point2D;
import org.navigator.graph.math.Rectangle2D;
import org.navigator.graph.math.Vector2D;
import org.navigator.layout.Layout;
import org.navigator.layout.LayoutUtils;
import org.navigator.mapdb.OIDMapEntry;
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.gui.Exporter;
import org.seltarix.gui.ImageFileFilter;

/**
 * OpenGL listener that renders the graph view in 2D.
 */
public class OGLListener2D extends OGLListener {

    /** The camera. */
    public Ogl2DCamera camera;

    /** The glut. */
    protected static GLUT glut = new GLUT();

    /** The glu. */
    protected static GLU glu = null;

    /** The left of screen space in world coordinates */
    private float left = 0.0f;

    /** The right of screen space in world coordinates */
    private float right = 0.0f;

    /** The top of screen space in world coordinates */
    private float top = 0.0f;

    /** The bottom of screen space in world coordinates */
    private float bottom = 0.0f;

    /** The camera coordinates valid. */
    public boolean cameraCoordinatesValid = false;

    /** The initialized. */
    private boolean initialized = false;

    /**
     * Checks if is initialized.
     *
     * @return true, if is initialized
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /** The last render end time stamp. */
    long lastRenderEndTimeStamp = System.currentTimeMillis();

    /** The total_time. */
    float total_time = 0;

    /** The num_frames. */
    int num_frames = 0;

    /** The last render time. */
    Long lastRenderTime  = (long) 0;

    /**
     * Gets the last render time.
     *
     * @return last render time
     */
    public long getLastRenderTime() {
        return lastRenderTime;
    }

    /** Whether the projection matrix has to be recomputed. */
    public boolean perspectiveChanged = true;

    /**
     * Instantiates a new oGL2 d listener.
     *
     * @param component the component
     */
    public OGLListener2D(final OGLGraphViewComponent component) {
        super();
        this.component = component;
        this.camera = new Ogl2DCamera(component);
        if (glu == null) {
            glu = new GLU();
        }
    }

    /* (non-Javadoc)
     * @see org.seltarix.gui.opengl.OGLListener#addListeners()
     */
    public void addListeners() {
        this.component.canvas.addMouseMotionListener(this.component.oglToolManager);
        this.component.canvas.addMouseListener(this.component.oglToolManager);
        this.component.canvas.addMouseWheelListener(this.component.oglToolManager);
        this.component.canvas.addKeyListener(this.component.oglToolManager);
    }

    /* (non-Javadoc)
     * @see org.seltarix.gui.opengl.OGLListener#removeListeners()
     */
    public void removeListeners() {
        this.component.canvas.removeMouseMotionListener(this.component.oglToolManager);
        this.component.canvas.removeMouseListener(this.component.oglToolManager);
        this.component.canvas.removeMouseWheelListener(this.component.oglToolManager);
        this.component.canvas.removeKeyListener(this.component.oglToolManager);
    }

    /**
     * @see com.jogamp.opengl.GLEventListener#init(com.jogamp.opengl.GLAutoDrawable)
     * @param drawable the drawable
     */
    @Override
    public void init(final GLAutoDrawable drawable) {
        // Wrapping the context in DebugGL2 makes every GL call check glGetError and throw on an
        // error, at the price of speed. The gl field must be read after setGL so it points to the
        // wrapper.
        drawable.setGL(new DebugGL2((GL2) drawable.getGL()));
        System.out.println("OpenGL Version:" + drawable.getGL().glGetString(GL2.GL_VERSION));
        this.gl = (GL2) drawable.getGL();

        OpenGLConstants.getOpenGLConstants(this.gl);

        this.gl.glClearColor(this.component.backgroundColor.getRed() / 255.0f,
                this.component.backgroundColor.getGreen() / 255.0f,
                this.component.backgroundColor.getBlue() / 255.0f, 1.0f); // Background
                                                                          // Color
        this.initialized = true;

        // Makes the first displayScene build the projection even when reshape has not run yet.
        this.perspectiveChanged = true;
    }

    /**
     * Display scene.
     *
     * @param drawable the drawable
     */
    private void displayScene(final GLAutoDrawable drawable) {
        // A drawable can reach display without init having run on this listener, so init is forced
        // here. Without it, gl would be null.
        if (!this.initialized) {
            this.init(drawable);
        }
        int i;
        String key;
        OGLRenderLayer oglRenderLayer;
        this.gl.glClearColor(this.component.backgroundColor.getRed() / 255.0f,
                this.component.backgroundColor.getGreen() / 255.0f,
                this.component.backgroundColor.getBlue() / 255.0f, 1.0f); // Background
                                                                          // Color
        this.gl.glClearDepth(1.0f);
        this.gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        final OGLGraphView oglGraphData = this.component.oglGraphView;
        assert oglGraphData != null;
        assert oglGraphData.renderLayerKeys != null;

        /*
         * Update OpenGL settings if needed due to user toggling blending or
         * smoothing
         */
        if (oglGraphData.oglSettingsChanged()) {
            this.gl.glShadeModel(GL2.GL_SMOOTH);
            this.gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            if (oglGraphData.useBlending) {
                this.gl.glEnable(GL2.GL_BLEND);
            } else {
                this.gl.glDisable(GL2.GL_BLEND);
            }
            if (oglGraphData.useSmoothing) {
                this.gl.glEnable(GL2.GL_LINE_SMOOTH);
                this.gl.glEnable(GL2.GL_POLYGON_SMOOTH);
                this.gl.glEnable(GL2.GL_POINT_SMOOTH);
            } else {
                this.gl.glDisable(GL2.GL_LINE_SMOOTH);
                this.gl.glDisable(GL2.GL_POLYGON_SMOOTH);
                this.gl.glDisable(GL2.GL_POINT_SMOOTH);
            }

            oglGraphData.clearOGLSettingsChanged();
        }

        /* Update the projection matrix */
        if (this.perspectiveChanged) {
            // Tell each layer that perspective has changed. Clear any cached
            // data.
            if (oglGraphData.renderLayerKeys.size() > 0) {
                // Layers are walked from the last key to the first, the same order used for
                // rendering below.
                for (i = oglGraphData.renderLayerKeys.size() - 1; i >= 0; i--) {
                    key = oglGraphData.renderLayerKeys.get(i);
                    oglRenderLayer = ((OGLRenderLayer) oglGraphData.getDataCollection().getData(key));
                    try {
                        oglRenderLayer.perspectiveChanged();
                    } catch (final OGLRenderLayer.OGLRenderLayerException e) {
                        e.printStackTrace();
                    }
                }
            }

            this.gl.glMatrixMode(GL2.GL_PROJECTION);
            this.gl.glLoadIdentity();

            final int width = this.camera.viewportWidthInPixels;
            final int height = this.camera.viewportHeightInPixels;
            // Each half-extent is size / (2 * zoom) world units, so one world unit is zoom pixels.
            // Example: a 800x600 viewport at zoom 2 spans x from -200 to 200. Top and bottom are
            // swapped to make y grow downward, which matches mouse pixel coordinates. Zoom must
            // not be zero.
            this.gl.glOrthof(-width
                    / (2.0f * this.component.oglGraphView.zoom), width
                    / (2.0f * this.component.oglGraphView.zoom), height
                    / (2.0f * this.component.oglGraphView.zoom), -height
                    / (2.0f * this.component.oglGraphView.zoom), -1.0f, 100.0f);
            // Cleared before the matrix mode is switched back, so the rebuild runs once per
            // change.
            this.perspectiveChanged = false;

            this.gl.glMatrixMode(GL2.GL_MODELVIEW);

            this.gl.glViewport(0, 0, width, height);
        }

        // The modelview is rebuilt from scratch every frame, so camera translations never pile up
        // across frames.
        this.gl.glLoadIdentity();
        this.camera.transform(this.gl);

        // A change in view point has occurred. Invalidate any saved
        // computations for screen position in world coordinates.
        this.cameraCoordinatesValid = false;

        /*
         * Render all the primitives on all the layers. Start at the top layer.
         */
        if (!oglGraphData.getObservableGraph().isSaving() && !oglGraphData.getObservableGraph().isClosed()) {
            if (oglGraphData.renderLayerKeys.size() > 0) {
                for (i = oglGraphData.renderLayerKeys.size() - 1; i >= 0; i--) {
                    key = oglGraphData.renderLayerKeys.get(i);
                    oglRenderLayer = (OGLRenderLayer) oglGraphData.getDataCollection().getData(key);
                    try {
                        oglRenderLayer.render(this.component);
                    } catch (final OGLRenderLayer.OGLRenderLayerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Ask the selected tool to update itself, and then draw itself.
        // Drawing the tool should come last, since its depth comes first, so
        // its advantageous
        // to have full visibility.
        if ((this.component.oglToolManager.getSelectedTool() != null)
                        && !oglGraphData.getObservableGraph().isSaving() && !oglGraphData.getObservableGraph().isClosed()) {
            this.component.oglToolManager.getSelectedTool().update(this, null);
        }
        if ((this.component.oglToolManager.getSelectedTool() != null)
                        && !oglGraphData.getObservableGraph().isSaving() && !oglGraphData.getObservableGraph().isClosed()) {
            this.component.oglToolManager.getSelectedTool().draw(this.gl, glut, this);
        }

        // draw HUD on top of canvas
        this.gl.glDisable(GL2.GL_DEPTH_TEST);
        this.drawHUD();

        this.gl.glFlush();
    }

    /** The hud strings. */
    private transient String[] hudStrings;

    /** The hud entity. */
    private transient long hudEntity;

    /**
     * Draw hud.
     */
    public void drawHUD() {
        final OGLObject entityUnderMouseCursor = this.getEntityUnderMouseCursor();
        if (entityUnderMouseCursor != null) {
            // The HUD lines are rebuilt only when the hovered OID changes. Hovering the same
            // entity reuses hudStrings from the earlier frame.
            if (entityUnderMouseCursor.getOID() != this.hudEntity) {
                this.hudEntity = entityUnderMouseCursor.getOID();
                // recompute strings
                if (this.hudEntity != Objects.InvalidOID) {
                    if (this.component.oglGraphView.getObservableGraph().isNode(this.hudEntity)) {
                        // Ignored attributes are removed before sizing the array, so the array
                        // length equals the number of lines fillHud writes.
                        final Set<OIDMapKey> oidMapKeys = this.ignoreAttributes(OIDMapKey.getAllOIDMapKeys(
                                this.component.oglGraphView.getWorkspaceGraph(), this.hudEntity));
                        this.hudStrings = new String[oidMapKeys.size()];
                        int index = 0;
                        this.fillHud(this.hudEntity, oidMapKeys, index);
                    } else {
                        final EdgeData edgeData = this.component.oglGraphView.getObservableGraph().getEdgeData(this.hudEntity);
                        final Set<OIDMapKey> headOidMapKeys = this.ignoreAttributes(OIDMapKey
                                .getAllOIDMapKeys(this.component.oglGraphView.getWorkspaceGraph(), edgeData.getHead()));
                        final Set<OIDMapKey> tailoidMapKeys = this.ignoreAttributes(OIDMapKey
                                .getAllOIDMapKeys(this.component.oglGraphView.getWorkspaceGraph(), edgeData.getTail()));
                        final Set<OIDMapKey> edgeOidMapKeys = this.ignoreAttributes(OIDMapKey
                                .getAllOIDMapKeys(this.component.oglGraphView.getWorkspaceGraph(), this.hudEntity));

                        // The 5 extra slots hold the "Tail", "", "Head", "", and "Edge" labels.
                        // Example: 2 tail, 3 head and 1 edge attribute give 11 lines.
                        this.hudStrings = new String[headOidMapKeys.size() + tailoidMapKeys.size() + edgeOidMapKeys.size() + 5];
                        int index = 0;
                        this.hudStrings[index] = "Tail";
                        index++;
                        this.fillHud(edgeData.getTail(), tailoidMapKeys, index);
                        // fillHud gets index by value and cannot move it forward, so the caller
                        // adds the section size itself.
                        index += tailoidMapKeys.size();
                        this.hudStrings[index] = "";
                        index++;
                        this.hudStrings[index] = "Head";
                        index++;
                        this.fillHud(edgeData.getHead(), headOidMapKeys, index);
                        index += headOidMapKeys.size();
                        this.hudStrings[index] = "";
                        index++;
                        this.hudStrings[index] = "Edge";
                        index++;
                        this.fillHud(this.hudEntity, edgeOidMapKeys, index);

                    }
                } else {// nothing to see here
                    this.hudStrings = new String[0];
                }
            }

            // hudStrings is non-null here, because the hover check above always runs first with a
            // new OID. The hudEntity field starts at 0, so an entity whose OID is 0 would skip the
            // rebuild.
            if (this.hudStrings.length == 0) {
                return;
            }

            // draw hudStrings
            final float glutTypefaceHeight = 119.05f; // height of the GLUT stroke font
            final float backgroundDepth = 0.0001f;
            for (int hudLine = 0; hudLine < this.hudStrings.length; hudLine++) {
                final String s = this.hudStrings[hudLine];
                // The GLUT stroke Roman font is about 119.05 units tall, so this scale gives text
                // 12 pixels tall on screen at any zoom. Dividing by zoom cancels the projection's
                // magnification.
                final float fontScale = 12.0f / glutTypefaceHeight / this.camera.getZoom();
                final float length = OGLListener2D.glut.glutStrokeLength(GLUT.STROKE_ROMAN, s) * fontScale;
                // Text is right-aligned to end 10 pixels to the left of the cursor. Each line
                // drops 16 pixels, because the projection makes y grow downward.
                final float renderX = this.mouse_worldSpaceX - (length + 10.0f / this.camera.getZoom());
                final float renderY = this.mouse_worldSpaceY + (hudLine * 16 / this.camera.getZoom());

                // draw a thick white outline for the text
                this.gl.glLineWidth(4.0f);
                this.gl.glColor4f(1, 1, 1, 1);
                this.gl.glPushMatrix();
                this.gl.glTranslatef(renderX, renderY, backgroundDepth);
                // Y is scaled by a negative factor because the projection flips y, while stroke
                // glyphs are defined with y pointing up. Z is scaled to 0 to flatten the text.
                this.gl.glScalef(fontScale, -fontScale, 0.0f);
                OGLListener2D.glut.glutStrokeString(GLUT.STROKE_ROMAN, s);
                this.gl.glPopMatrix();

                // draw black text over the outline
                this.gl.glLineWidth(1.0f);
                this.gl.glColor4f(0, 0, 0, 1);
                this.gl.glPushMatrix();
                this.gl.glTranslatef(renderX, renderY, backgroundDepth * 2);
                this.gl.glScalef(fontScale, -fontScale, 0.0f);
                OGLListener2D.glut.glutStrokeString(GLUT.STROKE_ROMAN, s);
                this.gl.glPopMatrix();

            }
        }
    }

    /**
     * Fill hud.
     *
     * @param oid the oid
     * @param oidMapKeys the oid map keys
     * @param index the index
     */
    private void fillHud(final long oid, final Set<OIDMapKey> oidMapKeys, int index) {
        for (final OIDMapKey oidMapKey : oidMapKeys) {
            String name;
            try {
                name = OIDMapKey.getDisplayName(oidMapKey, this.component.oglGraphView.getWorkspaceGraph());
            } catch (final Exception e) {
                name = "ERROR";
                e.printStackTrace();
            }

            final OIDMapEntry mapEntry = oidMapKey.getMapEntry(this.component.oglGraphView.getObservableGraph(),
                    this.component.oglGraphView.getDataCollection());

            final Object object = mapEntry.getMap().get(oid);
            if (object != null) {
                this.hudStrings[index] = name + ": " + object.toString();
            } else {
                this.hudStrings[index] = name + ": ";
            }
            index++;
        }

    }

    /**
     * Ignore attributes.
     *
     * @param input the oid map keys
     * @return the oid map keys without the ignored attributes
     */
    private Set<OIDMapKey> ignoreAttributes(final Set<OIDMapKey> input) {
        // The keys are copied first so removeAll never changes the set passed in.
        final Set<OIDMapKey> output = new HashSet<OIDMapKey>(input);
        output.removeAll(this.component.oglGraphView.ignoredAttributes);
        return output;
    }

    /**
     * Sets the entity under mouse cursor.
     *
     * @param object the entity
     */
    public void setEntityUnderMouseCursor(final OGLObject object) {
        // Calls setChanged before the assignment, so observers notified later see the new entity.
        this.setChanged();
        this.entityUnderMouseCursor = object;
    }

    /* (non-Javadoc)
     * @see org.seltarix.gui.opengl.OGLListener#getEntityUnderMouseCursor()
     */
    @Override
    public OGLObject getEntityUnderMouseCursor() {

        /*
         * Use the cached value. If its oid is not Objects.InvalidOID, we check
         * whether the oid still exists in the graph and drop the cached value
         * if it does not.
         */
        if (this.entityUnderMouseCursor != null) {
            if (this.entityUnderMouseCursor.getOID() != Objects.InvalidOID) {
                // check whether oid is still in graph
                if (!this.component.oglGraphView.getObservableGraph().containsObject(this.entityUnderMouseCursor.getOID())) {
                    this.entityUnderMouseCursor = null;
                }
            }
        }

        return this.entityUnderMouseCursor;
    }

    /**
     * @see com.jogamp.opengl.GLEventListener#display(com.jogamp.opengl.GLAutoDrawable)
     * @param drawable the drawable
     */
    @Override
    public void display(final GLAutoDrawable drawable) {
        /*
         * Hold the render thread's lock while drawing
         */
        synchronized (this.component.renderThread) {
            // Prepare to take screen shot
            if (this.captureScreen) {
                // clear the screen
                this.gl.glClearColor(this.component.backgroundColor.getRed() / 255f,
                        this.component.backgroundColor.getGreen() / 255f, this.component.backgroundColor.getBlue() / 255f,
                        1.0f); // Background Color
                this.gl.glClearDepth(1.0f);
                this.gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);

                System.out.println("OGLListener2D : export to " + this.type.name);

                // SVG export is vector-based and goes straight to the exporter with no screenshot.
                // All other types are raster captures of the framebuffer.
                if (this.type == ImageFileFilter.Type.SVG) {
                    this.exportImage(this.filename, this.type);
                }// end if vector

                else {

                    // Compute the scaling factor so the image size is the requested size
                    final int scale = (int) ((float) this.screenshotWidth / this.getCanvasWidth()) + 1;
                    // get screen resolution
                    final int imageWidth = this.camera.viewportWidthInPixels;
                    final int imageHeight = this.camera.viewportHeightInPixels;

                    // the tile size is the full viewport
                    int tileWidth = (imageWidth);
                    int tileHeight = (imageHeight);
                    System.out.println("scale=" + scale + " screenshotWidth " + this.screenshotWidth + " canvasWidth="
                                    + this.getCanvasWidth() + " tileWidth=" + tileWidth + " tileHeight=" + tileHeight);

                    // The final image
                    final BufferedImage finalImg = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);

                    // Both matrix stacks are reset before drawing. This is safe because
                    // displayScene reloads the modelview each frame, and the perspectiveChanged
                    // flag set below forces the projection to be rebuilt on the next normal frame.
                    this.gl.glMatrixMode(GL2.GL_PROJECTION);
                    this.gl.glLoadIdentity();

                    this.gl.glMatrixMode(GL2.GL_MODELVIEW);

                    this.displayScene(drawable);

                    // The pixels are read without flipping, so finalImg holds OpenGL's bottom-up
                    // row order.
                    int[] pixelArray = this.getFramePixels(drawable,false);

                    finalImg.setRGB(0,0,
                            imageWidth,imageHeight, pixelArray, 0, imageWidth);

                    final BufferedImage screenshot = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
                    // scale the image
                    final Graphics2D graphics2D = screenshot.createGraphics();
                    graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                    graphics2D.drawImage(finalImg, 0, 0, imageWidth, imageHeight, null);
                    graphics2D.dispose();
                    // The projection was replaced with identity above, so the next displayScene
                    // must rebuild the orthographic projection.
                    this.perspectiveChanged = true;

                    System.out.println("export to jpg, tif, png");
                    this.exportImage(this.filename, this.type, screenshot);

                } // end if raster

                System.out.println("OGLListener2D : finished export");

                // The capture is one-shot and clears itself, so the normal frame that follows
                // redraws the scene for the screen.
                this.captureScreen = false;

            } // end capturescreen

            final long start = System.currentTimeMillis();

            // Any Throwable from drawing is only printed, so a failed frame never ends the loop,
            // and the timing and notifyAll below still run.
            try {
                /* We make sure the OGL context is current. */
                if (!drawable.getContext().isCurrent()) {
                    drawable.getContext().makeCurrent();
                }

                this.displayScene(drawable);
            } catch (final Throwable th) {
                th.printStackTrace();
            }

            final long end = System.currentTimeMillis();

            this.total_time += end - start;

            this.lastRenderTime = end - start;
            this.num_frames++;
            this.lastRenderEndTimeStamp = end;
            // The running total is dropped every 100 frames, so total_time and num_frames cover at
            // most the last 99 frames, never an average over the whole session.
            if (this.num_frames % 100 == 0) {
                this.total_time = 0;
                this.num_frames = 0;

            }
            this.component.oglGraphView.updateSelectionColor();
            // Releases any thread waiting on renderThread for the frame to complete. It runs even
            // when displayScene threw.
            this.component.renderThread.notifyAll();
        }

    }

    /* (non-Javadoc)
     * @see com.jogamp.opengl.GLEventListener#reshape(com.jogamp.opengl.GLAutoDrawable, int, int, int, int)
     */
    @Override
    public void reshape(final GLAutoDrawable drawable, final int x, final int y, final int width,
                    final int height) {
        /* Update the projection matrix */
        this.gl.glMatrixMode(GL2.GL_PROJECTION);
        this.gl.glLoadIdentity();

        // Same orthographic setup as displayScene, but built from the new width and height. The
        // camera's viewport size is stored so later frames and picking use it.
        this.gl.glOrthof(-width / (2.0f * this.component.oglGraphView.zoom), width
                        / (2.0f * this.component.oglGraphView.zoom), height
                        / (2.0f * this.component.oglGraphView.zoom), -height
                        / (2.0f * this.component.oglGraphView.zoom), -1.0f, 100.0f);
        this.camera.setViewportDimensions(width, height);
        this.gl.glMatrixMode(GL2.GL_MODELVIEW);

        this.gl.glViewport(0, 0, width, height);

        final OGLGraphView oglGraphData = this.component.oglGraphView;
        if (oglGraphData.renderLayerKeys.size() > 0) {
            // Layers get reshape from the first key to the last, the opposite order to rendering.
            for (int i = 0; i < oglGraphData.renderLayerKeys.size(); i++) {
                final String key = oglGraphData.renderLayerKeys.get(i);
                final OGLRenderLayer oglRenderLayer = (OGLRenderLayer) oglGraphData.getDataCollection().getData(key);
                try {
                    oglRenderLayer.reshape(this.component, x, y, width, height);
                } catch (final OGLRenderLayer.OGLRenderLayerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see org.seltarix.gui.opengl.OGLListener#displayChanged(com.jogamp.opengl.GLAutoDrawable, boolean, boolean)
     */
    @Override
    public void displayChanged(final GLAutoDrawable arg0, final boolean arg1, final boolean arg2) {

        final OGLGraphView oglGraphData = this.component.oglGraphView;
        assert oglGraphData != null;

        /*
         * Notify each layer of the display change, starting with the first layer.
         */
        if (oglGraphData.renderLayerKeys.size() > 0) {
            for (int i = 0; i < oglGraphData.renderLayerKeys.size(); i++) {
                final String key = oglGraphData.renderLayerKeys.get(i);
                final OGLRenderLayer oglRenderLayer = (OGLRenderLayer) oglGraphData.getDataCollection().getData(key);
                try {
                    oglRenderLayer.displayChanged(this.component, arg1, arg2);
                } catch (final OGLRenderLayer.OGLRenderLayerException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sets the raster position to the window position of the given point,
     * projected with gluProject.
     * @param gl
     *            cur GL object
     * @param glu
     *            cur GLU object
     * @param x
     *            x coordinate
     * @param y
     *            y coordinate
     * @param z
     *            z coordinate
     */
    public void trRasterPos3f(final GL2 gl, final GLU glu, final float x, final float y,
                    final float z) {
        // get matrices and viewport:
        final double[] modelview = new double[16];
        final double[] proj = new double[16];
        final int[] viewport = new int[4];
        final double[] win = new double[3];

        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, modelview, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, proj, 0);

        viewport[0] = 0;
        viewport[1] = 0;
        viewport[2] = this.camera.viewportWidthInPixels;
        viewport[3] = this.camera.viewportHeightInPixels;

        // project the point using gluProject
        final boolean res = glu.gluProject(x, y, z, modelview, 0, proj, 0, viewport, 0, win, 0);

        if (res) {
            // set raster to desired window coordinate
            gl.glMatrixMode(GL2.GL_MODELVIEW);
            gl.glPushMatrix();
            gl.glLoadIdentity();

            gl.glMatrixMode(GL2.GL_PROJECTION);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            // limit the raster pos to the viewport:
            gl.glOrtho(0, this.camera.viewportWidthInPixels, 0, this.camera.viewportHeightInPixels,
                            0, 1);

            // The raster position is set at the window origin, which is always valid. A zero-size
            // glBitmap then moves it by win[0], win[1] in pixels without drawing anything.
            gl.glRasterPos3d(0, 0, -win[2]);
            // must be windows coordinates
            final byte[] bitmap = new byte[1];
            gl.glBitmap(1, 1, 0f, 0f, (float) win[0], (float) win[1], bitmap, 0);

            // Pops the projection first, then the modelview, in reverse order of the pushes, and
            // leaves MODELVIEW as the current mode.
            gl.glPopMatrix();
            gl.glMatrixMode(GL2.GL_MODELVIEW);
            gl.glPopMatrix();
        }
    }

    /* (non-Javadoc)
     * @see org.seltarix.gui.opengl.OGLListener#moveNodes(int, int)
     */
    @Override
    public void moveNodes(final int new_mouse_x, final int new_mouse_y) {

        // get the number of pixels moved
        float horizontal_pixels = new_mouse_x - this.mouse_x;
        float vertical_pixels = new_mouse_y - this.mouse_y;

        // scale movement to world size
        horizontal_pixels = horizontal_pixels / this.component.oglGraphView.zoom;
        vertical_pixels = vertical_pixels / this.component.oglGraphView.zoom;

        final Layout layout = this.component.oglGraphView.getLayout();
        assert layout != null;

        assert this.component.oglGraphView != null;
        assert this.component.oglGraphView.getSelectedObjects() != null;
        Iterator<Long> i;
        // if nothing is selected, move everything
        if (this.component.oglGraphView.getSelectedObjects().nodes() == 0) {
            i = this.component.oglGraphView.getWorkspaceGraph().getObservableGraph().selectNodes()
                            .iterator();
        } else {
            i = this.component.oglGraphView.getSelectedObjects().nodeIterator();
        }
        while (i.hasNext()) {
            final Long p = i.next();
            final int index = layout.getGraphIndex().getNodeIndex().getIndex(p);
            layout.incrementX(index, horizontal_pixels);
            layout.incrementY(index, vertical_pixels);
        }

    }

    /**
     * The Class Ogl2DCamera.
     */
    public class Ogl2DCamera extends OGLCamera {

        public static final float nearPlane = -1.0f;// min distance
        public static final float farPlane = 100.0f; // max distance

        /**
         * Instantiates a new ogl2 d camera.
         *
         * @param panel the panel
         */
        public Ogl2DCamera(final OGLGraphViewComponent panel) {
            super(panel);
        }

        /**
         * Computes the world space coordinates from a viewport pixel coordinate.
         *
         * @param pixel_x
         *            the x pixel coordinate
         * @param pixel_y
         *            the y pixel coordinate
         * @return A Point2D describing world coordinates, rounded to whole numbers.
         */
        public Point2D computePoint(final int pixel_x, final int pixel_y) {
            // Pixel to world: the offset from the viewport centre is divided by zoom, then the
            // view position is subtracted on x and added on y, matching transform's translation of
            // (x, -y). The half-size uses integer division, and the result is rounded to whole
            // world units.
            float world_x = Math.round((pixel_x - this.viewportWidthInPixels / 2)
                            / OGLListener2D.this.component.oglGraphView.zoom
                            - OGLListener2D.this.component.oglGraphView.position2D.x());

            float world_y = Math.round((pixel_y - this.viewportHeightInPixels / 2)
                            / OGLListener2D.this.component.oglGraphView.zoom
                            + OGLListener2D.this.component.oglGraphView.position2D.y());
            return new Point2D(world_x, world_y);

        }

        /**
         * Inverse of {@link #computePoint(int, int)}
         * @param p
         *            A Point2D in world coordinates.
         * @return A Point2D in pixel coordinates
         */
        public Point2D computePixel(final Point2D p) {
            final float worldX = p.x();
            final float worldY = p.y();
            // Inverse of computePoint, without rounding. Example: position (0,0), zoom 2, viewport
            // 800 wide, world x 50 gives pixel x 500.
            final float pixelX = (worldX + OGLListener2D.this.component.oglGraphView.position2D.x())
                            * OGLListener2D.this.component.oglGraphView.zoom
                            + this.viewportWidthInPixels / 2;
            final float pixelY = (worldY - OGLListener2D.this.component.oglGraphView.position2D.y())
                            * OGLListener2D.this.component.oglGraphView.zoom
                            + this.viewportHeightInPixels / 2;
            return new Point2D(pixelX, pixelY);
        }

        public void setViewportDimensions(final int widthInPixels, final int heightInPixels) {
            this.viewportWidthInPixels = widthInPixels;
            this.viewportHeightInPixels = heightInPixels;
        }

        public int getViewportHeight() {
            return this.viewportHeightInPixels;
        }

        public int getViewportWidth() {
            return this.viewportWidthInPixels;
        }

        /**
         * Gets the position.
         *
         * @return the position of the view
         */
        public Point2D getPosition() {
            return OGLListener2D.this.component.oglGraphView.position2D;
        }

        /**
         * Transform.
         *
         * @param gl the gl
         */
        public void transform(final GL2 gl) {
            // The local sizes computed in both branches are never used. Only the translation below
            // changes the matrix.
            if (this.viewportWidthInPixels < this.viewportHeightInPixels) {
                final float viewportWidth = 2.0f
                                * OGLListener2D.this.component.oglGraphView.zoom;
                final float viewportHeight = viewportWidth * this.viewportHeightInPixels
                                / this.viewportWidthInPixels;
            } else {
                final float viewportHeight = 2.0f
                                * OGLListener2D.this.component.oglGraphView.zoom;
                final float viewportWidth = viewportHeight * this.viewportWidthInPixels
                                / this.viewportHeightInPixels;
            }
            gl.glTranslatef(OGLListener2D.this.component.oglGraphView.position2D.x(),
                            -OGLListener2D.this.component.oglGraphView.position2D.y(), 0.0f);
        }

        /**
         * Gets the zoom.
         *
         * @return float
         */
        public float getZoom() {
            return OGLListener2D.this.component.oglGraphView.zoom;
        }

        @Override
        public void resetZoom() {
            // Setting perspectiveChanged makes the next frame rebuild the projection with the new
            // zoom.
            OGLListener2D.this.component.oglGraphView.zoom = 1.0f;

            OGLListener2D.this.perspectiveChanged = true;
        }

        @Override
        public void resetPosition() {
            // No projection rebuild is needed, because the position is applied through the
            // modelview each frame.
            OGLListener2D.this.component.oglGraphView.position2D = new Point2D(0, 0);
        }

        @Override
        public void lookAtSelection() {
            final Point2D centroid = LayoutUtils.computeCentroidOfNodes(
                            OGLListener2D.this.component.oglGraphView.getSelectedObjects().nodeVector(),
                            OGLListener2D.this.component.oglGraphView.layout);
            OGLListener2D.this.camera.lookAt(centroid);
        }

        /**
         * Translates the camera while maintaining the zoom ratio.
         *
         * @param delta_x_pixels
         *            the delta_x_pixels
         * @param delta_y_pixels
         *            the delta_y_pixels
         */
        public void translateSceneRightAndUp(final float delta_x_pixels, final float delta_y_pixels) {
            // need to divide deltas by zoom scale
            final Vector2D translation = new Vector2D(delta_x_pixels
                            / OGLListener2D.this.component.oglGraphView.zoom, delta_y_pixels
                            / OGLListener2D.this.component.oglGraphView.zoom);

            OGLListener2D.this.component.oglGraphView.position2D = Point2D.sum(
                            OGLListener2D.this.component.oglGraphView.position2D, translation);
        }

        /**
         * This method manages changes to the view port and are also passed to the renderer.
         *
         * @param delta_pixels
         *            the delta y
         */
        public void zoomIn(final float delta_pixels) {
            // Zoom scales by 1.005 per pixel, and a positive delta zooms out. Example: a delta of
            // 100 multiplies zoom by about 0.61.
            final float magnificationFactorPerPixel = 1.005f;

            // Done by changing the scene scale.
            OGLListener2D.this.component.oglGraphView.zoom = OGLListener2D.this.component.oglGraphView.zoom
                            * (float) Math.pow(magnificationFactorPerPixel, -delta_pixels);
            OGLListener2D.this.perspectiveChanged = true;

        }

        /**
         * Centres the view on the given point.
         *
         * @param p the point
         */
        public void lookAt(final Point2D p) {
            // x is negated and y kept, because transform translates by (x, -y). This moves point p
            // to the centre of the viewport.
            OGLListener2D.this.component.oglGraphView.position2D = new Point2D(-p.x(), p.y());
        }


        /**
         * Changes the position and zoom so that the given rectangle fills the viewport.
         *
         * @param rect the rect
         */
        public void frameRectangle(final Rectangle2D rect) {

            // set position to center of region
            Point2D temp = new Point2D(rect.getCentre().x(), -1.0f * rect.getCentre().y());
            OGLListener2D.this.component.oglGraphView.position2D = new Point2D(temp);

            // Scene Rectangle dimensions
            final Vector2D diagonalOfRect = rect.getDiagonal();

            // Divides by the rectangle's width, so a zero-width rectangle gives infinity or NaN
            // here.
            final float aspectRatioOfRect = diagonalOfRect.y() / diagonalOfRect.x();
            final float aspectRatioOfViewport = (float) this.viewportHeightInPixels
                            / (float) this.viewportWidthInPixels;
            // if the vertical projection onto y is more than the aspect ratio defined by the viewport,
            if (aspectRatioOfRect > aspectRatioOfViewport) {
                // then y defined the zoom
                OGLListener2D.this.component.oglGraphView.zoom = 0.5f * diagonalOfRect.y();
            } else {
                OGLListener2D.this.component.oglGraphView.zoom = 0.5f * diagonalOfRect.x();
            }
        }

        /**
         * Checks whether a point in world coordinates lies outside the viewport.
         *
         * @param p the point
         * @return true, if the point is outside the viewport
         */
        public boolean isPointOutsideViewport(final Point2D p) {
            if (!OGLListener2D.this.cameraCoordinatesValid) {
                // Bounds are worked out from the same mapping as computePoint and cached until
                // displayScene clears the flag. top holds the smaller y because y grows downward.
                OGLListener2D.this.left = -(this.viewportWidthInPixels / 2)
                                / OGLListener2D.this.component.oglGraphView.zoom
                                - OGLListener2D.this.component.oglGraphView.position2D.x();
                OGLListener2D.this.right = this.viewportWidthInPixels / 2
                                / OGLListener2D.this.component.oglGraphView.zoom
                                - OGLListener2D.this.component.oglGraphView.position2D.x();
                OGLListener2D.this.top = -(this.viewportHeightInPixels / 2)
                                / OGLListener2D.this.component.oglGraphView.zoom
                                + OGLListener2D.this.component.oglGraphView.position2D.y();
                OGLListener2D.this.bottom = this.viewportHeightInPixels / 2
                                / OGLListener2D.this.component.oglGraphView.zoom
                                + OGLListener2D.this.component.oglGraphView.position2D.y();
                OGLListener2D.this.cameraCoordinatesValid = true;
            }

            return (p.x() < OGLListener2D.this.left) || (p.x() > OGLListener2D.this.right)
                            || (p.y() < OGLListener2D.this.top)
                            || (p.y() > OGLListener2D.this.bottom);
        }

    }

    @Override
    public void clearMemory() {
        // Only the mouse and motion listeners are removed here, not the wheel or key listeners.
        // Nulling component means no other method can be called afterwards.
        this.component.canvas.removeMouseMotionListener(this.component.oglToolManager);
        this.component.canvas.removeMouseListener(this.component.oglToolManager);
        this.component.oglToolManager = null;
        this.component = null;
    }

    @Override
    public boolean isPointOutsideView(final Point2D input) {
        return this.camera.isPointOutsideViewport(input);
    }

    /**
     * Compute picked object.
     *
     * @return the picked object
     */
    @Override
    public OGLObject computePickedObject() {
        OGLObject output = null;
        // Every layer is queried from the last key to the first, and a later non-null hit replaces
        // an earlier one. The object found in the lowest-index layer wins.
        for (int i = this.component.oglGraphView.renderLayerKeys.size() - 1; i >= 0; i--) {
            final String layerKey = this.component.oglGraphView.renderLayerKeys.get(i);
            final OGLRenderLayer oglRenderLayer = (OGLRenderLayer) this.component.oglGraphView
                            .getDataCollection().getData(layerKey);
            try {
                final OGLObject selectedObject = oglRenderLayer.computePickedObject(this.component, layerKey,
                                this.mouse_worldSpaceX, this.mouse_worldSpaceY);
                if (selectedObject != null) {
                    output = selectedObject;
                }
            } catch (final OGLRenderLayer.OGLRenderLayerException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

    /**
     * Sets the world space.
     *
     * @param mouseX the mouse x
     * @param mouseY the mouse y
     */
    @Override
    public void setWorldSpace(final int mouseX, final int mouseY) {
        final Point2D pickedPoint = this.camera.computePoint(mouseX, mouseY);
        // The world point is already rounded in computePoint. Rounding again here only converts it
        // to the integer fields.
        this.mouse_worldSpaceX = Math.round(pickedPoint.x());
        this.mouse_worldSpaceY = Math.round(pickedPoint.y());
    }

    public void dispose(final GLAutoDrawable arg0) {

    }

    /**
     * Export image.
     *
     * @param filename the filename
     * @param type the type
     * @param screenshot the screenshot
     */
    protected void exportImage(final String filename, final ImageFileFilter.Type type, final Image screenshot) {
        final Exporter exp = new Exporter(this.component);
        exp.exportImage(type, filename, screenshot, this.svgExportPropertiesMap);
    }

    /**
     * Export image.
     *
     * @param filename the filename
     * @param type the type
     */
    protected void exportImage(final String filename, final ImageFileFilter.Type type) {
        final Exporter exp = new Exporter(this.component);
        try {
            // Exceptions from vector export are only printed, so a failed SVG export still clears
            // the capture flag in display.
            exp.exportImage(type, filename, null, this.svgExportPropertiesMap);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OpenGL may have a different y-orientation from the coordinate system used
     * by BufferedImage when taking a screen shot. Therefore, we add a boolean
     * flag to flip the image.
     * 
     * @param drawable the drawable
     * @param flip whether to flip the image vertically
     * @return the pixels of the front buffer as ARGB ints
     */
    public int[] getFramePixels(final GLAutoDrawable drawable, final boolean flip) {
        // Reads the front buffer as tightly packed RGB bytes (pack alignment 1, so rows have no
        // padding) and packs each pixel into an opaque ARGB int. OpenGL returns rows bottom-up, so
        // flip=false yields a bottom-to-top image and flip=true walks rows from the end to give
        // top-to-bottom order. Example: width 4, height 2 gives 8 pixels, 24 bytes, and rows start
        // at byte offsets 0 and 12.
        int width, height;
        ByteBuffer pixelsRGB;
        int[] pixelInts;
        int i = 0, p;
        width = drawable.getSurfaceWidth();
        height = drawable.getSurfaceHeight();
        i = width * height;
        pixelsRGB = Buffers.newDirectByteBuffer(i * 3);

        final GL2 gl = (GL2) drawable.getGL();
        gl.glReadBuffer(GL2.GL_FRONT);
        // Without alignment 1, rows whose byte length is not a multiple of 4 would be padded by
        // glReadPixels, and the index q would drift out of step with the rows.
        gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1);

        gl.glReadPixels(0, 0, width, height, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, pixelsRGB);

        pixelInts = new int[i];

        // Convert RGB bytes to ARGB ints with no transparency. Flip
        // image
        // vertically if requested
        p = i * 3;
        int q = 0;
        i = 0;
        final int w3 = width * 3;
        if (!flip) {
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // ByteBuffer.get returns a signed byte, so 0xFF reads back as -1. The & 0xFF
                    // masks below restore the 0 to 255 channel value before shifting.
                    final int iR = pixelsRGB.get(q++);
                    final int iG = pixelsRGB.get(q++);
                    final int iB = pixelsRGB.get(q++);
                    // The alpha byte is forced to 0xFF so every pixel is fully opaque. The
                    // BufferedImage the pixels feed is TYPE_INT_RGB and ignores alpha anyway.
                    pixelInts[i++] = 0xFF000000
                                    | ((iR & 0x000000FF) << 16)
                                    | ((iG & 0x000000FF) << 8)
                                    | (iB & 0x000000FF);
                }
            }
            return pixelInts;
        } else {
            for (int row = 0; row < height; row++) {
                p -= w3;
                q = p;
                for (int col = 0; col < width; col++) {
                    final int iR = pixelsRGB.get(q++);
                    final int iG = pixelsRGB.get(q++);
                    final int iB = pixelsRGB.get(q++);
                    pixelInts[i++] = 0xFF000000
                                    | ((iR & 0x000000FF) << 16)
                                    | ((iG & 0x000000FF) << 8)
                                    | (iB & 0x000000FF);
                }
            }
            return pixelInts;
        }
    }

    /**
     * Write buffer to file.
     *
     * @param drawable the drawable
     * @return the buffered image
     */
    public BufferedImage writeBufferToFile(final GLAutoDrawable drawable) {
        // Just read the entire buffer.
        int i, p;
        final int width = drawable.getSurfaceWidth();
        final int height = drawable.getSurfaceHeight();

        // allocate memory for each RGB value for a pixel on the output
        i = width * height;
        final ByteBuffer pixelsRGB = Buffers.newDirectByteBuffer(i * 3);

        final GL2 gl = (GL2) drawable.getGL();
        gl.glReadBuffer(GL2.GL_BACK);
        gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1);

        gl.glReadPixels(0, 0, width, height, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, pixelsRGB);

        final int[] pixelInts = new int[i];

        // Convert RGB bytes to ARGB ints with no transparency. Flip image
        // vertically
        p = i * 3;
        int q = 0;
        i = 0;
        final int w3 = width * 3;
        for (int row = 0; row < height; row++) {
            // Row order is reversed, because OpenGL's first row is the bottom of the window while
            // BufferedImage row 0 is the top.
            p -= w3;
            q = p;
            for (int col = 0; col < width; col++) {
                final int iR = pixelsRGB.get(q++);
                final int iG = pixelsRGB.get(q++);
                final int iB = pixelsRGB.get(q++);
                pixelInts[i++] = 0xFF000000 | ((iR & 0x000000FF) << 16)
                                | ((iG & 0x000000FF) << 8) | (iB & 0x000000FF);
            }
        }

        final BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        bufferedImage.setRGB(0, 0, width, height, pixelInts, 0, width);

        return bufferedImage;
    }

}
