package org.seltarix.file.psi_mi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

/**
 * 
 *         <p/>
 *         File format handler for a tab reading PSI MI TAB 2.5
 *         format
 */
public class Psi2_5MiTabHandler extends FileHandler {

        /**
         * Finds an identifier type (such as the part before ':' in column 0/1) that both
         * interactors carry on every data line. Returns null if there is none, if a line has fewer
         * than 15 columns, or on an I/O error. One candidate is returned directly; several make
         * the user choose.
         */
        public String chooseIdentifier(File file) {
            
            HashMap<String, Integer> keys = new HashMap<String, Integer>();
            int records = 0;
            try {
    			BufferedReader in = new BufferedReader(new FileReader(file));
    			String line;

    			// skip header line
    			line = in.readLine();
                // The first readLine consumed the header, so this reads the first data line. An
                // empty or header-only file leaves records at 0 and keys empty, which returns
                // null.
                line = in.readLine();
         
                while (line != null) {
        		
                    records++;

        			// split the line into columns
        			String[] column = line.split("\t", -1);

        			// Rejects the whole file at the first short line, before any key is counted
        			// for it.
        			if (column.length < 15) {
        				showErrorMsg("Unable to load file: Wrong number of columns.");
        				return null;
        			}
        			
        			HashMap<String, Collection<String>> aIdentifiers = new HashMap<String, Collection<String>>();
        			HashMap<String, Collection<String>> bIdentifiers = new HashMap<String, Collection<String>>();
        			parseIdentifiers(column[0], aIdentifiers);
        			parseIdentifiers(column[1], bIdentifiers);
        			
        			// Each key is counted at most once per line, and only if it is present on both
        			// sides. With 3 lines, a key on both sides of all 3 reaches 3 and is kept; a
        			// key on both sides of only 2 lines ends at 2 and is dropped.
        			for (String key : aIdentifiers.keySet()) {
        				if (bIdentifiers.containsKey(key)) {
        					Integer value = keys.get(key);
        					if (value == null) {
        						value = new Integer(0);
        					}
        					value = new Integer(value.intValue() + 1);
        					keys.put(key,  value);
        				}
        			}
        			
        			// advance to next line
        			line = in.readLine();
        		}
        		
        		in.close();
        		
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        		return null;
        	} catch (IOException e) {
        		e.printStackTrace();
        		return null;
        	}
        	
        	// If a given column does not exist in all lines, then it's not a valid column
        	List<String> toRemove = new LinkedList<String>();
        	for (String key : keys.keySet()) {
        		// records counts every data line read, so only keys seen on both sides of all
        		// lines survive.
        		if (keys.get(key).intValue() != records) {
        			toRemove.add(key);
        		}
        	}
        	
    		// Just do this outside the iterator to prevent
    		// ConcurrentModificationException
        	for (String key : toRemove) {
        		keys.remove(key);
        	}
        	
        	// With no common key, loadFile falls back to the raw column text as node ids.
        	if (keys.size() == 0) {
        		return null;
        	} else if (keys.size() == 1) {
        		return (String) keys.keySet().toArray()[0];
        	}
        	
        	// prompt the user for a key
        	String s = (String) JOptionPane.showInputDialog(
        			AppFrame.getInstance(),
        			"Please select the Database ID Type you would like to use with this file.",
        			"Primary Key Selection",
        			JOptionPane.PLAIN_MESSAGE,
        			null,
        			keys.keySet().toArray(),
        			"");
        	
        	// showInputDialog returns null when the dialog is cancelled, which leads to the same
        	// raw-column fallback as having no key.
        	return s;
        }
        
