package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Shows or hides the trimode panel of the main form, then resizes the window to fit.
 */
public class ShowOrHideTrimodeAction extends ACAction
{

    private static final Logger LOG = Logger.getInstance(ShowOrHideTrimodeAction.class);
    protected static final String ACTIONID = "ShowOrHideTrimode";
    
    protected ScriptEditorWnd editor=null;
    protected ApplicationMainForm main = null;
    /** 
     * Constructs an action for showing or hiding the trimode
     */
    public ShowOrHideTrimodeAction(JFrame parentFrame,ApplicationMainForm main)
    {
        super(ShowOrHideTrimodeAction.ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.main = main;
    }

    /** 
     * @param e a menu event
     */
    public void action(ActionEvent e)
    {
    	// Without a main form the action does nothing.
    	if( main != null )
    	{
    		// The toggle comes first so that resetSize works on the new layout.
    		main.ShowOrHideTrimode();
    		// resize window to keep the other panels visible
    		main.resetSize();
    	}
    }
}
