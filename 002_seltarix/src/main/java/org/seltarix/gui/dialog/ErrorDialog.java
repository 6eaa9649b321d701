package org.seltarix.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog showing a message split over centred labels, one per line, with an OK button. The
 * message is also written to standard error.
 */
public class ErrorDialog extends JDialog implements ActionListener {
	private JButton ack = new JButton("OK");
	private JFrame parent;
	private JPanel center, south;
	private Vector<JLabel> labels;

	private int lines = 2;
	private static final int lineLength = 75;

	public ErrorDialog(JFrame owner, String message, String title) {
		super(owner, title, true);
		System.err.println(message);
		parent = owner;
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		ack.addActionListener(this);
		format(message);

		center = new JPanel(new GridLayout(labels.size(), 1));
		while (!labels.isEmpty())
			center.add((JLabel) labels.remove(0));
		getContentPane().add(center, BorderLayout.CENTER);

		south = new JPanel(new FlowLayout());
		south.add(ack);
		getContentPane().add(south, BorderLayout.SOUTH);

		pack();
		Dimension dim1 = parent.getSize();
		Point pos1 = parent.getLocation();
		// Centred horizontally on the owner. Vertically it is raised by the full dialog height
		// rather than half.
		setLocation((int) pos1.getX() + (dim1.width / 2) - (getWidth() / 2),
				(int) pos1.getY() + (dim1.height / 2) - (getHeight()));
	}

	public ErrorDialog(JFrame owner, String message) {
		this(owner, message, "Error Dialog");
	}

	/**
	 * Display the error message.
	 * 
	 * @param owner
	 *            The frame which displays the dialog.
	 * @param message
	 *            The error message to display.
	 */
	public static void show(JFrame owner, String message) {
		ErrorDialog d = new ErrorDialog(owner, message);
		d.setVisible(true);
	}

	/**
	 * Display the error message.
	 * 
	 * @param owner
	 *            The frame which displays the dialog.
	 * @param message
	 *            The error message to display.
	 * @param title
	 *            The dialog title.
	 */
	public static void show(JFrame owner, String message, String title) {
		ErrorDialog d = new ErrorDialog(owner, message, title);
		d.setVisible(true);
	}

	/**
	 * Closes the dialog when the OK button is pressed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ack) {
			close();
		}
	}

	/**
	 * Shared by the OK button and the window-close listener.
	 */
	private void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Splits the message into labels of about lineLength chars, breaking at spaces.
	 * 
	 * @param message
	 *            The message to split.
	 */
	private void format(String message) {
		// Example with lineLength 75: for a 100-char message with spaces at indices 70 and 80, the
		// last space lies past 75. The first label therefore takes chars 0..80, including that
		// space, and the remaining 19 chars form the second label. A word longer than 75 chars
		// with no space stays on one label.
		labels = new Vector<JLabel>();
		while (message.length() > 0) {
			lines++;
			// If there is a space after the first lineLength chars
			if (message.lastIndexOf(' ') > lineLength) {
				int strLength = Math.min(lineLength, message.length());
				labels.add(new JLabel(message.substring(0,
						message.indexOf(' ', strLength) + 1),
						SwingConstants.CENTER));
				message = message.substring(
						message.indexOf(' ', strLength) + 1,
						message.length());
			} else {
				// Every space lies at or before index 75 here, so the break falls at the last one.
				if (message.length() > lineLength && message.lastIndexOf(' ') >= 0) {
					labels.add(new JLabel(message.substring(0,
							message.lastIndexOf(' ') + 1), SwingConstants.CENTER));
					message = message.substring(message.lastIndexOf(' ') + 1,
							message.length());
				} else {
					labels.add(new JLabel(message, SwingConstants.CENTER));
					message = "";
				}
			}
		}
	}
}
