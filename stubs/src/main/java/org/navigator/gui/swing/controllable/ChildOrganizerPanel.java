/*
 * Stand-in for the host platform, which is absent: lists the children of a data entry in their
 * order, one OrganizerPanel each, with the context menu on the right mouse button. The stand-in
 * offers no drag and drop; its listener methods do nothing.
 */
package org.navigator.gui.swing.controllable;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.navigator.graph.data.ChildUnitFactory;
import org.navigator.graph.data.DataCollection;
import org.navigator.graph.data.DataDependencyCollection;
import org.navigator.graph.data.UnitManager;
import org.navigator.gui.swing.panel.OrganizerPanel;

public class ChildOrganizerPanel extends JPanel implements ActionListener, MouseListener, Transferable,
		DragSourceListener, DragGestureListener, DropTargetListener {
	private static final long serialVersionUID = 1L;
	protected Map<String, OrganizerPanel> organizerPanels = new LinkedHashMap<String, OrganizerPanel>();
	private final JPopupMenu contextMenu;

	public ChildOrganizerPanel(String parentKey, JPopupMenu contextMenu, boolean wrapInScrollPane,
			ChildUnitFactory childOrganizerFactory, Object[] childOrganizerFactoryArgs, DataCollection dataCollection,
			DataDependencyCollection dataDependencyCollection, UnitManager unitManager, Object... factoryArguments) {
		this.contextMenu = contextMenu;
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		for (String child : dataDependencyCollection.getChildren(parentKey)) {
			OrganizerPanel organizerPanel = new OrganizerPanel(child, new JLabel(child));
			organizerPanels.put(child, organizerPanel);
			list.add(organizerPanel.getPanel());
		}
		setLayout(new java.awt.BorderLayout());
		add(wrapInScrollPane ? new JScrollPane(list) : list);
		addMouseListener(this);
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger() && contextMenu != null)
			contextMenu.show((Component) e.getSource(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
		mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void actionPerformed(ActionEvent e) {}
	public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[0]; }
	public boolean isDataFlavorSupported(DataFlavor flavor) { return false; }
	public Object getTransferData(DataFlavor flavor) { return null; }
	public void dragEnter(DragSourceDragEvent e) {}
	public void dragOver(DragSourceDragEvent e) {}
	public void dropActionChanged(DragSourceDragEvent e) {}
	public void dragExit(DragSourceEvent e) {}
	public void dragDropEnd(DragSourceDropEvent e) {}
	public void dragGestureRecognized(DragGestureEvent e) {}
	public void dragEnter(DropTargetDragEvent e) {}
	public void dragOver(DropTargetDragEvent e) {}
	public void dropActionChanged(DropTargetDragEvent e) {}
	public void dragExit(DropTargetEvent e) {}
	public void drop(DropTargetDropEvent e) {}
}
