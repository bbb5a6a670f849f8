package com.ti.eps.emu84.app;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for one image type, named by its extension. "jpg" also takes
 * ".jpeg" and "tif" also takes ".tiff". It goes by the name only, so it also
 * judges files that do not exist yet; folders are accepted so that a file
 * chooser can move through them.
 */
public class ImageFilter extends FileFilter {
	private final String m_extension;

	public ImageFilter(String extension) {
		m_extension = extension.toLowerCase();
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String ext = Utils.getExtension(f);
		if (ext == null) {
			return false;
		}
		if (ext.equals(m_extension)) {
			return true;
		}
		if (m_extension.equals(Utils.jpg)) {
			return ext.equals(Utils.jpeg);
		}
		if (m_extension.equals(Utils.tif)) {
			return ext.equals(Utils.tiff);
		}
		return false;
	}

	public String getDescription() {
		if (m_extension.equals(Utils.jpg)) {
			return Utils.jpg_dsc;
		}
		if (m_extension.equals(Utils.tif)) {
			return Utils.tif_dsc;
		}
		return "*." + m_extension;
	}
}
