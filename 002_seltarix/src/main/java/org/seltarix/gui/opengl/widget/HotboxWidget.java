/*
 * Provides a graph-panel tool that opens a set of zones and buttons around the current selection.
 * Rolling over a selected node or interaction lays it out tentatively and a plain press engages
 * it; drags in the zones then move, scale or rotate the selected nodes, and releasing over a
 * button runs a selection, layout or appearance command. Shift-pressing a node instead opens a
 * smaller hotter box around that node, fed by the static identifyComponents pass, whose buttons
 * select rings of nodes by distance or the chain, tree, bicomponent or common-neighbour set
 * holding the node. Press, move, drag and release handlers share the centre x0/y0, the last mouse
 * position and currentSubwidget, and draw reads the same state each frame. Without engagement,
 * events fall through to SelectionTool; while Z is held, most mouse, key and draw calls go to an
 * embedded PanAndZoomTool, and the wheel always does.
 */
package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.AppFrame;
import org.seltarix.Preferences;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.datastructure.VisibleNetworkSubset;
import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.opengl.OpenGL2DInterface;
import org.seltarix.gui.opengl.RolloverListener;
import org.seltarix.gui.opengl.tools.PanAndZoomTool;
import org.seltarix.gui.opengl.tools.SelectionTool;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.math.Point2D;
import org.seltarix.math.Vector2D;
import org.seltarix.math.Vector3D;

/**
 * Button indices 0 to 32 form the main hotbox and 33 to 36 the hotter box; negative subwidget ids
 * name zones, ids from 100 name chain buttons and ids from 200 name neighbour buttons, so one int
 * can hold any hover or press target.
 */
public class HotboxWidget extends SelectionTool implements RolloverListener 
{
	//ALL THE STATE STUFF
	//----------------------------------------------------------------------------
	public static char shortcutKey = 'H';

	/**
	 * Each pixel dragged multiplies by this factor, so a drag of d pixels scales by 1.01^d: 10
	 * pixels gives about 1.105 and -10 pixels about 0.905, and dragging back the same distance
	 * undoes the scale.
	 */
	public static final float scaleFactorPerPixelDragged = 1.01f;
	//pi / 200
	public static final float rotationAnglePerPixelDragged = 0.015707964f;

	private Network N;

	//used while Z is held down
	PanAndZoomTool panTool = new PanAndZoomTool();

	/**
	 * True once a press has confirmed the hotbox; while false, drags and releases go to
	 * SelectionTool and mousePressed can at most start a tentative engagement.
	 */
	protected boolean isEngaged = false;
	
	//centre of the hotbox
	private int x0 = 0;
	/**
	 * x0 and y0 are panel pixel coordinates; initialize takes them from the mouse or from the
	 * selection centroid shifted by half the panel size, and every zone and button rectangle is
	 * placed relative to them.
	 */
	private int y0 = 0;

	//coordinates of current location of the mouse
	private int mouse_x, mouse_y;
	
	//if activated, then rootNode is the node under the mouse that was used to activate hotbox
	Node rootNode;
	
	/**
	 * draw pushes a window-sized projection on this helper and hands it to every button draw and
	 * tooltip call, then pops it before returning.
	 */
	OpenGL2DInterface ogl2D = new OpenGL2DInterface();
	
	//----------------------------------------------------------------------------

	private boolean isEngagementOnlyTentative = false;

	/**
	 * Zone ids are negative so they never equal a button index or a chain or neighbour id; draw
	 * relies on this when it treats any negative id other than SW_NONE as a zone.
	 */
	private static final int SW_NONE = -1;
	private static final int SW_SQUARE_CENTRAL_ZONE = -2;
	private static final int SW_TOP_ZONE = -4;
	private static final int SW_LEFT_ZONE = -5;
	private static final int SW_RIGHT_ZONE = -6;

	//----------------------------------------------------------------------------

	//Miscellaneous Booleans
	private int currentSubwidget = -1;
	/**
	 * Set on press and cleared on release; draw uses it to fade the hotbox, to show pressed
	 * buttons and to hide tooltips during a press.
	 */
	private boolean isMouseButtonDown = false;

	//While Z is held down, mouse and key events are passed on to the pan tool.
	boolean isZDown = false;
	
	/**
	 * True while the node-centred hotter box is shown instead of the main hotbox; initialize1 sets
	 * it, and Cancel or a press on an interaction or on another node clears it.
	 */
	private boolean hotterBoxActive = false;

	//nodes around rootNode, grouped by their distance from it
	private Vector<Vector<Node>> setsOfNodes = new Vector<>();

	//----------------------------------------------------------------------------

	//Constructor
	public HotboxWidget() 
	{
		// Field initializers such as alpha and showTooltips run right after this call, so the
		// preference values are already loaded when the buttons below read them.
		super();
		lassoRectNodeSelectorWidget.forceLasso = false;

		//button types: 0 = label only, 1 = push button, 2 = toggle, 3 = drag control
		button[BI_INVERT_SELECTION]=new HotboxButtonWidget("Invert Selection","Invert selection",1);
		button[BI_SELECT_ALL]		=new HotboxButtonWidget("Select All","Select all nodes",1);
		button[BI_DESELECT_ALL]		=new HotboxButtonWidget("Deselect All","Deselect all nodes",1);

		button[BI_SHRINK_SELECTION]	=new HotboxButtonWidget("Shrink Selection","Deselect outer layer of nodes",1);
		button[BI_GROW_SELECTION]	=new HotboxButtonWidget("Grow Selection","Select nodes adjacent to current selection",1);

		button[BI_DELETE_SELECTION]	=new HotboxButtonWidget("Delete","Delete selected nodes",1);

		// Type 2 is a toggle; it starts checked, and mouseReleased afterwards copies the panel's
		// paused state into it.
		button[BI_TOGGLE_SIMULATION]	=new HotboxButtonWidget("Layout Using Forces","Pause/unpause the force-directed layout",2);
		button[BI_TOGGLE_SIMULATION].isChecked = true;

		button[BI_FIX_LAYOUT]			=new HotboxButtonWidget("Fix","Fix the position of selected nodes",1);
		button[BI_UNFIX_LAYOUT]			=new HotboxButtonWidget("Unfix","Unfix the position of selected nodes",1);
		button[BI_RANDOMIZE_LAYOUT]		=new HotboxButtonWidget("Randomize","Randomize the positions of selected nodes",1);
		button[BI_CENTRE_LAYOUT]		=new HotboxButtonWidget("Centre","Move selection to the centre of the viewport",1);
		button[BI_LAYOUT_IN_A_CIRCLE]	=new HotboxButtonWidget("Circularize","Project selected nodes onto a circle",1);
		button[BI_LAYOUT_IN_A_LINE]		=new HotboxButtonWidget("Linearize","Project selected nodes onto a line",1);
		// Type 3 controls act on drag rather than click: mouseDragged changes the selected edges'
		// inverse spring constants while this button is the current subwidget.
		button[BI_ADJUST_FORCE]			=new HotboxButtonWidget("Adjust Force","Drag to adjust the repulsive force of the selected nodes",3);


		button[BI_REGULAR_SHAPE]		=new HotboxButtonWidget("Normal","Display the selected nodes with the default shape",1);
		button[BI_RECTANGLE_SHAPE]		=new HotboxButtonWidget("Rectangle","Display the selected nodes as rectangles",1);
		button[BI_ELLIPSE_SHAPE]		=new HotboxButtonWidget("Ellipse","Display the selected nodes as ellipses",1);

		button[BI_UPTRIANGLE_SHAPE]		=new HotboxButtonWidget("Up Triangle","Display the selected nodes as upward-pointing triangles",1);
		button[BI_DOWNTRIANGLE_SHAPE]	=new HotboxButtonWidget("Down Triangle","Display the selected nodes as downward-pointing triangles",1);
		button[BI_HEXAGON_SHAPE]		=new HotboxButtonWidget("Hexagon","Display the selected nodes as hexagons",1);

		button[BI_DIAMOND_SHAPE]		=new HotboxButtonWidget("Diamond","Display the selected nodes as diamonds",1);
		button[BI_SHOW_LABELS]			=new HotboxButtonWidget("Show Labels","Display the labels associated with the selected nodes",1);
		button[BI_HIDE_LABELS]			=new HotboxButtonWidget("Hide Labels","Hide the labels associated with the selected nodes",1);

		button[BI_EXPAND]				=new HotboxButtonWidget("Expand","Expand selected composite nodes",1);
		button[BI_COLLAPSE]				=new HotboxButtonWidget("Collapse","Collapse selected nodes into a composite node",1);
		button[BI_ADJUST_NODE_ALPHA]	=new HotboxButtonWidget("Opacity","Drag to adjust the opacity of selected nodes",3);

		button[BI_ADJUST_HOTBOX_ALPHA]	=new HotboxButtonWidget("Hotbox Opacity","Drag to adjust the opacity of the hotbox",3);

		button[BI_TOGGLE_HOTBOX_TOOLTIPS]=new HotboxButtonWidget("Toggle Tooltips","Toggle tooltips for the hotbox controls",2);
		// The check mark starts from the tooltip preference and is kept equal to showTooltips
		// whenever the toggle is released on.
		button[BI_TOGGLE_HOTBOX_TOOLTIPS].isChecked = showTooltips;

		// Label-only buttons are skipped by the hit test and are only highlighted when the zone
		// they name is under the mouse.
		button[BI_LABELONLY_SHAPE]					=new HotboxButtonWidget("Shape:","",0);
		button[BI_LABELONLY_MOVE]					=new HotboxButtonWidget("Move","",0);
		button[BI_LABELONLY_SCALE_AND_ROTATE]		=new HotboxButtonWidget("Scale and Rotate","",0);
		button[BI_LABELONLY_MOVE_AND_ROTATE]	=new HotboxButtonWidget("Move and Rotate","",0);
		button[BI_LABELONLY_SCALE]					=new HotboxButtonWidget("Scale","",0);

		// Index 33 is the first hotter-box slot, so Cancel is hit-tested and drawn only while the
		// hotter box is active, never in the main loops that stop before 33.
		button[BI_CANCEL]						=new HotboxButtonWidget("Cancel","Switch back to hotbox",1);
	}

	public String statusBarString() 
	{
		return "HotBox: Click or Shift-Click on the selection to activate HotBox. Click and drag to choose your selection. Hold Ctrl to toggle node/edge selection";
	}

	@Override
	public Icon getIcon() 
	{ 
		return AppGraphics.hotboxIcon;
	}



	//----------------------------------------------------------------------------

	private static final int BI_INVERT_SELECTION = 0;
	private static final int BI_SELECT_ALL = 1;
	private static final int BI_DESELECT_ALL = 2;

	private static final int BI_SHRINK_SELECTION = 3;
	private static final int BI_GROW_SELECTION = 4;

	private static final int BI_DELETE_SELECTION = 5;

	private static final int BI_TOGGLE_SIMULATION = 6;

	private static final int BI_FIX_LAYOUT = 7;
	private static final int BI_UNFIX_LAYOUT = 8;
	private static final int BI_RANDOMIZE_LAYOUT = 9;

	private static final int BI_CENTRE_LAYOUT = 10;
	private static final int BI_LAYOUT_IN_A_CIRCLE = 11;

	private static final int BI_LAYOUT_IN_A_LINE = 12;
	private static final int BI_ADJUST_FORCE = 13;

	private static final int BI_REGULAR_SHAPE = 14;
	/**
	 * Ellipse, down triangle and hexagon use 30 to 32, out of step with the other shapes, but
	 * still below BI_CANCEL, so they fall in the main range that the hit test and draw loops
	 * cover.
	 */
	private static final int BI_ELLIPSE_SHAPE = 30;
	private static final int BI_RECTANGLE_SHAPE = 15;
	private static final int BI_UPTRIANGLE_SHAPE = 16;
	private static final int BI_DOWNTRIANGLE_SHAPE = 31;
	private static final int BI_DIAMOND_SHAPE = 17;
	private static final int BI_HEXAGON_SHAPE = 32;

	private static final int BI_SHOW_LABELS = 18;
	private static final int BI_HIDE_LABELS = 19;

	private static final int BI_EXPAND = 20;
	private static final int BI_COLLAPSE = 21;

