/*
 * Tests LongTaskMediator with workers the test controls through latches. While a task runs, its
 * panel is locked, the menu bar becomes a GotoMenuBar and a status dialog is shown. When the task
 * ends or is cancelled, the lock, the AppMenu2D menu and the hidden dialog come back. The second
 * test checks that a file load cancelled before the parse finishes adds no tab and no recent-file
 * entry.
 */
package org.seltarix.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.seltarix.Gui.edt;
import static org.seltarix.Gui.find;
import static org.seltarix.Gui.until;
import static org.seltarix.Gui.window;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JTextPane;

import org.jdesktop.swingworker.SwingWorker;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.TestApp;
import org.seltarix.file.FileHandlerException;
import org.seltarix.file.gml.GMLFileHandler;
import org.seltarix.gui.Console;
import org.seltarix.gui.menu.AppMenu;
import org.seltarix.gui.menu.AppMenu2D;
import org.seltarix.gui.menu.GotoMenuBar;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * A long task locks its network's panel behind a status dialog until it ends or is cancelled; a
 * cancelled file load opens nothing.
 */
public class LongTaskMediatorTest {

	/**
	 * The background step blocks until the latch is released and then returns null.
	 */
	private static SwingWorker<Object, Void> waitFor(final CountDownLatch go) {
		return new SwingWorker<Object, Void>() {
			protected Object doInBackground() throws Exception {
				go.await();
				return null;
			}
		};
	}

	private static void waitUntilUnlocked(OGLGraphPanel panel) throws Exception {
		// Polls until the panel is unlocked, then runs an empty block through edt so the event
		// thread catches up before the assertions.
		until(() -> !panel.isLocked());
		edt(() -> {
		});
	}

	@Test
	public void aTaskLocksThePanelUntilItEndsOrIsCancelled() throws Exception {
		OGLGraphPanel panel = TestApp.open("a-b");
		AppFrame frame = AppFrame.getInstance();
		CountDownLatch go = new CountDownLatch(1);
		// The mediator is started on the event thread. The worker stays blocked until go is
		// counted down, which lets the locked state be checked.
		edt(() -> new LongTaskMediator().run(waitFor(go), true, panel));
		assertTrue(panel.isLocked());
		assertTrue(frame.menu instanceof GotoMenuBar);
		LongTaskMediator.StatusDialog status = window(LongTaskMediator.StatusDialog.class, null);
		assertEquals("Status - " + frame.getTabTitleAt(frame.getSelectedTabIndex()), status.getTitle());
		go.countDown();
		waitUntilUnlocked(panel);
		assertFalse(panel.isLocked());
		assertTrue(frame.menu instanceof AppMenu2D);
		assertFalse(status.isShowing());

		LongTaskMediator mediator = new LongTaskMediator();
		// This worker's latch is never released, so only Cancel ends it.
		edt(() -> mediator.run(waitFor(new CountDownLatch(1)), true, panel));
		LongTaskMediator.StatusDialog cancelled = window(LongTaskMediator.StatusDialog.class, null);
		edt(() -> find(cancelled, AbstractButton.class, "Cancel").doClick());
		waitUntilUnlocked(panel);
		assertFalse(panel.isLocked());
		assertTrue(mediator.isCancelled());
		// The wait gives the "User cancelled operation" message time to reach the console.
		Thread.sleep(200);
		assertTrue(((JTextPane) Console.getInstance().getComponent(0)).getText().contains("User cancelled operation"));
	}

	/** A GML reader that, like a parser deaf to interrupts, reads only when the test lets it. */
	public static class SlowGmlHandler extends GMLFileHandler {
		final CountDownLatch go = new CountDownLatch(1);
		volatile boolean read;

		public OGLGraphPanel loadFile(File file) throws FileHandlerException {
			// Each interrupt is swallowed and the wait restarts, so cancelling cannot end it. Only
			// counting go down lets the read start.
			while (go.getCount() > 0)
				try {
					go.await();
				} catch (InterruptedException e) {
				}
			OGLGraphPanel panel = super.loadFile(file);
			// Set only after the parse returns, so the test can wait until the load has finished.
			read = true;
			return panel;
		}
	}

	@Test
	public void aCancelledLoadOpensNothing() throws Exception {
		AppFrame frame = TestApp.start();
		File file = TestApp.write(".gml", "graph [\nnode [ id \"x\" ]\n]\n");
		SlowGmlHandler handler = new SlowGmlHandler();
		int tabs = frame.getTabCount();
		// No panel is passed, so no panel is locked during this load.
		edt(() -> new LongTaskMediator().run(new LoadFileWorker(file, handler, false), false, null));
		LongTaskMediator.StatusDialog status = window(LongTaskMediator.StatusDialog.class, null);
		// Cancel is pressed before the latch is released, so the file is read only after the
		// cancel.
		edt(() -> find(status, AbstractButton.class, "Cancel").doClick());
		handler.go.countDown();
		until(() -> handler.read);
		// The sleep and the empty edt run let any late step of the load reach the frame before the
		// tab count is checked.
		Thread.sleep(500);
		edt(() -> {
		});
		assertEquals(tabs, frame.getTabCount());
		// The first element of each recent-file entry is compared with the loaded file's path.
		for (String[] recent : AppMenu.recentFiles())
			assertFalse(recent[0].equals(file.getPath()));
	}
}
