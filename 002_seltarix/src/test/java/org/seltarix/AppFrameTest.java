/*
 * Checks that TestApp.open makes its panel current and that "a-b", "b-c", "d" give four nodes and
 * two edges.
 */
package org.seltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class AppFrameTest {

	@Test
	public void startsAndOpensANetworkInATab() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b", "b-c", "d");
		assertSame(panel, AppFrame.getCurrentOGLPanel());
		assertEquals(4, panel.network.nodeSize());
		assertEquals(2, panel.network.edgeSize());
	}
}
