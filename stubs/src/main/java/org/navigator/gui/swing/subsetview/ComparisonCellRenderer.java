/*
 * Stand-in for the host platform, which is absent: the colours of the regions of a subset
 * comparison.
 */
package org.navigator.gui.swing.subsetview;

import java.awt.Color;

public class ComparisonCellRenderer {
	public static final Color A_COLOR = new Color(230, 60, 60);
	public static final Color B_COLOR = new Color(60, 180, 60);
	public static final Color C_COLOR = new Color(60, 90, 230);
	public static final Color AB_COLOR = new Color(230, 200, 40);
	public static final Color BC_COLOR = new Color(40, 190, 200);
	public static final Color CA_COLOR = new Color(200, 60, 200);
	public static final Color ABC_COLOR = new Color(90, 90, 90);
}