	/**
	 * Builds the network from a detached NetworkSubset. Nodes are keyed by id, so an interactor on
	 * several lines becomes one node that gathers identifiers from all of them. Reads the file a
	 * second time after chooseIdentifier.
	 */
	@Override
	public OGLGraphPanel loadFile(File file) throws FileHandlerException {
		
		NetworkSubset subset = new NetworkSubset((Network)null);
		
		// Prompt the user for an identifier type
		String primaryKey = chooseIdentifier(file);
		
		try {
			
			// open the file
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			
			// skip header line
			line = in.readLine();
			
			// Skips the header exactly as chooseIdentifier does, so both passes see the same data
			// lines.
			line = in.readLine();
			
			while (line != null) {
				
				// split the line into columns
				String[] column = line.split("\t", -1);
				
				// chooseIdentifier has already reported a line with too few columns.
				if (column.length < 15) {
					in.close();
					return null;
				}
				
				// column[0] holds the identifiers of interactor A
				// column[1] holds the identifiers of interactor B
				HashMap<String, Collection<String>> aIdentifiers = new HashMap<String, Collection<String>>();
				HashMap<String, Collection<String>> bIdentifiers = new HashMap<String, Collection<String>>();
				
				// node lookup identifiers
				String node1Id = null;
				String node2Id = null;
				
				// chooseIdentifier kept only keys present on both sides of every line, so
				// get(primaryKey) finds a list on this pass. The node id is the first value in
				// file order: "uniprotkb:P1|uniprotkb:Q2" gives "P1".
				if (primaryKey != null) {
					parseIdentifiers( column[0], aIdentifiers );
					parseIdentifiers( column[1], bIdentifiers );
					
				    node1Id = (String)aIdentifiers.get(primaryKey).toArray()[0];
				    node2Id = (String)bIdentifiers.get(primaryKey).toArray()[0];
				} else {
					// Without a key the whole cell is the id, for example
					// "uniprotkb:P1|intact:EBI-1" as it stands.
					node1Id = column[0];
					node2Id = column[1];
				}
				
				// find or create node1
				Node node1 = subset.getNode(node1Id);
				// Reusing an existing node makes repeated interactors share one node, not
				// duplicates.
				if (node1 == null) {
					node1 = new Node( node1Id );
					subset.addNode(node1);
				}
				
				// find or create node2
				Node node2 = subset.getNode(node2Id);
				if (node2 == null) {
					node2 = new Node( node2Id );
					subset.addNode(node2);
				}
				
				// Set edge attributes
				HashMap<String, Collection<String>> edgeMap = new HashMap<String, Collection<String>>();
				// The remaining columns are merged after the node ids are chosen, so alternative
				// ids, aliases and tax ids never change node identity.
				HashMap<String, Collection<Double>> edgeDoubleMap = new HashMap<String, Collection<Double>>();
				
				// column[2] is alt id for node 1 -> treat as an alternative identifier
				parseIdentifiers(column[2], aIdentifiers);

				// column[3] is alt id for node 2 -> treat as an alternative identifier
				parseIdentifiers(column[3], bIdentifiers);

				// column[4] is alias for A -> treat as alternative identifier
				parseIdentifiers(column[4], aIdentifiers);
				
				// column[5] is another alias for B -> treat as alternative identifier
				parseIdentifiers(column[5], bIdentifiers);
				
				// column[6] is detection method -> treat as edge attribute
				parseIdentifiers(column[6], edgeMap);
				
				// column[7] is 'first author' -> convert to edge attribute
				parseIdentifiers(column[7], "authors", edgeMap);
				
				// column[8] is pub id -> treat as edge attribute
				parseIdentifiers(column[8], edgeMap);
				
				// column[9] is tax id for interactor A -> treat as an alternative identifier
				parseIdentifiers(column[9], aIdentifiers);
				
				// column[10] is tax id for interactor B -> treat as an alternative identifier
				parseIdentifiers(column[10], bIdentifiers);
				
				// column[11] is the interaction type -> treat as edge attribute
				parseIdentifiers(column[11], edgeMap);
				
				// column[12] is the source database -> treat as edge attribute
				parseIdentifiers(column[12], edgeMap);
				
				// column[13] is the interaction identifiers -> treat as edge attribute
				parseIdentifiers(column[13], edgeMap);
				
				// column[14] holds numeric values -> treat as edge attribute
				parseDoubleField(column[14], edgeDoubleMap);
				
				// add the attributes to the nodes
				addIdentifiers(node1, aIdentifiers);
				// addIdentifiers merges into existing features, so a node seen on several lines
				// keeps the union of its values.
				addIdentifiers(node2, bIdentifiers);
				
				// add the attributes to the interaction
				Interaction interaction = new Interaction(node1, node2);
				addIdentifiers(interaction, edgeMap);
				addIdentifiersDouble(interaction, edgeDoubleMap);
				
				// add the interaction to the subset
				subset.addEdge(interaction);				

				// advance to next line
				line = in.readLine();
			}

		} catch (FileNotFoundException e) {
			// Any read error aborts the load with a message and returns null. Nodes already parsed
			// are discarded.
			showErrorMsg(new StringBuilder("Unable to load file: \n" ).append(e.getMessage()).toString() );
			e.printStackTrace();

			return null;
		} catch (IOException e) {
			showErrorMsg(new StringBuilder("Unable to load file: \n" ).append(e.getMessage()).toString() );
			e.printStackTrace();

			return null;
		}
		
		// The subset is copied into a new Network, resolving nodes, edges and subsets with
		// OVERWRITE before the paste.
		Network N = new Network();
		NetworkPaste paste = new NetworkPaste(subset, N);
		paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
		paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
		N.paste(paste, true);
		OGLGraphPanel panel = new OGLGraphPanel(N, true, 7);

		return panel;
	}
	
