/*
 * Stand-in for the host platform, which is absent: the scopes to choose from, the selection first.
 */
package org.navigator.gui.swing.defaultbundle;

import javax.swing.DefaultComboBoxModel;

public class ScopeListComboBoxModel extends DefaultComboBoxModel<Scope> {
	private static final long serialVersionUID = 1L;

	public ScopeListComboBoxModel() {
		super(Scope.values());
	}
}
