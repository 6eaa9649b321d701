/*
 * A popup menu that, each time it opens, rebuilds its check-box entries from the template layout
 * and distributor services registered in the OSGi bundle context, and records which ones the user
 * picks. Opening the menu queries the services, maps each new item to its service and ticks the
 * item whose service equals the current choice. A click looks the item up in those maps to store
 * the chosen layout or distributor and set the mode. TemplateLayoutTool reads the choices and mode
 * through the getters, so a choice must be made here before a layout can run.
 */
package org.seltarix.gui.tools.templatelayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.navigator.defaultbundle.ObjectSortGenerator;
import org.navigator.layout.template.MultiTemplateDistributor;
import org.navigator.layout.template.MultiTemplateLayout;
import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateLayout;
import org.navigator.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class TemplateLayoutMenu extends JPopupMenu implements ActionListener {
	
	/**
	 * SELECTION is set by picking a single-template layout or distributor; SUBSETS is set by
	 * picking a multi-template one.
	 */
	public static enum Mode {
		SELECTION, SUBSETS
	}

	JMenu layoutMenu = new JMenu(
			"Layout");
	JMenu selectionLayout = new JMenu(
			"Selection");
	JMenu subsetLayout = new JMenu(
			"Subset");
	JMenu distributorMenu = new JMenu(
			"Distribution");
	/**
	 * Each map goes from a menu item to the service it stands for, so actionPerformed can recover
	 * the service from the event source.
	 */
	protected Map<JCheckBoxMenuItem, TemplateLayout> templateLayouts;
	protected Map<JCheckBoxMenuItem, TemplateDistributor> templateDistributors;
	protected Map<JCheckBoxMenuItem, MultiTemplateLayout> multiTemplateLayouts;
	protected Map<JCheckBoxMenuItem, MultiTemplateDistributor> multiTemplateDistributors;
	protected Map<JMenuItem, ObjectSortGenerator> objectSortGenerators;
	/**
	 * Current choices, null until the user picks one from the menu.
	 */
	TemplateLayout templateLayout;
	MultiTemplateLayout multiTemplateLayout;
	TemplateDistributor templateDistributor;
	MultiTemplateDistributor multiTemplateDistributor;
	TemplateLayoutTool tool;

	public TemplateLayout getTemplateLayout() {
		return templateLayout;
	}
	public TemplateLayout getMultiTemplateLayout() {
		return templateLayout;
	}
	public TemplateDistributor getTemplateDistributor() {
		return templateDistributor;
	}
	public MultiTemplateDistributor getMultiTemplateDistributor() {
		return multiTemplateDistributor;
	}
	/**
	 * Starts as SELECTION, so the tool reads the single-template choices until a multi-template
	 * item is clicked.
	 */
	private Mode mode = Mode.SELECTION;
	public Mode getMode() {
		return mode;
	}		
	/**
	 * The submenus are attached empty here and are filled only when the menu is shown.
	 */
	public TemplateLayoutMenu(TemplateLayoutTool tool, String name) {
		super(name);
		this.tool = tool;
		this.templateLayouts = new HashMap<JCheckBoxMenuItem, TemplateLayout>();
		this.templateDistributors = new HashMap<JCheckBoxMenuItem, TemplateDistributor>();
		this.multiTemplateLayouts = new HashMap<JCheckBoxMenuItem, MultiTemplateLayout>();
		this.multiTemplateDistributors = new HashMap<JCheckBoxMenuItem, MultiTemplateDistributor>();
		
		add(layoutMenu);
		add(distributorMenu);
	}

	@Override
	public void setVisible(boolean visible) {

		if(visible){
			// Old items are cleared so that repeated openings do not stack duplicate entries.
			layoutMenu.removeAll();

			try {
				List<BundledService<TemplateLayout>> templateLayouts = BundledService.getBundledServices(Activator.bundleContext, TemplateLayout.class, null);
				// Each service found becomes one unticked item labelled with its display name.
				for(BundledService<TemplateLayout> templateLayoutService : templateLayouts) {
					TemplateLayout templateLayout = templateLayoutService.getServiceFromBundle();
					final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(templateLayoutService.getDisplayName(),
							false);
					this.templateLayouts.put(menuItem, templateLayout);
					layoutMenu.add(menuItem);
					
					// Every opening creates a new item, so the earlier choice is re-ticked by
					// comparing services with equals.
					if(templateLayout.equals(this.templateLayout)) {
						menuItem.setSelected(true);
					}
					
					menuItem.addActionListener(this);
				}
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			} catch (BundleException e) {
				e.printStackTrace();
			}
			

			// Same rebuild as for layouts, for the distributor services.
			distributorMenu.removeAll();

			try {
				List<BundledService<TemplateDistributor>> templateDistributors = BundledService.getBundledServices(Activator.bundleContext, TemplateDistributor.class, null);
				for(BundledService<TemplateDistributor> templateDistributorService : templateDistributors) {
					TemplateDistributor templateDistributor = templateDistributorService.getServiceFromBundle();
					final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(templateDistributorService.getDisplayName(),
							false);
					this.templateDistributors.put(menuItem, templateDistributor);
					distributorMenu.add(menuItem);
					
					if(templateDistributor.equals(this.templateDistributor)) {
						menuItem.setSelected(true);
					}
					
					menuItem.addActionListener(this);
				}
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			} catch (BundleException e) {
				e.printStackTrace();
			}

		}
		
		
		// Called for both showing and hiding; hiding does no rebuild.
		super.setVisible(visible);
	}

	/**
	 * Each map is checked on its own. Picking a layout leaves the chosen distributor unchanged,
	 * and the reverse, so both choices persist across clicks.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (templateLayouts.containsKey(e.getSource())) {
			TemplateLayout templateLayout = templateLayouts.get(e
					.getSource());				
			this.templateLayout = templateLayout;
			mode = Mode.SELECTION;
		}
		if (templateDistributors.containsKey(e.getSource())) {
			TemplateDistributor templateDistributor = templateDistributors.get(e
					.getSource());				
			this.templateDistributor = templateDistributor;
			mode = Mode.SELECTION;
		}
		if (multiTemplateLayouts.containsKey(e.getSource())) {
			MultiTemplateLayout multiTemplateLayout = multiTemplateLayouts.get(e
					.getSource());				
			this.multiTemplateLayout = multiTemplateLayout;
			mode = Mode.SUBSETS;
		}
		if (multiTemplateDistributors.containsKey(e.getSource())) {
			MultiTemplateDistributor multiTemplateDistributor = multiTemplateDistributors.get(e
					.getSource());				
			this.multiTemplateDistributor = multiTemplateDistributor;
			mode = Mode.SUBSETS;
		}
	}
	
}
