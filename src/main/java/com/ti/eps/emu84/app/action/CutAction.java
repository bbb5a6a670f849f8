/*
 * Edit-menu Cut action that runs Swing's standard cut on the text component behind the event, with
 * no wait cursor or error handling of its own.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.text.DefaultEditorKit;

//----------------------------------------------------------------------------
public class CutAction extends ACAction 
{
	private final static Logger LOG = Logger.getInstance(CutAction.class);
	
	
	protected static final String ACTIONID = "Cut";
	
    protected ScriptEditorWnd editor = null;
    protected ApplicationMainForm main = null;
   

	/**
	 * @param parentFrame
	 */
	public CutAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
		this.editor = editor;
		this.main = main;
	}
	
	/**
	 * DefaultEditorKit's action uses the event source when it is a text component and otherwise
	 * the focused text component. The stored editor and main form are not read here.
	 */
	public void action (ActionEvent e) 
	{
		(new DefaultEditorKit.CutAction()).actionPerformed(e);
	}
}
