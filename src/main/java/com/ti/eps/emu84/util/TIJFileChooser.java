package com.ti.eps.emu84.util;

import javax.swing.JFileChooser;

/**
 * The Swing file chooser that {@link TIFileChooser} shows on the PC (every
 * platform but the Mac, which gets an AWT FileDialog).
 */
public class TIJFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a chooser on the user's default directory.
	 */
	public TIJFileChooser() {
		super();
	}
}
