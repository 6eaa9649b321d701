/*
 * Draws a close button on a tab and closes the current graph tab when the button is clicked. The
 * first paint binds the icon to the tabbed pane that paints it and installs mouse listeners on
 * that pane. Each paint records the icon's bounds in mPosition, and the listeners hit-test against
 * those bounds. Hovering sets highlight, a press inside sets animate, which shifts the drawn image
 * by one pixel, and a release inside calls killtab. The listeners remove themselves once no tab
 * uses this icon.
 */
package org.seltarix.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class TabCloseIcon implements Icon
{

	private final Icon mIcon;
	private final Icon mIcon2;
	private JTabbedPane mTabbedPane = null;
	/**
	 * Bounds from the latest paint, in the pane's coordinates. The listeners are installed only
	 * during paint, just before this is set, so it is non-null by the time they handle events.
	 */
	private transient Rectangle mPosition = null;
	
	public boolean highlight = false;
	public boolean appear = false;
	public boolean animate = false;

	public TabCloseIcon()
	{
		mIcon = new ImageIcon( this.getClass().getResource( "/close.gif" ) );
		mIcon2 = new ImageIcon( this.getClass().getResource( "/close.gif" ) );
	}

	@Override
	public void paintIcon( final Component pComponent, final Graphics pGraphics,
			final int pX, final int pY )
	{
		if ( mTabbedPane == null )
		{
			// The painting component must be a JTabbedPane; any other component fails this cast.
			mTabbedPane = ( JTabbedPane ) pComponent;
			mTabbedPane.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseExited(final MouseEvent e)
				{
					animate = false;
					highlight = false;
					mTabbedPane.validate();
					mTabbedPane.repaint();
				}

				@Override
				public void mousePressed(final MouseEvent pEvent )
				{
					if ( !isAttached() )
					{
						// Self-removal once this icon is on no tab of the pane.
						mTabbedPane.removeMouseListener( this );
						return;
					}
					if (mPosition.contains(pEvent.getX(), pEvent.getY()))
					{
						animate = true;
					}
					mTabbedPane.validate();
					mTabbedPane.repaint();
				}

				@Override
				public void mouseReleased(final MouseEvent pEvent )
				{
					// Skips a release that another listener has already consumed, and consumes its
					// own, so that listeners which honour this run at most one close per release.
					if ( pEvent.isConsumed() )
					{
						return;
					}
					if ( !isAttached() )
					{
						mTabbedPane.removeMouseListener( this );
						return;
					}
					if ( mPosition.contains( pEvent.getX(), pEvent.getY() ) )
					{
						animate = false;
						// killtab acts on the frame's current tab, which it looks up itself.
						killtab();
						pEvent.consume();
					}
				}
			});

			mTabbedPane.addMouseMotionListener( new MouseMotionAdapter()
			{
				@Override
				public void mouseMoved(final MouseEvent pEvent )
				{
					if ( !isAttached() )
					{
						mTabbedPane.removeMouseMotionListener( this );
						return;
					}
					if ( mPosition.contains( pEvent.getX(), pEvent.getY() ) )
					{
						highlight = true;
						mTabbedPane.validate();
						mTabbedPane.repaint();
					}
					else
					{
						highlight = false;
						animate = false;
						mTabbedPane.validate();
						mTabbedPane.repaint();
					}
				}
			});

		}

		mPosition = new Rectangle( pX, pY, getIconWidth(), getIconHeight() );
		if ( highlight )
		{
			if ( animate )
			{
				mIcon2.paintIcon( pComponent, pGraphics, pX + 1, pY + 1 );
			}
			else
			{
				mIcon2.paintIcon( pComponent, pGraphics, pX, pY );
			}
		}
		else
		{
			mIcon.paintIcon( pComponent, pGraphics, pX, pY );
		}
	}

	private boolean isAttached()
	{
		for ( int i = 0; i < mTabbedPane.getTabCount(); i++ )
		{
			if ( mTabbedPane.getIconAt( i ) == this )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks for confirmation when the confirmClose preference parses as true, and returns false on
	 * any answer but Yes. In tabbed mode it stops and removes the current panel, resets the side
	 * panel and main pane if no tabs remain, and releases the panel's memory; otherwise it
	 * disposes the whole frame. It then refreshes the console from whichever panel is now current.
	 */
	public static boolean killtab()
	{
		AppFrame parentFrame = AppFrame.getInstance();

		boolean confirm = Boolean.parseBoolean( Preferences.Category.application.get( 
				Preferences.Key.confirmClose, Preferences.Attribute.value ) );

		if ( confirm )
		{
			String msg = "Closing the tab will lose all unsaved data.\n\n" +
				"Are you sure you want to close the tab?";

			String title = "Close network?";

			int sure = JOptionPane.showConfirmDialog( parentFrame, msg, title,
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );

			if ( sure != JOptionPane.YES_OPTION )
			{
				return false;
			}
		}

		// The wait cursor stays until the console refresh at the end.
		parentFrame.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

		OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();
		if ( parentFrame.isTabbed() )
		{
			panel.stop();
			parentFrame.removeCurrentTab();
			
			if ( parentFrame.getTabCount() == 0 )
			{
				parentFrame.sidePanel.removeAll();
				parentFrame.setMainSplitPane( "graph" );
			}
			
			panel.oglListener.clearMemory();
			panel.clearMemory();
			panel = null;
			parentFrame.repaint();
			parentFrame.validate();
			System.gc();
		}
		else
		{
			parentFrame.dispose();
			System.gc();
		}
		
		if ( parentFrame.getTabCount() == 0 )
		{
			parentFrame.menu.deactivateMenus();
		}
		
		Console.getInstance().update();
		parentFrame.setCursor( Cursor.getDefaultCursor() );
		return true;
	}

	@Override
	public int getIconWidth()
	{
		return mIcon.getIconWidth();
	}

	@Override
	public int getIconHeight()
	{
		return mIcon.getIconHeight();
	}
}
