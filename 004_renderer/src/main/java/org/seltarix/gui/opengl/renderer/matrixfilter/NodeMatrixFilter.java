/*
 * Links sources to node drawing parameters identified by short codes, and turns each mapped value
 * into the value a renderer uses. Width, height and highlight size are scaled by per-filter maxima
 * that are held in three spinners; the other supported codes pass the mapped value through as a
 * float. A spinner change updates its maximum and asks the parent to refresh that parameter.
 * paintLegend draws axis scales for width and height, labeled with the input bounds of their
 * sources. Edges are not handled: supportsEdgeAttributes and isFiltered give false for them, and
 * getEdgeParameterSet gives null.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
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
import org.navigator.mapdb.OIDMapKey;
import org.seltarix.renderer.node.NodeFilter;

public class NodeMatrixFilter extends MatrixFilter implements NodeFilter, ObservableGraphBoundObject,GraphObserver,ChangeListener {
	private JSpinner widthSpinner;
	private JSpinner heightSpinner;
	private JSpinner highlightSizeSpinner;
	/**
	 * The three maxima start at 50 and are the factors getValue multiplies by. The handler writes
	 * and reads these fields directly.
	 */
	protected int maxHeight=50;
	protected int maxWidth=50;
	protected int maxHighlightSize=50;

	{
		
		// The initializer runs after the field initializers above, so each spinner starts at its
		// maximum's value of 50; if it were moved above those fields, the spinners would start at
		// 0. Values cannot go below 0 and change in steps of 1.
		widthSpinner=new JSpinner(new SpinnerNumberModel(maxWidth,0,Integer.MAX_VALUE,1));
		widthSpinner.addChangeListener(this);
		heightSpinner=new JSpinner(new SpinnerNumberModel(maxHeight,0,Integer.MAX_VALUE,1));
		heightSpinner.addChangeListener(this);
		highlightSizeSpinner=new JSpinner(new SpinnerNumberModel(maxHighlightSize,0,Integer.MAX_VALUE,1));
		highlightSizeSpinner.addChangeListener(this);

		// 1 = width, 0 = height, 10 = highlight size
		targets.add((short)1);
		// Adds the ten codes this filter can drive to the inherited targets. getNodeParameterSet
		// and getValue handle the same ten.
		targets.add((short)0);
		targets.add((short)12);
		targets.add((short)10);
		targets.add((short)7);
		targets.add((short)8);
		targets.add((short)9);
		targets.add((short)2);
		targets.add((short)3);
		targets.add((short)4);
	}


	public NodeMatrixFilter(){
	}

	@Override
	public boolean supportsNodeAttributes() {
		return true;
	}

	@Override
	public boolean supportsEdgeAttributes() {
		return false;
	}
	
	/**
	 * Returns the codes among the ten that currently have a source in parameterSourceMap, in
	 * ascending order because of the TreeSet; with only width and highlight size mapped, it
	 * returns {1, 10}. The assert runs only when assertions are enabled.
	 */
	public Set<Short> getNodeParameterSet() {
		Set<Short> output=new TreeSet<Short>();
		assert targets!=null;

		if(parameterSourceMap.get((short)1)!=null){
			output.add((short)1);
		}
		if(parameterSourceMap.get((short)0)!=null){
			output.add((short)0);
		}
		if(parameterSourceMap.get((short)12)!=null){
			output.add((short)12);
		}
		if(parameterSourceMap.get((short)10)!=null){
			output.add((short)10);
		}
		if(parameterSourceMap.get((short)7)!=null){
			output.add((short)7);
		}
		if(parameterSourceMap.get((short)8)!=null){
			output.add((short)8);
		}
		if(parameterSourceMap.get((short)9)!=null){
			output.add((short)9);
		}
		if(parameterSourceMap.get((short)2)!=null){
			output.add((short)2);
		}
		if(parameterSourceMap.get((short)3)!=null){
			output.add((short)3);
		}
		if(parameterSourceMap.get((short)4)!=null){
			output.add((short)4);
		}
		return output;
	}

	public Set<Short> getEdgeParameterSet() {
		return null;
	}

	/**
	 * A node attribute counts as filtered exactly when a source is mapped to its code.
	 */
	public boolean isFiltered(boolean nodes, short attributeType) {
		if(nodes==true){
			if(parameterSourceMap.get(attributeType)!=null){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public Object getValue(Short attributeType, Double mappedValue) {
		// Codes 0, 1 and 10 give an int: the maximum times the mapped value, truncated toward
		// zero, so maxHeight 50 and 0.37 give 18 (from 18.5). The other listed codes give the
		// mapped value as a float, and any other code gives null. Switching on a Short unboxes it,
		// so a null attributeType throws NullPointerException.
		switch(attributeType){
		case 0:{
			return new Double(maxHeight*mappedValue.doubleValue()).intValue();
		}case 1:{
			return new Double(maxWidth*mappedValue.doubleValue()).intValue();
		}case 10:{
			return new Double(maxHighlightSize*mappedValue.doubleValue()).intValue();
		}case 2:
			case 3:
				case 4:
					case 7:
						case 8:
							case 9:
								case 12:
		{
			return mappedValue.floatValue();
		}
		}
		return null;
	}

	@Override
	public Container getContainer(short attributeType) {
		JPanel container=null;
		// Only the three scaled codes get a panel, which matches isContainerEnabled; every other
		// code returns null. The same spinner instance is reused each time, and adding a Swing
		// component to a new panel removes it from its previous one.
		switch(attributeType){
		case 0:{
			container=new JPanel();
			container.add(heightSpinner);
			break;
		}
		case 1:{
			container=new JPanel();
			container.add(widthSpinner);
			break;
		}
		case 10:{
			container=new JPanel();
			container.add(highlightSizeSpinner);
			break;
		}
		}
		return container;
	}

	@Override
	public boolean isContainerEnabled(short attributeType) {
		if(attributeType==1 ||
				attributeType==0 ||
				attributeType==10){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		// Keeps the maxima in step with the spinners and has the parent renderer take the new size.
		if(arg0.getSource()==heightSpinner){
			// The cast holds because an int-based SpinnerNumberModel yields Integer values.
			maxHeight=(Integer)heightSpinner.getValue();
			parent.updateFilterValues((short)0);
		}else if(arg0.getSource()==widthSpinner){
			maxWidth=(Integer)widthSpinner.getValue();
			parent.updateFilterValues((short)1);
		}else if(arg0.getSource()==highlightSizeSpinner){
			maxHighlightSize=(Integer)highlightSizeSpinner.getValue();
			parent.updateFilterValues((short)10);
		}

	}

	public void deleteParent(String name, Data child) {
	}


	
	/**
	 * Draws an axis from xOffset to xOffset plus maximumValue times upscaleFactor, with ticks
	 * pointing up: 8 px at the ends and the middle, 6 px at the quarters. The labels sit one font
	 * size below the axis, centred on the end ticks. With maximumValue 50 and a factor of 1, the
	 * ticks fall at offsets 0, 12, 25, 37 and 50.
	 */
	public void paintHorizontalScale(Graphics2D g2d,float upscaleFactor,int xOffset,int yOffset,int maximumValue,String minimumInput,String maximumInput){
		Font scaleFont=g2d.getFont();
		Rectangle2D minimumStringRectangle=scaleFont.getStringBounds(minimumInput, g2d.getFontRenderContext());
		Rectangle2D maximumStringRectangle=scaleFont.getStringBounds(maximumInput, g2d.getFontRenderContext());

		int maximumInputX=new Double(maximumValue*upscaleFactor).intValue();
		
		g2d.drawString(minimumInput,new Double(xOffset-minimumStringRectangle.getWidth()/2).intValue(), yOffset+scaleFont.getSize());
		g2d.drawString(maximumInput, xOffset+new Double(maximumInputX-maximumStringRectangle.getWidth()/2).intValue(), yOffset+scaleFont.getSize());

		g2d.drawLine(xOffset, yOffset, xOffset, yOffset-8);//minimum tick
		
		g2d.drawLine((int)(xOffset+maximumInputX*.25), yOffset, (int)(xOffset+maximumInputX*.25), yOffset-6);//25% tick
		g2d.drawLine((int)(xOffset+maximumInputX*.50), yOffset, (int)(xOffset+maximumInputX*.50), yOffset-8);//50% tick
		g2d.drawLine((int)(xOffset+maximumInputX*.75), yOffset, (int)(xOffset+maximumInputX*.75), yOffset-6);//75% tick
		
		g2d.drawLine(xOffset+maximumInputX, yOffset, xOffset+maximumInputX, yOffset-8);//maximum input tick

		//axis line
		g2d.drawLine(xOffset, yOffset, xOffset+maximumInputX, yOffset);

	}

	/**
	 * Draws the same scale upward from yOffset, because screen y grows downward. Here the ticks
	 * point right, and the labels are right-aligned 2 px left of the axis and shifted down by half
	 * the font size.
	 */
	public void paintVerticalScale(Graphics2D g2d,float upscaleFactor,int xOffset,int yOffset,int maximumValue,String minimumInput,String maximumInput){
		Font scaleFont=g2d.getFont();
		Rectangle2D minimumStringRectangle=scaleFont.getStringBounds(minimumInput, g2d.getFontRenderContext());
		Rectangle2D maximumStringRectangle=scaleFont.getStringBounds(maximumInput, g2d.getFontRenderContext());

		int maximumInputX=new Double(maximumValue*upscaleFactor).intValue();
		
		g2d.drawString(minimumInput,new Double(xOffset-(minimumStringRectangle.getWidth()+2)).intValue(), yOffset+scaleFont.getSize()/2);
		g2d.drawString(maximumInput, new Double(xOffset-(maximumStringRectangle.getWidth()+2)).intValue(), yOffset+ -maximumInputX+scaleFont.getSize()/2);

		g2d.drawLine(xOffset, yOffset, xOffset+8, yOffset);//minimum tick

		g2d.drawLine(xOffset,(int)(yOffset-maximumInputX*.25), xOffset+6, (int)(yOffset-maximumInputX*.25));//25% tick
		g2d.drawLine(xOffset,(int)(yOffset-maximumInputX*.50), xOffset+8, (int)(yOffset-maximumInputX*.50));//50% tick
		g2d.drawLine(xOffset,(int)(yOffset-maximumInputX*.75), xOffset+6, (int)(yOffset-maximumInputX*.75));//75% tick
		
		g2d.drawLine(xOffset,yOffset-maximumInputX, xOffset+8, yOffset+ -maximumInputX);//maximum input tick

		g2d.drawLine(xOffset, yOffset, xOffset, yOffset+ -maximumInputX);
	}


	
	/**
	 * The left margin is the width of "Highlight Size", which leaves room for the labels. When
	 * height is mapped, the origin moves down by maxHeight plus 7, so maxHeight 50 puts the origin
	 * at y 57 and the top of the axis at y 7; a width axis on its own sits at y 7. When both are
	 * drawn they share the origin and form a corner. Each axis that is drawn needs its source's
	 * SourceMap to have both bounds set, because toString is called on them.
	 */
	public void paintLegend(Graphics2D g2d) {
		Font legendFont=new Font("Arial",0,11);
		g2d.setFont(legendFont);

		Rectangle2D maximumStringRectangle=legendFont.getStringBounds(
				"Highlight Size", g2d.getFontRenderContext());

		float upscaleFactor=1F;

		int xOffset=new Double(maximumStringRectangle.getWidth()).intValue();
		int yOffset=0;
		
		System.out.println("Height filtered="+isFiltered(true, (short)0));
		
		if(isFiltered(true,(short)1)==true && isFiltered(true,(short)0)==true){
			
			OIDMapKey heightSourceKey=parameterSourceMap.get((short)0);
			SourceMap heightMap=sourceMap.get(heightSourceKey);

			yOffset+=new Double(maxHeight*upscaleFactor).intValue()+7;;
			paintVerticalScale(g2d, upscaleFactor, xOffset, yOffset, maxHeight,heightMap.minimumInput.toString(),heightMap.maximumInput.toString());

			OIDMapKey widthSourceKey=parameterSourceMap.get((short)1);
			SourceMap widthMap=sourceMap.get(widthSourceKey);

			paintHorizontalScale(g2d, upscaleFactor, xOffset, yOffset, maxWidth,widthMap.minimumInput.toString(),widthMap.maximumInput.toString());
		}else if(isFiltered(true,(short)0)==true){
			OIDMapKey heightSourceKey=parameterSourceMap.get((short)0);
			SourceMap heightMap=sourceMap.get(heightSourceKey);
			yOffset+=new Double(maxHeight*upscaleFactor).intValue()+7;
			paintVerticalScale(g2d, upscaleFactor, xOffset, yOffset, maxHeight,heightMap.minimumInput.toString(),heightMap.maximumInput.toString());
		}else if(isFiltered(true,(short)1)==true){
			OIDMapKey widthSourceKey=parameterSourceMap.get((short)1);
			SourceMap widthMap=sourceMap.get(widthSourceKey);

			yOffset+=7;
			paintHorizontalScale(g2d, upscaleFactor, xOffset, yOffset, maxWidth,widthMap.minimumInput.toString(),widthMap.maximumInput.toString());
		}
	}

	/**
	 * The size is fixed and does not depend on the maxima.
	 */
	public Dimension getLegendSize() {
		return new Dimension(200,200);
	}

}
