package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * An action on a script. The script editor's own instance acts on its script; the main form's instance
 * (editor null) acts on the script of the selected tab, and does nothing when the tab holds no script.
 */
public abstract class ScriptEditorAction extends ACAction
{
	protected ScriptEditorWnd editor = null;
	protected ApplicationMainForm main = null;

	protected ScriptEditorAction(String actionID, JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(actionID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// A local copy, so the selected tab's editor serves this call only and the field stays
		// null for later calls.
		ScriptEditorWnd editor = this.editor;
		if (editor == null && main != null)
		{
			Object tempObj = main.getTabbedPane().getSelectedComponent();
			// Any other component in the tab, or none, leaves editor null and the action does
			// nothing.
			if (tempObj instanceof ScriptEditorWnd)
			{
				editor = (ScriptEditorWnd) tempObj;
			}
		}
		if (editor != null)
		{
			action(editor);
		}
	}

	/**
	 * Does the action's work on the script.
	 */
	protected abstract void action(ScriptEditorWnd editor);
}
