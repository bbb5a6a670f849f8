package com.ti.eps.emu84.app;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A go-to-home point: playback sends the calculator to its home screen here.
 * In a script file it is the element &lt;home/&gt;.
 */
public class EmulatorGoToHome implements IEmuScriptElement, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The tag written to script files and read back by EmuFactory; renaming it breaks files
	 * already saved.
	 */
	protected static final String elementName = "home";

	public EmulatorGoToHome() {}

	/**
	 * Reads the element back from a script file; it has no content.
	 */
	public EmulatorGoToHome(Node node) {}

	public void addToDocument(Document domDocument) {
		// Appends to the document's first child, so the root element must be the first node,
		// before any comment or doctype.
		domDocument.getFirstChild().appendChild(domDocument.createElement(elementName));
	}

	public String getName() {
		return "GoToHome";
	}
}
