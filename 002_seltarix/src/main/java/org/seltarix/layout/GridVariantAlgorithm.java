package org.seltarix.layout;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.datastructure.ParentNode;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * Force-directed 2D layout: springs along visible interactions plus repulsion limited by a grid,
 * run on its own thread.
 */
public class GridVariantAlgorithm extends DynamicLayout {

	/** The layout name */
	public static String LAYOUT_NAME = "GRID layout (2D)";

	/** Check whether this layout supports graphic rendering in 2D */
	public static Boolean SUPPORTS_2D = true;

	/** Check whether this layout supports graphic rendering in 3D */
	public static Boolean SUPPORTS_3D = false;

	Node[] proteins;

	/** Default value for the alpha parameter in repulsion calculations */
	public static final float R_default = 1.0E-3f;

	/** the alpha parameter in repulsion calculations */
	public float alpha;

	/** the minimum magnitude of a non-zero repulsion force, also the
	 * tolerance below which a spring is treated as being at rest
	 */
	public static final float minForceMagnitude = 2.0f;

	/** the factor by which to multiply the force to get the position change
	 * of a protein
	 */
	public static final float timeStep = 0.04f;

	/** the maximum position change of a protein */
	public static final float temperature = 5.0f;

	/** the data and appearance of the pane the pathway is displayed in */
	protected OGLGraphPanel panel;

	/** indicate whether the automatic layout process is running */
	public boolean stop = true;

	public int gridSquareWidth;

	/** Number of columns and rows in the grid variant  */
	private int numOfColumns, numOfRows;

	/** Half of the height and width of the drawing panel */
	int halfWidth, halfHeight;

	/** The grid variant structure */
	public Object[][][] grid;

	/* The layout thread */
	private GridVariantThread thread;

	@Override
	public void setOGLGraphPanel(OGLGraphPanel panel) {
		this.panel = panel;
		// alpha grows with the square of the rest length. For example, rest length 30 gives 1e-3 *
		// 900 / 3 = 0.3.
		alpha = R_default * panel.defaultSpringRestLength() *
		panel.defaultSpringRestLength() / 3.0f;
		// The square width is the rest length truncated to an integer.
		gridSquareWidth = (int)panel.defaultSpringRestLength();
		updateGrid();
	}

	/**
	 * The grid variant is a heuristic to reduce the O(N^2) complexity of
	 * the repulsion calculation. A grid is divided in squares of the
	 * desired edge length. The grid is used to calculate the repulsion for
	 * each protein only from neighbouring proteins in the nearby squares.
	 */
	public class GridVariantThread extends Thread {
		@Override
		public void run() {
			// Starting values of 200 ms seed the three-sample average before real durations exist.
			long duration = 200;
			long previousDuration1 = 200;
			long previousDuration2 = 200;
			float averageDuration = 200;
			long sleepInterval = 200;
			long MAX_SLEEP_INTERVAL = 1500;
			long MIN_SLEEP_INTERVAL = 10;

			// make sure the grid is updated at least once
			updateGrid();

			while (!stop) {
				try {
					long startTime = System.currentTimeMillis();

					// if the drawing panel dimensions are not zero, then apply
					// the Grid layout to proteins and update the display
					if (panel.paneldata.getHeight() != 0
							&& panel.paneldata.getWidth() != 0) {
						gridVariantLayout();
					}

					long endTime = System.currentTimeMillis();
					duration = endTime - startTime;

					// Calculate the average of the last 3 durations
					averageDuration = (previousDuration1 + previousDuration2
							+ duration) / 3f;

					// Calculate the sleep interval to be equal to 125% of the
					// average duration
					sleepInterval = (int) (1.25f * averageDuration);
					// Example: durations of 100, 200 and 300 ms average 200, giving a 250 ms
					// sleep, which is then kept within 10 to 1500 ms.
					if (sleepInterval < MIN_SLEEP_INTERVAL) {
						sleepInterval = MIN_SLEEP_INTERVAL;
					} else if (sleepInterval > MAX_SLEEP_INTERVAL) {
						sleepInterval = MAX_SLEEP_INTERVAL;
					}

					// Rotate the durations
					previousDuration1 = previousDuration2;
					previousDuration2 = duration;

					// In fast-forward mode iterations run back to back with no sleep.
					if (panel != null && !panel.paneldata.fastForward) {
						sleep(sleepInterval);
					}
				} catch (InterruptedException e) {
					// An interrupt ends the layout loop.
					break;
				}
			}
		}
	}

	@Override
	public boolean isRunning() {
		return !stop;
	}

