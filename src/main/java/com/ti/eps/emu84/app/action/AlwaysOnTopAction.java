package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * Keeps the main window above the other windows, or stops doing so: follows the state of the menu item that toggles.
 */
public class AlwaysOnTopAction extends ACAction
{
	protected static final String ACTIONID = "AlwaysOnTop";

	public AlwaysOnTopAction(JFrame parentFrame)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
	}

	public void action(ActionEvent e)
	{
		// From a toggle menu item its state wins, so item and window stay in step; from any other
		// source the current state flips.
		boolean onTop = (e.getSource() instanceof AbstractButton) ? ((AbstractButton) e.getSource()).isSelected()
				: !parentFrame.isAlwaysOnTop();
		parentFrame.setAlwaysOnTop(onTop);
	}
}
