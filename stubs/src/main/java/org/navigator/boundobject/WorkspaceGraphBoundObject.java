/*
 * Stand-in for the host platform, which is absent: a data entry given its workspace graph.
 */
package org.navigator.boundobject;

import org.navigator.workspace.WorkspaceGraph;

public interface WorkspaceGraphBoundObject {
	void setWorkspaceGraph(WorkspaceGraph workspaceGraph);

	WorkspaceGraph getWorkspaceGraph();
}
