/*
 * Menu action that recolors the emulator face. Its action id doubles as the color name handed to
 * the emulator pane, so each color needs an instance with the matching id.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

//----------------------------------------------------------------------------
public class ACColorAction extends ACAction
{
	protected IApplicationMain main = null;
	
	
	public ACColorAction ( final String actionId, final IApplicationMain main, JFrame parentFrame) 
	{
		super ( actionId, ResourceManagement.getAPP_NAME(), parentFrame );
		this.main = main;
	}
	
	public void action (ActionEvent e) 
	{
		main.getEmuPane().setFaceColor(getActionId());
	}

}
