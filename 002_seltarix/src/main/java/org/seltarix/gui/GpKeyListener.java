/*
 * Handles keyboard input on a graph panel. Typed keys toggle the layout pause or delete selected
 * nodes or edges. Pressed keys go to the 2D or 3D mouse listener, pan the 2D camera, select
 * toolbar tools, and zoom, reset or focus the camera. Pressed and released events are forwarded
 * according to the exact class of the panel's oglListener. Checks on os.name make Meta on macOS
 * stand in for Ctrl or Shift elsewhere. After clearMemory the panel is null, so this listener must
 * receive no further events.
 */
package org.seltarix.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JToggleButton;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.EditUtilities;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.tools.BezierTool;
import org.seltarix.gui.opengl.tools.MetaTool;
import org.seltarix.gui.opengl.tools.MoveTool;
import org.seltarix.gui.opengl.tools.PanAndZoomTool;
import org.seltarix.gui.opengl.tools.RotateAndScaleTool;
import org.seltarix.gui.opengl.widget.HotboxWidget;
import org.seltarix.gui.opengl.widget.LassoRectNodeSelectorWidget;

public class GpKeyListener implements KeyListener
{
	/**
	 * Panel whose oglListener receives forwarded events and whose layout gets paused; the zoom,
	 * reset and focus shortcuts in keyPressed use the frame's current panel instead.
	 */
	private OGLGraphPanel panel;

	public GpKeyListener( OGLGraphPanel panel )
	{
		this.panel = panel;
	}
	
	@Override
	public void keyTyped( KeyEvent e )
	{
        char c = e.getKeyChar();
        // Only uppercase P toggles the pause; the side panel is refreshed so that it shows the new
        // pause state.
        if ( c == 'P' )
        {
        	panel.toggleLayoutPaused();
        	AppFrame.getInstance().sidePanel.update();
        }
        else if ( c == '\b' || c == 0x7F )
        {
			String vers = System.getProperty( "os.name" ).toLowerCase();
			if ( vers.indexOf( "mac" ) == -1 )
			{
				if ( e.isShiftDown() )
					EditUtilities.deleteEdges();
				else
					EditUtilities.deleteNodes();
			}
			else
			{
				if ( e.isMetaDown() )
					EditUtilities.deleteEdges();
				else
					EditUtilities.deleteNodes();

			}
    	}
	}

