package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Inserts a go-to-home point in the script: playback returns the calculator to its home screen there.
 */
public class InsertGoToHomeAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "InsertGoToHome";

	public InsertGoToHomeAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * Called by ScriptEditorAction only with a non-null editor: this action's own or the selected
	 * tab's.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.insertGoToHome();
	}
}
