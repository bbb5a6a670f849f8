package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import javax.swing.JFrame;

/**
 * Plays the script, or pauses it while it plays. The script editor shows which one a click does with this action's
 * resources PlayName, PlayShortDescription, PlaySmallIcon, PlayMediumIcon and the same with Pause.
 */
public class PlayPauseScriptAction extends ScriptEditorAction
{
	protected static final String ACTIONID = "PlayPauseScript";

	public PlayPauseScriptAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, parentFrame, main, editor);
	}

	/**
	 * One action for both: the editor's state decides whether this click plays or pauses, never
	 * the action.
	 */
	protected void action(ScriptEditorWnd editor)
	{
		editor.playPauseScript();
	}
}
