/*
 * Plays one step of the script in the editor ScriptEditorAction chooses.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Plays the next element of the script.
 */
public class StepScriptAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "StepScript";

	public StepScriptAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * ScriptEditorAction calls this only with a non-null editor, its own or the selected tab's.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.stepScript();
	}
}
