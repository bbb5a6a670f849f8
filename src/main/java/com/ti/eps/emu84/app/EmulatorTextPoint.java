package com.ti.eps.emu84.app;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A text point: a note in a script that playback writes to the log pane. In a
 * script file it is the element &lt;textpoint&gt; holding its text as a CDATA
 * section, so that line breaks and markup characters are kept as typed.
 */
public class EmulatorTextPoint implements IEmuScriptElement, Serializable {
	private static final long serialVersionUID = 1L;
	protected static final String elementName = "textpoint";

	private String m_text = "";

	public EmulatorTextPoint() {}

	/**
	 * Reads the text point back from the element addToDocument wrote.
	 */
	public EmulatorTextPoint(Node node) {
		// getTextContent joins all text under the element, CDATA or plain, so line breaks come
		// back as written.
		setText(node.getTextContent());
	}

	public void addToDocument(Document domDocument) {
		Node node = domDocument.createElement(elementName);
		node.appendChild(domDocument.createCDATASection(m_text));
		domDocument.getFirstChild().appendChild(node);
	}

	public String getName() {
		return "TextPoint";
	}

	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		m_text = text;
	}

	/**
	 * @return the text as HTML for a tool tip: markup characters escaped, line
	 *         breaks kept
	 */
	public String getHTML() {
		// Only <, > and & are escaped, and '\n' becomes <br>; every other character, '\r'
		// included, passes through as is.
		StringBuffer html = new StringBuffer("<html>");
		for (int i = 0; i < m_text.length(); i++) {
			char c = m_text.charAt(i);
			switch (c) {
			case '<':
				html.append("&lt;");
				break;
			case '>':
				html.append("&gt;");
				break;
			case '&':
				html.append("&amp;");
				break;
			case '\n':
				html.append("<br>");
				break;
			default:
				html.append(c);
			}
		}
		return html.append("</html>").toString();
	}
}
