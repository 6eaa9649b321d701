/*
 * Builds the Swing "Layout" menu for the current OpenGL graph panel. It has three radio items that
 * pick the panel's continuous layout algorithm, items that start one-off layout jobs through a
 * LongTaskMediator, and items that fix, centre, project or randomize node positions directly.
 * Every item reports to the single actionPerformed, which tells them apart by comparing the event
 * source against the fields. Most editing actions go ahead only when
 * AppFrame.getInstance().cache(label) returns true. updateLayout keeps the radio selection in step
 * with the panel's stored algorithm; it runs at construction and again whenever an observed model
 * notifies with a ModelMessages argument.
 */
package org.seltarix.gui.menu;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.seltarix.AppFrame;
import org.seltarix.Constant;
import org.seltarix.Constant.DynamicLayout;
import org.seltarix.Preferences;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.ParentedNetworkSubset;
import org.seltarix.gui.ModelMessages;
import org.seltarix.gui.dialog.CustomDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;
import org.seltarix.gui.opengl.OGLListener3D;
import org.seltarix.gui.panel.LayoutOptions;
import org.seltarix.layout.ForceDirected3d;
import org.seltarix.layout.GridVariantAlgorithm;
import org.seltarix.layout.GridVariantAlgorithmMultithread;
import org.seltarix.layout.NetworkLayoutUtils;
import org.seltarix.math.Point2D;
import org.seltarix.math.Point3D;
import org.seltarix.tasks.LayoutNetworkWorker;
import org.seltarix.tasks.LongTaskMediator;

public class LayoutMenu extends JMenu implements ActionListener, Observer{

    //Layout
    private JMenuItem gridLayout;
    private JMenuItem gridMultithreadLayout;
    private JMenuItem forceDirectedLayout;
    private JMenuItem runGRIP;
    private JMenuItem runGRIPFixed;
    private JMenuItem runPolyominoWithGRIP;
    private JMenuItem runPolyominoWithGRIPFixed;
    private JMenuItem runSeparateComponents;
    private JMenuItem runCirclearizeLinear;
    private JMenuItem runGripSelectedComp;
    private JMenuItem runGripMaximalSelectedCCs;
    private JMenuItem runGripMaximalSelectedCCsEdgeRestrict;
    private JMenuItem fixAllNodes;
    private JMenuItem fixSelected;
    private JMenuItem unfixAllNodes;
    private JMenuItem unfixSelected;
    private JMenuItem centreAllNodes;
    private JMenuItem centreSelectedNodes;
    private JMenuItem projectSelectedNodesOntoLine;
    private JMenuItem projectSelectedNodesOntoCircle;
    private JMenuItem randomizeAllNodes;
    private JMenuItem randomizeSelectedNodes;
    private JMenu layoutNeighbourhoodOfSelectedNodeAsConcentricCircles;
    /**
     * Ten finite depths plus one unbounded entry: indices 0 to 9 become depths 1 to 10, and index
     * 10 stands for the whole connected component.
     */
    private static final int NUM_DEPTHS = 11;
    /**
     * Filled in init; actionPerformed scans this array by identity to learn which depth was
     * chosen.
     */
    private JMenuItem[] concentricCirclesMenuItems = new JMenuItem[NUM_DEPTHS];

    /**
     * Created as a plain JMenuItem, so the wider declared type only matters for the identity test
     * in actionPerformed.
     */
    private AbstractButton projectAccordingTo;


    /**
     * Constructs the menu for layout options
     */
    public LayoutMenu(){
        super("Layout");
        // All items are created, wired to this listener and added here, so the menu is complete as
        // soon as the constructor returns.
        init();
    }