	private static final int BI_ADJUST_NODE_ALPHA = 22;
	private static final int BI_ADJUST_HOTBOX_ALPHA = 23;

	private static final int BI_TOGGLE_HOTBOX_TOOLTIPS = 24;

	private static final int BI_LABELONLY_SHAPE = 25;
	private static final int BI_LABELONLY_MOVE = 26;
	private static final int BI_LABELONLY_SCALE_AND_ROTATE = 27;
	private static final int BI_LABELONLY_MOVE_AND_ROTATE = 28;
	private static final int BI_LABELONLY_SCALE = 29;
	private static final int BI_CANCEL=33;
	
	/**
	 * Slots 34 to 36 hold buttons that initialize1 creates only when the root node lies in a
	 * matching set from nodeSets; otherwise they are null, which is why every use of them checks
	 * for null first.
	 */
	private static final int BI_COMMON_NEIGHBOURS = 34;
	private static final int BI_BICOMPONENT = 35;
	private static final int BI_TREE = 36;	
	
	/**
	 * One button per distance ring in setsOfNodes, in the same order, so button i labels and
	 * selects ring i; its subwidget id is NEIGHBOUR + i.
	 */
	ArrayList<HotboxButtonWidget> neighbourButtons = new ArrayList<HotboxButtonWidget>();
	/**
	 * One button per chain that contains the root node; its subwidget id is CHAIN + i, and
	 * chainIdx holds the matching position in nodeSets.
	 */
	ArrayList<HotboxButtonWidget> chainButtons = new ArrayList<HotboxButtonWidget>();
	/**
	 * Root node for which setsOfNodes and nodeSets were last computed; initialize1 reruns the
	 * neighbourhood and component analysis only when the new root differs from it.
	 */
	Node previousNode = null;
	ArrayList<Integer> chainIdx = new ArrayList<Integer>();
	
	/**
	 * Positions in nodeSets of the tree, bicomponent and common-neighbour sets behind the optional
	 * buttons; each is -1 while its button is absent.
	 */
	int treeIdx, bicomponentIdx, commonNeighboursIdx;

	/**
	 * The main hotbox loops cover indices 0 to NUM_HOTBOX_BUTTONS - 1, and this bound equals
	 * BI_CANCEL.
	 */
	private static final int NUM_HOTBOX_BUTTONS = 33;
	/**
	 * Array size, covering the hotter-box slots 33 to 36 as well.
	 */
	private static final int NUM_BUTTONS = 37;
	
	//subwidget ids of chain and neighbour buttons start at these offsets
	private static final int CHAIN = 100;
	/**
	 * Ids from CHAIN to NEIGHBOUR - 1 are read as chain buttons and anything from NEIGHBOUR up as
	 * a neighbour button, so chain index i maps to 100 + i and distance ring j to 200 + j.
	 */
	private static final int NEIGHBOUR = 200;
	
	/**
	 * Indexed by the BI_ constants; the constructor fills slots 0 to 33 once and initialize only
	 * moves them, while initialize1 replaces or nulls slots 34 to 36 on every call.
	 */
	HotboxButtonWidget[] button=new HotboxButtonWidget[NUM_BUTTONS];

	//Side length of the central square zone around the hotbox centre.
	private static final int sizeOfSquareCentralZone = 70;

	/**
	 * Gap in pixels between neighbouring buttons; initialize declares a local constant of the same
	 * value that shadows it.
	 */
	private static final int marginBetweenButtons = 5;

	//transparency of the hotbox//
	private float alpha = Float.parseFloat(Preferences.Category.application.get(Preferences.Key.hotbox,
			Preferences.Attribute.alpha));

	//**************************//


	//----------------------------------------------------------------------------
	private boolean showTooltips = Boolean.parseBoolean(Preferences.Category.application.get(Preferences.Key.hotbox,
			Preferences.Attribute.showToolTips));

	/**
	 * Choose which point of a button the x and y passed to setupButtonRectangle name.
	 */
	private static final int SETUP_UPPERLEFTCORNER = 0;
	private static final int SETUP_UPPERRIGHTCORNER = 1;
	private static final int SETUP_CENTRE = 2;
	
	/**
	 * Places a button's rectangle from one anchor point using the button's own width and a fixed
	 * height of 18 pixels. SETUP_CENTRE treats (x, y) as the middle, so a 60-pixel-wide button at
	 * (100, 50) spans 70 to 130 and 41 to 59; the corner modes treat y as the top edge and x as
	 * the left or right edge. Any other corner value leaves the x extent unchanged, and every mode
	 * marks the rectangle non-empty.
	 */
	private void setupButtonRectangle(final int buttonIndex, int x, int y, int corner) {
		if (corner == SETUP_CENTRE) {
			button[buttonIndex].rectangle.getMin().p[0] = x - button[buttonIndex].widthOfButton/2;
			button[buttonIndex].rectangle.getMax().p[0] = x + button[buttonIndex].widthOfButton/2;
			button[buttonIndex].rectangle.getMin().p[1] = y - 9;
			button[buttonIndex].rectangle.getMax().p[1] = y + 9;
			button[buttonIndex].rectangle.isEmpty = false;
		} else {
			//upper left corner
			if (corner == SETUP_UPPERLEFTCORNER) {
				button[buttonIndex].rectangle.getMin().p[0] = x;
				button[buttonIndex].rectangle.getMax().p[0] = x + button[buttonIndex].widthOfButton;
			}  
			//upper right corner
			else if (corner == SETUP_UPPERRIGHTCORNER) {
				button[buttonIndex].rectangle.getMin().p[0] = x - button[buttonIndex].widthOfButton;
				button[buttonIndex].rectangle.getMax().p[0] = x;
			}
			button[buttonIndex].rectangle.getMin().p[1] = y;
			button[buttonIndex].rectangle.getMax().p[1] = y + 18;
			button[buttonIndex].rectangle.isEmpty = false;

		}
	}

	
	/**
	 * Sets up the hotter box around the node under the mouse; mousePressed calls it only when such
	 * a node exists. The neighbourhood rings and the network-wide component sets are recomputed
	 * only when the root node changes, while the button lists are rebuilt on every call and placed
	 * at fixed offsets from the mouse position, which becomes the new centre.
	 */
	public void initialize1(OGLListener le, boolean useCentroid)
	{
		Node node=le.nodeUnderMouseCursor;
		rootNode = node;
		//center of the hotbox//
		x0 = le.mouse_x;
		y0 = le.mouse_y;

		//Neighbours
		//-------------------------
		if (previousNode != rootNode) {
			le.panel.network.update = false;
			
			// identifyComponents also clears nodeSets before filling it again.
			nodeSets.clear();
			// Fills setsOfNodes with the nodes around the root grouped by distance, the neighbour
			// buttons below being labelled by ring index.
			le.panel.network.findNeighbourhoodOfNodePartitionedByDistance(rootNode, -1, setsOfNodes);
			// Rebuilds the static nodeSets of chains, trees, bicomponents and common-neighbour
			// groups for the visible network of the current panel.
			identifyComponents(AppFrame.getCurrentOGLPanel().network);
			previousNode = rootNode;
		}
		// Buttons and indices from the previous root are dropped so no entry points into sets that
		// belonged to another root.
		chainButtons.clear();
		neighbourButtons.clear();
		chainIdx.clear();
		
		treeIdx = -1;
		bicomponentIdx = -1;
		commonNeighboursIdx = -1;
		
		// Optional buttons start as null and come back only if a matching set contains the root
		// node.
		button[BI_BICOMPONENT]= null;
		button[BI_COMMON_NEIGHBOURS] = null;
		button[BI_TREE] = null;

		for (int j=0;j<setsOfNodes.size();j++){
			neighbourButtons.add(new HotboxButtonWidget(Integer.toString(j),"Nodes distance " +  j + " away",1));
		}

		// If several tree, bicomponent or common-neighbour sets contain the root, the last one in
		// nodeSets wins because the button and index are overwritten; every chain gets its own
		// button.
		for (int j=0; j<nodeSets.size(); j++) {
			if (nodeSets.get(j).contains(rootNode)) {
				switch (nodeSets.get(j).type) {
				case 0: //tree
					button[BI_TREE] = new HotboxButtonWidget("Tree", "Select tree", 1);
					treeIdx = j;
					break;
				case 1: //chain
					chainButtons.add(new HotboxButtonWidget("Chain", "Select chain", 1));
					chainIdx.add(j);
					break;
				case 2: //bicomponent
					button[BI_BICOMPONENT] = new HotboxButtonWidget("Bicomponent", "Select bicomponent", 1);
					bicomponentIdx = j;
					break;					
				case 3: //common neighbours
					button[BI_COMMON_NEIGHBOURS] = new HotboxButtonWidget("Common neighbours", "Select all nodes with the same neighbours", 1);
					commonNeighboursIdx = j;
					break;
				}
			}
		}
				
		
		isMouseButtonDown=false;
		hotterBoxActive = true;
		
		int i, currentX, currentY;
		i = BI_COMMON_NEIGHBOURS;
		if (button[i] != null) {
			// Common neighbours sits up and left: its right edge at x0 - 20 and its top at y0 -
			// 28, so x0 = 400 puts the right edge at 380.
			currentX = x0 - 15 - marginBetweenButtons;
			currentY = y0 - 5 - marginBetweenButtons - 18 ;
			setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		}

		i = BI_BICOMPONENT;
		if (button[i] != null) {
			currentX = x0;
			// Bicomponent is centred horizontally on x0 with its vertical centre 40 pixels above
			// y0.
			currentY = y0 - 17 - marginBetweenButtons - 18 ;
			setupButtonRectangle(i, currentX, currentY, SETUP_CENTRE);
		}
		
		i = BI_CANCEL;
		// Cancel sits up and right, its left edge at x0 + 20 and its top at y0 - 26.
		currentX = x0 + 25 - marginBetweenButtons;
		currentY = y0 - 3 - marginBetweenButtons - 18 ;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		
		// Neighbour buttons form one row starting at x0 + 40 with tops at y0 - 3; each is placed
		// with its right edge on currentX and currentX then moves right by that button's width, so
		// the buttons touch with no margin.
		currentX = x0 + 15 + 20 + marginBetweenButtons;
		currentY = y0 + 20 - marginBetweenButtons - 18 ;
		
		for (HotboxButtonWidget button : neighbourButtons)
		{
			button.rectangle.getMin().p[0] = currentX - button.widthOfButton;
			button.rectangle.getMax().p[0] = currentX;
			button.rectangle.getMin().p[1] = currentY;
			button.rectangle.getMax().p[1] = currentY + 18;
			button.rectangle.isEmpty = false;
			currentX += button.rectangle.getDiagonal().x();
		}
		
		// Chain buttons form a column centred on x0, the first one centred 30 pixels below y0 and
		// each next one 18 pixels lower.
		currentX = x0;
		currentY = y0 + 25 + marginBetweenButtons;
		
		for (HotboxButtonWidget button : chainButtons)
		{
			button.rectangle.getMin().p[0] = currentX - button.widthOfButton/2;
			button.rectangle.getMax().p[0] = currentX + button.widthOfButton/2;
			button.rectangle.getMin().p[1] = currentY - 9;
			button.rectangle.getMax().p[1] = currentY + 9;
			button.rectangle.isEmpty = false;
			currentY += button.rectangle.getHeight();
		}

		i = BI_TREE;
		if (button[BI_TREE] != null) {
			// Tree sits left of the centre with its left edge at x0 - 60 and its top at y0 - 3, on
			// the same line as the neighbour row.
			currentX = x0 - 60;
			currentY = y0 + 20 - marginBetweenButtons - 18;
			setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		}		
		
	}
	
