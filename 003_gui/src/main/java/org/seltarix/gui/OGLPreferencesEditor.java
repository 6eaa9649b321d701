/*
 * Supplies the OpenGL preference page and static accessors for OpenGL settings stored under
 * Activator.oglPreferences. getComponent builds four tabs. Three are list exchangers that move
 * bundled services of renderer factories, tools and actions between available lists and the
 * selected lists held in Activator; the fourth is a hot key panel. Each setting lives in its own
 * child node named by a key constant, and boolean values sit under VALUE. Setters flush that node
 * at once and print, rather than throw, a BackingStoreException. Getters fall back to defaults:
 * true for both flags, gray for the selection color and red for the temporary selection color.
 */
package org.seltarix.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.navigator.gui.swing.BundledServiceListCellRenderer;
import org.navigator.gui.swing.ColorPreferencesAdapter;
import org.navigator.gui.swing.panel.ListExchanger;
import org.navigator.gui.swing.preferences.PreferenceEditor;
import org.navigator.osgi.AllBundledServiceList;
import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.Activator;
import org.seltarix.gui.opengl.OGLRenderLayerFactory;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;

public class OGLPreferencesEditor implements PreferenceEditor {
	public final static String USE_SMOOTHING = "USE_SMOOTHING";
	public final static String SELECTION_COLOR = "SELECTION_COLOR";
	public final static String TEMPORARY_SELECTION_COLOR = "TEMPORARY_SELECTION_COLOR";	
	public final static String USE_BLENDING = "USE_BLENDING";
	/**
	 * Key inside each boolean setting's node under which the value string is kept.
	 */
	public final static String VALUE = "VALUE";

	Bundle bundle;

	public Component getComponent () {
		JTabbedPane tabbedPane = new JTabbedPane();

		// The left list shows every registered OGLRenderLayerFactory service, and
		// Activator.defaultFactories fills the Selected Renderers side.
		tabbedPane.addTab("Default Renderers", 
				new ListExchanger<BundledService<OGLRenderLayerFactory>> (
				        new AllBundledServiceList (
				        		Activator.bundleContext,
				        		OGLRenderLayerFactory.class),
				        	Activator.defaultFactories,
				        	"Available Renderers", "Selected Renderers", 
				        	new BundledServiceListCellRenderer ()
				        	)
				        );

		tabbedPane.addTab("Tools", 
				new ListExchanger<BundledService<OGLToolGenerator>> (
						new AllBundledServiceList (
								Activator.bundleContext,
								OGLToolGenerator.class),
								Activator.tools,
								"Available Tools", "Selected Tools",
								new BundledServiceListCellRenderer ()
								)		
				);				
		
		tabbedPane.addTab("Actions", 
				new ListExchanger<BundledService<OGLActionGenerator>> (
						new AllBundledServiceList (
								Activator.bundleContext,
								OGLActionGenerator.class),
								Activator.actions,
								"Available Actions", "Selected Actions",
								new BundledServiceListCellRenderer ()
						)		
		);				
		
		
		tabbedPane.addTab("HotKeys", keyPanel());
        

        return tabbedPane;
	}

	/**
	 * Builds a grid with header labels in row 0. Row 1 holds one KeySettingPanel for tool
	 * generators using Activator.toolKeys and one for action generators using
	 * Activator.actionKeys.
	 */
	public JPanel keyPanel () {
		JPanel output = new JPanel ();
		output.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints ();
		c.gridx = 0;
		c.gridy = 0;
		output.add(new JLabel ("Tools"), c);
		c.gridx = 1;
		output.add(new JLabel ("Buttons"));

		c.gridx = 0;
		c.gridy = 1;		
		output.add(new KeySettingPanel (OGLToolGenerator.class, Activator.toolKeys), c);
		c.gridx = 1;
		output.add(new KeySettingPanel (OGLActionGenerator.class, Activator.actionKeys), c);

		return output;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public String getName() {
		return "OpenGL";
	}

	public static void setUseBlending (boolean useBlending) {
		try {
			Activator.oglPreferences.node(USE_BLENDING).put(VALUE, Boolean.toString(useBlending));
			Activator.oglPreferences.node(USE_BLENDING).flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}	

	public static boolean useBlending () {
		// A missing value yields "true", so blending is on until it is set otherwise.
		// Boolean.valueOf reads any text other than true, ignoring case, as false.
		String value = Activator.oglPreferences.node(OGLPreferencesEditor.USE_BLENDING).get(OGLPreferencesEditor.VALUE, Boolean.toString(true));
		return Boolean.valueOf(value);
	}

	public static void setUseSmoothing (boolean useSmoothing) {
		try {
			Activator.oglPreferences.node(USE_SMOOTHING).put(VALUE, Boolean.toString(useSmoothing));
			Activator.oglPreferences.node(USE_SMOOTHING).flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean useSmoothing () {
		// Same rule as useBlending: smoothing defaults to on and any stored text other than true
		// reads as false.
		String value = Activator.oglPreferences.node(OGLPreferencesEditor.USE_SMOOTHING).get(OGLPreferencesEditor.VALUE, Boolean.toString(true));
		return Boolean.valueOf(value);
	}
	
	
	public static void setSelectionColor (Color newColor) {
		// A null color is ignored and the stored color stays as it was.
		if (newColor != null) {
			ColorPreferencesAdapter.COLOR_PREFERENCES_ADAPTOR.toPreferences(newColor, Activator.oglPreferences.node(SELECTION_COLOR));
			try {
				Activator.oglPreferences.node(OGLPreferencesEditor.SELECTION_COLOR).flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}

	public static Color getSelectionColor () {
		Color color = ColorPreferencesAdapter.COLOR_PREFERENCES_ADAPTOR.fromPreferences(Activator.oglPreferences.node(SELECTION_COLOR));
		// When no color is stored yet, gray is written into the node, without a flush, and
		// returned.
		if (color == null) {		
			ColorPreferencesAdapter.COLOR_PREFERENCES_ADAPTOR.toPreferences(Color.gray, Activator.oglPreferences.node(SELECTION_COLOR));
			return Color.gray;
		} else {
			return color;
		}
	}

	public static void setTemporarySelectionColor(Color newColor) {
		if (newColor != null) {
			ColorPreferencesAdapter.COLOR_PREFERENCES_ADAPTOR.toPreferences(newColor, Activator.oglPreferences.node(TEMPORARY_SELECTION_COLOR));
			try {
				Activator.oglPreferences.node(TEMPORARY_SELECTION_COLOR).flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
	}

	public static Color getTemporarySelectionColor () {
		Color color = ColorPreferencesAdapter.COLOR_PREFERENCES_ADAPTOR.fromPreferences(Activator.oglPreferences.node(TEMPORARY_SELECTION_COLOR));
		// When no color is stored yet, red is written into the node, without a flush, and
		// returned, mirroring getSelectionColor.
		if (color == null) {		
			ColorPreferencesAdapter.COLOR_PREFERENCES_ADAPTOR.toPreferences(Color.red, Activator.oglPreferences.node(TEMPORARY_SELECTION_COLOR));
			return Color.red;
		} else {
			return color;
		}
	}

}
