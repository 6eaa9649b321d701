package org.seltarix.layout;

import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Layout that runs continuously until stopped. Subclasses declare static fields with these same
 * names, which hide these null defaults.
 */
public abstract class DynamicLayout {
	static String LAYOUT_NAME = null;
	static Boolean SUPPORTS_2D = null;
	static Boolean SUPPORTS_3D = null;
	
	public abstract void start();
	public abstract void stop();
	public abstract boolean isRunning();
	public abstract void networkStructureChange();
	public abstract void setOGLGraphPanel(OGLGraphPanel panel);
	
  /**
   * Names of the static settings each layout declares.
   */
  public enum LayoutSetting {
  	/**
  	 * The name of this layout.
  	 */
    LAYOUT_NAME,
    /**
     * Boolean. True if this layout supports drawing 2D graphs.
     */
    SUPPORTS_2D,
    /**
     * Boolean. True if this layout supports drawing 3D graphs.
     */
    SUPPORTS_3D};
}
