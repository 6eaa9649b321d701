package org.seltarix.layout;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.math.Point3D;
import org.seltarix.math.Rectangle2D;

/**
 * Class to layout disconnected components in a packed configuration.
 *	
 */
public class PolyominoPacker {

	/**
	 * Helper class that compares polyominoes by size.  I.e, "greater" means
	 * it has more nodes.
	 *	
	 */
	private class PolyominoComparator implements Comparator<Polyomino> {

		/**
		 * Compares 2 polyominoes by size for the sake of sorting from 
		 * larger to smaller.
		 *
		 * @param p1 The first polyomino object
		 * @param p2 The second polyominoe object
		 *
		 * @return Negative value if p1 is larger than p2, positive value 
		 * if p1 is smaller than p2, or 0 if they are the same size.
		 */
		public int compare(Polyomino p1, Polyomino p2) {

			// Larger polyominoes sort first, so they are placed while the grid is least occupied.
			// Arrays.sort on objects is stable, so polyominoes of equal size keep their input
			// order.
			if (p1.getPolyominoSize() > p2.getPolyominoSize())
				return -1;
			if (p1.getPolyominoSize() < p2.getPolyominoSize())
				return 1;
			return 0;

		}//compare


	}//inner class PolyominoComparator
	
	
	/** 
	 * An array that hold the polyomininoes we're tasked with packing
	 */
	private Polyomino[] toPack;
	
	/**
	 * An array that holds the polyomininoes we're meant to pack 
	 * around but not move.
	 */
	private Polyomino[] keepFixed;
	
	/**
	 * The maximum height of the virtual grid that we'll be laying our
	 * components out in
	 */
	private int maxHeight = 0;
	
	/**
	 * The maximum width of the virtual grid that we'll be laying our 
	 * components out in
	 */
	private int maxWidth = 0;
	
	/**
	 * The row index of the centre of the grid in the GridWalker that
	 * we'll be using to find empty squares.
	 */
	private int centreRow;
	
	/**
	 * The column index of the centre of the grid in the GridWalker that
	 * we'll be using to find empty squares.
	 */
	private int centreCol;
	
	/** 
	 * Storage area for the points that we'll use as starting points for the
	 * GridWalkers 
	 */
	private int[][] polyCentres;
	
	/** Determines whether components get packed as close as possible
	 * to their original positions 
	 */
	boolean keepClose = false;	
	
	/** Separation between components; not used by the packing itself.
	 */
	float distanceBetween = 0.0f;	
	

	/**
	 * Creates a new instance where we specify the x and y step size
	 * to use among the nodes when constructing polyominoes
	 *
	 * @param allComponents A vector of vectors of node objects, each
	 * containing the nodes in a connected component, which we will
	 * lay out in a packed configuration
	 * @param componentsToKeep A vector of vectors of node objects, each vector
	 * being a connected component, which must be kept at the positions
	 * they currently have while other components are packed around them.
	 * @param packClose Determines whether nodes that 
	 * previously existed and are now packed should be put as close to
	 * their former locations as possible.
	 * @param xStepsize The size of a step in the x direction, when building
	 * an abstract representation of a connected graph row by row
	 * @param yStepsize Ditto, in the y direction
	 * @param distBetween Determines how much separation we'll have between nodes.
	 */
	public PolyominoPacker(Vector<Vector<Node>> allComponents, Vector<Vector<Node>> componentsToKeep, boolean packClose, float xStepsize, float yStepsize, float distBetween) {
		
		// Both arrays use the same step sizes, so their cells share one grid scale. A null vector
		// yields an empty array, not null.
		toPack = buildPolyominoArray(allComponents, xStepsize, yStepsize, distBetween);
		keepFixed = buildPolyominoArray(componentsToKeep, xStepsize, yStepsize, distBetween);
		keepClose = packClose;
		
	}//constructor 1


