// Stand-in for com.ti.util.OpenFileListener, TI's shared utility library, which no registry serves.
package com.ti.util;

/**
 * Told when another process asks the program to open a file.
 */
public interface OpenFileListener {
	void openRequested(String filePath);
}
