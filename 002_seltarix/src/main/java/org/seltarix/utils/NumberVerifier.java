/*
 * Swing input verifier that accepts text only if it parses as the configured number type and lies
 * within an inclusive range; on rejection it warns the user and writes the last accepted value
 * back into the field. Each accepted parse updates that remembered value, so the restore shows the
 * most recent good input, or the initial value if there was none.
 */
package org.seltarix.utils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.seltarix.AppFrame;

public class NumberVerifier extends InputVerifier
{
	private NumberType numberType;
	private double min;
	private double max;
	private double lastGoodValue;
	
	public enum NumberType
	{
		INTEGER,
		FLOAT,
		DOUBLE
	};
	
	public NumberVerifier(NumberType numberType, double min, double max,
						  double initValue)
	{
		this.numberType = numberType;
		this.min = min;
		this.max = max;
		lastGoodValue = initValue;
	}	
	
	/**
	 * Components other than text fields and text areas always pass.
	 */
	public boolean verify(JComponent input)
	{
		if(input instanceof JTextField)
			return verify((JTextField) input);
		else if(input instanceof JTextArea)
			return verify((JTextArea) input);
		else
			return true;
	}
	
	public boolean verify(JTextField input) 
	{
	    String string = input.getText();
	    // Blank or whitespace-only text is accepted and leaves the remembered value unchanged.
	    if (string.trim().length() == 0) 
	    	return true;
	    if (verify(string)) 
	    	return true;
	    else 
	    {
	    	displayError();
		    // The restored text follows the type, e.g. with last good value 5 an INTEGER verifier
		    // writes "5", while DOUBLE writes "5.0".
		    if(numberType == NumberType.DOUBLE)
		    	input.setText(Double.toString(lastGoodValue));
		    else if(numberType == NumberType.FLOAT)
			    input.setText(Float.toString((float) lastGoodValue));
		    else if(numberType == NumberType.INTEGER)
			    input.setText(Integer.toString((int) lastGoodValue));
	        // Returning false makes Swing keep focus in the field.
	        return false;
	    }
	    
	}
	
	private boolean verify(JTextArea input)
	{
	    String string = input.getText();
	    if (string.trim().length() == 0) 
	    	return true;
	    if (verify(string)) 
	    	return true;
	    else 
	    {
	    	displayError();
		    if(numberType == NumberType.DOUBLE)
		    	input.setText(Double.toString(lastGoodValue));
		    else if(numberType == NumberType.FLOAT)
		    	input.setText(Float.toString((float) lastGoodValue));
		    else if(numberType == NumberType.INTEGER)
		    	input.setText(Integer.toString((int) lastGoodValue));
		    return false;
		}
	}
	
	private static void displayError()
	{
		JOptionPane.showMessageDialog(AppFrame.getInstance(),
				"Please input a valid number", "Invalid Input",
				JOptionPane.WARNING_MESSAGE);
	}
	
	public boolean verify(String input)
	{
	    double value = 0;
	    
	    if(numberType == NumberType.INTEGER)
	    {
		    try 
		    {
		        value = Integer.parseInt(input);
		    } catch (NumberFormatException nfe) 
		    {
		        return false;
		    }
	    }
	    else if(numberType == NumberType.FLOAT)
	    {
		    try 
		    {
		        value = Float.parseFloat(input);
		    } catch (NumberFormatException nfe) 
		    {
		        return false;
		    }
	    }
	    else if(numberType == NumberType.DOUBLE)
	    {
		    try 
		    {
		        value = Double.parseDouble(input);
		    } catch (NumberFormatException nfe) 
		    {
		        return false;
		    }
	    }		    

	    // Bounds are inclusive: with min 0 and max 10, "10" is accepted and becomes the remembered
	    // value, while "12" parses but fails here. Under INTEGER, "3.5" already fails at parseInt.
	    if(value <= max && value >= min)
	    {
	    	lastGoodValue = value;
	    	return true;
	    }
	    else
	    	return false;
	}
}
