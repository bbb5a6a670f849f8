/*
 * Edit-menu Copy action. Under a wait cursor it runs Swing's standard copy on the event's text
 * component, then gives focus back to the script editor when one was supplied.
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
import javax.swing.text.DefaultEditorKit;

//----------------------------------------------------------------------------
public class CopyAction extends ACAction 
{
	private final static Logger LOG = Logger.getInstance(CopyAction.class);
	
	
	protected static final String ACTIONID = "Copy";
	
    protected ScriptEditorWnd editor = null;
    protected ApplicationMainForm main = null;
   

	/**
	 * @param parentFrame
	 */
	public CopyAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) 
	{
		super ( ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
		this.editor = editor;
		this.main = main;
	}
	
	public void action (ActionEvent e) 
	{
		try
		{
			parentFrame.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			(new DefaultEditorKit.CopyAction()).actionPerformed(e);
			if (editor != null)
			{
			    editor.getScriptEditor().requestFocus();
			}
			
		}
		catch (OutOfMemoryError t)
		{
			// An out-of-memory error is shown to the user through the generic unknown-error
			// dialog, while any other exception is only logged.
			System.out.println("In CopyAction: " + t +  " OCCURED!!!!!!!!!!!!!!!!!!!");
			Utils.showError(t, parentFrame);
		}
		catch (Exception error)
		{
			LOG.error("Issue while copying.", error);
		}
		finally
		{
		    // Runs on every path, so the wait cursor never stays after a failure.
		    parentFrame.setCursor( Cursor.getDefaultCursor() );
		}
	}
}
