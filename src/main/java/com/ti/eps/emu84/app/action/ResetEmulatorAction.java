package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Resets the emulator through the main form. It acts on no script editor.
 */
public class ResetEmulatorAction extends ACAction {

    /** Private LOG variable */
    private static final Logger LOG = Logger.getInstance(ResetEmulatorAction.class);
    
    /** Text representing the unique identity of the action within the application. */
    protected final static String ACTIONID = "ResetEmulator";

    /** ScriptEditorWnd passed down to this action when it is instantiated by the ScriptEditorWnd */
    protected ScriptEditorWnd editor = null;
    
	/** The application's main form */
	protected ApplicationMainForm main = null;

    /**
     * Constructor for this reset action.
     * @param parentFrame ApplicationMainForm or ScriptEditorWnd if not null to position modal dialog correctly.
     * @param main  The application's main form
     */
    public ResetEmulatorAction(JFrame parentFrame, ApplicationMainForm main) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.main   = main;
    }

    /**
     * Action performed when the action is triggered.
     * @param anEvent event this Action has received
     */
    @Override
    public void action(ActionEvent anEvent) {
    	// Without a main form, the trigger does nothing.
    	if (this.main != null) {
    	    this.main.ResetEmulator();
    	}
    }

}
