/*
 * Provides a base Swing window that shows rows held in a vector of row vectors, with menus to
 * save, copy, sort, add and edit columns, show or hide columns, and pass selections to and from a
 * graph panel. The constructor builds the menu bar, lets subclasses supply the table model through
 * initTableOption, wraps the table in a scroll pane and shows the frame. Each base menu item
 * reports to actionPerformed, which dispatches on the event source. Sorting reorders the data
 * vector in place and then reselects the rows that were selected before, matched by row identity.
 * View and model column indices drift apart once columns are hidden or added, so helpers look up
 * columns by header name in whichever index space they need.
 */
package org.seltarix.spreadsheet;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.seltarix.AppFrame;
import org.seltarix.Constant;
import org.seltarix.Preferences;
import org.seltarix.file.FileChooser;
import org.seltarix.file.GeneralFileFilter;
import org.seltarix.gui.Console;
import org.seltarix.gui.dialog.ErrorDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.spreadsheet.gui.AddColumnDialog;
import org.seltarix.spreadsheet.gui.AddColumnOfExistingDataDialog;
import org.seltarix.spreadsheet.gui.AppendAnnotationDialog;
import org.seltarix.spreadsheet.gui.EnterNewStringDialog;
import org.seltarix.spreadsheet.gui.SortDataDialog;

/**
 * Superclass responsible for code common to all spreadsheets.
 * The position, size, and visibility of the spreadsheet window is controlled.
 * Users can save data, load annotations, select / deselect, and sort data, copy data
 * out of the spreadsheet to the system clipboard, add and edit columns,
 * and display or hide existing columns
 */
public abstract class SpreadsheetWindow extends JPanel implements ActionListener, MouseListener, ClipboardOwner {
	final public static int WINDOW_WIDTH = 800;
	final public static int WINDOW_HEIGHT = 600;
	/**
	 * Selects the dialog type and the last-used-folder preference in fileChooserDialog; the
	 * constant's name also forms the start of the dialog title.
	 */
	public enum Command {
		Save, Open
	}
	
	/**
	 * Orders rows by one key column: col holds model column indices, sortInAscendingOrder holds
	 * one flag per key, and idx picks which key this comparator uses, so sortData can reuse the
	 * same vectors across several passes.
	 */
	private class RowCompare implements Comparator<Vector<Object>> {
		Vector<Integer> col;
		Vector<Boolean> sortInAscendingOrder;
		int idx;
			
		public RowCompare(Vector<Integer> col, Vector<Boolean> ascending, int idx) {
			this.col = col;
			this.sortInAscendingOrder = ascending;
			this.idx = idx;
		}

		/**
		 * Null cells sort after non-null cells whatever the order flag, since this check runs
		 * before compareHelper swaps the operands; values that are not Comparable count as equal
		 * and keep their relative order.
		 */
		public int compare(Vector<Object> r1, Vector<Object> r2) {
			Object item1 = r1.get(col.get(idx));
			Object item2 = r2.get(col.get(idx));
			if(item1 == null && item2 ==null) {
				return 0;
			} else if (item1 == null) {
				return 1;
			} else if (item2 == null){
				return -1;
			} else if (item1 instanceof Comparable) {
				return compareHelper((Comparable) item1, (Comparable)item2);
			} else {
				return 0;
			}
		}
		
		/**
		 * For a descending key the operands are swapped, so the plain comparison yields the
		 * reversed order; the sign only affects the null branches, which compare already filters
		 * out.
		 */
		public int compareHelper(Comparable item1, Comparable item2) {
		int sign = 1;
		 
			if (sortInAscendingOrder.get(idx) == false) {
				Comparable temp = item1;
				item1 = item2;
				item2 = temp;
				sign = -1;
			}
		
			if (item1 == null) {
				if (item2 == null) {
					return 0;
				} else {
					return  1 * sign;
				}
			} else {
				if (item2 == null) {
					return -1 * sign;
				}
			}
		
			// Strings compare case-insensitively, so "apple" comes before "Banana"; if two
			// Comparable values cannot be compared with each other, such as an Integer and a
			// String, their toString forms are compared case-insensitively.
			try {
				if (item1 instanceof String) {
					return ((String)item1).compareToIgnoreCase((String)item2);
				}
				return item1.compareTo(item2);
			} catch (ClassCastException ex) {
				return item1.toString().compareToIgnoreCase(item2.toString());
			}
		}
	}
	
	/**
	 * Picks which reserved header set isHeaderNameValid adds to the model's own column names;
	 * DEFAULT adds none.
	 */
	public enum SpreadsheetType {
		DEFAULT, NODES, INTERACTIONS , PATHS, COMPONENTS
	}

