package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator;

/**
 * The hook through which test automation reaches the emulator behind a
 * calculator pane.
 */
public interface ITestAgency {
	/**
	 * @return the emulator the pane drives
	 */
	public TIEmulator getEmulator();
}