	/**
	 * Lays out the main hotbox around a new centre, either the mouse or the centroid of the
	 * selected nodes. Buttons sit above-left, above-right and below the zones, and the zone labels
	 * sit inside the zones, so a hit test that checks zones first still reaches every clickable
	 * button. The centroid is computed on every call, even when the mouse position is used.
	 */
	public void initialize(OGLListener le, boolean useCentroid) 
	{
		//centroid of the selected nodes, relative to the centre of the panel
		Point2D centroid = NetworkLayoutUtils.computeCentroidOfNodes(le.panel.network.selection.nodeVector());

		if (useCentroid) {
			// The centroid is in panel-centred coordinates, so half the panel size is added: on an
			// 800 by 600 panel a centroid at (-50, 20) gives x0 = 350 and y0 = 320.
			x0 = (int)centroid.x() + le.panel.getDimension().width/2;
			y0 = (int)centroid.y() + le.panel.getDimension().height/2;
		} else {
			//center of the hotbox//
			x0 = le.mouse_x;
			y0 = le.mouse_y;
		}



		isMouseButtonDown=false;

		int i, dy, stepX, currentX, currentY;
		final int marginBetweenButtons = 5;
		final int marginBetweenSquareAndButtons = 5;

		//Top Zone
		//-------------------------
		//first row
		stepX = 35;
		dy = -35;
		// Top-left rows run from right to left starting with a right edge at x0 - 40, clear of the
		// top zone, which spans x0 - 35 to x0 + 35.
		currentX = x0 - marginBetweenSquareAndButtons - stepX;
		// The first row's top is at y0 - 58, and each next row is 23 pixels higher (18 for the
		// button plus 5 margin), giving tops of y0 - 81, y0 - 104 and y0 - 127.
		currentY = y0 + dy - marginBetweenButtons - 18;
		i = BI_HEXAGON_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		// Moving left by this button's width plus the margin puts the next button's right edge 5
		// pixels left of this one's left edge.
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_DIAMOND_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_DOWNTRIANGLE_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_UPTRIANGLE_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_RECTANGLE_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_ELLIPSE_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		// The Shape: label is placed last, so it reads to the left of the shape buttons.
		i = BI_LABELONLY_SHAPE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;

		//second row
		currentX = x0 - marginBetweenSquareAndButtons - stepX;
		currentY = y0 + dy - marginBetweenButtons - 18 - 23;
		i = BI_HIDE_LABELS;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_SHOW_LABELS;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;

		//third row
		currentX = x0 - marginBetweenSquareAndButtons - stepX;
		currentY = y0 + dy - marginBetweenButtons - 18 - 46;
		i = BI_COLLAPSE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_EXPAND;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;

		//fourth row
		currentX = x0 - marginBetweenSquareAndButtons - stepX;
		currentY = y0 + dy - marginBetweenButtons - 18 - 69;
		i = BI_ADJUST_NODE_ALPHA;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;

		// Right of the top zone, Delete starts at x0 + 40 on the first-row line, and the hotbox
		// opacity and tooltip toggle share the row above it.
		currentX = x0 + sizeOfSquareCentralZone/2 + marginBetweenSquareAndButtons;
		currentY = y0 + dy - marginBetweenButtons - 18 ;
		i = BI_DELETE_SELECTION;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		currentY -= marginBetweenButtons + 18;
		i = BI_ADJUST_HOTBOX_ALPHA;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		currentX += button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_TOGGLE_HOTBOX_TOOLTIPS;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		//--------------------------------------------

		//Bottom Zone, left of the centre
		//-------------------------
		//first row
		currentX = x0 - 2;
		// Below the central square there is no zone, so this area, starting at y0 + 40, holds the
		// layout buttons growing leftwards from x0 - 2 and the selection buttons growing
		// rightwards from x0 + 2.
		currentY = y0 + sizeOfSquareCentralZone/2 + 5;
		i = BI_UNFIX_LAYOUT;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_FIX_LAYOUT;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_TOGGLE_SIMULATION;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);

