/*
 * Table model backed by DefaultTableModel whose cells are either all editable or all read-only,
 * switched by one flag that setEditable can change at any time.
 */
package org.seltarix.utils;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class EditableTableModel extends DefaultTableModel 
{
	private boolean isEditable;
	
	public EditableTableModel(boolean isEditable) 
	{
		super();
		this.isEditable = isEditable;
	}
	
	public EditableTableModel(Vector<?> data, Vector<?> columnNames,
							  boolean isEditable)
	{
		super(data, columnNames);
		this.isEditable = isEditable;
	}
	
	public EditableTableModel(Object[] columnNames, int rows, boolean isEditable) 
	{
		super(columnNames, rows);
		this.isEditable = isEditable;
	}
	
	public void setEditable(boolean b)
	{
		isEditable = b;
	}
	
	public boolean isEditable()
	{
		return isEditable;
	}
	
    /**
     * Row and column are ignored, so one setEditable call turns editing on or off for the whole
     * table.
     */
    public boolean isCellEditable(int row, int column) 
    {
    	return isEditable;
    }
	
}
