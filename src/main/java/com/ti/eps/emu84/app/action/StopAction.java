/*
 * Calls stop() on the editor ScriptEditorAction chooses, its own or the selected tab's.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Stops the script that plays or records.
 */
public class StopAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "StopScript";

	public StopAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * The editor is never null here.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.stop();
	}
}
