package org.seltarix;

import java.awt.Color;

/**
 * Constants shared across the program.
 */
public class Constant {

	/**
	 * Line break written between entries of text files. It is a String, so two of them add up
	 * to a two-line break.
	 */
	public static final String NEW_LINE_CHAR = "\n";

	/**
	 * Margin kept from the canvas edges when node positions are bounded.
	 */
	public static final int BOUNDS_CHECKING_MARGIN = 5;

	/**
	 * Background shades. Every channel of the lighter one is higher.
	 */
	public static final Color lightBlueBackground = new Color(153, 204, 255);
	public static final Color lighterBlueBackground = new Color(214, 234, 255);

	/**
	 * Year of the copyright notice.
	 */
	public static final String DATE_YYYY = "2009";

	/**
	 * The continuous layouts. The preferences store the name of a value and read it back with
	 * valueOf.
	 */
	public enum DynamicLayout { GRID, GRID_MULTITHREAD, FORCE_DIRECTED }

	public enum Dimensions { TWO_D, THREE_D }
}
