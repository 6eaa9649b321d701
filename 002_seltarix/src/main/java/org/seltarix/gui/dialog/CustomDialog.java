package org.seltarix.gui.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.seltarix.AppFrame;

/**
 * A custom JDialog class.
 * 
 * It removes the boilerplate Java code to create a dialog with a single
 * button.
 * It is also possible to get whether the user clicked the button
 * by getActionPerformed().
 * 
 * Example for use:
 * 	JPanel panel;
 *	CustomDialog dialog = new CustomDialog(frame, "Name", panel, "OK");
 *	if (dialog.getActionPerformed() == Action.OK) {
 *		// do something
 *	}
 * 
 */
@SuppressWarnings("serial")
public class CustomDialog extends JDialog implements ActionListener {
	/**
	 * Type of actions performed by the user.
	 */
	public static enum Action {
		/**
		 * CANCEL is the default, so closing the window reports CANCEL. Only the button sets OK.
		 */
		CANCEL, OK
	}
	
	private JButton button;
	
	/**
	 * The action performed by the user.
	 */
	private Action	actionPerformed	= Action.CANCEL;
	
	/**
	 * Uses the application frame as owner.
	 */
	public CustomDialog(String title, JPanel content, String buttonString) {
		this(AppFrame.getInstance(), title, content, buttonString);
	}

	/**
	 * The content fills the top cell and takes all extra space, and the button sits below it at
	 * the trailing edge. The constructor returns only after the modal dialog is hidden or closed.
	 */
	public CustomDialog(Frame owner, String title, JPanel content, String buttonString) {
		super(owner, title);
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints c;
		c = new GridBagConstraints();
		c.weighty = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		contentPanel.add(content, c);
		c = new GridBagConstraints();
		c.gridy = 1;
		c.anchor = GridBagConstraints.LINE_END;
		c.insets = new Insets(5, 0, 0, 0);
		button = new JButton(buttonString);
		button.addActionListener(this);
		contentPanel.add(button, c);

		setContentPane(contentPanel);
		
		init();
	}
	
	/**
	 * Calculate the position and show the dialog.
	 */
	private void init() {
		pack();
		// calculate location - i.e. in the center
		setLocation(getOwner().getWidth() / 2 - getWidth() / 2, getOwner().getHeight() / 2
				- getHeight() / 2);
		// Sizes are read after pack() so the button has a real height. The extra 5 matches the
		// button's top inset.
		setMinimumSize(new Dimension(getContentPane().getMinimumSize().width, getContentPane()
				.getMinimumSize().height
				+ button.getHeight() + 5));
		setPreferredSize(new Dimension(getContentPane().getPreferredSize().width, getContentPane()
				.getPreferredSize().height
				+ button.getHeight() + 5));
		
		// show the dialog
		setModal(true);
		// Blocks here because the dialog is modal.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == button) {
			actionPerformed = Action.OK;
			this.setVisible(false);
		}
	}

	/**
	 * @return The action performed by the dialog (i.e. close button).
	 */
	public Action getActionPerformed() {
		return actionPerformed;
	}
}
