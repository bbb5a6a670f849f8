package com.ti.eps.emu84.app;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image as a GIF file. The encoding is handed on to the GIF writer
 * of javax.imageio.
 */
public class GIFEncoder {
	private final BufferedImage m_image;

	/**
	 * @param image the image to encode
	 * @throws AWTException when the image's pixels cannot be had
	 */
	public GIFEncoder(Image image) throws AWTException {
		// A BufferedImage is kept without a copy, so later changes to it show in what Write
		// encodes.
		if (image instanceof BufferedImage) {
			m_image = (BufferedImage) image;
			return;
		}
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// getWidth(null) gives -1 while the size is not known yet, as for an image still loading.
		if (width <= 0 || height <= 0) {
			throw new AWTException("The image is not loaded, so it cannot be encoded as GIF.");
		}
		m_image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = m_image.createGraphics();
		// drawImage returns false while pixels are still arriving; with no observer nothing
		// retries, so this fails at once.
		boolean done = g.drawImage(image, 0, 0, null);
		g.dispose();
		if (!done) {
			throw new AWTException("The image's pixels could not be drawn for the GIF encoder.");
		}
	}

	/**
	 * Writes the image as GIF to the stream and flushes the stream.
	 */
	public void Write(OutputStream output) throws IOException {
		// ImageIO.write returns false, rather than throwing, when no writer accepts this image
		// type.
		if (!ImageIO.write(m_image, "gif", output)) {
			throw new IOException("No GIF writer for this image.");
		}
		output.flush();
	}
}
