package com.ti.eps.emu84.app.svg;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.apache.batik.anim.dom.SVGOMElement;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;

/**
 * An area of the SVG faceplate, given by a &lt;rect id="SEC_..."&gt; (the LCD
 * is SEC_CALCSCREEN). It tells where the area is drawn on the canvas now, in
 * canvas pixels, through the transforms of the document and the canvas.
 */
public class EmuSVGSection {
	private final Element m_rect;

	/**
	 * @param rect the &lt;rect&gt; element of the area
	 * @throws IllegalArgumentException when there is no element, or it is not drawn yet
	 */
	public EmuSVGSection(Element rect) {
		if (rect == null) {
			throw new IllegalArgumentException("The faceplate has no such section.");
		}
		// The cast expects a Batik element; a null SVG context means it is not rendered, so it has
		// no screen transform yet.
		if (((SVGOMElement) rect).getSVGContext() == null) {
			throw new IllegalArgumentException("The faceplate is not drawn yet.");
		}
		m_rect = rect;
	}

	/**
	 * @param canvas the canvas that shows the section's document
	 * @return the size of the area on the canvas, in pixels
	 */
	public Dimension getScreenDimension(EmuSVGCanvas canvas) {
		return getScreenRect(canvas).getSize();
	}

	/**
	 * @param canvas the canvas that shows the section's document; the
	 *            element's screen transform (getScreenCTM) is that canvas's
	 *            rendering transform after the document's own transforms
	 * @return the bounds of the area on the canvas, in pixels
	 */
	public Rectangle getScreenRect(EmuSVGCanvas canvas) {
		// The attributes are read anew on every call, so changes to the rect in the document are
		// followed.
		Rectangle2D.Double user = new Rectangle2D.Double(
				number("x"), number("y"), number("width"), number("height"));
		// This matrix maps user units to canvas pixels and changes when the canvas zooms or
		// resizes, so call again after those.
		SVGMatrix m = ((SVGLocatable) m_rect).getScreenCTM();
		AffineTransform toScreen = new AffineTransform(m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF());
		// The bounds of the transformed shape, so a rotated rect gives its enclosing box.
		Rectangle2D screen = toScreen.createTransformedShape(user).getBounds2D();
		// Each value is rounded on its own; e.g. x 10.4 and width 20.4 give 10 and 20, though the
		// edge lies at 30.8.
		return new Rectangle((int) Math.round(screen.getX()), (int) Math.round(screen.getY()),
				(int) Math.round(screen.getWidth()), (int) Math.round(screen.getHeight()));
	}

	/**
	 * @return the value of a length attribute of the rect in user units, 0 if
	 *         it is not given
	 */
	private double number(String attribute) {
		String value = m_rect.getAttribute(attribute).trim();
		if (value.length() == 0) {
			return 0;
		}
		// A unit suffix such as "px" or "%" makes parseDouble throw NumberFormatException.
		return Double.parseDouble(value);
	}
}
