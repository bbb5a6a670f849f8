/*
 * Wraps one image for the clipboard or drag and drop, offering it only as DataFlavor.imageFlavor;
 * a request for any other flavor fails.
 */
package com.ti.eps.emu84.app.dnd;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * One image on the clipboard or in a drag: a calculator screen or a screen
 * capture.
 */
public class ImageSelection implements Transferable, ClipboardOwner {
	private final Image m_image;

	public ImageSelection(Image image) {
		m_image = image;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// A new array on each call, so a caller changing it cannot alter later answers.
		return new DataFlavor[] { DataFlavor.imageFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		// The same image object is handed out on every request.
		return m_image;
	}

	/**
	 * Only the image is held, so losing clipboard ownership needs no clean-up.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