	/**
	 * Creates a new instance using our ideal stepsize algorithm
	 * to determine the step size between nodes when constructing
	 * polyominoes.
	 *
	 * @param allComponents A vector of vectors of node objects, each
	 * containing the nodes in a connected component, which we will
	 * lay out in a packed configuration
	 * @param componentsToKeep A vector of vectors of node objects, each vector
	 * being a connected component, which must be kept at the positions
	 * they currently have while other components are packed around them.
	 * @param packClose Determines whether nodes that 
	 * previously existed and are now packed should be put as close to
	 * their former locations as possible.
	 * @param distBetween Determines how much separation we'll have between nodes.
	 */
	public PolyominoPacker(Vector<Vector<Node>> allComponents, Vector<Vector<Node>> componentsToKeep, boolean packClose, float distBetween) {
		
		//determine a reasonably good stepsize for us, then proceed
		int size = 0;
		// The step size is computed over the moving and the fixed components together, so both are
		// built on the same grid scale.
		if (allComponents != null)
			size += allComponents.size();
		if (componentsToKeep != null)
			size += componentsToKeep.size();
		size = Math.max(size, 1);
		Vector<Vector<Node>> merged = new Vector<Vector<Node>>(size);
		if (allComponents != null)
			merged.addAll(allComponents);
		if (componentsToKeep != null)
			merged.addAll(componentsToKeep);
		// With no components at all, n is 0 and the quadratic gives -0, which the minimum in
		// calculateIdealStepSize raises to a step of 2.
		float step = calculateIdealStepSize(merged);	
		
		toPack = buildPolyominoArray(allComponents, step, step, distBetween);
		keepFixed = buildPolyominoArray(componentsToKeep, step, step, distBetween);
		keepClose = packClose;
		
	}//constructor 2


	/**
	 * Lays out the polyominoes in a tightly packed configuration.  No
	 * attempt is made to check the coordinates we assign to points, so
	 * some points may end up with negative coordinates.
	 */
	public void packPolyominos() {
		
		// The grid size must be known before the centre indices are derived from it.
		getGridSize();
		// The grid is twice the size in each direction, and these indices map relative offset (0,
		// 0) into it. For example, maxHeight 5 gives 10 rows with offset 0 at row 4, so row
		// offsets from -4 to +5 fit.
		centreRow = maxHeight - 1;
		centreCol = maxWidth;
		
		//create the 2D array of BitSets we're going to need to virtually
		//lay out the components.
		BitSet[] grid = new BitSet[maxHeight * 2];
		// The row count is fixed, so a row index outside it throws. Each BitSet only takes a size
		// hint and grows for larger columns, but a negative column index throws.
		for (int i = 0; i < grid.length; i++) 
			grid[i] = new BitSet(maxWidth * 2);
		
		//populate the grid with all components whose nodes we need to keep fixed
		if (keepFixed != null) {
			for (int i = 0; i < keepFixed.length; i++) {
				Polyomino p = keepFixed[i];
				int[] headCoords = p.getPolyominoHeadCoords();
				// Fixed components are marked first at their current positions, so every packed
				// polyomino is placed around them.
				markGrid(p, grid, headCoords[0] + centreRow, headCoords[1] + centreCol);
			}
		}
		
		//quit early if there is nothing to pack.
		if ((toPack == null) || (toPack.length < 1))
			return;
		
		//sort the polyominoes by size
		Arrays.sort(toPack, new PolyominoComparator());
		
		//create and populate the array that stores points we'll use as starting
		//points for the GridWalker instances
		polyCentres = new int[toPack.length][2];
		// This runs after the sort, so polyCentres[i] stays aligned with toPack[i]. Without
		// keepClose every walk starts at the grid centre. With it, each walk starts at that
		// polyomino's own head coordinates.
		if (!keepClose) 
			//we're not packing close, all get the starting point of coordinate 0,0
			for (int i = 0; i < polyCentres.length; i++) {
				polyCentres[i][0] = 0;
				polyCentres[i][1] = 0;
			}
		else
			//we are trying to pack close.
			for (int i = 0; i < polyCentres.length; i++) {
				int[] headCoords = toPack[i].getPolyominoHeadCoords();
				polyCentres[i][0] = headCoords[0];
				polyCentres[i][1] = headCoords[1];
			}
		
		//find spaces for all the polyominoes to fit in
		byte direction = 4;
		for (int i = 0; i < toPack.length; i++) {
			// The start offsets are relative, so the centre indices are added to turn them into
			// grid indices.
			GridWalker walker = new GridWalker( centreRow + polyCentres[i][0], centreCol + polyCentres[i][1], 0, direction);
			int[] info = walker.getNextGrid();
			
			//walk the grid from the starting point until we find a place
			//where the whole polyomino fits
			while (!checkIfPolyominoFits(toPack[i], grid, info[0], info[1])) {
				info = walker.getNextGrid();
			}
			
			//mark positions into which this polyomino fits in the grid so that
			//future polyominoes will be kept out and translate the polyomino
			//to appropriate relative coordinates
			markGrid(toPack[i], grid, info[0], info[1]);
			// The grid index is turned back into an offset from the origin before the nodes move.
			// For example, centreRow 4 and a fit at row 6 move the polyomino by 2 rows.
			toPack[i].translateComponent(relativeRow(info[0]), relativeCol(info[1]));
			// Successive polyominoes alternate between walker direction values 4 and 5.
			if (direction == 4)
				direction = 5;
			else
				direction = 4;

		}//for each polyomino
		
		
	}//packPolyominos


