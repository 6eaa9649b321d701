/*
 * Builds a Layers menu whose items are rebuilt each time its popup opens. It adds one item per
 * render layer key of the current OpenGL graph view, then a separator and a fixed item for
 * deselecting invisible objects. setCurrentView stores the view and shows the menu only when the
 * view is an OGLGraphView. setPopupMenuVisible and actionPerformed both read that stored view, so
 * a view must be set before the popup first opens. Clicking a layer item looks the layer up in the
 * view's data collection by the item's text and opens a LayerDialog for it.
 */
package org.seltarix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.gui.swing.menu.GUIMenuItem;
import org.navigator.gui.swing.menu.SwingMenu;
import org.navigator.gui.swing.view.View;
import org.navigator.gui.swing.view.ViewAwareComponent;
import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.gui.opengl.OGLRenderLayer;

public class LayerMenu extends SwingMenu implements ActionListener, GUIMenuItem, ViewAwareComponent, SwingFrameBoundObject {
	private SwingFrame guiFrame;
	private OGLGraphView oglGraphView;
	private JMenuItem deselectInvisibleMenuItem;

	public LayerMenu () {
		super ("Layers");
		// Created once and re-added on every rebuild, so the single listener attached in init
		// stays with it across rebuilds.
		deselectInvisibleMenuItem = new JMenuItem("Deselect Invisible");
		init();
	}

	public void init () {
		deselectInvisibleMenuItem.addActionListener(this);
	}
	
	public void setPopupMenuVisible (boolean b) {
		if (b) {
			// Clearing first keeps items from piling up across openings, since the layer keys may
			// change between them.
			removeAll();
			assert (getItemCount() == 0);
			List<String> layers = oglGraphView.getRenderLayerKeys();

			System.out.println("Layer menu: "+getItemCount());

			for (String layer:layers) {
				JMenuItem menuItem = new JMenuItem(layer);
				add(menuItem);
				menuItem.addActionListener(this);
			}
			addSeparator();
			add(deselectInvisibleMenuItem);
		}
		super.setPopupMenuVisible(b);
	}


	
	/**
	 * The fixed item is tested first because it is also a JMenuItem and would otherwise fall into
	 * the layer branch below.
	 */
	public void actionPerformed (ActionEvent e) {
		if (e.getSource () == deselectInvisibleMenuItem) {
			Set<Long> invisibleObjects = new HashSet<Long>();
			// An object counts as invisible only if no layer reports it visible. For example, an
			// object hidden in one layer but visible in another stays selected.
			for (long oid:oglGraphView.getSelectedObjects ()) {
				boolean visible = false;
				for (String key : oglGraphView.getRenderLayerKeys()) {					
					OGLRenderLayer layer = oglGraphView.getRenderLayer(key);					
					if (layer.isVisible (oid)) {
						visible = true;
					}
				}
				if (!visible) {
					invisibleObjects.add(oid);
				}
			}
			oglGraphView.getSelectedObjects().remove(invisibleObjects);
		} else if (e.getSource() instanceof JMenuItem) {
			JMenuItem menuItem = (JMenuItem)e.getSource ();			
			// The item's text is the layer key, so the menu labels double as lookup keys into the
			// data collection.
			OGLRenderLayer layer = (OGLRenderLayer)oglGraphView.getDataCollection().getData(menuItem.getText());
			(new LayerDialog (oglGraphView, layer)).setVisible (true);
		}
	}

	public void setCurrentView(View view) {
		if (view instanceof OGLGraphView) {
			oglGraphView = (OGLGraphView)view;
			setVisible (true);
		} else {
			setVisible (false);
		}
	}

	public void setSwingFrame(SwingFrame guiFrame) {
		this.guiFrame = guiFrame;		
	}

	public SwingFrame getSwingFrame() {
		return guiFrame;
	}


	public boolean containsItem (JMenu jMenu, JMenuItem jMenuItem) {
		for (int i=0; i<jMenu.getItemCount(); i++) {
			if (jMenu.getItem(i) == jMenuItem)
				return true;
		}
		return false;
	}

}
