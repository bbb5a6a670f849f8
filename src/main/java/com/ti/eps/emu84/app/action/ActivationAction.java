/*
 * Action with the fixed id "Activation". It prints a line to standard output, then calls
 * Activation.launch over the parent frame.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.Activation;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

//----------------------------------------------------------------------------
public class ActivationAction extends ACAction 
{
	private static final long serialVersionUID = -4530756148782104144L;
	
	
	protected static final String ACTIONID = "Activation";
	private JFrame m_ParentFrame = null;
	
	public ActivationAction( JFrame parentFrame) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
		m_ParentFrame = parentFrame;
	}
	
	public void action (ActionEvent arg0) 
	{
		System.out.println("App has been activated... ");
		
		// m_ParentFrame holds the same frame the base class received, and it is passed to launch
		// together with a true flag.
		Activation.launch(m_ParentFrame, true);
	}
}