	/**
	 * Helper method that determines how big our virtual GridWalker grid
	 * needs to be.
	 */
	private void getGridSize() {

		// The grid spans the summed heights and widths of all polyominoes plus the largest head
		// offset. For example, pieces of 3 by 4 and 2 by 2 with a largest head offset of (1, 5)
		// give maxHeight 6 and maxWidth 11.
		int longestRowDist = 0;
		int longestColDist = 0;
		for (int i = 0; i < keepFixed.length; i++) {
			int[] dimensions = keepFixed[i].getPolyominoDimensions();
			int rowDist = Math.abs(keepFixed[i].getPolyominoHeadCoords()[0]);
			int colDist = Math.abs(keepFixed[i].getPolyominoHeadCoords()[1]);
			if (rowDist > longestRowDist)
				longestRowDist = rowDist;
			if (colDist > longestColDist)
				longestColDist = colDist;
			maxHeight += dimensions[0];
			maxWidth += dimensions[1];
		}//for i each node to keep fixed

		for (int i = 0; i < toPack.length; i++) {
			int[] dimensions = toPack[i].getPolyominoDimensions();
			maxHeight += dimensions[0];
			maxWidth += dimensions[1];
			// Head offsets of packed polyominoes count only with keepClose, because otherwise
			// every walk starts at (0, 0). Fixed ones always count, since they are marked at their
			// own positions.
			if (keepClose) {
				int rowDist = Math.abs(toPack[i].getPolyominoHeadCoords()[0]);
				int colDist = Math.abs(toPack[i].getPolyominoHeadCoords()[1]);
				if (rowDist > longestRowDist)
					longestRowDist = rowDist;
				if (colDist > longestColDist)
					longestColDist = colDist;
			}
		}//for all nodes we must pack
		
		maxHeight += longestRowDist;
		maxWidth += longestColDist;
	}//getGridSize


	/**
	 * Checks if a given polyomino fits at the coordinates provided.
	 *
	 * @param p The polyomino whose fit we are checking
	 * @param grid The bitmap grid which contains information on which
	 * squares are occupied.
	 * @param startRow The row in the grid that we need to add on to
	 * the polyomino's position in the rows to test whether grid squares
	 * are occupied.
	 * @param startColumn The column in the grid that we need to add on to
	 * the polyomino's position in the columns to test whether grid squares
	 * are occupied.
	 *
	 * @return True if the polyomino fits in the space given, false if not.
	 */
	private boolean checkIfPolyominoFits(Polyomino p, BitSet[] grid, int startRow, int startColumn) {
		
		// Each entry of p.polyomino is a (row, column) offset added to the start. One occupied
		// cell rejects the position, and a polyomino with no cells fits anywhere.
		for (int j = 0; j < p.polyomino.length; j++) {
			int[] nextCoord = p.polyomino[j];
			if (grid[nextCoord[0] + startRow].get(nextCoord[1] + startColumn))
				return false;
		}
		return true;
		
	}//checkIfPolyominoFits


