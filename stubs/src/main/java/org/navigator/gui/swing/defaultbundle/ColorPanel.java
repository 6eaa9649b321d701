/*
 * Stand-in for the host platform, which is absent: a colour swatch; a click opens a colour chooser,
 * and a colour picked there is set and told to the action listeners. With showName the swatch
 * also shows the colour's red, green and blue values.
 */
package org.navigator.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public Color color;
	private final boolean showName;
	private final JLabel name = new JLabel();

	public ColorPanel(boolean showName) {
		this.showName = showName;
		setPreferredSize(new Dimension(showName ? 100 : 24, 20));
		setBorder(BorderFactory.createLineBorder(Color.darkGray));
		add(name);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Color chosen = JColorChooser.showDialog(ColorPanel.this, "Colour", color);
				if (chosen != null) {
					setColor(chosen);
					for (ActionListener listener : listenerList.getListeners(ActionListener.class))
						listener.actionPerformed(new ActionEvent(ColorPanel.this, ActionEvent.ACTION_PERFORMED, "color"));
				}
			}
		});
	}

	public void setColor(Color color) {
		this.color = color;
		setBackground(color);
		if (showName && color != null)
			name.setText(color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
	}

	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}
}
