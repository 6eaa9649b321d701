/*
 * Builds a Swing panel for a MatrixFilter with one row per target parameter: a label, a button
 * that opens that parameter's settings window, and a MatrixRow of source radio buttons. Choosing a
 * radio button writes that source into the filter's parameterSourceMap and asks the parent
 * renderer to refresh. The filter passes each of its own update calls on to this panel, which
 * rebuilds itself each time while the graph is open.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.dex.GraphObserver;
import org.navigator.gui.swing.SwingFrame;
import org.navigator.gui.swing.frame.SwingFrameBoundObject;
import org.navigator.mapdb.OIDMapKey;

public class MatrixFilterControlPanel extends JPanel implements ChangeListener, ActionListener, SwingFrameBoundObject, GraphObserver {
	
	/**
	 * Settings windows for each target, kept in the same index order as targetButton and
	 * filterRow, and created only on the first click.
	 */
	private JFrame[] frame;
	private JButton[] targetButton;
	private MatrixRow[] filterRow;
	MatrixFilter matrixFilter;
	MatrixGrid matrixGrid;
	
	public MatrixFilterControlPanel(MatrixFilter matrixFilter) {
		this.matrixFilter = matrixFilter; 
		// The filter's graph must already be set, so setObservableGraph has to run before the
		// panel is first requested.
		assert(matrixFilter.getObservableGraph()!=null);
		init();
	}
	
	
	private void init() {
		
		// Clears the earlier rows so that each call rebuilds the panel instead of adding to it;
		// the arrays below are also recreated, which drops any windows opened before.
		removeAll();
		
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		assert(this.getLayout() instanceof GridBagLayout);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		matrixGrid = new MatrixGrid(matrixFilter);
		
		matrixGrid.createTitleRow(this, c);
		
		targetButton = new JButton[matrixFilter.targets.size()];
		filterRow = new MatrixRow[matrixFilter.targets.size()];
		frame = new JFrame[matrixFilter.targets.size()];
		
		int index = 0;
		
		for (Short parameter : matrixFilter.targets) {
		
			c.gridy++;
			c.gridx=0;
			add(new JLabel(matrixFilter.parent.getParameterName(parameter)),c);

			c.gridx=1;

			frame[index] = null;
			
			targetButton[index] = new JButton("*");
			targetButton[index].setEnabled(matrixFilter.isContainerEnabled(parameter));
			targetButton[index].addActionListener(this);
			add(targetButton[index],c);
			
			c.gridx=2;
			
			filterRow[index] = new MatrixRow(this,parameter);

			filterRow[index].createRow(this, c);
			
			// Preselects the radio button whose source matches the one stored for this parameter.
			OIDMapKey source = matrixFilter.parameterSourceMap.get(parameter);
			for (SourceRadioButton attributeButton : filterRow[index].attributeButtons)
				if (attributeButton.source.equals(source))
					attributeButton.setSelected(true);
				
			filterRow[index].addChangeListener(this);

			index++;
		}
		
		revalidate();
		repaint();
	}




	@Override
	public void stateChanged(ChangeEvent e) {
		for (int i=0; i<filterRow.length; i++)
			if (e.getSource()==filterRow[i]) {
				// Clears the parameter's source first, so it stays null when no button is
				// selected; the parent renderer's objects and values are refreshed once for each
				// button checked, whether or not it is selected.
				matrixFilter.parameterSourceMap.put(filterRow[i].parameter, null);
				for (SourceRadioButton button : filterRow[i].attributeButtons)
					if (button.isSelected()) {
						matrixFilter.parameterSourceMap.put(filterRow[i].parameter, button.source);
						matrixFilter.parent.updateFilterObjects();
						matrixFilter.parent.updateFilterValues();
					}
					else {
						matrixFilter.parent.updateFilterObjects();
						matrixFilter.parent.updateFilterValues();
					}
			}
		

	}


	@Override
	public void actionPerformed(ActionEvent arg0) {
		for (int i=0; i<targetButton.length; i++) 
			if (arg0.getSource()==targetButton[i]) {
				// The window is built once from the filter's container for that parameter and
				// reused on later clicks.
				if (frame[i]==null) {
					frame[i] = new JFrame(matrixFilter.parent.getParameterName(filterRow[i].parameter));
					frame[i].setContentPane(matrixFilter.getContainer(filterRow[i].parameter));
					frame[i].pack();
				}
				frame[i].setVisible(true);
				
			}

				
	}
	
	private SwingFrame swingFrame;
	
	@Override
	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		this.swingFrame = guiFrame;
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Rebuilds only while the graph is open.
		if (!matrixFilter.graph.isClosed())
			init();
	}




}
