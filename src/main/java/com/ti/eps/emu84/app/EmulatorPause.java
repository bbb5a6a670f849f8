package com.ti.eps.emu84.app;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A pause point: playback stops here until the user plays on.
 * In a script file it is the element &lt;pause/&gt;.
 */
public class EmulatorPause implements IEmuScriptElement, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The tag written to script files and read back by EmuFactory; renaming it breaks files
	 * already saved.
	 */
	protected static final String elementName = "pause";

	public EmulatorPause() {}

	/**
	 * Reads the element back from a script file; it has no content.
	 */
	public EmulatorPause(Node node) {}

	public void addToDocument(Document domDocument) {
		// Appends to the document's first child, so the root element must be the first node,
		// before any comment or doctype.
		domDocument.getFirstChild().appendChild(domDocument.createElement(elementName));
	}

	public String getName() {
		return "PausePoint";
	}
}
