package com.ti.eps.emu84.app;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * The accessory of a file chooser that shows a thumbnail of the selected file
 * when it is an image. A file that does not exist (yet) or is not an image
 * shows nothing.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	private static final int SIZE = 100;
	private static final int GAP = 5;

	private Image thumbnail = null;

	public ImagePreview(JFileChooser fc) {
		// A 100-pixel thumbnail area with a 5-pixel gap on each side: 110 by 110.
		setPreferredSize(new Dimension(SIZE + 2 * GAP, SIZE + 2 * GAP));
		fc.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			// A new folder clears the preview; the file selected before no longer applies.
			thumbnail = null;
			repaint();
		}
		else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			thumbnail = loadThumbnail((File) e.getNewValue());
			repaint();
		}
	}

	/**
	 * @return the image of the file scaled to fit the preview, or null when
	 *         the file cannot be read as an image
	 */
	private static Image loadThumbnail(File file) {
		// Folders and files not on disk yet, as typed into a save dialog, give no thumbnail.
		if (file == null || !file.isFile()) {
			return null;
		}
		BufferedImage img;
		try {
			img = ImageIO.read(file);
		}
		catch (IOException e) {
			return null;
		}
		// ImageIO.read returns null, not an exception, when no reader knows the format.
		if (img == null) {
			return null;
		}
		// The smaller ratio keeps the aspect: 400x200 gives scale 0.25 and a 100x50 thumbnail.
		// Images already within 100 are shown unscaled.
		double scale = Math.min((double) SIZE / img.getWidth(), (double) SIZE / img.getHeight());
		if (scale >= 1) {
			return img;
		}
		return img.getScaledInstance(Math.max(1, (int) (img.getWidth() * scale)),
				Math.max(1, (int) (img.getHeight() * scale)), Image.SCALE_SMOOTH);
	}

	protected void paintComponent(Graphics g) {
		if (thumbnail == null) {
			return;
		}
		int w = thumbnail.getWidth(this);
		int h = thumbnail.getHeight(this);
		// A scaled image may still be loading and report -1; with this as observer it is repainted
		// once its size is known.
		if (w < 0 || h < 0) {
			return;
		}
		g.drawImage(thumbnail, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
	}
}
