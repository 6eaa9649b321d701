/*
 * Provides a shared, read-only styled text pane that logs timestamped, typed messages and mirrors
 * each one into the current graph panel's message history. createNewConsole builds the single
 * instance lazily, and getInstance returns it, or null before that call. print stamps a message,
 * stores it on a panel when one is available, and appends a bold header and a regular body to the
 * pane. update rebuilds the pane from scratch and replays the current panel's stored messages, so
 * the pane shows only that panel's log. The print methods synchronize on the instance.
 */
package org.seltarix.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class Console extends JPanel
{
	
	public enum MESSAGE_TYPE
	{
		NORMAL, INFO, WARNING, ERROR
	}
	
	/**
	 * Singleton holder, filled only by createNewConsole.
	 */
	private static Console console = null;
	public static final int FILTER_READ = 0;
	public static final int FILTER_WRITE = 1;
	public static final int WINDOW_WIDTH = 500;
	public static final int WINDOW_HEIGHT = 200;
	
	public static final int BAR_SIZE = 60;
	protected JTextPane textPane;
	
	/**
	 * A non-static inner class, so each instance needs an enclosing Console; panels keep these so
	 * that update can replay them.
	 */
	public class ConsoleMessage
	{
		public MESSAGE_TYPE messageType;
		public String message;
		public Calendar timestamp;
		
		public ConsoleMessage( MESSAGE_TYPE messageType, String message, Calendar timestamp )
		{
			this.messageType = messageType;
			this.message = message;
			this.timestamp = timestamp;
		}
	}


	protected Console()
	{
		super( new GridLayout( 1, 0 ) );
		// Caps the maximum size at 600 by 100 pixels.
		Dimension dim = new Dimension( 600, 100 );
		this.setMaximumSize( dim );
		initialize();
		repaint();
	}
	
	// Lazily creates the shared console
	public static Console createNewConsole()
	{
		if ( console == null )
		{
			console = new Console();
		}
		return console;
	}
	
	public static Console getInstance()
	{
		return console;
	}
	
	public void initialize()
	{
		textPane = createTextPane();
		add( textPane );
	}

	/**
	 * Registers named styles on the document. updateTextPane looks up "bold" and "regular", so
	 * those names must stay registered. Each derived style inherits from regular.
	 */
	protected void addStylesToDocument( StyledDocument doc )
	{
		// Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().getStyle( StyleContext.DEFAULT_STYLE );

		Style regular = doc.addStyle( "regular", def );
		StyleConstants.setFontFamily( def, "courier" );

		Style s = doc.addStyle( "italic", regular );
		StyleConstants.setItalic( s, true );

		s = doc.addStyle( "bold", regular );
		StyleConstants.setBold( s, true );

		s = doc.addStyle( "small", regular );
		StyleConstants.setFontSize( s, 10 );

		s = doc.addStyle( "large", regular );
		StyleConstants.setFontSize( s, 16 );
	}

	private JTextPane createTextPane()
	{
		String[] initString = { "NAViGaTOR Console\n\n" };

		String[] initStyles = { "bold" };

		// Each text segment is inserted with the style at the same index, so the two arrays must
		// stay the same length.
		assert ( initString.length == initStyles.length );

		// Create a text pane.
		JTextPane textPane = new JTextPane();
		StyledDocument doc = textPane.getStyledDocument();
		addStylesToDocument( doc );
		
		// Load the text pane with styled text.
		try
		{
			for (int i = 0; i < initString.length; i++)
			{
				doc.insertString( doc.getLength(), initString[i], doc.getStyle( initStyles[i] ) );
			}
		}
		catch ( BadLocationException ble )
		{
			System.err.println( "Couldn't insert initial text into text pane." );
		}

		textPane.setEditable( false );
		return textPane;
	}
	
	private JTextPane updateTextPane( ConsoleMessage msg )
	{
		
		String type = msg.messageType.toString();
		// Calendar.MONTH is zero-based, hence the + 1. Minutes and seconds are padded to two
		// digits and hours are not. For example, a WARNING at March 5, 14:07:09 gives a newline
		// followed by "WARNING 3/5 14:07:09 >> ".
		String time = msg.timestamp.get( Calendar.MONTH ) + 1 + "/" 
				+ msg.timestamp.get( Calendar.DAY_OF_MONTH ) + " "
				+ msg.timestamp.get( Calendar.HOUR_OF_DAY ) + ":"
				+ ( msg.timestamp.get( Calendar.MINUTE ) < 10 ? "0" : "" ) + msg.timestamp.get( Calendar.MINUTE ) + ":"
				+ ( msg.timestamp.get( Calendar.SECOND ) < 10 ? "0" : "" ) + msg.timestamp.get( Calendar.SECOND );
		
		String localBar = new StringBuilder( "\n" )
				.append( type )
				.append( " " )
				.append( time )
				.append( " " )
				.append( ">> " )
				.toString();
		
		String[] initString = { localBar, msg.message };
		String[] initStyles = { "bold", "regular" };
		StyledDocument doc = textPane.getStyledDocument();
		
		// Append the styled message to the text pane.
		try
		{
			// Each segment is inserted at the current end of the document, so messages accumulate
			// in arrival order.
			for (int i = 0; i < initString.length; i++)
			{
				doc.insertString( doc.getLength(), initString[i], doc.getStyle( initStyles[i] ) );
			}
		}
		catch ( BadLocationException ble )
		{
			System.err.println( "Couldn't insert text into Console text pane." );
		}
		return textPane;
	}
	
	public synchronized void print( MESSAGE_TYPE message_type, String message )
	{
		Calendar timestamp = new GregorianCalendar();
		print( null, message_type, message, timestamp );
	}
	
	public synchronized void print( OGLGraphPanel panel, MESSAGE_TYPE message_type, String message )
	{
		Calendar timestamp = new GregorianCalendar();
		print( panel, message_type, message, timestamp );
	}

	/**
	 * With no panel given, the current graph panel is used. If there is none, the message is shown
	 * but stored nowhere, so the next update drops it.
	 */
	public synchronized void print( OGLGraphPanel panel, MESSAGE_TYPE message_type, String message, Calendar timestamp )
	{
		if ( panel == null )
			panel = AppFrame.getCurrentOGLPanel();
		
		ConsoleMessage msg;
		if ( panel == null )
		{
			msg = new ConsoleMessage( message_type, message, timestamp );
		}
		else
		{
			msg = new ConsoleMessage( message_type, message, timestamp );
			panel.paneldata.addConsoleMessage( msg );
		}
		updateTextPane( msg );

		// Adds a memory hint after any message that mentions OutOfMemoryError. The hint's own text
		// does not contain that string, so the recursion stops after one level.
		if ( message != null && message.contains( "java.lang.OutOfMemoryError" ) )
		{
			message = "Try increasing the maximum memory settings in the File->Preferences dialog box.";
			print( panel, MESSAGE_TYPE.INFO, message, timestamp );
		}
	}
	
	/**
	 * removeAll and initialize replace the text pane, discarding all shown text, before the
	 * current panel's messages are replayed in order. With no panel, only the initial heading
	 * remains.
	 */
	public void update()
	{

		OGLGraphPanel ogl = AppFrame.getCurrentOGLPanel();
		if ( ogl == null )
		{
			removeAll();
			initialize();
		}
		else
		{
			Vector<ConsoleMessage> allConsoleMessages = ogl.paneldata.allConsoleMessages;

			removeAll();
			initialize();
			for( int i = 0; i < allConsoleMessages.size(); i++ )
			{
				updateTextPane( allConsoleMessages.get( i ) );
			}
			repaint();
		}
		
	}
	
}
