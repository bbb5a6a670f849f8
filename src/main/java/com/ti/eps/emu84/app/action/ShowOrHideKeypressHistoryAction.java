package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Shows or hides the tabbed pane with the key press history (the main form resizes the window).
 */
public class ShowOrHideKeypressHistoryAction extends ACAction
{
	protected static final String ACTIONID = "ShowOrHideKeypressHistory";

	protected ApplicationMainForm main = null;

	public ShowOrHideKeypressHistoryAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// Each call toggles the history pane, and the main form resizes the window with it; with
		// no main form nothing happens.
		if (main != null)
		{
			main.ShowOrHideKeypressHistory();
		}
	}
}
