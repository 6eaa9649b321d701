/*
 * Turns a Network into table rows for display: a node table, an edge table, a connected-component
 * table and a one-row summary. Each table method builds a fresh tableColumnHeader, so
 * getTableHeaders returns the headers of whichever table method ran last, and column i of every
 * row lines up with header i. getComponentTableData also stores the components it computes, which
 * getComponentNodes then returns. singleRowNetworkStats uses a second instance to get component
 * rows, keeps the largest component's statistics, and counts how many network nodes appear in each
 * caller-supplied id list.
 */
package org.seltarix.analysis;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.LegacyFeatures;
import org.seltarix.feature.legacy.StringFeature;

/**
 * Base class for computing a set of statistics about the network.
 */
public class NetworkStatistics {


    /**
     * Width used by padZeros for component names, so the seventh component is named
     * "Component007".
     */
    public static final int COMPONENT_PADDING_DIGITS = 3;
    public static final String NODE = "Node";

    public static final String NODE_A = "NodeA";

    public static final String NODE_B = "NodeB";

    public static final String EDGE_ID = "EdgeID";

    public static final String GROUP = "Group";

    public static final String NODES = "Nodes";

    public static final String EDGES = "Edges";

    public static final String DENSITY = "Density";

    public static final String MIN_DEGREE = "minDegree";

    public static final String MAX_DEGREE = "maxDegree";

    public static final String AVG_DEGREE = "avgDegree";

    public static final String LENGTH = "Length";

    public static final String PATH = "Path";

    public static final String OVERRIDING_FILTER = "Overriding Filter";

    /**
     * Fixed leading columns of the node table; feature columns follow, which is why the row loops
     * start at this array's length.
     */
    public static final String NODE_VIEW_COLUMNS[] = { NODE };

    public static final String INTERACTION_VIEW_COLUMNS[] = { NODE_A, NODE_B, EDGE_ID };

    /**
     * Order here fixes the row layout in getComponentTableData and must agree with the index
     * constants below.
     */
    public static final String COMPONENT_VIEW_COLUMNS[] = { GROUP, NODES, EDGES, DENSITY, MIN_DEGREE, MAX_DEGREE, AVG_DEGREE };

    public static final String PATH_VIEW_COLUMNS[] = { NODE_A, NODE_B, LENGTH, PATH };

    private Network network;

    /**
     * Replaced, not cleared, by each table method, so a header vector returned earlier keeps its
     * old contents.
     */
    private Vector<String> tableColumnHeader = new Vector<String>();

    /**
     * Empty until getComponentTableData runs; it is filled only there.
     */
    private Vector<Vector<Node>> components = new Vector<Vector<Node>>();

    /**
     * These "bits" are for indexing purposes
     */
    public static final int COMPONENT_NAME_INDEX = 0;

    /**
     * Positions inside a component row, used by singleRowNetworkStats to compare rows; 5 matches
     * maxDegree after Group, Nodes, Edges, Density and minDegree.
     */
    final static int NUM_NODES_INDEX = 1;

    final static int NUM_EDGES_INDEX = 2;

    final static int MAX_DEGREE_INDEX = 5;

    /**
     * Constructor, pass the network to it
     * @param network the network
     */
    public NetworkStatistics ( Network network ) {
        this.network = network;
    }

    /**
     * Returns the headers built by the most recent table method, so call it after the data method
     * whose rows it should describe.
     */
    public Vector<String> getTableHeaders () {
        return tableColumnHeader;
    }

    /**
     * Builds one row per node with its id and its string, double and integer features.
     * @return Vector of rows, each row is a vector of columns
     */
    public Vector<Vector<Object>> getNodeTableData (  ) {

        tableColumnHeader = new Vector<String>();
        Vector<Vector<Object>> tableData = new Vector<Vector<Object>>( );

        for (int j = 0; j < NODE_VIEW_COLUMNS.length; j++) {
            tableColumnHeader.add( NODE_VIEW_COLUMNS[j] );
        }

        LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
        features.add( StringFeature.class );
        features.add( DoubleFeature.class );
        features.add( IntegerFeature.class );
        // Only names of string, double and integer features become columns.
        LinkedList<String> list = network.getNodeFeatures( features, false );

        // add the attribute names in the table header
        Iterator<String> iter = list.iterator();

        while ( iter.hasNext () ) {
            String name = iter.next();
            tableColumnHeader.add( name );
        }

        Enumeration<Node> e = network.nodeEnumeration( Network.nodes_to_consider.NO_SUBSETS  );

        while ( e.hasMoreElements() ) {
            Vector<Object> row = new Vector<Object>( );
            Node node = (Node)e.nextElement();

            row.add( node.id );

            // append the extra attributes
            for (int i = NODE_VIEW_COLUMNS.length; i < tableColumnHeader.size(); i++) {

                String key = (String) tableColumnHeader.get( i );
                Feature localFeature = node.getFeature( key );

                row.add( LegacyFeatures.getValueFromFeature(localFeature) );

            }

            tableData.add( row );
        }

        return tableData;

    }

