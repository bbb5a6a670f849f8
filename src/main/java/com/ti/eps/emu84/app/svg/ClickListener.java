package com.ti.eps.emu84.app.svg;

import java.awt.event.ActionEvent;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Listens for the mouse on a key of the SVG faceplate and hands each DOM mouse
 * event on to the key's ACSVGButton as an ActionEvent whose command is the
 * event type ("mousedown", "mouseup", "mouseout").
 */
public class ClickListener implements EventListener {
	private final ACSVGButton m_button;

	public ClickListener(ACSVGButton button) {
		m_button = button;
	}

	public void handleEvent(Event evt) {
		// Id 0 is used; the button tells press from release only by the event type passed as the
		// command.
		m_button.actionPerformed(new ActionEvent(m_button, 0, evt.getType()));
	}
}
