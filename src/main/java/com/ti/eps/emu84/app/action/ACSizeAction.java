/*
 * Menu action that switches the emulator to a named size by swapping in the emu pane for
 * m_sizeName. Only after that does it call resetSize on the main form.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

//----------------------------------------------------------------------------
public class ACSizeAction extends ACAction
{
	protected ApplicationMainForm main = null;
	/**
	 * The key passed to setEmuPane, held apart from the action id so the two can differ.
	 */
	protected String m_sizeName;
	
	
	public ACSizeAction(final String actionId, final String sizeName, final ApplicationMainForm main, JFrame parentFrame) 
	{
		super ( actionId, ResourceManagement.getAPP_NAME(), parentFrame );
		m_sizeName = sizeName;
		this.main = main;
	}
	
	public void action (ActionEvent e) 
	{
		main.setEmuPane(m_sizeName);
		main.resetSize();
	}

}
