/*
 * Calls showView3OptionDialog() on the main form it was built with; the frame passed at
 * construction serves only as the action's parent.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Opens the dialog that chooses what each of the three tri-mode views shows.
 */
public class View3OptionsAction extends ACAction
{
	protected static final String ACTIONID = "View3Options";

	protected ApplicationMainForm main = null;

	public View3OptionsAction(JFrame parentFrame, ApplicationMainForm main)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// With a null main form the action is a no-op.
		if (main != null)
		{
			main.showView3OptionDialog();
		}
	}
}
