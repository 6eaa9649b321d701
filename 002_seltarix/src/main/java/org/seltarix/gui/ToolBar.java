/*
 * A floatable Swing tool bar for the parent frame, with three bordered panels: mutually exclusive
 * tool toggles, one-shot buttons that re-lay out the current panel's selected nodes, and zoom
 * buttons. Clicks go through actionPerformed. It either sets the frame's tool or acts on the
 * current OpenGL graph panel, then refreshes the frame's tool menu. update works in the other
 * direction and selects the toggle that matches the frame's current tool. paint switches each
 * panel between a column and a row to follow the bar's orientation.
 */
package org.seltarix.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.layout.NetworkLayoutUtils;

public class ToolBar extends JToolBar implements ActionListener {

	// Controls
	public JToggleButton selectButton;
	/**
	 * Each toggle stands for one tool object held by the parent frame, and update matches them by
	 * identity against getTool().
	 */
	public JToggleButton lassoButton;
	public JToggleButton moveButton;
	public JToggleButton rotateButton;
	public JToggleButton scaleButton;
	public JToggleButton panButton;
	public JToggleButton bezierButton;
	public JToggleButton hotboxButton;
	public JToggleButton nodeSelectorButton;
	/**
	 * Plain buttons that run a single action on the current panel when clicked; they belong to no
	 * button group and hold no selected state.
	 */
	private JButton linearButton;
	private JButton verticalButton;
	private JButton horizontalButton;
	private JButton circularButton;
	private JButton concentricButton;
	private JButton zoomInButton;
	private JButton zoomOutButton;

	// Components
	JPanel toolPanel = new JPanel();
	/**
	 * The panels are kept as fields so that paint can replace their layouts whenever the
	 * orientation changes.
	 */
	JPanel buttonPanel = new JPanel();
	JPanel zoomPanel = new JPanel();

	// Parent Frame
	private AppFrame parentFrame;

