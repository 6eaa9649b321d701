/*
 * Stand-in for the host platform, which is absent: a service told of WorkspaceEvents.
 */
package org.navigator.workspace;

import java.util.Observer;

public interface WorkspaceObserver extends Observer {
}
