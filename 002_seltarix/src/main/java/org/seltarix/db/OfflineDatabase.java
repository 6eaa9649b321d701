package org.seltarix.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import org.seltarix.AppFrame;
import org.seltarix.gui.Console;
import org.seltarix.gui.dialog.ErrorDialog;
import org.seltarix.spreadsheet.SpreadsheetWindow;

/**
 * The Class OfflineDatabase.
 */
public class OfflineDatabase {

	/**
	 * The Class NodeRelations.
	 */
	public class NodeRelations {

		/** The interactors. */
		public Hashtable<String, HashSet<String>> interactors; //interacting node and its label or source

		/**
		 * Instantiates a new node relations.
		 */
		public NodeRelations() {
			interactors = new Hashtable<String, HashSet<String>>();
		}
	}

	/** The offline database. */
	private static OfflineDatabase offlineDatabase = null;

	// nodeID / interactors
	/** The db. */
	public Hashtable<String, NodeRelations> db = new Hashtable<String, NodeRelations>(); // key: node ID, value: Node Object - NodeRelations

	/** The db IDs. */
	public Vector<String> dbIDs = new Vector<String>(); // set of ALL node IDs in db - contains all keys in db

	// filename
	/** The db filename. */
	private String dbFilename;

	// This is a singleton class, so this method is used to keep track of only one offline database instance
	/**
	 * Creates the new offline database.
	 *
	 * @return the offline database
	 */
	public static OfflineDatabase createNewOfflineDatabase() {
		if( offlineDatabase == null )
			offlineDatabase = new OfflineDatabase();
		return offlineDatabase;
	}

	/**
	 * Gets the single instance of OfflineDatabase.
	 *
	 * @return single instance of OfflineDatabase
	 */
	public static OfflineDatabase getInstance() {
		return offlineDatabase;
	}

	/**
	 * Instantiates a new offline database.
	 */
	protected OfflineDatabase() {
		dbFilename = "";
	}

	/**
	 * Gets the filename.
	 *
	 * @return the filename
	 */
	public String getFilename() {
		return dbFilename;
	}

	/**
	 * File reader.
	 *
	 * @param file the file
	 * @param rowDelimiter the row delimiter
	 * @param frame the frame
	 * @return the vector
	 */
	public static Vector<String[]> fileReader( String file, String rowDelimiter, JFrame frame ) {
		Vector<String[]> rows = new Vector<String[]>();

		BufferedReader in = SpreadsheetWindow.openFile( frame, file );

		try {
			String singleRow = in.readLine();
			while( singleRow != null ) {
				// split drops trailing empty fields, so "a\tb\t" yields two fields and the row is
				// skipped.
				String[] rowSliced = singleRow.split( rowDelimiter );
				rows.add( rowSliced );
				singleRow = in.readLine();
			}

		}
		catch( IOException e ) {
			Console.getInstance().print( Console.MESSAGE_TYPE.ERROR, e.getMessage() );
			ErrorDialog d = new ErrorDialog( frame, "IO Exception, see console" );
			d.setVisible( true );
		}
		// After an IO error, the rows read before it are still returned.
		return rows;
	}

	/**
	 * Load offline database.
	 */
	public void loadOfflineDatabase() {
		// Cleared before the chooser opens, so a cancelled load leaves an empty database.
		db = new Hashtable<String, NodeRelations>();
		dbIDs = new Vector<String>();

		int interactionCount = 0;

		// Open file chooser
		String file = SpreadsheetWindow.fileChooserDialog( SpreadsheetWindow.Command.Open, "txt" );
		if( file != null && file.length() > 0 ) {
			Console.getInstance().print( Console.MESSAGE_TYPE.INFO, "Please wait, loading database: " + file );

			dbFilename = file;
			Vector<String[]> rows = fileReader( file, "\t", AppFrame.getInstance() );
			String skippedLines = "";

			for( int i = 0; i < rows.size(); i++ ) {
				String[] row = rows.get( i );
				// Rows with fewer than three fields are skipped and reported by 1-based line
				// number. Extra columns are ignored.
				if( row.length < 3 ) //3 columns includes label and two interacting nodes
					skippedLines += i + 1 + ", ";
				else {
					String src = row[0];
					String id1 = row[1];
					String id2 = row[2];

					if( addInteraction( id1, id2, src ) )
						interactionCount++;
					// Each interaction is stored in both directions so it can be looked up from
					// either node. Only the first direction is counted, so a later B-A line after
					// A-B adds no count. A self-interaction is stored once.
					if( ! id1.equals( id2 ) )
						addInteraction( id2, id1, src );

				}
			}

			// If any line was skipped, the success summary is not printed, although the valid rows
			// stay loaded.
			if( skippedLines.length() > 0 ) {
				String msg = "The following lines were skipped from the input file:\n";
				// Drops the trailing ", ".
				msg += skippedLines.substring( 0, skippedLines.length() - 2 ) + "\n";
				msg += "Please make sure that the database is in the correct format\n";
				msg += "Offline database file must consist of 3 tab-delimited columns:\n";
				msg += "First column is the source (or label) of the interaction\n";
				msg += "Second and third columns are the two interacting entities";
				Console.getInstance().print( Console.MESSAGE_TYPE.WARNING, msg );
			}
			else {
				String msg = "Your database was loaded SUCCESSFULLY!\n(" + db.size() + " entities and " + interactionCount + " interactions)";
				Console.getInstance().print( Console.MESSAGE_TYPE.INFO, msg );
			}
		}
		else {
			Console.getInstance().print( Console.MESSAGE_TYPE.ERROR, "File not found" );
			// After a cancel, getInstance returns null until createNewOfflineDatabase is called
			// again.
			offlineDatabase = null;
		}
	}

	/**
	 * Adds the interaction.
	 *
	 * @param id1 the id1
	 * @param id2 the id2
	 * @param source the source
	 * @return true, if successful
	 */
	private boolean addInteraction( String id1, String id2, String source ) {
		NodeRelations id1Data = db.get( id1 );
		if( id1Data == null ) {
			id1Data = new NodeRelations();
			// Each node is added once, in first-seen order, keeping dbIDs in step with the keys of
			// db.
			dbIDs.add( id1 );
		}

		HashSet<String> oldSource = id1Data.interactors.get( id2 );
		// Tested before the put below, so a repeated pair with a new source returns false, yet the
		// source is still added.
		boolean newInteraction = ! id1Data.interactors.containsKey( id2 );
		if( oldSource == null ) {
			oldSource = new HashSet<String>();
			id1Data.interactors.put( id2, oldSource );
		}
		oldSource.add( source ); // will not add duplicates to HashSet. 
		db.put( id1, id1Data );

		return newInteraction;
	}

}
