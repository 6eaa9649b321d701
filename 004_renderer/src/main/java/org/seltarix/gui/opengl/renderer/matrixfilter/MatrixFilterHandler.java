/*
 * Reads and writes a MatrixFilter's source ranges and its choice of source for each parameter as
 * tab-separated text; subclasses supply the filter instance and handle the setting lines. The
 * marker lines SOURCE_MAP and PARAMETER_SOURCE_MAP split the stream into sections, and loadData
 * handles each line according to the current section.
 */
package org.seltarix.gui.opengl.renderer.matrixfilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;

import org.navigator.graph.data.DataHandler;
import org.navigator.mapdb.OIDMapKey;

public abstract class MatrixFilterHandler<K extends MatrixFilter> implements DataHandler<K> {
    
	/**
	 * Marker lines that switch loadData's section; any line equal to one of them switches
	 * sections, even among the settings.
	 */
	public static final String sourceMap = "SOURCE_MAP",
    		parameterSourceMap = "PARAMETER_SOURCE_MAP";


	protected enum ReadMode { SETTINGS, SOURCE_MAP, PARAMETER_SOURCE_MAP };
	
	/**
	 * Gets a new instance of the <code>MatrixFilter</code> which this handler loads.
	 */
	protected abstract K getInstance(); 
	
	protected abstract void readSettingLine(String line, K matrixFilter);

	@Override
	public K loadData(InputStream inputStream) {

		K matrixFilter = getInstance();
		
	    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
	    String line;
	    
	    // Lines before the first marker are passed to readSettingLine.
	    ReadMode mode = ReadMode.SETTINGS;
 
	    try {
	      for (line = in.readLine(); line != null; line = in.readLine()) { 
	    	  
	    	  if (line.equals(sourceMap)) 
	    		  mode = ReadMode.SOURCE_MAP;
	    	  
	    	  else if (line.equals(parameterSourceMap)) 
	    		  mode = ReadMode.PARAMETER_SOURCE_MAP;
	    	  
	    	  else if (mode == ReadMode.SETTINGS) 
	    		  readSettingLine(line, matrixFilter);
	    		  
	    	  else if (mode == ReadMode.SOURCE_MAP) {
	    		  // The first two columns build the key and the whole row goes to SourceMap.read,
	    		  // so at least three columns are expected.
	    		  String[] column = line.split("\t");
	    		  
	    		  assert(column.length>2);
	    		  
	    		  OIDMapKey source = OIDMapKey.getOIDMapKey(Arrays.copyOf(column, 2));
	    		  
	    		  SourceMap sourceMap = SourceMap.read(column);



	    		  matrixFilter.sourceMap.put(source, sourceMap);
	    		  
	    		  // Rebuilds the key from the same columns and asserts that it finds the entry
	    		  // just stored, so keys parsed from equal text must be equal and hash the same.
	    		  OIDMapKey source2 = OIDMapKey.getOIDMapKey(Arrays.copyOf(column, 2));
	    		  assert(matrixFilter.sourceMap.get(source2)!=null):"Source "+source + "("+source.hashCode()+")";
	    		  
	    	  } else if (mode == ReadMode.PARAMETER_SOURCE_MAP) {
	    		  String[] column = line.split("\t");
	    		  OIDMapKey source = OIDMapKey.getOIDMapKey(Arrays.copyOf(column, 2));
	    		  // The third column is the parameter number; text that is not a number throws
	    		  // NumberFormatException, which the IOException handler does not catch.
	    		  matrixFilter.parameterSourceMap.put(Short.valueOf(column[2]), source);
	    	  }
	      }
	    } catch (IOException e) {e.printStackTrace();}	  

		// On a read error the stack trace is printed and the filter built so far is returned.
		return matrixFilter;
		
	}
	
	
	public void saveData(PrintWriter out, MatrixFilter data) throws Exception {
		
		out.println(sourceMap);		
		for (Map.Entry<OIDMapKey,SourceMap> mapping : data.sourceMap.entrySet())
			if (mapping.getValue().isInitialized()) {
				assert(mapping.getValue().minimumInput!=null);
				assert(mapping.getValue().maximumInput!=null);
				out.print(mapping.getKey());
				out.print("\t");
				out.print(data.getSourceClass(mapping.getKey()).getName());
				out.print("\t");
				out.print(mapping.getValue().write());
				out.println();
			}
				
		out.println(parameterSourceMap);
		for (Map.Entry<Short,OIDMapKey> mapping : data.parameterSourceMap.entrySet())
			if (mapping.getValue()!=null) {
				out.print(mapping.getValue());
				out.print("\t");
				out.println(mapping.getKey());
			}

		out.flush();
		
	}

}