		//second row
		currentX = x0 - 2;
		currentY = y0 + sizeOfSquareCentralZone/2 + 5;
		currentY += marginBetweenButtons + 18;
		i = BI_LAYOUT_IN_A_LINE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_LAYOUT_IN_A_CIRCLE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_CENTRE_LAYOUT;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);
		currentX -= button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_RANDOMIZE_LAYOUT;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);

		// Adjust node force....
		currentX = x0 - 2;
		// Adjust Force takes a third row, 46 pixels below the first, alone with its right edge at
		// x0 - 2.
		currentY = y0 + sizeOfSquareCentralZone/2 + 5;
		currentY += marginBetweenButtons + 18;
		currentY += marginBetweenButtons + 18;
		i = BI_ADJUST_FORCE;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERRIGHTCORNER);

		//Bottom Zone, right of the centre
		//-------------------------
		currentX = x0 + 2;
		currentY = y0 + sizeOfSquareCentralZone/2 + marginBetweenSquareAndButtons;
		i = BI_INVERT_SELECTION;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		currentX += button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_SELECT_ALL;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		currentX += button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_DESELECT_ALL;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);

		currentX = x0 + 2;
		currentY += marginBetweenButtons + 18;
		i = BI_SHRINK_SELECTION;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);
		currentX += button[i].rectangle.getDiagonal().x() + marginBetweenButtons;
		i = BI_GROW_SELECTION;
		setupButtonRectangle(i, currentX, currentY, SETUP_UPPERLEFTCORNER);

		//Zone labels
		//-------------------------
		currentX = x0;
		// Move is centred on the hotbox centre, Scale 70 pixels higher inside the top zone, and
		// the two rotate labels 140 pixels to either side inside the left and right zones.
		currentY = y0;
		i = BI_LABELONLY_MOVE;
		setupButtonRectangle(i, currentX, currentY, SETUP_CENTRE);
		currentY -= sizeOfSquareCentralZone;
		i = BI_LABELONLY_SCALE;
		setupButtonRectangle(i, currentX, currentY, SETUP_CENTRE);

		currentX = x0 - 140;
		currentY = y0;
		i = BI_LABELONLY_SCALE_AND_ROTATE;
		setupButtonRectangle(i, currentX, currentY, SETUP_CENTRE);

		currentX = x0 + 140;
		i = BI_LABELONLY_MOVE_AND_ROTATE;
		setupButtonRectangle(i, currentX, currentY, SETUP_CENTRE);

	}

	
	//----------------------------------------------------------------------------

	private Vector2D computeCentroidOfSelection(Network N) {	
		// Centroid of every node in the given network's node list, taken from a new Vector copy of
		// that list.
		java.util.Vector<Node> nodes = new Vector<Node>(N.nodeVector());
		return new Vector2D(NetworkLayoutUtils.computeCentroidOfNodes(nodes));
	}

	private Vector2D computeCentroidOfSelection(VisibleNetworkSubset selection) {

		//compute centroid of the selected nodes and the parent nodes of the selected subsets
		java.util.Vector<Node> nodes = new Vector<Node>(selection.nodeVector());
		// Each selected subset adds its parent node to the centroid; nodes is a new Vector, so
		// these additions do not reach the selection itself.
		Enumeration e = selection.subsetEnumeration();
		while (e.hasMoreElements()) {
			ParentedNetworkSubset p=(ParentedNetworkSubset)(e.nextElement());
			Node n = p.parentNode;
			nodes.add(n);
		}
		return new Vector2D(NetworkLayoutUtils.computeCentroidOfNodes(nodes));
	}

	//returns the zone or button the mouse is currently over
	private int computeCurrentSubwidget() {

		int i;
		// In the hotter box only the slots from Cancel on, the chain buttons and the neighbour
		// buttons can be hit, tested in that order, with null slots skipped.
		if (hotterBoxActive) {
			Point2D curLocation=new Point2D(mouse_x, mouse_y);
			for (i=BI_CANCEL; i<NUM_BUTTONS; i++) {
				if (button[i] != null) {
					if (button[i].contains(curLocation)) {
						return i;
					}
				}
			}
			for (i = 0; i < chainButtons.size(); i++) {
				if (chainButtons.get(i).contains(curLocation)) {
					return CHAIN + i;
				}
			}
			for (i = 0; i < neighbourButtons.size(); i++) {
				if (neighbourButtons.get(i).contains(curLocation)) {
					return NEIGHBOUR + i;
				}
			}
			return SW_NONE;
		} else {
			//first check the zones
			int r = sizeOfSquareCentralZone/2;
			// Zones are tested before buttons with r = 35: a mouse x within x0 ± r and a y above
			// y0 - r is the top zone. With centre (400, 300), (410, 250) is the top zone and (300,
			// 310) the left zone; points on an edge count as inside.
			if (x0 - r <= mouse_x && mouse_x <= x0 + r) {
				if (mouse_y < y0 - r) {
					return SW_TOP_ZONE;
				}
			}
			// Within the horizontal band y0 ± r the result is always left, right or the central
			// square, so no button in that band can be hit.
			if (y0 - r <= mouse_y && mouse_y <= y0 + r) {
				if (mouse_x < x0 - r) {
					return SW_LEFT_ZONE;
				}
				else if (mouse_x > x0 + r) {
					return SW_RIGHT_ZONE;
				}
				else {
					return SW_SQUARE_CENTRAL_ZONE;
				}
			}

			//then check the buttons
			for (i=0; i<BI_CANCEL; i++)
			{
				//label-only buttons cannot be clicked
				if (button[i].buttonType == 0)
					continue;

				// The first clickable button whose rectangle holds the mouse wins; below the
				// central square no zone applies, so that area reaches only buttons.
				if (button[i].contains(new Point2D(mouse_x, mouse_y))) {
					return i;
				}
			}
		}

		return SW_NONE;	
	}

	@Override
	public void mousePressed(MouseEvent arg0, OGLListener le) 
	{
		// The press point becomes the reference for the first drag delta.
		mouse_x=le.mouse_x;
		mouse_y=le.mouse_y;
				
		// While Z is held the pan tool gets the press and the hotbox state is left untouched.
		if (isZDown) {
			panTool.mousePressed(arg0, le);
			return;
		}
		
		// A Shift-press on any node opens the hotter box around it before the engagement logic
		// below runs.
		if (OGLListener.isShiftDown(arg0) && le.nodeUnderMouseCursor != null) {
			initialize1(le, false);
			hotterBoxActive = true;
		}
				
		isMouseButtonDown = true;

		this.cursor = AppGraphics.selectionCursor;

		// Not yet engaged: a tentative hotbox becomes engaged on a plain press, while a Ctrl-press
		// or a press with nothing tentative goes to SelectionTool.
		if (!isEngaged) {
			
			if (!arg0.isControlDown() && isEngagementOnlyTentative) 
			{
				if (isEngagementOnlyTentative) {
					isEngaged = true;
					// In the main hotbox the press starts a move, so dragging right away moves the
					// selection; in the hotter box the current subwidget stays as the hover test
					// left it.
					if (!hotterBoxActive)
						currentSubwidget = SW_SQUARE_CENTRAL_ZONE;
					isEngagementOnlyTentative = false;
				}
			}
			else {
				super.mousePressed(arg0, le);
			}
			
			Node n = le.nodeUnderMouseCursor;

			// An interaction under the mouse, or another node when this press has just confirmed
			// engagement, drops the hotter box and reopens the main hotbox at the mouse, already
			// engaged.
			if (hotterBoxActive) {
				//leave the hotter box when an interaction or another node is clicked
				if (le.interactionUnderMouseCursor != null || n != null && n != rootNode && isEngaged) {
					isEngaged = true;
					isEngagementOnlyTentative = false;
					isMouseButtonDown = false;
					hotterBoxActive = false;
					initialize(le, false);
				}
			
			}
			
			else if (!isEngaged && (le.panel.network.selection.contains(le.nodeUnderMouseCursor) ||
					le.panel.network.selection.contains(le.interactionUnderMouseCursor))) 
			{
				// A press on a selected node or interaction while not engaged only makes the
				// hotbox tentative; the next plain press engages it.
				isEngagementOnlyTentative = true;
				
				if (!hotterBoxActive)
					initialize(le, false);
			} 
		} 
		else {
			// Already engaged: pressing where the last hover found no zone or button disengages,
			// and the following events go to SelectionTool.
			if (currentSubwidget == SW_NONE) {
				isEngaged = false;
			}
		}
	}

	public void mouseMoved(MouseEvent arg0, OGLListener le) {
		
		if (isZDown) {
			panTool.mouseMoved(arg0, le);
			return;
		}
		
		mouse_x=le.mouse_x;
		mouse_y=le.mouse_y;
		
		// While tentative the main hotbox is re-laid out at the mouse on every move, so it follows
		// the cursor until the press; the hotter box stays where it was opened.
		if (isEngagementOnlyTentative && !isEngaged) {
			if (!hotterBoxActive)
				initialize(le, false);
			return;
		}
		else if (isEngaged)
		{
			// Once engaged the hover target is recomputed on every move; press, drag, release and
			// draw all read it.
			int newSubwidget=computeCurrentSubwidget();
			if(newSubwidget!=currentSubwidget) {
				currentSubwidget=newSubwidget;
			}
		}
	}

	//mouse_x and mouse_y hold the previous mouse position, so drags are applied as deltas from it
	@Override
	public void mouseDragged(MouseEvent arg0, OGLListener le) 
	{
		if (isZDown) {				
			panTool.mouseDragged(arg0, le);
			return;
		}
		
		// Without engagement the drag is an ordinary selection drag.
		if (!isEngaged) {
			super.mouseDragged(arg0, le);
			return;
		}

		Vector2D centroid;

		int windowWidthInPixels = le.panel.getDimension().width;
		int windowHeightInPixels = le.panel.getDimension().height;

		if (currentSubwidget != SW_NONE) {
			int delta_x = le.mouse_x - mouse_x;
			int delta_y = le.mouse_y - mouse_y;

			//the y axis points the other way in 3D
			if (le instanceof OGLListener3D){
				delta_y = -(le.mouse_y - mouse_y);
			}

			
			float sine,cosine;
			float theta,lengthToPreserve;
			Vector2D newCentroid;
			Vector2D translation;
			
			switch (currentSubwidget) {
			//move the selection
			case SW_SQUARE_CENTRAL_ZONE:
			{
				// Moving uses the raw event coordinates and the listener's own move logic instead
				// of the deltas.
				le.moveNodes(arg0.getX(),arg0.getY());
			}
			break;
			//scale the selection
			case SW_TOP_ZONE:				
			{
				// Scaling is about the centroid of the selection including parents of selected
				// subsets, but only the nodes enumerated here are moved.
				centroid = computeCentroidOfSelection(le.panel.network.selection);

				// In 2D, x scales with rightward drag and y with upward drag (delta_y negative):
				// 20 pixels up gives about 1.22 in y, and the centroid stays fixed.
				float scaleFactorX = (float)Math.pow(scaleFactorPerPixelDragged, delta_x);
				float scaleFactorY = (float)Math.pow(scaleFactorPerPixelDragged, -delta_y);

				Enumeration nodeEnum = le.panel.network.selection.nodeEnumeration(Network.nodes_to_consider.ALL);
				while(nodeEnum.hasMoreElements()) {
					Node n = (Node) nodeEnum.nextElement();

					float relativeX = n.xPos - centroid.x();
					float relativeY = n.yPos - centroid.y();

					n.xPos = scaleFactorX * relativeX + centroid.x();
					n.yPos = scaleFactorY * relativeY + centroid.y();
				}
			}
			break;
			//scale and rotate the selection
			case SW_LEFT_ZONE:	
			{
				centroid = computeCentroidOfSelection(le.panel.network.selection);

				// One factor for both axes comes from vertical motion while horizontal motion sets
				// the angle: 100 pixels right turns by 100 × π/200 = π/2, a quarter turn.
				float scaleFactor = (float)Math.pow(scaleFactorPerPixelDragged, -delta_y);
				float rotationAngle = delta_x * rotationAnglePerPixelDragged;
				float sine_2 = (float)Math.sin(rotationAngle);
				float cosine_2 = (float)Math.cos(rotationAngle);

				Enumeration nodeEnum = le.panel.network.selection.nodeEnumeration(Network.nodes_to_consider.ALL);
				while(nodeEnum.hasMoreElements()) {
					Node n = (Node) nodeEnum.nextElement();

					float relativeX = n.xPos - centroid.x();
					float relativeY = n.yPos - centroid.y();

					// Each offset from the centroid is rotated by the 2D rotation matrix, scaled
					// uniformly and shifted back by the centroid.
					n.xPos = scaleFactor * (cosine_2 * relativeX - sine_2 * relativeY) + centroid.x();
					n.yPos = scaleFactor * (sine_2   * relativeX + cosine_2 * relativeY) + centroid.y();
				}
			}
			break;
			//move and rotate the selection
			case SW_RIGHT_ZONE:
			{
				centroid = computeCentroidOfSelection(le.panel.network.selection);

				// v1 and v2 are the previous and current mouse positions relative to the centroid,
				// after converting pixels to panel-centred coordinates by subtracting half the
				// panel size.
				Vector2D v1 = new Vector2D( (mouse_x - windowWidthInPixels/2) - centroid.x(),
						(mouse_y - windowHeightInPixels/2) - centroid.y());

				Vector2D v2 = new Vector2D( (le.mouse_x - windowWidthInPixels/2) - centroid.x(),
						(le.mouse_y - windowHeightInPixels/2) - centroid.y());
				
				Vector3D crossProduct=Vector3D.cross(new Vector3D(v1.x(), v1.y(), 0).normalized(), new Vector3D(v2.x(), v2.y(), 0).normalized());
				float lengthOfCrossProduct=crossProduct.length();
				// asin only yields angles up to π/2, and rounding can push the length to 1 or
				// slightly over, so that case is set to π/2; a negative dot product marks an
				// obtuse angle and the sign of the z component gives the turning direction.
				theta = (lengthOfCrossProduct>=1.0f)?((float)Math.PI/2):(float)Math.asin(lengthOfCrossProduct);
				if (Vector2D.dot(v1, v2) < 0) {
					theta=(float)Math.PI-theta;
				}
				if (crossProduct.z()<0) {
					theta=-theta;
				}

				// The new centroid lies behind the mouse along v2's direction at the old mouse
				// distance |v1|, so the selection swings round and trails the mouse at a fixed
				// distance. Example: centroid (0, 0), mouse from (100, 0) to (0, 100): theta = π/2
				// and the new centroid is (0, 100) - (0, 100) = (0, 0), so the selection only
				// turns a quarter.
				lengthToPreserve = v1.length();
				newCentroid = Vector2D.diff(new Vector2D(le.mouse_x - windowWidthInPixels/2, le.mouse_y - windowHeightInPixels/2),
						Vector2D.mult(v2.normalized(), lengthToPreserve));
				translation = Vector2D.diff(newCentroid, centroid);

				sine = (float)Math.sin(theta);
				cosine = (float)Math.cos(theta);

				Enumeration nodeEnum = le.panel.network.selection.nodeEnumeration(Network.nodes_to_consider.ALL);
				while(nodeEnum.hasMoreElements()) {
					Node n = (Node) nodeEnum.nextElement();

					float relativeX = n.xPos - centroid.x();
					float relativeY = n.yPos - centroid.y();

					// Each node is rotated about the old centroid and then moved by the centroid's
					// translation.
					n.xPos = cosine * relativeX - sine * relativeY + translation.x() + centroid.x();
					n.yPos = sine * relativeX + cosine * relativeY + translation.y() + centroid.y();
				}

			}
			break;

			case BI_ADJUST_FORCE:
			{
				Enumeration edgeEnum = le.panel.network.selection.edgeEnumeration();
				Interaction inter;
				while (edgeEnum.hasMoreElements()) {
					inter = (Interaction)edgeEnum.nextElement();		
					// Each selected edge's inverse spring constant grows by 0.05 per pixel of
					// (delta_x - delta_y), so in 2D dragging right or up raises it; 10 pixels
					// right and 10 up add 1.0, and the value never drops below 0.1.
					float force = inter.edgeAppearance.getInverseSpringConstant(false);

					force += (delta_x - delta_y) * 0.05f;
					if (force < 0.1f)
						force = 0.1f;

					inter.edgeAppearance.setInverseSpringConstant(force); 
					
				}


			}
			break;
			case BI_ADJUST_NODE_ALPHA:
			{
				
				le.panel.paneldata.setBlending(true);
				
				// Only visible selected nodes change; each opacity moves by 0.005 per pixel of
				// (delta_x - delta_y) and is clamped to 0..1, so 100 pixels to the right add 0.5.
				Enumeration nodeEnum = le.panel.network.selection.nodeEnumeration(Network.nodes_to_consider.VISIBLE);
				Node n;
				while (nodeEnum.hasMoreElements()) {
					n = (Node)nodeEnum.nextElement();

					float nodeAppearanceAlpha = n.nodeAppearance.getAlpha(false);

					nodeAppearanceAlpha += (delta_x - delta_y) * 0.005f;
					if (nodeAppearanceAlpha < 0.0f)
						n.nodeAppearance.setAlpha(0.0f, false);
					else if (nodeAppearanceAlpha > 1.0f)
						n.nodeAppearance.setAlpha(1.0f, false);
					else 
						n.nodeAppearance.setAlpha(nodeAppearanceAlpha, false); 
				}
			}
			break;

			case BI_ADJUST_HOTBOX_ALPHA:
			{
				le.panel.paneldata.setBlending(true);
				// Same rule for the hotbox's own opacity; the clamped value is written to the
				// application preferences on every drag event.
				alpha += (delta_x - delta_y) * 0.005f;
				if (alpha < 0.0f)
					alpha = 0.0f;
				else if (alpha > 1.0f)
					alpha = 1.0f;
				
				Preferences.Category.application.setAttributeValue(Preferences.Key.hotbox,
						Preferences.Attribute.alpha, alpha);
			}
			break;

			default: break;
			}
		}

		mouse_x=le.mouse_x;
		mouse_y=le.mouse_y;
	}

	@Override
	public void mouseReleased(MouseEvent arg0, OGLListener le)
	{	
		if (isZDown) {	
			panTool.mouseReleased(arg0,le);
			return;
		}

		this.isMouseButtonDown = false;

		// Releases of drags that never engaged the hotbox finish the SelectionTool's selection.
		if (!isEngaged) {
			super.mouseReleased(arg0, le);
			return;
		}

		Network N = le.panel.network;

		mouse_x=le.mouse_x;
		mouse_y=le.mouse_y;

		// Released away from every control: nothing runs and the state stays as it is.
		if(currentSubwidget==SW_NONE)
			return;
		
		// After a move the hotbox re-centres on the mouse, after either rotate drag on the new
		// selection centroid; a scale drag leaves the layout where it was.
		if(currentSubwidget == SW_SQUARE_CENTRAL_ZONE) {
			initialize(le, false);
		}
		else if(currentSubwidget == SW_RIGHT_ZONE) {
			initialize(le, true);
		}
		else if(currentSubwidget == SW_LEFT_ZONE) {
			initialize(le, true);
		}

		//the button is only triggered if the mouse is released over the control it was pressed on
		if (computeCurrentSubwidget() == currentSubwidget)
		{
			switch(currentSubwidget)
			{
			case BI_INVERT_SELECTION:
				le.panel.network.selection.invert();
				break;

			case BI_SELECT_ALL:
				le.panel.network.selection.selectAllEdges(true);
				break;

			case BI_DESELECT_ALL:
				le.panel.network.selection.clearNodes();
				le.panel.network.selection.clearSubsets();
				break;

			case BI_SHRINK_SELECTION:
				// Only nodes with at least one visible neighbour outside the selection are
				// dropped: on the path A-B-C-D with B, C and D selected, B goes because A is
				// unselected, while C and D stay.
				if (le.panel.network.selection.nodeSize()>0 || le.panel.network.selection.subsetSize()>0) {
					Vector<Node> toRemove = new Vector<Node>();

					Enumeration nodeEnum = le.panel.network.selection.nodeEnumeration(true);
					while (nodeEnum.hasMoreElements()) {
						Node n = (Node)nodeEnum.nextElement();
						boolean hasNeighboursThatAreNotSelected = false;
						Vector adjacentNodes = le.panel.network.getPartners(n, Network.nodes_to_consider.VISIBLE);

						for (int i=0; i<adjacentNodes.size(); i++) {
							Node n2 = (Node)adjacentNodes.elementAt(i);
							if (! le.panel.network.selection.contains(n2)) {
								hasNeighboursThatAreNotSelected = true;
								break;
							}
						}

						if (hasNeighboursThatAreNotSelected)
							toRemove.add(n);
					}

					// Removal happens after the scan, so every node is judged against the
					// selection as it was before the shrink, and the selection is not changed
					// while it is being enumerated.
					for (int i=toRemove.size()-1; i>=0; i--) {
						Node n = (Node)toRemove.elementAt(i);
						le.panel.network.selection.removeNode(n);
					}
				}
				break;

			case BI_GROW_SELECTION:
				if (le.panel.network.selection.nodeSize()>0 || le.panel.network.selection.subsetSize()>0) {
					le.panel.growSelection(1);
				}
				break;

			case BI_DELETE_SELECTION:
				if (le.panel.network.selection.nodeSize()>0 || le.panel.network.selection.subsetSize()>0) {
					N.deleteNodes();
				}
				break;

			case BI_TOGGLE_SIMULATION:
				le.panel.toggleLayoutPaused();

				// The check mark is read back from the panel after toggling, so it follows the
				// actual paused state.
				button[BI_TOGGLE_SIMULATION].isChecked = !le.panel.paneldata.isPaused();

				break;

			case BI_FIX_LAYOUT:
			case BI_UNFIX_LAYOUT:
				// Fix and Unfix share one case; the flag is true only for Fix.
				NodeAppearance.subsetFix(le.panel.network.selection, (currentSubwidget==BI_FIX_LAYOUT));
				break;

			case BI_RANDOMIZE_LAYOUT:
				NetworkLayoutUtils.randomizePositionsOfNodes(le.panel.network.selection, false, true, null);
				break;

			case BI_CENTRE_LAYOUT:
				// Centres the selection on the point (0, 0), the origin that initialize's centroid
				// conversion maps to the panel centre.
				NetworkLayoutUtils.centreNodes(le.panel.network.selection, new Point2D(0.0f, 0.0f));
				break;

			case BI_LAYOUT_IN_A_CIRCLE:
				NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingCircle(le.panel.network.selection);
				break;

			case BI_LAYOUT_IN_A_LINE:
				NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(le.panel.network.selection);
				break;

			case BI_RECTANGLE_SHAPE:
				NodeAppearance.subsetShape(le.panel.network.selection, NodeAppearanceData.Shape.RECTANGLE);
				break;
			case BI_UPTRIANGLE_SHAPE:
				NodeAppearance.subsetShape(le.panel.network.selection, NodeAppearanceData.Shape.UPTRIANGLE);
				break;
			case BI_DIAMOND_SHAPE:
				NodeAppearance.subsetShape(le.panel.network.selection,  NodeAppearanceData.Shape.DIAMOND);
				
				break;
			case BI_SHOW_LABELS:
				NodeAppearance.subsetLabel(le.panel.network.selection, true);
				
				break;
			case BI_HIDE_LABELS:
				NodeAppearance.subsetLabel(le.panel.network.selection, false);
				break;

			case BI_EXPAND: 
				// Each selected subset is expanded and its parent node's interactions are
				// refreshed afterwards.
				if (le.panel.network.selection.subsetSize() > 0) {
					java.util.Enumeration i = le.panel.network.selection.subsetEnumeration();
					while(i.hasMoreElements()){

						ParentedNetworkSubset subset = (ParentedNetworkSubset)i.nextElement();
						le.panel.network.setCollapsed(subset, false, true);
						subset.parentNode.updateInteractions();
					}
				}
				break;
			case BI_COLLAPSE:
				if((le.panel != null)) {
					Enumeration i=le.panel.network.selection.nodeEnumeration(Network.nodes_to_consider.VISIBLE);
					while(i.hasMoreElements()){
						Node node = (Node)i.nextElement();
						// Collapse works through node membership: every subset a selected visible
						// node belongs to is collapsed, so one selected member is enough to
						// collapse its whole group.
						if(node != null && !node.parents.isEmpty()) {
							for(ParentedNetworkSubset subset : node.parents)
							{
								le.panel.network.setCollapsed(subset, true, true);
								subset.parentNode.updateInteractions();
							}
						}
					}
				}
				break;
			case BI_ELLIPSE_SHAPE:
				NodeAppearance.subsetShape(le.panel.network.selection, NodeAppearanceData.Shape.ELLIPSE);
				break;
			case BI_DOWNTRIANGLE_SHAPE:
				NodeAppearance.subsetShape(le.panel.network.selection, NodeAppearanceData.Shape.DOWNTRIANGLE);
				break;
			case BI_HEXAGON_SHAPE:
				// The hexagon button maps to the POLYGON shape.
				NodeAppearance.subsetShape(le.panel.network.selection, NodeAppearanceData.Shape.POLYGON);
				break;
			case BI_TOGGLE_HOTBOX_TOOLTIPS:
				showTooltips = !showTooltips;
				button[BI_TOGGLE_HOTBOX_TOOLTIPS].isChecked = showTooltips; 
				Preferences.Category.application.setAttributeValue(Preferences.Key.hotbox,
						Preferences.Attribute.showToolTips, showTooltips);
				break;
			case BI_CANCEL:
				// Cancel leaves the hotter box and reopens the main hotbox centred on the
				// selection centroid.
				hotterBoxActive = false;
				initialize(le, true);
				break;
				
			case BI_COMMON_NEIGHBOURS:
				// Each hotter-box set button replaces the whole selection, edges and subsets
				// included, with the nodes of its stored set.
				le.panel.network.selection.clearEdges();
				le.panel.network.selection.clearNodes();
				le.panel.network.selection.clearSubsets();
				
				NetworkSubset sub = nodeSets.get(commonNeighboursIdx);
				for (Node n : sub.nodeVector()) {
					le.panel.network.selection.addNode(n);
				}
				break;
				
			case BI_BICOMPONENT:
				le.panel.network.selection.clearEdges();
				le.panel.network.selection.clearNodes();
				le.panel.network.selection.clearSubsets();
				
				sub = nodeSets.get(bicomponentIdx);
				for (Node n : sub.nodeVector()) {
					le.panel.network.selection.addNode(n);
				}
				break;
				
			case BI_TREE:
				le.panel.network.selection.clearEdges();
				le.panel.network.selection.clearNodes();
				le.panel.network.selection.clearSubsets();
				
				sub = nodeSets.get(treeIdx);
				for (Node n : sub.nodeVector()) {
					le.panel.network.selection.addNode(n);
				}
				break;
			}
			
			// Chain and neighbour ids lie above every switch case, so they are handled here; chain
			// id 100 + i selects the set that chainIdx.get(i) points to.
			if (currentSubwidget >= CHAIN && currentSubwidget < NEIGHBOUR) {
				le.panel.network.selection.clearEdges();
				le.panel.network.selection.clearNodes();
				le.panel.network.selection.clearSubsets();
				
				NetworkSubset sub = nodeSets.get(chainIdx.get(currentSubwidget - CHAIN));
				for (Node n : sub.nodeVector()) {
					le.panel.network.selection.addNode(n);
				}
			} else if (currentSubwidget >= NEIGHBOUR) {
				// Neighbour rings are cumulative: the button labelled 2 selects the nodes of rings
				// 0, 1 and 2.
				int idx = currentSubwidget - NEIGHBOUR;
				le.panel.network.selection.clearNodes();
				for (int i=0; i<=idx; i++) { 
					for (Node n : setsOfNodes.get(i)) {
						le.panel.network.selection.addNode(n);
					}
				}
			}
			
			// The side panel is refreshed after any command that fired.
			AppFrame.getInstance().sidePanel.update();
		}
		else
		{
			// Otherwise only the hover target is refreshed for the release point; after a zone
			// drag this also covers the case where re-centring moved the zone away from the mouse.
			currentSubwidget = computeCurrentSubwidget();
		}

	}
	
	//----------------------------------------------------------------------------

	public void draw(GL gl, GLUT glut, OGLListener le) {

		if (isZDown) {
			panTool.draw(gl, glut, le);
			return;
		}
		
		// Nothing of the hotbox is drawn unless it is engaged or tentative; SelectionTool draws
		// instead.
		if (!isEngaged && !isEngagementOnlyTentative)
		{
			super.draw(gl, glut, le);
			return;
		}

		int windowWidthInPixels = le.panel.getDimension().width;
		int windowHeightInPixels = le.panel.getDimension().height;

		// The GL state changed below is saved here and restored by glPopAttrib on each return
		// path, together with popping the projection pushed through ogl2D.
		gl.glPushAttrib(GL.GL_CURRENT_BIT | 
				GL.GL_DEPTH_BUFFER_BIT |
				GL.GL_ENABLE_BIT |
				GL.GL_COLOR_BUFFER_BIT);

		//set up OGL for drawing 2D shapes on the screen

		gl.glEnable(GL.GL_BLEND);
		gl.glDisable(GL.GL_LIGHTING);
		gl.glDisable(GL.GL_LINE_SMOOTH);
		gl.glDisable(GL.GL_DEPTH_TEST);

		gl.glLineWidth(1.0f);

		gl.glDepthMask(false);  //disable writing to the z-buffer

		ogl2D.pushProjection(gl,windowWidthInPixels, windowHeightInPixels);



		gl.glBlendFunc (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL.GL_BLEND);

		//fade the hotbox while a zone or a drag control is being used
		float globalAlphaModulation = 1.0f;
		// While the mouse is held on a zone or a drag control the hotbox fades to 0.3 of its
		// opacity; the hotbox opacity control keeps full modulation, so its drawn opacity matches
		// the value being set.
		if (isMouseButtonDown && currentSubwidget != BI_ADJUST_HOTBOX_ALPHA) {
			// Example: pressing on Opacity (type 3) or in the left zone (-5) gives 0.3; pressing
			// on Delete (type 1) or away from all controls (SW_NONE) keeps 1.0.
			if (currentSubwidget < NUM_BUTTONS && 
					(currentSubwidget >= 0 && button[currentSubwidget] != null && button[currentSubwidget].buttonType == 3 
					|| currentSubwidget < 0 && currentSubwidget != SW_NONE)) {
				globalAlphaModulation = 0.3f;
			}
		}
		gl.glColor4f(0.0f,0.0f,0.0f,globalAlphaModulation);

		
		// The hotter box draws only its own buttons and returns early, skipping the zone lines and
		// main buttons.
		if (hotterBoxActive && isEngaged) {
			gl.glColor4f(1.0f,1.0f,1.0f,alpha*globalAlphaModulation);

			boolean contains;	
			
			contains = button[BI_CANCEL].contains(new Point2D(le.mouse_x, le.mouse_y));
			button[BI_CANCEL].draw(gl, glut, ogl2D, alpha, globalAlphaModulation, (currentSubwidget == BI_CANCEL) && contains, isMouseButtonDown && contains);
			
			for (int i=0; i<neighbourButtons.size(); i++) {
				boolean highlight = neighbourButtons.get(i).contains(new Point2D(le.mouse_x, le.mouse_y));
				neighbourButtons.get(i).draw(gl, glut, ogl2D, alpha, globalAlphaModulation, highlight, isMouseButtonDown && highlight);
				
				// The highlight flag of each ring's nodes is written every frame, true or false,
				// so moving off a neighbour button clears its ring again.
				for (Node n : setsOfNodes.get(i)) {
					n.setTemporarilyHighlighted(highlight);
				}
			}
			
			if (button[BI_COMMON_NEIGHBOURS] != null) {
				boolean highlight = button[BI_COMMON_NEIGHBOURS].contains(new Point2D(le.mouse_x, le.mouse_y));
				button[BI_COMMON_NEIGHBOURS].draw(gl, glut, ogl2D, alpha, globalAlphaModulation, (currentSubwidget == BI_COMMON_NEIGHBOURS) && highlight, isMouseButtonDown && highlight);
				if (highlight) {
					Enumeration<Node> e = nodeSets.get(commonNeighboursIdx).nodeEnumeration(Network.nodes_to_consider.VISIBLE);
					while (e.hasMoreElements()) {
						Node n = e.nextElement();
						n.setTemporarilyHighlighted(highlight);
					}
				}
			}
			
			if (button[BI_BICOMPONENT] != null) {
				boolean highlight = button[BI_BICOMPONENT].contains(new Point2D(le.mouse_x, le.mouse_y));
				button[BI_BICOMPONENT].draw(gl, glut, ogl2D, alpha, globalAlphaModulation, (currentSubwidget == BI_BICOMPONENT) && highlight, isMouseButtonDown && highlight);
				if (highlight) {
					Enumeration<Node> e = nodeSets.get(bicomponentIdx).nodeEnumeration(Network.nodes_to_consider.VISIBLE);
					while (e.hasMoreElements()) {
						Node n = e.nextElement();
						n.setTemporarilyHighlighted(highlight);
					}
				}
			}			
			
			if (button[BI_TREE] != null) {
				boolean highlight = button[BI_TREE].contains(new Point2D(le.mouse_x, le.mouse_y));
				button[BI_TREE].draw(gl, glut, ogl2D, alpha, globalAlphaModulation, (currentSubwidget == BI_TREE) && highlight, isMouseButtonDown && highlight);
				if (highlight) {
					Enumeration<Node> e = nodeSets.get(treeIdx).nodeEnumeration(Network.nodes_to_consider.VISIBLE);
					while (e.hasMoreElements()) {
						Node n = e.nextElement();
						n.setTemporarilyHighlighted(highlight);
					}
				}
			}		
			
			for (int i=0; i<chainButtons.size(); i++) {
				boolean highlight = chainButtons.get(i).contains(new Point2D(le.mouse_x, le.mouse_y));
				chainButtons.get(i).draw(gl, glut, ogl2D, alpha, globalAlphaModulation, highlight, isMouseButtonDown && highlight);
				if (highlight) {
					Enumeration<Node> e = nodeSets.get(chainIdx.get(i)).nodeEnumeration(Network.nodes_to_consider.VISIBLE);
					while (e.hasMoreElements()) {
						Node n = e.nextElement();
						n.setTemporarilyHighlighted(highlight);
					}
				}
			}


			//the tooltip is drawn by hand, over the hotbox
			if (currentSubwidget < NUM_BUTTONS) {
				if (showTooltips) {
					if (currentSubwidget >= 0) {
						if (!isMouseButtonDown) {
							button[currentSubwidget].drawTooltip(gl, glut, ogl2D);
						}
					}
				}
			} else {
				// Ids of 100 and above belong to the chain or neighbour lists, so their tooltip
				// comes from the matching list entry.
				if (showTooltips) {
					if (showTooltips) {
						if (currentSubwidget >= CHAIN && currentSubwidget < NEIGHBOUR) {
							if (!isMouseButtonDown) {
								chainButtons.get(currentSubwidget-CHAIN).drawTooltip(gl, glut, ogl2D);
							}
						} else {
							if (!isMouseButtonDown) {
								neighbourButtons.get(currentSubwidget-NEIGHBOUR).drawTooltip(gl, glut, ogl2D);
							}	
						}
					}
				}
			}

			ogl2D.popProjection(gl);


			gl.glDepthMask(true);  //reenable writing to the z-buffer
			gl.glPopAttrib();
			
			return;
		}
		
		// While tentative, or while the selection is being moved, only the state is restored and
		// nothing is drawn, so the zones appear once the hotbox is engaged and vanish during a
		// move.
		if (isEngagementOnlyTentative || (isMouseButtonDown && currentSubwidget == SW_SQUARE_CENTRAL_ZONE)) { 
			
				ogl2D.popProjection(gl);


				gl.glDepthMask(true);  //reenable writing to the z-buffer
				gl.glPopAttrib();
				
				return;
		}
		
		
		
		
		//first draw the zone borders
		gl.glColor4f(1.0f,1.0f,1.0f,alpha*globalAlphaModulation);
		int r = sizeOfSquareCentralZone/2;
		// Each border gets two light lines one pixel either side of it, and the dark line on the
		// border itself is drawn after the zone highlight.
		ogl2D.drawLine(gl,0, y0 - r - 1, windowWidthInPixels, y0 - r - 1);
		ogl2D.drawLine(gl,0, y0 - r + 1, windowWidthInPixels, y0 - r + 1);

		ogl2D.drawLine(gl,0, y0 + r - 1, windowWidthInPixels, y0 + r - 1);
		ogl2D.drawLine(gl,0, y0 + r + 1, windowWidthInPixels, y0 + r + 1);

		// Vertical borders run only from the top of the panel down to the bottom of the central
		// square, matching the hit test, which has no zone below the square.
		ogl2D.drawLine(gl,x0 - r - 1, 0, x0 - r - 1, y0 + r);
		ogl2D.drawLine(gl,x0 - r + 1, 0, x0 - r + 1, y0 + r);

		ogl2D.drawLine(gl,x0 + r - 1, 0, x0 + r - 1, y0 + r);
		ogl2D.drawLine(gl,x0 + r + 1, 0, x0 + r + 1, y0 + r);

		//highlight the zone under the mouse
		gl.glColor4f(0.0f,0.0f,0.0f, alpha*globalAlphaModulation);
		// The current zone gets two nested outlines 2 and 3 pixels inside its borders; for the
		// open-ended zones the outline runs past the window edge at -1 or width + 1.
		if (currentSubwidget == SW_SQUARE_CENTRAL_ZONE) {
			ogl2D.drawRectBetweenTwoCorners(gl, x0 - r + 2, y0 - r + 2, x0 + r - 2, y0 + r - 2);
			ogl2D.drawRectBetweenTwoCorners(gl, x0 - r + 3, y0 - r + 3, x0 + r - 3, y0 + r - 3);
		}
		else if(currentSubwidget == SW_TOP_ZONE)  {
			ogl2D.drawRectBetweenTwoCorners(gl, x0 - r + 2, -1, x0 + r - 2, y0 - r - 2);
			ogl2D.drawRectBetweenTwoCorners(gl, x0 - r + 3, -1, x0 + r - 3, y0 - r - 3);
		}
		else if(currentSubwidget == SW_LEFT_ZONE) {
			ogl2D.drawRectBetweenTwoCorners(gl, -1, y0 - r + 2, x0 - r - 2, y0 + r - 2);
			ogl2D.drawRectBetweenTwoCorners(gl, -1, y0 - r + 3, x0 - r - 3, y0 + r - 3);
		}
		else if(currentSubwidget == SW_RIGHT_ZONE) {
			ogl2D.drawRectBetweenTwoCorners(gl, x0 + r + 2, y0 - r + 2, windowWidthInPixels + 1, y0 + r - 2);
			ogl2D.drawRectBetweenTwoCorners(gl, x0 + r + 3, y0 - r + 3, windowWidthInPixels + 1, y0 + r - 3);
		}

		gl.glColor4f(0.0f,0.0f,0.0f, globalAlphaModulation);
		ogl2D.drawLine(gl,0, y0 - r, windowWidthInPixels, y0 - r);
		ogl2D.drawLine(gl,0, y0 + r, windowWidthInPixels, y0 + r);

		ogl2D.drawLine(gl,x0 - r, 0, x0 - r, y0 + r);
		ogl2D.drawLine(gl,x0 + r, 0, x0 + r, y0 + r);

		//then draw the normal buttons
		for(int i = 0; i < NUM_HOTBOX_BUTTONS; i++)
		{
				// Only the main slots 0 to 32 are drawn here; a label lights up when the zone it
				// names is current.
				if (button[i].buttonType == 0) {
					boolean isHilited = false;

					if (    (i == BI_LABELONLY_MOVE && currentSubwidget == SW_SQUARE_CENTRAL_ZONE)
							|| (i == BI_LABELONLY_SCALE_AND_ROTATE && currentSubwidget == SW_LEFT_ZONE)
							|| (i == BI_LABELONLY_MOVE_AND_ROTATE && currentSubwidget == SW_RIGHT_ZONE)
							|| (i == BI_LABELONLY_SCALE && currentSubwidget == SW_TOP_ZONE)
					)
					{
						isHilited = true;
					}

					button[i].draw(gl,glut,ogl2D, alpha, globalAlphaModulation, isHilited, false);
				} else {
					// A drag control stays drawn as pressed while the mouse is down on it even
					// after the mouse leaves it, but a push button looks pressed only while the
					// mouse is still over it, matching the release rule in mouseReleased.
					button[i].draw(gl,glut,ogl2D, alpha, globalAlphaModulation, (currentSubwidget == i), (currentSubwidget == i) && (button[i].buttonType != 0) && isMouseButtonDown && ( (button[i].buttonType == 3) || (computeCurrentSubwidget() == currentSubwidget)) );
			}
		}

		// Tooltips show only for a hovered button and only while no button is held.
		if (showTooltips) {
			if (currentSubwidget >= 0) {
				if (!isMouseButtonDown) {
					button[currentSubwidget].drawTooltip(gl, glut, ogl2D);
				}
			}
		}

		ogl2D.popProjection(gl);


		gl.glDepthMask(true);  //reenable writing to the z-buffer
		gl.glPopAttrib();

	}

	public void keyPressed(KeyEvent e, OGLListener le) 
	{
		// Z latches pan mode; the Z press itself and every later key press go to the pan tool
		// until Z is released.
		if (e.getKeyCode() == KeyEvent.VK_Z && !isZDown) {
			isZDown = true;
		}
		if (isZDown) {
			panTool.keyPressed(e,le);
		}
		
	}

	public void keyReleased(KeyEvent e, OGLListener le) 
	{
	  // Releasing Z ends pan mode; while Z stays down, key releases go to the pan tool.
	  if(e.getKeyCode() == KeyEvent.VK_Z && isZDown) {
		isZDown = false;
	  }
	  
	  if(isZDown) {
		panTool.keyReleased(e,le); 
	  } 
	  	  
	}


	public void mouseClicked(MouseEvent arg0, OGLListener le) {
		// Clicks are forwarded only in pan mode; otherwise the press and release handlers do the
		// work.
		if(isZDown) {
			panTool.mouseClicked(arg0,le);
		}
	}

	public void mouseEntered(MouseEvent arg0, OGLListener le) {
		// Entering the panel always ends pan mode, whatever key state was last seen.
		isZDown = false;
	}
	public void mouseExited(MouseEvent arg0, OGLListener le) {
	}


	//called when the mouse rolls over a node; only nodes in the current selection prepare the hotbox
	public void rolloverEvent(OGLGraphPanel panel, Node node) {
		// Only selected nodes prepare the hotbox, and only while it is not engaged, so rolling
		// over nodes during an engaged drag changes nothing.
		if (node != null && panel.network.selection.contains(node) && !isEngaged) {
			if (!hotterBoxActive) {
				initialize(panel.oglListener, false);
				isEngagementOnlyTentative = true;
				this.cursor = AppGraphics.hotboxCursor;
			} else {
				isEngagementOnlyTentative = true;
				// In the hotter box, rolling onto a selected node other than the root re-lays out
				// the main hotbox there with the hotbox cursor, while the root keeps the selection
				// cursor; hotterBoxActive itself stays set.
				if (node != rootNode) {
					this.cursor = AppGraphics.hotboxCursor;
					initialize(panel.oglListener, false);
				} else {
					this.cursor = AppGraphics.selectionCursor;
				}
			}
		}
	}

	//same as above, for interactions
	public void rolloverEvent(OGLGraphPanel panel, Interaction interaction) {
		// Interactions set the tentative state like nodes do but leave the cursor unchanged.
		if (interaction != null && panel.network.selection.contains(interaction) && !isEngaged) {
			isEngagementOnlyTentative = true;
			if (!hotterBoxActive)
				initialize(panel.oglListener, false);
		}
	}

	//clears the tentative engagement when the mouse is over nothing
	public void rolloverEvent(OGLGraphPanel panel) {
		// Rolling onto empty space drops the tentative state, so an unengaged hotbox disappears
		// until a selected item is rolled over again.
		this.isEngagementOnlyTentative = false;
		this.cursor = AppGraphics.selectionCursor;
	}

	public void mouseWheelMoved(MouseWheelEvent e, OGLListener le) {
		// The wheel is always forwarded to the pan tool, whether Z is held or not.
		panTool.mouseWheelMoved(e, le);
	}



	//detected substructures; types: 0 = tree, 1 = chain, 2 = bicomponent, 3 = common neighbours
	public static ArrayList<NetworkSubset> nodeSets = new ArrayList<NetworkSubset>();
	
	/**
	 * In pan mode the pan tool's cursor is shown.
	 */
	public Cursor getCursor() {
		if (isZDown)
			return panTool.getCursor();
		
		return cursor;
	}
	
	public String toolTipString() {
		return "HotBox Tool (" + shortcutKey + ")";
	}
	