    /**
     * Builds one row per edge between non-parent nodes with its endpoints, id and features.
     * @return Vector of rows, each row is a vector of columns
     */
    public Vector<Vector<Object>> getEdgeTableData ( ) {

        tableColumnHeader = new Vector<String>();
        Vector<Vector<Object>> tableData = new Vector<Vector<Object>>( );

        for (int j = 0; j < INTERACTION_VIEW_COLUMNS.length; j++) {
            tableColumnHeader.add( INTERACTION_VIEW_COLUMNS[j] );
        }

        LinkedList<Class<? extends Feature>> features = new LinkedList<Class<? extends Feature>>();
        features.add( StringFeature.class );
        features.add( DoubleFeature.class );
        features.add( IntegerFeature.class );
        LinkedList<String> list = network.getEdgeFeatures( features, false );

        // add the attribute names in the table header
        Iterator<String> iter = list.iterator();

        while ( iter.hasNext () ) {
            String name = iter.next();
            tableColumnHeader.add( name );
        }

        Enumeration<Interaction> e = network.edgeEnumeration( );

        while ( e.hasMoreElements() ) {

            // Edges with a ParentNode at either end are skipped, so only edges between ordinary
            // nodes get rows.
            Interaction interaction = (Interaction)e.nextElement();
            // ignore child edges
            if (interaction.node1 instanceof ParentNode || interaction.node2 instanceof ParentNode )
                continue;

            Vector<Object> row = new Vector<Object>( );

            row.add( interaction.node1.id );
            row.add( interaction.node2.id );
            row.add( interaction.id );

            // append the extra attributes
            for (int i = INTERACTION_VIEW_COLUMNS.length; i < tableColumnHeader.size(); i++) {

                String key = (String) tableColumnHeader.get( i );
                Feature localFeature = interaction.getFeature( key );
                Object value = LegacyFeatures.getValueFromFeature( localFeature );

                row.add( value );

            }

            tableData.add( row );
        }

        return tableData;

    }

    /**
     * Builds one row per connected component with its size, density and degree statistics.
     * @return Vector of rows, each row is a vector of columns
     */
    public Vector<Vector<Object>> getComponentTableData ( ) {

        // Recomputed on every call and kept in the field for getComponentNodes.
        components   = network.getConnectedComponents( null, Network.nodes_to_consider.NO_SUBSETS );
        tableColumnHeader = new Vector<String>();
        Vector<Vector<Object>> tableData = new Vector<Vector<Object>>( );

        for (int j = 0; j < COMPONENT_VIEW_COLUMNS.length; j++) {
            tableColumnHeader.add( COMPONENT_VIEW_COLUMNS[j] );
        }

        /**
         * we're going to check explicitly for these fields
         */
        assert( tableColumnHeader.get( COMPONENT_NAME_INDEX ).equals( GROUP ) );
        // These checks run only with assertions enabled; they guard that the index constants used
        // in row.add(index, value) match the header order.
        assert( tableColumnHeader.get( NUM_NODES_INDEX ).equals( NODES ) );
        assert( tableColumnHeader.get( NUM_EDGES_INDEX ).equals( EDGES ) );
        assert( tableColumnHeader.get( MAX_DEGREE_INDEX ).equals( MAX_DEGREE ) );

        for (int i = 0; i < components.size(); i++) {

            Vector<Node> singleComponentNodes = components.get( i );
            int totalNodeDegree = 0;
            int nodesInComponent = singleComponentNodes.size();
            int maxDegree = 0;
            // Start value above any expected degree, so the first node's degree replaces it.
            int minDegree = 999999;
            // not a good idea at all for big numbers e.g. 1000000

            for ( int j=0; j<nodesInComponent; j++ ) {

                Node nodeInComponent=singleComponentNodes.get( j );
                // A node's degree is its partner count, ignoring subsets.
                int nodeDegree = nodeInComponent.getPartners( Network.nodes_to_consider.NO_SUBSETS ).size();
                totalNodeDegree += nodeDegree;
                maxDegree = nodeDegree > maxDegree ? nodeDegree : maxDegree;
                minDegree = nodeDegree < minDegree ? nodeDegree : minDegree;

            }

            // Each edge is seen from both of its ends, so the degree sum is even and halving it
            // gives the edge count.
            assert( ( totalNodeDegree % 2 ) == 0 );

            // Example: a path of 3 nodes has degrees 1, 2, 1, a sum of 4, an average of 1.333, 2
            // edges and density 2 / (3 * 2 / 2) = 0.667. For a single-node component the
            // denominator is 0.0, and the division gives NaN.
            double averageDegree = (double)totalNodeDegree / nodesInComponent;
            int edgesInComponent = totalNodeDegree / 2;
            double density = edgesInComponent / ( ( nodesInComponent * ( ((double)nodesInComponent) - 1 ) ) / 2 );
            Vector<Object> row = new Vector<Object>( );
            // padZeros(1, 3) yields "001", so the first component is "Component001".
            String componentName = "Component" + padZeros( (i+1),COMPONENT_PADDING_DIGITS );

            assert( 0 == row.size() );
            // Named columns are placed by index; density and minDegree are appended by position,
            // so the add order must follow COMPONENT_VIEW_COLUMNS.
            row.add( COMPONENT_NAME_INDEX, componentName );
            assert( 1 == row.size() );
            row.add( NUM_NODES_INDEX, Integer.valueOf( nodesInComponent ) );
            assert( 2 == row.size() );
            row.add( NUM_EDGES_INDEX, Integer.valueOf( edgesInComponent ) );
            row.add( Double.valueOf( density ) );
            row.add( Integer.valueOf( minDegree ) );
            assert( 5 == row.size() );
            row.add( MAX_DEGREE_INDEX, Integer.valueOf( maxDegree ) );
            row.add( Double.valueOf( averageDegree ) );

            tableData.add( row );

        }

        return tableData;

    }

