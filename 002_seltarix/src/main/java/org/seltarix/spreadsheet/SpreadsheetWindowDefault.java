/*
 * Gives a spreadsheet window with no graph linkage: it passes its arguments to SpreadsheetWindow
 * unchanged and turns annotation loading and both selection transfers into no-ops.
 */
package org.seltarix.spreadsheet;

import java.util.Vector;

import org.seltarix.gui.opengl.OGLGraphPanel;

@SuppressWarnings("serial")
public class SpreadsheetWindowDefault extends SpreadsheetWindow {

	public SpreadsheetWindowDefault(OGLGraphPanel p, String title,
			Vector<Vector<Object>> data, Vector<String> columnHeader) {
		super(p, title, data, columnHeader);
		
	}

	/**
	 * Greys out the annotation, info box, highlighting and selection-transfer menu items, matching
	 * the empty overrides below.
	 */
	@Override
	protected void featuresOption() {
		loadAnnotations.setEnabled(false);
		popupInfoBox.setEnabled(false);
		previewHighlighting.setEnabled(false);
		addToSelection.setEnabled(false);
		addToSpreadsheetSelection.setEnabled(false);
		replaceSSwithNWKselection.setEnabled(false);
		replaceWithSelection.setEnabled(false);
		
	}

	@Override
	protected void loadAnnotations() {}

	@Override
	protected void selectOnGraph() {}

	@Override
	protected void selectOnSpreadsheet() {}

}
