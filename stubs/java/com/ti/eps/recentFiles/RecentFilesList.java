// Stand-in for com.ti.eps.recentFiles.RecentFilesList, TI's shared recent-files library, which no registry serves.
package com.ti.eps.recentFiles;

import com.ti.eps.fileUtilities.Filename;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The files used last, the most recent first, at most a given count. Its string form (the paths joined by the path
 * separator) is how it is kept between runs. Every change, loading included, is told to the listeners, on the thread
 * that made it.
 */
public class RecentFilesList {
	/** One entry of the list. */
	public class RecentFile {
		private final File file;

		private RecentFile(File file) {
			this.file = file;
		}

		public File getFile() {
			return file;
		}

		/** The full path. */
		public String getLongName() {
			return file.getPath();
		}

		/** The file's name, shortened to the list's length for menus. */
		public String getTruncName() {
			return Filename.truncate(file.getName(), truncLength);
		}
	}

	private final int maxFiles;
	private final int truncLength;
	private final List<RecentFile> files = new ArrayList<RecentFile>();
	private final List<RecentFilesListener> listeners = new CopyOnWriteArrayList<RecentFilesListener>();

	/**
	 * @param maxFiles the most files the list keeps
	 * @param truncLength the longest name that <code>RecentFile.getTruncName()</code> gives
	 */
	public RecentFilesList(int maxFiles, int truncLength) {
		this.maxFiles = maxFiles;
		this.truncLength = truncLength;
	}

	public void addRecentFilesListener(RecentFilesListener listener) {
		listeners.add(listener);
	}

	/**
	 * Puts the file first, removing it from further down and the oldest file beyond the count.
	 */
	public void addItem(File file) {
		synchronized (this) {
			File absolute = file.getAbsoluteFile();
			remove(absolute);
			files.add(0, new RecentFile(absolute));
			while (files.size() > maxFiles) {
				files.remove(files.size() - 1);
			}
		}
		fireChanged();
	}

	public void removeItem(File file) {
		boolean removed;
		synchronized (this) {
			removed = remove(file.getAbsoluteFile());
		}
		if (removed) {
			fireChanged();
		}
	}

	/**
	 * @return the entry at that place, 0 being the most recent
	 */
	public synchronized RecentFile get(int index) {
		return files.get(index);
	}

	public synchronized boolean isEmpty() {
		return files.isEmpty();
	}

	/**
	 * @return the entries, most recent first, as they are now
	 */
	public synchronized Iterator<RecentFile> iterator() {
		return new ArrayList<RecentFile>(files).iterator();
	}

	public synchronized String toStringRepresentation() {
		StringBuilder s = new StringBuilder();
		for (RecentFile r : files) {
			if (s.length() > 0) {
				s.append(File.pathSeparatorChar);
			}
			s.append(r.getFile().getPath());
		}
		return s.toString();
	}

	/**
	 * Replaces the entries with those of a string form; null (nothing kept yet) leaves the list empty.
	 */
	public void fromStringRepresentation(String representation) {
		synchronized (this) {
			files.clear();
			if (representation != null) {
				for (String path : representation.split(File.pathSeparator)) {
					if (path.length() > 0 && files.size() < maxFiles) {
						files.add(new RecentFile(new File(path)));
					}
				}
			}
		}
		fireChanged();
	}

	private boolean remove(File file) {
		for (Iterator<RecentFile> it = files.iterator(); it.hasNext();) {
			if (it.next().getFile().equals(file)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private void fireChanged() {
		RecentFilesChangeEvent e = new RecentFilesChangeEvent(this);
		for (RecentFilesListener listener : listeners) {
			listener.recentFilesChanged(e);
		}
	}
}
