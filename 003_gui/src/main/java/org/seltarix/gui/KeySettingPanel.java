/*
 * Editing panel for shortcut characters. Each registered service of serviceClass gets one grid row
 * with its name, a button showing its current character and a Clear button. Typing a key while the
 * button has focus replaces that service's entry in keyEntryList, and Clear removes the entry.
 * After either change, updateButtons discards all components and rebuilds the grid, so map and
 * clearMap describe the buttons currently shown.
 */
package org.seltarix.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.navigator.osgi.BundledService;
import org.seltarix.gui.opengl.Activator;
import org.osgi.framework.InvalidSyntaxException;

/**
 * J Panel that allows user to set shortcut keys for different Bundle Services
 *
 * @param <K> service type the shortcuts select
 */
public class KeySettingPanel<K> extends JPanel implements KeyListener, ActionListener {
	Class<K> serviceClass;
	KeyEntryList<K> keyEntryList;
	/**
	 * Give the service behind a key button (map) or a Clear button (clearMap); both maps are
	 * replaced on every rebuild.
	 */
	Map<JButton, BundledService<K>> map;
	Map<JButton, BundledService<K>> clearMap;
	
	public KeySettingPanel(Class<K> serviceClass, KeyEntryList<K> keyEntryList) {
		this.serviceClass = serviceClass;
		this.keyEntryList = keyEntryList;
		setLayout(new GridBagLayout());
		updateButtons();
	}
	
	/**
	 * Column 0 holds the label, column 1 the key button and column 2 Clear, and gridy advances
	 * once per service. A service without an entry shows a blank button text.
	 */
	private void updateButtons() {
		removeAll();
		map = new HashMap<JButton, BundledService<K>>();
		clearMap = new HashMap<JButton, BundledService<K>>();
		List<BundledService<K>> list = null;
		try {
			list = BundledService.getBundledServices(Activator.bundleContext, serviceClass, null);
		}
		catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		for (BundledService<K> service: list) {
			c.gridx = 0;
			add(new JLabel(service.getDisplayName()), c);
			c.gridx = 1;
			JButton button = new JButton();
			KeyEntry<K> keyEntry = keyEntryList.get(service);
			if (keyEntry != null) {
				button.setText(keyEntry.key+"");
			}
			else {
				button.setText(" ");
			}
			button.setToolTipText("Click and Press Key to Set Shortcut");
			map.put(button, service);
			button.addKeyListener(this);
			add(button, c);
			JButton clearButton = new JButton("Clear");
			clearButton.addActionListener(this);
			c.gridx = 2;
			clearMap.put(clearButton, service);
			add(clearButton, c);
			c.gridy++;
		}
		validate();
		repaint();
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void keyTyped(KeyEvent event) {
		System.out.println("KeyTyped: "+event.getKeyChar() + " Source: "+event.getSource());
		// The character is stored upper-case, so typing a or A both set 'A'. The service's old
		// entry is removed before the new one is added, so it is not kept beside it.
		char c = Character.toUpperCase(event.getKeyChar());
		BundledService<K> service = map.get(event.getSource());
		KeyEntry<K> keyEntry = keyEntryList.get(service);
		keyEntryList.remove(keyEntry);
		keyEntryList.add(new KeyEntry<K>(c, service));
		updateButtons();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		BundledService<K> service = clearMap.get(event.getSource());
		KeyEntry<K> keyEntry = keyEntryList.get(service);
		keyEntryList.remove(keyEntry);
		updateButtons();
	}
}
