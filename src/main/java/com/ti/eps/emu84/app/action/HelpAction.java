/*
 * Action with the fixed id "Help" that calls Help.launchAndBrowse when fired. The parent frame
 * goes only to the ACAction base and is not used by action.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.Help;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

//----------------------------------------------------------------------------
public class HelpAction extends ACAction 
{
	private final static Logger LOG = Logger.getInstance(HelpAction.class);
	
	
	protected static final String ACTIONID = "Help";
	
	
	/**
	 * @param parentFrame
	 */
	public HelpAction (JFrame parentFrame) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
	}
	
	public void action (ActionEvent e) 
	{
		Help.launchAndBrowse();
	}
}