    /**
     * returns components
     * @return Vector, each inner vector holds the nodes of one component
     */
    public Vector<Vector<Node>> getComponentNodes ( ) {

        // Holds the result of the last getComponentTableData call on this instance, and an empty
        // vector before any call.
        return components;

    }

/**
     * singleRowNetworkStats: uses the components nodes and network to come up with a simple set of statistics about the info
     * @return Vector of rows, each row is a vector of columns
     * @param lists lists of node ids; for each list the network nodes found in it are counted
     */
    public Vector<Vector<Object>> singleRowNetworkStats ( Vector<Vector<String>> lists ) {

        tableColumnHeader = new Vector<String>();
        Vector<Object> tableRow = new Vector<Object>( );

        // Each header is added together with its value so the single row stays aligned with the
        // headers.
        tableColumnHeader.add( "Targets" );
        int numberOfTargets = 0;
        // Target count is the size of the subset named "Primary Targets", or 0 when no such subset
        // exists.
        ParentedNetworkSubset g1Set = network.getSubset("Primary Targets");
        if (g1Set != null)
            numberOfTargets = g1Set.nodeSize();
        tableRow.add( new Integer( numberOfTargets ));

        tableColumnHeader.add( "NumOfNodes" );
        int numberOfNodes = network.nodeSize() - network.subsetSize();
        tableRow.add( new Integer( numberOfNodes ));

        tableColumnHeader.add( "NumOfEdges" );
        int numberOfEdges = network.regEdgeSize();
        tableRow.add( new Integer ( numberOfEdges ));

        tableColumnHeader.add( "Density" );
        // Integer arithmetic: 4 nodes give 4 * 3 / 2 = 6 possible edges. With 0 or 1 node this is
        // 0, and the double division then gives NaN or Infinity.
        int possibleEdges = numberOfNodes * ( numberOfNodes - 1 ) / 2 ;
        tableRow.add( new Double( (double)numberOfEdges / possibleEdges ));

        // A separate instance is used because getComponentTableData replaces tableColumnHeader,
        // which would discard the headers built so far in this method.
        NetworkStatistics ns = new NetworkStatistics( network );

        Vector<Vector<Object>> networkComponents = ns.getComponentTableData();
        tableColumnHeader.add( "Components" );
        tableRow.add( Integer.valueOf( networkComponents.size() ));

        Vector<Object> maxRow = null;

        // Picks the largest component: most nodes first, then most edges on a node tie, then
        // highest max degree on an edge tie. On a full tie the earlier row is kept.
        for( int i=0; i<networkComponents.size(); i++ ) {

            Vector<Object> row = networkComponents.get( i );

            if( maxRow == null ) { maxRow = row; }
            else {

                if( ((Integer)row.get( NUM_NODES_INDEX )).intValue() > ((Integer)maxRow.get( NUM_NODES_INDEX )).intValue() ) {
                    maxRow = row;
                }
                if( row.get( NUM_NODES_INDEX ).equals( maxRow.get( NUM_NODES_INDEX ) ) ) {

                    if( ((Integer)row.get( NUM_EDGES_INDEX )).intValue() > ((Integer)maxRow.get( NUM_EDGES_INDEX )).intValue() ) {
                        maxRow = row;
                    }

                    if( row.get( NUM_EDGES_INDEX ).equals( maxRow.get( NUM_EDGES_INDEX ) ) ) {
                        if( ((Integer)row.get( MAX_DEGREE_INDEX )).intValue() > ((Integer)maxRow.get( MAX_DEGREE_INDEX )).intValue() ) {
                            maxRow = row;
                        }
                    }

                }

            }

        }

        // remove the 1st entry on main component which is its "name"
        final int START = tableColumnHeader.size() - 1;
        assert( START + 1 ==  tableColumnHeader.size() );
        // These six headers describe maxRow's columns 1 to 6, which the loop below copies.
        tableColumnHeader.add( "Nodes" + "(inLargestComponent)" );
        assert( START + 2 ==  tableColumnHeader.size() );
        tableColumnHeader.add( "Edges" + "(inLargestComponent)" );
        tableColumnHeader.add( "Density" + "(ofLargestComponent)"  );
        tableColumnHeader.add( "MinDeg" + "(inLargestComponent)"  );
        assert( START + 5 ==  tableColumnHeader.size() );
        tableColumnHeader.add( "MaxDeg" + "(inLargestComponent)"  );
        tableColumnHeader.add( "AvgDeg" + "(inLargestComponent)"  );

        // Index 0 is the component name and is skipped. With no components the six headers are
        // still added but no values are, so later values sit six places earlier than their
        // headers.
        if( maxRow != null )
            for( int i=1; i<maxRow.size(); i++ ) {
                tableRow.add( maxRow.get( i ) );
            }

        // hits in lists...
        int numberOfLists = lists.size();
        // One hit counter per list, in the caller's list order.
        int listCounter[] = new int[ numberOfLists ];

        for( int j=0; j<numberOfLists; j++ ) {
            listCounter[ j ] = 0;
        }

        // A set, so a node found in several lists counts once in NodesWithHitsInLists.
        HashSet<Node> nodesWithHitsInLists = new HashSet<Node>();

        Enumeration<Node> nodes = network.nodeEnumeration( Network.nodes_to_consider.NO_SUBSETS );

        while( nodes.hasMoreElements() ) {

            Node node = (Node)nodes.nextElement();

            for( int j=0; j<numberOfLists; j++ ) {

                Vector<String> singleListData = lists.get( j );
                Iterator<String> listIter = singleListData.iterator();

                while( listIter.hasNext() ) {

                    String str = listIter.next();

                    // Ids must match exactly, including case. The break means a node is counted at
                    // most once per list even if its id repeats in that list.
                    if( str.compareTo(node.id) == 0 ) {
                        listCounter[ j ] += 1;
                        nodesWithHitsInLists.add( node );
                        break;
                    }

                }

            }

        }

        tableColumnHeader.add( "NodesWithHitsInLists" );
        tableRow.add( new Integer(  nodesWithHitsInLists.size() ) );

        for (int j=0; j<listCounter.length; j++) {

            // Lists are named List1, List2 and so on by position in the lists argument.
            tableColumnHeader.add( "List" + ( j+1 ) );
            tableRow.add( new Integer( listCounter[ j ] ) );

        }

        // The single row is wrapped so the return shape matches the other table methods.
        Vector<Vector<Object>> tableData = new Vector<Vector<Object>>( );
        tableData.add( tableRow );

        return tableData;

    }

/* *****************************************************************************
 *  helper method for format purposes
 */

public static String padZeros( int number, int digits ) {

    // Adds one zero for each power 10^i, for i from 1 to digits - 1, that the number is below. For
    // example, padZeros(7, 3) gives "007", padZeros(42, 3) gives "042", and 1234 stays "1234" with
    // nothing cut off.
    String result = "";

    for( int i=1; i<digits; i++ ) {

        if( number < Math.pow( 10, i ) ) {


            result += "0";

        }

    }

    result += new Integer( number );
    return result;

}


}
