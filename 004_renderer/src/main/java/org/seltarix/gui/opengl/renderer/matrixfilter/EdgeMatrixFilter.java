/*
 * Maps data values onto five edge parameter codes, building on the inherited targets,
 * parameterSourceMap and parent. getEdgeParameterSet reports only the codes that have a source
 * mapped. getValue turns a mapped double into the output type for that code: code 0 becomes an
 * integer width scaled by maxWidth, and the other codes become floats. A spinner shown only for
 * code 0 edits maxWidth, then asks the parent to recompute that code's values.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.dex.GraphObserver;
import org.navigator.graph.data.Data;
import org.seltarix.renderer.edge.EdgeFilter;

/**
 * 边类型的matrix filter。
 * 
 * 
 */
public class EdgeMatrixFilter extends MatrixFilter implements EdgeFilter, ObservableGraphBoundObject, GraphObserver,
		ChangeListener {

	private JSpinner widthSpinner;

	protected int maxWidth = 10;

	public EdgeMatrixFilter() {
		// The spinner starts at the current maxWidth of 10, with a minimum of 1 and a step of 1.
		// The model is built from int arguments, so its values are Integer objects, which
		// stateChanged relies on when it casts.
		widthSpinner = new JSpinner(new SpinnerNumberModel(maxWidth, 1, Integer.MAX_VALUE, 1));
		widthSpinner.addChangeListener(this);

		// These five codes are the same ones getEdgeParameterSet checks and getValue converts.
		targets.add((short) 0);
		targets.add((short) 6);
		targets.add((short) 1);
		targets.add((short) 2);
		targets.add((short) 3);
	}

	public void deleteParent(String parentName, Data parentData) {

	}

	@Override
	public Set<Short> getNodeParameterSet() {
		return null;
	}

	@Override
	public Set<Short> getEdgeParameterSet() {
		// A TreeSet returns the codes in ascending order, so the result reads 0, 1, 2, 3, 6 even
		// though 6 is checked second.
		Set<Short> output = new TreeSet<Short>();

		assert this.targets != null;

		if (parameterSourceMap.get((short) 0) != null) {
			output.add((short) 0);
		}
		if (parameterSourceMap.get((short) 6) != null) {
			output.add((short) 6);
		}
		if (parameterSourceMap.get((short) 1) != null) {
			output.add((short) 1);
		}
		if (parameterSourceMap.get((short) 2) != null) {
			output.add((short) 2);
		}
		if (parameterSourceMap.get((short) 3) != null) {
			output.add((short) 3);
		}

		return output;
	}

	@Override
	public Object getValue(Short target, Double afterMappedValue) {
		switch (target) {

		case 0:
			// The product is truncated and then one is added. With maxWidth 10, a mapped value of
			// 0.35 gives 3.5, then 3, then 4. A value of 0 gives 1, and a value of 1.0 gives 11.
			return new Double(maxWidth * afterMappedValue.doubleValue()).intValue() + 1;

		case 1: {
			return afterMappedValue.floatValue();
		}
		case 2: {
			return afterMappedValue.floatValue();
		}

		case 3: {
			return afterMappedValue.floatValue();
		}

		case 6: {
			return afterMappedValue.floatValue();
		}
		}

		// Any code outside the five converted above yields null.
		return null;
	}

	@Override
	public boolean supportsNodeAttributes() {
		return false;
	}

	@Override
	public boolean supportsEdgeAttributes() {
		return true;
	}

	@Override
	public Container getContainer(short type) {
		// Only code 0 gets a panel. The same spinner instance is reused, and a Swing component has
		// a single parent, so a new panel takes the spinner away from any earlier one.
		JPanel panel = null;

		switch (type) {
		case 0: {
			panel = new JPanel();
			panel.add(widthSpinner);
			break;
		}
		}
		return panel;
	}

	@Override
	public boolean isContainerEnabled(short parameter) {
		if (parameter == 0)
			return true;
		return false;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == widthSpinner) {
			// The parent must already be set when the user edits the spinner. Only code 0 is
			// recomputed, because maxWidth affects no other code.
			maxWidth = (Integer) widthSpinner.getValue();
			parent.updateFilterValues((short) 0);
		}
	}

	@Override
	public void paintLegend(Graphics2D g2d) {
		Font font = new Font("Arial", Font.PLAIN, 11);
		g2d.setFont(font);
	}

	@Override
	public Dimension getLegendSize() {
		return new Dimension(1, 1);
	}
}
