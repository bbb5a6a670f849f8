package com.ti.eps.emu84.deviceExplorer;

import java.util.EventListener;

/**
 * Told by a DeviceFileView when its list of the calculator's files has been
 * read from the device.
 */
public interface DeviceSyncListener extends EventListener {

	/**
	 * Called on the event thread once the reading is over (also when it
	 * failed).
	 */
	public void syncDone();
}