	@Override
	public void keyPressed( KeyEvent e )
	{
	    // The comparison is on the exact class, so a subclass of either listener gets neither
	    // forwarding nor arrow-key panning.
	    if ( panel.oglListener.getClass() == OGLListener3D.class )
	    {
	    	OGLListener3D oglListener3d = ((OGLListener3D)panel.oglListener);
	    	oglListener3d.getMouseListener3D().keyPressed( e );
	    }
	    else if ( panel.oglListener.getClass() == OGLListener2D.class )
	    {
	    	OGLListener2D oglListener2d = ((OGLListener2D)panel.oglListener);
	    	oglListener2d.getMouseListener().keyPressed( e );
	    	// Arrow keys pan by 30 units: Left passes +30 and Right -30 to the horizontal
	    	// argument, and Up passes -30 and Down +30 to the vertical one.
	    	float delta = 30f;
	    	if ( e.getKeyCode() == KeyEvent.VK_LEFT )
	    		oglListener2d.camera.translateSceneRightAndUp( delta, 0 );
			if ( e.getKeyCode() == KeyEvent.VK_RIGHT )
				oglListener2d.camera.translateSceneRightAndUp( -delta, 0 );
			if ( e.getKeyCode() == KeyEvent.VK_UP )
				oglListener2d.camera.translateSceneRightAndUp( 0, -delta );
			if ( e.getKeyCode() == KeyEvent.VK_DOWN )
				oglListener2d.camera.translateSceneRightAndUp( 0, delta );
		}
	    
		JToggleButton toolbarButton = null;
		// Tool shortcuts fire only when no Alt, Ctrl or Shift is held. Only an unselected button
		// is clicked, so an active tool is not triggered again. If two tools share a key code, the
		// first match in this chain wins.
		if ( !e.isAltDown() && !e.isControlDown() && !e.isShiftDown() )
		{
			if ( e.getKeyCode() == MoveTool.shortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.moveButton;
			else if ( e.getKeyCode() == RotateAndScaleTool.rotateShortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.rotateButton;
			else if ( e.getKeyCode() == LassoRectNodeSelectorWidget.shortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.lassoButton;
			else if ( e.getKeyCode() == PanAndZoomTool.shortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.panButton;
			else if ( e.getKeyCode() == RotateAndScaleTool.scaleShortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.scaleButton;
			else if ( e.getKeyCode() == MetaTool.shortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.selectButton;
			else if ( e.getKeyCode() == HotboxWidget.shortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.hotboxButton;
			else if ( e.getKeyCode() == BezierTool.shortcutKey )
				toolbarButton = AppFrame.getInstance().toolBar.bezierButton;
		
			if ( toolbarButton != null && !toolbarButton.isSelected() )
				toolbarButton.doClick();
		}

	    // PLUS    	keyCode=107, keyText="NumPad +"
	    //           	keyCode=61
	    // MINUS	keyCode=109
	    // NUMPAD0	keyCode=96
	    
		String vers = System.getProperty( "os.name" ).toLowerCase();
		// Zoom, reset and focus need Ctrl, or Meta on macOS. Both the numeric-keypad key and the
		// main-row key are accepted for plus and for minus.
		if ( e.getKeyCode() == KeyEvent.VK_ADD || e.getKeyCode() == KeyEvent.VK_EQUALS )
		{
        	if ( ( ( vers.indexOf( "mac" ) == -1 ) && e.isControlDown() )
        	|| ( ( vers.indexOf( "mac" ) > -1 ) && e.isMetaDown() ) )
        	{
        		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        		// 3D panels dolly one step forward; 2D panels zoom by -30 here and by +30 for
        		// minus.
        		if ( panel.oglListener instanceof OGLListener3D)
        			((OGLListener3D)panel.oglListener).camera.dollyCameraForwardDiscretely( 1, false );
        		else
        			((OGLListener2D)panel.oglListener).camera.zoomIn( -30 );
        	}
        }
        else if ( e.getKeyCode() == KeyEvent.VK_SUBTRACT || e.getKeyCode() == KeyEvent.VK_MINUS )
        {
           	if ( ( ( vers.indexOf( "mac" ) == -1 ) && e.isControlDown() )
           	|| ( ( vers.indexOf( "mac" ) > -1 ) && e.isMetaDown() ) )
           	{
        		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        		if ( panel.oglListener instanceof OGLListener3D)
        			((OGLListener3D)panel.oglListener).camera.dollyCameraForwardDiscretely( -1, false );
        		else
        			((OGLListener2D)panel.oglListener).camera.zoomIn( 30 );
           	}
        }
        else if ( e.getKeyCode() == KeyEvent.VK_NUMPAD0 )
        {
           	if ( ( ( vers.indexOf( "mac" ) == -1 ) && e.isControlDown() )
           	|| ( ( vers.indexOf( "mac" ) > -1 ) && e.isMetaDown() ) )
           	{
        		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        		if ( panel.oglListener instanceof OGLListener3D)
        			((OGLListener3D)panel.oglListener).camera.reset();
        		else
        			((OGLListener2D)panel.oglListener).camera.reset();
           	}
        	
        }
        	else if ( e.getKeyCode() == KeyEvent.VK_ENTER )
        {
           	if ( ( ( vers.indexOf( "mac" ) == -1 ) && e.isControlDown() )
           	|| ( ( vers.indexOf( "mac" ) > -1 ) && e.isMetaDown() ) )
           	{
        		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
        		// Only the 3D branch repaints the canvas explicitly after looking at the
        		// selection.
        		if ( panel.oglListener instanceof OGLListener3D)
        		{
        			((OGLListener3D)panel.oglListener).lookAtSelection(false);
        			panel.canvas.repaint();
        		}
        		else
        			((OGLListener2D)panel.oglListener).camera.lookAtSelection();
           	}
        	
        }
		
	}

	@Override
	public void keyReleased( KeyEvent e )
	{
	    if ( panel.oglListener.getClass() == OGLListener3D.class )
	    {
	    	OGLListener3D oglListener3d = ((OGLListener3D)panel.oglListener);
	    	oglListener3d.getMouseListener3D().keyReleased( e );
	    }
	    else if ( panel.oglListener.getClass() == OGLListener2D.class )
	    {
	    	OGLListener2D oglListener2d = ((OGLListener2D)panel.oglListener);
	    	oglListener2d.getMouseListener().keyReleased( e );
	    }
	}

	/**
	 * Drops the panel reference; any event that reaches this listener afterwards would dereference
	 * null.
	 */
	public void clearMemory()
	{
		panel = null;
	}

}
