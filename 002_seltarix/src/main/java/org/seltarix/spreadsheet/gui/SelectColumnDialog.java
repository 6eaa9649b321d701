package org.seltarix.spreadsheet.gui;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Modal dialog choosing a text column and the delimiter that splits its values, as
 * {@link GroupListAnalysisDialog} does. It is valid only when isInputOk() is true.
 */
public class SelectColumnDialog extends GroupListAnalysisDialog {

	/**
	 * Declares no members of its own; the column names go unchanged to the superclass.
	 */
	public SelectColumnDialog(JFrame parent, String title, Vector<String> stringColumns) {
		super(parent, title, stringColumns);
	}
}
