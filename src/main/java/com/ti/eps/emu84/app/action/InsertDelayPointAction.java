/*
 * Has the editor chosen by ScriptEditorAction insert a delay point into its script.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Inserts a delay point in the script.
 */
public class InsertDelayPointAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "InsertDelayPoint";

	public InsertDelayPointAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * ScriptEditorAction calls this only with a non-null editor, its own or the selected tab's.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.insertDelayPoint();
	}
}
