// Stand-in for com.ti.util.BufferedImageUtil, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Image helpers and the platform tests the image code depends on.
 */
public class BufferedImageUtil {
	/**
	 * @return a deep copy: same colour model, its own pixels
	 */
	public static BufferedImage copy(BufferedImage image) {
		ColorModel cm = image.getColorModel();
		return new BufferedImage(cm, image.copyData(null), cm.isAlphaPremultiplied(), null);
	}

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/** Mac OS X 10.2, whose 1-bit images hold their pixels in the other bit order. */
	public static boolean isMacTenTwo() {
		return isMac() && System.getProperty("os.version", "").startsWith("10.2");
	}

	/**
	 * @return the byte with its bits in reverse order
	 */
	public static byte switchBitOrder(byte b) {
		return (byte) (Integer.reverse(b & 0xFF) >>> 24);
	}
}
