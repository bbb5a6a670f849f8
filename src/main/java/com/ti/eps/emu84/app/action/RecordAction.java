/*
 * Starts recording in whichever editor ScriptEditorAction chooses, its own or the one on the
 * selected tab.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Starts recording the calculator keys pressed into the script.
 */
public class RecordAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "RecordScript";

	public RecordAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * The base class passes only a non-null editor.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.Record();
	}
}
