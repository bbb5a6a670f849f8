package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * Redo action for a script editor. When built without an editor, it acts on the script editor in
 * the selected tab of the main form.
 */
public class ReDoAction extends ACAction {

    /** Private LOG variable */
    private static final Logger LOG = Logger.getInstance(ReDoAction.class);
    
    /** Text represeting the unique identity of the action within the application. */
    protected final static String ACTIONID = "Redo";

    /** ScriptEditorWnd passed down to this action when it is instantiated by the ScriptEditorWnd */
    protected ScriptEditorWnd editor = null;
    
	/** The application's main form */
	protected ApplicationMainForm main = null;

	/** Undo manager of the script editor the redo is applied to */
	protected UndoManager            undo;

    /**
     * Constructor for this redo action for a ScriptEditorWnd or ApplicationMainForm
     * @param parentFrame ApplicationMainForm or ScriptEditorWnd if not null to position modal dialog correctly.
     * @param main  The application's main form
     * @param editor ScriptEditorWnd if not null 
     */
    public ReDoAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor = editor;
        this.main   = main;
    }

    /**
     * Action performed when the action is triggered.
     * @param anEvent event this Action has received
     */
    @Override
    public void action(ActionEvent anEvent) {
    	ScriptEditorWnd editor = this.editor;
    	
    	// With no editor given at construction, the selected tab decides. A tab that isn't a
    	// ScriptEditorWnd makes the trigger do nothing.
    	if (editor==null) {
            Object tempObj = main.getTabbedPane().getSelectedComponent();
            getAppResources();
            if(false == (tempObj instanceof ScriptEditorWnd)) {
                return;
            }
            editor = (ScriptEditorWnd)tempObj;
        }
        // The undo manager is fetched on every trigger, so redo applies to the editor that is
        // active now.
        this.undo = editor.getScriptEditor().getUndoManager();

        redo();
    }
    
	/**
	 * Redoes on the undo manager stored by the last action call. A CannotRedoException is only
	 * printed, and the enabled states are refreshed either way.
	 */
	public void redo() {
        try {
            undo.redo();
        } catch (CannotRedoException ex) {
            ex.printStackTrace();
        }
        updateRedoState(undo);
        // A redo also changes what can be undone, so the shared undo action is refreshed with the
        // same manager.
        ApplicationMainForm.getUndoAction().updateUndoState(undo);
    }
    
    /**
     * Enabled only while the manager has something to redo. The name is reloaded from resources
     * each time.
     */
    public void updateRedoState(UndoManager undo) {
        if (undo.canRedo() == true) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        putValue(Action.NAME, getAppResources().getString("Action.Redo.Name"));
    }    

}
