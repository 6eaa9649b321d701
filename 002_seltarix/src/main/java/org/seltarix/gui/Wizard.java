/*
 * A Swing panel that steps through pages shown with a CardLayout. A list of page names on the left
 * has the current one in bold, the page's instructions sit above, and Back, Next, Done and Cancel
 * sit below. Pages are appended with addWizardPage, which links each page back to this wizard, and
 * their order is the navigation order. Every button click may move pageIndex and switch the card,
 * notifies the optional WizardListener, then calls validateControls. validateControls redraws the
 * index, lets the page update itself and sets which buttons are enabled, and it needs a page to
 * exist at pageIndex.
 */
package org.seltarix.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class Wizard extends JPanel implements ActionListener {

	// Controls
	public JButton backButton = new JButton("Back");
	public JButton nextButton = new JButton("Next");
	public JButton doneButton = new JButton("Done");
	public JButton cancelButton = new JButton("Cancel");

	// Pages
	private Vector<WizardPage> pages;
	/**
	 * pages and pagesPanel must hold the same pages: pageIndex indexes pages, and each page's
	 * pageName is the card key used to show it.
	 */
	private CardLayout cardLayout = new CardLayout();
	private JPanel pagesPanel = new JPanel(cardLayout);

	// Index and instruction labels
	private JLabel pageInstructionLabel = new JLabel();
	private JLabel pageIndexLabel = new JLabel();
	/**
	 * Starts at 0, matching the first card added, which CardLayout shows by default.
	 */
	private int pageIndex = 0;

	// Wizard listener
	private WizardListener wizardListener = null;

	/*
	 * Public constructor
	 */
	public Wizard() {
		super();

		// Set button alignment and listener
		backButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		backButton.addActionListener(this);
		nextButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		nextButton.addActionListener(this);
		doneButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		doneButton.addActionListener(this);
		cancelButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
		cancelButton.addActionListener(this);

		pages = new Vector<WizardPage>();

		// Set layout
		this.setLayout(new BorderLayout());

		// Add the index panel
		pageIndexLabel.setVerticalAlignment(SwingConstants.TOP);
		pageIndexLabel.setOpaque(true);
		pageIndexLabel.setBorder(BorderFactory.createCompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(10, 10, 10, 10)));
		pageIndexLabel.setBackground(Color.WHITE);
		this.add(pageIndexLabel, BorderLayout.WEST);

		// Add the content panel
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
		contentPanel.add(pageInstructionLabel, BorderLayout.NORTH);
		contentPanel.add(pagesPanel, BorderLayout.CENTER);

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.LINE_AXIS));
		controlPanel.add(Box.createHorizontalGlue());
		controlPanel.add(backButton);
		controlPanel.add(nextButton);
		controlPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		controlPanel.add(doneButton);
		controlPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		controlPanel.add(cancelButton);

		contentPanel.add(controlPanel, BorderLayout.SOUTH);

		this.add(contentPanel, BorderLayout.CENTER);

	}

	/*
	 * Get Page index
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/*
	 * Set wizard listener
	 */
	public void setWizardListener(WizardListener wizardListener) {
		this.wizardListener = wizardListener;
	}

	/*
	 * Add wizard page
	 */
	public void addWizardPage(WizardPage page) {

		pages.add(page);
		// The pageName field serves as the CardLayout constraint, so it must be set before the
		// page is added.
		page.wizard = this;

		pagesPanel.add(page, page.pageName);

	}

	/*
	 * Remove wizard page
	 */
	public void removeWizardPage(WizardPage page) {

		pages.remove(page);
		page.wizard = null;
		pagesPanel.remove(page);

	}

	/*
	 * Action performed handler
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == backButton) {

			// On the first page, Back leaves the index unchanged, but the listener is still told
			// the current index.
			if (pageIndex > 0) {

				pageIndex--;

				// Show relevant page
				WizardPage page = pages.get(pageIndex);
				cardLayout.show(pagesPanel, page.pageName);

			}

			if (wizardListener != null)
				wizardListener.pageChanged(pageIndex);

		}

		else if (e.getSource() == nextButton) {

			// Next stops at the last page; with 3 pages the index moves 0, 1, 2 and then stays at
			// 2.
			if (pageIndex < pages.size() - 1) {

				pageIndex++;

				// Show relevant page
				WizardPage page = pages.get(pageIndex);
				cardLayout.show(pagesPanel, page.pageName);

			}

			if (wizardListener != null)
				wizardListener.pageChanged(pageIndex);

		}

		else if (e.getSource() == doneButton) {

			if (wizardListener != null)
				wizardListener.done();

		}

		else if (e.getSource() == cancelButton) {

			if (wizardListener != null)
				wizardListener.cancel();

		}

		// Runs after every button, including Done and Cancel.
		validateControls();

	}

	/*
	 * Set index text
	 */
	public void setIndexText() {

		// Builds HTML with one page name per line and the current page in bold; the names are
		// inserted as they are.
		String indexText = "<html><body>";

		int pageCount = 0;

		for (WizardPage page : pages) {

			if (pageCount == pageIndex) {

				indexText += "<b>" + page.pageName + "</b><br>";

			} else {

				indexText += page.pageName + "<br>";

			}

			pageCount++;

		}

		indexText += "</body></html>";

		pageIndexLabel.setText(indexText);

	}

	/*
	 * Validate controls based on page index
	 */
	public void validateControls() {

		// Set index text
		setIndexText();

		// Throws if pages is empty or pageIndex is out of range.
		WizardPage page = pages.get(pageIndex);

		// Validate page controls
		page.validateControls();

		// Set page instruction text
		pageInstructionLabel.setText(page.instructions);

		// First page
		if (pageIndex == 0) {

			// The first-page check comes before the last-page check, so a wizard with one page has
			// Back and Done disabled, and Next follows the page's validity even though it cannot
			// advance.
			backButton.setEnabled(false);
			nextButton.setEnabled(page.isWizardPageValid());
			doneButton.setEnabled(false);

		}

		// Last page
		else if (pageIndex == pages.size() - 1) {

			backButton.setEnabled(true);
			// On the last page Done is enabled whatever isWizardPageValid returns.
			nextButton.setEnabled(false);
			doneButton.setEnabled(true);

		}

		// Intermediate pages
		else {

			backButton.setEnabled(true);
			nextButton.setEnabled(page.isWizardPageValid());
			doneButton.setEnabled(false);

		}

	}

}