	/**
	 * Marks the set of grid squares occupied by this polyomino in 
	 * the grid, when it is moved to the specified offsets, so that
	 * no other polyomino will be packed in those squares.
	 *
	 * @param p The polyomino in question
	 * @param grid The grid which contains information on which 
	 * squares are occupied.
	 * @param startRow The row offset of where the polyomino is to be moved
	 * @param startColumn The column offset of where the polyomino is to be moved
	 */
	private void markGrid(Polyomino p, BitSet[] grid, int startRow, int startColumn) {
		
		// This uses the same index sum as checkIfPolyominoFits, so the marked cells are exactly
		// the ones a later fit test reads.
		for (int j = 0; j < p.polyomino.length; j++) {
			int[] nextCoord = p.polyomino[j];
			grid[nextCoord[0] + startRow].set(nextCoord[1] + startColumn);
		}
		
	}//markGrid


	/**
	 * Determines the row index of our polyomino, relative to the
	 * row offset that corresponds to 0.
	 *
	 * @param row The row offset of this polyomino in the bitmap grid
	 *
	 * @return The relative row index
	 */
	private int relativeRow(int row) {
		
		// This is the inverse of adding centreRow. For example, centreRow 4 and row 6 give 2.
		int relRow = row - centreRow;
		return relRow;
	
	}//relativeRow


	/**
	 * Determines the column index of our polyomino, relative to the
	 * column offset that corresponds to 0.
	 *
	 * @param col The column offset of this polyomino in the bitmap grid
	 *
	 * @return The relative column index
	 */
	private int relativeCol(int col) {
		
		int relCol = col - centreCol;
		return relCol;
	
	}//relativeCol


	/**
	 * Helper method that takes a vector of connected components and
	 * produces an array of polyomino objects, which it returns.  
	 *
	 * @param components Vector of Vector objects, each containing nodes,
	 * which we will use to build the polyominoes.
	 * @param xStepSize The number of units in the x direction that
	 * the algorithm is allowed to move when trying to build up an
	 * approximate layout from a connected graph.
	 * @param yStepSize The number of units in the y direction that
	 * ditto.
	 * @param distBetween Determines how much separation we'll have between nodes.
	 *
	 * @return Array of Polyomino objects.
	 */
	private Polyomino[] buildPolyominoArray(Vector<Vector<Node>> components, float xStepSize, float yStepSize, float distBetween) {

		// A null vector produces an empty array, so callers can rely on a non-null result. The
		// order follows the vector.
		int polysSize = 0;
		if (components != null)
			polysSize = components.size();
		Polyomino[] polys = new Polyomino[polysSize];
		for (int i = 0; i < polys.length; i++) {
			Polyomino newPoly = new Polyomino(components.get(i));
			newPoly.buildPolyomino(xStepSize, yStepSize, distBetween);
			polys[i] = newPoly;
		}

		return polys;

	}//buildPolyominoArray


	/** 
	 * Static method that will automatically find a good stepsize
	 * in the x and y directions to use when building polyominoes
	 * from the connected components of a graph.  Note that we're
	 * just going to use the same value of stepsize in the x and y
	 * directions and base our result on both sets of coordinates
	 * for simplicity - if nodes are spread a lot in one direction
	 * and less in another, then the one that is spread out a lot
	 * will dominate the final outcome.
	 *
	 * @param components A vector of vectors of nodes, each vector
	 * being a connected component, in a graph that is about to be
	 * laid out in a packed configuration.
	 *
	 * @return An estimate of a good stepsize, never less than 2.
	 */
	public static float calculateIdealStepSize(Vector<Vector<Node>> components) {

		// components must not be null. Each component's bounding rectangle feeds the two sums.
		Enumeration<Vector<Node>> e = components.elements();
		float dimensionSum = 0.0f;
		float dimensionMult = 0.0f;
		
		while (e.hasMoreElements()) {

			Vector<Node> net = e.nextElement();
			Rectangle2D bounding = NetworkLayoutUtils.getBoundingRectangle(net);
			dimensionSum += (bounding.getWidth() + bounding.getHeight());
			dimensionMult += (bounding.getWidth() * bounding.getHeight());
		}

		// These are the coefficients of a0*s^2 + a1*s + a2 = 0, built from the sum of widths plus
		// heights and the sum of areas, and the larger root is taken. For example, one 100 by 100
		// component gives a0 = 59, a1 = -200, a2 = -10000, radical 2400000, and a step of about
		// 14.8.
		float c = 60.0f;
		float n = components.size();
		float a0 = (c * n) - 1.0f;
		float a1 = -1.0f * dimensionSum;
		float a2 = -1.0f * dimensionMult;

		//solve for x using the quadratic equation
		float radical = (a1 * a1) - (4.0f * a0 * a2);
		float step;
		if (radical < 0.0f) 
			step = 10.0f;
		else
			step = (-1.0f * a1 + (float)Math.sqrt(radical)) / (2.0f * a0);

		//step is at least 2 in x or y
		step = Math.max(step, 2.0f);
		// Small components fall under the minimum. One 10 by 10 component gives about 1.48, which
		// is returned as 2.
		return step;

	}//calculateIdealStepSize


