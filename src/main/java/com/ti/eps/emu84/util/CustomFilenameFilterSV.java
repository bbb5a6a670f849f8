package com.ti.eps.emu84.util;

import com.ti.eps.emu84.app.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The file name filter of the Mac file dialog (an AWT FileDialog takes only
 * one): it collects every type the dialog offers, each an extension with its
 * description, and one of them the default, whose extension is appended to a
 * name saved without one.
 */
public class CustomFilenameFilterSV implements FilenameFilter {
	private List m_entries = new ArrayList();
	/**
	 * Stays null until a type is added with isDefault. Until then, getDefaultEntry uses the first
	 * entry.
	 */
	private Entry m_default = null;

	/** One type of the filter. */
	private static class Entry {
		boolean seekStartsWith;
		String extension;
		String description;

		Entry(boolean seekStartsWith, String extension, String description) {
			this.seekStartsWith = seekStartsWith;
			// Lower-cased once here; accept compares the file's extension with it unchanged.
			this.extension = extension.toLowerCase();
			this.description = description;
		}
	}

	/**
	 * @param seekStartsWith
	 *            when true, a file passes if its extension starts with the
	 *            given one; when false, it must equal it
	 * @param extension
	 *            extension without the dot
	 * @param description
	 *            description of the type
	 * @param isDefault
	 *            whether this type is the default one
	 */
	public CustomFilenameFilterSV(boolean seekStartsWith, String extension,
			String description, boolean isDefault) {
		addFilter(seekStartsWith, extension, description, isDefault);
	}

	/**
	 * Adds a type to the filter, which becomes the default one if isDefault.
	 */
	public void addFilter(boolean seekStartsWith, String extension,
			String description, boolean isDefault) {
		Entry entry = new Entry(seekStartsWith, extension, description);
		m_entries.add(entry);
		if (isDefault) {
			// A later default replaces an earlier one, so the last type added with isDefault wins.
			m_default = entry;
		}
	}

	/**
	 * Adds a type to the filter that is not the default one.
	 */
	public void addFilter(boolean seekStartsWith, String extension,
			String description) {
		addFilter(seekStartsWith, extension, description, false);
	}

	public boolean accept(File dir, String name) {
		// The extension is taken from the name alone.
		String ext = Utils.getExtension(new File(name));
		if (ext == null) {
			return false;
		}
		for (int i = 0; i < m_entries.size(); i++) {
			Entry entry = (Entry) m_entries.get(i);
			// Any type that matches lets the file pass, whether or not it is the default.
			if (entry.seekStartsWith ? ext.startsWith(entry.extension) : ext.equals(entry.extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the description of the default type (the first type when none
	 *         is the default)
	 */
	public String getDescription() {
		return getDefaultEntry().description;
	}

	/**
	 * @return the extension of the default type (the first type when none is
	 *         the default), without the dot
	 */
	public String getDefaultExtension() {
		return getDefaultEntry().extension;
	}

	private Entry getDefaultEntry() {
		// The constructor always adds one entry, so get(0) always finds a type.
		return (m_default != null) ? m_default : (Entry) m_entries.get(0);
	}
}
