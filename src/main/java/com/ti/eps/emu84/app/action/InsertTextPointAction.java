package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Asks for a text and inserts it as a text point in the script.
 */
public class InsertTextPointAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "InsertTextPoint";

	public InsertTextPointAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * Called by ScriptEditorAction only with a non-null editor: this action's own or the selected
	 * tab's.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.insertTextPoint();
	}
}
