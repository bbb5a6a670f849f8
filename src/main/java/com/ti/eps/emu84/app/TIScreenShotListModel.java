package com.ti.eps.emu84.app;

import javax.swing.DefaultListModel;

/**
 * The screen capture history of the screen capture window: the ScreenShots in
 * the order they were taken.
 */
public class TIScreenShotListModel extends DefaultListModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Removes every screenshot from the history.
	 */
	public void removeAll() {
		// Fires one removal event for the whole list, none when it is already empty.
		removeAllElements();
	}
}
