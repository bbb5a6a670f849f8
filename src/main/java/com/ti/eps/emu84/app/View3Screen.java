package com.ti.eps.emu84.app;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * One of the three small screens of the tri-mode view. It shows the screen
 * that its action (a View3.* id) gives for the current calculator state; a
 * click selects it in its MultiScreenView, which shows it afresh, and takes
 * the keyboard focus so that typed keys go on to the calculator.
 */
public class View3Screen extends CalcScreen {
	private static final long serialVersionUID = 1L;

	/**
	 * Changes through setScreenID when the screen gets another action.
	 */
	private String m_screenID;
	private final MultiScreenView m_owner;

	/**
	 * @param screenID the View3.* id of the action shown
	 * @param initial the first image shown
	 * @param owner the tri-mode view that holds this screen
	 * @param frame the main window
	 */
	public View3Screen(String screenID, BufferedImage initial, MultiScreenView owner, JFrame frame) {
		super(initial);
		m_screenID = screenID;
		m_owner = owner;
		addListeners();
	}

	public String getScreenID() {
		return m_screenID;
	}

	public void setScreenID(String screenID) {
		m_screenID = screenID;
	}

	public void mouseClicked(MouseEvent e) {
		// Focus is taken first so typed keys go to the calculator; then the owner selects and
		// shows this screen afresh.
		requestFocusInWindow();
		m_owner.selectScreen(this);
	}
}
