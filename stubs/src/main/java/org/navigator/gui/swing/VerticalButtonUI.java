/*
 * Stand-in for the host platform, which is absent: draws a button's text turned by 90 or 270
 * degrees, for upright column titles.
 */
package org.navigator.gui.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class VerticalButtonUI extends BasicButtonUI {
	private final int angle;

	public VerticalButtonUI(int angle) {
		this.angle = angle;
	}

	public Dimension getPreferredSize(JComponent component) {
		Dimension size = super.getPreferredSize(component);
		return new Dimension(size.height, size.width);
	}

	public void paint(Graphics graphics, JComponent component) {
		AbstractButton button = (AbstractButton) component;
		Graphics2D g = (Graphics2D) graphics.create();
		FontMetrics metrics = g.getFontMetrics(button.getFont());
		g.setColor(button.getForeground());
		if (angle == 90) {
			g.translate(component.getWidth() - metrics.getDescent(), 0);
			g.rotate(Math.PI / 2);
			g.drawString(button.getText(), (component.getHeight() - metrics.stringWidth(button.getText())) / 2, 0);
		} else {
			g.translate(metrics.getAscent(), component.getHeight());
			g.rotate(-Math.PI / 2);
			g.drawString(button.getText(), (component.getHeight() - metrics.stringWidth(button.getText())) / 2, 0);
		}
		g.dispose();
	}
}
