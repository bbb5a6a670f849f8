package com.ti.eps.emu84.app;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * The selection painter of the script panels and the keypress history. It
 * fills the whole selected range, line by line, in the selection colour: the
 * first line from the start of the selection to the right edge, the lines in
 * between across the whole width, the last line up to the end of the
 * selection. Unlike Swing's layered selection painter, which only text views
 * paint, this one also marks selected key icons (the element being played is
 * shown by selecting it).
 */
public class LineHighlightPainter implements Highlighter.HighlightPainter {

	public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
		Rectangle alloc = bounds.getBounds();
		try {
			Rectangle r0 = c.modelToView(p0);
			Rectangle r1 = c.modelToView(p1);
			// modelToView returns null while the component has no size yet, so nothing can be
			// placed.
			if (r0 == null || r1 == null) {
				return;
			}
			g.setColor(c.getSelectionColor());
			// The same top y means one line: the union of the two caret rectangles spans p0 to p1.
			if (r0.y == r1.y) {
				// one line
				Rectangle r = r0.union(r1);
				g.fillRect(r.x, r.y, r.width, r.height);
			}
			else {
				// First line to the right edge, middle band full width, last line from the left
				// edge to r1.x. With r0.y 0, height 16 and r1.y 48, the band is 16 to 48.
				int right = alloc.x + alloc.width;
				g.fillRect(r0.x, r0.y, right - r0.x, r0.height);
				int top = r0.y + r0.height;
				if (top < r1.y) {
					g.fillRect(alloc.x, top, alloc.width, r1.y - top);
				}
				g.fillRect(alloc.x, r1.y, r1.x - alloc.x, r1.height);
			}
		}
		catch (BadLocationException e) {
			// the range is no longer in the document: nothing to paint
		}
	}
}
