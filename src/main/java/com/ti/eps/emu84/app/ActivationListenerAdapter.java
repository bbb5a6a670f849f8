package com.ti.eps.emu84.app;

import com.ti.eps.activation.ActivationListener;

import java.awt.event.ActionEvent;

/**
 * Activation listener that marks the software activated and resumes the emulator
 */
class ActivationListenerAdapter implements ActivationListener {
	/**
	 * Any activation event marks the software activated and resumes a running emulator.
	 */
	public void actionPerformed(final ActionEvent e) {
        Activation.setSoftwareActivated(true);
		if (EmuPane.getTIEmulator() != null)
		{
			EmuPane.getTIEmulator().Continue();
		}
	}
}
