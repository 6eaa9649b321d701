/*
 * Swing view panel named Time with a clock icon; it owns the TimeController shared by its
 * component's sliders and timeline, and builds a TimeViewComponent bound to itself.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.navigator.gui.swing.frame.GUIFrameworkObserver;
import org.navigator.gui.swing.view.GUIFrameworkObserverView;
import org.navigator.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.navigator.gui.swing.view.GraphView;
import org.navigator.gui.swing.view.View;

public class TimeView extends GUIFrameworkObserverView<GraphView> implements View, GUIFrameworkObserver {

    /**
     * Loaded once when the class initialises, so Activator's bundle context must already be
     * available.
     */
    private static ImageIcon icon = new ImageIcon(Activator.getBundleContext()
            .getBundle().getResource("images/clock-2x.png"));

    /**
     * Package-private so TimeViewComponent reads it directly.
     */
    TimeController timeController = new TimeController();

    public TimeView()
    {
        this.graphViewClass = GraphView.class;
    }

    public Icon getIcon()
    {
        return TimeView.icon;
    }

    public String getPanelName()
    {
        return "Time";
    }

    public void close()
    {}

    protected GUIFrameworkObserverViewComponent<GraphView> buildComponent()
    {
        return new TimeViewComponent(this);
    }

    protected TimeController getTimeController() {
        return this.timeController;
    }
}
