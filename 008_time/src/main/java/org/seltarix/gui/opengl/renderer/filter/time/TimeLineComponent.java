/*
 * Paints the time controller's past, present and future windows as coloured bands across the
 * panel, reading all four controller values as fractions of the panel width.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TimeLineComponent extends JPanel {

    private final TimeController timeController;

    public TimeLineComponent(TimeController timeController) {
        this.timeController = timeController;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        final Dimension d = getSize();
        final double currentTime = this.timeController.getCurrentTime();
        final double pastRange = this.timeController.getPastRange();
        final double futureRange = this.timeController.getFutureRange();
        final double currentRange = this.timeController.getCurrentRange();

        // draw past
        g.setColor(TimeFilter.PAST_COLOR);
        // Bands sit end to end: past ends where present starts, and present spans currentRange on
        // each side of currentTime. Example at width 1000, time 0.5, current 0.1, past 0.2: past
        // 200–400, present 400–600, future from 600.
        g.fillRect((int) (d.getWidth() * (currentTime - currentRange - pastRange)),
                0, (int) (d.getWidth() * pastRange), (int) d.getHeight());

        // draw present
        g.setColor(TimeFilter.PRESENT_COLOR);
        g.fillRect((int) (d.getWidth() * (currentTime - currentRange)), 0,
                (int) (d.getWidth() * (2 * currentRange)), (int) d.getHeight());

        // draw future
        g.setColor(TimeFilter.FUTURE_COLOR);
        g.fillRect((int) (d.getWidth() * (currentTime + currentRange)), 0,
                (int) (d.getWidth() * futureRange), (int) d.getHeight());

        // draw current time line
        g.setColor(java.awt.Color.WHITE);
        g.drawLine((int) (d.getWidth() * currentTime), 0, (int) (d.getWidth() * currentTime),
                (int) d.getHeight());

    }
}