	public int getGridSquareWidth() {
		return gridSquareWidth;
	}

	/**
	 * This method applies the grid variant layout to nodes.
	 */
	private void gridVariantLayout() {
		int i, column, row;
		Node n;
		NodeLayoutData2D nodeLayoutData2D;
		float scale, force2MagnitudeSquared;

		for(i=0; i<proteins.length; i++){
			n = proteins[i];

			// A fresh NodeLayoutData2D is the only place the force2 repulsion sums are zeroed, so
			// replacing it every iteration keeps repulsion from piling up across iterations.
			nodeLayoutData2D = new NodeLayoutData2D();
			n.dynamicLayoutData = nodeLayoutData2D;
		}

		putNodesInGrid(proteins,panel.paneldata.getRandomized());

		// Calculate spring forces
		applySpringForce();

		// Inform the render that the camera coordinates may have changed
		((OGLListener2D)panel.oglListener).cameraCoordinatesValid = false;

		// For each protein
		for(i=0; i<proteins.length; i++){
			n = proteins[i];

			// Get the column the node belongs to
			column = (Math.round(n.xPos) + halfWidth) / gridSquareWidth;

			// If the column is less than zero put it in the leftmost column
			if (column < 0)
				column = 0;

			// If the column is greater than the number of columns put it in the
			// rightmost column
			if (column >= numOfColumns)
				column = numOfColumns - 1;

			// Get the row the node belongs to
			row = (Math.round(n.yPos) + halfHeight) / gridSquareWidth;

			// If the row is less than zero put it in the top row
			if (row < 0)
				row = 0;

			// If the row is greatet than the number of row put it in the
			// bottom row
			if (row >= numOfRows)
				row = numOfRows - 1;

			/* Calculate the repulsions from protein in the same square */
			calculateSetRepulsion(n,grid[column][row]);

			// Calculate the repulsions from proteins in the adjuscent columns
			if (column > 0) {
				calculateSetRepulsion(n,grid[column - 1][row]);

				if (row > 0) {
					calculateSetRepulsion(n,grid[column - 1][row - 1]);
				}

				if (row < numOfRows - 1) {
					calculateSetRepulsion(n,grid[column - 1][row + 1]);
				}
			}

			if (column < numOfColumns - 1) {
				calculateSetRepulsion(n,grid[column + 1][row]);

				if (row > 0) {
					calculateSetRepulsion(n,grid[column + 1][row - 1]);
				}

				if (row < numOfRows - 1) {
					calculateSetRepulsion(n,grid[column + 1][row + 1]);
				}
			}

			if (row > 0) {
				calculateSetRepulsion(n,grid[column][row - 1]);
			}
			if (row < numOfRows - 1) {
				calculateSetRepulsion(n,grid[column][row + 1]);
			}

			// Scale the repulsion force
			nodeLayoutData2D = (NodeLayoutData2D)n.dynamicLayoutData;
			nodeLayoutData2D.force2X *= alpha;
			nodeLayoutData2D.force2Y *= alpha;

			// Calculate the square of the magnitude of total force until this
			// point
			force2MagnitudeSquared = (nodeLayoutData2D.force2X * nodeLayoutData2D.force2X)
			+ (nodeLayoutData2D.force2Y * nodeLayoutData2D.force2Y);

			// Add the total force to the spring force multiplying by a
			// normalisation factor so that the force magnitude does not fall
			// below minForceMagnitude
			if (force2MagnitudeSquared > 0.0f) {
				// Scaled repulsion weaker than minForceMagnitude is stretched to exactly that
				// magnitude, keeping its direction. For example, force2 (0.6, 0.8) has magnitude
				// 1, so the scale is 2 and (1.2, 1.6) is added.
				if (force2MagnitudeSquared > minForceMagnitude * minForceMagnitude) {
					scale = 1.0f;
					nodeLayoutData2D.forceX += nodeLayoutData2D.force2X * scale;
					nodeLayoutData2D.forceY += nodeLayoutData2D.force2Y * scale;
				} else {
					scale = minForceMagnitude / (float)Math.sqrt(force2MagnitudeSquared);
					nodeLayoutData2D.forceX += nodeLayoutData2D.force2X * scale;
					nodeLayoutData2D.forceY += nodeLayoutData2D.force2Y * scale;
				}
			}
		}

		for(i=0; i<proteins.length; i++){
			n = proteins[i];

			// Apply the resultant force in terms of x and y to the x and y
			// positions of the proteins
			nodeLayoutData2D = (NodeLayoutData2D)n.dynamicLayoutData;
			// Fixed nodes are not moved, but they are still clamped to the bounds below.
			if (!n.nodeAppearance.fixed) {
				if (!n.nodeAppearance.xFixed) {
					// Each step is force times timeStep, clamped to ±temperature. For example,
					// forceX 200 gives 8, which is cut to 5.
					n.xPos += Math.max(-temperature, Math.min(temperature, nodeLayoutData2D.forceX * timeStep));
				} else {
					n.xPos = n.nodeAppearance.xValue;
				}
				if (!n.nodeAppearance.yFixed) {
					n.yPos += Math.max(-temperature, Math.min(temperature, nodeLayoutData2D.forceY * timeStep));
				} else {
					n.yPos = n.nodeAppearance.yValue;
				}
			}

			// Check boundaries
			if (n.xPos < (-halfWidth + Constant.BOUNDS_CHECKING_MARGIN)) {
				n.xPos = -halfWidth + Constant.BOUNDS_CHECKING_MARGIN;
			} else if (n.xPos > (halfWidth - Constant.BOUNDS_CHECKING_MARGIN)) {
				n.xPos = halfWidth - Constant.BOUNDS_CHECKING_MARGIN;
			}

			if (n.yPos < (-halfHeight + Constant.BOUNDS_CHECKING_MARGIN)) {
				n.yPos = -halfHeight + Constant.BOUNDS_CHECKING_MARGIN;
			} else if (n.yPos > (halfHeight - Constant.BOUNDS_CHECKING_MARGIN)) {
				n.yPos = halfHeight - Constant.BOUNDS_CHECKING_MARGIN;
			}

			// Clear the temporary forces
			nodeLayoutData2D.forceX = 0;
			nodeLayoutData2D.forceY = 0;
		}

		if (panel != null && panel.canvas != null) {
			panel.canvas.repaint();
		}
	}

