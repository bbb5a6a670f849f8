package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Inserts a delay point in the script.
 * The main form's instance (editor null) acts on the script of the selected tab.
 */
public class InsertDelayPointAction extends ACAction
{
	protected static final String ACTIONID = "InsertDelayPoint";

	protected ScriptEditorWnd editor = null;
	protected ApplicationMainForm main = null;

	public InsertDelayPointAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		ScriptEditorWnd editor = this.editor;
		if (editor == null && main != null)
		{
			Object tempObj = main.getTabbedPane().getSelectedComponent();
			if (tempObj instanceof ScriptEditorWnd)
			{
				editor = (ScriptEditorWnd) tempObj;
			}
		}
		if (editor != null)
		{
			editor.insertDelayPoint();
		}
	}
}
