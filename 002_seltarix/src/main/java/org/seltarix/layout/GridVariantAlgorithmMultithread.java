package org.seltarix.layout;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLListener2D;

/**
 * The GRID variant layout with the per-node repulsion and movement split over one thread per
 * processor. Spring forces are summed on the layout thread, since each spring moves two nodes.
 */
public class GridVariantAlgorithmMultithread extends GridVariantAlgorithm {

	/** The layout name */
	public static String LAYOUT_NAME = "GRID layout multithreaded (2D)";

	/** Check whether this layout supports graphic rendering in 2D */
	public static Boolean SUPPORTS_2D = true;

	/** Check whether this layout supports graphic rendering in 3D */
	public static Boolean SUPPORTS_3D = false;

	/** The worker threads sharing each iteration */
	private ExecutorService workers;

	/** The layout thread */
	private Thread thread;

	/**
	 * Runs iterations until stopped, sleeping 125% of the average of the last three iteration
	 * times (10 to 1500 ms) between them, unless in fast-forward mode.
	 */
	private class GridVariantMultithread extends Thread {
		@Override
		public void run() {
			// The first iterations are averaged with 200 ms. Example: a first iteration of 100 ms
			// gives a sleep of 1.25 * 500 / 3 = 208 ms.
			long previousDuration1 = 200;
			long previousDuration2 = 200;
			updateGrid();
			while (!stop) {
				try {
					long startTime = System.currentTimeMillis();
					// A panel of zero size skips the layout but still sleeps.
					if (panel.paneldata.getHeight() != 0 && panel.paneldata.getWidth() != 0) {
						gridVariantLayout();
					}
					long duration = System.currentTimeMillis() - startTime;
					long sleepInterval = (long) (1.25f * (previousDuration1 + previousDuration2 + duration) / 3f);
					sleepInterval = Math.max(10, Math.min(1500, sleepInterval));
					previousDuration1 = previousDuration2;
					previousDuration2 = duration;
					if (!panel.paneldata.fastForward) {
						sleep(sleepInterval);
					}
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * One iteration: fresh force data, the grid, the spring forces, then repulsion and movement on
	 * the worker threads.
	 */
	private void gridVariantLayout() throws InterruptedException {
		Node[] nodes = proteins;
		for (int i = 0; i < nodes.length; i++) {
			// Fresh data zeroes every force. Spring forces skip nodes whose data is not
			// NodeLayoutData2D.
			nodes[i].dynamicLayoutData = new NodeLayoutData2D();
		}
		putNodesInGrid(nodes, panel.paneldata.getRandomized());
		// Springs go first, so the workers add repulsion onto the spring forces.
		applySpringForce();
		((OGLListener2D) panel.oglListener).cameraCoordinatesValid = false;

		// All repulsion is computed before any node moves, so every thread sees the same positions.
		runOnWorkers(nodes, false);
		runOnWorkers(nodes, true);

		if (panel.canvas != null) {
			panel.canvas.repaint();
		}
	}

	/**
	 * Splits the nodes into one slice per worker and waits for all slices.
	 */
	private void runOnWorkers(final Node[] nodes, final boolean move) throws InterruptedException {
		// The slice bounds cover every node exactly once. Example: 10 nodes on 4 processors give
		// 0-2, 2-5, 5-7, 7-10. With fewer nodes than processors, some slices are empty.
		int slices = Runtime.getRuntime().availableProcessors();
		List<Callable<Object>> tasks = new ArrayList<Callable<Object>>(slices);
		for (int s = 0; s < slices; s++) {
			final int from = nodes.length * s / slices;
			final int to = nodes.length * (s + 1) / slices;
			tasks.add(new Callable<Object>() {
				public Object call() {
					for (int i = from; i < to; i++) {
						if (move) {
							moveNode(nodes[i]);
						} else {
							repelNode(nodes[i]);
						}
					}
					return null;
				}
			});
		}
		// invokeAll returns only when every task has finished.
		workers.invokeAll(tasks);
	}

	private int column(Node n) {
		// Clamped, so a node outside the area falls into an edge square.
		return Math.max(0, Math.min(grid.length - 1, (Math.round(n.xPos) + halfWidth) / gridSquareWidth));
	}

	private int row(Node n) {
		return Math.max(0, Math.min(grid[0].length - 1, (Math.round(n.yPos) + halfHeight) / gridSquareWidth));
	}

	/**
	 * Adds the repulsion from the nodes in the node's square and the eight around it, scaled by
	 * alpha and stretched to at least minForceMagnitude, to the node's force.
	 */
	private void repelNode(Node n) {
		int column = column(n);
		int row = row(n);
		// The 3x3 block of squares is clipped at the grid edges.
		for (int c = Math.max(0, column - 1); c <= Math.min(grid.length - 1, column + 1); c++) {
			for (int r = Math.max(0, row - 1); r <= Math.min(grid[0].length - 1, row + 1); r++) {
				calculateSetRepulsion(n, grid[c][r]);
			}
		}
		NodeLayoutData2D data = (NodeLayoutData2D) n.dynamicLayoutData;
		data.force2X *= alpha;
		data.force2Y *= alpha;
		float magnitudeSquared = data.force2X * data.force2X + data.force2Y * data.force2Y;
		if (magnitudeSquared > 0.0f) {
			// A nonzero repulsion weaker than minForceMagnitude is stretched to that length.
			// Example: with minForceMagnitude 1, (0.3, 0.4) becomes (0.6, 0.8).
			float scale = 1.0f;
			if (magnitudeSquared <= minForceMagnitude * minForceMagnitude) {
				scale = minForceMagnitude / (float) Math.sqrt(magnitudeSquared);
			}
			data.forceX += data.force2X * scale;
			data.forceY += data.force2Y * scale;
		}
	}

	/**
	 * Moves the node by its force times timeStep, at most temperature per axis, unless fixed, and
	 * keeps it inside the bounds.
	 */
	private void moveNode(Node n) {
		NodeLayoutData2D data = (NodeLayoutData2D) n.dynamicLayoutData;
		if (!n.nodeAppearance.fixed) {
			if (!n.nodeAppearance.xFixed) {
				// Each axis moves by at most temperature. A fixed axis snaps to its stored value
				// instead.
				n.xPos += Math.max(-temperature, Math.min(temperature, data.forceX * timeStep));
			} else {
				n.xPos = n.nodeAppearance.xValue;
			}
			if (!n.nodeAppearance.yFixed) {
				n.yPos += Math.max(-temperature, Math.min(temperature, data.forceY * timeStep));
			} else {
				n.yPos = n.nodeAppearance.yValue;
			}
		}
		// The bounds apply to fixed nodes too.
		n.xPos = Math.max(-halfWidth + Constant.BOUNDS_CHECKING_MARGIN, Math.min(halfWidth - Constant.BOUNDS_CHECKING_MARGIN, n.xPos));
		n.yPos = Math.max(-halfHeight + Constant.BOUNDS_CHECKING_MARGIN, Math.min(halfHeight - Constant.BOUNDS_CHECKING_MARGIN, n.yPos));
		data.forceX = 0;
		data.forceY = 0;
	}

	/**
	 * Places each node in its grid square; when randomized, only every third node, from a random
	 * offset, is placed.
	 */
	@SuppressWarnings("unchecked")
	private void putNodesInGrid(Node[] nodes, boolean randomized) {
		HashSet<Node>[][] hashGrid = new HashSet[grid.length][grid[0].length];
		for (int c = 0; c < grid.length; c++) {
			for (int r = 0; r < grid[0].length; r++) {
				hashGrid[c][r] = new HashSet<Node>();
			}
		}
		// When randomized, only a third of the nodes are in the grid and so repel others, but
		// every node still gets repulsion from them.
		int step = randomized ? 3 : 1;
		for (int i = randomized ? (int) (Math.random() * 3) : 0; i < nodes.length; i += step) {
			hashGrid[column(nodes[i])][row(nodes[i])].add(nodes[i]);
		}
		for (int c = 0; c < grid.length; c++) {
			for (int r = 0; r < grid[0].length; r++) {
				// Each square's array order follows the HashSet and is unspecified.
				grid[c][r] = hashGrid[c][r].toArray();
			}
		}
	}

	/**
	 * Adds the spring force of each interaction between visible nodes to both of its nodes.
	 */
	private void applySpringForce() {
		Enumeration<Interaction> interactions = panel.network.edgeEnumeration();
		while (interactions.hasMoreElements()) {
			Interaction i = interactions.nextElement();
			if (!i.node1.visible() || !i.node2.visible()
					|| !(i.node1.dynamicLayoutData instanceof NodeLayoutData2D)
					|| !(i.node2.dynamicLayoutData instanceof NodeLayoutData2D)) {
				continue;
			}
			float vecX = i.node2.xPos - i.node1.xPos;
			float vecY = i.node2.yPos - i.node1.yPos;
			float dist2 = vecX * vecX + vecY * vecY;
			// A zero-length spring has no direction and is skipped.
			if (!i.runAlgorithm(vecX, vecY) || dist2 == 0.0f) {
				continue;
			}
			float dist = (float) Math.sqrt(dist2);
			// A spring within minForceMagnitude of its rest length adds no force.
			if (Math.abs(i.getSpringRestLength() - dist) < minForceMagnitude) {
				i.setUpdate(false);
			} else {
				// ds is positive when the spring is shorter than its rest length. The two nodes
				// then get equal and opposite pushes apart along the edge.
				float ds = (i.getSpringRestLength() - dist)
						/ (i.edgeAppearance.getInverseSpringConstant(true) * panel.paneldata.forceScale);
				NodeLayoutData2D data1 = (NodeLayoutData2D) i.node1.dynamicLayoutData;
				NodeLayoutData2D data2 = (NodeLayoutData2D) i.node2.dynamicLayoutData;
				data2.forceX += ds * vecX / dist;
				data2.forceY += ds * vecY / dist;
				data1.forceX -= ds * vecX / dist;
				data1.forceY -= ds * vecY / dist;
			}
		}
	}

	/**
	 * Starts the worker threads and the layout thread, unless the panel is paused or the layout
	 * already runs.
	 */
	@Override
	public void start() {
		// stop being true means no layout thread is running.
		if (!panel.paneldata.isPaused() && stop) {
			stop = false;
			// A new pool is made on each start, because stop shuts the old one down.
			workers = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
			thread = new GridVariantMultithread();
			thread.start();
		}
	}

	/**
	 * Stops the layout thread, waits for it, and ends the worker threads.
	 */
	@Override
	public void stop() {
		// The loop sees the flag only after its current sleep, so join may wait up to 1500 ms.
		stop = true;
		try {
			if (thread != null) {
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (workers != null) {
			// Shut down only after the join, so no tasks are handed to a closed pool.
			workers.shutdown();
		}
	}
}
