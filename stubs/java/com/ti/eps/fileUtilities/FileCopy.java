// Stand-in for com.ti.eps.fileUtilities.FileCopy, TI's shared file library, which no registry serves.
package com.ti.eps.fileUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file or a stream to a file, replacing what the target held.
 */
public class FileCopy {
	public static void copy(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the stream to its end, then closes it.
	 */
	public static void copy(InputStream source, File target) throws IOException {
		try (source) {
			Files.copy(source, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
