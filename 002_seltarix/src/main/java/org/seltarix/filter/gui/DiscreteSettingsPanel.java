/*
 * Settings panel for a DiscreteFilter, which maps feature values to appearances through an ordered
 * list of pattern rows. Each row holds its own value chooser of type T, and an optional chooser
 * covers all other values. createFilter joins the rows into an insertion-ordered map, with the
 * empty string as the key for "all other values". setup reverses that mapping to fill the panel
 * from an existing filter. The chosen match mode (exact, wildcards or regex) is stored in the
 * preferences and becomes the starting mode of later panels.
 */
package org.seltarix.filter.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.seltarix.Preferences;
import org.seltarix.datastructure.NodeAppearanceData.Shape;
import org.seltarix.filter.DiscreteFilter;
import org.seltarix.filter.DiscreteFilter.MatchOption;
import org.seltarix.filter.Filter;
import org.seltarix.filter.ParentFilter;
import org.seltarix.filter.gui.widgets.ColorPicker;
import org.seltarix.filter.gui.widgets.SelectorPanel;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.ComboBoxRenderer;

/**
 * A panel for a discrete filter: a list of {pattern, value} rows, an optional value for everything
 * else, and how the patterns match. T chooses the value of a row.
 */
public class DiscreteSettingsPanel<T extends SelectorPanel> extends FilterSettingsPanel {

	/**
	 * Used by createSelector to build a new chooser for each row and for the default.
	 */
	private Class<T> selectorClass;
	/**
	 * Kept in the same order as the components in rowsPanel; that order becomes the order of the
	 * patterns.
	 */
	private Vector<Row> rows = new Vector<Row>();
	private JPanel rowsPanel;
	private JCheckBox defaultCheckBox;
	private T defaultSelector;
	private JToggleButton exactButton;
	private JToggleButton wildcardsButton;
	private JToggleButton regexButton;

