package com.ti.eps.emu84.app.svg;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The proportions of an area drawn over the faceplate (the LCD) against its
 * base size: given the size the area now has on the canvas, it tells the zoom
 * in each direction.
 */
public class RectProportions {
	private final Dimension m_base;
	private Dimension m_size;

	/**
	 * @param base the unzoomed size, e.g. the LCD's 96x64
	 * @param comp the component drawn in the area
	 */
	public RectProportions(Dimension base, Component comp) {
		// Copied, so later changes to the caller's Dimension leave the base alone.
		m_base = new Dimension(base);
		// Starts at the base size, so the zoom is 1.0 until resetSize is called.
		m_size = new Dimension(base);
	}

	/**
	 * @param size the size the area now has
	 */
	public void resetSize(Dimension size) {
		m_size = new Dimension(size);
	}

	public double getSVGZoomHeight() {
		// Example: base 64 high and size 192 high give 3.0.
		return m_size.getHeight() / m_base.getHeight();
	}
}
