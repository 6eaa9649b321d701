/*
 * Stand-in for the host platform, which is absent: the key of the data of a class in a collection;
 * with several, the user picks one from a list.
 */
package org.navigator.gui.swing.dialog;

import java.util.Map;

import javax.swing.JOptionPane;

import org.navigator.graph.data.DataCollection;

public class DataListDialog {
	/** Null when the collection holds no data of the class or the user cancels. */
	public static String getGraphData(DataCollection dataCollection, Class<?> dataClass) {
		Map<String, ?> data = dataCollection.getData(dataClass);
		if (data.size() <= 1)
			return data.isEmpty() ? null : data.keySet().iterator().next();
		Object[] keys = data.keySet().toArray();
		return (String) JOptionPane.showInputDialog(null, "Choose the " + dataClass.getSimpleName(), "Data",
				JOptionPane.QUESTION_MESSAGE, null, keys, keys[0]);
	}
}
