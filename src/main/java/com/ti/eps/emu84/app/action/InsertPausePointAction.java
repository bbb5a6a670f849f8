/*
 * Has the editor chosen by ScriptEditorAction insert a pause point into its script.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Inserts a pause point in the script: playback pauses there.
 */
public class InsertPausePointAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "InsertPausePoint";

	public InsertPausePointAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * Reached only through ScriptEditorAction.action, so the editor is never null here.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.insertPausePoint();
	}
}
