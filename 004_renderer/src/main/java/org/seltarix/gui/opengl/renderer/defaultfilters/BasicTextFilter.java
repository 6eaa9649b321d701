/*
 * A filter with a selectable text target that chooses node parameter codes. Most of its Filter and
 * bound-object methods return null or false, and its legend only sets a font and reports a 1x1
 * size.
 */
package org.seltarix.gui.opengl.renderer.defaultfilters;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

import org.navigator.boundobject.DataCollectionBoundObject;
import org.navigator.boundobject.ObservableGraphBoundObject;
import org.navigator.dex.ObservableGraph;
import org.navigator.graph.data.DataCollection;
import org.seltarix.renderer.filter.Filter;

public class BasicTextFilter implements Filter, ObservableGraphBoundObject, DataCollectionBoundObject {

	/**
	 * Each target picks its own codes in getNodeParameterSet: SHAPE gives 5, COLOR gives 2, 3 and
	 * 4, and HIGHLIGHT_COLOR gives 7, 8 and 9.
	 */
	public enum BasicTextFilterTarget {
		SHAPE, COLOR, HIGHLIGHT_COLOR,
	};

	BasicTextFilterTarget target;

	@Override
	public Set<Short> getNodeParameterSet() {
		Set<Short> output = new HashSet<Short>();
		switch (target) {
		case SHAPE: {
			output.add((short) 5);
			break;
		}
		case COLOR: {
			output.add((short) 2);
			output.add((short) 3);
			output.add((short) 4);
			break;
		}
		case HIGHLIGHT_COLOR: {
			output.add((short) 7);
			output.add((short) 8);
			output.add((short) 9);
			break;
		}
		}
		return null;
	}

	@Override
	public Set<Short> getEdgeParameterSet() {
		return null;
	}

	@Override
	public Object getParameter(boolean isNode, short parameter, int objectIndex) {
		return null;
	}

	@Override
	public boolean isFiltered(boolean isNode, short parameter) {
		return false;
	}

	@Override
	public void paintLegend(Graphics2D g2d) {
		// Nothing is drawn, so the only effect is that later drawing on the same Graphics2D uses
		// this 11-point plain font.
		Font font = new Font("Arial", Font.PLAIN, 11);
		g2d.setFont(font);
	}

	@Override
	public Dimension getLegendSize() {
		return new Dimension(1, 1);
	}

	@Override
	public Component getComponent() {
		return null;
	}

	@Override
	public void setDataCollection(DataCollection dataCollection) {

	}

	@Override
	public DataCollection getDataCollection() {
		return null;
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {

	}

	@Override
	public ObservableGraph getObservableGraph() {
		return null;
	}
}
