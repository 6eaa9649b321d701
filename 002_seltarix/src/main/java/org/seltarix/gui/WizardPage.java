package org.seltarix.gui;

import javax.swing.JPanel;

/**
 * Base page; subclasses override the validity check and control refresh, and pageName is the card
 * key.
 */
public class WizardPage extends JPanel {

	// Wizard
	protected Wizard wizard;

	// Wizard page name
	public String pageName;

	// Instructions
	public String instructions;

	// Content panel
	public JPanel contentPanel;

	/*
	 * Method to check if page is valid or not
	 */
	public boolean isWizardPageValid() {

		// By default a page never blocks Next.
		return true;

	}

	/*
	 * Update page controls
	 */
	public void validateControls() {
	}

}