	//Defined in subclasses
	abstract protected void selectOnGraph();
	/**
	 * Subclasses implement the two selection transfers; actionPerformed clears the target
	 * selection first for the replace menu items and calls these directly for the add items.
	 */
	abstract protected void selectOnSpreadsheet();
	abstract protected void loadAnnotations();
	
	/**
	 * One vector per row; the same object is passed to the table model, reordered in place by
	 * sortData and sortColumn, and indexed with view row numbers when selections are saved before
	 * a sort.
	 */
	protected Vector<Vector<Object>> data;

	//The window itself
	protected JFrame frame;

	//Menu elements
	protected JMenuBar menuBar;
	protected JMenu file, edit, selection, view, analysis;
	protected JMenuItem save, exit, selectAllRows, copy, addColumn, editCell, sort;
	protected JMenuItem addToSelection, replaceWithSelection, addToSpreadsheetSelection, replaceSSwithNWKselection;
	protected JMenuItem loadAnnotations;
	protected JCheckBoxMenuItem popupInfoBox, previewHighlighting;
	protected JCheckBoxMenuItem horizontalScrolling;
	protected JMenuItem showHideColumns;

	//The table, the graph panel, and the table model
	protected SpreadsheetTable table;
	protected OGLGraphPanel panel;
	/**
	 * Created by initTableOption before initTable builds the table; columns appended later must
	 * also be added to the view by hand, because initTable turns off automatic column creation.
	 */
	protected GenericTableModel tableModel;


	
	/**
	 * Asks for a name, type and default value, appends a model column, shows it in the view, and
	 * fills it through the model with the converted default; the name may not clash with the
	 * reserved headers offered to the dialog or, through headerNameCheck, with existing model
	 * columns.
	 */
	protected void addColumn() {
		//Determine what columns are currently used
		Vector<String> usedColumnNames = SpreadsheetFactory.getReservedHeaders();
		AddColumnDialog acd = new AddColumnDialog(frame, "Add New Column", usedColumnNames);
		acd.setVisible(true);
		if (!acd.isInputOk()) {
			return;
		}

		String header = acd.getColumnName();
		// headerNameCheck keeps prompting until the name is non-empty and unused, and returns null
		// if the user cancels that prompt.
		header = headerNameCheck(header, SpreadsheetType.DEFAULT);
		if (header == null) {
			return;
		}
		String defaultValue = acd.getDefaultValue();
		GenericTableModel.DataType type = acd.getType_2();

		// The selected rows are read before the model changes and re-added afterwards, so the
		// user's selection survives the new column.
		int[] selectedRows = table.getSelectedRows();
		tableModel.addColumn(header);

		//Get the corresponding column of interest 
		int lastColumn = getColumnIndexModel(header);
		// getColumnIndexModel finds the new header's model index; a TableColumn for it is added to
		// the view because the table does not rebuild its columns from the model.
		table.addColumn(new TableColumn(lastColumn));

		//Convert the default value to the chosen type
		Object cellData = type.convert(defaultValue);
		if (cellData == null) {
			JOptionPane.showMessageDialog(this,
					"INTERNAL ERROR: Unsupported Data Type.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return; 
		}
		tableModel.setValueAt(cellData , lastColumn);

		table.clearSelection();

		//Restore the previous row selection
		for (int row: selectedRows) {
			table.addRowSelectionInterval(row, row);
		}
		Console.getInstance().print(
				Console.MESSAGE_TYPE.WARNING,
				"Data in new column is not stored. Save data by selecting File->Save in the spreadsheet window.");
	}

	/**
	 * Lets the user prepend, append or replace text in one user-added text column for every
	 * selected row; at least one row must be selected.
	 */
	protected void editCell() {	
		if (table.getSelectedRowCount() == 0) {
			JOptionPane.showMessageDialog(this, "Please select at least one row before continuing", "No Rows Selected", JOptionPane.WARNING_MESSAGE);
			return;
		}

		//Determine what columns are currently used
		Vector<String> usedColumnNames = SpreadsheetFactory.getReservedHeaders();
		Vector<String> editableColumns = new Vector<String>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			//Skip the default columns, only allow editing of new, user created columns
			if (!usedColumnNames.contains(table.getColumnName(i)) && tableModel.getValueAt(0, table.convertColumnIndexToModel(i)) instanceof String) {
				editableColumns.add(table.getColumnName(i));
			}
		}

		if (editableColumns.size() == 0) {
			JOptionPane.showMessageDialog(this, "No columns in the selected rows are editable.\n\n" +
					"Only user added columns of type Text can be edited.\n" +
					"You can manually edit numerical columns by\n" +
					"double-clicking on the desired cell.",
					"Spreadhseet", JOptionPane.WARNING_MESSAGE);
			return;
		}

		//Request from the user which column to edit, the new data, and to where in the column to add
		String selectedHeader = "";
		String value = "";
		String title = "Edit Cells";
		AppendAnnotationDialog aad = new AppendAnnotationDialog(panel, new Vector<String>(), frame, title, editableColumns, SpreadsheetType.DEFAULT);
		aad.setVisible(true);
		if (!aad.isInputOk()) {
			return;
		}
		selectedHeader = aad.getHeader();
		value = aad.getValue();

		AppendAnnotationDialog.EDIT_TYPE editType =  aad.getEditType();

		int column = getColumnIndexTable(selectedHeader);
		int[] selectedRowIndices = table.getSelectedRows();
		for (int i = 0; i < selectedRowIndices.length; i++) {
			// Values are read and written through view indices; an empty cell is treated as "" so
			// prepending "x" to it gives "x".
			String originalValue = (String)table.getValueAt(selectedRowIndices[i], column);
			if (originalValue == null) {
				originalValue = "";
			}

			if (editType == AppendAnnotationDialog.EDIT_TYPE.BEGINING) {
				table.setValueAt(value + originalValue, selectedRowIndices[i], column);
			} else if (editType == AppendAnnotationDialog.EDIT_TYPE.END) {
				table.setValueAt(originalValue + value, selectedRowIndices[i], column);
			} else if (editType == AppendAnnotationDialog.EDIT_TYPE.REPLACE) {
				table.setValueAt(value, selectedRowIndices[i], column);
			}
		}
	}



