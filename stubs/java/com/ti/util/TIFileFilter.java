// Stand-in for com.ti.util.TIFileFilter, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.io.File;

/**
 * The descriptions of the TI-73 file types and the extension test that file choosers use.
 */
public class TIFileFilter {
	public static final String TI73_SCRIPT_DESC = "TI-73 Keystroke Scripts (*.73script)";
	public static final String TI73_STATE_DESC = "TI-73 Emulator States (*.73state)";
	public static final String TI73_ALL_DESC = "TI-73 Calculator Files (*.73?)";

	/**
	 * @return the lower-case extension of the file's name, without the dot, or null if it has none
	 */
	public static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		if (i > 0 && i < name.length() - 1) {
			return name.substring(i + 1).toLowerCase();
		}
		return null;
	}
}
