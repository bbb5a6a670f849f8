package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * One script play speed (1 slowest .. 10 fastest) of the Adjust Script Speed menu: sets the editor's speed slider.
 * The main form's instances (editor null) back the disabled menu shown when no script is selected.
 */
public class ACPlaySpeedAction extends ACAction
{
	protected ScriptEditorWnd editor = null;
	/**
	 * 1 is slowest, 10 fastest; handed to the slider unchecked.
	 */
	protected int speed;

	public ACPlaySpeedAction(final String actionId, final int speed, final ScriptEditorWnd editor, JFrame parentFrame)
	{
		super(actionId, ResourceManagement.getAPP_NAME(), parentFrame);
		this.speed = speed;
		this.editor = editor;
	}

	public void action(ActionEvent e)
	{
		// The main form's instances have no editor and do nothing.
		if (editor != null)
		{
			editor.setPlaySpeedSliderValue(speed);
		}
	}
}
