/*
 * Approximates a group of nodes as a polyomino, a set of cells on a grid with given x and y step
 * sizes. Each node is covered by a square of cells padded by the separation, and long edges are
 * traced cell by cell. buildPolyomino sizes the grid from the padded bounding box and marks cells
 * in per-row BitSets. It also gathers them in a linked list headed by the cell nearest the grid
 * centre, then turns them into offsets from that head. translateComponent later moves every node
 * so the head lands on a chosen global cell. buildPolyomino must run before the getters and
 * translateComponent.
 */
package org.seltarix.layout;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.Node;
import org.seltarix.math.Point2D;
import org.seltarix.math.Rectangle2D;

public class Polyomino {
	public Vector<Node> nodes;
	/**
	 * Singly linked list entry for one occupied cell, in local row and column indices.
	 */
	private class Grid {
		public int column;
		public int row;
		public Grid next;
		public Grid(int r, int c, Grid n) {
			column = c;
			row = r;
			next = n;
		}
	};
	private Grid head;
	private float upperLeft_x;
	private float upperLeft_y;
	private float xStepSize;
	private float yStepSize;
	/**
	 * Global grid indices of local cell (0,0); relativeRow and relativeCol add them.
	 */
	private int globalCornerRow;
	private int globalCornerCol;
	private int centreCol;
	private int centreRow;
	private int numCols;
	private int numRows;
	private int size;
	private int globalHeadRow;
	private int globalHeadColumn;
	/**
	 * One {row, column} offset per occupied cell, measured from the head cell, which is therefore
	 * {0, 0}.
	 */
	public int [][] polyomino;
	/**
	 * Chebyshev distance from the centre of the current head cell; a new cell must beat it to
	 * become head.
	 */
	private int closestDistance;
	public Polyomino(Vector<Node> _nodes) {
		nodes = _nodes;
	}
	public void buildPolyomino(float x_stepsize, float y_stepsize, 
			float sep) {
		Rectangle2D bounding = NetworkLayoutUtils.getBoundingRectangle(nodes);
		Point2D min = bounding.getMin();
		Point2D max = bounding.getMax();
		float minX = min.x();
		float minY = min.y();
		float maxX = max.x();
		float maxY = max.y();
		separation = sep;
		// Padding in cells on each side of a node; separation 10 and step 2 give ceil(10 / 4) = 3.
		xSeparationStep = (int) Math.ceil(separation / (2 * x_stepsize));
		ySeparationStep = (int) Math.ceil(separation / (2 * y_stepsize));
		int numOfExtraXSteps = Math.max(xSeparationStep, 1);
		int numOfExtraYSteps = Math.max(ySeparationStep, 1);
		// At least one step of padding plus one unit is added on every side.
		maxX += numOfExtraXSteps * x_stepsize + 1;
		minX -= numOfExtraXSteps * x_stepsize + 1;
		maxY += numOfExtraYSteps * y_stepsize + 1;
		minY -= numOfExtraYSteps * y_stepsize + 1;
		globalCornerCol = (int) Math.floor(minX / x_stepsize);
		// Rows count downward from the top, hence -maxY. With maxY 7.5 and step 2, the row is
		// ceil(-3.75) = -3, and upperLeft_y is (1 + 3) * 2 = 8, at or above maxY.
		globalCornerRow = (int) Math.ceil(-maxY / y_stepsize);
    	upperLeft_x = globalCornerCol * x_stepsize;
    	upperLeft_y = (1 - globalCornerRow) * y_stepsize;
		numCols = (int) Math.ceil(Math.abs(maxX - upperLeft_x)/x_stepsize);
		numRows = (int) Math.ceil(Math.abs(upperLeft_y - minY)/y_stepsize);
		// Starts at the larger grid dimension, so the first cell added can replace it.
		closestDistance = Math.max(numCols, numRows);
    	centreCol = (numCols)/2;
    	centreRow = (numRows/2) - 1;
    	xStepSize = x_stepsize;
    	yStepSize = y_stepsize;
		head = null;
		size = 0;
		createPolyomino_SpacedOut();
		makeGridListRelativeAndCreateNodeCoordArray();
	}
	@SuppressWarnings("unchecked")
	private void createPolyomino_SpacedOut() {
		// The temp indices feed the comparison that handles each partner pair once.
		Node.setTempNodeIndices(nodes);	//set up tempIndex of each node.
		BitSet [] grid = new BitSet [numRows];
		for (int i = 0; i < numRows; i++) {
			grid[i] = new BitSet(numCols);
		}
		int xSpace = xSeparationStep;
		int ySpace = ySeparationStep;
		Enumeration e = nodes.elements();
		while (e.hasMoreElements()) {
			Node n = (Node) e.nextElement();
			Node n1 = n;
			int n1Column = (int) Math.floor((n1.xPos - upperLeft_x) / xStepSize);
			int n1Row = (int) Math.floor((upperLeft_y - n1.yPos) / yStepSize);
			// Marks a square of (2 * ySpace + 1) by (2 * xSpace + 1) cells centred on the node's
			// cell.
			for (int i = n1Row - ySpace; i <= n1Row + ySpace; i++) {
				for (int j = n1Column - xSpace; j <= n1Column + xSpace; j++) {
					addIfNewGrid(grid, i, j);
				}
			}
			Vector<Node> partners = n.getPartners(Network.nodes_to_consider.VISIBLE);
			Enumeration partnerE = partners.elements();
			while (partnerE.hasMoreElements()) {
				Node n2 = (Node) partnerE.nextElement();
				// Partners with a lower temp index have already handled this pair from their side.
				if (n2.getTempIndex() < n.getTempIndex()) {
					continue;
				}
				n1 = n;
				// Only endpoints more than two paddings apart on some axis get their edge traced.
				if (Math.abs(n1.xPos - n2.xPos) > xStepSize * xSpace * 2 ||
					Math.abs(n1.yPos - n2.yPos) > yStepSize * ySpace * 2) {
					addEdgeToPolyomino(grid, n1, n2, n1Column, n1Row);
				}
			}
		}
	}
	/**
	 * Chebyshev distance from the grid centre.
	 */
	private int distanceFromCenter(int row, int column) {
    	int xDist = Math.abs(column - centreCol);
    	int yDist = Math.abs(row - centreRow);
		return Math.max(xDist, yDist);
	}
	/**
	 * Rows outside the grid are skipped. A new cell closer to the centre than any before is pushed
	 * as the new head, and any other is linked right after the head, so the head always stays the
	 * closest cell seen.
	 */
	private void addIfNewGrid(BitSet [] grid, int row, int column) {
		if (row < 0 || row >= grid.length) {
			return;
		}
		if (!grid[row].get(column)) {
			grid[row].set(column);
			int newDistance = distanceFromCenter(row, column);
			if (newDistance < closestDistance) {
				closestDistance = newDistance;
				Grid newHead = new Grid(row, column, head);
				head = newHead;
			} else {
				Grid newHead = new Grid(row, column, head.next);
				head.next = newHead;
			}
			size++;
		}
	}
	/**
	 * Converts the list to offsets from the head; a head at (5,7) and a cell at (6,9) give {1, 2}.
	 * The head's global cell is kept, and the list is released.
	 */
	private void makeGridListRelativeAndCreateNodeCoordArray() {
		Grid pointer = head;
		int headRow = head.row;
		int headCol = head.column;
		polyomino = new int [size][2];
		int index = 0;
		while (pointer != null) {
			polyomino[index][0] = pointer.row - headRow;
			polyomino[index][1] = pointer.column - headCol;
			pointer = pointer.next;
			index++;
		}
		globalHeadRow = relativeRow(headRow);
		globalHeadColumn = relativeCol(headCol);
		head = null;
	}
	/**
	 * Shifts every node by whole cells so the head moves to global (row, column). Rows run
	 * downward, so moving from head row 3 to row 5 with step 2 changes y by -4.
	 */
	public void translateComponent(int row, int column) {
		float yAdjustment = (globalHeadRow - row) * yStepSize;
		float xAdjustment = (column - globalHeadColumn) * xStepSize;
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.get(i);
			n.xPos = n.xPos + xAdjustment;
			n.yPos = n.yPos + yAdjustment;
		}
	}
	private int relativeRow(int row) {
		return row + globalCornerRow;
	}
	private int relativeCol(int col) {
		return col + globalCornerCol;
	}
	public int getPolyominoSize() {
		assert(polyomino != null);
		return size;
	}
	/**
	 * Returns the row and column counts of the whole grid, not of the occupied cells.
	 */
	public int [] getPolyominoDimensions() {
		assert(polyomino != null);
		int dimension [] = {numRows, numCols};
		return dimension;
	}
	public int [] getPolyominoHeadCoords() {
		assert(polyomino != null);
		int headCoords [] = {globalHeadRow, globalHeadColumn};
		return headCoords;
	}
	/**
	 * Set by buildPolyomino; the two steps are the padding in cells on each side.
	 */
	float separation = 0;
	int xSeparationStep = 0;
	int ySeparationStep = 0;
	/**
	 * Marks the cells an edge passes through between its endpoint cells. Vertical and horizontal
	 * edges fill the cells strictly between the two ends. Other edges are walked along their
	 * longer axis from one end.
	 */
	private void addEdgeToPolyomino(BitSet [] grid, Node n1, Node n2, 
			int n1Column, int n1Row) {
		int column1 = n1Column;
		int row1 = n1Row;
		int column2 = (int) Math.floor((n2.xPos - upperLeft_x) / xStepSize);
		int row2 = (int) Math.floor((upperLeft_y - n2.yPos) / yStepSize);
		if (column1 == column2) {
			int bottomRow = Math.min(row1, row2);
			int topRow = Math.max(row1, row2);
			for (int i = bottomRow + 1; i < topRow; i++) {
				addIfNewGrid(grid, i, n1Column);
			}
			return;
		} else if (row1 == row2) {
			int lowColumn = Math.min(column1, column2);
			int highColumn = Math.max(column1, column2);
			for (int i = lowColumn + 1; i < highColumn; i++) {
				addIfNewGrid(grid, n1Row, i);
			}
			return;
		}
		float slope = (n1.yPos - n2.yPos) / (n1.xPos - n2.xPos);
		// Steep edge: ordered so that row1 is the upper one, then walked one row boundary at a
		// time. At each boundary the line's x gives a column, which is marked in rows i and i + 1.
		if (Math.abs(slope) >= 1) {
			if (row1 > row2) {
				Node temp = n1;
				n1 = n2;
				n2 = temp;
				int tempI = column1;
				column1 = column2;
				column2 = tempI;
				tempI = row1;
				row1 = row2;
				row2 = tempI;
			}
			float y = upperLeft_y - yStepSize * row1;
			float xCurrent = (y - n1.yPos)/slope + n1.xPos;
			// Each row down lowers y by yStepSize, which moves x by yStepSize / slope.
			float xIncrement = yStepSize / slope;
			for (int i = row1; i < row2; i++) {
				int newColumn = (int) Math.floor((xCurrent - upperLeft_x) /
						xStepSize);
				xCurrent = xCurrent - xIncrement;
				addIfNewGrid(grid, i, newColumn);
				addIfNewGrid(grid, i + 1, newColumn);
			}
			return;
		} else {
			// Shallow edge: ordered so that column1 is on the left, then walked one column
			// boundary at a time. At each boundary the line's y gives a row, which is marked in
			// columns i and i + 1.
			if (column1 > column2) {
				Node temp = n1;
				n1 = n2;
				n2 = temp;
				int tempI = column1;
				column1 = column2;
				column2 = tempI;
				tempI = row1;
				row1 = row2;
				row2 = tempI;
			}
			// Starts at the right edge of column1, where the line leaves that column.
			float x = upperLeft_x + xStepSize * (column1 + 1);
			float yCurrent = slope * (x - n1.xPos) + n1.yPos;
			float yIncrement = slope * xStepSize;
			for (int i = column1; i < column2; i++) {
				int newRow = (int) Math.floor((upperLeft_y - yCurrent) /
						yStepSize);			
				yCurrent = yCurrent + yIncrement;
				addIfNewGrid(grid, newRow, i);
				addIfNewGrid(grid, newRow, i + 1);
			}
		}
	}
}