	/**
	 * The double fields in the MITAB format are of the form
	 * Field => [Key:DoubleList]
	 * 
	 * DoubleList => [Double,...,Double]
	 * 
	 * @param column - String
	 * @param hash - Hashmap
	 */
    public static void parseDoubleField(String column, HashMap<String, Collection<Double>> hash) {
    	// The -1 limit keeps empty entries. Entries must split into exactly key and value on ':'.
    	// "score:" or "a:b:1" is skipped.
    	String[] subColumn = column.split("\\|", -1);
    	
    	for (int i = 0; i < subColumn.length; i++) {
    		
			String[] pair = subColumn[i].split(":");
			if (pair.length == 2) {
				Collection<Double> list;
				list = hash.get(pair[0]);
				if (list == null) {
					list = new ArrayList<Double>();
				}

				try {
					// A value that fails to parse is dropped. A key whose values all fail never
					// enters the map, because put is inside the try. "s:0.5|s:0.5|s:0.7" gives s
					// -> [0.5, 0.7].
					Double value = Double.valueOf(pair[1]);
					if (!list.contains(value)) {
						list.add(value);
					}

					hash.put(pair[0], list);
				} catch (NumberFormatException e) {
					// Ignore for now
				}
			}

		}
    }
    
    /**
	 * The non-double fields in the MITAB format are of the form
	 * Field => [Key:StringList]
	 * 
	 * StringList => [String,...,String]
	 * 
	 * 
	 * @param column - String
	 * @param hash - Hashmap
	 */
	public static void parseIdentifiers(String column, HashMap<String, Collection<String>> hash) {
		// Entries without exactly one ':' are skipped, for example "-" or values that contain a
		// second colon. Repeated values for a key are stored once, in first-seen order.
		String[] subColumn = column.split("\\|", -1);
		
		for (int i = 0; i < subColumn.length; i++) {
			
			String[] pair = subColumn[i].split(":");
			if (pair.length == 2) {
				Collection<String> list;
				list = hash.get(pair[0]);
				if (list == null) {
					list = new ArrayList<String>();
				}
	
				if (! list.contains(pair[1]) ) {
					list.add(pair[1]);
				}
				
				hash.put(pair[0], list);
			}
			
		}
	}
	