	/**
	 * Offers every model column in a checkbox dialog, pre-checked when the column is currently in
	 * the view, then adds or removes view columns to match the choices.
	 */
	protected void setTableColumnVisibility() {
		Vector<String> colNames = new Vector<String>();
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			colNames.add(tableModel.getColumnName(i));
		}

		if (colNames.size() == 0) {
			JOptionPane.showMessageDialog(this, "No extra columns available to display/hide.", "Spreadsheet", JOptionPane.WARNING_MESSAGE);
			return;
		}

		boolean[] visibility = new boolean[colNames.size()];

		for (int i = 0; i < colNames.size(); i++) {
			// getColumnIndexTable only searches the view, so a hidden column returns -1 and starts
			// unchecked.
			visibility[i] = (getColumnIndexTable(colNames.get(i)) >= 0);
		}

		AddColumnOfExistingDataDialog showHideColumnDialog = new AddColumnOfExistingDataDialog(this.frame, "Show/Hide Columns", colNames, visibility);
		showHideColumnDialog.setVisible(true);

		if (!showHideColumnDialog.isInputOk()) {
			return;
		}

		// The same visibility array is read after the dialog closes; columns whose state matches
		// the choice are left alone, so their width and position stay as they are.
		for (int k = 0 ; k < visibility.length; k++) {
			String header = colNames.get(k);
			//if visibility is true (Show) and is not already showing, add.  
			if (getColumnIndexTable(header) < 0) {
				if (visibility[k]) {
					table.addColumn(new TableColumn(getColumnIndexModel(header)));
				}
			}
			//If visibility is false (hide) and is currently showing, remove
			else {
				if (!visibility[k]) {
					table.removeColumn(table.getColumn(header));
				}
			}
		}
	}

	/**
	 * The order matters: initMenuBar creates the horizontalScrolling item read below,
	 * initTableOption must create tableModel before initTable builds the table on it, and since
	 * initTableOption is overridable it runs before any subclass field initialisers.
	 */
	public SpreadsheetWindow(OGLGraphPanel panel, String title, Vector<Vector<Object>> data, Vector<String> columnHeader) {
		//Super class constructor, create a grid layout for components with 1 column
		super(new GridLayout(1, 0));

		//Set default panel size
		this.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);

		this.data = data;
		this.panel = panel;

		frame = new JFrame(title);
		frame.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
		AppFrame appFrame = AppFrame.getInstance();
		frame.setLocationRelativeTo(appFrame);

		frame.setJMenuBar(initMenuBar());

		initTableOption(columnHeader);

		initTable();

		frame.setContentPane(this);

		this.setOpaque(true); //content panes must be opaque

		table.addMouseListener(this);
		// Applies the scrolling preference loaded into the checkbox; this needs the table that
		// initTable creates.
		setHorizontalScrollingEnabled(horizontalScrolling.isSelected());
		frame.pack();
		setFrameVisible(true);
	}

	public void setFrameVisible (final boolean b) {
		// Showing or hiding the frame is queued on the Swing event dispatch thread, so the call
		// returns before the frame changes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setVisible(b);
			}
		});
	}

	private JMenuBar initMenuBar() {
		file = new JMenu("File");
		file.setMnemonic('F');
		edit = new JMenu("Edit");
		edit.setMnemonic('E');
		selection = new JMenu("Selection");
		selection.setMnemonic('S');
		view = new JMenu("View");
		view.setMnemonic('V');
		analysis = new JMenu("Analysis");
		analysis.setMnemonic('A');


		menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(edit);
		menuBar.add(selection);
		menuBar.add(view);
		menuBar.add(analysis);

		save = new JMenuItem("Save...");
		exit = new JMenuItem("Close");

		selectAllRows = new JMenuItem("Select all rows");
		copy = new JMenuItem("Copy");
		addColumn = new JMenuItem("Add a new column...");
		addColumn.setToolTipText("Add a new column with default data");
		editCell = new JMenuItem("Edit selected cells...");
		editCell.setToolTipText("Edit existing cell values");
		sort = new JMenuItem("Sort...");

		addToSelection = new JMenuItem("Add Spreadsheet selection to Network selection");
		replaceWithSelection = new JMenuItem("Replace Network selection with Spreadsheet selection");
		addToSpreadsheetSelection = new JMenuItem("Add Network selection to Spreadsheet selection");
		replaceSSwithNWKselection = new JMenuItem("Replace Spreadsheet selection with Network selection");

		loadAnnotations = new JMenuItem("Load Annotations...");
		popupInfoBox = new JCheckBoxMenuItem("Enable popup info box");
		// Each checkbox starts from the stored spreadsheet preference; Boolean.parseBoolean gives
		// false for anything other than "true", including null.
		popupInfoBox.setSelected(Boolean.parseBoolean(Preferences.Category.spreadsheet.get(Preferences.Key.popupInfo, Preferences.Attribute.value)));
		previewHighlighting = new JCheckBoxMenuItem("Enable preview highlighting");
		previewHighlighting.setSelected(Boolean.parseBoolean(Preferences.Category.spreadsheet.get(Preferences.Key.temporaryHighlight, Preferences.Attribute.value)));
		horizontalScrolling = new JCheckBoxMenuItem("Enable horizontal scrolling");
		horizontalScrolling.setSelected(Boolean.parseBoolean(Preferences.Category.spreadsheet.get(Preferences.Key.horizontalScrolling, Preferences.Attribute.value)));
		showHideColumns = new JMenuItem("Show/Hide Columns...");

		file.add(save);
		file.add(loadAnnotations);
		file.add(exit);

		edit.add(selectAllRows);
		edit.add(copy);
		edit.addSeparator();
		edit.add(addColumn);
		edit.add(editCell);

		selection.add(addToSelection);
		selection.add(replaceWithSelection);
		selection.addSeparator();
		selection.add(addToSpreadsheetSelection);
		selection.add(replaceSSwithNWKselection);

		view.add(previewHighlighting);
		view.add(popupInfoBox);
		view.add(horizontalScrolling);
		view.addSeparator();
		view.add(showHideColumns);

		analysis.add(sort);

		// Runs after the standard items are placed but before listeners are added below, so
		// subclasses must register listeners for any items they add.
		featuresOption();

		previewHighlighting.addActionListener(this);
		popupInfoBox.addActionListener(this);
		save.addActionListener(this);
		exit.addActionListener(this);
		selectAllRows.addActionListener(this);
		copy.addActionListener(this);
		addColumn.addActionListener(this);
		editCell.addActionListener(this);	
		sort.addActionListener(this);
		addToSelection.addActionListener(this);
		replaceWithSelection.addActionListener(this);
		addToSpreadsheetSelection.addActionListener(this);
		replaceSSwithNWKselection.addActionListener(this);
		loadAnnotations.addActionListener(this);
		horizontalScrolling.addActionListener(this);
		showHideColumns.addActionListener(this);

		return menuBar;
	}

	protected void featuresOption() {
		//does nothing by default, subclasses may add extra menu items
	}

	/*
	 * Use this method if extending SpreadsheetWindow and 
	 * you would like to override the default table model.
	 * 
	 */
	protected void initTableOption(Vector<String> columnHeader) {
		// Passes the shared data vector, the panel's network and this window to the model;
		// subclasses override this to use another model class or SpreadsheetType.
		tableModel = new GenericTableModel(data, columnHeader, this.panel.network, this, SpreadsheetType.DEFAULT);
	}


	public void initTable() {

		// A subclass may set table before this runs, in which case its table is kept.
		if (this.table == null)
		{
			table = new SpreadsheetTable(tableModel, panel, SpreadsheetType.DEFAULT, this);
		}

		//Set up spreadsheet to display data
		if(panel != null && panel.network != null && data != null) {
			table.setPreferredScrollableViewportSize(new Dimension(640, 480));

		} else {
			// Without a panel, network or data no scroll pane is added, so the window shows no
			// table, and automatic column creation stays on.
			return;
		}

		//Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane);

		// From here on, model column changes do not rebuild the view's columns; addColumn and
		// setTableColumnVisibility manage TableColumns themselves.
		table.setAutoCreateColumnsFromModel(false);
		return;
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == this.addToSelection) {
			selectOnGraph();
		} else if (src == this.replaceWithSelection) {
			// Both node and subset selections on the network are cleared, so only the
			// spreadsheet's rows end up selected.
			panel.network.selection.clearNodes();
			panel.network.selection.clearSubsets();
			selectOnGraph();
		} else if (src == this.replaceSSwithNWKselection) {
			table.clearSelection();
			selectOnSpreadsheet();
		} else if (src == this.addToSpreadsheetSelection) {
			selectOnSpreadsheet();
		} else if(src == exit) {
			frame.dispose();
		} else if(src == save) {
			saveFile();
		} else if(src == this.selectAllRows) {
			table.selectAll();
		} else if(src == copy) {
			copy();
		} else if(src == sort) {
			sortData();
			frame.repaint();
		} else if(src == addColumn) {
			addColumn();
			frame.repaint();
		} else if(src == editCell) {
			editCell();
			frame.repaint();
		} else if(src == loadAnnotations) {
			loadAnnotations();
			frame.repaint();
		} else if(src == popupInfoBox) {
			// Turning the popup off also clears any temporary highlighting still showing; each
			// toggle is written back to the spreadsheet preferences.
			if (!isPopupInfoBoxEnabled()) {
				table.resetTemporarilyHighlight();
			}
			Preferences.getInstance();
			Preferences.Category.spreadsheet.setAttributeValue(Preferences.Key.popupInfo, Preferences.Attribute.value, Boolean.toString(isPopupInfoBoxEnabled()));
		} else if(src == previewHighlighting) {
			Preferences.getInstance();
			Preferences.Category.spreadsheet.setAttributeValue(Preferences.Key.temporaryHighlight, Preferences.Attribute.value, Boolean.toString(isPreviewHighlightingEnabled()));
		} else if (src == horizontalScrolling) {
			boolean enable = horizontalScrolling.isSelected();
			Preferences.getInstance();
			Preferences.Category.spreadsheet.setAttributeValue(Preferences.Key.horizontalScrolling, Preferences.Attribute.value, Boolean.toString(enable));
			setHorizontalScrollingEnabled(enable);
		} else if (src == showHideColumns) {
			setTableColumnVisibility();
		}

	}
	private void setHorizontalScrollingEnabled(boolean enable) {
		//Horizontal scrolling needs auto resizing turned off
		if (enable) {
			// With auto resize off, columns keep their widths and the scroll pane shows a
			// horizontal scrollbar; otherwise all columns are squeezed into the visible width.
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
	}

	/**
	 * Sorts the whole data vector by up to three columns chosen in the dialog and keeps the
	 * previously selected rows selected; keys beyond the third are ignored.
	 */
	private void sortData() {
		int cols = table.getColumnCount();
		Vector<String> columnNames = new Vector<String>(cols);
		for(int i = 0; i < cols; i++) {
			columnNames.add(table.getColumnName(i));
		}

		SortDataDialog sdd = new SortDataDialog(frame, "Sort", columnNames);
		sdd.setVisible(true);

		if (!sdd.isInputOk()) {
			return;
		}

		Vector<Integer> columnsToSort = sdd.getColSort();

		for(int i = 0; i < columnsToSort.size(); i++) {
			// The dialog returns view column indices; each is replaced in place by its model
			// index, since rows are indexed in model order, e.g. if the first visible column is
			// model column 3, index 0 becomes 3.
			columnsToSort.add(i, table.convertColumnIndexToModel(columnsToSort.remove(i)));
		}

		int[] selectedRows = table.getSelectedRows();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>(selectedRows.length);

		for(int i = 0; i < selectedRows.length; i++) {
			// Selected row objects are kept, not their indices, because the indices change with
			// the sort; view row numbers are used directly as positions in data.
			rows.add(data.get(selectedRows[i]));
		}

		Vector<Boolean> ascendingOrder = sdd.getAscOrder();

		// Passes run from the least to the most significant key; Collections.sort is stable, so
		// with keys A then B, sorting by B and then by A leaves rows with equal A ordered by B.
		if(columnsToSort.size() >= 3) {
			int index = 2;
			RowCompare rowComp = new RowCompare(columnsToSort, ascendingOrder, index);
			Collections.sort(data, rowComp);
			table.setPrimarySortColumn(columnsToSort.get(index), ascendingOrder.get(index));

		}

		if(columnsToSort.size() >= 2) {
			int index = 1;
			RowCompare rowComp = new RowCompare(columnsToSort, ascendingOrder, index);
			Collections.sort(data, rowComp);
			table.setPrimarySortColumn(columnsToSort.get(index), ascendingOrder.get(index));
		}

		if(columnsToSort.size() >= 1) {
			int index = 0;
			RowCompare rowComp = new RowCompare(columnsToSort, ascendingOrder, index);
			Collections.sort(data, rowComp);
			// setPrimarySortColumn is called on every pass, so the last call, the first key, is
			// what the table ends up with.
			table.setPrimarySortColumn(columnsToSort.get(index), ascendingOrder.get(index));
		}

		selectRows(rows);
	}

	private void selectRows(Vector<Vector<Object>> rows) {

		// When nothing was selected the current selection is left as it is.
		if(rows.size() == 0)    //If no rows were previously selected, do not proceed
			return;

		// Maps each row vector to its index after the sort so every saved row can be found and
		// reselected with one lookup.
		HashMap<Vector<Object>, Integer> ssHash = new HashMap<Vector<Object>, Integer>();

		for(int i = 0; i < data.size(); i++)
			ssHash.put(data.get(i), i);

		table.clearSelection();
		for(Vector<Object> row : rows) {
			int rowIndex = ssHash.get(row);
			table.addRowSelectionInterval(rowIndex, rowIndex);
		}
	}

	/*
	 * Sorts the data by the given column in ascending or descending order
	 * and keeps the previously selected rows selected
	 */
	void sortColumn(int col, boolean ascending) {
		// Single-key version of sortData for a model column index; it saves the selected rows
		// first and reselects them after sorting.
		int[] selectedRows = table.getSelectedRows();
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>(selectedRows.length);
		for (int i = 0; i < selectedRows.length; i++) {
			rows.add(data.get(selectedRows[i]));
		}

		Vector<Integer> cols = new Vector<Integer>();
		cols.add(col);

		Vector<Boolean> asc = new Vector<Boolean>();
		asc.add(ascending);

		Collections.sort(data, new RowCompare(cols, asc, 0));

		selectRows(rows);
		table.repaint();
	}

	public boolean isPopupInfoBoxEnabled() {
		return popupInfoBox.isSelected();
	}

	public boolean isPreviewHighlightingEnabled() {
		return previewHighlighting.isSelected();
	}

	/**
	 * A null value means the conversion to the column's type failed, so an error is shown and the
	 * cell is left unchanged.
	 */
	protected void addProperDataTypeToCell(Object cellData, int row, int column) {
		if (cellData == null) {
			JOptionPane.showMessageDialog(this,
					"INTERNAL ERROR: Unsupported Data Type.",
					"Error", JOptionPane.ERROR_MESSAGE);
		} else {
			tableModel.setValueAt(cellData , row, column);
		}
	}


	public OGLGraphPanel getAssociatedPanel() {
		return panel;
	}

	/**
	 * Builds tab-separated text of the selected rows, visible columns only and in view order, with
	 * a tab after each cell and a newline after each row.
	 */
	protected void copy() {
		String copyToClipboard = "";
		for (int row : table.getSelectedRows()) { //Build a string of the selected rows
			for (int column = 0; column < table.getColumnCount(); column++) {
				// String concatenation turns an empty cell into the text "null".
				copyToClipboard += table.getValueAt(row, column) + "\t";
			}
			copyToClipboard += "\n"; //Add a newline character after each row
		}

		StringSelection cb = new StringSelection(copyToClipboard);
		AppFrame.getInstance().systemClipboard.setContents(cb, this);
	}
	/**
	 * Returns the names in tableHeader that are currently visible, in view column order.
	 */
	protected Vector<String> filterHeaders(Vector<String> tableHeader) {
		Vector<String> filteredTableHeader = new Vector<String>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (tableHeader.contains(table.getColumnName(i))) {
				filteredTableHeader.add(table.getColumnName(i));
			}
		}
		return filteredTableHeader;
	}
	/**
	 * Returns the view index of the first column with this header, or -1 when it is hidden or
	 * absent.
	 */
	protected int getColumnIndexTable(String header) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equals(header)) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Returns the model index of the first column with this header, or -1 if the model has no such
	 * column, whether or not the column is visible.
	 */
	protected int getColumnIndexModel(String header) {
		TableModel model = table.getModel();
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (model.getColumnName(i).equals(header)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Count number of words selected column contain.
	 * @param delimiter - String that contain delimiters for the count. Example: "\\;, \\|"
	 */
	protected void countTokens(String selectedHeader, String delimiter, String outputHeader) {
		// Writes into outputHeader, as text, the number of non-empty tokens in selectedHeader for
		// every model row; an empty or null cell gives "0".
		int selectedColumnIndex = getColumnIndexModel(selectedHeader);
		if (selectedColumnIndex < 0) {
			JOptionPane.showMessageDialog(this, "Invalid IN header selection", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int outputColumnIndex = getColumnIndexModel(outputHeader);
		if (outputColumnIndex < 0) {
			JOptionPane.showMessageDialog(this, "Invalid OUT header selection", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		TableModel model = table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			String listTokens = (String)model.getValueAt(i, selectedColumnIndex);
			if (listTokens == null || listTokens.length() == 0) {
				model.setValueAt("0", i, outputColumnIndex);
				continue;
			}

			// The delimiter is a regular expression; "a;;b" split on ";" gives "a", "" and "b",
			// and the empty token is not counted, so the result is 2.
			String[] tokens = listTokens.split(delimiter);
			int empty = 0;

			//Determine number of empty values in tokens, if any
			for (int j = 0; j < tokens.length; j++) {
				if (tokens[j].length() == 0) {
					empty++;
				}
			}
			model.setValueAt("" + (tokens.length - empty), i, outputColumnIndex);
		}
	}

	/**
	 * Returns null after showing an error dialog if the file cannot be opened, so callers must
	 * check the result; the reader decodes with the platform default charset.
	 */
	public static BufferedReader openFile(JFrame parentFrame, String filename) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		} catch (FileNotFoundException e) {
			new ErrorDialog(parentFrame, "Could not find input file");
		} catch (NullPointerException n) {
			new ErrorDialog(parentFrame, "Null pointer exception, see print stack");
			n.printStackTrace();
		}
		return in;
	}

	/**
	 * Returns the header line split by the delimiter regex as element 0, followed by one split
	 * array per remaining line; if the file cannot be opened, the vector comes back empty.
	 */
	protected Vector<String[]> loadAnnotationFile(String file, String delimeter) {
		Vector<String[]> rows = new Vector<String[]>();
		String[] rowSliced;
		String[] header;
		String singleRow;

		BufferedReader in = openFile(frame, file);
		if (in == null) {
			return rows; //file could not be opened, error already reported
		}

		try {
			//Get 1st row
			header = in.readLine().split(delimeter);
			rows.add(header);

			singleRow = in.readLine();
			while(singleRow != null) {
				rowSliced = singleRow.split(delimeter);
				rows.add(rowSliced);
				singleRow = in.readLine();
			}
		} catch (IOException e) {
			ErrorDialog d = new ErrorDialog(frame, "IO Exception, see print stack");
			d.setVisible(true);
		}
		// The reader is closed even after a read error, and any rows read before the error are
		// still returned.
		try {
			in.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * Writes the visible columns in view order as tab-separated text, header line first; empty
	 * cells are written as nothing, and no tab follows the last column.
	 */
	private void writeSpreadsheetToFile(FileWriter fw) throws IOException {
		int cols = table.getColumnCount();
		//write header names
		for (int j = 0; j < cols; j++) {
			fw.write(table.getColumnName(j));
			if (j != cols - 1) {
				fw.write("\t");
			}
		}
		fw.write(Constant.NEW_LINE_CHAR);

		//go through all data and write to file		
		for (int i = 0; i < table.getRowCount(); i++) {
			for (int j = 0; j < cols; j++) {
				Object cell = table.getValueAt(i, j);
				if (cell != null) {
					fw.write(cell.toString());
				}
				
				if (j != cols - 1) { // no tab for last column
					fw.write("\t");
				}
			}
			fw.write(Constant.NEW_LINE_CHAR);
		}
	}

	/**
	 * Asks for a target file, adds the txt extension when missing, and overwrites that file with
	 * the visible table contents.
	 */
	private void saveFile() {		
		try {
			if (table.getColumnCount() < 1) {
				JOptionPane.showMessageDialog(this, "No data to save");
				return; //no columns to save
			}

			String extension = "txt";
			String filename = fileChooserDialog(Command.Save, extension);

			if (filename == null) {
				return; //user canceled save
			}

			// E.g. "report" becomes "report.txt", while "report.txt" is kept as typed.
			if (!filename.endsWith(extension)) {
				filename += "." + extension;           
			}

			if (filename.length() <= 0) {
				return;
			}

			File out = new File(filename);
			FileWriter fw = new FileWriter(out, false); //overwrite existing

			writeSpreadsheetToFile(fw);

			fw.close();
		} catch(IOException e) {
			JOptionPane.showMessageDialog(this, "Operation failed due to following I/O error:\n");
			// Only the top frame of the failure's stack trace is printed to standard error.
			System.err.println(e.getStackTrace()[0].toString());
		}
	}


	//shows the save or open file dialog
	public static String fileChooserDialog(Command command, String extension) {
		// Returns the chosen file's absolute path, or null when the dialog is not approved.
		String filename = null;

		FileChooser localFileChooser;
		if (command == Command.Save) {
			File defaultFolder = new File(Preferences.Category.application.get(Preferences.Key.lastSaveFolder, Preferences.Attribute.value));			
			localFileChooser = new FileChooser(defaultFolder);
		} else {
			assert(command == Command.Open);
			File defaultFolder = new File(Preferences.Category.application.get(Preferences.Key.lastOpenFolder, Preferences.Attribute.value));			
			localFileChooser = new FileChooser(defaultFolder);
		}

		// The title is built from the command and extension, e.g. "Save txt file".
		localFileChooser.setDialogTitle(command + " " + extension + " file");

		String[] fileFilterStr = {extension};
		GeneralFileFilter fileFilter = new GeneralFileFilter(fileFilterStr); 

		localFileChooser.addChoosableFileFilter(fileFilter);
		// The extension filter is preselected, but the all-files filter stays available in the
		// dialog.
		localFileChooser.setAcceptAllFileFilterUsed(true);    
		localFileChooser.setFileFilter(fileFilter);

		localFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);    
		int returnVal = 0;
		if (command == Command.Save) {
			returnVal = localFileChooser.showSaveDialog(AppFrame.getInstance()); 
		} else if (command == Command.Open) {
			returnVal = localFileChooser.showOpenDialog(AppFrame.getInstance()); 
		}

		if(returnVal == JFileChooser.APPROVE_OPTION) {
			Preferences.Key key = null;
			//save preferences for next launch of the dialog
			if (command == Command.Save) {
				key = Preferences.Key.lastSaveFolder;				
			} else {
				assert(command == Command.Open);
				key = Preferences.Key.lastOpenFolder;
			}

			// The current folder is stored so the next dialog of the same kind starts there.
			Preferences.Category.application.setAttributeValue(key, Preferences.Attribute.value, localFileChooser.getCurrentDirectory().getAbsolutePath());			
			filename = localFileChooser.getSelectedFile().getAbsolutePath();
		}

		return filename;
	}

	/**
	 * A name is valid only if it is not an existing model column name and, for NODES or
	 * INTERACTIONS, not among the panel's used node or edge headers.
	 */
	public boolean isHeaderNameValid(String name, SpreadsheetType id) {
		HashSet<String> allHeaders = new HashSet<String>();

		if (id == SpreadsheetType.NODES) {
			allHeaders = new HashSet<String>(panel.ssf.getUsedNodeHeaders());
		} else if (id == SpreadsheetType.INTERACTIONS) {
			allHeaders = new HashSet<String>(panel.ssf.getUsedEdgeHeaders());
		}

		for(int i = 0; i < tableModel.getColumnCount(); i++) {
			allHeaders.add(tableModel.getColumnName(i));
		}

		if (allHeaders.contains(name)) {
			return false;
		}
		return true;
	}

	public String headerNameCheck(String oldName, SpreadsheetType id) {
		String newName = oldName;
		// Loops until the name is both unused and non-empty; cancelling the prompt returns null.
		while(isHeaderNameValid(newName, id) == false || newName.length() == 0) {
			EnterNewStringDialog ensd = new EnterNewStringDialog(frame, newName);
			ensd.setVisible(true);
			if (!ensd.isInputOk()) {
				newName = null;
				break;
			}
			newName = ensd.getNewName();
		}
		return newName;
	}

	/**
	 * Rounds by scaling, adding 0.5 and truncating with an int cast: round(3.14159, 2) gives
	 * 314.159 + 0.5 = 314.659, truncated to 314, divided by 100 gives 3.14.
	 */
	public static double round(double num, int decimalPlaces) {
		double placePower = Math.pow(10, decimalPlaces);
		// The cast truncates toward zero, so negatives round upward at the half: -1.236 at two
		// places gives -123.6 + 0.5 = -123.1, then -123, giving -1.23.
		return (int)(num * placePower + 0.5) / placePower;
	}

	public static Double round(Double num, int decimalPlaces) {
		return new Double(round(num.doubleValue(), decimalPlaces));
	}

	public void mousePressed(MouseEvent e) {	}
	public void mouseReleased(MouseEvent e) {	}
	public void mouseEntered(MouseEvent e) { }
	/**
	 * When the pointer leaves the table, any temporary highlighting from hovering is cleared.
	 */
	public void mouseExited(MouseEvent e) {
		table.resetTemporarilyHighlight();

	}
	public void mouseClicked(MouseEvent e) { }

	/**
	 * Required by ClipboardOwner because copy registers this window as the clipboard owner; losing
	 * ownership needs no action.
	 */
	public void lostOwnership(Clipboard arg0, Transferable arg1) { }
}
