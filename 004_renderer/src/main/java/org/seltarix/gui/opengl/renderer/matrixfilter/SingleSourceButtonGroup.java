/*
 * A ButtonGroup subtype that adds nothing to ButtonGroup's behavior.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import javax.swing.ButtonGroup;

public class SingleSourceButtonGroup extends ButtonGroup {

}
