// Stand-in for com.ti.eps.recentFiles.RecentFilesListener, TI's shared recent-files library, which no registry serves.
package com.ti.eps.recentFiles;

import java.util.EventListener;

/**
 * Told each time a recent-files list changes.
 */
public interface RecentFilesListener extends EventListener {
	void recentFilesChanged(RecentFilesChangeEvent e);
}
