package com.ti.eps.emu84.app.svg;

/**
 * A request, queued for the pane's button thread, to show a faceplate button
 * as pressed (activate) or as released.
 */
public class UpdateACSVGButtonEvent {
	/**
	 * Both fields are final, so the button thread reads the values the sender set.
	 */
	private final ACSVGButton m_button;
	private final boolean m_activate;

	public UpdateACSVGButtonEvent(ACSVGButton button, boolean activate) {
		m_button = button;
		m_activate = activate;
	}

	public boolean IsToActivate() {
		return m_activate;
	}

	public ACSVGButton getACSVGButton() {
		return m_button;
	}
}
