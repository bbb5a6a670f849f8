/*
 * Menu action that empties the key press history by handing the work to the main form's
 * clearKeypressHistory, so the history itself is kept and cleared only by the main form.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Empties the key press history.
 */
public class ClearkeypressHistoryAction extends ACAction
{
	protected static final String ACTIONID = "ClearKeypressHistory";

	protected ApplicationMainForm main = null;

	public ClearkeypressHistoryAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// Built without a main form, the action does nothing instead of failing.
		if (main != null)
		{
			main.clearKeypressHistory();
		}
	}
}
