package org.seltarix.gui.opengl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;

import org.seltarix.AppFrame;
import org.seltarix.Constant;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.PanelData;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.gui.Console;
import org.seltarix.gui.GpKeyListener;
import org.seltarix.gui.menu.PanelPopUpMenu;
import org.seltarix.layout.DynamicLayout;
import org.seltarix.layout.ForceDirected3d;
import org.seltarix.layout.GridVariantAlgorithm;
import org.seltarix.layout.GridVariantAlgorithmMultithread;
import org.seltarix.spreadsheet.SpreadsheetFactory;
import org.seltarix.spreadsheet.SpreadsheetWindow;
import org.seltarix.tasks.LongTaskMediator;

/**
 * run() is the render loop. It redraws the canvas until render_thread no longer refers to the
 * running thread.
 */
public class OGLGraphPanel implements Runnable {
       
	public File cacheFile = null;
	public String cacheAction = null;
	
    // keep a reference to the network which we are likely to draw
    public Network network;

    // the visualisation canvas for the network
    public GLCanvas canvas;

    // the listener that does all of the drawing
    public OGLListener oglListener;

    // settings of this panel
	    public PanelData paneldata;

    // OpenGL capabilities of the canvas
        public GLCapabilities capabilities;

    // keyboard manager
        public GpKeyListener keylistener;

    // pop up menu for this view
        public PanelPopUpMenu popup;

    // thread that repeatedly redraws the canvas
        public Thread render_thread;

    // spreadsheet of this network
        public SpreadsheetFactory ssf;
        
        // layout of the panel
        public DynamicLayout layout;

    // delay between render cycles
        private int delay;
        
    //if the panel is locked, prevent repainting of the network, and other features
        private boolean isLocked;
        /**
         * Holds each component's enabled state as recorded at lock time, so unlocking restores it
         * instead of enabling everything.
         */
        private HashMap<Component, Boolean> disabilityMap;
        private String timeStamp;

    public float defaultSpringRestLength(){
        return 50f;
    }

    public OGLGraphPanel( Network n, boolean init, int projection_mode ) {
        
        //create the spreadsheet factory for the network
            ssf = new SpreadsheetFactory( n );

        timeStamp = AppFrame.timeStamp();
            // 7 = 2D projection, 8 = 3D projection
            if ( projection_mode != 7 &&  projection_mode != 8 ){
                throw new IllegalArgumentException( "illegal projection mode: " + projection_mode );
            }
            network = n;
            isLocked = false;
            disabilityMap = new HashMap<Component, Boolean>();

        //create our special keyboard routines
            keylistener = new GpKeyListener( this );

            // Heavyweight popups are needed so menus draw above the GLCanvas, which is a
            // heavyweight AWT component.
            JPopupMenu.setDefaultLightWeightPopupEnabled( false );
            setupPopupMenu();

            delay = 100;

            this.paneldata = new PanelData();
            if ( projection_mode == 8 ) paneldata.setProjection( projection_mode );
            
        //initialize the GLCanvas if it has been requested
            if( init ) this.init();
	
    }

    public void init() {
        
            // create our capabilities
                capabilities = new GLCapabilities();
                capabilities.setDoubleBuffered( true );
                capabilities.setHardwareAccelerated( true );

            // create our canvas
                canvas = new GLCanvas( capabilities );
                canvas.setBackground( Color.WHITE );

		//keep the canvas at least 1x1 pixel in size
		canvas.setMinimumSize(new Dimension( 1, 1 ));
                
            // create our listener
                if (paneldata.getProjection() == 7) {
                    oglListener = new OGLListener2D(this, true);
                    canvas.addGLEventListener(oglListener);
                    canvas.addKeyListener(keylistener);
                    // Zoom status is reported only for the 2D listener.
                    AppFrame.getInstance().setZoomStatus(((OGLListener2D) oglListener).camera.zoomStatus());
                } else if (paneldata.getProjection() == 8) {
                    oglListener = new OGLListener3D(this);
                    canvas.addGLEventListener(oglListener);
                    canvas.addKeyListener(keylistener);
                }

            //setup the layout of the panel
                this.updateLayout();

            // Checked only when assertions are enabled. Any projection other than 7 or 8 leaves
            // oglListener null.
            assert( oglListener != null ) : "neither of ogl panels not initialized";
    }