	/**
	 * Static method that will take the nodes displayed in an
	 * OGLGraphPanel and lay them out in a packed configuration,
	 * according to the graph drawer provided.  Note that, while
	 * disconnected components are generally put together with gaps
	 * between them according to settings, the use of this
	 * method to explictly lay out disconnected components in
	 * packed configuration may cause components to be packed
	 * together more closely.  NODES IN AN ACTIVE NETWORK IN THE
	 * PANEL MAY BE MOVED BY USE OF THIS METHOD.  That is not an 
	 * action that can be undone.
	 *
	 * @param p The OGLGraphPanel to be laid out
	 * @param componentLayout Each of the connected components
	 * in the panel is laid out using this layout before they are
	 * put together in a packed configuration.
	 * @param keepFixed Determines whether the components that contain
	 * any fixed nodes will be kept in the same position.  If false,
	 * all of the connected components in the panel will be treated
	 * in the same way when laying out the graph.
	 */
	public static void packPanel(OGLGraphPanel p, GraphDrawer componentLayout, boolean keepFixed) {
		
		
		//check use of keepFixed is permitted
		assert ((keepFixed == false) || (componentLayout.doesKeepFixed() == true));
		
		//if not already doing so, pause the panel.
		boolean wasPaused = false;
		// The panel is paused before any node moves. Every exit below toggles it back only if this
		// call was the one that paused it.
		if (p.paneldata.isPaused())
			wasPaused = true;
		else 
			p.toggleLayoutPaused();
		
		if ((p == null) || (p.network == null) || (p.network.nodeSize() == 0)) {
			//reset paused property if not already paused
			if (!wasPaused)
				p.toggleLayoutPaused();
			return;
		}
		
		//layout the connected components using the layout provided.
		Vector<Vector<Node>> components = p.network.getConnectedComponents(null, Network.nodes_to_consider.VISIBLE);
		Enumeration<Vector<Node>> e = components.elements();
		boolean wasInterrupted = false;
		// The first component whose layout returns false stops the loop, and nothing is packed.
		// Components laid out before it keep their new positions.
		while ((e.hasMoreElements()) && (!wasInterrupted)) {
			Vector<Node> next = e.nextElement();
			if (!componentLayout.layoutConnectedNodes(p, next, null))
				wasInterrupted = true;
		}
		
		//checked for the interrupted flag, if not set, proceed packing the nodes closer
		if (!wasInterrupted) {
			
			Vector<Vector<Node>> unfixed = new Vector<Vector<Node>>();
			Vector<Vector<Node>> toKeepFixed = new Vector<Vector<Node>>();
			e = components.elements();
			while (e.hasMoreElements()) {
				Vector<Node> net = e.nextElement();
				// Components with a fixed node are held in place only when keepFixed is true.
				// Otherwise they are packed like the rest.
				if ((keepFixed == true) && (Node.anyFixedNodes(net))) 
					toKeepFixed.add(net);
				else {
					unfixed.add(net);
					// In 3D, each moving component is centred on the origin before packing.
					if (componentLayout.getDimension() == 3)
						NetworkLayoutUtils.centreNodes3D(net, new Point3D(0.0f, 0.0f, 0.0f));
				}
			}
			// packClose is false, so every walk starts at the grid centre. The panel's default
			// spring rest length is passed as the separation.
			PolyominoPacker packer = new PolyominoPacker(unfixed, toKeepFixed, false, p.defaultSpringRestLength());
			packer.packPolyominos();

		}//if not interrupted
		
		//reset paused property if not already paused
		if (!wasPaused) 
			p.toggleLayoutPaused();

	}//packPanel
	
	
	
}//class PolyominoPacker
