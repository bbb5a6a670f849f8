// Stand-in for com.ti.util.MarginBox, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;

/**
 * Boxes that hold a component with an empty margin around it.
 */
public class MarginBox {
	public static Box createMarginBox(Component component, int margin) {
		Box box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
		box.add(component);
		return box;
	}
}
