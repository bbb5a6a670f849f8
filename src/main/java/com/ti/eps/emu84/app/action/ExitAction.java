package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Quits the application (the main form asks to save screen captures and scripts first).
 */
public class ExitAction extends ACAction
{
	protected static final String ACTIONID = "Exit";

	protected ApplicationMainForm main = null;

	public ExitAction(JFrame parentFrame, ApplicationMainForm main)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// With no main form nothing happens; quitting, and any questions before it, are left to
		// exitApp.
		if (main != null)
		{
			main.exitApp();
		}
	}
}