    /**
     * The old layout is stopped first so that two layouts never run at once. If the algorithm
     * matches none of the three constants, layout stays null and setOGLGraphPanel throws
     * NullPointerException.
     */
    public void updateLayout(){
        if ( layout != null ){
            layout.stop();
        }
        layout = null;
        if ( paneldata.getLayout_algorithm() == Constant.DynamicLayout.GRID ) layout = new GridVariantAlgorithm();
	else if ( paneldata.getLayout_algorithm() == Constant.DynamicLayout.GRID_MULTITHREAD ) layout = new GridVariantAlgorithmMultithread();
	else if ( paneldata.getLayout_algorithm() == Constant.DynamicLayout.FORCE_DIRECTED ) layout = new ForceDirected3d();

        //inform the layout algorithm about this panel
            layout.setOGLGraphPanel( this );
    }

    private void startRenderThread() {
        // stop() also stops the layout. Clearing render_thread makes the old loop exit at its next
        // check.
        if ( render_thread != null ) this.stop();
        render_thread = new Thread( this );
        render_thread.setPriority( Thread.NORM_PRIORITY );
        render_thread.setName( "render_thread" );
        // Daemon, so the render loop never keeps the JVM alive.
        render_thread.setDaemon( true );
        render_thread.start();
    }

    private void stopRenderThread(){
        if ( render_thread != null ){
            // Clearing the field is the only stop signal. The old thread finishes its current
            // frame and sleep before leaving.
            render_thread = null;
        }
    }

    public void start() {
        startRenderThread();
        // The layout resumes only when the panel is not paused.
        if ( !paneldata.isPaused() )start_fd_thread();
        AppFrame.getInstance().menu.activateMenus();

    }

    public void start_fd_thread() {
        layout.start();
    }

    @Override
    public void finalize(){
        if ( render_thread != null ) render_thread = null;
        if ( layout != null ){
            layout.stop();
        }
    }
    
    public void stop() {
        stopRenderThread();
        if ( layout != null ){
            layout.stop();
        }
    }

    public Dimension getDimension(){
        return new Dimension( canvas.getWidth(), canvas.getHeight() );
    }

    public void setDimsion( Dimension d ){
        canvas.setSize( d );
    }
    public Network getNetwork() {
        return network;
    }

    public void setDelay( int delay ) {
        this.delay = delay;
    }


    private void setupPopupMenu() {
        popup = new PanelPopUpMenu();
    }



    public void addMouseMotionListener( MouseMotionListener m ) {
        canvas.addMouseMotionListener( m );
    }

    public void removeMouseMotionListener( MouseMotionListener m ) {
        canvas.removeMouseMotionListener( m );
    }


    public void run(){
	 Thread me = Thread.currentThread();
         // Identity test: a replacement thread or null ends this loop.
         while ( render_thread == me ){
            try {

                //update any properties associated with color cycling
                oglListener.colorCycleIncrement();

                canvas.display();
                
            }catch( Exception ex ){
                ex.printStackTrace();
                Console.getInstance().print( this,
                    Console.MESSAGE_TYPE.WARNING,
                    "The visualization engine has encountered a problem.\nIf the network panel behaves abnormally, please back-up your work and restart NAViGaTOR.\nAlso make sure you are running only one instance of this application." );
            }

            try {
                // A delay of 0 or less falls back to 100 ms, so setDelay(0) never spins.
                if ( delay > 0 ) Thread.sleep( delay );
                else Thread.sleep( 100 );
            } catch ( InterruptedException e ) {
                // An interrupt ends the loop even though render_thread still refers to this
                // thread.
                break;
            }
         }
       
    }

