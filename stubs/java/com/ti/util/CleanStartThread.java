// Stand-in for com.ti.util.CleanStartThread, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.util.concurrent.CountDownLatch;

/**
 * A thread whose starter can wait until it runs. Subclasses call <code>super.run()</code> first in
 * <code>run()</code>; that call tells <code>start(true)</code> that the thread has begun.
 */
public class CleanStartThread extends Thread {
	private final CountDownLatch begun = new CountDownLatch(1);

	public void run() {
		begun.countDown();
	}

	/**
	 * Starts the thread; with <code>waitForRun</code> true, returns once <code>run()</code> has begun.
	 */
	public void start(boolean waitForRun) {
		start();
		if (waitForRun) {
			try {
				begun.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
