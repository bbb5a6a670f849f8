package com.ti.eps.emu84.util;

import com.ti.eps.emu84.app.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter of the PC file chooser ({@link TIJFileChooser}): one
 * description for one or more extensions. Directories always pass, so that
 * the user can browse (and pick folders in a directories-only chooser).
 */
public class CustomFileFilter extends FileFilter {
	private boolean m_seekStartsWith;
	private List m_extensions = new ArrayList();
	private String m_description;
	private boolean m_isDefault;

	/**
	 * @param seekStartsWith
	 *            when true, a file passes if its extension starts with one of
	 *            the filter's extensions; when false, it must equal one
	 * @param extension
	 *            first extension, without the dot; also the one to append
	 *            when saving
	 * @param description
	 *            text shown in the chooser's list of types
	 * @param isDefault
	 *            whether the chooser selects this filter at first
	 */
	public CustomFileFilter(boolean seekStartsWith, String extension,
			String description, boolean isDefault) {
		m_seekStartsWith = seekStartsWith;
		m_description = description;
		m_isDefault = isDefault;
		addExtension(extension);
	}

	/**
	 * Adds another extension (without the dot) to this filter.
	 */
	public void addExtension(String extension) {
		// Stored in lower case. accept compares the file's extension with these as given, without
		// changing its case.
		m_extensions.add(extension.toLowerCase());
	}

	public boolean accept(File f) {
		// Directories pass before any extension check, so the chooser can always open them.
		if (f.isDirectory()) {
			return true;
		}
		String ext = Utils.getExtension(f);
		// A file without an extension never passes.
		if (ext == null) {
			return false;
		}
		for (int i = 0; i < m_extensions.size(); i++) {
			String filterExt = (String) m_extensions.get(i);
			// With seekStartsWith, a filter "73" lets "73p" and "73l" pass; without it, only "73"
			// itself passes.
			if (m_seekStartsWith ? ext.startsWith(filterExt) : ext.equals(filterExt)) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return m_description;
	}

	public boolean isDefault() {
		return m_isDefault;
	}

	/**
	 * @return the extension to append to a file name saved through this
	 *         filter: its first one
	 */
	public String getSelExtension() {
		// Never fails, since the constructor always adds this first extension.
		return (String) m_extensions.get(0);
	}

	/**
	 * @return the extensions of this filter, the first one first
	 */
	public List getExtensions() {
		// The list itself, not a copy: adding to it changes what the filter accepts.
		return m_extensions;
	}
}
