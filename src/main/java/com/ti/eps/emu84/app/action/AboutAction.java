/*
 * Action with the fixed id "About" that opens the about box over parentFrame, the frame that the
 * ACAction base class keeps from the constructor.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.About;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

//----------------------------------------------------------------------------
public class AboutAction extends ACAction 
{
	private final static Logger LOG = Logger.getInstance(AboutAction.class);
	
	protected static final String ACTIONID = "About";
	
	public AboutAction (JFrame parentFrame) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );		
	}
	
	public void action (ActionEvent e) 
	{
		About.showAbout(parentFrame);
	}
}
