/*
 * Starts the OpenGL graph-view bundle. It records the OSGi bundle context and checks that the
 * JDK's OpenGL pipeline class can be loaded. It then builds preference-backed lists of factories,
 * tools and actions and their key bindings. Last, it registers its preference editor, two view
 * factories, a data handler, two observers and a layer menu as OSGi services. The lists and the
 * context live in public static fields, so other code reads them through this class, and they stay
 * null until start has run.
 */
package org.seltarix.gui.opengl;

import java.util.Hashtable;
import java.util.List;

import org.navigator.defaultbundle.BundledServicePreferencesAdapter;
import org.navigator.defaultbundle.PreferencesList;
import org.navigator.graph.data.DataHandler;
import org.navigator.graph.data.UnitManagerObserver;
import org.navigator.gui.swing.menu.GUIMenuItem;
import org.navigator.gui.swing.preferences.PreferenceEditor;
import org.navigator.gui.swing.view.GraphViewFactory;
import org.navigator.gui.swing.view.ViewFactory;
import org.navigator.osgi.BundledService;
import org.navigator.workspace.PreferenceUtils;
import org.navigator.workspace.WorkspaceObserver;
import org.seltarix.gui.KeyEntryList;
import org.seltarix.gui.LayerMenu;
import org.seltarix.gui.OGLActionGenerator;
import org.seltarix.gui.OGLPreferencesEditor;
import org.seltarix.gui.OGLToolGenerator;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

public class Activator implements BundleActivator {
    /**
     * Assigned first in start(); getBundleContext returns null before then.
     */
    public static BundleContext      bundleContext;
    /**
     * Preferences node of this bundle; each list below is kept under its own child node of it.
     */
    public static Preferences        oglPreferences;
    /**
     * These three lists are each a PreferencesList over one child node, whose stored entries a
     * BundledServicePreferencesAdapter maps to bundled services.
     */
    public static List<BundledService<OGLRenderLayerFactory>> defaultFactories;
    public static List<BundledService<OGLToolGenerator>>      tools;
    public static List<BundledService<OGLActionGenerator>>    actions;
    /**
     * Key bindings for tools and actions, stored under the TOOL_KEYS and ACTION_KEYS child nodes.
     */
    public static KeyEntryList<OGLToolGenerator>              toolKeys;
    public static KeyEntryList<OGLActionGenerator>            actionKeys;
    
    public static BundleContext getBundleContext() {
        return bundleContext;
    }
    
