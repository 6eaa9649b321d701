/*
 * Callbacks the wizard fires for Done, Cancel and every Back or Next click.
 */
package org.seltarix.gui;

public interface WizardListener {

	public void done();
	public void cancel();
	public void pageChanged(int pageIndex);
	
}
