/*
 * Submenu listing the web links for either a feature or a single string. Each update rebuilds the
 * items and a table from display name to link; clicking an item looks its text up in that table
 * and opens the address built from whichever source was last set.
 */
package org.seltarix.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.seltarix.AppFrame;
import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureSettings;

public class WebLinkMenu extends JMenu implements ActionListener
{
	Hashtable<String, WebLink> webLinks;
	String singleString;
	Feature feature;
	
	public WebLinkMenu()
	{
		webLinks = new Hashtable<String, WebLink>();
	}
	
	public void update(String menuName, Feature feature)
	{
		this.feature = feature;
		singleString = null;
		
		setText(menuName);
		
		AppFrame parent = AppFrame.getInstance();
		// Links for a feature come from the application frame, keyed by the short name in the
		// feature's settings.
		FeatureSettings settings  = Feature.getFeatureSettings(feature);
		System.out.println("Feature short name: " + settings.shortName);
		Vector<WebLink> webLinkList =
			parent.webLinks.get(settings.shortName);
		update(webLinkList);
	}
	
	public void update(Vector<WebLink> webLinkList)
	{
		
		removeAll();
		// A null list leaves the menu empty and keeps the previous name table.
		if(webLinkList != null)
		{
			webLinks = new Hashtable<String, WebLink>();
			for(WebLink webLink : webLinkList)
			{
				// Links sharing a display name produce separate items, but both resolve to the
				// last one put in the table.
				webLinks.put(webLink.getShortDisplayName(), webLink);
				JMenuItem webLinkMenuItem = 
					new JMenuItem(webLink.getShortDisplayName());
				webLinkMenuItem.addActionListener(this);
				add(webLinkMenuItem);
			}
		}
	}
	
	public void singleStringUpdate(String menuName, String singleString)
	{
		feature = null;
		
		this.singleString = singleString;
		
		setText(menuName);
		
		webLinks = new Hashtable<String, WebLink>();

		AppFrame parent = AppFrame.getInstance();
		
		update(parent.singleStringWebLinks);
	}

	public void actionPerformed(ActionEvent e)
	{
		JMenuItem menuItem = (JMenuItem)e.getSource();
		
		// The string wins when set; each update method clears the other field, so only one source
		// applies at a time.
		if(singleString != null)
		{
			WebLink webLink = webLinks.get(menuItem.getText());
			BareBonesBrowserLaunch.openURL(webLink.getURL(singleString));
		}
		else if(feature != null)
		{
			WebLink webLink = webLinks.get(menuItem.getText());
			BareBonesBrowserLaunch.openURL(webLink.getURL(feature));
		}
	}
}
