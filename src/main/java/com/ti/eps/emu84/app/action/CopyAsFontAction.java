/*
 * Action that hands the copy-as-font command to the main form's CopyAsFont under a wait cursor,
 * restoring the default cursor afterwards.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
import com.ti.util.Logger;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

//----------------------------------------------------------------------------
public class CopyAsFontAction extends ACAction 
{
	private final static Logger LOG = Logger.getInstance(CopyAsFontAction.class);
	
	
	protected static final String ACTIONID = "CopyAsFont";
	
    protected ScriptEditorWnd editor = null;
    protected ApplicationMainForm main = null;
   

	/**
	 * @param parentFrame
	 */
	public CopyAsFontAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
		this.main = main;
		this.editor = editor;
	}
	
	public void action (ActionEvent e) 
	{
		try
		{
			parentFrame.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			main.CopyAsFont();
		}
		catch (OutOfMemoryError t)
		{
			// Only OutOfMemoryError is caught and shown through the generic error dialog. Any
			// other exception from CopyAsFont passes to the caller once the finally block has
			// reset the cursor.
			System.out.println("In CopyAsFontAction: " + t +  " OCCURED!!!!!!!!!!!!!!!!!!!");
			Utils.showError(t, parentFrame);
		}
		finally
		{
		    parentFrame.setCursor( Cursor.getDefaultCursor() );
		}
	}
}
