/*
 * Shows one check box and one color panel for each subset id, in a two-column grid. Any check box
 * or color change calls update, which copies each panel's current color into nodeColorCombo, keyed
 * by subset id.
 */
package org.seltarix.gui.tools;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.navigator.gui.swing.defaultbundle.ColorPanel;

public class SubsetPane extends JPanel implements ActionListener{
	
	HashMap<JCheckBox, Long> nodes;
	HashMap<Long, ColorPanel> colors;
	HashMap<Long, Color> nodeColorCombo;
	
	
	public SubsetPane(Collection<Long> node){
		super();
		
		this.nodes = new HashMap<JCheckBox, Long>();
		this.colors = new HashMap<Long, ColorPanel>();
		this.nodeColorCombo = new HashMap<Long, Color>();
		
		// Zero rows with two columns: the grid grows one row per check box and color panel pair.
		this.setLayout(new GridLayout(0,2));
		for(Long l : node){
			this.nodes.put(new JCheckBox(l.toString()), l);
			ColorPanel c = new ColorPanel(false);
			c.setColor(Color.GRAY);
			c.addActionListener(this);
			this.colors.put(l,c);
		}
		
		// Rows follow HashMap iteration over the check boxes, so their order need not match the
		// input collection.
		for(JCheckBox j : nodes.keySet()){
			j.addActionListener(this);
			this.add(j);
			this.add(colors.get(nodes.get(j)));
		}
	}

	/**
	 * Rebuilds the id-to-color map from the panels' current colors; ids whose panel was never
	 * changed get the gray set in the constructor.
	 */
	public void update() {
		for(Long l : this.colors.keySet()){
			Color c = this.colors.get(l).color;
			this.nodeColorCombo.put(l, c);
			this.colors.get(l).setColor(c);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.update();
	}

		
}
