package org.seltarix.gui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.seltarix.Constant;

/**
 * This is a gui class
 * display the about information
 */
public class AboutFrame extends JFrame implements ActionListener {

	private JPanel jContentPane = null;
	private JPanel jPanel = null;  
	private JButton moreInfo = null;  
	private JTextPane jTextPane = null;  
	/**
	 * Set in getJPanel and read by the anonymous panel's paintComponent on every repaint.
	 */
	private Image img = null;
	private JScrollPane jScrollPane = null;  
	private JTextPane jTextPane1 = null;

	/**
	 * This is the default constructor
	 */
	public AboutFrame() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Closing disposes only this window instead of ending the application.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setName("aboutFrame");
		this.setContentPane(getJContentPane());
		this.pack();
		// Overrides whatever size pack computed, giving the window a fixed 446 by 394 size.
		this.setSize(446, 394);
		this.setResizable(false);
		this.setTitle("About NAViGaTOR");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With no layout manager, each child appears only where its own setBounds places it. A
			// child added without bounds would have zero size and not show.
			jContentPane.setLayout(null);
			jContentPane.add(getJPanel(), null);
			jContentPane.add(getMoreInfo(), null);
			jContentPane.add(getJTextPane(), null);
			jContentPane.add(getJScrollPane(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
		    // The image may finish loading after the first paint. Passing the panel as the
		    // observer in drawImage lets it repaint once more image data arrives.
		    img = java.awt.Toolkit.getDefaultToolkit().getImage
		        (getClass().getResource("/icon-higherRes.jpg"));
			
			jPanel = new JPanel(new GridBagLayout()) {
			    @Override
			    public void paintComponent(Graphics g) {
			        super.paintComponent(g);
			        if (img != null) {
			        	
			            // Stretches the image to the panel's current size, so it fills all 122 by
			            // 122 pixels whatever its own proportions.
			            int height = getSize().height;
			            int width = getSize().width;
			            g.drawImage(img, 0, 0, width, height, this);
			        } else {
			            System.out.println("image is null");
			        }
			    }
			};

			int x0 = 2;
			int y0 = 2;
			// Width and height are offset by the origin, so 2 + 120 gives 122. The panel then
			// spans x and y 2 to 124.
			int w0 = x0 + 120;
			int h0 = y0 + 120;
			jPanel.setBounds(x0,y0,w0,h0);
		}
		return jPanel;
	}

	/**
	 * This method initializes moreInfo
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getMoreInfo() {
		if (moreInfo == null) {
			moreInfo = new JButton();
			int x0 = 13;
			// Placed at y 139, below the image panel, which ends at y 124.
			int y0 = 139;
			int w0 = 89;
			int h0 = 23;
			moreInfo.setBounds(x0,y0,w0,h0);
			moreInfo.setText("More Info");
			moreInfo.addActionListener(this);
		}
		return moreInfo;
	}

	/**
	 * This method initializes jTextPane
	 * 
	 * @return javax.swing.JTextPane
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			int x0 = 132;
			int y0 = 26;
			int w0 = 304;
			int h0 = 96;
			jTextPane.setBounds(x0,y0,w0,h0);
			jTextPane.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			jTextPane.setText("Network Analysis, Visualization, & Graphing TORonto (NAViGaTOR)\n(C) Copyright Example Lab, 2003-" + Constant.DATE_YYYY + ". All rights reserved. (http://navigator.example/)\nVersion " + "2.2.1");

			// Disabling stops editing and selection, and the text is drawn in the disabled colour.
			jTextPane.setEnabled(false);
		}
		return jTextPane;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Acts only on the button, even though this frame is the listener for the whole window.
		if (e.getSource() == moreInfo) {
			javax.swing.JOptionPane.showMessageDialog(this, "For documentation see http://navigator.example/", "Documentation", javax.swing.JOptionPane.PLAIN_MESSAGE);
		}
	}
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			int x0 = 130;
			int y0 = 123;
			int w0 = 306;
			int h0 = 189;
			jScrollPane.setBounds(x0,y0,w0,h0);
			// The license text sits in the viewport, so text longer than 189 pixels scrolls
			// instead of being cut off.
			jScrollPane.setViewportView(getJTextPane1());
		}
		return jScrollPane;
	}
	/**
	 * This method initializes jTextPane1	
	 * 	
	 * @return javax.swing.JTextPane	
	 */
	private JTextPane getJTextPane1() {
		if (jTextPane1 == null) {
			jTextPane1 = new JTextPane();
			// Read-only but still enabled, so unlike the upper text pane its text can be selected
			// and copied.
			jTextPane1.setEditable(false);
			jTextPane1.setText("Terms of download and use: All downloads and use of the code are subject to the following terms: Permission to use, copy, and modify this software and its documentation is hereby granted to all academic and not-for-profit institutions without fee, provided that name of organization and author appear in all copies of the software and related documentation. Under these conditions, the permission to modify and distribute or to make extended versions of the  software is explicitly granted to non-profit organizations. \n  This software and its documentation is provided \"AS-IS\" and without any warranty of any kind. In no event shall Example Foundation or the authors be liable for any consequential damage of any kind, or any damages resulting from the use of this software. This software was written in Java and requires Java Runtime Environment (JRE) 5.0 (1.5.0) or later.");
		}
		return jTextPane1;
	}

}
