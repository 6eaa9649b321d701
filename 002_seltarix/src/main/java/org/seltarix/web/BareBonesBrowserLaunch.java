package org.seltarix.web;

import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Opens a web page in the system's browser: through the desktop where it can browse, else with
 * the xdg-open command. Characters a URI does not allow, such as spaces, are quoted first.
 */
public class BareBonesBrowserLaunch {

	public static void openURL(String url) {
		try {
			URL u = new URL(url);
			// The multi-argument constructor quotes illegal characters, so the path /a b becomes
			// /a%20b. getPort() gives -1 when there is no port, which URI reads as none.
			URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(uri);
			else
				Runtime.getRuntime().exec(new String[] { "xdg-open", uri.toASCIIString() });
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + e.getLocalizedMessage());
		}
	}
}
