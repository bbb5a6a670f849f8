// Stand-in for com.ti.eps.fileUtilities.Filename, TI's shared file library, which no registry serves.
package com.ti.eps.fileUtilities;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * File name checks and the shortened names that dialogs show.
 * A valid name avoids the characters that some platform forbids, so files travel between them.
 */
public class Filename {
	private static final String INVALID_CHARS = "\\/:*?\"<>|";
	private static final String ELLIPSIS = "...";
	private static final int MAX_NAME_BYTES = 255;
	private static final int MAX_PATH_LENGTH = 4095;

	/**
	 * @return the name, or its first characters followed by "..." so that it is at most max long
	 */
	public static String truncate(String name, int max) {
		if (name.length() <= max) {
			return name;
		}
		return name.substring(0, max - ELLIPSIS.length()) + ELLIPSIS;
	}

	/**
	 * @return the path, or its start and its last part joined by "..." so that it is at most max long
	 */
	public static String truncatePathname(String path, int max) {
		if (path.length() <= max) {
			return path;
		}
		String tail = path.substring(path.lastIndexOf(File.separatorChar) + 1);
		if (tail.length() + ELLIPSIS.length() >= max) {
			return ELLIPSIS + tail.substring(tail.length() - (max - ELLIPSIS.length()));
		}
		return path.substring(0, max - ELLIPSIS.length() - tail.length()) + ELLIPSIS + tail;
	}

	/**
	 * @return whether the name is not empty and has no forbidden or control character
	 */
	public static boolean isValid(String name) {
		if (name.length() == 0) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			if (!isValidChar(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the name with each forbidden or control character replaced by '_'; the extension stays
	 */
	public static String getValidNameAndExt(String name) {
		StringBuilder valid = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			valid.append(isValidChar(c) ? c : '_');
		}
		return valid.toString();
	}

	public static boolean isValidFilenameLength(File file) {
		return isValidFilenameLength(file.getPath());
	}

	/**
	 * @return whether the file system takes a name and a path of these lengths
	 */
	public static boolean isValidFilenameLength(String path) {
		File file = new File(path);
		return file.getName().getBytes(StandardCharsets.UTF_8).length <= MAX_NAME_BYTES
				&& file.getAbsolutePath().length() <= MAX_PATH_LENGTH;
	}

	/**
	 * @return the extension of the file's name as written, without the dot; "" if it has none
	 */
	public static String getFileExtension(File file) {
		String name = file.getName();
		int i = name.lastIndexOf('.');
		return i > 0 ? name.substring(i + 1) : "";
	}

	private static boolean isValidChar(char c) {
		return c >= ' ' && INVALID_CHARS.indexOf(c) < 0;
	}
}
