/*
 * Time panel contents: a timeline strip above four sliders for current time and past, current and
 * future range. Each slider runs 0–1000; stateChanged scales the moved slider's value to 0–1,
 * stores it in the view's shared TimeController and repaints the timeline, which reads those
 * values back when drawing.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.navigator.gui.swing.view.GraphView;

public class TimeViewComponent extends GUIFrameworkObserverViewComponent<GraphView>
implements ChangeListener {

    TimeView timeView;
    public JSlider currentTimeSlider;
    public JSlider currentRangeSlider;
    public JSlider pastRangeSlider;
    public JSlider futureRangeSlider;
    private TimeLineComponent timeLineComponent;

    public TimeViewComponent(TimeView parent)
    {
        // Field initialisers run before the constructor body, so labelDictionary exists here
        // despite being declared below.
        this.labelDictionary.put(0, new JLabel("Min"));
        this.labelDictionary.put(1000, new JLabel("Max"));

        this.timeView = parent;
        setContent(new JPanel());
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // One constraints object is reused, so each fill, gridwidth and gridx setting carries over
        // to every later add until changed.
        final GridBagConstraints c = new GridBagConstraints();
        // Row 0 timeline and rows 1–2 current time span all three columns; rows 3–4 put one label
        // and slider per column.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        this.timeLineComponent = new TimeLineComponent(timeView.timeController);
        panel.add(this.timeLineComponent, c);
        // Adding Current time slider.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 1;
        panel.add(new JLabel("Current Time"), c);
        c.gridy = 2;
        this.currentTimeSlider = buildSlider();
        panel.add(this.currentTimeSlider, c);
        c.gridwidth = 1;
        // Adding past range slider
        c.gridy = 3;
        panel.add(new JLabel("Past Range"), c);
        c.gridy = 4;
        this.pastRangeSlider = buildSlider();
        panel.add(this.pastRangeSlider, c);
        // Adding current range slider
        c.gridx = 1;
        c.gridy = 3;
        panel.add(new JLabel("Current Range"), c);
        this.currentRangeSlider = buildSlider();
        c.gridy = 4;
        panel.add(this.currentRangeSlider, c);
        // Adding future range slider
        c.gridx = 2;
        c.gridy = 3;
        panel.add(new JLabel("Future Range"), c);
        this.futureRangeSlider = buildSlider();
        c.gridy = 4;
        panel.add(this.futureRangeSlider, c);
        setContent(panel);
    }

    /**
     * Shared by all four sliders, labelling the ends 0 and 1000 as Min and Max.
     */
    private final Dictionary<Integer, Component> labelDictionary = new Hashtable<Integer, Component>();

    private JSlider buildSlider() {
        final JSlider slider = new JSlider();
        slider.setMinimum(0);
        slider.setMaximum(1000);
        slider.setLabelTable(this.labelDictionary);
        slider.setPaintLabels(true);
        // Added last so setting the range and labels triggers no stateChanged.
        slider.addChangeListener(this);

        return slider;
    }

    public void update()
    {
        this.timeView.getGraphView();
        revalidate();
    }

    /**
     * Ignores the given view and just re-lays out the panel.
     */
    public void setCurrentGraphView(GraphView graphView)
    {
        update();
    }

    public void selectionChanged() {

    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Sources are matched by identity against the four slider fields. Example:
        // currentRangeSlider at 250 sets a current range of 0.25, a quarter of the timeline's
        // width.
        if (e.getSource() == currentTimeSlider) {
            timeView.timeController.setCurrentTime(currentTimeSlider.getValue() / 1000.0);
            this.timeLineComponent.repaint();
        } else if (e.getSource() == currentRangeSlider) {
            timeView.timeController.setCurrentRange(currentRangeSlider.getValue() / 1000.0);
            this.timeLineComponent.repaint();
        } else if (e.getSource() == pastRangeSlider) {
            timeView.timeController.setPastRange(pastRangeSlider.getValue() / 1000.0);
            this.timeLineComponent.repaint();
        } else if (e.getSource() == futureRangeSlider) {
            timeView.timeController.setFutureRange(futureRangeSlider.getValue() / 1000.0);
            this.timeLineComponent.repaint();
        }
    }
}
