/*
 * Creates a new TimeView, each with its own TimeController, on every call.
 */
package org.seltarix.gui.opengl.renderer.filter.time;

import org.navigator.gui.swing.view.View;
import org.navigator.gui.swing.view.ViewFactory;

public class TimeViewFactory implements ViewFactory {

    public View getView()
    {
        return new TimeView();
    }

}
