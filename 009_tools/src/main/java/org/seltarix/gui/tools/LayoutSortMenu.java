/*
 * Offers one sort choice for a StaticLayoutTool: none, minimize edge crossings, or an ObjectSort
 * supplied by any ObjectSortGenerator service found in the bundle context. The state is objectSort
 * and minimizeEdgeCrossings. Picking a sort clears the crossing flag, and picking "Minimize
 * Crossings" clears the sort. Each time the popup opens, the menu is rebuilt from that state and
 * from the generators' sorts for the tool's current graph. Choosing a provided sort or a generator
 * instance runs tool.performLayout right away.
 */
package org.seltarix.gui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.navigator.defaultbundle.ObjectSort;
import org.navigator.defaultbundle.ObjectSortGenerator;
import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class LayoutSortMenu extends JMenu implements ActionListener {
	protected Map<JCheckBoxMenuItem, ObjectSort> items;
	protected Map<JMenuItem, ObjectSortGenerator> objectSortGenerators;
	protected JCheckBoxMenuItem noSort = new JCheckBoxMenuItem("None");
	protected JCheckBoxMenuItem minimizeEdgeCrossingsItem = new JCheckBoxMenuItem("Minimize Crossings");
	ObjectSort objectSort;
	boolean minimizeEdgeCrossings;
	StaticLayoutTool tool;
	
	public LayoutSortMenu(StaticLayoutTool tool, String name) {
		super(name);
		this.tool = tool;
		items = new HashMap<JCheckBoxMenuItem, ObjectSort>();
		objectSortGenerators = new HashMap<JMenuItem, ObjectSortGenerator>();
		minimizeEdgeCrossings = true;
		objectSort = null;
	}
	
	public void setPopupMenuVisible(boolean visible) {
		if (visible) {
			removeAll();
					
					//If no sorting has been selected
					noSort.removeActionListener(this);
					// "None" is checked only when neither a sort nor crossing minimization is
					// active. With the defaults from the constructor, "Minimize Crossings" starts
					// checked instead.
					noSort.setSelected(objectSort == null && !minimizeEdgeCrossings);
					noSort.addActionListener(this);
					add(noSort);
					
					//If the user wants a layout which minimizes edge crossings
					minimizeEdgeCrossingsItem.removeActionListener(this);
					minimizeEdgeCrossingsItem.setSelected(minimizeEdgeCrossings);
					minimizeEdgeCrossingsItem.addActionListener(this);
					add(minimizeEdgeCrossingsItem);

					
					// An InvalidSyntaxException from the service lookup skips every generator
					// entry, leaving only the two fixed items.
					try {
						List<BundledService<ObjectSortGenerator>> sortGenerators=BundledService.getBundledServices(
								Activator.bundleContext, ObjectSortGenerator.class, null);
						for (BundledService<ObjectSortGenerator> sorterGenerator : sortGenerators) {
								// Each generator gets its own separator. It is added just before
								// that generator's first entry, so a generator with no sorts that
								// is not an instance provider adds nothing.
								boolean addedSeparator = false;
							// A BundleException skips only this generator; the loop goes on with
							// the next one.
							try {
								ObjectSortGenerator service = sorterGenerator.getServiceFromBundle();

								/* enumerated sorts */ 
								List<ObjectSort> sorts = service.getNodeSorts(tool.getOGLGraphViewComponent().getGraph());
								if (sorts!=null) {
									for (ObjectSort sort : sorts) {
										if (!addedSeparator) {
											addedSeparator = true;
											addSeparator();
										}
										addSort(sort);
									}
								}
								/* instance sorts */
								if (service.isInstanceProvider()) {
									if (!addedSeparator) {
										addedSeparator = true;
										addSeparator();
									}									
									JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(sorterGenerator.getDisplayName() + "...");
									menuItem.addActionListener(this);
									objectSortGenerators.put(menuItem, service);
									add(menuItem);
								}
							} 
							catch (BundleException e) {
								e.printStackTrace();
							}
						}
					}
					catch(InvalidSyntaxException e) {
						e.printStackTrace();
					}
		}
					
		super.setPopupMenuVisible(visible);
	}
	
	protected void addSort(ObjectSort objectSort) {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(objectSort.key);
		items.put(menuItem, objectSort);
		// Comparing with the current choice restores the check mark on the active sort after the
		// menu is rebuilt.
		if (objectSort.equals(this.objectSort))
			menuItem.setSelected(true);
		menuItem.addActionListener(this);
		add(menuItem);		
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == noSort) {
			if (noSort.isSelected()) {
					objectSort = null;
					minimizeEdgeCrossings = false;
			}
		}
			
		else if (e.getSource() == minimizeEdgeCrossingsItem) {
			if (minimizeEdgeCrossingsItem.isSelected()) {
				objectSort = null;
				minimizeEdgeCrossings = true;
			}
		}
		
		else {
			// This local objectSort hides the field. The check at the end tests whether this click
			// resolved a sort, not the stored state.
			ObjectSort objectSort = (ObjectSort)items.get(e.getSource());
			if (objectSort != null) {
				this.objectSort = objectSort;
				minimizeEdgeCrossings = false;
			}
			else {
				ObjectSortGenerator objectSortGenerator = objectSortGenerators.get(e.getSource());
				if (objectSortGenerator!=null) {
					// If a generator returns null, the stored state stays as it was and no layout
					// runs.
					objectSort = objectSortGenerator
					.getInstance(tool.getOGLGraphViewComponent().getGraph(),null);
					if (objectSort!=null) {
						this.objectSort = objectSort;
						minimizeEdgeCrossings = false;
					}
				}
			}
			// Only a resolved sort triggers a layout. Choosing "None" or "Minimize Crossings"
			// changes the state but does not lay out again.
			if (objectSort!=null) {
				tool.performLayout();
			}
		}
		
	}
	
}
