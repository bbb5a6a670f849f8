package com.ti.eps.emu84.app;

import com.ti.eps.emu84.util.CustomFileFilter;

/**
 * A file filter for one image type, named by its extension. "jpg" also takes
 * ".jpeg" and "tif" also takes ".tiff". It goes by the name only, so it also
 * judges files that do not exist yet; folders are accepted so that a file
 * chooser can move through them.
 */
public class ImageFilter extends CustomFileFilter {

	public ImageFilter(String extension) {
		// The description is the fixed label for jpg and tif, otherwise "*." plus the extension,
		// e.g. "*.png".
		super(false, extension, extension.equals(Utils.jpg) ? Utils.jpg_dsc
				: extension.equals(Utils.tif) ? Utils.tif_dsc : "*." + extension, false);
		if (extension.equals(Utils.jpg)) {
			addExtension(Utils.jpeg);
		}
		if (extension.equals(Utils.tif)) {
			addExtension(Utils.tiff);
		}
	}
}