    /**
     * Seeds are the selected nodes plus the parent node of each selected subset. A parent may also
     * be a selected node, so it can appear twice.
     */
    public void growSelection( int radius ){
        Vector<Node> nodes = new Vector<Node>( network.selection.nodeVector() );
        Enumeration<ParentedNetworkSubset> i = network.selection.subsetEnumeration();
        while ( i.hasMoreElements() ){
            nodes.add( i.nextElement().parentNode );
        }

        Vector<Node> setOfNodesToSelect = new Vector<Node>();
        network.findNeighbourhoodOfNodes( nodes, radius, setOfNodesToSelect );
        Node n;
        for ( int i1 = 0; i1 < setOfNodesToSelect.size(); i1++ ){
            n = setOfNodesToSelect.elementAt( i1 );
            oglListener.selectNode( n );
        }
    }

    /**
     * For any projection other than 7 or 8 this does nothing.
     */
    public void export( String desc, String filetype ) {
        if (paneldata.getProjection() == 7) {
            ((OGLListener2D) oglListener).setExportFile(desc, filetype);
        } else if (paneldata.getProjection() == 8) {
            ((OGLListener3D) oglListener).setExportFile(desc, filetype);
        }
    }

    public void toggleLayoutPaused(){
        setLayoutPaused( !paneldata.isPaused() );
    }

    public void setLayoutPaused( boolean pauseLayout ){
        if ( pauseLayout ){
            paneldata.setPaused( true );
            if ( layout != null ) layout.stop();
        }else {
            paneldata.setPaused( false );
            // Requires layout to be non-null.
            start_fd_thread();
        }
    }

	public void lockPanel(){
	  // Set before stop() so the panel already reports itself locked while its UI is being
	  // disabled.
	  isLocked = true;
	  stop();
	  setPanelEnabled(false);
	}

	public void unlockPanel(){
	isLocked = false;
	start();
	setPanelEnabled(true);
	}

    public boolean isLocked(){
    	return isLocked;
    }

    /**
     * On disable, the state is recorded only if none is recorded yet. An entry is removed when it
     * is restored, so each unlock restores the state captured at the matching lock. A component not
     * in the map is enabled.
     */
    private void setComponentEnabled(Component c, boolean enable) {

        //Check if the component already existed in disabilityMap, if so get its last state
        boolean wasEnabled = enable;
        if (enable) {
            if (disabilityMap.containsKey(c)) {
                wasEnabled = disabilityMap.remove(c);
            } else {
                wasEnabled = true;
            }
        } else {
            if (!disabilityMap.containsKey(c)) {
                disabilityMap.put(c, c.isEnabled());
            }
        }

        // Enable or disable the component; and recur this function to all of its
        // child components
        c.setEnabled(wasEnabled);
        c.validate();

        //if c is a Container, so it has components and we need to be more specific
        try {
            //we do not modify the children of a JSpinner or JComboBox
            if ((c instanceof JSpinner) || (c instanceof JComboBox)) {
                // Their own enabled flag covers their internal children.
                return;
            }
            // A non-Container throws ClassCastException, which is caught below as the leaf case.
            // For the tabbed panel only the selected tab is recursed into.
            for (Component child : ((Container) c).getComponents()) {
                if (child == AppFrame.getInstance().tabbedPanel) {
                    setComponentEnabled(AppFrame.getInstance().tabbedPanel.getSelectedComponent(), enable);
                } else {
                    setComponentEnabled(child, enable);
                }
            }
        } catch (ClassCastException cce) {
            // if c is not a container, do nothing besides.
        }
    }