	/**
	 * The putNodesInGrid method places each protein in the grid based on its grid
	 * coordinates
	 */
	private void putNodesInGrid(Object[] proteins, boolean randomized) {
		int i, j, rowsPerIteration, column, row;
		Node n;
		// A HashSet holds each node at most once per cell.
		HashSet[][] hashGrid = new HashSet[numOfColumns][numOfRows];

		// Initialize the temporary grid
		for (i = 0; i < numOfColumns; i++)
			for (j = 0; j < numOfRows; j++){
				hashGrid[i][j] = new HashSet();
			}

		if (randomized) {
			// If the protein list is randomised, then put the proteins in the
			// place-holders every three samples
			i = (int) ((Math.random() * 3) % 3);
			rowsPerIteration = 3;
		} else {
			// If not then just put the proteins in the grid
			i = 0;
			rowsPerIteration = 1;
		}

		for (; i < proteins.length; i += rowsPerIteration) {
			// Get the node
			n = (Node) proteins[i];

			// Get the column and row the node belongs to
			column = (Math.round(n.xPos) + halfWidth) / gridSquareWidth;

			// If the column is less than zero put it in the leftmost column
			if (column < 0)
				column = 0;

			// If the column is greatet than the number of columns put it in the
			// rightmost column
			if (column >= numOfColumns)
				column = numOfColumns - 1;

			// Get the row the node belongs to
			row = (Math.round(n.yPos) + halfHeight) / gridSquareWidth;

			// If the row is less than zero put it in the top row
			if (row < 0)
				row = 0;

			// If the row is greatet than the number of row put it in the
			// bottom row
			if (row >= numOfRows)
				row = numOfRows - 1;

			// Put the node in the place-holder
			hashGrid[column][row].add(n);
		}

		// Fill the grid by converting the HashSets into Object arrays
		for (i = 0; i < numOfColumns; i++)
			for (j = 0; j < numOfRows; j++) {
				// Every iteration replaces all cells, so no node is left over from earlier
				// positions.
				grid[i][j] = hashGrid[i][j].toArray();
			}
	}