	/*
	 * Public constructor
	 */
	public ToolBar(AppFrame parent) {

		// Call base class constructor with label and vertical orientation
		super("Tools", SwingConstants.VERTICAL);

		// A floatable bar can be dragged off and docked on another edge, which can change its
		// orientation; paint handles that case.
		setFloatable(true);

		// One zero-margin Insets object is reused for the bar and for every button, so the icons
		// sit flush against their borders.
		Insets insets = new Insets(0, 0, 0, 0);

		setMargin(insets);

		// Set up tool panel
		toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.PAGE_AXIS));
		toolPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		// Create button group
		ButtonGroup toolGroup = new ButtonGroup();

		// Each toggle takes its icon and tooltip from the matching tool on the parent, so those
		// tool fields must already exist when this constructor runs; adding the toggle to
		// toolGroup makes selecting it deselect the others.
		selectButton = new JToggleButton(parent.selectionTool.getIcon());
		selectButton.setMargin(insets);
		selectButton.addActionListener(this);
		selectButton.setToolTipText(parent.selectionTool.toolTipString());
		toolGroup.add(selectButton);
		toolPanel.add(selectButton);

		lassoButton = new JToggleButton(parent.lassoTool.getIcon());
		lassoButton.setMargin(insets);
		lassoButton.addActionListener(this);
		lassoButton.setToolTipText(parent.lassoTool.toolTipString());
		toolGroup.add(lassoButton);
		toolPanel.add(lassoButton);

		moveButton = new JToggleButton(parent.moveTool.getIcon());
		moveButton.setMargin(insets);
		moveButton.addActionListener(this);
		moveButton.setToolTipText(parent.moveTool.toolTipString());
		toolGroup.add(moveButton);
		toolPanel.add(moveButton);

		rotateButton = new JToggleButton(parent.rotateTool.getIcon());
		rotateButton.setMargin(insets);
		rotateButton.addActionListener(this);
		rotateButton.setToolTipText(parent.rotateTool.toolTipString());
		toolGroup.add(rotateButton);
		toolPanel.add(rotateButton);

		scaleButton = new JToggleButton(parent.scaleTool.getIcon());
		scaleButton.setMargin(insets);
		scaleButton.addActionListener(this);
		scaleButton.setToolTipText(parent.scaleTool.toolTipString());
		toolGroup.add(scaleButton);
		toolPanel.add(scaleButton);

		panButton = new JToggleButton(parent.panAndZoomTool.getIcon());
		panButton.setMargin(insets);
		panButton.addActionListener(this);
		panButton.setToolTipText(parent.panAndZoomTool.toolTipString());
		toolGroup.add(panButton);
		toolPanel.add(panButton);

		bezierButton = new JToggleButton(parent.bezierTool.getIcon());
		bezierButton.setMargin(insets);
		bezierButton.addActionListener(this);
		bezierButton.setToolTipText(parent.bezierTool.toolTipString());
		toolGroup.add(bezierButton);
		toolPanel.add(bezierButton);

		hotboxButton = new JToggleButton(parent.hotboxTool.getIcon());
		hotboxButton.setMargin(insets);
		hotboxButton.addActionListener(this);
		hotboxButton.setToolTipText(parent.hotboxTool.toolTipString());
		toolGroup.add(hotboxButton);
		toolPanel.add(hotboxButton);

		nodeSelectorButton = new JToggleButton(parent.nodeSelectorTool.getIcon());
		nodeSelectorButton.setMargin(insets);
		nodeSelectorButton.addActionListener(this);
		nodeSelectorButton.setToolTipText(parent.nodeSelectorTool.toolTipString());
		toolGroup.add(nodeSelectorButton);
		toolPanel.add(nodeSelectorButton);

		// The panels go onto the bar in the order tools, layout buttons, zoom, with a separator
		// between each pair.
		add(toolPanel);

		addSeparator();

		// Set up button panel
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
		buttonPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		// The layout buttons are added to buttonPanel only after all five are built, so their
		// on-screen order is set by the add calls below rather than by creation order.
		linearButton = new JButton(AppGraphics.linearIcon);
		linearButton.setMargin(insets);
		linearButton.setToolTipText("Project Selected Nodes Onto Line (Ctrl+1)");
		linearButton.addActionListener(this);

		verticalButton = new JButton(AppGraphics.verticalIcon);
		verticalButton.setMargin(insets);
		verticalButton.setToolTipText("Project Selected Nodes Onto Vertical Line");
		verticalButton.addActionListener(this);

		horizontalButton = new JButton(AppGraphics.horizontalIcon);
		horizontalButton.setMargin(insets);
		horizontalButton.setToolTipText("Project Selected Nodes Onto Horizontal Line");
		horizontalButton.addActionListener(this);

		circularButton = new JButton(AppGraphics.circularIcon);
		circularButton.setMargin(insets);
		circularButton.setToolTipText("Project Selected Nodes Onto Circle (Ctrl+2)");
		circularButton.addActionListener(this);

		concentricButton = new JButton(AppGraphics.concentricIcon);
		concentricButton.setMargin(insets);
		concentricButton.setToolTipText("Layout neighbourhood of selected node(s) on concentric circles");
		concentricButton.addActionListener(this);

		buttonPanel.add(linearButton);
		buttonPanel.add(verticalButton);
		buttonPanel.add(horizontalButton);
		buttonPanel.add(circularButton);
		buttonPanel.add(concentricButton);

		add(buttonPanel);

		addSeparator();

		// Set up zoom panel
		zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.PAGE_AXIS));
		zoomPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		zoomInButton = new JButton(AppGraphics.zoomInIcon);
		zoomInButton.setMargin(insets);
		zoomInButton.setToolTipText("Zoom In (Ctrl++)");
		zoomInButton.addActionListener(this);

		zoomOutButton = new JButton(AppGraphics.zoomOutIcon);
		zoomOutButton.setMargin(insets);
		zoomOutButton.setToolTipText("Zoom Out (Ctrl+-)");
		zoomOutButton.addActionListener(this);

		zoomPanel.add(zoomInButton);
		zoomPanel.add(zoomOutButton);

		// After this add, parentFrame is assigned and update(false) runs; the assignment must come
		// first because update dereferences parentFrame, and false keeps the tool menu out of the
		// construction step.
		add(zoomPanel);

		// Store parent
		parentFrame = parent;

		// Update states
		update(false);

	}

	/*
	 * Update the control states. Optionally update menu to match.
	 */
	public void update(boolean updateMenu) {

		// Compares the current tool by identity, in a fixed order, and selects the first toggle
		// that matches; the ButtonGroup clears the rest, and if no tool matches, the existing
		// selection stays as it is.
		if (parentFrame.getTool() == parentFrame.selectionTool) {
			selectButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.lassoTool) {
			lassoButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.moveTool) {
			moveButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.rotateTool) {
			rotateButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.scaleTool) {
			scaleButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.panAndZoomTool) {
			panButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.bezierTool) {
			bezierButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.hotboxTool) {
			hotboxButton.setSelected(true);
		}
		else if (parentFrame.getTool() == parentFrame.nodeSelectorTool) {
			nodeSelectorButton.setSelected(true);
		}

		// Update menu?
		if (updateMenu) {
			// Only done when the caller asks, so a caller that is already refreshing the menu can
			// leave it out.
			parentFrame.toolMenu.update(false);
		}

	}

	/*
	 * Control events
	 */
	public void actionPerformed(ActionEvent e) {

		// Get current tab
		OGLGraphPanel currentPanel = AppFrame.getCurrentOGLPanel();
		// Without a current graph panel the method returns at once: no tool switch, no layout, no
		// zoom and no menu refresh.
		if (currentPanel == null) return;

		// Selection tool
		if (e.getSource() == selectButton) {
			// Each tool branch only changes the frame's active tool; after any branch, the tool
			// menu is refreshed at the end of this method so it follows the toolbar.
			parentFrame.setTool(parentFrame.selectionTool);
		}

		// Lasso tool
		else if (e.getSource() == lassoButton) {
			parentFrame.setTool(parentFrame.lassoTool);
		}

		// Move tool
		else if (e.getSource() == moveButton) {
			parentFrame.setTool(parentFrame.moveTool);
		}

		// Rotate tool
		else if (e.getSource() == rotateButton) {
			parentFrame.setTool(parentFrame.rotateTool);
		}

		// Scale tool
		else if (e.getSource() == scaleButton) {
			parentFrame.setTool(parentFrame.scaleTool);
		}

		// Pan/zoom tool
		else if (e.getSource() == panButton) {
			parentFrame.setTool(parentFrame.panAndZoomTool);
		}

		// Bezier tool
		else if (e.getSource() == bezierButton) {
			parentFrame.setTool(parentFrame.bezierTool);
		}

		// Hotbox tool
		else if (e.getSource() == hotboxButton) {
			parentFrame.setTool(parentFrame.hotboxTool);
		}

		// Radial node selector
		else if (e.getSource() == nodeSelectorButton) {
			parentFrame.setTool(parentFrame.nodeSelectorTool);
		}

		// Make A Circle Button
		else if (e.getSource() == circularButton) {
			// All layout buttons act on the selection of the current panel's network, not on the
			// whole network.
			NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingCircle(currentPanel.network.selection);
		}

		// Make Horizontal Line Button
		else if (e.getSource() == horizontalButton) {
			// Horizontal and vertical use the same line-fitting call as the free line button, with
			// a constraint on the line's direction added.
			NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(currentPanel.network.selection, NetworkLayoutUtils.LinearConstraint.HORIZONTAL);
		}

		// Make Vertical Line Button
		else if (e.getSource() == verticalButton) {
			NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(currentPanel.network.selection, NetworkLayoutUtils.LinearConstraint.VERTICAL);
		}

		// Make A Line Button
		else if (e.getSource() == linearButton) {
			// With no constraint argument, the direction of the line is left to the fitting
			// routine.
			NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(currentPanel.network.selection);
		}

		// Concentric circle layout
		else if (e.getSource() == concentricButton) {

			// The concentric layout runs only when parentFrame.cache with this label returns true;
			// the panel, the selection and 1 are passed as they are.
			if (parentFrame.cache("Concentric Layout"))
				NetworkLayoutUtils.performConcentricCircleLayout(currentPanel, currentPanel.network.selection, 1);
		}

		// Zoom in
		else if (e.getSource() == zoomInButton) {
			// A 3D listener moves its camera one discrete step forward; any other listener is cast
			// to OGLListener2D and zoomed by -30, while zoom out below uses +30, so the sign alone
			// sets the direction.
			if (currentPanel.oglListener instanceof OGLListener3D)
				((OGLListener3D)currentPanel.oglListener).camera.dollyCameraForwardDiscretely(1, false);
			else
				((OGLListener2D)currentPanel.oglListener).camera.zoomIn(-30f);
		}

		// Zoom out
		else if (e.getSource() == zoomOutButton) {
			// Mirrors zoom in: the dolly step is -1 for 3D and the 2D zoom amount is +30.
			if (currentPanel.oglListener instanceof OGLListener3D)
				((OGLListener3D)currentPanel.oglListener).camera.dollyCameraForwardDiscretely(-1, false);
			else
				((OGLListener2D)currentPanel.oglListener).camera.zoomIn(30f);
		}

		// Update menu
		parentFrame.toolMenu.update(false);

	}

	/*
	 * Override paint so we can switch orientation of buttons
	 */
	@Override
	public void paint(Graphics g) {

		// Runs on every paint: PAGE_AXIS stacks the buttons in a column for a vertical bar, and
		// LINE_AXIS lines them up in a row for a horizontal one.
		if (this.getOrientation() == SwingConstants.VERTICAL) {
			toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.PAGE_AXIS));
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
			zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.PAGE_AXIS));
		}
		else {
			toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.LINE_AXIS));
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
			zoomPanel.setLayout(new BoxLayout(zoomPanel, BoxLayout.LINE_AXIS));
		}

		// Replacing a layout manager has no effect until the containers are revalidated, so each
		// panel and the bar itself is revalidated before the superclass paints.
		toolPanel.revalidate();
		buttonPanel.revalidate();
		zoomPanel.revalidate();
		this.revalidate();

		super.paint(g);

	}

}