    private void setPanelEnabled(boolean enable){
        // make the application UI insensitive while this panel is the current one
        if (AppFrame.getCurrentOGLPanel() == this) {
            if (enable) {
                AppFrame.getInstance().replaceAppMenu(paneldata.getProjection());
            } else {
                // 9 selects the menu shown while locked.
                AppFrame.getInstance().replaceAppMenu(9);
            }
            setComponentEnabled(AppFrame.getInstance().getContentPane(), enable);
            setOwnedWindowsEnabled(AppFrame.getInstance(), enable);
        }

        // make all spreadsheet windows of this panel insensitive, plus their owned windows
        final String LOCKED_MSG = "[Performing Task...] ";
        // Frames that are not JFrames, or whose content pane is not a SpreadsheetWindow, throw
        // ClassCastException and are skipped.
        for (Frame f : Frame.getFrames()){
            try{
                JFrame jFrame = (JFrame) f;
                if (((SpreadsheetWindow) jFrame.getContentPane()).getAssociatedPanel() == this) {
                    String oldTitle = jFrame.getTitle();
                    // lastIndexOf(..., 0) == 0 is a prefix test, so the prefix is added once and
                    // stripped once. For example, "Sheet" becomes "[Performing Task...] Sheet" and
                    // then "Sheet" again.
                    if (oldTitle.lastIndexOf(LOCKED_MSG, 0) == 0){
                        if (enable) jFrame.setTitle(oldTitle.substring(LOCKED_MSG.length()));
                    } else if (!enable) jFrame.setTitle(LOCKED_MSG + jFrame.getTitle());
                    setComponentEnabled(jFrame, enable);
                    setOwnedWindowsEnabled(jFrame, enable);
                }
            } catch (ClassCastException cce) {
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    private void setOwnedWindowsEnabled(Window window, boolean enable) {
        for (Window w : window.getOwnedWindows()) {
            //exclude StatusDialog, the progress message of a long task to be shown
            if (!(w instanceof LongTaskMediator.StatusDialog)) {
                setComponentEnabled(w, enable);
            }
        }
    }

    /**
     * sets the network of this panel
     * @param input the new network
     */
    public void setNetwork( Network input ){
    //set new network
    	this.network = input;
    //also update listeners
        oglListener.network = input;
    }

	public void fitNodes(){
	 	  // Bounds only grow, never shrink. Example: width 400 gives maxX 200. A node at x =
	 	  // -250.7 truncates to 250, so the width becomes 250*2+10 = 510.
	 	  int maxX = paneldata.getWidth()/2;
          int maxY = paneldata.getHeight()/2;
          int maxZ = paneldata.getDepth()/2;
          boolean updateX = false, updateY = false, updateZ = false;

          Enumeration<Node> i = network.nodeEnumeration( Network.nodes_to_consider.VISIBLE );
          while ( i.hasMoreElements() ){
                Node node = i.nextElement();
                if ( Math.abs( node.xPos ) > maxX ){
                   maxX = (int)Math.abs( node.xPos );
                   updateX = true;
                }
                if ( Math.abs( node.yPos ) > maxY ){
                   maxY = (int)Math.abs( node.yPos );
                   updateY = true;
                }
                if ( Math.abs( node.zPos ) > maxZ ){
                   maxZ = (int)Math.abs( node.zPos );
                   updateZ = true;
                }
          }
          if ( updateX ) paneldata.setWidth( maxX*2 + 10 );
          if ( updateY ) paneldata.setHeight( maxY*2 + 10 );
          if ( updateZ ) paneldata.setDepth( maxZ*2 + 10 );
          
        //update any GUI components which need to be notified of this change in the network
        AppFrame.getInstance().sidePanel.update();
	}
    /**
     * Afterwards every field is null and the render loop exits. Any later call that uses these
     * fields throws NullPointerException.
     */
    public void clearMemory(){
        network.clearMemory();
        network = null;
        canvas = null;
        oglListener = null;
        paneldata = null;
        capabilities = null;
        keylistener.clearMemory();
        keylistener = null;
        popup = null;
        render_thread = null;
        layout = null;
    }

	@Override
	public int hashCode() {
		// Equality stays identity because equals is not overridden, so hashing by timeStamp keeps
		// the equals/hashCode contract.
		return timeStamp.hashCode();
	}
}
