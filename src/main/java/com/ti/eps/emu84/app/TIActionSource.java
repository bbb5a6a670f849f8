package com.ti.eps.emu84.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of ActionListeners that an event is sent to. The listeners are called
 * one after another on the thread that fires the event, before
 * fireActionPerformed returns. Listeners may be added and removed from any
 * thread, also while an event is being delivered.
 */
public class TIActionSource {
	/**
	 * Copy-on-write: each delivery iterates a snapshot, so a listener added or removed meanwhile
	 * counts from the next event.
	 */
	private final CopyOnWriteArrayList<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();

	public void addActionListener(ActionListener l) {
		// Duplicates are allowed; a listener added twice is called twice, and remove drops one
		// copy.
		listeners.add(l);
	}

	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	/**
	 * Sends the event to every listener, in the order they were added.
	 */
	public void fireActionPerformed(ActionEvent e) {
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
	}
}
