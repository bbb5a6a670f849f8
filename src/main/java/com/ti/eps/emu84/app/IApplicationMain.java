package com.ti.eps.emu84.app;

import javax.swing.JFrame;

/**
 * The main form as the emulator pane, its faceplate buttons and the actions see
 * it: the calculator pane, the main frame and the licence check.
 */
public interface IApplicationMain {
	/**
	 * @return the calculator pane of the main window
	 */
	public EmuPane getEmuPane();

	/**
	 * @return the main window
	 */
	public JFrame getMainFrame();

	/**
	 * Checks the licence status the emulator reported for the last key press
	 * and starts the activation when it is not valid.
	 */
	public void getLicenseStatus();
}
