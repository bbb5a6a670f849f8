package com.ti.eps.emu84.app;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Gives a component the keyboard focus when its window first opens.
 */
public class InitialFocusSetter {
	/**
	 * When the window is opened, the component asks for the focus; this
	 * happens once.
	 */
	public static void setInitialFocus(Window w, final Component c) {
		w.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				c.requestFocusInWindow();
				// Removing the listener after the first open keeps later reopenings from pulling
				// the focus back.
				e.getWindow().removeWindowListener(this);
			}
		});
	}
}
