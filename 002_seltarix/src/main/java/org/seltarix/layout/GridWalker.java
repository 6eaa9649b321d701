package org.seltarix.layout;

/**
 * Walks the cells of a grid in a square spiral outward from a start cell: first the start cell,
 * then the ring of cells at distance 1, then distance 2, and so on, without end.
 */
public class GridWalker {

	/** Direction value for walking each ring clockwise */
	public static final byte CLOCKWISE = 4;

	/** Direction value for walking each ring counter-clockwise */
	public static final byte COUNTER_CLOCKWISE = 5;

	private int startRow;
	private int startCol;
	private boolean clockwise;

	/** The distance of the current ring from the start cell */
	private int ring = 0;

	/** The position of the next cell along the current ring */
	private int position = 0;

	/**
	 * @param startRow The row of the first cell returned
	 * @param startCol The column of the first cell returned
	 * @param step The number of cells of the walk to skip before the first one returned
	 * @param direction CLOCKWISE or COUNTER_CLOCKWISE
	 */
	public GridWalker(int startRow, int startCol, int step, byte direction) {
		this.startRow = startRow;
		this.startCol = startCol;
		// Any value other than COUNTER_CLOCKWISE walks clockwise.
		this.clockwise = (direction != COUNTER_CLOCKWISE);
		for (int i = 0; i < step; i++) {
			getNextGrid();
		}
	}

	/**
	 * Returns the next cell of the walk.
	 *
	 * @return {row, column} of the cell
	 */
	public int[] getNextGrid() {
		int row = 0;
		int col = 0;
		// Ring 0 is the start cell alone.
		if (ring > 0) {
			// A ring of distance r has 8r cells: four sides of 2r cells, starting at its top-left
			// corner.
			int side = position / (2 * ring);
			int offset = position % (2 * ring);
			// Example: ring 1, position 3 gives side 1, offset 1, so the cell is row 0, column 1.
			if (side == 0) {
				row = -ring;
				col = -ring + offset;
			} else if (side == 1) {
				row = -ring + offset;
				col = ring;
			} else if (side == 2) {
				row = ring;
				col = ring - offset;
			} else {
				row = ring - offset;
				col = -ring;
			}
			if (!clockwise) {
				// Mirroring the columns reverses the direction around the ring.
				col = -col;
			}
		}
		position++;
		// Ring 0 ends after one cell, since 8 * 0 = 0.
		if (position >= 8 * ring) {
			ring++;
			position = 0;
		}
		// Cells are not bounded, so they may lie outside any grid.
		int[] cell = {startRow + row, startCol + col};
		return cell;
	}
}