//Detects substructures of the visible network and stores them in nodeSets:
//chains (paths of degree-2 nodes together with their end nodes), trees hanging off the rest of the network,
//bicomponents (sub-graphs in which any two nodes are connected by at least two different paths),
//and groups of at least three nodes that have exactly the same neighbours.
public static void identifyComponents(Network N) {
	// nodeSets is static and shared by all instances; it is rebuilt from scratch here, and the
	// lookup helpers below already read it while it is being filled.
	nodeSets.clear();
	// A fresh empty network serves as the owner passed to every new NetworkSubset.
	Network begin = new Network();
	int i, j, a;
	Node n;
	//CHAINS
	//collect all visible nodes of degree 2
	ArrayList<Node> nodesOfDegree2 = new ArrayList<Node>();

	for (i=0; i<N.nodeVector().size(); i++) {
		n = (Node)N.nodeVector().get(i);

		// NT_color marks white (0) for visible degree-2 nodes still to be placed and black (2) for
		// everything else, so a chain walk stops at any node of another degree.
		if (n.visible() && n.getDegree(Network.nodes_to_consider.VISIBLE) == 2) {
			n.NT_color = 0; //white
			nodesOfDegree2.add(n);
		}
		//all other nodes are marked as visited
		else 
			n.NT_color = 2; //black
	}

	// Each still-white degree-2 node starts a new chain, and a depth-first walk over white
	// neighbours collects its whole run of connected degree-2 nodes; a closed cycle of degree-2
	// nodes yields one chain.
	while (!nodesOfDegree2.isEmpty()) {

		//take node from the top of the stack
		n = (Node)nodesOfDegree2.remove(nodesOfDegree2.size()-1);
		//and check if we already visited this node. If so, start all over again with the next node
		if (n.NT_color == 2) continue;

		ArrayList<Node> nodesOfCurrentChain = new ArrayList<Node>();
		nodesOfCurrentChain.add(n);
		NetworkSubset currentChain = new NetworkSubset(begin);

		currentChain.type = 1; //chain
		while (!nodesOfCurrentChain.isEmpty()) {
			Node n2 = (Node)nodesOfCurrentChain.remove(nodesOfCurrentChain.size() - 1);

			// A node can be pushed twice before it is popped, so the colour check skips one
			// already added.
			if (n2.visible() && n2.NT_color == 0) {
				//mark visited node
				n2.NT_color = 2;
				currentChain.addNode(n2);

				assert (n2.getDegree(Network.nodes_to_consider.VISIBLE) == 2);
				for (j = 0; j < n2.getDegree(Network.nodes_to_consider.VISIBLE); j++) {
					Node neighbour = (Node)n2.getPartners(Network.nodes_to_consider.VISIBLE).get(j);
					if (neighbour.NT_color == 0) {
						//neighbours are added to the stack for the next iteration
						nodesOfCurrentChain.add(neighbour);
					}
				}
			}
		}

		// At this point a chain holds only its degree-2 nodes; the end nodes are added next.
		nodeSets.add(currentChain);

	}

	//========================================================================================
	//add the end nodes of each chain, that is the nodes of a degree other than 2 adjacent to a chain node
	//=================================================================

	if (nodeSets.isEmpty() == false) {
		// For every visible node whose degree is not 2, each neighbour with exactly two visible
		// partners lies on a chain; the node joins the first chain holding that neighbour and is
		// recorded as its first or second end node. Example: in hub-a-b-leaf, the chain {a, b}
		// gains hub and leaf as its ends.
		for (i = 0; i < N.nodeVector().size(); i++) {
			Node no = (Node)N.nodeVector().get(i);

			if (no.visible() && no.getDegree(Network.nodes_to_consider.VISIBLE) != 2)
			for (j = 0; j < no.getDegree(Network.nodes_to_consider.VISIBLE); j++) {
				Node neighbour = (Node)no.getPartners(Network.nodes_to_consider.VISIBLE).get(j);
				if (neighbour.getPartners(Network.nodes_to_consider.VISIBLE).size() == 2) {
					NetworkSubset chainNetworkSubset = getNetworkSubsetsOfGivenType(neighbour,1,0);
					if (chainNetworkSubset != null) {
						// A node touching the chain at both ends, such as a hub closing a loop, is
						// added once but recorded as both end nodes.
						if (chainNetworkSubset.contains(no) == false) {
							//remove it and add it again after extending it
							nodeSets.remove(chainNetworkSubset);
							// The extended chain is re-added, which moves it to the end of
							// nodeSets.
							chainNetworkSubset.addNode(no);
							nodeSets.add(chainNetworkSubset);
						}

						//remember the end nodes of the chain
						if (chainNetworkSubset.specialNode1 == null)
							chainNetworkSubset.specialNode1 = no;
						else
							chainNetworkSubset.specialNode2 = no;
					}
				}
			}
		}
	}

	//========================================================================================
	//TREES
	//1. mark leaf nodes as tree nodes
	//2. a node all of whose neighbours but one are tree nodes becomes a tree node as well
	ArrayList<Node> nodesOfTrees = new ArrayList<Node>();
	ArrayList<Node> newNodesOfTrees = new ArrayList<Node>();

	// Tree detection re-colours visible nodes: leaves (one visible partner) turn white and seed
	// the peeling, all others turn black.
	for (i = 0; i < N.nodeVector().size(); i++) {
		n = (Node)N.nodeVector().get(i);

		if (n.visible()) {
			if (n.getPartners(Network.nodes_to_consider.VISIBLE).size() == 1) {
				n.NT_color = 0; //white (treeNode)
				nodesOfTrees.add(n);
				newNodesOfTrees.add(n);
			} 
			else {
				n.NT_color = 2; //black (not on a tree)
			}
		}
	}

	// Peeling: a black neighbour of a tree node turns white once at most one of its partners is
	// not a tree node. Example: a hub with three leaves and one link onward has 3 white of 4
	// partners, 3 >= 4 - 1, so it joins the tree and the onward node is tested the same way.
	while (!newNodesOfTrees.isEmpty()) {
		n = (Node)newNodesOfTrees.remove(newNodesOfTrees.size() - 1);

		assert (n.NT_color == 0);

		for (j = 0; j < n.getPartners(Network.nodes_to_consider.VISIBLE).size(); j++) {
			Node neighbour = (Node)n.getPartners(Network.nodes_to_consider.VISIBLE).get(j);

			if (neighbour.NT_color == 0) continue;

			//count the neighbours that are already tree nodes
			int numTreeNodeNeighbours = 0;
			for (int k = 0; k < neighbour.getPartners(Network.nodes_to_consider.VISIBLE).size(); k++) {
				Node neighbourOfNeighbour = (Node)neighbour.getPartners(Network.nodes_to_consider.VISIBLE).get(k);
				if (neighbourOfNeighbour.NT_color == 0) {
					numTreeNodeNeighbours++;
				}
			}

			if (numTreeNodeNeighbours >= neighbour.getPartners(Network.nodes_to_consider.VISIBLE).size() - 1) {
				neighbour.NT_color = 0;
				nodesOfTrees.add(neighbour);
				newNodesOfTrees.add(neighbour);
			}
		}

	}

	//mark the non-tree neighbours of tree nodes as the nodes the trees are attached to
	for (a = nodesOfTrees.size() - 1; a >= 0; a--) {
		// The downward loop starts at the original last index, so the attachment nodes appended
		// here are not scanned themselves.
		n = (Node)nodesOfTrees.get(a);

		assert (n.NT_color == 0);
		for (j = 0; j < n.getPartners(Network.nodes_to_consider.VISIBLE).size(); j++) {
			Node neighbour = (Node)n.getPartners(Network.nodes_to_consider.VISIBLE).get(j);
			if (neighbour.NT_color == 0) continue;

			// Colour 1 marks a non-tree node that a tree hangs from; such a node is appended once
			// for each tree neighbour.
			neighbour.NT_color = 1; //mark neighbour as parent
			nodesOfTrees.add(neighbour);
		}
	}

	// Grouping pops nodes from the end and skips those already grouped (black); each group is a
	// connected set of tree nodes plus the attachment node it reaches.
	while (!nodesOfTrees.isEmpty()) {
		n = (Node)nodesOfTrees.remove(nodesOfTrees.size() - 1);

		if (n.NT_color == 2) continue;

		ArrayList<Node> nodesOfCurrentTree = new ArrayList<Node>();
		nodesOfCurrentTree.add(n);
		NetworkSubset currentTree = new NetworkSubset(begin);

		currentTree.type = 0; //tree
		while (!nodesOfCurrentTree.isEmpty()) {
			Node n2 = (Node)nodesOfCurrentTree.remove(nodesOfCurrentTree.size() - 1);

			assert (n2.NT_color == 0 || n2.NT_color == 1);
			for (j = 0; j < n2.getPartners(Network.nodes_to_consider.VISIBLE).size(); j++) {
				Node neighbour = (Node)n2.getPartners(Network.nodes_to_consider.VISIBLE).get(j);

				// Attachment nodes are entered only from a tree node and never pass on to another
				// attachment node, but they do pass on to every white neighbour, so all trees
				// hanging from one node end up in one set.
				if (neighbour.NT_color == 0 || 
						//or if we are currently at a tree node and we find its parent node
						(n2.NT_color == 0 && neighbour.NT_color == 1)
				) {
					//neighbours are added to the stack for the next iteration
					nodesOfCurrentTree.add(neighbour);
				}
			}
			currentTree.addNode(n2);

			// The first attachment node reached becomes the tree's specialNode1, which the
			// bicomponent phase uses to keep that node in its search.
			if (n2.NT_color == 1 && currentTree.specialNode1 == null) {
				currentTree.specialNode1 = n2;
			}

			// Black marks the node as grouped for the outer loop.
			n2.NT_color = 2;
		}

		nodeSets.add(currentTree);

	}

	//BICOMPONENTS
	//depth-first search; tempData[0] is the discovery time, tempData[1] the index of the next neighbour to visit
	//and tempData[2] the lowest discovery time reachable from the node
	int time = 0;
	// Bicomponents are found by an iterative depth-first search that tracks discovery times and
	// low points on the visible nodes.
	Vector<Node> visNodes = N.visibleNodes();

	//initialise all the nodes
	for (i = 0; i < visNodes.size(); i++) {
		n = (Node)visNodes.get(i);
		n.NT_predecessorNode = null;
		// Each visible node gets a fresh int[3] for discovery time, next-partner index and low
		// point; the index starts at -1 so the first advance reads partner 0.
		n.tempData = new int[3];
		((int[])n.tempData)[1] = -1;
		((int[])n.tempData)[2] = -1;

		//nodes inside exactly one tree, other than the node the tree is attached to, are skipped
		if (getNetworkSubsetsOfGivenType(n, 0, 0) != null
				&& numNetworkSubsetsOfGivenType(n, 0) == 1
				&& getNetworkSubsetsOfGivenType(n, 0, 0).specialNode1 != n) {
			// Colour 3 takes nodes that lie in exactly one tree and are not its attachment node
			// out of the search, so bicomponents form only on the rest of the network.
			n.NT_color = 3;
		} 
		else {
			n.NT_color = 0;
		}
	}

	//colors: 0 = unvisited, 1 = in progress, 2 = done

	LinkedList<Node> stackOfUnLabelledNodes = new LinkedList<Node>();

	// Every still-unvisited node roots a new search, so each connected part of the remaining
	// network is searched once.
	for (i = 0; i < visNodes.size(); i++) {
		Node rootNode = (Node)visNodes.get(i);

		if (rootNode.NT_color != 0)
			continue;

		// greyNodes is the explicit recursion stack; stackOfUnLabelledNodes keeps discovered nodes
		// that no bicomponent has taken yet and persists across roots.
		LinkedList<Node> greyNodes = new LinkedList<Node>();
		stackOfUnLabelledNodes.addLast(rootNode);
		greyNodes.addLast(rootNode);
		rootNode.NT_color = 1;

		// The root's discovery time is also its first low point.
		time++;
		((int[])rootNode.tempData)[0] = time;
		((int[])rootNode.tempData)[2] = ((int[])rootNode.tempData)[0];
		((int[])rootNode.tempData)[1] = -1;

		do {
			Node n2 = (Node)greyNodes.getLast();

			//advance to the next adjacent node
			((int[])n2.tempData)[1]++;

			// One partner is examined per loop pass; once the index passes the last partner the
			// node is finished.
			if (((int[])n2.tempData)[1] < n2.getPartners(Network.nodes_to_consider.VISIBLE).size()) {
				Node child = (Node)n2.getPartners(Network.nodes_to_consider.VISIBLE).get(((int[])n2.tempData)[1]);
				// An unvisited partner is discovered as a child; finished (2) and excluded (3)
				// partners are ignored.
				if (child.NT_color == 0) {
					stackOfUnLabelledNodes.addLast(child);
					greyNodes.addLast(child);
					child.NT_color = 1;
					time++;
					((int[])child.tempData)[0] = time;
					child.NT_predecessorNode = n2;
					((int[])child.tempData)[2] = ((int[])child.tempData)[0];
					((int[])child.tempData)[1] = -1;
				} 
				else if (child.NT_color == 1) {
					// A grey partner is still on the path, so the edge to it may lower n2's low
					// point; the edge to n2's own parent counts too, so a finished node's low
					// point is never above its parent's discovery time.
					if (((int[])child.tempData)[0] < ((int[])n2.tempData)[2])
						((int[])n2.tempData)[2] = ((int[])child.tempData)[0];
				} 
			} 
			else {
				//we are done with this one. remove it from the stack
				greyNodes.removeLast();
				time++;
				n2.NT_color = 2;

				if (!greyNodes.isEmpty()) {
					Node parentNode = (Node)greyNodes.getLast();
					//no node below n2 reaches above the parent node, so a bicomponent is complete
					if (((int[])n2.tempData)[2] >= ((int[])parentNode.tempData)[0]) {
						// Nothing below n2 reaches above the parent, so the nodes stacked since
						// then go into a new bicomponent, popped until a child of the parent is
						// met.
						NetworkSubset currentBiComponent = new NetworkSubset(begin);
						currentBiComponent.type = 2; //bicomponent

						while (!stackOfUnLabelledNodes.isEmpty()) {
							Node currentNode = stackOfUnLabelledNodes.removeLast();
							currentBiComponent.addNode(currentNode);

							// On meeting a child of the parent, temp gathers the other stacked
							// children of the parent and then pops grey nodes upward while each
							// popped node's predecessor is the next grey node; if that link
							// breaks, temp is reset to the parent alone, and temp's nodes then
							// join the bicomponent.
							if (currentNode.NT_predecessorNode == parentNode)
							{
								NetworkSubset temp = new NetworkSubset(begin);

								while (!stackOfUnLabelledNodes.isEmpty()) {
									currentNode = stackOfUnLabelledNodes.removeLast();
									if (currentNode.NT_predecessorNode == parentNode)
										temp.addNode(currentNode);
								}
								while (!greyNodes.isEmpty()) {
									currentNode = greyNodes.removeLast();
									temp.addNode(currentNode);
									if (greyNodes.peekLast() != currentNode.NT_predecessorNode) {
										//the path is broken, so only the parent node is kept
										temp.clearNodes();
										temp.addNode(parentNode);
										break;
									}
								}

								//now put all nodes from temp into currentBiComponent
								for(int r = 0; r < temp.nodeVector().size(); r++)
									currentBiComponent.addNode((Node)temp.nodeVector().get(r));

								break;  
							}
						}
						nodeSets.add(currentBiComponent);
						System.out.println("added bicomponent");
					}

					//pass the low point up to the parent node
					if (((int[])n2.tempData)[2] < ((int[])parentNode.tempData)[2]) {
						((int[])parentNode.tempData)[2] = ((int[])n2.tempData)[2];
					}
				}
			} 

		} while (!greyNodes.isEmpty());
	}


	//COMMON NEIGHBOURS

	//build a signature of each node from the sorted indices of its neighbours
	for (i = 0; i < N.nodeVector().size(); i++) {
		// Common neighbours: each visible node gets a text signature of its sorted neighbour
		// indices, each followed by a comma, such as "1,2," for a node joined to nodes 1 and 2.
		n = (Node)N.nodeVector().get(i);

		if (n.visible() == false) continue;

		// A node without visible partners keeps an empty signature and is passed over when runs
		// are collected.
		n.tempData = "";
		if (n.getPartners(Network.nodes_to_consider.VISIBLE).size() >= 1) {
			int[] adjacentNodeIndices = new int[n.getPartners(Network.nodes_to_consider.VISIBLE).size()];

			for (j = 0; j < n.getPartners(Network.nodes_to_consider.VISIBLE).size(); j++) {
				Node neighbour = (Node)n.getPartners(Network.nodes_to_consider.VISIBLE).get(j);
				adjacentNodeIndices[j] = N.getIndexOfNode(neighbour);
			}

			// Sorting makes the signature independent of the order in which partners are stored.
			Arrays.sort(adjacentNodeIndices);

			n.tempData = "";
			//assemble the string with all adjacent node indices, separated with a comma
			for (j = 0; j < adjacentNodeIndices.length; j++) {
				n.tempData = n.tempData + Integer.toString(adjacentNodeIndices[j]) + ",";
			}    	      	
		}    	      	
	}

	//now sort by signature
	Node[] nodeArray2 = N.nodeVector().toArray(new Node[N.nodeVector().size()]);
	// Sorting all nodes by signature puts equal signatures next to each other; plain string order
	// puts "10," before "2,", which does not matter since only equal strings need to be adjacent.
	// Null signatures sort first.
	Arrays.sort(nodeArray2, new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			final Node n1=(Node)o1;
			final Node n2=(Node)o2;

			if (n1.tempData == null && n2.tempData == null) return 0; 
			if (n1.tempData == null) return -1;
			if (n2.tempData == null) return 1;

			return n1.tempData.toString().compareTo(n2.tempData.toString());
		}
	}
	);

	String currentSignature = "";
	ArrayList<Node> nodesToCollect = new ArrayList<Node>();
	// Runs of at least three nodes count: with nodes 4, 7 and 9 each joined exactly to nodes 1 and
	// 2, all three carry "1,2," and form one set.
	int minSize = 3;

	//collect runs of equal signatures of at least minSize nodes
	for (i = 0; i < nodeArray2.length; i++) {
		Node n3 = nodeArray2[i];

		// Nodes with no or an empty signature are passed over without ending the current run.
		if (n3.tempData == null || n3.tempData.toString().length() == 0) continue;

		if (n3.tempData.toString().equals(currentSignature)) {
			nodesToCollect.add(n3);
		} 
		else {
			// A new signature closes the previous run, which becomes a set only if it reached
			// minSize.
			if (nodesToCollect.size() >= minSize) {
				NetworkSubset nodeSet = new NetworkSubset(begin);
				nodeSet.type = 3; //common neighbours
				for (a = 0; a < nodesToCollect.size(); a++)
					nodeSet.addNode((Node)nodesToCollect.get(a));
				nodeSets.add(nodeSet);  
			}
			nodesToCollect.clear();
			nodesToCollect.add(n3);
			currentSignature = n3.tempData.toString();
		}
	}
	//store the last run
	if (nodesToCollect.size() >= minSize) {
		NetworkSubset nodeSet = new NetworkSubset(begin);
		nodeSet.type = 3; //common neighbours
		for (i = 0; i < nodesToCollect.size(); i++)
			nodeSet.addNode((Node)nodesToCollect.get(i));
		nodeSets.add(nodeSet);
	}

	//remove all sets of two nodes or less
	for (i = nodeSets.size() - 1; i >= 0; i--) {
		NetworkSubset ns = (NetworkSubset)nodeSets.get(i);

		// Sets of one or two nodes are dropped, so every set the hotter box offers has at least
		// three nodes.
		if (ns.nodeSize() <= 2) {
			ns.clearSubsets();
			nodeSets.remove(i);
		}
	}

	//remove trees that contain a chain
	for (i = nodeSets.size() - 1; i >= 0; i--) {
		// A tree set that contains every node of some chain is dropped.
		NetworkSubset ns = (NetworkSubset)nodeSets.get(i);

		if (ns.type != 0) continue;

		for (j = 0; j < nodeSets.size(); j++) {
			NetworkSubset ns2 = (NetworkSubset)nodeSets.get(j);

			if (ns2.type == 1 && 
			isNodeSubsetOf(ns2, ns)
			) {
				ns.clearSubsets();
				nodeSets.remove(i);
				break;
			}
		}
	}

	//remove chains that contain a smaller tree
	for (i = nodeSets.size() - 1; i >= 0; i--) {
		NetworkSubset ns = (NetworkSubset)nodeSets.get(i);

		if (ns.type != 1) continue;

		for (j = 0; j < nodeSets.size(); j++) {
			NetworkSubset ns2 = (NetworkSubset)nodeSets.get(j);

			if (ns2.type == 0
					&& ns.nodeSize() < ns2.nodeSize()
					&& isNodeSubsetOf(ns2, ns)
					) {
				ns.clearSubsets();
				nodeSets.remove(i);
				break;
			}
		}
	}

	//remove chains that are equal to a bicomponent
	for (i = nodeSets.size() - 1; i >= 0; i--) {
		NetworkSubset ns = (NetworkSubset)nodeSets.get(i);

		if (ns.type != 1) continue;

		for (j = 0; j < nodeSets.size(); j++) {
			NetworkSubset ns2 = (NetworkSubset)nodeSets.get(j);

			// A chain with exactly the same nodes as a bicomponent is dropped, as when a loop of
			// degree-2 nodes closed through one hub is also found as a bicomponent.
			if (ns2.type == 2
					&& isNodeEqualTo(ns, ns2)
					) {
				ns.clearSubsets();
				nodeSets.remove(i);
				break;
			}
		}
	}

	for (i = 0; i < N.nodeSize(); i++) {
		n = (Node)N.nodeVector().get(i);
		// tempData is reset on all nodes so neither signatures nor search arrays from this pass
		// remain on them.
		n.tempData = null;
	}
}


