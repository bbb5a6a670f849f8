package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Closes a script tab (asking to save changes): the editor's own tab, or for the main form's instance (editor null)
 * the selected tab when it holds a script.
 */
public class CloseAction extends ACAction
{
	protected static final String ACTIONID = "Close_Script";

	protected ScriptEditorWnd editor = null;
	protected ApplicationMainForm main = null;

	public CloseAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}

	public void action(ActionEvent e)
	{
		// main must not be null, as both branches use its tabbed pane. An editor not in the pane
		// gives -1, and nothing closes.
		int index = (editor != null) ? main.getTabbedPane().indexOfComponent(editor)
				: main.getTabbedPane().getSelectedIndex();
		// only script tabs close; the key press history and large screen tabs stay
		if (index >= 0 && main.getTabbedPane().getComponentAt(index) instanceof ScriptEditorWnd)
		{
			main.closeSelectedScript(index);
		}
	}
}
