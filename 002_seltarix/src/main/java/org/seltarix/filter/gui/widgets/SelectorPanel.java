package org.seltarix.filter.gui.widgets;

import javax.swing.JPanel;

/**
 * The value editor of one row of a discrete filter's settings: a colour, shape, number or
 * boolean chooser. The value has the type the filter's appearance takes ({@code Color},
 * {@code NodeAppearanceData.Shape}, {@code Number} or {@code Boolean}).
 */
public abstract class SelectorPanel extends JPanel {

	/**
	 * @return the chosen value
	 */
	public abstract Object getValue();

	/**
	 * Shows the given value.
	 * @param value a value of the type this selector chooses
	 */
	public abstract void setValue(Object value);
}
