// Stand-in for com.ti.eps.recentFiles.RecentFilesChangeEvent, TI's shared recent-files library, which no
// registry serves.
package com.ti.eps.recentFiles;

import java.util.EventObject;

/**
 * A recent-files list changed; the source is the list.
 */
public class RecentFilesChangeEvent extends EventObject {
	public RecentFilesChangeEvent(RecentFilesList source) {
		super(source);
	}
}
