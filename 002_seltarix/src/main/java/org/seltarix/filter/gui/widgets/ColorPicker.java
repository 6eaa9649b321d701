package org.seltarix.filter.gui.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A colour swatch button, optionally followed by a label. A click opens a colour chooser. Every
 * change of the colour is sent to the change listeners with the picker as the source. The colour
 * may be null (for example a selection whose nodes differ), which shows an empty swatch.
 */
public class ColorPicker extends JPanel implements ActionListener {

	private Color color;
	private JButton button;
	private JLabel label;

	/**
	 * Creates a grey picker with a label.
	 * @param label the text shown beside the swatch
	 */
	public ColorPicker(String label) {
		this(Color.GRAY, label);
	}

	/**
	 * Creates a picker with a label.
	 * @param color the initial colour
	 * @param label the text shown beside the swatch
	 */
	public ColorPicker(Color color, String label) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		init(color);
		add(button);
		// The leading space separates the text from the swatch. actionPerformed trims it again for
		// the chooser title.
		this.label = new JLabel(" " + label);
		add(this.label);
	}

	/**
	 * Creates a picker without a label, for a caption placed elsewhere.
	 * @param color the initial colour
	 * @param fill {@code true} lets the swatch button take the whole width of the picker
	 */
	public ColorPicker(Color color, boolean fill) {
		super(fill ? new BorderLayout() : new FlowLayout(FlowLayout.LEFT, 0, 0));
		init(color);
		add(button);
	}

	private void init(Color color) {
		setOpaque(false);
		this.color = color;
		// The swatch drawn on the button
		button = new JButton(new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				// A null colour leaves the swatch empty, with only the outline drawn.
				if (ColorPicker.this.color != null) {
					// When disabled, the swatch is drawn brighter.
					g.setColor(c.isEnabled() ? ColorPicker.this.color : ColorPicker.this.color.brighter());
					g.fillRect(x, y, 28, 14);
				}
				g.setColor(c.isEnabled() ? Color.BLACK : Color.GRAY);
				// drawRect covers width + 1 pixels, so 27 by 13 outlines exactly the 28 by 14
				// fill.
				g.drawRect(x, y, 27, 13);
			}

			public int getIconWidth() {
				return 28;
			}

			public int getIconHeight() {
				return 14;
			}
		});
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setToolTipText("Choose a color");
		button.addActionListener(this);
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Sets the colour and tells the listeners if it changed.
	 * @param color the new colour, or {@code null} for none
	 */
	public void setColor(Color color) {
		// Null to null counts as unchanged. Listeners hear only real changes, though the swatch
		// always repaints.
		boolean changed = color == null ? this.color != null : !color.equals(this.color);
		this.color = color;
		button.repaint();
		if (changed) {
			ChangeEvent event = new ChangeEvent(this);
			// The listeners are kept in the list that every JComponent already has.
			for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
				l.stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
		// Pickers made without a label have a null label.
		if (label != null)
			label.setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent e) {
		String title = label == null ? "Choose a Color" : label.getText().trim();
		// The chooser is modal and returns null on cancel. Then the colour stays and no event is
		// sent.
		Color chosen = JColorChooser.showDialog(this, title, color);
		if (chosen != null)
			setColor(chosen);
	}
}
