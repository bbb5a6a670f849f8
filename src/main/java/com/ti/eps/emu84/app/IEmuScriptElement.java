package com.ti.eps.emu84.app;

import org.w3c.dom.Document;

/**
 * An element of a keystroke script: a key press, or a pause, delay, text point
 * or go-to-home point. EmuFactory reads each back from the element it writes.
 */
public interface IEmuScriptElement {
	/**
	 * @return the element's name; its icon is Image73/&lt;name&gt;.png
	 */
	public String getName();

	/**
	 * Appends the element as XML to the script document's root element.
	 */
	public void addToDocument(Document domDocument);
}