	/**
	 * Initializes the panel with one empty row and the match option of the preferences.
	 * @param selectorClass the value chooser of each row, with a public no-argument constructor
	 */
	public DiscreteSettingsPanel(Class<T> selectorClass) {
		super(new BorderLayout());
		this.selectorClass = selectorClass;

		exactButton = createMatchButton(AppGraphics.ICON_MATCH_EXACT, "Match the exact value");
		wildcardsButton = createMatchButton(AppGraphics.ICON_MATCH_WILDCARDS, "Match with wildcards: * (any text) and ? (one character)");
		regexButton = createMatchButton(AppGraphics.ICON_MATCH_REGEX, "Match with regular expressions");
		ButtonGroup matchGroup = new ButtonGroup();
		matchGroup.add(exactButton);
		matchGroup.add(wildcardsButton);
		matchGroup.add(regexButton);
		// The preference holds a MatchOption name. With no stored value the panel starts on exact
		// matching, and an unknown name makes valueOf throw.
		String preferred = Preferences.Category.application.get(Preferences.Key.matchOption, Preferences.Attribute.value);
		setMatchOption(preferred == null ? MatchOption.EXACT : MatchOption.valueOf(preferred));

		JButton addButton = new JButton("Add Value", AppGraphics.ICON_PLUS);
		addButton.setMargin(new Insets(0, 2, 0, 2));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new row is empty, so createFilter skips it until a pattern is typed.
				addRow("", null);
			}
		});
		JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		toolBar.add(addButton);
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new JLabel("Match:"));
		toolBar.add(exactButton);
		toolBar.add(wildcardsButton);
		toolBar.add(regexButton);
		add(toolBar, BorderLayout.NORTH);

		rowsPanel = new JPanel();
		rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.PAGE_AXIS));
		JPanel rowsHolder = new JPanel(new BorderLayout());
		// Placing the rows at NORTH keeps them packed at the top of the scroll area instead of
		// stretched to fill it.
		rowsHolder.add(rowsPanel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(rowsHolder);
		scrollPane.setBorder(BorderFactory.createTitledBorder("Feature value -> Appearance:"));
		scrollPane.setPreferredSize(new Dimension(320, 180));
		add(scrollPane, BorderLayout.CENTER);

		defaultCheckBox = new JCheckBox("All other values:");
		defaultSelector = createSelector();
		JPanel defaultPanel = new JPanel(new BorderLayout());
		defaultPanel.add(defaultCheckBox, BorderLayout.CENTER);
		defaultPanel.add(defaultSelector, BorderLayout.EAST);
		add(defaultPanel, BorderLayout.SOUTH);

		// Starts with one empty row ready for input.
		addRow("", null);
	}

	/**
	 * Replaces the rows, the value for other values and the match option with those of the filter.
	 */
	public void setup(DiscreteFilter filter) {
		// Iterates over a copy, because removeRow changes rows during the loop.
		for (Row row : new Vector<Row>(rows)) {
			removeRow(row);
		}
		for (Map.Entry<String, ? extends Object> pattern : filter.getPatterns().entrySet()) {
			// The empty pattern is the key createFilter uses for "all other values", so it turns
			// on the checkbox and does not become a row.
			if (pattern.getKey().equals("")) {
				defaultCheckBox.setSelected(true);
				defaultSelector.setValue(pattern.getValue());
			} else {
				addRow(pattern.getKey(), pattern.getValue());
			}
		}
		setMatchOption(filter.getMatchOption());
	}

	@Override
	public Filter createFilter(Filter.APPEARANCE appearance, ParentFilter parentFilter) {
		// rows keep their order, which is the order patterns are tried in; empty patterns are skipped
		LinkedHashMap<String, Object> patterns = new LinkedHashMap<String, Object>();
		for (Row row : rows) {
			// Rows with an empty pattern are skipped, because "" is reserved for "all other
			// values". When two rows share a pattern, the later row's value wins, but the pattern
			// keeps the position of its first row.
			if (row.patternField.getText().length() > 0) {
				patterns.put(row.patternField.getText(), row.selector.getValue());
			}
		}
		// Added last, so the catch-all comes after every pattern in the map.
		if (defaultCheckBox.isSelected()) {
			patterns.put("", defaultSelector.getValue());
		}
		// With neither wildcards nor regex selected, exact matching is used.
		MatchOption matchOption = MatchOption.EXACT;
		if (wildcardsButton.isSelected()) {
			matchOption = MatchOption.WILDCARD;
		} else if (regexButton.isSelected()) {
			matchOption = MatchOption.REGEX;
		}
		// the last option used becomes the default of the next discrete filter
		Preferences.Category.application.setAttributeValue(Preferences.Key.matchOption, Preferences.Attribute.value, matchOption);
		return new DiscreteFilter(appearance, parentFilter, patterns, matchOption);
	}

	private void setMatchOption(MatchOption matchOption) {
		// Each button is set for its own option, so exactly one is selected whenever the option is
		// one of these three.
		exactButton.setSelected(matchOption == MatchOption.EXACT);
		wildcardsButton.setSelected(matchOption == MatchOption.WILDCARD);
		regexButton.setSelected(matchOption == MatchOption.REGEX);
	}

	private JToggleButton createMatchButton(javax.swing.Icon icon, String toolTip) {
		JToggleButton button = new JToggleButton(icon);
		button.setToolTipText(toolTip);
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	private T createSelector() {
		try {
			// Needs an accessible no-argument constructor; any failure is rethrown as
			// IllegalArgumentException.
			return selectorClass.newInstance();
		} catch (Exception ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	private void addRow(String pattern, Object value) {
		Row row = new Row(pattern, value);
		rows.add(row);
		rowsPanel.add(row);
		// Revalidate and repaint make an added or removed row appear at once.
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}

	private void removeRow(Row row) {
		rows.remove(row);
		rowsPanel.remove(row);
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}

	/** One {pattern, value} pair, with a button that removes it. */
	private class Row extends JPanel {
		private JTextField patternField;
		private T selector;

		/**
		 * A null value leaves the chooser at its own default.
		 */
		private Row(String pattern, Object value) {
			super(new BorderLayout(4, 0));
			patternField = new JTextField(pattern, 12);
			selector = createSelector();
			if (value != null) {
				selector.setValue(value);
			}
			JButton removeButton = new JButton(AppGraphics.ICON_TRASH);
			removeButton.setToolTipText("Remove this value");
			removeButton.setMargin(new Insets(0, 0, 0, 0));
			removeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Removes the row from both the list and the panel, so createFilter no longer
					// sees it.
					removeRow(Row.this);
				}
			});
			JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			valuePanel.add(selector);
			valuePanel.add(removeButton);
			add(patternField, BorderLayout.CENTER);
			add(valuePanel, BorderLayout.EAST);
			// Caps the height at the preferred height, so BoxLayout stretches rows only sideways.
			setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
		}
	}

	/** Chooses a colour. */
	public static class ColorSelector extends SelectorPanel {
		private ColorPicker colorPicker = new ColorPicker(Color.WHITE, false);

		public ColorSelector() {
			add(colorPicker);
		}

		public Object getValue() {
			return colorPicker.getColor();
		}

		public void setValue(Object value) {
			// Expects a Color.
			colorPicker.setColor((Color) value);
		}
	}

	/** Chooses a node shape. */
	public static class ShapeSelector extends SelectorPanel {
		private JComboBox shapeCombo = new JComboBox(Shape.values());

		public ShapeSelector() {
			shapeCombo.setRenderer(new ComboBoxRenderer(Shape.class));
			add(shapeCombo);
		}

		public Object getValue() {
			return shapeCombo.getSelectedItem();
		}

		public void setValue(Object value) {
			// Expects one of the Shape constants.
			shapeCombo.setSelectedItem(value);
		}
	}

	/** Chooses a number: a size, a width, a length, or a transparency in percent. */
	public static class NumberSelector extends SelectorPanel {
		/**
		 * Values start at 10 and have no upper bound.
		 */
		private JSpinner spinner = new JSpinner(new SpinnerNumberModel(Double.valueOf(10), Double.valueOf(0), null, Double.valueOf(1)));

		public NumberSelector() {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(4);
			add(spinner);
		}

		public Object getValue() {
			// The spinner holds a Double, but the value is handed out as a Float.
			return Float.valueOf(((Number) spinner.getValue()).floatValue());
		}

		public void setValue(Object value) {
			// Accepts any Number, so a Float read back from a filter can be set again.
			spinner.setValue(Double.valueOf(((Number) value).doubleValue()));
		}
	}

	/** Chooses on or off. */
	public static class BooleanSelector extends SelectorPanel {
		private JCheckBox checkBox = new JCheckBox("On", true);

		public BooleanSelector() {
			add(checkBox);
		}

		public Object getValue() {
			return Boolean.valueOf(checkBox.isSelected());
		}

		public void setValue(Object value) {
			// Expects a Boolean.
			checkBox.setSelected((Boolean) value);
		}
	}
}
