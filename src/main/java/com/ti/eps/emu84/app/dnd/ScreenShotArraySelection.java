package com.ti.eps.emu84.app.dnd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Several screen captures on the clipboard or in a drag. They are offered as
 * one image with the captures side by side, and as HTML with one &lt;img&gt;
 * per capture (each written as a PNG to the temp folder, as
 * ImageIconArraySelection does for script icons).
 */
public class ScreenShotArraySelection implements Transferable, ClipboardOwner {
	/**
	 * Pixels of white between neighbouring captures in the side-by-side image.
	 */
	private static final int GAP = 5;

	/**
	 * HTML goes out as an InputStream of UTF-8 bytes, as the class= part of the MIME type
	 * declares.
	 */
	private final DataFlavor htmlFlavor = new DataFlavor("text/html; class=java.io.InputStream", "Html text");
	private final BufferedImage[] m_images;

	public ScreenShotArraySelection(BufferedImage[] images) {
		m_images = images;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor, htmlFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor) || htmlFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (DataFlavor.imageFlavor.equals(flavor)) {
			return sideBySide();
		}
		if (htmlFlavor.equals(flavor)) {
			StringBuffer html = new StringBuffer("<html>");
			for (int i = 0; i < m_images.length; i++) {
				// Each request writes every capture again to a new temp file; the files are
				// removed only when the JVM exits.
				File file = File.createTempFile("screenshot", ".png");
				file.deleteOnExit();
				ImageIO.write(m_images[i], "png", file);
				// The img points at its temp file by file: URI, so a paste shows the capture only
				// while that file exists.
				html.append("<img src=\"").append(file.toURI()).append("\" alt=\"Screen\" align=\"bottom\"/>");
			}
			html.append("</html>");
			return new ByteArrayInputStream(html.toString().getBytes("UTF-8"));
		}
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * @return the captures in one row, tops aligned, on white
	 */
	private BufferedImage sideBySide() {
		int width = 0;
		int height = 0;
		for (int i = 0; i < m_images.length; i++) {
			// The gap goes only between images; example: widths 96, 96 and 96 give 96 + 101 + 101
			// = 298.
			width += m_images[i].getWidth() + (i > 0 ? GAP : 0);
			height = Math.max(height, m_images[i].getHeight());
		}
		// Math.max keeps the image at least 1x1, so an empty array yields a blank image instead of
		// an exception.
		BufferedImage all = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = all.createGraphics();
		// TYPE_INT_RGB has no alpha; the white fill shows in the gaps and below shorter captures.
		g.setColor(Color.white);
		g.fillRect(0, 0, all.getWidth(), all.getHeight());
		int x = 0;
		for (int i = 0; i < m_images.length; i++) {
			g.drawImage(m_images[i], x, 0, null);
			x += m_images[i].getWidth() + GAP;
		}
		g.dispose();
		return all;
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