	/**
	* The calculateSetRepulsion method calculates the repulsion force
	* among proteins
	*/
	public void calculateSetRepulsion(Node n1, Object[] nodeSet) {
		float dist2, distX, distY;
		Node n2;
		NodeLayoutData2D  nodeLayoutData2D = (NodeLayoutData2D) n1.dynamicLayoutData;

		// Only pairs closer than one square width repel, which is why checking the 3x3 block of
		// squares around a node is enough.
		float radiusSquared = gridSquareWidth * gridSquareWidth;
		if(nodeSet == null){
			return;
		}

		for (int i = 0; i < nodeSet.length; i++) {
			n2 = (Node) nodeSet[i];
			if (n1 != n2) {
					distX = n1.xPos - n2.xPos;
				distY = n1.yPos - n2.yPos;
				dist2 = (distX * distX) + (distY * distY);
				// Nodes at the same spot get a random push in [-0.5, 0.5) on each axis to separate
				// them without dividing by zero.
				if (dist2 == 0.0f) {
						nodeLayoutData2D.force2X += Math.random() - 0.5;
						nodeLayoutData2D.force2Y += Math.random() - 0.5;
					} else if (dist2 < radiusSquared) {
						// The force magnitude is 1/dist, pointing from n2 toward n1.
						nodeLayoutData2D.force2X += distX / dist2;
						nodeLayoutData2D.force2Y += distY / dist2;
					}

			}
		}
	}

	/** The applySpringForce method applies the spring forces between the
	 * nodes of visible interactions. Only the spring forces are calculated
	 * here
	 */
	private void applySpringForce() {
		Enumeration<Interaction> interactions = panel.network.edgeEnumeration();

		while (interactions.hasMoreElements()) {
			Iterator<ParentNode> itr=null;
			Interaction i = interactions.nextElement();
			// itr is always null when the condition is tested, so the body runs exactly once per
			// interaction.
			do{
			if(i.node1.visible()&& i.node2.visible()){
				Node node1 = i.node1;
				Node node2 = i.node2;

				itr = null;


				float vecX = node2.xPos - node1.xPos;
				float vecY = node2.yPos - node1.yPos;
				if (i.runAlgorithm(vecX, vecY)) {
					float dist2 = (vecX * vecX) + (vecY * vecY);
					// Coincident endpoints are skipped because the direction would divide by zero.
					if (dist2 != 0.0) {
						float dist = (float) Math.sqrt(dist2);
						// Within minForceMagnitude of the rest length the spring is treated as at
						// rest and no force is applied.
						if (Math.abs(i.getSpringRestLength() - dist) < minForceMagnitude)
							i.setUpdate(false);
						else {
							// ds is positive when the spring is shorter than its rest length,
							// pushing node2 away from node1. Both nodes get equal and opposite
							// forces.
							float ds = (i.getSpringRestLength() - dist) /
							(i.edgeAppearance.getInverseSpringConstant(true) * panel.paneldata.forceScale);
							float dx = ds * vecX / dist;
							float dy = ds * vecY / dist;
							NodeLayoutData2D nodeLayoutData1 = (NodeLayoutData2D)node1.dynamicLayoutData;
							NodeLayoutData2D nodeLayoutData2 = (NodeLayoutData2D)node2.dynamicLayoutData;
							nodeLayoutData2.forceX += dx;
							nodeLayoutData2.forceY += dy;
							nodeLayoutData1.forceX -= dx;
							nodeLayoutData1.forceY -= dy;
						}

					}
				}
			}
			}while(itr!= null && itr.hasNext());
		}
	}

	/**
	 * This method creates a new layout thread and runs it until the stop
	 * method is called
	 */
	@Override
	public void start() {
		// While paused, start does nothing and stop stays true.
		if (!panel.paneldata.isPaused()) {
			stop = false;

			thread = new GridVariantThread();

			thread.start();
		}
	}

	/**
	 * This method stops the layout thread and waits for it to finish
	 */
	@Override
	public void stop() {
		stop = true;
		try {
			if (thread != null) {
				// This blocks until the loop sees stop, which can take up to one sleep interval.
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void networkStructureChange() {
		updateGrid();
	}

	public void updateGrid() {
		proteins = panel.network.nodeArray(true);
		int i;
		Node n;
		NodeLayoutData2D nodeLayoutData2D;


		for(i=0; i<proteins.length; i++){
			n = proteins[i];

			nodeLayoutData2D = new NodeLayoutData2D();
			n.dynamicLayoutData = nodeLayoutData2D;
		}

		// Get the drawing panel dimensions
		halfWidth = panel.paneldata.getWidth() / 2;
		halfHeight = panel.paneldata.getHeight() / 2;

		// Calculate the number of columns and rows in the grid
		numOfColumns = (int) Math.ceil((float) panel.paneldata.getWidth() / (float) gridSquareWidth);
		numOfRows = (int) Math.ceil((float) panel.paneldata.getHeight() / (float) gridSquareWidth);

		// Initialize the grid array
		grid = new Object[numOfColumns][numOfRows][];

		// Get the drawing panel dimensions
		halfWidth = panel.paneldata.getWidth() / 2;
		halfHeight = panel.paneldata.getHeight() / 2;

	}

}
