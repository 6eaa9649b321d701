/*
 * Builds a GridBagLayout title row with one button per source of a MatrixFilter, and opens a new
 * window with that source's settings when one of the buttons is clicked. createTitleRow fills the
 * button-to-source map that actionPerformed uses to tell which source was clicked, so the row must
 * be built before any click can be handled.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.navigator.gui.swing.VerticalButtonUI;
import org.navigator.mapdb.OIDMapKey;

public class MatrixGrid implements ActionListener {
	MatrixFilter matrixFilter;

	public MatrixGrid(MatrixFilter matrixFilter){
		this.matrixFilter=matrixFilter;
	}

	/**
	 * Keyed by button identity, since JButton keeps Object equality, and filled only by
	 * createTitleRow.
	 */
	Map<JButton,OIDMapKey> attributeSettingButtons=new HashMap<JButton,OIDMapKey>();

	/**
	 * Adds one button per source, left to right, starting at the caller's c.gridx. c is changed in
	 * place, so afterwards gridx is one past the last column; for example, a start of 1 with three
	 * sources ends at 4.
	 */
	public void createTitleRow(JComponent contentPane,GridBagConstraints c){
		c.gridheight=1;
		c.gridwidth=1;

		for(OIDMapKey source:matrixFilter.sourceMap.keySet()){

			JButton button=new JButton(matrixFilter.getSourceName(source));
			button.setUI(new VerticalButtonUI(270));
			button.addActionListener(this);
			attributeSettingButtons.put(button, source);
			contentPane.add(button,c);
			c.gridx++;
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		JFrame frame=new JFrame();
		SourceMap sourceMap=null;
		Double valueStep=null;
		Double outputStep=null;

		// This is null for an event source that is not a title button, and then nothing is shown.
		OIDMapKey oidKey=this.attributeSettingButtons.get(arg0.getSource());
		if(oidKey!=null){
			sourceMap = matrixFilter.sourceMap.get(oidKey);
			valueStep=1D;
			outputStep=1D;

			// A map without bounds is first handed to findMinMax, so the settings panel is built
			// from a map the filter has prepared.
			if(sourceMap.isInitialized()==false){
				matrixFilter.findMinMax(oidKey,sourceMap);
			}

				JPanel contentPane=new SourceSettingPanel(sourceMap,valueStep,outputStep);
				frame.setContentPane(contentPane);
				frame.pack();
				frame.setVisible(true);
		}
	}

}
