/*
 * A radio button with no label that carries its source key and shows the source name only as a
 * tooltip.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import javax.swing.JRadioButton;

import org.navigator.mapdb.OIDMapKey;

public class SourceRadioButton extends JRadioButton{
	final OIDMapKey source;
	public SourceRadioButton(OIDMapKey source,String toolTipText) throws Exception{
		super();
		setToolTipText(toolTipText);
		this.source=source;
	}
}
