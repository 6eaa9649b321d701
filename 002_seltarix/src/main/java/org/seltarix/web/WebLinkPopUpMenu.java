/*
 * Popup menu whose only entry is a WebLinkMenu, exposed through a public field.
 */
package org.seltarix.web;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.seltarix.gui.panel.FeatureOrganizerPanel;

public class WebLinkPopUpMenu extends JPopupMenu
{
	
	public WebLinkMenu webLinkMenu;
	
	public WebLinkPopUpMenu()
	{
		init();
	}
	
	public void init()
	{
		webLinkMenu = new WebLinkMenu();
		
		this.add(webLinkMenu);
	}
	
	/**
	 * The popup appears only over text fields, text areas and feature organizer panels; for any
	 * other component show does nothing.
	 */
	public void show(Component component, int x, int y)
	{
		if(component instanceof JTextField)
		{
			super.show(component, x, y);
		}
		if(component instanceof JTextArea)
		{
			super.show(component, x, y);
		}
		else if(component instanceof FeatureOrganizerPanel)
		{
			super.show(component, x, y);
		}
	}
	
}
