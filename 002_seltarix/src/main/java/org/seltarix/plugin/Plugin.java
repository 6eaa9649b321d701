package org.seltarix.plugin;

import javax.swing.JMenuItem;

import org.seltarix.AppFrame;

/**
 * Contract for a plugin loaded into the main program; it receives the running AppFrame in init and
 * supplies menu items for the main menubar and for the popup shown when nodes are selected.
 */
public interface Plugin {

    /**
     * Initialize the plugin.
     * 
     * @param appFrame The running instance of the main program.
     */
    public void init(AppFrame appFrame);
    
    /**
     * Close, destroy, or otherwise terminate any usage by the plugin.
     */
    public void destroy();

    /**
     * Return the JMenuItem that should be added to the main menubar of the program.
     * @return the JMenuItem that should be added to the main menubar of the program.
     */
    public JMenuItem getPluginMenuItem();
    
    /**
     * Return the JMenuItem that should be added to the popup of the main program when
     * a selection of nodes is made.
     * @return the JMenuItem that should be added to the popup of the main program when
     * a selection of nodes is made.
     */
    public JMenuItem getPopupMenuItem();
}
