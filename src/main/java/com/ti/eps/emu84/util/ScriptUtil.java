package com.ti.eps.emu84.util;

import com.ti.eps.emu84.app.EmuFactory;
import com.ti.eps.emu84.app.IEmuScriptElement;
import com.ti.eps.emu84.app.TIScriptIcon;
import com.ti.util.Logger;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a keystroke script document (as ScriptEditorPanel.exportToXML writes
 * it) back into the contents of a script editor.
 */
public class ScriptUtil {
	private static final Logger logger = Logger.getInstance(ScriptUtil.class);

	/**
	 * Turns the children of the document's root element, in order, into what
	 * the script editor inserts: a CDATA section becomes its text (a String,
	 * whitespace kept), a script element (key, pause, delay, textpoint, home)
	 * becomes a TIScriptIcon built by EmuFactory. An element that names no
	 * script element, or whose image is missing, is left out.
	 * 
	 * @param doc
	 *            the parsed script file
	 * @return the Strings and TIScriptIcons in document order
	 */
	public static Collection documentToScriptIcons(Document doc) {
		Collection result = new ArrayList();
		// Only direct children of the root are walked. Text and comment nodes between elements are
		// ignored, so only CDATA carries text.
		NodeList children = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
				// CDATA text is kept as is, so spaces and line breaks in the script survive.
				result.add(node.getNodeValue());
			}
			else if (node.getNodeType() == Node.ELEMENT_NODE) {
				IEmuScriptElement element = EmuFactory.createScriptElement(node);
				// An unknown element is logged and skipped rather than failing the whole script;
				// the rest still loads.
				if (element == null) {
					logger.warning("Unknown script element '" + node.getNodeName() + "' is skipped.");
					continue;
				}
				TIScriptIcon icon = EmuFactory.createTIScriptIcon(element);
				// A known element without an image is skipped too, so the result never holds a
				// null.
				if (icon == null) {
					logger.warning("No image for script element '" + node.getNodeName() + "', it is skipped.");
					continue;
				}
				result.add(icon);
			}
		}
		return result;
	}
}
