/*
 * Holds one row of a source-selection matrix for a single parameter: one radio button per source
 * of the filter, laid out along a GridBagLayout row. actionPerformed keeps at most one button
 * selected by hand, and it reports every click to the registered ChangeListeners with the row
 * itself as the event source.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.mapdb.OIDMapKey;

public class MatrixRow implements ActionListener{
	public List<SourceRadioButton> attributeButtons;
	protected short parameter;
	protected MatrixFilterControlPanel matrixFilterControlPanel;
	public JButton targetSettingsButton;

	/**
	 * A source whose button cannot be built is skipped after its stack trace is printed, so the
	 * list can hold fewer buttons than the map has keys.
	 */
	public MatrixRow(MatrixFilterControlPanel matrixFilter,short parameter){
		this.matrixFilterControlPanel=matrixFilter;
		this.parameter=parameter;
		targetSettingsButton=new JButton(matrixFilter.matrixFilter.parent.getParameterName(parameter));
		this.attributeButtons = new ArrayList<SourceRadioButton>();
		for(OIDMapKey source:matrixFilter.matrixFilter.sourceMap.keySet()){
			try{
				final SourceRadioButton button=new SourceRadioButton(source,matrixFilter.matrixFilter.getSourceName(source));
				attributeButtons.add(button);
				button.addActionListener(this);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Only the radio buttons are placed here; targetSettingsButton is left to the caller. c.gridx
	 * advances once per button.
	 */
	public void createRow(JComponent contentPane,GridBagConstraints c){
		c.anchor=GridBagConstraints.LINE_START;
		c.gridheight = 1;
		c.gridwidth = 1;

		for(SourceRadioButton source:attributeButtons){
			contentPane.add(source,c);
			c.gridx++;
		}

	}

	List<ChangeListener> changeListeners=new ArrayList<ChangeListener>();
	public void addChangeListener(ChangeListener changeListener){
		changeListeners.add(changeListener);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		assert e.getSource() instanceof SourceRadioButton;
		SourceRadioButton selectedButton=(SourceRadioButton)e.getSource();

		//all other buttons turn off
		if(selectedButton.isSelected()==true){
			for(SourceRadioButton button:attributeButtons){
				if(button!=selectedButton){
					button.setSelected(false);
				}
			}
		}

		//notify listeners
		for(ChangeListener changeListener:changeListeners){
			changeListener.stateChanged(new ChangeEvent(this));
		}
	}
}
