/*
 * Stand-in for the host platform, which is absent: icons the host's views share; blank
 * placeholders here.
 */
package org.navigator.gui.swing;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SwingGUIConstants {
	public static final Icon BRIGHT_GRAPH = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