	/**
	 * Used to parse columns of the form:
	 * 
	 * data[0]|data[1]|...|data[n]
	 * 
	 * @param column - String
	 * @param defaultName - name for the data elements 
	 * @param hash - Hashmap
	 */
	public static void parseIdentifiers(String column, String defaultName, HashMap<String, Collection<String>> hash) {
		// Every entry is stored under defaultName with no key parsing, including "-" and empty
		// text. "A|B|A" gives [A, B], and an empty column gives [""].
		String[] subColumn = column.split("\\|", -1);

		for (int i = 0; i < subColumn.length; i++) {
			// data[0]|data[1]| .. |data[n], for instance
			// secondary interactor id 4|secondary interactor id 3|secondary interactor id xxx
			Collection<String> list;
			list = hash.get(defaultName);
			if (list == null) {
				list = new ArrayList<String>();
			}
			
			if ( !list.contains(subColumn[i]) ) {
				list.add(subColumn[i]);
			}

			hash.put(defaultName, list);
		}
	}

	/**
	 * Adds the StringFeature containing all the values gathered from the column
	 * This is used to add the {@link Interaction} or {@link Node} feature columns
	 * 
	 * @param graphEntity GraphEntity
	 * @param hash Hashmap
	 */
	public static void addIdentifiers(GraphEntity graphEntity, HashMap<String, Collection<String>> hash) {
		// Any feature already stored under a key must be a StringFeature, or the cast throws.
		for (String key : hash.keySet()) {
			StringFeature stringFeature = (StringFeature) graphEntity.getFeature(key);
			if (stringFeature == null) {
				graphEntity.putFeature(key, new StringFeature(hash.get(key)));
			} else {
				for (String value : hash.get(key)) {
					if (!stringFeature.value.contains(value)) {
						// setValue writes to the last index, so it relies on addNewValue having
						// appended exactly one slot.
						stringFeature.addNewValue();
						stringFeature.setValue(stringFeature.getValues().size() - 1, value);
					}
				}
			}
		}
	}

	/**
	 * @see #addIdentifiers(GraphEntity, HashMap)
	 *
	 * @param graphEntity GraphEntity
	 * @param hash Hashmap
	 */
	public static void addIdentifiersDouble(GraphEntity graphEntity, HashMap<String, Collection<Double>> hash) {

		// Same merge as addIdentifiers, except that a key not yet present gets a DoubleFeature.
		for (String key : hash.keySet()) {
			StringFeature stringFeature = (StringFeature) graphEntity.getFeature(key);
			if (stringFeature == null) {
				graphEntity.putFeature(key, new DoubleFeature(true, hash.get(key)));
			} else {
				for (Double value : hash.get(key)) {
					if (!stringFeature.value.contains(value)) {
						stringFeature.addNewValue();
						stringFeature.setValue(stringFeature.getValues().size() - 1, value);
					}
				}
			}
		}
	}


	@Override
	public void saveFile(OGLGraphPanel panel, File file)
	throws FileHandlerException {
		
	}

	/**
	 * Saving is not supported, and saveFile writes nothing.
	 */
	@Override
	public boolean supportsSave() {
		return false;	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory() )
			return true;
		else if (isValidFileName(f.getName() ))
			return true;
		else
			return false;
	}

	@Override
	public String addDefaultExtension(String input) {
		// String.valueOf turns null into "null", giving "null.mitab.txt".
		return new StringBuilder(String.valueOf(input)).append(".mitab.txt").toString();
	}

	@Override
	public boolean isValidFileName(String input) {
		// Any .txt name passes, so the name alone does not prove MITAB content. Column count is
		// only checked in chooseIdentifier.
		if (input.endsWith(".txt") ||
				input.endsWith(".mitab.txt") ||
				input.endsWith(".tab"))
			return true;
		else
			return false;
	}

	@Override
	public String getDescription() {
		return "(.mitab.txt) PSI-MI 2.5 MITAB Format";
	}
	
	/**
	 * Routes the dialog through the LongTaskMediator when one exists, and otherwise shows it over
	 * the main frame.
	 */
	private void showErrorMsg(String msg, String title) {
		LongTaskMediator mediator = LongTaskMediator.getInstance();
		
		if (mediator != null) {
			mediator.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(
					AppFrame.getInstance(), 
					msg, 
					title, 
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void showErrorMsg(String msg) {
		showErrorMsg( msg, "Error" );
	}

	@Override
	public boolean applyInitialLayout() {
		return true;
	}	
	
}
