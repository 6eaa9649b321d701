/*
 * Methods PrimitiveTablePanel calls to edit a feature's value list and its primary index.
 */
package org.seltarix.feature.legacy;

import java.util.Vector;

public interface TableEditableFeature {
	public Vector getValues();
	public short getPrimaryIndex();
	public void setPrimaryIndex(short index);
	public void setValue(int index, Object value);
	public void addNewValue();
	public void removeValue(int index);
		
	public boolean getEditable();
}
