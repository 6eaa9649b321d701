/*
 * Builds the graph view's tool bar from the tool and action generators listed in Activator. Each
 * tool gets a toggle button and each action a plain button, and both are wrapped in a MenuButton
 * with the action's popup menu. The bar observes the panel's oglToolManager and rebuilds itself on
 * each notification, and it also passes its own mouse events to that manager. Clicking a tool's
 * toggle button, or closing a tool's popup menu, makes that action the manager's selected tool.
 */
package org.seltarix.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.navigator.gui.swing.BorderToggleButton;
import org.navigator.gui.swing.menu.MenuButton;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.Activator;
import org.seltarix.gui.opengl.OGLGraphViewComponent;
import org.osgi.framework.BundleException;

public class OGLToolBar extends JToolBar implements ActionListener, Observer, PopupMenuListener {
	private static final long serialVersionUID = 1L;
	private OGLGraphViewComponent panel;
    
    public OGLToolBar(OGLGraphViewComponent panel) {
        super("Tools", JToolBar.HORIZONTAL);
        this.panel = panel;
        addMouseListener(panel.oglToolManager);
        panel.oglToolManager.addObserver(this);
        setFloatable(false);
        Insets insets = new Insets(0, 0, 0, 0);
        setMargin(insets);
        init ();
    }
    
    private void init () {
    	// The rebuild starts from empty because update calls this again on every manager
    	// notification.
    	removeAll();
    	for (BundledService<OGLToolGenerator> oglToolGenerator:Activator.tools) {
    		OGLTool tool = null;
			try {
				// Generators map to ready-made tool instances in oglToolMap. A generator whose
				// bundle lookup fails or that has no entry leaves tool null and is skipped.
				tool = panel.oglToolManager.oglToolMap.get(oglToolGenerator.getServiceFromBundle());
			} catch (BundleException e) {				
				e.printStackTrace();
			}
   	    	if (tool != null) {
   	    		addOGLTool(tool);
   	    	}    		
    	}
    	// Separates the tool group from the action group.
    	addSeparator(new Dimension (3,14));
    	for (BundledService<OGLActionGenerator> oglActionGenerator:Activator.actions) {
    		OGLAction action = null;
			try {
				action = panel.oglToolManager.oglActionList.get(oglActionGenerator.getServiceFromBundle());
			} catch (BundleException e) {				
				e.printStackTrace();
			}
   	    	if (action != null) {
   	    		addOGLAction(action);
   	    	}    		
    	}
    }

    public void addOGLTool (OGLAction action) {
        AbstractButton button = new BorderToggleButton(action);
        button.setHideActionText(true);
        button.addActionListener(this);
        JPopupMenu toolMenu = action.getMenu();
        if (toolMenu != null) {
        	toolMenu.addPopupMenuListener(this);
        }
        add(new MenuButton(button, toolMenu));
        assert (button!=null);
        // The first tool added is selected when none is yet, so a tool is selected once any has
        // been added.
        if (panel.oglToolManager.getSelectedTool() == null) {
        	panel.oglToolManager.setSelectedTool(action);
        }
    }

    public void addOGLAction (OGLAction action) {
        // A plain button rather than a toggle, so actionPerformed never treats an action as a
        // selectable tool.
        AbstractButton button = new JButton(action);
        assert (button!=null);
        button.setBorder(new EmptyBorder(1, 1, 1, 1));
        button.setHideActionText(true);
        button.addActionListener(this);
        add(new MenuButton(button, action.getMenu()));
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) event.getSource();
            // The button's action is the one that was passed to addOGLTool, so clicking it
            // switches the manager's selected tool.
            panel.oglToolManager.setSelectedTool(button.getAction());
        }
    }

	@Override
	public void update(Observable o, Object arg) {
		init ();
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Finds the MenuButton that owns the closing popup and selects its action, so choosing
		// from a tool's menu also activates that tool.
		for (int i=0; i<getComponentCount(); i++) {
			Component component = getComponent(i);
			if (component instanceof MenuButton) {
				MenuButton menuButton = (MenuButton) component;
				if (menuButton.equalsMenu((JPopupMenu)e.getSource()) && menuButton.getAction()!=null) {
					panel.oglToolManager.setSelectedTool(menuButton.getAction());
				}
			}
		}
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}	

}
