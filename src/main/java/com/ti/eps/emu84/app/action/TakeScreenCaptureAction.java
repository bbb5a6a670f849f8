/*
 * Passes the capture request to the main form's TakeScreenCapture(), which captures the screen and
 * shows the capture window.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Captures the calculator screen into the screen capture window (opening it if needed).
 */
public class TakeScreenCaptureAction extends ACAction
{
	protected static final String ACTIONID = "TakeScreenCapture";

	protected ApplicationMainForm main = null;

	public TakeScreenCaptureAction(JFrame parentFrame, ApplicationMainForm main)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// An action built with no main form does nothing when used.
		if (main != null)
		{
			main.TakeScreenCapture();
		}
	}
}
