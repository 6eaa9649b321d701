/*
 * Renders combo box entries for node shapes, edge styles and edge stipples as a label that shows
 * an icon and text. The constructor fixes which of the three types the renderer serves. Each
 * render call picks the matching pair of icon and label helpers, then applies the list's selection
 * colours and font. A type outside the three leaves icon and label null, so the value's toString
 * is shown. The same label instance is reconfigured and returned for every cell.
 */
package org.seltarix.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.seltarix.datastructure.EdgeAppearance.EdgeStipple;
import org.seltarix.datastructure.EdgeAppearance.EdgeStyle;
import org.seltarix.datastructure.NodeAppearanceData.Shape;

public class ComboBoxRenderer extends JLabel implements ListCellRenderer
{
	/**
	 * Compared with equals on every render call to choose the helper pair; set once in the
	 * constructor.
	 */
	private Class<?> type;
	
	public ComboBoxRenderer( Class<?> type )
	{
		this.type = type;
		// A JLabel is non-opaque by default, so without this the per-cell background colours set
		// below would not be painted.
		setOpaque( true );
	}

	/*
	 * This method finds the image and text corresponding to the selected value
	 * and returns the label, set up to display the text and image.
	 */
	@Override
	public Component getListCellRendererComponent( @SuppressWarnings("rawtypes") JList list, 
			Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		Icon icon = null;
		String label = null;

		if ( type.equals( Shape.class ) )
		{
			icon = getShapeIcon( value );
			label = getShapeLabel( value );
		}
		else if ( type.equals( EdgeStyle.class ) )
		{
			icon = getEdgeStyleIcon( value );
			label = getEdgeStyleLabel( value );
		}
		else if ( type.equals( EdgeStipple.class ) )
		{
			icon = getEdgeStippleIcon( value );
			label = getEdgeStippleLabel( value );
		}

		// Set the colours, icon and text.
		if ( isSelected )
		{
			setBackground( list.getSelectionBackground() );
			setForeground( list.getSelectionForeground() );
		}
		else
		{
			setBackground( list.getBackground() );
			setForeground( list.getForeground() );
		}

		setIcon( icon );
		// Fallback for values the helpers do not recognise, such as a String that names no Shape;
		// a null value leaves the text null.
		if ( label == null && value != null )
			label = value.toString();
		setText( label );
		setFont( list.getFont() );

		return this;
	}

	private Icon getShapeIcon( Object value )
	{
		Icon icon = null;
		
		// Values may arrive as String names. Any exception from the cast, the lookup or getIcon is
		// swallowed and leaves icon null; for example, a Shape value fails the String cast here
		// and is then handled below.
		try {
			icon = Shape.getShape( (String) value ).getIcon();
		} catch (Exception e) {
			//ignore
		}
		// Values that are already Shape constants supply their own icon directly.
		if ( value instanceof Shape )
			icon = ((Shape)value).getIcon();
		return icon;
	}
	
	private String getShapeLabel( Object value )
	{
		String label = null;
		
		try {
			label = Shape.getShape( (String) value ).getLabel();
		} catch (Exception e) {
			//ignore
		}
		if ( value instanceof Shape )
			label = ((Shape)value).getLabel();
		return label;
	}
	
	private Icon getEdgeStyleIcon( Object value )
	{
		Icon icon = null;
		
		// Unlike shapes, edge styles are recognised only as EdgeStyle instances, not by their
		// names.
		if ( value instanceof EdgeStyle )
			icon = ((EdgeStyle)value).getIcon();
		return icon;
	}
	
	private String getEdgeStyleLabel( Object value )
	{
		String label = null;
		
		if ( value instanceof EdgeStyle )
			label = ((EdgeStyle)value).getLabel();
		return label;
	}
	
	private Icon getEdgeStippleIcon( Object value )
	{
		Icon icon = null;
		
		if ( value instanceof EdgeStipple )
			icon = ((EdgeStipple)value).getIcon();
		return icon;
	}
	
	private String getEdgeStippleLabel( Object value )
	{
		String label = null;
		
		if ( value instanceof EdgeStipple )
			label = ((EdgeStipple)value).getLabel();
		return label;
	}
	
}
