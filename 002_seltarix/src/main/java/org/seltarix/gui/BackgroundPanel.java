/*
 * Paints the panel as a rounded rectangle filled with a diagonal gradient, from pale blue-grey at
 * the top left to white at the bottom right.
 */
package org.seltarix.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class BackgroundPanel extends JPanel {

	@Override
	public void paintComponent(Graphics g) {
        Color start = new Color(192, 207, 219);
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        GradientPaint gp = new GradientPaint(0, 0, start, getSize().width,
                        getSize().height, Color.WHITE);
        g2d.setPaint(gp);
        g2d.fillRoundRect(0, 0, getSize().width, getSize().height, 5, 5);
	}
	
}