    /**
     * Initialised the menu adding all menu items and adding listeners
     */
    private void init(){
        //LAYOUT MENU
        gridLayout = new JRadioButtonMenuItem(GridVariantAlgorithm.LAYOUT_NAME);
        gridLayout.addActionListener(this);
        gridLayout.setToolTipText("GRID Variant Layout (Will operate in two dimensions only)");

        gridMultithreadLayout = new JRadioButtonMenuItem(GridVariantAlgorithmMultithread.LAYOUT_NAME);
        gridMultithreadLayout.addActionListener(this);
        gridMultithreadLayout.setToolTipText("GRID Variant Layout for Multiprocessor Machines (Will operate in two dimensions only)");

        forceDirectedLayout = new JRadioButtonMenuItem(ForceDirected3d.LAYOUT_NAME);
        forceDirectedLayout.setToolTipText("Force Directed Layout (Will operate in three dimensions)");
        forceDirectedLayout.addActionListener(this);
        // The group makes the three algorithm items mutually exclusive: selecting one, by click or
        // by setSelected, clears the other two.
        ButtonGroup algoGroup = new ButtonGroup();
        algoGroup.add(forceDirectedLayout);
        algoGroup.add(gridMultithreadLayout);
        algoGroup.add(gridLayout);

        //SELECTS THE DEFAULT OPEN LAYOUT
        DynamicLayout defaultFDL = DynamicLayout.valueOf(Preferences.Category.network.get(Preferences.Key.forceDirected, Preferences.Attribute.value));
        // This choice from preferences is only a starting point: updateLayout runs right after and
        // overrides it with the current panel's algorithm whenever a panel exists.
        if (defaultFDL == DynamicLayout.FORCE_DIRECTED){
            forceDirectedLayout.setSelected(true);
        } else if (defaultFDL == DynamicLayout.GRID) { 
            gridLayout.setSelected(true); 
        } else if (defaultFDL == DynamicLayout.GRID_MULTITHREAD) {
            gridMultithreadLayout.setSelected(true);
        }
        // Sync the selection with the current panel's layout.
        updateLayout();

        runGRIP = new JMenuItem("Layout Network with GRIP");
        runGRIP.setToolTipText("Applies the GRIP layout algorithm to the entire network");
        runGRIP.addActionListener(this);

        runGRIPFixed = new JMenuItem("Layout Network with GRIP and Maintain Fixed Nodes");
        runGRIPFixed.setToolTipText("Applies the GRIP layout algorithm to the entire network and maintains the positions of fixed nodes");
        runGRIPFixed.addActionListener(this);

        runPolyominoWithGRIP = new JMenuItem("Separate and Layout Components with GRIP");
        runPolyominoWithGRIP.setToolTipText("Applies the GRIP layout algorithm to each connected component and then separates them to eliminate overlap");
        runPolyominoWithGRIP.addActionListener(this);

        runPolyominoWithGRIPFixed = new JMenuItem("Separate and Layout Components with GRIP and Maintain Fixed Nodes");
        runPolyominoWithGRIPFixed.addActionListener(this);

        runSeparateComponents = new JMenuItem("Separate Connected Components");
        runSeparateComponents.setToolTipText("Separates the connected components and maintains the positions of fixed nodes");
        runSeparateComponents.addActionListener(this);

        runCirclearizeLinear = new JMenuItem("Separate Non-Linear Components and Circularize Linear Components");
        runCirclearizeLinear.setToolTipText("Separates the non-linear components and draws linear components as bounding the non-linear components");
        runCirclearizeLinear.addActionListener(this);

        runGripSelectedComp = new JMenuItem("Run GRIP Layout only on Connected Components with Selected Nodes");
        runGripSelectedComp.addActionListener(this);

        runGripMaximalSelectedCCs = new JMenuItem("Run GRIP Layout on the Maximally Selected Connected Components");
        runGripMaximalSelectedCCs.addActionListener(this);

        runGripMaximalSelectedCCsEdgeRestrict = new JMenuItem("Run GRIP Layout on the Selected Connected Components Restricted by the Edges");
        runGripMaximalSelectedCCsEdgeRestrict.addActionListener(this);

        fixAllNodes = new JMenuItem("Fix All Nodes");
        fixAllNodes.addActionListener(this);

        fixSelected = new JMenuItem("Fix Selected Nodes");
        fixSelected.addActionListener(this);
        // F is the in-menu mnemonic; the accelerator is F with the platform's menu shortcut key,
        // so Ctrl+F on most systems and Cmd+F on macOS.
        fixSelected.setMnemonic(KeyEvent.VK_F);
        fixSelected.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        unfixAllNodes = new JMenuItem("Unfix All Nodes");
        unfixAllNodes.addActionListener(this);

        unfixSelected = new JMenuItem("Unfix Selected Nodes");
        unfixSelected.addActionListener(this);
        unfixSelected.setMnemonic(KeyEvent.VK_U);
        // Shares the F key with Fix Selected Nodes and adds Shift, so Shift+shortcut+F reverses
        // shortcut+F.
        unfixSelected.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        centreAllNodes = new JMenuItem("Centre All Nodes");
        centreAllNodes.addActionListener(this);

        centreSelectedNodes = new JMenuItem("Centre Selected Nodes");
        centreSelectedNodes.addActionListener(this);

        projectSelectedNodesOntoLine = new JMenuItem("Project Selected Nodes Onto Line");
        projectSelectedNodesOntoLine.addActionListener(this);
        projectSelectedNodesOntoLine.setMnemonic(KeyEvent.VK_L);
        // Index 28 underlines the L of "Line": "Project " spans 0 to 7, "Selected " 8 to 16,
        // "Nodes " 17 to 22 and "Onto " 23 to 27.
        projectSelectedNodesOntoLine.setDisplayedMnemonicIndex(28);
        // Shortcut+1 projects onto a line; the circle item below uses shortcut+2.
        projectSelectedNodesOntoLine.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        projectAccordingTo = new JMenuItem("Project Selected Nodes According to...");
        projectAccordingTo.addActionListener(this);
        projectAccordingTo.setMnemonic(KeyEvent.VK_M);
        projectAccordingTo.setDisplayedMnemonicIndex(28);

        projectSelectedNodesOntoCircle = new JMenuItem("Project Selected Nodes Onto Circle");
        projectSelectedNodesOntoCircle.addActionListener(this);
        projectSelectedNodesOntoCircle.setMnemonic(KeyEvent.VK_C);
        // By the same count as the line item, index 28 here falls on the C of "Circle".
        projectSelectedNodesOntoCircle.setDisplayedMnemonicIndex(28);
        projectSelectedNodesOntoCircle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        randomizeAllNodes = new JMenuItem("Randomize All Nodes (Except Fixed Nodes)");
        randomizeAllNodes.addActionListener(this);

        randomizeSelectedNodes = new JMenuItem("Randomize Selected Nodes (Except Fixed Nodes)");
        randomizeSelectedNodes.addActionListener(this);
        randomizeSelectedNodes.setMnemonic(KeyEvent.VK_R);

        layoutNeighbourhoodOfSelectedNodeAsConcentricCircles = new JMenu("Layout neighbourhood of selected node(s) on concentric circles");

        // Labels follow the index: i = 0 gives "Depth 1", i = 9 gives "Depth 10", and i = 10 gets
        // the infinite-depth label instead.
        for (int i = 0; i < NUM_DEPTHS; i++) {
            if (i == 10) {
                concentricCirclesMenuItems[i] = new JMenuItem("Infinite Depth (Entire Connected Component)");
            } else {
                concentricCirclesMenuItems[i] = new JMenuItem("Depth " + (i + 1));
            }
            concentricCirclesMenuItems[i].addActionListener(this);
            // These items go into the nested submenu rather than the top-level menu, but they
            // still report to this class's actionPerformed.
            layoutNeighbourhoodOfSelectedNodeAsConcentricCircles.add(concentricCirclesMenuItems[i]);
        }




        // The order of these adds is the on-screen order. Separators split algorithm choice,
        // whole-network jobs, whole-network edits and selection edits.
        this.add(gridLayout);
        this.add(gridMultithreadLayout);
        this.add(forceDirectedLayout);
        this.addSeparator();
        this.add(runGRIP);
        this.add(runGRIPFixed);
        this.add(runPolyominoWithGRIP);
        this.add(runPolyominoWithGRIPFixed);
        this.add(runSeparateComponents);
        this.add(runCirclearizeLinear);
        this.add(runGripSelectedComp);
        this.add(runGripMaximalSelectedCCs);
        this.add(runGripMaximalSelectedCCsEdgeRestrict);
        this.addSeparator();
        this.add(fixAllNodes);
        this.add(unfixAllNodes);
        this.add(centreAllNodes);
        this.add(randomizeAllNodes);
        this.addSeparator();
        this.add(fixSelected);
        this.add(unfixSelected);
        this.add(centreSelectedNodes);
        this.add(projectSelectedNodesOntoLine);
        this.add(projectSelectedNodesOntoCircle);
        this.add(projectAccordingTo);
        this.add(randomizeSelectedNodes);
        this.add(layoutNeighbourhoodOfSelectedNodeAsConcentricCircles);
        // The menu itself uses L as its mnemonic. The project-onto-line item uses the same letter,
        // but that one only works while the menu is open.
        this.setMnemonic(KeyEvent.VK_L);
    }

