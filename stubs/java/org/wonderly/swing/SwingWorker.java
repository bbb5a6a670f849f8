// Stand-in for org.wonderly.swing.SwingWorker (Gregg Wonderly's SwingWorker with a setup() hook), which no registry
// serves; it hands on to javax.swing.SwingWorker.
package org.wonderly.swing;

import javax.swing.SwingUtilities;

/**
 * Work off the event thread: <code>start()</code> runs <code>setup()</code> on the event thread, then
 * <code>construct()</code> on a worker thread, then <code>finished()</code> on the event thread, even when
 * <code>construct()</code> threw.
 */
public abstract class SwingWorker {
	private final javax.swing.SwingWorker<Object, Void> worker = new javax.swing.SwingWorker<Object, Void>() {
		protected Object doInBackground() throws Exception {
			SwingUtilities.invokeAndWait(() -> setup());
			return construct();
		}

		protected void done() {
			finished();
		}
	};

	/** Runs first, on the event thread. */
	protected void setup() {
	}

	/** The work, on a worker thread. */
	public abstract Object construct();

	/** Runs last, on the event thread. */
	public void finished() {
	}

	public void start() {
		worker.execute();
	}
}