    public void start(BundleContext bundleContext) throws Exception {
        // Stored before anything else so that getBundleContext returns it for the rest of startup.
        Activator.bundleContext = bundleContext;      
        
        // Class.forName loads and initializes the JDK's internal OpenGL pipeline class. If the
        // class is not present, ClassNotFoundException leaves start here, before any preference
        // list is built or any service is registered.
        Class<?> oglViewport = Class.forName("sun.java2d.opengl.OGLUtilities");
        System.out.println("sun.java2d.opengl.OGLUtilities=" + oglViewport);
        
        // Create the preferences object
        oglPreferences = PreferenceUtils.getPreferences(bundleContext.getBundle());
        
        // Each list reads its entries from a named child node, so renaming DEFAULT_FACTORIES,
        // TOOLS or ACTIONS would leave entries saved under the old name unread.
        defaultFactories = new PreferencesList(
                oglPreferences.node("DEFAULT_FACTORIES"),
                new BundledServicePreferencesAdapter(bundleContext));
        
        tools = new PreferencesList(
                oglPreferences.node("TOOLS"),
                new BundledServicePreferencesAdapter(bundleContext));
        
        actions = new PreferencesList(
                oglPreferences.node("ACTIONS"),
                new BundledServicePreferencesAdapter(bundleContext));
        
        toolKeys = new KeyEntryList<OGLToolGenerator>(oglPreferences.node("TOOL_KEYS"));
        actionKeys = new KeyEntryList<OGLActionGenerator>(oglPreferences.node("ACTION_KEYS"));
        
        // Register the OGLPreferencesEditor
        {
            // The editor gets an empty property table, so unlike the other services it carries no
            // DISPLAY_NAME or SERVICE_NAME.
            Hashtable<String, String> props = new Hashtable<String, String>();
 
            // Register the PreferenceEditor with OSGI
            bundleContext.registerService(PreferenceEditor.class.getName(), new OGLPreferencesEditor(), props);
        }
        
        // Register the OGLGraphViewFactory
        {
            // Each registration sits in its own block, so the names f, handler and props can be
            // reused without clashing.
            OGLGraphViewFactory f = new OGLGraphViewFactory();
            Hashtable<String, String> props = new Hashtable<String, String>();
            // Every later registration also sets DISPLAY_NAME and SERVICE_NAME. Here the readable
            // name is Graph and SERVICE_NAME is the implementing class name.
            props.put("DISPLAY_NAME", "Graph");
            props.put("SERVICE_NAME", OGLGraphViewFactory.class.getName());
 
            // Register the GraphViewFactory with OSGI
            bundleContext.registerService(GraphViewFactory.class.getName(), f, props);
        }
        
        // Register the OGLGraphViewHandler
        {
            // The handler is registered under the DataHandler interface rather than its own type,
            // and its class name fills both properties.
            OGLGraphViewHandler handler = new OGLGraphViewHandler();
            Hashtable<String, String> props = new Hashtable<String, String>();
            props.put("DISPLAY_NAME", OGLGraphViewHandler.class.getName());
            props.put("SERVICE_NAME", OGLGraphViewHandler.class.getName());
 
            // Register the GraphViewHandler with OSGI
            bundleContext.registerService(DataHandler.class.getName(), handler, props);
        }
        
        // Register the OGLViewFactory
        {
            Hashtable<String, String> props = new Hashtable<String, String>();
            props.put("DISPLAY_NAME", "Appearance");
            props.put("SERVICE_NAME", OGLViewFactory.class.getName());
 
            // Register the ViewFactory with OSGI
            bundleContext.registerService(ViewFactory.class.getName(), new OGLViewFactory(), props);
        }
        
        // Register the OGLWorkspaceListener
        {
            // Both observers use fixed strings rather than class names for their properties and
            // are registered under their observer interfaces.
            OGLWorkspaceObserver f = new OGLWorkspaceObserver();
            Hashtable<String, String> props = new Hashtable<String, String>();
            props.put("DISPLAY_NAME", "OGLWorkspaceListener");
            props.put("SERVICE_NAME", "OGLWorkspaceListener");
 
            // Register the OGLWorkspaceListener with OSGI
            bundleContext.registerService(WorkspaceObserver.class.getName(), f, props);
        }
        
        // Register the OGLWorkspaceGraphListener
        {
            OGLWorkspaceGraphObserver f = new OGLWorkspaceGraphObserver();
            Hashtable<String, String> props = new Hashtable<String, String>();
            props.put("DISPLAY_NAME", "OGLWorkspaceGraphListener");
            props.put("SERVICE_NAME", "OGLWorkspaceGraphListener");
 
            // Register the OGLWorkspaceGraphListener with OSGI
            bundleContext.registerService(UnitManagerObserver.class.getName(), f, props);
        }
        
        // Register the LayerMenu
        {
            // The table holds Object values because MENU_PATH is a String array and POPUP_ELEMENT
            // is autoboxed to Boolean.
            Hashtable<String, Object> props = new Hashtable<String, Object>();
            props.put("DISPLAY_NAME", "OGLLayerMenu");
            props.put("SERVICE_NAME", "OGLLayerMenu");
            // An empty array is given as the menu path rather than null.
            props.put("MENU_PATH", new String[] {});
            props.put("POPUP_ELEMENT", true);
            props.put("MENU_GROUP", "OGL");
 
            // Register the LayerMenu with OSGI
            bundleContext.registerService(GUIMenuItem.class.getName(), new LayerMenu(), props);
        }
        
        System.out.println("org.navigator.gui.opengl.Activator.start() finished.");
    }
    
    public void stop(BundleContext bundleContext) throws Exception {
        
    }
}