/**
 * Returns the set of the given type that contains n and comes index-th among such sets in nodeSets
 * order, counting from 0, or null if there are fewer.
 */
public static NetworkSubset getNetworkSubsetsOfGivenType(Node n, int type, int index) {
	int i,Count;

	Count = 0;
	for (i = 0; i < nodeSets.size(); i++) {
		NetworkSubset ns = (NetworkSubset)nodeSets.get(i);

		if (ns.type == type) {
			if (ns.contains(n)) {
				if (Count == index) {
					return ns;
				}
				else
					Count++;
			}
		}
	}
	return null;
}

//count the number of network subset the given node belongs to which is of a certain type
public static int numNetworkSubsetsOfGivenType(Node n, int type) {
	// Counts the sets of the given type that contain n; the bicomponent phase uses a count of 1 to
	// find nodes inside exactly one tree.
	int i, Count;

	Count = 0;
	for (i = 0; i < nodeSets.size(); i++) {
		if (nodeSets.get(i).type == type
				&& nodeSets.get(i).contains(n))
		Count++;
	}

	return Count;
}

//implementation of set-theoretical "A subset B" for node-type Networksubsets
public static boolean isNodeSubsetOf(NetworkSubset ns, NetworkSubset other_set) {
	int i;
	Node n;
	// A larger set can't fit in a smaller one, so this size check returns early; otherwise each
	// node is looked up in the other set's node list, one list scan per node.
	if (other_set.nodeSize() < ns.nodeSize())
		return false;

	for (i = 0; i < ns.nodeSize(); i++) {
		n = (Node)ns.nodeVector().get(i);
		if (other_set.nodeVector().contains(n) == false) return false;
	}
	return true;
}

//implementation of set-theoretical "A equals B" for node-type Networksubsets
public static boolean isNodeEqualTo(NetworkSubset ns, NetworkSubset other_set) {
	// Equal size plus containment is taken as equality.
	if (ns.nodeSize() != other_set.nodeSize()) return false;
	return isNodeSubsetOf(ns, other_set);
}

}
