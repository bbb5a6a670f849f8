package com.ti.eps.emu84.util;

import com.ti.util.BufferedImageUtil;

/**
 * Tells which platform the application runs on, so that the Mac can get its
 * native file dialogs and application menu.
 */
public class PlatformManagement {

	/**
	 * @return true when running on Mac OS; the same test as
	 *         {@link BufferedImageUtil#isMac()}, to which it hands on.
	 */
	public static boolean isMac() {
		// The answer is whatever BufferedImageUtil.isMac gives; no test of its own is added here.
		return BufferedImageUtil.isMac();
	}
}