    /**
     * Method to handle action events for menu
     */
    public void actionPerformed(ActionEvent e){

        // Looked up again for each event, so every action works on whichever panel is current at
        // click time.
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();

        // Branch order matters: the final else calls cache("Concentric Layout") for any source not
        // matched above, before it checks whether the source is a concentric-circle item.
        Object src = e.getSource();
        //Layout
        if (src == gridLayout){
            // The new algorithm is stored in the panel data first so that panel.updateLayout picks
            // it up, and only then is the panel restarted.
            panel.paneldata.setLayout_algorithm(DynamicLayout.GRID);
            panel.updateLayout();

            // start the thread again
            if (!panel.paneldata.isPaused()){
                panel.start();
            }

        } else if (src == gridMultithreadLayout) {
            panel.paneldata.setLayout_algorithm(DynamicLayout.GRID_MULTITHREAD);
            panel.updateLayout();

            // start the thread again
            if (!panel.paneldata.isPaused()) {
                panel.start();
            }

        } else if (src == forceDirectedLayout){
            panel.paneldata.setLayout_algorithm(DynamicLayout.FORCE_DIRECTED);
            panel.updateLayout();

            // start the thread again
            if (!panel.paneldata.isPaused()){
                panel.start();
            }

        } else if (src == runGRIP) {
            // The job starts only when cache returns true; the string passed in is the label for
            // that call.
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                // Each GRIP and separation item differs only in the LayoutNetworkWorker.Layout
                // constant passed to the shared runLayoutTask.
                runLayoutTask(LayoutNetworkWorker.Layout.GRIP_NETWORK);
            }
        } else if (src == runGRIPFixed) {
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.GRIP_NETWORK_MAINTAINING_FIXED_NODES);
            }
        } else if (src == runPolyominoWithGRIP) {
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.SEPARATE_AND_GRIP_COMPONENTS);
            }
        } else if (src == runPolyominoWithGRIPFixed) {
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.SEPARATE_AND_GRIP_COMPONENTS_MAINTAINING_FIXED_NODES);
            }
        } else if (src == runSeparateComponents) {
            if (AppFrame.getInstance().cache("Separate Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.SEPARATE_CONNECTED_COMPONENTS);
            }
        } else if (src == runCirclearizeLinear) {
            if (AppFrame.getInstance().cache("Separate Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.SEPARATE_NONLINEAR_COMPONENTS_AND_CIRCULARIZE_LINEAR_COMPONENTS);
            }
        } else if (src == runGripSelectedComp) {
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.GRIP_CONNECTED_COMPONENTS_WITH_SELECTED_NODES);
            }
        } else if (src == runGripMaximalSelectedCCs) {
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.GRIP_MAXIMALLY_SELECTED_CONNECTED_COMPONENTS);
            }
        } else if (src == runGripMaximalSelectedCCsEdgeRestrict) {
            if (AppFrame.getInstance().cache("GRIP Layout")) {
                runLayoutTask(LayoutNetworkWorker.Layout.GRIP_SELECTED_CONNECTED_COMPONENTS_RESTRICTED_BY_EDGES);
            }
        } else if (src == fixAllNodes) {
            if (AppFrame.getInstance().cache("Fix Nodes")) {
                    // The boolean true fixes nodes and false, in the unfix branch, releases them;
                    // the same call serves both actions.
                    NodeAppearance.allFix(panel.network,true,false);
            }
        } else if (src == fixSelected) {
            if (AppFrame.getInstance().cache("Fix Nodes")) {
                    // Acts only on the nodes in the current selection; subsetFix takes the same
                    // true or false flag as allFix.
                    NodeAppearance.subsetFix(panel.network.selection,true);
            }
        } else if (src == unfixAllNodes){
            if (AppFrame.getInstance().cache("Unfix Nodes")) {
                    NodeAppearance.allFix(panel.network,false,false);
            }
        } else if (src == unfixSelected){
            if (AppFrame.getInstance().cache("Unfix Nodes")) {
            	NodeAppearance.subsetFix(panel.network.selection,false);
            }
        } else if (src == centreAllNodes){
            if (AppFrame.getInstance().cache("Center Nodes")) {
                OGLGraphPanel gp = AppFrame.getCurrentOGLPanel();

                // The listener type picks the centring routine: a 3D listener centres on the 3D
                // origin, a 2D listener on the 2D origin. Any other listener type leaves nodes
                // untouched.
                if (gp.oglListener instanceof OGLListener3D) {
                    NetworkLayoutUtils.centreNodes3D(panel.getNetwork(), new Point3D(0.0F, 0.0F, 0.0F));
                } else if (gp.oglListener instanceof OGLListener2D) {
                    NetworkLayoutUtils.centreNodes(panel.getNetwork(), new Point2D(0.0F, 0.0F));
                }
            }
        } else if (src == centreSelectedNodes) {
            if (AppFrame.getInstance().cache("Center Nodes")) {
                OGLGraphPanel gp = AppFrame.getCurrentOGLPanel();

                if (gp.oglListener instanceof OGLListener3D) {
                    // Same dispatch as centring all nodes, but only the selection's nodes are
                    // passed in.
                    NetworkLayoutUtils.centreNodes3D(panel.network.selection.nodeVector(), new Point3D(0.0F, 0.0F, 0.0F));
                } else if (gp.oglListener instanceof OGLListener2D) {
                    NetworkLayoutUtils.centreNodes(panel.network.selection.nodeVector(), new Point2D(0.0F, 0.0F));
                }
            }
        } else if (src == projectSelectedNodesOntoLine) {
            // Place nodes which are currently in the selection onto the best fitting line
            NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingLine(panel.network.selection);
        } else if (src == projectSelectedNodesOntoCircle) {
            // Place nodes which are currently in the selection onto the best fitting circle
            NetworkLayoutUtils.projectAndEvenlyDistributeNodesOnBestFittingCircle(panel.network.selection);
        } else if (src == randomizeAllNodes) {
            // Randomize the positions of all nodes in the network
            if (AppFrame.getInstance().cache("Random Layout")) {
                // Works on the whole network; the menu label says fixed nodes keep their
                // positions.
                NetworkLayoutUtils.randomizePositionsOfNodes(panel.network, false, true, null);
            }
        } else if (src == projectAccordingTo) {
            // Builds the options dialog around a fresh LayoutOptions panel, and disposes it as
            // soon as the constructor returns.
            CustomDialog dialog = new CustomDialog("Layout Options", new LayoutOptions(), "Done");

            dialog.dispose();
        } else if (src == randomizeSelectedNodes) {
            // Randomize the positions of the nodes which are currently in the selection
            if (AppFrame.getInstance().cache("Random Layout")) {
                // Same call as randomizing all nodes, but given the selection instead of the whole
                // network.
                NetworkLayoutUtils.randomizePositionsOfNodes(panel.network.selection, false, true, null);
            }
        } else if (AppFrame.getInstance().cache("Concentric Layout")) {
            // Finds which depth item fired. For example, index 4 gives depth 5, while index 10
            // passes -1 for unbounded depth.
            for (int i = 0; i < NUM_DEPTHS; i++) {
                if (src == concentricCirclesMenuItems[i]) {

                    // Nothing to lay out when the selection holds neither nodes nor subsets, so
                    // the layout call is skipped.
                    if ((panel.network.selection.nodeSize() <= 0) && (panel.network.selection.subsetSize() <= 0)){
                        return;
                    }

                    // Seeds for the layout start as the selected nodes, and each selected subset
                    // then adds its parent node.
                    Vector<Node> nodes = panel.network.selection.nodeVector();

                    //In case the nodes have been clustered, include those from the selection
                    Enumeration<ParentedNetworkSubset> se = panel.network.selection.subsetEnumeration();

                    // Each selected subset contributes its parentNode, so clustered groups still
                    // act as centres of the concentric layout.
                    while (se.hasMoreElements()){
                        ParentedNetworkSubset clus = se.nextElement();
                        nodes.add(clus.parentNode);
                    }

                    // the last item means unlimited depth (-1)
                    NetworkLayoutUtils.performConcentricCircleLayout(panel, nodes, (i == 10) ? -1 : (i + 1));
                    // Only one item can match, so the scan stops after that item's layout call.
                    break;
                }
            }

        }
    }

    /**
     * Given a layout, builds a graph layout task
     * @param layout the layout to run on the current panel
     */
    private void runLayoutTask(LayoutNetworkWorker.Layout layout) {
        // Each call builds a new mediator and a worker bound to the current panel and the chosen
        // layout constant; the mediator's run starts the worker.
        OGLGraphPanel gp = AppFrame.getCurrentOGLPanel();
        LongTaskMediator mediator = new LongTaskMediator();
        LayoutNetworkWorker layoutWorker = new LayoutNetworkWorker(gp, layout);

        mediator.run(layoutWorker, true, gp);
    }

    /**
     * Updates the selected layout item when the model changes.
     *
     * @param o the model that has been updated.
     * @param arg information the model provides about the network.
     * @throws IllegalArgumentException if arg is null or not a ModelMessages.
     */
    public void update(Observable o, Object arg){
        // Only a ModelMessages argument refreshes the radio selection. The Observable itself is
        // ignored, and any other argument, null included, makes update throw.
        if (arg != null && arg instanceof ModelMessages){
            updateLayout();
        } else {
            // Observables that notify this menu must therefore always pass a ModelMessages, or
            // their notification fails with this exception.
            throw new IllegalArgumentException("arg variable is null or not of type string - cannot determine where the message came from");
        }
    }


    /**
     * Selects the menu item matching the current panel's layout algorithm
     */
    public void updateLayout(){
        // Returns null when no panel is current, as can happen during construction; the selection
        // is then left as it was.
        OGLGraphPanel panel = AppFrame.getCurrentOGLPanel();

        if (panel != null) {
            // setSelected does not fire ActionEvents, so syncing here never runs actionPerformed
            // and never restarts the panel.
            Constant.DynamicLayout layout = panel.paneldata.getLayout_algorithm();

            if (layout == DynamicLayout.GRID) {
                // The button group clears the other two items; an algorithm outside these three
                // changes nothing.
                gridLayout.setSelected(true);
            } else if (layout == DynamicLayout.GRID_MULTITHREAD) {
                gridMultithreadLayout.setSelected(true);
            } else if (layout == DynamicLayout.FORCE_DIRECTED) {
                forceDirectedLayout.setSelected(true);
            }
        }
    }
}
